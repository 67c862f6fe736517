/*
 * Recolors an EditText's cursor, text highlight and selection handles. On API 29 and later it uses
 * the public drawable getters and setters. On API 28 it changes neither the cursor nor the
 * handles. Below 28 it reads TextView's private resource-id fields by reflection, loads and tints
 * those drawables, and writes them into the Editor object that TextView keeps in its mEditor
 * field, using findEditorClass to find the class that declares Editor's private fields. Reflection
 * errors are caught and ignored, so a missing field leaves the old look in place.
 */
package com.meituan.msi.api.component.input;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.msi.util.CompatUtils;
import com.meituan.msi.util.FeatureSwitch;

import java.lang.reflect.Field;

/**
 * Holds one EditText for its whole life; each setter acts on it at once and keeps no other state.
 */
class EditTextColorStyler {

    private final EditText editText;

    EditTextColorStyler(@NonNull EditText editText) {
        this.editText = editText;
    }

    /**
     * A null color returns at once and leaves the cursor as it is. The drawable is mutated before
     * tinting so the new color does not spread to other views that share the same drawable state.
     */
    protected void setCursorColor(@Nullable Integer cursorColor) {
        if (cursorColor == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursorDrawable = editText.getTextCursorDrawable();
            if (cursorDrawable == null) return;
            Drawable drawable = cursorDrawable.mutate();
            // SRC_IN keeps the cursor's shape and alpha and replaces its color; both a color
            // filter and a tint are applied with the same color.
            BlendModeColorFilter colorFilter =
                    new BlendModeColorFilter(cursorColor, BlendMode.SRC_IN);
            drawable.setColorFilter(colorFilter);
            drawable.setTint(cursorColor);
            // Setting the mutated drawable back makes the EditText draw the recolored cursor.
            editText.setTextCursorDrawable(drawable);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            // API 28 不处理
        } else {
            // API 28 以下通过反射设置。
            try {
                // mCursorDrawableRes holds the cursor's drawable resource id; a 0 there means
                // there is nothing to load, and the method stops.
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes"); // TextView 的字段。
                field.setAccessible(true);
                int drawableId = field.getInt(editText);
                if (drawableId == 0) return;
                Drawable cursorDrawable = ContextCompat.getDrawable(editText.getContext(), drawableId);
                if (cursorDrawable == null) return;
                Drawable drawable = cursorDrawable.mutate();
                drawable.setColorFilter(cursorColor, PorterDuff.Mode.SRC_IN);
                drawable.setTint(cursorColor);
                // Editor's mCursorDrawable field is written as a two-element array, and both
                // entries share the one tinted drawable.
                Drawable[] drawables = new Drawable[]{drawable, drawable};

                field = TextView.class.getDeclaredField("mEditor"); // Editor 负责文本编辑。
                field.setAccessible(true);
                // mEditor is the Editor instance that the TextView uses for editing.
                Object editor = field.get(editText);

                // If mEditor is null, findEditorClass returns Object.class, getDeclaredField then
                // throws NoSuchFieldException, and the catch below ends the call without a change.
                field = findEditorClass(editor)
                        .getDeclaredField("mCursorDrawable"); // Editor 的字段。
                field.setAccessible(true);
                field.set(editor, drawables);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // pass
            }
        }
    }

    /**
     * Null is ignored; otherwise the color goes straight to the public setHighlightColor, with no
     * version branch.
     */
    protected void setHighlightColor(@Nullable Integer highlightColor) {
        if (highlightColor == null) return;
        editText.setHighlightColor(highlightColor);

    }

    /**
     * TextView 中左、右、中选择手柄资源 id 的字段名。
     */
    private static final String[] selectHandleResNames = new String[]{
            "mTextSelectHandleLeftRes",
            "mTextSelectHandleRightRes",
            "mTextSelectHandleRes",
    };

    /**
     * Editor 中左、右、中三个选择手柄 Drawable 的字段名，与上面的资源字段一一对应。
     */
    private static final String[] selectHandleFieldNames = new String[]{
            "mSelectHandleLeft",
            "mSelectHandleRight",
            "mSelectHandleCenter"
    };

    /**
     * Unlike the other setters, a null color here is acted on: it clears any filter and tint so
     * the handles get their default look back. The whole call is skipped when CompatUtils reports
     * a special device and the feature switch is on.
     */
    public void setSelectHandleColor(@Nullable Integer handlerColor) {
        if (CompatUtils.isSpecialDevice() && FeatureSwitch.isEnabled("1222400_85248369_setSelectionHandleColor")) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // All three drawables are mutated so the recolor does not spread to views that share
            // them, and all three are set back below.
            Drawable textSelectHandle = editText.getTextSelectHandle().mutate();
            Drawable textSelectHandleLeft = editText.getTextSelectHandleLeft().mutate();
            Drawable textSelectHandleRight = editText.getTextSelectHandleRight().mutate();
            if (handlerColor != null) {
                BlendModeColorFilter colorFilter = new BlendModeColorFilter(handlerColor, BlendMode.SRC_IN);
                textSelectHandle.setColorFilter(colorFilter);
                textSelectHandleLeft.setColorFilter(colorFilter);
                textSelectHandleRight.setColorFilter(colorFilter);

                textSelectHandle.setTint(handlerColor);
                textSelectHandleLeft.setTint(handlerColor);
                textSelectHandleRight.setTint(handlerColor);
            } else {
                textSelectHandle.clearColorFilter();
                textSelectHandleLeft.clearColorFilter();
                textSelectHandleRight.clearColorFilter();

                // setTintList(null) removes a tint left by an earlier call that passed a color.
                textSelectHandle.setTintList(null);
                textSelectHandleLeft.setTintList(null);
                textSelectHandleRight.setTintList(null);
            }
            editText.setTextSelectHandle(textSelectHandle);
            editText.setTextSelectHandleLeft(textSelectHandleLeft);
            editText.setTextSelectHandleRight(textSelectHandleRight);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            // API 28 不处理
        } else {
            // Index i walks both name arrays together: 0 pairs mTextSelectHandleLeftRes with
            // mSelectHandleLeft, 1 pairs the right fields, and 2 pairs the center fields.
            for (int i = 0; i < selectHandleResNames.length; ++i) {
                // Each handle has its own try, so a missing field for one handle is skipped and
                // the loop moves on to the next.
                try {
                    Field field = TextView.class.getDeclaredField(selectHandleResNames[i]); // TextView 的字段。
                    field.setAccessible(true);
                    int drawableId = field.getInt(editText);
                    // A zero id returns from the whole method, not just this pass; for example, a
                    // 0 at i = 1 leaves both the right and the center handles unchanged.
                    if (drawableId == 0) return;
                    Drawable selectHandle = ContextCompat.getDrawable(editText.getContext(), drawableId).mutate();
                    if (handlerColor != null) {
                        selectHandle.setColorFilter(handlerColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        selectHandle.clearColorFilter();
                    }
                    field = TextView.class.getDeclaredField("mEditor"); // Editor 负责文本编辑。
                    field.setAccessible(true);
                    Object editor = field.get(editText);
                    Class editorClass = findEditorClass(editor);
                    field = editorClass
                            .getDeclaredField(selectHandleFieldNames[i]); // Editor 的字段。
                    field.setAccessible(true);
                    // Writes the tinted drawable into the Editor field that matches this resource
                    // field.
                    field.set(editor, selectHandle);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    // pass
                }
            }
        }
    }

    /**
     * Walks up from obj's runtime class until it reaches android.widget.Editor, so a subclass of
     * Editor still resolves to the class that declares the private fields. It returns Object.class
     * when obj is null or no ancestor is Editor, so the caller's getDeclaredField throws
     * NoSuchFieldException instead of a NullPointerException.
     */
    private Class findEditorClass(Object obj) {
        Class clazz = null;
        if (obj != null) {
            clazz = obj.getClass();
            while (clazz != null && !"android.widget.Editor".equals(clazz.getName())) { // 向上查找 Editor 类。
                clazz = clazz.getSuperclass();
            }
        }
        if (clazz == null) {
            clazz = Object.class;
        }
        return clazz;
    }

}
