/*
 * Holds integer resource constants in three nested groups: attribute ids in Attr, view and tag ids
 * in Id, and in Styleable int arrays of attribute ids with index constants into them. Styleable
 * arrays refer to Attr fields by name, so an Attr value change carries over, and each Name_attr
 * index must match the position of that attribute in the Name array.
 */
package app.res;

public final class AppResourceIds {

    /**
     * Values rise in the order listed, from alpha to ttcIndex; three Styleable arrays embed them.
     */
    public final static class Attr {
        public static final int alpha = 2130837546;
        public static final int font = 2130837645;
        public static final int fontProviderAuthority = 2130837647;
        public static final int fontProviderCerts = 2130837648;
        public static final int fontProviderFetchStrategy = 2130837649;
        public static final int fontProviderFetchTimeout = 2130837650;
        public static final int fontProviderPackage = 2130837651;
        public static final int fontProviderQuery = 2130837652;
        public static final int fontStyle = 2130837653;
        public static final int fontVariationSettings = 2130837654;
        public static final int fontWeight = 2130837655;
        public static final int ttcIndex = 2130837865;
    }

    /**
     * Every value here is distinct, so a lookup by id matches exactly one name.
     */
    public final static class Id {

        public static final int tag_transition_group = 2131165390;
        public static final int tag_unhandled_key_event_manager = 2131165391;
        public static final int tag_unhandled_key_listeners = 2131165392;

        public final static int icon = 2131165289;
        public final static int action_container = 2131165198;
        public final static int action_text = 2131165207;
        public final static int forever = 2131165278;
        public final static int action_divider = 2131165200;
        public final static int action_image = 2131165201;
        public final static int chronometer = 2131165254;
        public final static int icon_group = 2131165290;
        public final static int time = 2131165398;
        public final static int title = 2131165399;
        public final static int text = 2131165393;
        public final static int line3 = 2131165305;
        public final static int line1 = 2131165304;
        public final static int info = 2131165294;
        public final static int right_icon = 2131165348;
        public final static int right_side = 2131165349;
        public final static int text2 = 2131165394;

        public final static int actions = 2131165208;
        public final static int notification_background = 2131165331;
        public final static int notification_main_column_container = 2131165333;
        public final static int notification_main_column = 2131165332;
        public final static int italic = 2131165296;
        public final static int async = 2131165229;
        public final static int blocking = 2131165235;
        public final static int normal = 2131165330;
    }

    public final static class Styleable {
        /**
         * Entries 0 and 1 are literal ids and entry 2 is Attr.alpha, which is why
         * ColorStateListItem_alpha below is 2.
         */
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, Attr.alpha};
        public static final int ColorStateListItem_alpha = 2;
        /**
         * ColorStateListItem_android_color 0 and ColorStateListItem_android_alpha 1 index the two
         * literal entries in turn.
         */
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        /**
         * Six Attr ids in declared order; FontFamily_fontProviderAuthority through
         * FontFamily_fontProviderQuery below are 0 to 5 in the same order.
         */
        public static final int[] FontFamily = new int[]{Attr.fontProviderAuthority, Attr.fontProviderCerts, Attr.fontProviderFetchStrategy, Attr.fontProviderFetchTimeout, Attr.fontProviderPackage, Attr.fontProviderQuery};
        /**
         * Five literal ids come first, then five Attr ids; the unprefixed FontFamilyFont_ indices
         * are 5 to 9, so FontFamilyFont_font 5 picks Attr.font.
         */
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, Attr.font, Attr.fontStyle, Attr.fontVariationSettings, Attr.fontWeight, Attr.ttcIndex};
        /**
         * The android_ indices 0 to 4 cover the literal entries but not in field order: font 0,
         * fontWeight 1, fontStyle 2, ttcIndex 3, fontVariationSettings 4.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Twelve literal ids, each indexed exactly once by the GradientColor_ constants 0 to 11
         * below.
         */
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * These two index GradientColorItem, declared further down, whose two entries sit at 0 and
         * 1.
         */
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        /**
         * GradientColor indices are listed alphabetically, not by position; startColor 0 and
         * endColor 1 are the first two entries, centerColor is 7.
         */
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        /**
         * Declared after the index constants that point into it, GradientColorItem holds two
         * literal ids.
         */
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
    }
}
