/*
 * Builds ValueType animators for named properties and reads a view's current layout and visual
 * values as animation start points. Size, position, padding, margin and border width come from the
 * Yoga node of the ShadowNode found by tag. Colors, radii, opacity and transform come from the
 * View and the ViewStyleHelper of an MPShellDelegateViewManager. The put methods fill a styles
 * JSONObject only for keys it lacks, so values the caller already set survive. The get methods
 * return one value by property name, or null when the tag, node, helper or name is not matched,
 * while toPixels and parseAngle turn string or number inputs into doubles.
 */
package com.meituan.msc.uimanager.animate.property;

import android.view.View;

import com.meituan.android.msc.yoga.YogaEdge2;
import com.meituan.android.msc.yoga.YogaNodeBase;
import com.meituan.android.msc.yoga.UnitEnum;
import com.meituan.android.msc.yoga.YogaValue;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.length.Length;
import com.meituan.msc.mmpviews.shell.MPShellDelegateViewManager;
import com.meituan.msc.mmpviews.shell.ViewStyleHelper;
import com.meituan.msc.uimanager.AngleUtil;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ViewManager;
import com.meituan.msc.uimanager.ShadowNode;
import com.meituan.msc.uimanager.animate.value.TransformValue;
import com.meituan.msc.uimanager.animate.value.ValueType;
import com.meituan.msc.uimanager.animate.model.AnimatedProperty;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helpers: every member is static and reads the UI state passed in on each call, so
 * nothing is cached between calls.
 */
public class AnimatePropertyUtil {

    /**
     * Returns null when the property name is not supported or not resolved, or when its ValueType
     * class cannot be built through a no-argument constructor; reflection errors are printed, not
     * thrown. The width, height and type are handed unchanged to init together with the property
     * and the first value.
     */
    public static <T> ValueType createAnimation(String propertyName, T firstValue, int width, int height, int type) {
        if (!AnimatedProperty.isSupported(propertyName)) {
            return null;
        }
        AnimatedProperty property = AnimatedProperty.valueOf(propertyName);
        if (property == null) {
            return null;
        }
        try {
            // The concrete class comes from the property itself, so a new property needs a
            // ValueType subclass with an accessible no-argument constructor, and init has to run
            // before the object is handed out.
            ValueType animation = (ValueType) property.getValueType().getDeclaredConstructor().newInstance();
            animation.init(property, firstValue, width, height, type);
            return animation;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Numbers pass through unchanged and strings go through Length.parse; null and any other type
     * give 0.
     */
    public static double toPixels(Object value, int big) {
        double res = 0;
        if (value instanceof Number) {
            res = ((Number) value).doubleValue();
        } else if (value instanceof String) {
            Length pxValue = Length.parse((String) value);
            if (pxValue.getUnit() == Length.LengthUnit.Fixed) {
                res = pxValue.getValue();
            } else {
                // Any unit other than Fixed is scaled by big: a parsed value of 0.5 with a
                // non-Fixed unit and big of 200 gives 100.
                res = pxValue.getValue() * big;
            }
        }
        return res;
    }

    /**
     * Strings ending in rad and plain numeric strings are read as radians, strings ending in deg
     * are converted with AngleUtil.degreesToRadians, and Number values are kept as they are. null
     * or other types give 0, and text that is not a number once the suffix is stripped makes
     * Float.parseFloat throw NumberFormatException to the caller.
     */
    public static double parseAngle(Object value) {
        double angle = 0;
        boolean useDegrees = false;
        if (value instanceof String) {
            String stringValue = (String) value;
            if (stringValue.endsWith("rad")) {
                // Drops the three-character suffix, so "1.5rad" parses as 1.5; parsing goes
                // through float, so the result carries float precision even though it is returned
                // as a double.
                stringValue = stringValue.substring(0, stringValue.length() - 3);
                angle = Float.parseFloat(stringValue);
            } else if (stringValue.endsWith("deg")) {
                useDegrees = true;
                stringValue = stringValue.substring(0, stringValue.length() - 3);
                angle = Float.parseFloat(stringValue);
            } else {
                angle = Float.parseFloat(stringValue);
            }
        } else if (value instanceof Number) {
            angle = ((Number) value).doubleValue();
        }
        // Only the deg branch sets useDegrees, so "90deg" is parsed to 90 and converted here,
        // while "90" stays 90 radians.
        if (useDegrees) {
            angle = AngleUtil.degreesToRadians(angle);
        }
        return angle;
    }



    /**
     * Does nothing for a null context or styles, or when the tag has no shadow node or Yoga node.
     * Otherwise it writes fourteen keys: width, height, the four position edges, the four padding
     * edges and the four margin edges.
     */
    public static void putLayoutStyles(ReactContext context, int tag, JSONObject styles) {
        if (context == null || styles == null) {
            return;
        }
        ShadowNode shadowNode = context.getUIImplementation().getShadowNode(tag);
        if (shadowNode != null && shadowNode.getYogaNode() != null) {
            YogaNodeBase yogaNode = shadowNode.getYogaNode();
            putYogaValue(styles, AnimatedProperty.width.getName(), yogaNode.getWidth());
            putYogaValue(styles, AnimatedProperty.height.getName(), yogaNode.getHeight());

            putYogaValue(styles, AnimatedProperty.left.getName(), yogaNode.getPosition(YogaEdge2.LEFT));
            putYogaValue(styles, AnimatedProperty.top.getName(), yogaNode.getPosition(YogaEdge2.TOP));
            putYogaValue(styles, AnimatedProperty.right.getName(), yogaNode.getPosition(YogaEdge2.RIGHT));
            putYogaValue(styles, AnimatedProperty.bottom.getName(), yogaNode.getPosition(YogaEdge2.BOTTOM));

            putYogaValue(styles, AnimatedProperty.paddingLeft.getName(), yogaNode.getPadding(YogaEdge2.LEFT));
            putYogaValue(styles, AnimatedProperty.paddingTop.getName(), yogaNode.getPadding(YogaEdge2.TOP));
            putYogaValue(styles, AnimatedProperty.paddingRight.getName(), yogaNode.getPadding(YogaEdge2.RIGHT));
            putYogaValue(styles, AnimatedProperty.paddingBottom.getName(), yogaNode.getPadding(YogaEdge2.BOTTOM));

            putYogaValue(styles, AnimatedProperty.marginLeft.getName(), yogaNode.getMargin(YogaEdge2.LEFT));
            putYogaValue(styles, AnimatedProperty.marginTop.getName(), yogaNode.getMargin(YogaEdge2.TOP));
            putYogaValue(styles, AnimatedProperty.marginRight.getName(), yogaNode.getMargin(YogaEdge2.RIGHT));
            putYogaValue(styles, AnimatedProperty.marginBottom.getName(), yogaNode.getMargin(YogaEdge2.BOTTOM));
        }
    }



    /**
     * A key already present is left as it is, so a style passed in by the caller wins over the
     * laid-out value. Points become PixelUtil.toPixelString output, and percents become the number
     * followed by %, so 50.0 gives "50.0%". Any unit not listed writes nothing.
     */
    private static void putYogaValue(JSONObject styles, String name, YogaValue value) {

        if (styles.has(name)) {
            return;
        }
        try {
            if (value.unit == UnitEnum.POINT) {
                styles.put(name, PixelUtil.toPixelString(value.value));
            } else if (value.unit == UnitEnum.PERCENT) {
                styles.put(name, value.value + "%");
            } else if (value.unit == UnitEnum.UNDEFINED) {
                // A string marker rather than a number, unlike convertYogaValue, which returns 0.0
                // for the same unit.
                styles.put(name, "animateUndefined");
            } else if (value.unit == UnitEnum.AUTO) {
                styles.put(name, "auto");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns without writing unless the tag maps to an MPShellDelegateViewManager, the view
     * exists and the manager gives a style helper. Then it writes transform, backgroundColor,
     * opacity, the four border colors, the four corner radii and the four border widths, each only
     * if absent.
     */
    public static void putViewStyles(NativeViewHierarchyManager viewManager, int tag, JSONObject styles) {
        ViewManager processUtils2 = viewManager.getViewManager(tag);
        View view = viewManager.getView(tag);
        if (!(processUtils2 instanceof MPShellDelegateViewManager) || view == null) {
            return;
        }
        ViewStyleHelper styleHelper = ((MPShellDelegateViewManager) processUtils2).getStyleHelper(view);
        if (styleHelper == null) {
            return;
        }

        // With no stored transform, the default transform from AnimatedProperty is used as it is;
        // otherwise the stored array is parsed by a TransformValue and reduced to its end values.
        JSONArray transArray = styleHelper.getDataArrayJson();

        if (transArray == null) {
            transArray = AnimatedProperty.createDefaultTransform();
        } else {
            JSONArray newArray = new JSONArray(); // do compute final value
            TransformValue value = new TransformValue();
            // The view's current pixel width and height are the size handed to the parse, with
            // ValueType.TYPE_ANY as the type.
            value.init(AnimatedProperty.transform, transArray,  view.getWidth(), view.getHeight(), ValueType.TYPE_ANY);
            if (value.endValue != null) {
                // Each end-value map entry becomes its own single-key object, so an entry k mapped
                // to 10.0 yields {"k":10.0} in the array; a null endValue leaves the array empty.
                for (Map.Entry<String, Double> e : value.endValue.entrySet()) {
                    JSONObject entry = new JSONObject();
                    try {
                        entry.put(e.getKey(), e.getValue());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    newArray.put(entry);
                }
            }

            transArray = newArray;
        }
        putIfAbsent(styles, AnimatedProperty.transform.getName(), transArray);
        putIfAbsent(styles, AnimatedProperty.backgroundColor.getName(), styleHelper.getBorderStroke());
        // Opacity is read from the View alpha rather than from the style helper, so it reflects
        // whatever alpha the view currently has.
        putIfAbsent(styles, AnimatedProperty.opacity.getName(), view.getAlpha());

        putIfAbsent(styles, AnimatedProperty.borderTopColor.getName(), styleHelper.getBorderStrokeTop());
        putIfAbsent(styles, AnimatedProperty.borderLeftColor.getName(), styleHelper.getBorderStrokeLeft());
        putIfAbsent(styles, AnimatedProperty.borderBottomColor.getName(), styleHelper.getBorderStrokeBottom());
        putIfAbsent(styles, AnimatedProperty.borderRightColor.getName(), styleHelper.getBorderStrokeRight());

        putIfAbsent(styles, AnimatedProperty.borderTopLeftRadius.getName(), styleHelper.getTopLeftRadius());
        putIfAbsent(styles, AnimatedProperty.borderTopRightRadius.getName(), styleHelper.getTopRightRadius());
        putIfAbsent(styles, AnimatedProperty.borderBottomLeftRadius.getName(), styleHelper.getBottomLeftRadius());
        putIfAbsent(styles, AnimatedProperty.borderBottomRightRadius.getName(), styleHelper.getBottomRightRadius());
        

        putIfAbsent(styles, AnimatedProperty.borderLeftWidth.getName(), styleHelper.getBorderLeft());
        putIfAbsent(styles, AnimatedProperty.borderTopWidth.getName(), styleHelper.getBorderTop());
        putIfAbsent(styles, AnimatedProperty.borderRightWidth.getName(), styleHelper.getBorderRight());
        putIfAbsent(styles, AnimatedProperty.borderBottomWidth.getName(), styleHelper.getBorderBottom());
    }
    /**
     * Looks up one layout value by property name among the keys putLayoutStyles writes, plus the
     * four border widths. Size, position, padding and margin go through convertYogaValue, and
     * border widths come back as a float. An unknown name, or a tag with no shadow or Yoga node,
     * gives null; reactContext is dereferenced, so it must not be null.
     */
    public static Object getLayoutValue(ReactContext reactContext, int tag, String property) {
        ShadowNode shadowNode = reactContext.getUIImplementation().getShadowNode(tag);
        if (shadowNode == null || shadowNode.getYogaNode() == null) {
            return null;
        }
        YogaNodeBase yogaNode = shadowNode.getYogaNode();
        if (AnimatedProperty.width.getName().equals(property)) {
            return convertYogaValue(yogaNode.getWidth());
        } else if (AnimatedProperty.height.getName().equals(property)) {
            return convertYogaValue(yogaNode.getHeight());
        } else if (AnimatedProperty.left.getName().equals(property)) {
            return convertYogaValue(yogaNode.getPosition(YogaEdge2.LEFT));
        } else if (AnimatedProperty.top.getName().equals(property)) {
            return convertYogaValue(yogaNode.getPosition(YogaEdge2.TOP));
        } else if (AnimatedProperty.right.getName().equals(property)) {
            return convertYogaValue(yogaNode.getPosition(YogaEdge2.RIGHT));
        } else if (AnimatedProperty.bottom.getName().equals(property)) {
            return convertYogaValue(yogaNode.getPosition(YogaEdge2.BOTTOM));
        } else if (AnimatedProperty.paddingLeft.getName().equals(property)) {
            return convertYogaValue(yogaNode.getPadding(YogaEdge2.LEFT));
        } else if (AnimatedProperty.paddingTop.getName().equals(property)) {
            return convertYogaValue(yogaNode.getPadding(YogaEdge2.TOP));
        } else if (AnimatedProperty.paddingRight.getName().equals(property)) {
            return convertYogaValue(yogaNode.getPadding(YogaEdge2.RIGHT));
        } else if (AnimatedProperty.paddingBottom.getName().equals(property)) {
            return convertYogaValue(yogaNode.getPadding(YogaEdge2.BOTTOM));
        } else if (AnimatedProperty.marginLeft.getName().equals(property)) {
            return convertYogaValue(yogaNode.getMargin(YogaEdge2.LEFT));
        } else if (AnimatedProperty.marginTop.getName().equals(property)) {
            return convertYogaValue(yogaNode.getMargin(YogaEdge2.TOP));
        } else if (AnimatedProperty.marginRight.getName().equals(property)) {
            return convertYogaValue(yogaNode.getMargin(YogaEdge2.RIGHT));
        } else if (AnimatedProperty.marginBottom.getName().equals(property)) {
            return convertYogaValue(yogaNode.getMargin(YogaEdge2.BOTTOM));
        }

        else if (AnimatedProperty.borderLeftWidth.getName().equals(property)) {
            return getBorderWidth(yogaNode, YogaEdge2.LEFT);
        }
        else if (AnimatedProperty.borderTopWidth.getName().equals(property)) {
            return getBorderWidth(yogaNode, YogaEdge2.TOP);
        }
        else if (AnimatedProperty.borderRightWidth.getName().equals(property)) {
            return getBorderWidth(yogaNode, YogaEdge2.RIGHT);
        }
        else if (AnimatedProperty.borderBottomWidth.getName().equals(property)) {
            return getBorderWidth(yogaNode, YogaEdge2.BOTTOM);
        }

        return null;
    }

    /**
     * Single-property counterpart of putViewStyles, with the same manager, view and helper checks,
     * each returning null. The stored transform array is returned as stored, without the
     * TransformValue pass, and border widths are served by getLayoutValue rather than here, so
     * asking for them gives null.
     */
    public static Object getViewValue(NativeViewHierarchyManager viewManager, int tag, String property) {
        ViewManager processUtils2 = viewManager.getViewManager(tag);
        View view = viewManager.getView(tag);
        if (!(processUtils2 instanceof MPShellDelegateViewManager) || view == null) {
            return null;
        }
        ViewStyleHelper styleHelper = ((MPShellDelegateViewManager) processUtils2).getStyleHelper(view);
        if (styleHelper == null) {
            return null;
        }
        if (AnimatedProperty.backgroundColor.getName().equals(property)) {
            return styleHelper.getBorderStroke();
        }
        if (AnimatedProperty.opacity.getName().equals(property)) {
            return view.getAlpha();
        }
        if (AnimatedProperty.transform.getName().equals(property)) {
            JSONArray res = styleHelper.getDataArrayJson();
            return res == null ? AnimatedProperty.createDefaultTransform() : res;
        }

        if (AnimatedProperty.borderTopColor.getName().equals(property)) {
            return styleHelper.getBorderStrokeTop();
        }
        if (AnimatedProperty.borderLeftColor.getName().equals(property)) {
            return styleHelper.getBorderStrokeLeft();
        }

        if (AnimatedProperty.borderBottomColor.getName().equals(property)) {
            return styleHelper.getBorderStrokeBottom();
        }
        if (AnimatedProperty.borderRightColor.getName().equals(property)) {
            return styleHelper.getBorderStrokeRight();
        }

        if (AnimatedProperty.borderTopLeftRadius.getName().equals(property)) {
            return styleHelper.getTopLeftRadius();
        }

        if (AnimatedProperty.borderBottomLeftRadius.getName().equals(property)) {
            return styleHelper.getBottomLeftRadius();
        }

        if (AnimatedProperty.borderTopRightRadius.getName().equals(property)) {
            return styleHelper.getTopRightRadius();
        }
        if (AnimatedProperty.borderBottomRightRadius.getName().equals(property)) {
            return styleHelper.getBottomRightRadius();
        }
        return null;
    }

    /**
     * Points and percents are formatted as in putYogaValue, UNDEFINED and AUTO both give the
     * number 0.0, and any other unit gives null.
     */
    private static Object convertYogaValue(YogaValue value) {
        if (value.unit == UnitEnum.POINT) {
            return PixelUtil.toPixelString(value.value);
        } else if (value.unit == UnitEnum.PERCENT) {
            return value.value + "%";
        } else if (value.unit == UnitEnum.UNDEFINED) {
            return 0.0; // 这里我们默认返回0好了；
        } else if (value.unit == UnitEnum.AUTO) {
            return 0.0;
        }
        return null;
    }

    private static float getBorderWidth(YogaNodeBase node, YogaEdge2 edge) {
        // TODO : 目前不支持配置不同方向的border，后面看看要不要支持吧
        float value = node.getBorder(YogaEdge2.BOTTOM);
        // An unset border reads as NaN, and that case is turned into 0f, so callers get zero
        // instead of NaN.
        if (!Float.isNaN(value)) {
            return value;
        }
        return 0f;
    }

    /**
     * Never overwrites an existing key. A JSONException from put, for example on a NaN or infinite
     * number, is printed and the key stays absent; under org.json, a null value also leaves the
     * key absent.
     */
    private static void putIfAbsent(JSONObject object, String key, Object value) {
        if (!object.has(key)) {
            try {
                object.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the value under key as a one-entry object; a null array or null value adds nothing.
     * If put throws, the error is printed and the empty object is still appended.
     */
    public static void appendEntry(JSONArray jsonArray, String key, Object value) {
        if (jsonArray == null || value == null) {
            return;
        }

        JSONObject entry = new JSONObject();
        try {
            entry.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(entry);
    }


}
