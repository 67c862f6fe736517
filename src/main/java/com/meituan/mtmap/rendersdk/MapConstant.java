/*
 * Holds the integer and string codes shared by the render SDK: camera limits, anchor and alignment
 * modes, thread modes, feature and property types, layer order, per-layer property flags and their
 * value sets, plus a few numeric map limits and a default coordinate. All members are static
 * constants, so nothing has to be created or called in any order, and callers pass the codes as
 * plain ints or strings. Each layer type's property flags sit in their own block of a thousand, so
 * one int names one property of one layer type without clashing with any other.
 */
package com.meituan.mtmap.rendersdk;

/**
 * Final with a private constructor, so the class can be neither subclassed nor instantiated; only
 * its static members are reachable.
 */
public final class MapConstant {
    /**
     * Throwing here, instead of only making the constructor private, also stops instantiation
     * through reflection that overrides access checks.
     */
    private MapConstant() {
        throw new UnsupportedOperationException("Utility classes should not be constructed.");
    }

    /**
     * Codes 0 to 4, one for each camera limit: the upper and lower zoom bound, the upper and lower
     * pitch bound, and the bounds the center is held within.
     */
    public static final int CameraOptionsRangeFlag_MaxZoom = 0;
    public static final int CameraOptionsRangeFlag_MimZoom = 1;
    public static final int CameraOptionsRangeFlag_MaxPitch = 2;
    public static final int CameraOptionsRangeFlag_MinPitch = 3;
    public static final int CameraOptionsRangeFlag_CenterBounds = 4;

    //Map Animation short duration
    public static final int ANIMATION_DURATION_SHORT = 150;
    //Earth radius in meters
    public static final int RADIUS_EARTH_METERS = 6378137;
    //Maximum tilt angle
    public static final double MAXIMUM_TILT = 65.0;
    //Minimum tilt angle
    public static final double MINIMUM_TILT = 0.0;
    //Maximum longitude
    public static final double MAX_LONGITUDE = 180.0;
    //Minimum longitude
    public static final double MIN_LONGITUDE = -180.0;
    //Maximum latitude
    public static final double MAX_LATITUDE = 90.0;
    //Minimum latitude
    public static final double MIN_LATITUDE = -90.0;
    public static final float POI_BASE_RANK_MAX = 100000f;
    //Beijing coordinate
    public static final LatLng BEIJING_LATLNG = new LatLng(39.90850304161814, 116.39747477070638);

    /**
     * Key and values for a dynamic map entry's state. The selected value is the string
     * "selecting", so compare against the constant, not against a literal "selected".
     */
    public static final String DYNAMIC_MAP_KEY_STATE = "state";
    public static final String DYNAMIC_MAP_STATE_NORMAL = "normal";
    public static final String DYNAMIC_MAP_STATE_SELECTED = "selecting";

    /**
     * Anchor and alignment codes share 0 for map and 1 for viewport, and alignment adds 2 for
     * auto. A bare value does not say which set it came from, so the caller must know which
     * setting it is filling.
     */
    public static final int AnchorType_Map = 0;
    public static final int AnchorType_Viewport = 1;

    public static final int AlignmentType_Map = 0;
    public static final int AlignmentType_Viewport = 1;
    public static final int AlignmentType_Auto = 2;

    /**
     * Thread mode codes are consecutive (0, 1, 2), not powers of two, so exactly one mode is
     * chosen and they cannot be OR-ed together.
     */
    public static final int ThreadMode_MultiThread = 0;
    public static final int ThreadMode_CustomThread = 1;
    public static final int ThreadMode_RenderThread = 2;

    public static final int HeatMapRenderType_Circle = 0;
    public static final int HeatMapRenderType_Square = 1;

    //feature type
    public static final int FeatureTypeFlag_Point = 0;
    public static final int FeatureTypeFlag_MultiPoint = 1;
    public static final int FeatureTypeFlag_Line = 2;
    public static final int FeatureTypeFlag_MultiLine = 3;
    public static final int FeatureTypeFlag_Polygon = 4;

    //feature property type
    public static final int FeaturePropertyType_None = 0;
    /**
     * Property value type codes: 0 means no type, and bool, long, float and string follow as 1 to
     * 4.
     */
    public static final int FeaturePropertyType_Bool = 1;
    public static final int FeaturePropertyType_Long = 2;
    public static final int FeaturePropertyType_Float = 3;
    public static final int FeaturePropertyType_String = 4;

    //layer order type
    public static final int LayerOrderType_Auto = 0;
    /**
     * Order codes rise from 2D (1) to 3D (100) to symbol (200), with auto at 0. The gaps leave
     * unused values between groups, and a numeric comparison still ranks 2D below 3D below symbol.
     */
    public static final int LayerOrderType_Order2D = 1;
    public static final int LayerOrderType_Order3D = 100;
    public static final int LayerOrderType_OrderSymbol = 200;

    //layer property flag, use to change layer property
    //fill layer flag
    public static final int LayerPropertyFlag_FillOpacity = 1000;
    public static final int LayerPropertyFlag_FillColor = 1001;
    public static final int LayerPropertyFlag_FillTranslate = 1002;
    public static final int LayerPropertyFlag_FillTranslateAnchor = 1003;
    public static final int LayerPropertyFlag_FillImage = 1004;
    public static final int LayerPropertyFlag_FillHeight = 1005;
    public static final int LayerPropertyFlag_FillSortKey = 1006;

    //line layer flag
    public static final int LayerPropertyFlag_LineCap = 3000;
    /**
     * Line flags run 3000 to 3015 with no gaps, so the next free line value is 3016.
     */
    public static final int LayerPropertyFlag_LineJoin = 3001;
    public static final int LayerPropertyFlag_LineOpacity = 3002;
    public static final int LayerPropertyFlag_LineColor = 3003;
    public static final int LayerPropertyFlag_LineHeight = 3004;
    public static final int LayerPropertyFlag_LineWidthUnit = 3005;
    public static final int LayerPropertyFlag_LineWidth = 3006;
    public static final int LayerPropertyFlag_LineOffset = 3007;
    public static final int LayerPropertyFlag_LineBlur = 3008;
    public static final int LayerPropertyFlag_LineDasharray = 3009;
    public static final int LayerPropertyFlag_LinePattern = 3010;
    public static final int LayerPropertyFlag_LinePatternSpacing = 3011;
    public static final int LayerPropertyFlag_LineGradientColor = 3012;
    public static final int LayerPropertyFlag_LineGradientType = 3013;
    public static final int LayerPropertyFlag_LineDisplayPart = 3014;
    public static final int LayerPropertyFlag_LineSortKey = 3015;

    /**
     * Join and cap codes are separate sets: round is 2 as a join but 0 as a cap, so a value from
     * one set must not be passed where the other is expected.
     */
    public static final int LineJoinType_Miter = 0;
    public static final int LineJoinType_Bevel = 1;
    public static final int LineJoinType_Round = 2;

    public static final int LineCapType_Round = 0;
    public static final int LineCapType_Butt = 1;
    public static final int LineCapType_Square = 2;

    public static final int GradientType_Interval = 0;
    public static final int GradientType_Linear = 1;

    //fill extrusion layer flag
    public static final int LayerPropertyFlag_ExtrusionOpacity = 2000;
    /**
     * Extrusion flags run 2000 to 2014 and are listed after the line block, so source order does
     * not follow numeric order.
     */
    public static final int LayerPropertyFlag_ExtrusionColor = 2001;
    public static final int LayerPropertyFlag_ExtrusionPattern = 2002;
    public static final int LayerPropertyFlag_ExtrusionLRPaddingRatio = 2003;
    public static final int LayerPropertyFlag_ExtrusionTBPaddingRatio = 2004;
    public static final int LayerPropertyFlag_ExtrusionMinPitch = 2005;
    public static final int LayerPropertyFlag_ExtrusionHeight = 2006;
    public static final int LayerPropertyFlag_ExtrusionHeightUnit = 2007;
    public static final int LayerPropertyFlag_ExtrusionBase = 2008;
    public static final int LayerPropertyFlag_ExtrusionOutlineColor = 2009;
    public static final int LayerPropertyFlag_ExtrusionTopSurfaceColor = 2010;
    public static final int LayerPropertyFlag_ExtrusionHideTopSurface = 2011;
    public static final int LayerPropertyFlag_ExtrusionSortKey = 2012;
    public static final int LayerPropertyFlag_ExtrusionOutlineWidth = 2013;
    public static final int LayerPropertyFlag_ExtrusionOutlineVertexIndices = 2014;

    //raster layer flag
    public static final int LayerPropertyFlag_RasterOpacity = 7000;
    /**
     * Raster flags 7000 and 7001 are the only two values in the 7000 block.
     */
    public static final int LayerPropertyFlag_RasterColorThreshold = 7001;

    //heat map layer flag
    public static final int LayerPropertyFlag_HeatmapRadius = 6000;
    /**
     * Heat map flags fill 6000 to 6006. The heat map render type codes above (0 circle, 1 square)
     * are a separate small set and do not overlap this block.
     */
    public static final int LayerPropertyFlag_HeatmapRadiusUnit = 6001;
    public static final int LayerPropertyFlag_HeatmapWeight = 6002;
    public static final int LayerPropertyFlag_HeatmapIntensity = 6003;
    public static final int LayerPropertyFlag_HeatmapColor = 6004;
    public static final int LayerPropertyFlag_HeatmapOpacity = 6005;
    public static final int LayerPropertyFlag_HeatmapType = 6006;

    //model layer flag
    public static final int LayerPropertyFlag_ModelPath = 8000;
    /**
     * Model flags 8000 and 8001 form the highest block here.
     */
    public static final int LayerPropertyFlag_ModelMatrix = 8001;

    //circle layer flag
    public static final int LayerPropertyFlag_CircleRadius = 5000;
    /**
     * Circle flags run 5000 to 5015 in one unbroken range.
     */
    public static final int LayerPropertyFlag_CircleRadiusScale = 5001;
    public static final int LayerPropertyFlag_CircleColor = 5002;
    public static final int LayerPropertyFlag_CircleBlur = 5003;
    public static final int LayerPropertyFlag_CircleOpacity = 5004;
    public static final int LayerPropertyFlag_CircleTranslate = 5005;
    public static final int LayerPropertyFlag_CircleTranslateAnchor = 5006;
    public static final int LayerPropertyFlag_CirclePitchScale = 5007;
    public static final int LayerPropertyFlag_CirclePitchAlignment = 5008;
    public static final int LayerPropertyFlag_CircleStrokeWidth = 5009;
    public static final int LayerPropertyFlag_CircleStrokeColor = 5010;
    public static final int LayerPropertyFlag_CircleStrokeOpacity = 5011;
    public static final int LayerPropertyFlag_CircleDashStroke = 5012;
    public static final int LayerPropertyFlag_CircleArc = 5013;
    public static final int LayerPropertyFlag_CircleSortKey = 5014;
    public static final int LayerPropertyFlag_CircleReverse = 5015;

    //marker layer flag
    public static final int LayerPropertyFlag_MarkerPlacement = 4000;
    /**
     * This single block, 4000 to 4049, holds the marker placement flags together with all text and
     * icon flags: marker 4000 to 4005, text 4006 to 4033 and icon 4034 to 4049.
     */
    public static final int LayerPropertyFlag_MarkerSpacing = 4001;
    public static final int LayerPropertyFlag_MarkerAvoidScreen = 4002;
    public static final int LayerPropertyFlag_MarkerCustomCollision = 4003;
    public static final int LayerPropertyFlag_MarkerDisplayPart = 4004;
    public static final int LayerPropertyFlag_MarkSortKey = 4005;
    public static final int LayerPropertyFlag_TextPitchAlignment = 4006;
    public static final int LayerPropertyFlag_TextRotationAlignment = 4007;
    public static final int LayerPropertyFlag_TextField = 4008;
    public static final int LayerPropertyFlag_TextFont = 4009;
    public static final int LayerPropertyFlag_TextSize = 4010;
    public static final int LayerPropertyFlag_TextMaxWidth = 4011;
    public static final int LayerPropertyFlag_TextLineHeight = 4012;
    public static final int LayerPropertyFlag_TextLetterSpacing = 4013;
    public static final int LayerPropertyFlag_TextJustify = 4014;
    public static final int LayerPropertyFlag_TextAnchor = 4015;
    public static final int LayerPropertyFlag_TextAnchorXY = 4016;
    public static final int LayerPropertyFlag_TextMaxAngle = 4017;
    public static final int LayerPropertyFlag_TextRotate = 4018;
    public static final int LayerPropertyFlag_TextPadding = 4019;
    public static final int LayerPropertyFlag_TextOffset = 4020;
    public static final int LayerPropertyFlag_TextAllowOverlap = 4021;
    public static final int LayerPropertyFlag_TextIgnorePlacement = 4022;
    public static final int LayerPropertyFlag_TextOptional = 4023;
    public static final int LayerPropertyFlag_TextOpacity = 4024;
    public static final int LayerPropertyFlag_TextColor = 4025;
    public static final int LayerPropertyFlag_TextHaloColor = 4026;
    public static final int LayerPropertyFlag_TextHaloWidth = 4027;
    public static final int LayerPropertyFlag_TextHaloBlur = 4028;
    public static final int LayerPropertyFlag_TextBgName = 4029;
    public static final int LayerPropertyFlag_TextBgSize = 4030;
    public static final int LayerPropertyFlag_TextBgPadding = 4031;
    public static final int LayerPropertyFlag_TextBgColor = 4032;
    public static final int LayerPropertyFlag_TextUnique = 4033;
    public static final int LayerPropertyFlag_IconAllowOverlap = 4034;
    public static final int LayerPropertyFlag_IconIgnorePlacement = 4035;
    public static final int LayerPropertyFlag_IconOptional = 4036;
    public static final int LayerPropertyFlag_IconRotationAlignment = 4037;
    public static final int LayerPropertyFlag_IconSize = 4038;
    public static final int LayerPropertyFlag_IconTextFit = 4039;
    public static final int LayerPropertyFlag_IconTextFitPadding = 4040;
    public static final int LayerPropertyFlag_IconImage = 4041;
    public static final int LayerPropertyFlag_IconRotate = 4042;
    public static final int LayerPropertyFlag_IconPadding = 4043;
    public static final int LayerPropertyFlag_IconOffset = 4044;
    public static final int LayerPropertyFlag_IconPitchAlignment = 4045;
    public static final int LayerPropertyFlag_IconOpacity = 4046;
    public static final int LayerPropertyFlag_IconColor = 4047;
    public static final int LayerPropertyFlag_IconAnchor = 4048;
    public static final int LayerPropertyFlag_IconAnchorXY = 4049;

    /**
     * Placement codes are 0 point, 1 line and 2 fill. They restart at 0 like the other value sets
     * here, so only the flag they accompany gives them meaning.
     */
    public static final int SymbolPlacementType_Point = 0;
    public static final int SymbolPlacementType_Line = 1;
    public static final int SymbolPlacementType_Fill = 2;

    /**
     * Icon-to-text fit codes: 0 none, 1 both axes, 2 width only, 3 height only.
     */
    public static final int IconTextFitType_None = 0;
    public static final int IconTextFitType_Both = 1;
    public static final int IconTextFitType_Width = 2;
    public static final int IconTextFitType_Height = 3;
    /**
     * Justify codes reuse 0 to 2. Center is 0 here and also 0 in the anchor set below, and left
     * and right are 1 and 2 in both sets.
     */
    public static final int TextJustifyType_Center = 0;
    public static final int TextJustifyType_Left = 1;
    public static final int TextJustifyType_Right = 2;


    /**
     * Unit codes: 0 meters, 1 pixels.
     */
    public static final int UnitType_Meter = 0;
    public static final int UnitType_Pixel = 1;

    //Symbol anchor
    public static final int SymbolAnchorType_Center = 0;
    /**
     * Anchor codes 0 to 10: center, four sides and four corners, then 9 for Custom and 10 for
     * AroundIcon.
     */
    public static final int SymbolAnchorType_Left = 1;
    public static final int SymbolAnchorType_Right = 2;
    public static final int SymbolAnchorType_Top = 3;
    public static final int SymbolAnchorType_Bottom = 4;
    public static final int SymbolAnchorType_TopLeft = 5;
    public static final int SymbolAnchorType_TopRight = 6;
    public static final int SymbolAnchorType_BottomLeft = 7;
    public static final int SymbolAnchorType_BottomRight = 8;
    public static final int SymbolAnchorType_Custom = 9;
    public static final int SymbolAnchorType_AroundIcon = 10;

    /**
     * Fill effect codes: 0 means no effect and 1 the water-wave effect.
     */
    public static final int FillEffectType_None = 0;
    public static final int FillEffectType_WaterWave = 1;
}
