package androidx.vectordrawable.animated;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int alpha = 2130968623;
        public static final int font = 2130969114;
        public static final int fontProviderAuthority = 2130969116;
        public static final int fontProviderCerts = 2130969117;
        public static final int fontProviderFetchStrategy = 2130969119;
        public static final int fontProviderFetchTimeout = 2130969120;
        public static final int fontProviderPackage = 2130969121;
        public static final int fontProviderQuery = 2130969122;
        public static final int fontStyle = 2130969124;
        public static final int fontVariationSettings = 2130969125;
        public static final int fontWeight = 2130969126;
        public static final int ttcIndex = 2130969966;
    }

    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 2131100490;
        public static final int notification_icon_bg_color = 2131100491;
        public static final int ripple_material_light = 2131100506;
        public static final int secondary_text_default_material_light = 2131100508;
    }

    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 2131166032;
        public static final int compat_button_inset_vertical_material = 2131166033;
        public static final int compat_button_padding_horizontal_material = 2131166034;
        public static final int compat_button_padding_vertical_material = 2131166035;
        public static final int compat_control_corner_material = 2131166036;
        public static final int compat_notification_large_icon_max_height = 2131166037;
        public static final int compat_notification_large_icon_max_width = 2131166038;
        public static final int notification_action_icon_size = 2131167006;
        public static final int notification_action_text_size = 2131167007;
        public static final int notification_big_circle_margin = 2131167008;
        public static final int notification_content_margin_start = 2131167009;
        public static final int notification_large_icon_height = 2131167010;
        public static final int notification_large_icon_width = 2131167011;
        public static final int notification_main_column_padding_top = 2131167012;
        public static final int notification_media_narrow_margin = 2131167013;
        public static final int notification_right_icon_size = 2131167014;
        public static final int notification_right_side_padding_top = 2131167015;
        public static final int notification_small_icon_background_padding = 2131167016;
        public static final int notification_small_icon_size_as_large = 2131167017;
        public static final int notification_subtext_size = 2131167018;
        public static final int notification_top_pad = 2131167019;
        public static final int notification_top_pad_large_text = 2131167020;
    }

    public static final class drawable {
        private drawable() {}
        public static final int notification_action_background = 2131231151;
        public static final int notification_bg = 2131231152;
        public static final int notification_bg_low = 2131231153;
        public static final int notification_bg_low_normal = 2131231154;
        public static final int notification_bg_low_pressed = 2131231155;
        public static final int notification_bg_normal = 2131231156;
        public static final int notification_bg_normal_pressed = 2131231157;
        public static final int notification_icon_background = 2131231158;
        public static final int notification_template_icon_bg = 2131231160;
        public static final int notification_template_icon_low_bg = 2131231161;
        public static final int notification_tile_bg = 2131231162;
        public static final int notify_panel_notification_icon_bg = 2131231163;
    }

    public static final class id {
        private id() {}
        public static final int accessibility_action_clickable_span = 2131427348;
        public static final int accessibility_custom_action_0 = 2131427349;
        public static final int accessibility_custom_action_1 = 2131427350;
        public static final int accessibility_custom_action_10 = 2131427351;
        public static final int accessibility_custom_action_11 = 2131427352;
        public static final int accessibility_custom_action_12 = 2131427353;
        public static final int accessibility_custom_action_13 = 2131427354;
        public static final int accessibility_custom_action_14 = 2131427355;
        public static final int accessibility_custom_action_15 = 2131427356;
        public static final int accessibility_custom_action_16 = 2131427357;
        public static final int accessibility_custom_action_17 = 2131427358;
        public static final int accessibility_custom_action_18 = 2131427359;
        public static final int accessibility_custom_action_19 = 2131427360;
        public static final int accessibility_custom_action_2 = 2131427361;
        public static final int accessibility_custom_action_20 = 2131427362;
        public static final int accessibility_custom_action_21 = 2131427363;
        public static final int accessibility_custom_action_22 = 2131427364;
        public static final int accessibility_custom_action_23 = 2131427365;
        public static final int accessibility_custom_action_24 = 2131427366;
        public static final int accessibility_custom_action_25 = 2131427367;
        public static final int accessibility_custom_action_26 = 2131427368;
        public static final int accessibility_custom_action_27 = 2131427369;
        public static final int accessibility_custom_action_28 = 2131427370;
        public static final int accessibility_custom_action_29 = 2131427371;
        public static final int accessibility_custom_action_3 = 2131427372;
        public static final int accessibility_custom_action_30 = 2131427373;
        public static final int accessibility_custom_action_31 = 2131427374;
        public static final int accessibility_custom_action_4 = 2131427375;
        public static final int accessibility_custom_action_5 = 2131427376;
        public static final int accessibility_custom_action_6 = 2131427377;
        public static final int accessibility_custom_action_7 = 2131427378;
        public static final int accessibility_custom_action_8 = 2131427379;
        public static final int accessibility_custom_action_9 = 2131427380;
        public static final int action_container = 2131427390;
        public static final int action_divider = 2131427392;
        public static final int action_image = 2131427396;
        public static final int action_text = 2131427402;
        public static final int actions = 2131427403;
        public static final int async = 2131427418;
        public static final int blocking = 2131427435;
        public static final int chronometer = 2131427486;
        public static final int dialog_button = 2131427548;
        public static final int forever = 2131427662;
        public static final int icon = 2131427721;
        public static final int icon_group = 2131427722;
        public static final int info = 2131427737;
        public static final int italic = 2131427747;
        public static final int line1 = 2131427792;
        public static final int line3 = 2131427793;
        public static final int normal = 2131427897;
        public static final int notification_background = 2131427900;
        public static final int notification_main_column = 2131427901;
        public static final int notification_main_column_container = 2131427902;
        public static final int right_icon = 2131427964;
        public static final int right_side = 2131427965;
        public static final int tag_accessibility_actions = 2131428063;
        public static final int tag_accessibility_clickable_spans = 2131428064;
        public static final int tag_accessibility_heading = 2131428065;
        public static final int tag_accessibility_pane_title = 2131428066;
        public static final int tag_screen_reader_focusable = 2131428071;
        public static final int tag_transition_group = 2131428074;
        public static final int tag_unhandled_key_event_manager = 2131428075;
        public static final int tag_unhandled_key_listeners = 2131428076;
        public static final int text = 2131428078;
        public static final int text2 = 2131428079;
        public static final int time = 2131428097;
        public static final int title = 2131428098;
    }

    public static final class integer {
        private integer() {}
        public static final int status_bar_notification_info_maxnum = 2131492969;
    }

    public static final class layout {
        private layout() {}
        public static final int custom_dialog = 2131623988;
        public static final int notification_action = 2131624169;
        public static final int notification_action_tombstone = 2131624170;
        public static final int notification_template_custom_big = 2131624177;
        public static final int notification_template_icon_group = 2131624178;
        public static final int notification_template_part_chronometer = 2131624182;
        public static final int notification_template_part_time = 2131624183;
    }

    public static final class string {
        private string() {}
        public static final int status_bar_notification_info_overflow = 2131951984;
    }

    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 2132017640;
        public static final int TextAppearance_Compat_Notification_Info = 2132017641;
        public static final int TextAppearance_Compat_Notification_Line2 = 2132017643;
        public static final int TextAppearance_Compat_Notification_Time = 2132017646;
        public static final int TextAppearance_Compat_Notification_Title = 2132017648;
        public static final int Widget_Compat_NotificationActionContainer = 2132018045;
        public static final int Widget_Compat_NotificationActionText = 2132018046;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130968623, 2130969289 };
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_lStar = 4;
        public static final int[] FontFamily = {
            2130969116,
            2130969117,
            2130969118,
            2130969119,
            2130969120,
            2130969121,
            2130969122,
            2130969123
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int[] FontFamilyFont = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969114,
            2130969124,
            2130969125,
            2130969126,
            2130969966
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] GradientColor = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
        };
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int[] GradientColorItem = { 16843173, 16844052 };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
    }

}
