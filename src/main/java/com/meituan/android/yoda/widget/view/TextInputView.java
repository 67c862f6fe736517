/*
 * Draws a centered row of fixed input boxes, with optional prefix text before them and suffix text
 * after them, and collects one character per box from the soft keyboard or a hardware keyboard.
 * Key events arrive through dispatchKeyEvent or the custom input connection's sendKeyEvent and go
 * to handleKeyEvent. Text committed by the IME goes through commitText into commitInput. Both
 * paths write into inputChars at cursorIndex, move the cursor and redraw. setInputLength must run
 * before any boxes exist, and it also creates the paints that drawing needs. onMeasure computes
 * contentWidth and contentHeight, which onDraw uses for centering, and onDraw rebuilds boxRects,
 * which touch selection hit-tests.
 */
package com.meituan.android.yoda.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UiConfigManager;
import com.meituan.android.yoda.interfaces.SimpleEventListener;
import com.meituan.android.yoda.interfaces.ValueEventListener;
import com.meituan.android.yoda.model.ViewBehavior;
import com.meituan.android.yoda.util.BitmapUtils;
import com.meituan.android.yoda.util.StyledAttributes;
import com.meituan.android.yoda.util.TextDrawer;
import com.meituan.android.yoda.util.UiUtils;
import com.meituan.android.yoda.util.ViewUtils;
import com.sankuai.android.jarvis.ExecutorFactory;

import java.util.concurrent.ExecutorService;

/**
*  用户输入的View，可作为密码输入使用
*/
public class TextInputView extends BaseView {

    private static final String TAG = "TextInputView";
    /**
     * Stroke width in dp. initView converts it to pixels through strokeWidth.
     */
    private final static float DEFAULT_FRAME_WIDTH = 1;
    /**
     * Color of cursor while input.
     */
    private int cursorColor;
    /**
     * Comes from UiConfigManager when its config is not the default, otherwise from styled
     * attributes. Style 1 also uses it as the underline color of empty boxes.
     */
    private int frameColor;
    /**
     * 设置密码模式，用来控制黑点密码
     */
    private boolean passwordMode = false;
    /**
     * 0 for order rectangles
     * 1 for order lines
     */
    private int style = 0;
    /**
     * Underline color of filled boxes in style 1. It stays 0 until setLineColor is called.
     */
    private int lineColor;
    /**
     * The whole prefix string is kept for getFullStr, while prefixChars holds it split into
     * one-character strings for drawing with charGap between them.
     */
    private String prefix;
    private String[] prefixChars;
    private String suffix;
    private String[] suffixChars;
    /**
     * text部分的左右字符间距
     */
    private float charGap = 5f;
    /**
     * Size of text.
     */
    private float textSize = 21f;
    /**
     * 字体baseline与中点的偏移
     */
    private float fontOffset = 0f;
    /**
     * box的字级间距
     */
    private float boxGap = 10f;
    /**
     * One slot per box, where null means the box is empty. setInputLength fixes the length, and
     * isComplete is true once no slot is null.
     */
    private String[] inputChars;
    /**
     * Filled in during onDraw with each box's current bounds, so selectBoxAt can only hit a box
     * after the first draw.
     */
    private RectF[] boxRects;
    /**
     * box的宽度
     */
    float boxWidth = 31f;
    /**
     * box的高度
     */
    private float boxHeight = 43f;
    /**
     * RectF圆角大小
     */
    private float cornerRadius = 4f;
    /**
     * 背景画笔
     */
    private Paint bgPaint;
    /**
     * RectF圆角的边框线条粗细
     */
    private float strokeWidth = DEFAULT_FRAME_WIDTH;
    /**
     * view的padding
     */
    private float padding = strokeWidth * 2;
    private float cursorWidth = 2f;
    /**
     * 内容的最小宽度
     */
    private float contentWidth = 0f;
    /**
     * 内容的最小高度
     */
    private float contentHeight = 0f;
    private ValueEventListener<String> textListener;
    private ValueEventListener<Boolean> completeListener;
    /**
    * 画text部分于Canvas的画笔
    */
    private TextPaint textPaint;
    /**
     * 文字画笔
     */
    private TextDrawer textDrawer;
    /**
    * 画圆角边框于Canvas的画笔
    */
    private Paint framePaint;
    /**
    * 光标的画笔
    */
    private Paint cursorPaint;
    /**
    * 保存暂时使用的RectF对象，防止重复创建和销毁
    */
    private RectF rectTemp;
    /**
    * 密码的星星图标
    */
    volatile Bitmap starBitmap;
    /**
     * decodeStarBitmap sets this to a quarter of boxWidth. onDraw uses it to size starRect.
     */
    float starSize;
    Rect starBounds;
    private RectF starRect = new RectF();
    /**
     * 黑点图标加载锁
     */
    volatile boolean loading = false;
    /**
     * Runs the star bitmap decode off the UI thread.
     */
    private ExecutorService loadExecutor = ExecutorFactory.newExecutor("yoda-loadResource");
    /**
     * Passed to the IME in onCreateInputConnection. It also decides digit filtering in commitInput
     * and password mode in isPasswordMode.
     */
    private int inputType = InputType.TYPE_CLASS_PHONE;
    /**
     * Index of the active box, kept between 0 and inputChars.length - 1. Input never moves it past
     * the last box, so typing on a filled last box overwrites it.
     */
    private int cursorIndex = 0;
    /**
     * Mirrors the view's focus. onDraw draws the cursor bar and the selected stroke only while
     * this is true.
     */
    boolean focusedState = false;
    /**
     * 是否在输入完成时隐藏键盘
     */
    private boolean hideKeyboardOnComplete = false;
    /**
     * 获得焦点时是否延迟弹出键盘
     */
    boolean cursorEnabled = false;
    private SimpleEventListener enterListener;
    private ValueEventListener<Boolean> focusChangedListener;
    /**
     * 有焦点时光标所在box的边框粗细，0为与其他box相同
     */
    private float selectedStrokeWidth = 0f;

    /**
     * Input connection with fullEditor false. Key events try handleKeyEvent first and fall back to
     * the base handling. Committed text skips the base editable and goes to commitInput.
     */
    private BaseInputConnection inputConnection = new BaseInputConnection(this, false) {

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return handleKeyEvent(event) || super.sendKeyEvent(event);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return commitInput(text);
        }

    };

    /**
     * Without attributes, readAttributes is not called, so cursorColor and frameColor keep their
     * int default of 0 and textSize stays in unconverted sp units.
     */
    public TextInputView(Context context) {
        super(context);
        //绑定滑动监听
        setOnTouchListener(touchListener);
        //绑定焦点监听
        setOnFocusChangeListener(focusListener);
        initView();
    }

    public TextInputView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.yodaTextInputViewStyle);
    }

    public TextInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //绑定滑动监听
        setOnTouchListener(touchListener);
        //绑定焦点监听
        setOnFocusChangeListener(focusListener);
        // Reads colors and text size before initView converts the dp dimension fields.
        readAttributes(context, attrs, defStyle);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        StyledAttributes a;

        // A non-default UI config supplies both colors, and the styled color attributes are then
        // not read at all.
        if (!UiConfigManager.getInstance().isDefaultConfig()) {
            cursorColor = UiConfigManager.getInstance().getPrimaryColor();
            frameColor = UiConfigManager.getInstance().getFrameColor();
        } else {
            a = StyledAttributes.obtain(context, attrs, R.styleable.YodaBase, defStyle, R.style.YodaBase_TextInputView);

            cursorColor = a.getColor(R.styleable.YodaBase_yodaCursorColor,
                UiUtils.getColor(R.color.yoda_colorPrimary));
            frameColor = a.getColor(R.styleable.YodaBase_yodaFrameColor,
                UiUtils.getColor(R.color.yoda_default_frame_color));
            a.recycle();
        }

        // Text size is always read from TextAppearance. The fallback is the 21sp default converted
        // to pixels.
        a = StyledAttributes.obtain(context, attrs, R.styleable.TextAppearance, defStyle, R.style.YodaBase_TextInputView);
        textSize = a.getDimension(R.styleable.TextAppearance_android_textSize, UiUtils.spToPx(textSize));
        a.recycle();
    }

    private void handleFocusChange(boolean hasFocus) {
        focusedState = hasFocus;
        // The keyboard pops up after a delay only when cursorEnabled is set. Losing focus always
        // hides the keyboard.
        if (focusedState && cursorEnabled) {
            blinkCursor();
        } else if (!focusedState) {
            ViewUtils.hideSoftInput(this);
        }
        if (hasFocus) {
            ViewBehavior.of(this).onFocused();
        }
        if (focusChangedListener != null) {
            focusChangedListener.onEvent(hasFocus);
        }
        invalidate();
    }

    /**
     * Only ACTION_DOWN is handled. Returning true when a box is hit consumes the touch, so the
     * view's own onTouchEvent is skipped for it.
     */
    private boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            return selectBoxAt(event.getX(), event.getY());
        }
        return false;
    }

    /**
     * Scans boxRects linearly with inclusive edges and moves the cursor to the hit box. For
     * example, with boxes at left 100, width 93 and gap 30, box 0 spans 100..193 and box 1 spans
     * 223..316, so x = 230 selects box 1. A tap in a gap hits nothing and returns false.
     */
    final boolean selectBoxAt(float x, float y) {
        if (boxRects != null) {
            for (int i = 0; i < boxRects.length; i++) {
                if (boxRects[i] != null) {
                    RectF boxRect = boxRects[i];
                    if (x >= boxRect.left && x <= boxRect.right && y >= boxRect.top && y <= boxRect.bottom) {
                        if (cursorIndex != i) {
                            cursorIndex = i;
                            invalidate();
                        }

                        //选中后弹出键盘
                        UiUtils.showKeyboard(this);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 记录按键数
    private int keyCount = 0;

    // 要支持虚拟键盘输入及物理键盘输入，指定特定KeyCode作为物理键盘输入来区别处理
    private boolean handleKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled here. Every other action returns false and goes to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_0
                || event.getKeyCode() == KeyEvent.KEYCODE_1
                || event.getKeyCode() == KeyEvent.KEYCODE_2
                || event.getKeyCode() == KeyEvent.KEYCODE_3
                || event.getKeyCode() == KeyEvent.KEYCODE_4
                || event.getKeyCode() == KeyEvent.KEYCODE_5
                || event.getKeyCode() == KeyEvent.KEYCODE_6
                || event.getKeyCode() == KeyEvent.KEYCODE_7
                || event.getKeyCode() == KeyEvent.KEYCODE_8
                || event.getKeyCode() == KeyEvent.KEYCODE_9) {
                keyCount++;
            }

            // Hardware digit keys go straight to inputChar, so they skip the inputType checks and
            // the textListener that commitInput applies.
            if (event.getKeyCode() == KeyEvent.KEYCODE_0) {
                return inputChar("0");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_1) {
                return inputChar("1");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_2) {
                return inputChar("2");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_3) {
                return inputChar("3");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_4) {
                return inputChar("4");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_5) {
                return inputChar("5");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_6) {
                return inputChar("6");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_7) {
                return inputChar("7");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_8) {
                return inputChar("8");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_9) {
                return inputChar("9");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                keyCount--;
                return deleteChar();
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Moves the cursor one box right, stopping at the last box. This assumes
                // setInputLength has already run.
                if (cursorIndex != inputChars.length - 1) {
                    cursorIndex++;
                    invalidate();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (cursorIndex != 0) {
                    cursorIndex--;
                    invalidate();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // Enter is always consumed, but enterListener fires only when every box is filled.
                if (isComplete() && enterListener != null) {
                    enterListener.onEvent();
                }
                return true;
            }
        }
        return false;
    }

    //输域填充由androidInputconnection实现，兼容外接键盘和输入法
    private boolean commitInput(CharSequence text) {
        String newChar = text.toString().trim();

        if (inputChars == null
                || newChar.length() < 1
                || newChar.length() > (inputChars.length - cursorIndex)) {
            //inputChars未初始化、输入字符串长度错误
            return false;
        }

        // Phone and number input types accept only all-digit text.
        if ((inputType == InputType.TYPE_CLASS_PHONE || inputType == InputType.TYPE_CLASS_NUMBER) && !UiUtils.isDigits(newChar)) {
            return false;
        }

        // The listener gets the untrimmed text. It runs before the text-type check below, so it
        // also sees text that is then rejected.
        String newCharOrginal = text.toString();
        if (textListener != null) {
            textListener.onEvent(newCharOrginal);
        }

        // 仅允许数字或x
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) && !UiUtils.isDigits(newChar) && !newChar.equals("x")) {
            return false;
        }

        // This tests the untrimmed length. So " 5" trims to "5" but has length 2, and it goes
        // through fillInput as a one-element array, which ends the same way as inputChar.
        if (text.length() == 1) {
            return inputChar(newChar);
        }

        String[] chars = new String[newChar.length()];
        for (int i = 0; i < newChar.length(); i++) {
            chars[i] = String.valueOf(newChar.charAt(i));
        }

        return fillInput(chars);

    }

    /**
     * Writes the characters into consecutive boxes starting at cursorIndex and leaves the cursor
     * after the last one written, capped at the last box. Completion is checked after every write,
     * so once all boxes are full, each further write in the same batch fires completeListener
     * again.
     */
    private boolean fillInput(String[] chars) {
        int start = cursorIndex;

        for (int i = cursorIndex; i < inputChars.length; i++) {
            int current = i - start;
            // Stops when the characters run out before the boxes do.
            if (current > chars.length - 1) {
                break;
            }

            inputChars[i] = chars[current];

            // On the last box the cursor stays put, matching inputChar.
            if (i != inputChars.length - 1) {
                cursorIndex = i + 1;
            }

            if (completeListener != null && isComplete()) {
                if (hideKeyboardOnComplete) {
                    ViewUtils.hideSoftInput(TextInputView.this);
                }
                completeListener.onEvent(true);
            }
        }

        invalidate();
        return true;

    }

    /**
     * Overwrites the active box, advances the cursor unless it is on the last box, then reports
     * completion. When no input length is set, the character is dropped but still reported as
     * consumed.
     */
    private boolean inputChar(String text) {
        if (inputChars == null) {
            return true;
        }
        inputChars[cursorIndex] = text;

        if (cursorIndex != inputChars.length - 1) {
            cursorIndex++;
        }
        invalidate();
        if (completeListener != null && isComplete()) {
            if (hideKeyboardOnComplete) {
                ViewUtils.hideSoftInput(TextInputView.this);
            }
            completeListener.onEvent(true);
        }
        return true;
    }

    /**
     * Makes the view focusable by touch so it can receive focus, keys and the IME.
     */
    private void initView() {
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);

        charGap = UiUtils.dpToPx(charGap);
        boxGap = UiUtils.dpToPx(boxGap);
        boxWidth = UiUtils.dpToPx(boxWidth);
        boxHeight = UiUtils.dpToPx(boxHeight);
        cornerRadius = UiUtils.dpToPx(cornerRadius);
        strokeWidth = UiUtils.dpToPx(strokeWidth);
        cursorWidth = UiUtils.dpToPx(cursorWidth);

        // 加上左右上下的padding的最大值
        padding = UiUtils.dpToPx(padding) + Math.max(getPaddingBottom(), Math.max(getPaddingTop(), Math.max(getPaddingLeft(), getPaddingRight())));

    }

    // 处理用户按Del的输入，如果当前位置已有输入，则删除当前位置，否则删除前一位置
    private boolean deleteChar() {
        if (inputChars[cursorIndex] != null) {
            inputChars[cursorIndex] = null;
            if (completeListener != null) {
                completeListener.onEvent(false);
            }
        } else {
            if (cursorIndex > 0) {
                inputChars[--cursorIndex] = null;
            } else {
                return true;
            }
        }
        invalidate();
        return true;
    }

    /**
     * Created once. fontOffset is computed only here, so a later setTextSize changes the glyph
     * size but not the vertical offset.
     */
    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setColor(Color.BLACK);
            textPaint.setDither(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);

            fontOffset = ViewUtils.getFontOffset(textPaint);
        }
    }

    /**
     * Also creates the text and cursor paints, so setInputLength leaves every paint that onDraw
     * needs ready.
     */
    private void initFramePaint() {
        if (framePaint == null) {
            framePaint = new Paint();
            framePaint.setColor(frameColor);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(strokeWidth);
            framePaint.setDither(true);
            framePaint.setAntiAlias(true);
        }
        initTextPaint();
        initCursorPaint();
    }

    private void initCursorPaint() {
        if (cursorPaint == null) {
            cursorPaint = new Paint();
            cursorPaint.setColor(cursorColor);
            cursorPaint.setStyle(Paint.Style.FILL);
            cursorPaint.setDither(true);
            cursorPaint.setStrokeCap(Paint.Cap.SQUARE);
            cursorPaint.setAntiAlias(true);
        }
    }

    /**
     * Uses double-checked locking on the volatile starBitmap and loading flags, so at most one
     * decode is queued at a time and none after a bitmap exists.
     */
    private void loadStarBitmap() {
        if (starBitmap == null && !loading) {
            synchronized (this) {
                if (starBitmap == null && !loading) {
                    loading = true;
                    loadExecutor.execute(() -> decodeStarBitmap());
                }
            }
        }
    }

    // 在后台线程中解码并着色星星图标
    private void decodeStarBitmap() {
        starBitmap = BitmapUtils.tint(BitmapFactory.decodeResource(getResources(), R.drawable.yoda_pwd_star),
                UiConfigManager.getInstance().getPrimaryColor());
        if (starBitmap != null) {
            starBounds = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
        }
        starSize = boxWidth / 4.0F;
        loading = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Hardware keys reach handleKeyEvent here, while IME key events arrive through the input
        // connection.
        return handleKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Returning true lets the IME attach to this custom view.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Disables the full-screen extract editor. inputType is read when the connection is
        // created, so setInputType must come before the keyboard attaches.
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        outAttrs.inputType = inputType;
        return inputConnection;
    }

    /**
     * Input types are compared by exact equality, so a combined value such as TYPE_CLASS_NUMBER |
     * TYPE_NUMBER_VARIATION_PASSWORD does not count as password mode here.
     */
    private boolean isPasswordMode() {
        return passwordMode
            || inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD
            || inputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Lays everything out left to right from a start point that centers contentWidth. For
        // example, a width of 600 with contentWidth 400 starts at 100.
        float offsetLeft = (getWidth() - contentWidth) / 2;
        // Text baseline: half the view height shifted by fontOffset.
        float offsetCenter = (getHeight() + fontOffset) / 2;
        float offsetTop = (getHeight() - contentHeight) / 2;

        // Each prefix character is drawn centered in its own measured width, with charGap between
        // characters.
        if (prefixChars != null) {
            for (int i = 0; i < prefixChars.length; i++) {
                if (i != 0) {
                    offsetLeft += charGap;
                }

                float charWidth = textPaint.measureText(prefixChars[i]);
                canvas.drawText(prefixChars[i], offsetLeft + charWidth / 2, offsetCenter, textPaint);
                offsetLeft += charWidth;
            }
        }

        // Adds one boxGap between the prefix and the first box, matching the width that onMeasure
        // adds.
        if (prefixChars != null && inputChars != null) {
            offsetLeft += boxGap;
        }

        // Created on the first draw with half the view height at that time. Later height changes
        // do not rebuild it.
        if (textDrawer == null && textPaint != null) {
            textDrawer = new TextDrawer(textPaint, getHeight() / 2);
        }
        if (inputChars != null) {
            for (int i = 0; i < inputChars.length; i++) {

                if (i != 0) {
                    offsetLeft += boxGap;
                }
                // Box bounds are refreshed every frame so touch hit-testing follows the current
                // layout.
                if (boxRects[i] == null) {
                    boxRects[i] = new RectF(offsetLeft, offsetTop, offsetLeft + boxWidth, offsetTop + boxHeight);
                } else {
                    boxRects[i].set(offsetLeft, offsetTop, offsetLeft + boxWidth, offsetTop + boxHeight);
                }

                // Only when a selected width is set does the focused active box get the thicker
                // stroke. The shared framePaint is reset for every box, so the others keep
                // strokeWidth.
                if (framePaint != null && selectedStrokeWidth > 0) {
                    framePaint.setStrokeWidth(focusedState && cursorIndex == i ? selectedStrokeWidth : strokeWidth);
                }
                // Style 0 draws a rounded box, with the background first and the frame on top.
                // From Lollipop the float overload is used; older versions go through the reused
                // rectTemp.
                if (style == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if(bgPaint != null) {
                            canvas.drawRoundRect(offsetLeft, offsetTop, offsetLeft + boxWidth, offsetTop + boxHeight, cornerRadius, cornerRadius, bgPaint);
                        }
                        canvas.drawRoundRect(offsetLeft, offsetTop, offsetLeft + boxWidth, offsetTop + boxHeight, cornerRadius, cornerRadius, framePaint);
                    } else {
                        if (rectTemp == null) {
                            rectTemp = new RectF();
                        }
                        rectTemp.set(offsetLeft, offsetTop, offsetLeft + boxWidth, offsetTop + boxHeight);
                        if(bgPaint != null) {
                            canvas.drawRoundRect(rectTemp, cornerRadius, cornerRadius, bgPaint);
                        }
                        canvas.drawRoundRect(rectTemp, cornerRadius, cornerRadius, framePaint);
                    }
                } else if (style == 1) {
                    if (framePaint != null) {
                        framePaint.setColor(inputChars[i] == null ? frameColor : lineColor);
                        canvas.drawLine(offsetLeft, offsetTop + boxHeight, offsetLeft + boxWidth, offsetTop + boxHeight, framePaint);
                    }
                }

                if (inputChars[i] != null) {
                    // In password mode, a filled box shows a radius-12px circle in textPaint at
                    // the box's horizontal center and the view's vertical center. Until the star
                    // bitmap has loaded, filled boxes show nothing.
                    if (isPasswordMode()) {
                        if (starBitmap != null) {
                            starRect.set(
                                offsetLeft + (boxWidth - starSize) / 2,
                                (getHeight() - starSize) / 2,
                                offsetLeft + (boxWidth + starSize) / 2,
                                (getHeight() + starSize) / 2);
                            float width = starRect.right - starRect.left;
                            float height = starRect.bottom - starRect.top;
                            canvas.drawCircle(starRect.left + width / 2, starRect.top + height / 2, 12, textPaint);
                        }
                    } else {
                        textDrawer.drawText(inputChars[i], offsetLeft + boxWidth / 2, canvas);
                    }
                }
                // The cursor bar is centered in an empty box and sits 2 cursor widths from the
                // right edge of a filled box. Vertically it spans fontOffset plus 10px each way
                // around the middle. For example, with height 150 and fontOffset 20 it runs from
                // 55 to 95.
                if (focusedState) {
                    if (cursorIndex == i) {
                        if (inputChars[i] == null) {
                            canvas.drawRect(
                                offsetLeft + boxWidth / 2 - cursorWidth / 2,
                                (getHeight() - fontOffset) / 2 - 10,
                                offsetLeft + boxWidth / 2 + cursorWidth / 2,
                                (getHeight() + fontOffset) / 2 + 10,
                                cursorPaint
                            );
                        } else {
                            canvas.drawRect(
                                offsetLeft + boxWidth - cursorWidth * 2 - cursorWidth / 2,
                                (getHeight() - fontOffset) / 2 - 10,
                                offsetLeft + boxWidth - cursorWidth * 2 + cursorWidth / 2,
                                (getHeight() + fontOffset) / 2 + 10,
                                cursorPaint
                            );
                        }
                    }
                }
                offsetLeft += boxWidth;
            }
        }

        // The suffix mirrors the prefix: one boxGap, then characters separated by charGap.
        if (suffixChars != null && inputChars != null) {
            offsetLeft += boxGap;
        }

        if (suffixChars != null) {
            for (int i = 0; i < suffixChars.length; i++) {

                if (i != 0) {
                    offsetLeft += charGap;
                }

                float charWidth = textPaint.measureText(suffixChars[i]);
                canvas.drawText(suffixChars[i], offsetLeft + charWidth / 2, offsetCenter, textPaint);
                offsetLeft += charWidth;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With nothing configured, the raw content width and box height are passed straight on as
        // the measure specs.
        if (prefixChars == null && inputChars == null && suffixChars == null) {
            super.onMeasure((int) (contentWidth + 0.5), (int) (boxHeight + 0.5));
            return;
        }

        // Sums character widths, boxes and gaps the same way onDraw advances. For example, 4 boxes
        // of 93px with a 30px gap give 4 × 93 + 3 × 30 = 462.
        contentWidth = 0;

        if (prefixChars != null) {
            for (String s : prefixChars) {
                contentWidth += textPaint.measureText(s, 0, 1);
            }
            contentWidth += charGap * (prefixChars.length - 1);
        }

        if (inputChars != null) {
            contentWidth += boxWidth * inputChars.length + boxGap * (inputChars.length - 1);
        }

        if (suffixChars != null) {
            for (String s : suffixChars) {
                contentWidth += textPaint.measureText(s, 0, 1);
            }
            contentWidth += charGap * (suffixChars.length - 1);
        }

        if (prefixChars != null && inputChars != null) {
            contentWidth += boxGap;
        }

        if (inputChars != null && suffixChars != null) {
            contentWidth += boxGap;
        }

        contentWidth += getPaddingLeft() + getPaddingRight();
        // Height counts only the box height and vertical view padding, not the prefix or suffix
        // text height.
        contentHeight = boxHeight + getPaddingBottom() + getPaddingTop();

        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int resultWidth = MeasureSpec.getSize(widthMeasureSpec);

        // wrap_content
        if (MeasureSpec.AT_MOST == specModeWidth || MeasureSpec.UNSPECIFIED == specModeWidth) {
            resultWidth = (int) (contentWidth + 0.5 + 2 * padding);
        }

        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int resultHeight = MeasureSpec.getSize(heightMeasureSpec);

        // wrap_content
        if (MeasureSpec.AT_MOST == specModeHeight || MeasureSpec.UNSPECIFIED == specModeHeight) {
            resultHeight = (int) (contentHeight + 0.5 + 2 * padding);
        }

        setMeasuredDimension(resultWidth, resultHeight);

    }

    // 延迟弹出键盘
    void blinkCursor() {
        postDelayed(() -> UiUtils.showKeyboard(this), 200L);
    }

    /**
     * 启用密码模式（显示为黑点）
     */
    public TextInputView enablePassword() {
        passwordMode = true;
        loadStarBitmap();
        return TextInputView.this;
    }

    /**
     * Takes pixels with no dp conversion. The value applies at the next measure, so call relayout
     * afterwards. The same holds for the other dimension setters.
     */
    public TextInputView setBoxHeight(float value) {
        this.boxHeight = value;
        return TextInputView.this;
    }

    public TextInputView setEnterListener(SimpleEventListener listener) {
        enterListener = listener;
        return TextInputView.this;
    }

    public TextInputView setTextListener(ValueEventListener<String> textListener) {
        this.textListener = textListener;
        return TextInputView.this;
    }

    /**
     * A null or empty value is ignored, so an existing prefix can't be cleared this way.
     */
    public TextInputView setPrefix(String value) {
        if (TextUtils.isEmpty(value)) {
            return TextInputView.this;
        }

        this.prefix = value;
        char[] prefixArrays = value.toCharArray();
        prefixChars = new String[prefixArrays.length];
        for (int i = 0; i < prefixArrays.length; i++) {
            prefixChars[i] = String.valueOf(prefixArrays[i]);
        }

        initTextPaint();
        return TextInputView.this;
    }

    public TextInputView setHideKeyboardOnComplete(boolean value) {
        this.hideKeyboardOnComplete = value;
        return TextInputView.this;
    }

    /**
     * Forces onMeasure to recompute contentWidth after dimension or content setters.
     */
    public TextInputView relayout() {
        requestLayout();
        return TextInputView.this;
    }

    public TextInputView setBoxWidth(float value) {
        this.boxWidth = value;
        return TextInputView.this;
    }

    /**
     * Replaces the slots and box bounds, which discards previous input. cursorIndex is not reset
     * here; clearInput resets it.
     */
    public TextInputView setInputLength(int length) {
        if (length <= 0) {
            return TextInputView.this;
        }

        inputChars = new String[length];
        boxRects = new RectF[length];

        initFramePaint();

        return TextInputView.this;
    }

    public TextInputView setOnFocusChangedListener(ValueEventListener<Boolean> listener) {
        this.focusChangedListener = listener;
        return TextInputView.this;
    }

    public TextInputView setSelectedBorderWidth(float value) {
        this.selectedStrokeWidth = value;
        return TextInputView.this;
    }

    /**
     * 为true时显示后即获取焦点
     */
    public TextInputView setAutoFocus(boolean value) {
        if (value) {
            post(this::requestFocus);
        }
        return TextInputView.this;
    }

    public TextInputView setCompleteListener(ValueEventListener<Boolean> completeListener) {
        this.completeListener = completeListener;
        return TextInputView.this;
    }

    public TextInputView setSuffix(String value) {
        if (TextUtils.isEmpty(value)) {
            return TextInputView.this;
        }

        this.suffix = value;
        char[] suffixArrays = value.toCharArray();
        suffixChars = new String[suffixArrays.length];
        for (int i = 0; i < suffixArrays.length; i++) {
            suffixChars[i] = String.valueOf(suffixArrays[i]);
        }

        initTextPaint();
        return TextInputView.this;
    }

    public TextInputView setCornerRadius(float value) {
        this.cornerRadius = value;
        return TextInputView.this;
    }

    /**
     * Starts loading the star bitmap when the new type counts as password mode.
     */
    public TextInputView setInputType(int value) {
        this.inputType = value;
        if (isPasswordMode()) {
            loadStarBitmap();
        }
        return TextInputView.this;
    }

    /**
     * Returns true when no input length has been set, since there are no empty slots.
     */
    public boolean isComplete() {
        if (inputChars != null) {
            for (String s : inputChars) {
                if (s == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * If the view already has focus, shows the keyboard right away instead of waiting for a focus
     * change.
     */
    public TextInputView enableCursor() {
        cursorEnabled = true;
        if(isFocused()) {
            blinkCursor();
        }
        return TextInputView.this;
    }

    /**
     * Pixels again. padding becomes exactly twice the value, dropping the view padding that
     * initView folded in.
     */
    public TextInputView setStrokeWidth(float value) {
        this.strokeWidth = value;
        this.padding = 2 * strokeWidth;
        initFramePaint();
        framePaint.setStrokeWidth(value);
        return TextInputView.this;
    }

    /**
     * 0 draws rounded frames and 1 draws underlines. Any other value draws no box outline.
     */
    public TextInputView setStyle(int value) {
        this.style = value;
        return TextInputView.this;
    }

    /**
     * Empties every box and returns the cursor to the first, without notifying completeListener.
     */
    public TextInputView clearInput() {
        if (inputChars != null) {
            for (int i = 0; i < inputChars.length; i++) {
                inputChars[i] = null;
            }
            cursorIndex = 0;
            invalidate();
        }
        return TextInputView.this;
    }

    public TextInputView setBoxGap(float value) {
        this.boxGap = value;
        return TextInputView.this;
    }

    /**
     * Changes only the paint, not the frameColor field.
     */
    public TextInputView setFrameColor(int value) {
        initFramePaint();
        framePaint.setColor(value);
        return TextInputView.this;
    }

    /**
     * Changes the paint size only, leaving the textSize field and fontOffset as they were.
     */
    public TextInputView setTextSize(float value) {
        initTextPaint();
        textPaint.setTextSize(value);
        return TextInputView.this;
    }

    public TextInputView setLineColor(int value) {
        this.lineColor = value;
        return TextInputView.this;
    }

    public void closeKeyboard() {
        ViewUtils.hideSoftInput(TextInputView.this);
        // Ends any pending IME composition as the keyboard hides.
        inputConnection.finishComposingText();
    }

    /**
     * 设置box背景色，为0时忽略
     * @param color 颜色
     * @return TextInputView
     */
    public TextInputView setBgColor(int color) {
        // A color of 0 is ignored, so a background once set can't be removed through this method.
        if (color != 0) {
            if (bgPaint == null) {
                bgPaint = new Paint();
            }
            bgPaint.setColor(color);
        }
        return TextInputView.this;
    }

    /**
     * Joins prefix, box contents and suffix. StringBuilder appends an empty box as the text
     * "null", so the result is meaningful only once isComplete is true.
     */
    public String getFullStr() {
        StringBuilder fullStrBuilder = new StringBuilder();
        if (prefix != null) {
            fullStrBuilder.append(prefix);
        }

        if (inputChars != null) {
            for (String str : inputChars) {
                fullStrBuilder.append(str);
            }
        }

        if (suffix != null) {
            fullStrBuilder.append(suffix);
        }

        return fullStrBuilder.toString();
    }

    /**
     * Field initializers run before the constructor bodies, so both listeners exist when the
     * constructors register them.
     */
    private View.OnFocusChangeListener focusListener = (v, hasFocus) -> handleFocusChange(hasFocus);

    private View.OnTouchListener touchListener = (v, event) -> handleTouch(event);

}
