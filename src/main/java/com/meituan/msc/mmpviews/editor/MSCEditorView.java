/*
 * Implements a rich-text editor view whose content operations are delegated to an
 * `EditorController`. Formatting arrives as (index, length, attribute, value) through
 * `applyFormat`. That method looks up an `@EditorProp`-annotated setter in the map supplied by the
 * view manager and invokes it reflectively. Each setter turns the value into an Android text span
 * over that range. Read-only mode blocks script insertions and focus. Focus changes, and a posted
 * initial step, report numbered states through the controller.
 */
package com.meituan.msc.mmpviews.editor;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;

import com.meituan.msc.jse.bridge.Dynamic;
import com.meituan.msc.jse.bridge.DynamicFromObject;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.ReadableType;
import com.meituan.msc.mmpviews.editor.span.TypefaceSpanCompat;
import com.meituan.msc.mmpviews.editor.edit.BaseEditor;
import com.meituan.msc.mmpviews.editor.edit.EditorController;
import com.meituan.msc.mmpviews.editor.edit.EditorProp;
import com.meituan.msc.mmpviews.editor.edit.IBlockEmbed;
import com.meituan.msc.mmpviews.editor.edit.IEditor;
import com.meituan.msc.mmpviews.editor.image.ImageEmbed;
import com.meituan.msc.mmpviews.shell.PropSetter;
import com.meituan.msc.mmpviews.shell.ViewStyleHelper;
import com.meituan.msc.mmpviews.style.ColorParser;
import com.meituan.msc.mmpviews.style.DynamicValueConverter;
import com.meituan.msc.modules.api.msi.components.coverview.HeightSpan;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.views.text.TypefaceResolver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class MSCEditorView extends BaseEditor implements IEditor, PropSetter {
    /**
     * Owns the content operations. This view forwards set, get, replace and image insertion to it
     * and reports its states through it.
     */
    private final EditorController editorCallback;
    /**
     * Maps an attribute name to its annotated setter. The map is filled and shared by the view
     * manager.
     */
    private final Map<String, Method> propMethods;
    private final ReactContext reactContext;

    /**
     * When true, `insertText` and `insertImage` return without changes.
     */
    private boolean readOnly;

    @SuppressLint({"WrongConstant", "NewApi"})
    public MSCEditorView(int viewTag, ReactContext context, Map<String, Method> propMethods) {
        super(context);
        this.reactContext = context;
        this.propMethods = propMethods;

        setBackground(null);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Created before the keyboard observer and focus listener are registered, because both of
        // them refer to it.
        this.editorCallback = new EditorController(this);

        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
        // The bitwise OR keeps the current input type and only adds the no-suggestions flag.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setTextIsSelectable(true);

        context.getRuntimeDelegate().addKeyboardChangeObserver(this.editorCallback);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus gain reports state 2 and focus loss reports state 3.
                editorCallback.dispatchState(hasFocus ? 2 : 3);
            }
        });
        // Posting delays state 1 until the view's message queue runs this task, which is after the
        // constructor has returned.
        post(new Runnable() {
            @Override
            public void run() {
                editorCallback.dispatchState(1);
            }
        });
    }

    /**
     * set content
     */
    @Override
    public void setContents(String content) {
        editorCallback.setContents(content);
    }

    /**
     * get content
     */
    @Override
    public JSONObject getContents() {
        return editorCallback.getContents();
    }

    /**
     * insert text
     */
    @Override
    public void insertText(String text) {
        if (readOnly) {
            return;
        }
        if (text == null) {
            text = "";
        }
        // replace \r\n or \r to \n
        String str = text.replaceAll("\r\n", "\n");
        str = str.replaceAll("\r", "\n");
        editorCallback.replaceSelection(str);
    }

    /**
     * insert Image by json
     */
    @Override
    public void insertImage(JSONObject json) {
        if (readOnly) {
            return;
        }
        editorCallback.insertImage(json);
    }

    /**
     * insert Text at position
     */
    @Override
    public void insertTextAt(int index, String text) {
        if (text == null) {
            text = "";
        }
        Editable spanText = getText();
        if (spanText == null) {
            spanText = new SpannableStringBuilder("");
        }
        // Inserts at the raw index without checking the selection or `readOnly`. The index must
        // lie within 0 and the text length, or `Editable` throws `IndexOutOfBoundsException`.
        spanText.insert(index, text);
    }

    @Override
    public IBlockEmbed insertEmbed(int index, String type, Object value, Map<String, Object> attributes) {
        int result = -1;
        // Maps the type name to a code. Only "image" yields 0, and every other type yields -1.
        switch (type) {
            case "image":
                result = 0;
                break;
            default:
                break;
        }
        switch (result) {
            case 0:
                String src = null;
                // The source comes either from a plain string or from the `src` field of a JSON
                // object. Any other value type produces no embed and returns null.
                if (value instanceof String) {
                    src = String.valueOf(value);
                } else if (value instanceof JSONObject) {
                    src = ((JSONObject) value).optString("src");
                } else {
                    return null;
                }
                return new ImageEmbed(this, index, src, attributes, this.editorCallback);
            default:
                // Any other type name is written into the text at `index` as literal characters,
                // and no embed is returned.
                insertTextAt(index, type);
                return null;
        }
    }

    @Override
    public void onRenderFinished() {
        // Called when rendering completes, this lets the controller proceed with its next queued
        // task.
        editorCallback.runNextTask();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void applyFormat(int index, int length, String attr, Object value) {
        // Unknown attributes are ignored. If the setter's last parameter is `Dynamic`, the raw
        // value is wrapped first. Every setter takes (int, int, value), so the call passes index,
        // length and the value. Access and invocation failures are logged with the attribute and
        // range, and leave the text unchanged.
        Method method = propMethods.get(attr);
        if (method != null) {
            try {
                Class<?>[] types = method.getParameterTypes();
                if(types[types.length - 1] == Dynamic.class) {
                    value = new DynamicFromObject(value);
                }
                method.invoke(this, index, length, value);
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
                MSCLogger.error("MSCEditorView", e, new Object[]{"invokeProp attributeName:", attr, "index:", index, "length:", length, "value:", value, ""});
            }
        }
    }

    @Override
    public ViewStyleHelper getDelegate() {
        return new ViewStyleHelper(this);
    }

    @EditorProp(name = "fontSize")
    public void setFontSizeSpan(int index, int length, Dynamic value) {
        double size = DynamicValueConverter.dynamicToPixels(value);
        // The `false` flag means the size is in pixels, the value `dynamicToPixels` produced.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan((int) size, false);
        applySpan(span, index, length);
    }

    @EditorProp(name = "textDecoration")
    public void setTextDecoration(int index, int length, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Space-separated values apply every recognised token. For example, "underline
        // line-through" adds both spans. Unknown or empty tokens are skipped by `applyDecoration`.
        if (value.contains(" ")) {
            String[] values = value.split(" ");
            for (String s : values) {
                applyDecoration(s, index, length);
            }
        } else {
            applyDecoration(value, index, length);
        }

    }

    private void applyDecoration(String value, int index, int length) {
        if (TextUtils.equals(value, "line-through")) {
            applySpan(new StrikethroughSpan(), index, length);
        } else if (TextUtils.equals(value, "underline")) {
            applySpan(new UnderlineSpan(), index, length);
        }
    }


    @EditorProp(name = "underline")
    public void setUnderline(int index, int length, Dynamic value) {
        if (DynamicValueConverter.isTruthy(value)) {
            applySpan(new UnderlineSpan(), index, length);
        }
    }

    @EditorProp(name = "ins")
    public void setIns(int index, int length, Dynamic value) {
        if (DynamicValueConverter.isTruthy(value)) {
            applySpan(new UnderlineSpan(), index, length);
        }
    }

    @EditorProp(name = "color")
    public void setColor(int index, int length, String value) {
        applySpan(new ForegroundColorSpan(ColorParser.parseColor(value)), index, length);
    }

    @EditorProp(name = "backgroundColor")
    public void setBackgroundColor(int index, int length, String value) {
        applySpan(new BackgroundColorSpan(ColorParser.parseColor(value)), index, length);
    }

    @EditorProp(name = "bold")
    public void setBold(int index, int length, String value) {
        // Only the values "strong" and "b" make text bold. Any other value adds nothing.
        if ("strong".equals(value) || "b".equals(value)) {
            applySpan(new StyleSpan(Typeface.BOLD), index, length);
        }
    }

    @EditorProp(name = "strike")
    public void setStrike(int index, int length, String value) {
        if ("s".equals(value) || "del".equals(value)) {
            applySpan(new StrikethroughSpan(), index, length);
        }
    }

    @EditorProp(name = "fontStyle")
    public void setFontStyle(int index, int length, String value) {
        int style = Typeface.NORMAL;
        // Values other than "italic" and "oblique" still add a `NORMAL` style span over the range.
        if ("italic".equals(value) || "oblique".equals(value)) {
            style = Typeface.ITALIC;
        }
        applySpan(new StyleSpan(style), index, length);
    }

    @EditorProp(name = "italic")
    public void setItalic(int index, int length, String value) {
        StyleSpan span = new StyleSpan(Typeface.NORMAL);
        if ("em".equals(value) || "i".equals(value)) {
            span = new StyleSpan(Typeface.ITALIC);
        }
        applySpan(span, index, length);
    }

    @EditorProp(name = "textIndent")
    public void setTextIndent(int index, int length, String value) {
        // Indents only the first line of the paragraph by the converted pixel amount, and leaves
        // the following lines at margin 0.
        int indentPixels = (int) DynamicValueConverter.objectToPixels(value);
        LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(indentPixels, 0);
        applySpan(span, index, length);
    }

    @EditorProp(name = "lineHeight")
    public void setLineHeight(int index, int length, Dynamic value) {
        // A number is a multiple of the current text size, so a 48px text size with 1.5 gives 72.
        // A string is parsed against that same base, and any other type keeps the text size.
        float height = getTextSize();
        if (value.getType() == ReadableType.Number) {
            height = (float) (height * value.asDouble());
        } else if (value.getType() == ReadableType.String) {
            String heightStr = value.asString();
            height = DynamicValueConverter.parseLineHeight(heightStr, height);
        }
        HeightSpan span = new HeightSpan((int) height);

        // Unlike the other setters, this copies the text into a new builder, adds the span there
        // and replaces the whole text.
        SpannableStringBuilder builder = new SpannableStringBuilder(getText());
        builder.setSpan(span, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);

    }

    @EditorProp(name = "fontWeight")
    public void setFontWeight(int index, int length, Dynamic value) {
        if (value.getType() == ReadableType.String) {
            String weight = value.asString();
            Object span = "bold".equals(weight) ? new StyleSpan(Typeface.BOLD) : new StyleSpan(Typeface.NORMAL);
            applySpan(span, index, length);
        } else if (value.getType() == ReadableType.Number) {
            int style = Typeface.NORMAL;
            // Strictly greater than 700, so 700 stays normal and 800 becomes bold.
            if (value.asDouble() > 700) {
                style = Typeface.BOLD;
            }
            applySpan(new StyleSpan(style), index, length);
        } else {
            applySpan(new StyleSpan(Typeface.NORMAL), index, length);
        }
    }

    @EditorProp(name = "align")
    public void setAlign(int index, int length, String value) {
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        if ("center".equals(value)) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if ("right".equals(value)) {
            // "right" maps to `ALIGN_OPPOSITE`, and every other value, including "left", keeps
            // `ALIGN_NORMAL`.
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }

        applySpan(new AlignmentSpan.Standard(alignment), index, length);
    }

    @EditorProp(name = "fontFamily")
    public void setFontFamily(int index, int length, String fontFamily) {
        // Resolves the family against the current typeface, passing 0 for the style and weight
        // arguments and using the app's assets.
        Typeface typeface = TypefaceResolver.applyStyles(getTypeface(), 0, 0, fontFamily, getContext().getAssets(), reactContext);
        Object span;
        // `TypefaceSpan(Typeface)` exists only from API 28, so older systems use the compat span.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            span = new TypefaceSpan(typeface);
        } else {
            // coming in API 28
            span = new TypefaceSpanCompat(typeface);
        }
        applySpan(span, index, length);
    }

    @EditorProp(name = "link")
    public void setLink(int index, int length, Dynamic value) {
        // A non-string value still adds a link span, with an empty URL.
        String url = "";
        if (value.getType() == ReadableType.String) {
            url = DynamicValueConverter.dynamicToString(value);
        }
        applySpan(new URLSpan(url), index, length);
    }

    private void applySpan(Object span, int index, int length) {
        Editable spanText = getText();
        if (spanText == null) {
            spanText = new SpannableStringBuilder();
        }
        // Covers `[index, index + length)`, so index 2 with length 3 spans characters 2–4.
        // `SPAN_EXCLUSIVE_EXCLUSIVE` keeps text typed at either edge outside the span.
        spanText.setSpan(span, index, index + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setReadOnly(boolean readOnly) {
        // Acts only on an actual change. Read-only also removes focusability, so the editor cannot
        // take focus.
        if (this.readOnly != readOnly) {
            this.readOnly = readOnly;
            setFocusable(!readOnly);
            setFocusableInTouchMode(!readOnly);
        }
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    /**
     * The reflected method is looked up once and reused on later calls.
     */
    private Method clearFocusMethod;

    @Override
    @SuppressLint("DiscouragedPrivateApi")
    public void clearFocus() {
        // below Android P, View.clearFocusInternal(View, boolean, boolean) is called via reflection
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                if (clearFocusMethod == null) {
                    // Below Android P, the hidden `clearFocusInternal` is called reflectively with
                    // arguments (null, true, true). Any failure is logged and leaves focus
                    // unchanged.
                    clearFocusMethod = View.class.getDeclaredMethod("clearFocusInternal", View.class, boolean.class, boolean.class);
                    clearFocusMethod.setAccessible(true);
                }
                clearFocusMethod.invoke(this, null, true, true);
            } catch (Exception e) {
                MSCLogger.error("MSCEditorView", e, new Object[]{"Input.clearFocus failed. SDK_Version(" + Build.VERSION.SDK_INT + "), " + e.getMessage()});
            }
        } else {
            super.clearFocus();
        }
    }
}
