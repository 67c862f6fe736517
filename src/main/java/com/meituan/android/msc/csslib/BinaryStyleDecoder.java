/*
 * Decodes a flat little-endian byte buffer of style records into one JSON object per element id,
 * mapping style names to values. The constructor alternates readId, which consumes a 12-byte id
 * record whose style index must be 0, and readStyleObject, which consumes property records until
 * the next id record or the buffer end. Both share a one-element int[] cursor, so each call
 * resumes where the previous one stopped. A record's style index selects a StyleProperty constant
 * by position, and its data type decides how the value bytes are read. equals and hashCode compare
 * decoded results loosely: numbers are compared by float value and backgroundSize differences are
 * ignored.
 */
package com.meituan.android.msc.csslib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BinaryStyleDecoder {

    /**
     * Cached values() array. propertyAt indexes it by declaration position, so the order of the
     * constants below is part of the binary format.
     */
    private static StyleProperty[] properties = StyleProperty.values();
    private static Map<String, String> nameCache = new HashMap<>();
    /**
     * Maps each style index found in the buffer to the JSON key written for it. Each constant's
     * styleId equals its declaration position (0 to 81), but decoding goes by position, so
     * inserting or reordering constants shifts every later index.
     */
    public enum StyleProperty {

        // generic
        ReactTag(0, "id", 1, null),

        // border
        BorderTopStyle(1, "borderTopStyle", 3, "none"),
        BorderLeftStyle(2, "borderLeftStyle", 3, "none"),
        BorderBottomStyle(3, "borderBottomStyle", 3, "none"),
        BorderRightStyle(4, "borderRightStyle", 3, "none"),
        BorderTopWidth(5, "borderTopWidth", 2, 0),
        BorderLeftWidth(6, "borderLeftWidth", 2, 0),
        BorderBottomWidth(7, "borderBottomWidth", 2, 0),
        BorderRightWidth(8, "borderRightWidth", 2, 0),
        BorderTopColor(9, "borderTopColor", 1, null),
        BorderLeftColor(10, "borderLeftColor", 1, null),
        BorderBottomColor(11, "borderBottomColor", 1, null),
        BorderRightColor(12, "borderRightColor", 1, null),

        // ui
        OverflowX(13, "overflowX", 0xff, "visible"),
        OverflowY(14, "overflowY", 0xff, "visible"),
        Color(15, "color", 1, null),
        BackgroundColor(16, "backgroundColor", 1, null),
        BoxShadow(17, "boxShadow", 0xff, new JSONObject()),
        BackgroundImage(18, "backgroundImage", 0xff, new JSONArray()),
        BackgroundSize(19, "backgroundSize", 0xff, new JSONArray()),
        BackgroundRepeat(20, "backgroundRepeat", 0xff, new JSONArray()),
        Opacity(21, "opacity", 0xff, 1),

        //font
        FontSize(22, "fontSize", 0xff, null),
        FontFamily(23, "fontFamily", 0xff, ""),
        FontStyle(24, "fontStyle", 0xff, "normal"),
        FontWeight(25, "fontWeight", 0xff, 400),

        //text
        TextAlign(26, "textAlign", 0xff, "left"),
        VerticalAlign(27, "verticalAlign", 0xff, "base-line"),
        NumberOfLines(28, "numberOfLines", 0xff, 0),
        EllipsizeMode(29, "ellipsizeMode", 0xff, "clip"),
        TextDecorationLine(30, "textDecorationLine", 0xff, "none"),
        LetterSpacing(31, "letterSpacing", 0xff, 0),
        WordSpacing(32, "wordSpacing", 0xff, "auto"),
        TextOverflow(33, "textOverflow", 0xff, "clip"),
        WhiteSpace(34, "whiteSpace", 0xff, "normal"),
        WordBreak(35, "wordBreak", 0xff, "normal"),
        LineHeight(36, "lineHeight", 0xff, null),

        PointerEvents(37, "pointerEvents", 0xff, "auto"),

        //filter
        BackdropFilter(38, "backdropFilter", 0xff, new JSONObject()),

        //radius
        BorderTopLeftRadius(39, "borderTopLeftRadius", 2, 0),
        BorderBottomLeftRadius(40, "borderBottomLeftRadius", 2, 0),
        BorderTopRightRadius(41, "borderTopRightRadius", 2, 0),
        BorderBottomRightRadius(42, "borderBottomRightRadius", 2, 0),

        // layout
        Overflow(43, "overflow", 3, "visible"),
        Display(44, "display", 3, "flex"),
        AlignContent(45, "alignContent", 3, "flex-start"),
        AlignSelf(46, "alignSelf", 3, "auto"),
        JustifyContent(47, "justifyContent", 3, "flex-start"),
        AlignItems(48, "alignItems", 3, "normal"),
        FlexDirection(49, "flexDirection", 3, "column"),
        ZIndex(50, "zIndex", 1,0),
        FlexBasis(51, "flexBasis", 3, "auto"),
        Position(52, "position", 3, "static"),
        Order(53, "order", 1, 0),
        FlexGrow(54, "flexGrow", 1, 0),
        PaddingTop(55, "paddingTop", 3, 0),
        PaddingLeft(56, "paddingLeft", 3, 0),
        PaddingBottom(57, "paddingBottom", 3, 0),
        PaddingRight(58, "paddingRight", 3, 0),
        MarginTop(59, "marginTop", 3, 0),
        MarginLeft(60, "marginLeft", 3, 0),
        MarginBottom(61, "marginBottom", 3, 0),
        MarginRight(62, "marginRight", 3, 0),
        Width(63, "width", 3, "auto"),
        Height(64, "height", 3, "auto"),
        MinWidth(65, "minWidth", 3, "auto"),
        MinHeight(66, "minHeight", 3, "auto"),
        Top(67, "top", 3, "auto"),
        Left(68, "left", 3, "auto"),
        Bottom(69, "bottom", 3, "auto"),
        Right(70, "right", 3, "auto"),
        MaxWidth(71, "maxWidth", 3, "auto"),
        MaxHeight(72, "maxHeight", 3, "auto"),
        FlexShrink(73, "flexShrink", 1, 0),
        //变换
        Transform(74, "transform", 0xff, new JSONArray()),
        NeedLayout(75, "needLayout", 1, 0),
        FlexWrap(76, "flexWrap", 1, 0),
        ClipPath(77, "clipPath", 0xff, new JSONObject()),

        //动画
        AnimateList(78, "animateList", 0xff, new JSONArray()),
        TransitionList(79, "transitionList", 0xff, new JSONArray()),

        //阴影
        TextShadow(80, "textShadow", 0xff, new JSONObject()),
        TextTransform(81, "textTransform", 3, "none");

        private String styleName;
        private int valueType;
        private Object defaultValue;
        private int styleId;

        StyleProperty(int styleId, String styleName, int valueType, Object defaultValue) {
            this.styleId = styleId;
            this.styleName = styleName;
            this.valueType = valueType;
            this.defaultValue = defaultValue;
        }

        public String getStyleName() {
            return styleName;
        }

        public int getStyleId (){
            return styleId;
        }
    }

    /**
     * Decoded styles keyed by element id. Only ids with at least one decoded property are stored,
     * and a repeated id keeps the last object read.
     */
    private Map<Integer, JSONObject> stylesById = new HashMap<>();
    /**
     * The constructor sets this to DINFO_STYLE_FORMAT_VERSION, which is 2.
     */
    public int version;
    public int getStyleCount() {
        return stylesById.size();
    }

    public BinaryStyleDecoder(byte[] buffer){
        version = DINFO_STYLE_FORMAT_VERSION;
        // One-element array so readId and readStyleObject can advance the same cursor.
        int[] pos = new int[]{0};
        // Each pass consumes at least the 12-byte id record, so the loop ends. A truncated or
        // malformed buffer throws out of the constructor instead.
        while(pos[0] < buffer.length) {
            int id = readId(buffer, pos);
            JSONObject object = readStyleObject(buffer, pos);
            // An id followed directly by another id record, or by the buffer end, yields an empty
            // object and is dropped.
            if (object.length() == 0) {
                continue;
            }
            stylesById.put(id, object);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BinaryStyleDecoder that = (BinaryStyleDecoder) o;
        // Comparing sizes first lets the one-way containsKey loop below prove that both maps hold
        // the same ids. The length check on each style object does the same for its keys.
        if(stylesById.size() != that.stylesById.size()) return false;
        for (Map.Entry<Integer, JSONObject> entry : stylesById.entrySet()) {
            Integer id = entry.getKey();
            if(!that.stylesById.containsKey(id)){
                return false;
            }
            JSONObject styleObj1 = entry.getValue();
            JSONObject styleObj2 = that.stylesById.get(id);
            if(styleObj1 == null && styleObj2 == null){
                continue;
            }
            if(styleObj1 == null || styleObj2 == null){
                return false;
            }
            if(styleObj1.length() != styleObj2.length()){
                return false;
            }
            Iterator<String> keys = styleObj1.keys();
            while(keys.hasNext()){
                String key = keys.next();
                if(!styleObj2.has(key)){
                    return false;
                }
                Object v1 = styleObj1.opt(key);
                Object v2 = styleObj2.opt(key);
                if(v1 == null && v2 == null){
                    continue;
                }
                if(v1 == null || v2 == null){
                    return false;
                }
                Class<?> o1Class = v1.getClass();
                boolean valueRes = true;
                // Numbers of different boxed types, such as Integer 1 and Float 1.0f, match when
                // their float values are equal. Any other class mismatch fails.
                if(o1Class != v2.getClass()){
                    if(v1 instanceof Number && v2 instanceof Number){
                        Number n1 = (Number) v1;
                        Number n2 = (Number) v2;
                        valueRes = n1.floatValue() == n2.floatValue();
                    } else {
                        valueRes = false;
                    }
                }else if( o1Class == JSONArray.class || o1Class == JSONObject.class){
                    String v1String = v1.toString();
                    String v2String = v2.toString();
                    valueRes = Objects.equals(v1String, v2String);
                }else{
                    valueRes = Objects.equals(v1, v2);
                }
                // A value mismatch under backgroundSize is tolerated, but that key must still be
                // present in both objects.
                if(!valueRes && !"backgroundSize".equals(key)){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "RenderStyleWrapper{" +
                "stylesForJSONArray=" + stylesById + "}";
    }

    @Override
    public int hashCode() {
        // Built only from ids and style names, which equals requires to match exactly.
        int result = 0;
        // Adding up per-entry terms, like adding up key hashes below, makes the result independent
        // of map iteration order.
        for (Map.Entry<Integer, JSONObject> entry : stylesById.entrySet()) {
            int namesHash = 0;
            JSONObject styleObj = entry.getValue();
            if (styleObj != null) {
                Iterator<String> keys = styleObj.keys();
                while (keys.hasNext()) {
                    namesHash += keys.next().hashCode();
                }
            }
            result += 31 * Objects.hashCode(entry.getKey()) + namesHash;
        }
        return result;
    }

    /**
     * Returns the live entry view of the internal map, so removals made through it change this
     * decoder.
     */
    public Set<Map.Entry<Integer, JSONObject>> getEntries() {
        return stylesById.entrySet();
    }

    /**
     * Reads an id record: a 4-byte style index that must be 0, a 4-byte data type that is skipped,
     * and a 4-byte int id. For example, 00 00 00 00, then any four bytes, then 2A 00 00 00 gives
     * id 42 and moves the cursor 12 bytes.
     */
    private int readId(byte[] buffer, int[] currPos)  {
        int startPos = currPos[0];
        int styleType = readInt(startPos, buffer);
        // A non-id record at the cursor aborts the whole constructor with a RuntimeException.
        if(propertyAt(styleType) != StyleProperty.ReactTag) {
            throw new RuntimeException("is not Id");
        }
        startPos += 8;
        int value = readInt(startPos, buffer);
        currPos[0] += 12;
        return value;
    }

    /**
     * Reads consecutive property records starting at the cursor. Each record is a 4-byte style
     * index, a 4-byte data type, then the value. The loop stops on an id record without consuming
     * it, leaving the cursor there for the constructor's next readId.
     */
    private JSONObject readStyleObject(byte[] buffer, int[] currPos) {
        JSONObject object = new JSONObject();
        int startPos = currPos[0];
        // kept across properties: an unknown data type advances by the previous step
        int moveStep = 0;
        while(startPos < buffer.length){
            int styleType = readInt(startPos, buffer);
            StyleProperty style = propertyAt(styleType);
            if(style == StyleProperty.ReactTag){
                break;
            }
            int dataType = readInt(startPos+4, buffer);
            int valuePos = startPos + 8;
            Object value = null;
            switch (dataType) {
                case 0:
                {
                    if (valuePos < 0 || valuePos >= buffer.length) {
                        throw new IllegalStateException("input type length less than required!");
                    }
                    // Type 0 is a single byte, and only the value 1 reads as true. The next record
                    // starts 9 bytes after this one.
                    byte boolValue = buffer[valuePos];
                    value = boolValue == 1;
                    moveStep = 1;
                }
                break;
                case 1: {
                    // Type 1 is a little-endian int and type 2 a float. Each occupies 4 bytes, so
                    // the whole record is 12 bytes.
                    value = readInt(valuePos, buffer);
                    moveStep = 4;
                }
                break;
                case 2: {
                    float floatValue = readFloat(valuePos, buffer);
                    value = floatValue;
                    moveStep = 4;
                }
                break;
                case 3: //string
                case 4: //jsonobject
                case 5: //jsonarray
                {
                    // Types 3 to 5 carry a 4-byte length followed by that many bytes. For example,
                    // fontFamily with length 5 has its text at startPos+12, and the next record
                    // starts at startPos+17.
                    int len = readInt(valuePos, buffer);
                    valuePos += 4;
                    // Comparing against buffer.length - valuePos keeps a huge len from overflowing
                    // valuePos + len.
                    if (len < 0 || len > buffer.length - valuePos) {
                        throw new IllegalStateException("input type length less than required!");
                    }
                    moveStep = len;
                    String stringValue;
                    if (len == 0) {
                        stringValue = "";
                    } else {
                        // Decoded with the platform default charset.
                        stringValue = new String(buffer, valuePos, len);
                    }
                    value = stringValue;
                    try {
                        if (dataType == 4) {
                            value = new JSONObject(stringValue);
                        } else if (dataType == 5) {
                            JSONArray array = new JSONArray(stringValue);
                            value = array;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;
                // An unknown data type leaves the value null and reuses the previous record's
                // step.
                default:
                    break;
            }
            startPos = valuePos + moveStep;
            // Moving the shared cursor after every record lets the constructor resume exactly at
            // the id record that ends this loop.
            currPos[0] = startPos;
            try {
                // A later record for the same style replaces the earlier value.
                object.put(style.getStyleName(), value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    private static final int DINFO_STYLE_FORMAT_VERSION = 2;

    private static StyleProperty propertyAt(int styleType) {
        // Rejecting indexes outside 0 to 81 keeps a corrupt buffer from reading past the constant
        // table.
        if (styleType < 0 || styleType >= properties.length) {
            throw new IllegalStateException("unknown style type: " + styleType);
        }
        return properties[styleType];
    }

    /**
     * Assembles four bytes little-endian into a signed int: 01 00 00 00 gives 1 and FF FF FF FF
     * gives -1. The bound check uses data.length - 4, so it throws unless all four bytes lie
     * inside data.
     */
    public static int readInt(int offset, byte[] data) {
        if (offset < 0 || offset > data.length - 4) {
            throw new IllegalStateException("input type length less than required!");
        }
        int r0 = data[offset] & 0xFF;
        int r1 = data[offset + 1] & 0xFF;
        int r2 = data[offset + 2] & 0xFF;
        int r3 = data[offset + 3] & 0xFF;
        return r0 | r1 << 8 | r2 << 16 | r3 << 24;
    }

    /**
     * Uses the same little-endian assembly, then reinterprets the bits as an IEEE 754 float. For
     * example, 00 00 80 3F forms 0x3F800000, which is 1.0f.
     */
    public static float readFloat(int offset, byte[] data) {
        if (offset < 0 || offset > data.length - 4) {
            throw new IllegalStateException("input type length less than required!");
        }
        int floatBits = 0x00000000;
        floatBits |= (data[offset] & 0xFF);
        floatBits |= (data[offset + 1] & 0xFF) << 8;
        floatBits |= (data[offset + 2] & 0xFF) << 16;
        floatBits |= (data[offset + 3] & 0xFF) << 24;
        return Float.intBitsToFloat(floatBits);
    }

}
