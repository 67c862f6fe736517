/*
 * Base EditText for the input and textarea components that turns user editing into events sent
 * through the bound EventDispatcher. bind must run first; it sets the view and page ids, the
 * dispatcher and the providers, looks up the page's keyboard provider, and makes this view its own
 * focus listener and text watcher. Typed input passes through the wrapped InputConnection and
 * onKeyDown, which record the last key, and then through afterTextChanged and notifyInput, which
 * dispatch onInput. handleEditorAction dispatches onConfirm, and cursor and selection requests are
 * cached, clamped to the text length and applied behind feature switches. Subclasses supply the
 * component name, the input height and selectRange.
 */
package com.meituan.msi.api.component.input;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import com.meituan.msi.MsiContext;
import com.meituan.msi.provider.ActivityProvider;
import com.meituan.msi.provider.PageProvider;
import com.meituan.msi.api.component.textaera.CustomTypefaceSpan;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.core.FontProvider;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.page.IKeyBoardHeightChangeObserver;
import com.meituan.msi.page.IPage;
import com.meituan.msi.page.KeyBoardProvider;
import com.meituan.msi.util.FeatureSwitch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher and OnFocusChangeListener so it can observe itself, and
 * IKeyBoardHeightChangeObserver so it can register with the page's keyboard provider.
 */
public abstract class MSIBaseInput extends MSIEdiText implements TextWatcher, View.OnFocusChangeListener, InputHost, IKeyBoardHeightChangeObserver {

    public static String textareaFixInputTag = "1228400_88195148_textareaFixInput";
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected static final Handler delayedHandler = new Handler(Looper.getMainLooper());

    /**
     * Sent as the onInput keyCode: the last char of composed or committed text, '\b' after a
     * delete, or '\n' after an Enter that was handled; it is 0 until anything is typed.
     */
    protected char lastKeyChar = 0;
    protected String inputType;
    public String lastValue;
    /**
     * True only while applyValue's setText is running.
     */
    protected boolean programmaticChange;
    /**
     * Requested selection bounds, held until applyPendingSelection runs; null, or -1 in both,
     * means no request.
     */
    protected Integer selectionStartCache;
    protected Integer selectionEndCache;
    /**
     * Cursor position requested before it can be applied; null or -1 means no request.
     */
    protected Integer pendingCursor;
    /**
     * valueChangeEnabled gates afterTextChanged and inputEventEnabled gates notifyInput, so both
     * must be true before typing dispatches onInput.
     */
    protected boolean valueChangeEnabled = false;
    protected boolean inputEventEnabled = false;
    public boolean focusPending;
    protected int selectionHint = -1;
    public String viewId = "";
    public EventDispatcher dispatcher;
    protected InputEventListener inputEventListener;
    protected TextView.OnEditorActionListener editorActionListener;
    public PageProvider pageProvider;
    public KeyBoardProvider keyBoardProvider;
    public ActivityProvider activityProvider;
    //input 和 textarea 加载字体
    protected FontProvider typefaceLoader;
    protected String referrer;
    public String pageId;
    protected int maxLength = -1;
    protected int cursorBase = -1;
    InputConnectionWrapper inputConnectionWrapper;
    protected int lineCount = -1;
    /**
     * When true, notifyConfirm keeps the keyboard open, and handleEditorAction returns it as its
     * result.
     */
    protected boolean confirmHold = false;
    protected boolean confirmed;
    protected boolean autoFocus = false;
    protected int inputMode = 0;
    protected float textSizeScale = 0;
    protected float letterSpacing = 0;
    protected String hintText = "";//placehodler文本

    public MSIBaseInput(Context context) {
        super(context);
    }

    /**
     * When pageProvider is set, pageId must parse as an integer, because Integer.valueOf throws
     * NumberFormatException otherwise. If no page is found, keyBoardProvider keeps its earlier
     * value.
     */
    public void bind(String viewId, String pageId, EventDispatcher dispatcher, PageProvider pageProvider, ActivityProvider activityProvider, FontProvider typefaceLoader) {
        this.viewId = viewId;
        this.pageId = pageId;
        this.dispatcher = dispatcher;
        this.pageProvider = pageProvider;
        this.activityProvider = activityProvider;
        this.typefaceLoader = typefaceLoader;
        IPage iPage = pageProvider == null ? null : pageProvider.getPage(Integer.valueOf(pageId));
        if (iPage != null) {
            this.keyBoardProvider = iPage.getKeyBoardProvider();
        }
        setOnFocusChangeListener(this);
        refreshTextWatcher();
    }


    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection originFonConnection = super.onCreateInputConnection(outAttrs);
        if (originFonConnection == null) return null;
        inputConnectionWrapper = new InputConnectionWrapper(originFonConnection, false) {
            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                // Composing "ab" sets lastKeyChar to 'b'; empty text keeps the previous key.
                if (!TextUtils.isEmpty(text)) {
                    lastKeyChar = text.charAt(text.length() - 1);
                }
                return super.setComposingText(text, newCursorPosition);
            }

            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (!TextUtils.isEmpty(text)) {
                    lastKeyChar = text.charAt(text.length() - 1);
                }
                return super.commitText(text, newCursorPosition);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                lastKeyChar = '\b';
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
        //不使用全屏提取界面（IME_FLAG_NO_EXTRACT_UI）
        outAttrs.imeOptions |= 0x10000000;
        return inputConnectionWrapper;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        if (!valueChangeEnabled) {
            return;
        }
        notifyInput();
    }

    /**
     * A null value is ignored and does not cancel a post already pending. For example, values
     * scheduled at 0 ms and 60 ms: the first post is removed, and only the second is applied at
     * about 160 ms.
     */
    protected void scheduleValue(String value) {
        if (value != null) {
            // delayedHandler is static and shared, so posts are tokened with this instance and
            // only its own pending post is dropped. Within 100 ms only the last value scheduled is applied.
            delayedHandler.removeCallbacksAndMessages(this);
            delayedHandler.postAtTime(() -> applyValue(value), this, SystemClock.uptimeMillis() + 100);
        }
    }

    private void applyValue(String value) {
        // When the text already matches, setText is skipped, so no watcher fires and the cursor
        // stays where it is.
        if (!TextUtils.equals(getValue(), value)) {
            // Set before setText so that notifyInput, reached through afterTextChanged, drops the
            // onInput event when the new text equals lastValue. The flag is cleared once setText returns.
            programmaticChange = true;
            setText(value);
            programmaticChange = false;
            // moveCursorToEnd acts only when its feature switch is on.
            moveCursorToEnd();
        }
    }

    protected void notifyInput() {
        if (!inputEventEnabled) {
            return;
        }
        // The event is dropped only when both hold: the change came from applyValue and the text
        // equals lastValue. User edits dispatch whatever lastValue is.
        if (TextUtils.equals(getValue(), lastValue) && programmaticChange) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("value", getValue());
            data.put("cursor", getCursor());
            // The char widens to int in put, so a delete is sent as 8 and an Enter as 10.
            data.put("keyCode", getLastKeyCode());
            data.put("viewId", viewId);
            if (dispatcher != null) {
                dispatcher.dispatchEvent("onInput", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches onConfirm for the send, search, done, next and go actions; any other action only
     * returns. The result is confirmHold in every branch.
     */
    protected boolean handleEditorAction(int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_GO) {
            // On API 34 and later, an Enter key event whose source value is below SOURCE_KEYBOARD
            // is skipped; a null keyEvent still confirms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                    && keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && keyEvent.getSource() < InputDevice.SOURCE_KEYBOARD) {
                // Android 14 起，来源小于键盘的回车键事件不触发 confirm
                return confirmHold;
            } else notifyConfirm();
        }
        return confirmHold;
    }

    /**
     * Unknown strings fall back to IME_ACTION_DONE; a null imeAction throws NullPointerException
     * from the string switch.
     */
    public int toImeAction(String imeAction) {
        int result = EditorInfo.IME_ACTION_DONE;
        switch (imeAction) {
            case "next":
                result = EditorInfo.IME_ACTION_NEXT;
                break;
            case "search":
                result = EditorInfo.IME_ACTION_SEARCH;
                break;
            case "send":
                result = EditorInfo.IME_ACTION_SEND;
                break;
            case "go":
                result = EditorInfo.IME_ACTION_GO;
                break;
            case "done":
                result = EditorInfo.IME_ACTION_DONE;
                break;
            default:
                break;
        }
        return result;
    }

    private void refreshTextWatcher() {
        // Removing before adding keeps this watcher registered only once, because both bind and
        // onAttachedToWindow call this.
        removeTextChangedListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the editorActionListener that onDetachedFromWindow cleared.
        setOnEditorActionListener(editorActionListener);

        refreshTextWatcher();
        if (Input.isKeyboardObserverEnabled()) {
            registerKeyboardObserver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // onAttachedToWindow does not restore inputEventListener.
        inputEventListener = null;
        setOnEditorActionListener(null);
        removeTextChangedListener(this);
        // Uses the same check as the registration in onAttachedToWindow, so register and
        // unregister stay paired.
        if (Input.isKeyboardObserverEnabled()) {
            unregisterKeyboardObserver();
        }
        super.onDetachedFromWindow();
    }

    public char getLastKeyCode() {
        return lastKeyChar;
    }

    public int getCursor() {
        // TextView returns -1 here when there is no selection.
        return getSelectionStart();
    }

    public String getType() {
        return inputType;
    }

    public String getValue() {
        return getText().toString();
    }

    public void setValue(String value) {
        // Unlike applyValue, this sets the text without raising programmaticChange, so notifyInput
        // can dispatch onInput for it when both gates are on.
        setText(value);
    }

    /**
     * When confirmHold is false the keyboard is hidden, if an activityProvider is bound. After a
     * JSONException, the fields put before it are still dispatched.
     */
    public void notifyConfirm() {
        final JSONObject params = new JSONObject();
        try {
            params.put("value", getValue());
            params.put("cursor", getCursor());
            params.put("viewId", viewId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dispatcher != null) {
            dispatcher.dispatchEvent("onConfirm", params);
        }
        if (!confirmHold && activityProvider != null) {
            SoftKeyboardUtils.hideKeyboard(this, activityProvider.getActivity());
        }
    }

    public void setCursorPosition(int value) {
        selectRange(value, 0);
    }

    public boolean getConfirm() {
        return false;
    }

    @Override
    public boolean isConfirmed() {
        return confirmed;
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete is recorded before super runs, and Enter only after super reports it handled;
        // other keys leave lastKeyChar to the input connection.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            lastKeyChar = '\b';
        }
        boolean valid = super.onKeyDown(keyCode, event);
        if (valid && keyCode == KeyEvent.KEYCODE_ENTER) {
            lastKeyChar = '\n';
        }
        return valid;
    }

    @NonNull
    protected abstract String getComponentName();


    /**
     * Needs keyBoardProvider from bind or refreshPage; without it the method only logs the
     * failure.
     */
    protected void registerKeyboardObserver() {
        if (keyBoardProvider != null) {
            MsiLogger.log(getComponentName() + ": success to register KeyBoardProvider");
            keyBoardProvider.addObserver(this);
        } else {
            MsiLogger.log(getComponentName() + ": failed to register KeyBoardProvider");
        }
    }

    protected void unregisterKeyboardObserver() {
        if (keyBoardProvider != null) {
            keyBoardProvider.removeObserver(this);
        }
    }

    public abstract int getInputHeight();

    protected boolean shouldAdjustToCursor() {
        return FeatureSwitch.isEnabled("1222200_85009266_AdjustPositionToCursor");
    }

    /**
     * 按输入框的实际位置截断需要上移的高度，入参为负数时返回 0。
     */
    protected final int computeKeyboardOffset(int adjustHeight) {
        if (adjustHeight < 0) {
            return 0;
        }
        final int[] loc = new int[2];
        final int[] loc2 = new int[2];
        // keyBoardProvider must be set. Example: keyboard provider at y 0 with height 800, input
        // at y 500 with height 100; spaceBetween is 600, so adjustHeight 300 returns 200 and 150
        // returns 150.
        keyBoardProvider.getLocation(loc);
        getLocationInWindow(loc2); // 窗口坐标下输入框的位置。
        final int spaceBottom = loc2[1] - loc[1];
        final int spaceBetween = spaceBottom + getMeasuredHeight();
        return Math.min(keyBoardProvider.getHeight() - spaceBetween, adjustHeight);
    }

    public abstract void selectRange(int start, int end);

    public int getCursorY() {
        int[] loc = new int[2];
        this.getLocationInWindow(loc);
        // Window y of the cursor line's top: the view's window y plus the local offset.
        return getLocalCursorY() + loc[1];
    }

    /**
     * 获取光标所在行顶部在输入框内的相对纵坐标
     */
    public int getLocalCursorY() {
        // getLayout is null until the view has been laid out, so this needs a laid-out view.
        Layout layout = getLayout();
        int sel = getSelectionStart();
        int line = layout.getLineForOffset(sel);
        int baseline = layout.getLineBaseline(line);
        // Ascent is negative, so baseline plus ascent is the line top; for example, baseline 40
        // and ascent -30 give 10. Subtracting scrollY makes the value relative to the visible
        // area.
        int bottom = baseline + layout.getLineAscent(line);
        return bottom - getScrollY();
    }


    protected void moveCursorToEnd() {
        if (FeatureSwitch.isEnabled("1220400_84371306_fixTextareaCursor")) {
            Editable editable = getText();
            if (editable != null) {
                setSelection(editable.length());
            }
        }
    }


    /**
     * Accepts 0 <= start <= end <= length. With length 5, (2, 5) passes, while (3, 2) and (0, 6)
     * fail.
     */
    protected boolean isValidSelection(int start, int end) {
        if (end < start) {
            return false;
        }
        int len = length();
        if (start > len || end > len) {
            return false;
        }
        if (start < 0 || end < 0) {
            return false;
        }
        return true;
    }

    protected boolean shouldSetCursor() {
        return FeatureSwitch.isEnabled("1222200_84943753_enableSetCursor");
    }

    protected boolean shouldSetSelection() {
        return FeatureSwitch.isEnabled("1222200_84943753_enableSetSelection");
    }

    protected void applyPendingCursor() {
        if (!shouldSetCursor()) return;
        // -1 counts as unset, the same as null.
        if (pendingCursor == null || pendingCursor == -1) return;
        int length = getCurTextLength();
        if (length == 0) return; // 没有内容的话set也没有意义
        clampPendingCursor(length); // 校正光标位置
        try {
            setSelection(pendingCursor);
        } catch (Exception e) {
            MsiLogger.log("TextArea setCursor error " + e.getMessage());
        }
        // Cleared only after an apply; each early return above keeps the request for a later call.
        pendingCursor = null;
    }

    protected void clampPendingCursor(int length) {
        if (pendingCursor == null) return;
        // With length 5, both 7 and -3 become 5, and 3 stays 3.
        if (pendingCursor < 0 || pendingCursor > length) {
            pendingCursor = length; // 超出内容范围时光标置于末尾
        }
    }

    protected void applyPendingSelection() {
        if (!shouldSetSelection()) return;
        if (selectionStartCache == null || selectionEndCache == null) return;
        // Only both being -1 counts as unset; a single -1 goes on to clamping.
        if (selectionStartCache == -1 && selectionEndCache == -1) return;
        int length = getCurTextLength();
        if (length == 0) return; // 没有内容的话set也没有意义
        clampPendingSelection(length); // 校正选择结果
        try {
            setSelection(selectionStartCache, selectionEndCache);
        } catch (Exception e) {
            MsiLogger.log("TextArea setSelection error " + e.getMessage());
        }
        // As with the cursor, the cache is cleared only after an apply, and early returns keep it.
        selectionStartCache = null;
        selectionEndCache = null;
    }

    protected void clampPendingSelection(int length) {
        if (selectionStartCache == null || selectionEndCache == null) return;
        // With length 5: (-1, 3) becomes (0, 0); (2, 9) becomes (2, 5); (4, 2) becomes (2, 2);
        // (-2, -1) first gets end 5, then start 5.
        if (selectionStartCache < 0 || selectionStartCache > selectionEndCache || selectionEndCache > length) {
            // 未设置光标位置
            if (selectionStartCache == -1) {
                selectionStartCache = 0;
                selectionEndCache = 0;
            } else {
                selectionEndCache = selectionEndCache < 0 ? length : Math.min(selectionEndCache, length);
                if (selectionStartCache < 0 || selectionStartCache > selectionEndCache) {
                    selectionStartCache = selectionEndCache;
                }
            }
        }
    }

    protected int getCurTextLength() {
        Editable editable = this.getText();
        return editable == null ? 0 : editable.length();
    }


    /**
     * Re-reads keyBoardProvider and registers this view as an observer. Unlike onAttachedToWindow,
     * it does not check Input.isKeyboardObserverEnabled.
     */
    protected void refreshPage() {
        IPage iPage = pageProvider == null ? null : pageProvider.getPage(Integer.valueOf(pageId));
        if (iPage != null) {
            this.keyBoardProvider = iPage.getKeyBoardProvider();
            registerKeyboardObserver();
        }
    }


    protected void setMaxLength(Integer value) {
        if (value != null) {
            // 0 maps to 140 and any negative value to Integer.MAX_VALUE; null leaves the filters
            // as they are. setFilters replaces every existing filter.
            if (value == 0) {
                value = 140;
            } else if (value < 0) {
                value = Integer.MAX_VALUE;
            }
            setFilters(new InputFilter[]{new MaxLengthInputFilter(value, this)});
        }
    }

    protected void setFontSize(Double value) {
        if (value != null) {
            // Resets the hint to the plain hintText before resizing, which drops any styled hint
            // set by setFontWeight.
            setHint(hintText);
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.floatValue());
        }
    }

    protected void setFontWeight(String weight) {
        if (!TextUtils.isEmpty(weight) && !TextUtils.isEmpty(hintText)) {
            // Only "bold", in any case, gives a bold hint, and any other weight gives normal; the
            // typeface is applied to the hint text only.
            setHint(CustomTypefaceSpan.createText(Typeface.defaultFromStyle("bold".equalsIgnoreCase(weight) ? Typeface.BOLD : Typeface.NORMAL), hintText));
        }
    }

    protected void setEllipsizeMode(String value) {
        // Ellipsize changes only when a hint exists; "ellipsis" gives END truncation, and any
        // other value removes truncation.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(hintText)) {
            if ("ellipsis".equalsIgnoreCase(value)) {
                setEllipsize(TextUtils.TruncateAt.END);
            } else {
                setEllipsize(null);
            }
        }
    }

    protected void setFontFamily(String fontFamily) {
        if (!TextUtils.isEmpty(fontFamily)) {
            // With a loader, a null typeface keeps the current one; without a loader, the name
            // goes to Typeface.create as a family name.
            if (typefaceLoader != null) {
                Typeface typeface = typefaceLoader.loadTypeface(fontFamily);
                if (typeface != null) {
                    setTypeface(typeface);
                }
            } else {
                setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
            }
        }
    }

    protected Context getActivityOrApplication() {
        // Falls back to the application context when there is no provider or no activity.
        if (activityProvider == null) {
            return MsiContext.getApplicationContext();
        } else {
            Context activity = activityProvider.getActivity();
            return activity == null ? MsiContext.getApplicationContext() : activity;
        }
    }

    public void applyLaunchInfo(ApiContext apiContext) {
        // apiContext must be non-null; without an activity, referrer keeps its value.
        if (apiContext.activity != null) {
            referrer = apiContext.activity.getReferrer();
        }
    }

    protected boolean shouldUseNewAdjust() {
        return FeatureSwitch.isEnabled("1221400_84538339_switchToNewAdjustPosition");
    }

    protected boolean shouldFixMaxLength() {
        return FeatureSwitch.isEnabled("1223400_85647942_fixMaxLengthNotWorking");
    }

    public static boolean isFixedKeyboardHeightEnabled(String referrer) {
        // The feature switch decides per referrer.
        return FeatureSwitch.isEnabledFor("1222200_85010869_enableMscFixedKeyboardHeight", referrer);
    }
}
