package com.yandex.mapkit;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 0x7f040165;
        public static final int fontProviderAuthority = 0x7f040168;
        public static final int fontProviderCerts = 0x7f040169;
        public static final int fontProviderFetchStrategy = 0x7f04016a;
        public static final int fontProviderFetchTimeout = 0x7f04016b;
        public static final int fontProviderPackage = 0x7f04016c;
        public static final int fontProviderQuery = 0x7f04016d;
        public static final int fontStyle = 0x7f04016e;
        public static final int fontWeight = 0x7f040170;
        public static final int movable = 0x7f04024c;
        public static final int noninteractive = 0x7f040252;
        public static final int renderDebug = 0x7f040296;
        public static final int vulkanEnabled = 0x7f040351;
        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060131;
        public static final int notification_icon_bg_color = 0x7f060132;
        public static final int ripple_material_light = 0x7f060154;
        public static final int secondary_text_default_material_light = 0x7f06015a;
        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070055;
        public static final int compat_button_inset_vertical_material = 0x7f070056;
        public static final int compat_button_padding_horizontal_material = 0x7f070057;
        public static final int compat_button_padding_vertical_material = 0x7f070058;
        public static final int compat_control_corner_material = 0x7f070059;
        public static final int notification_action_icon_size = 0x7f070147;
        public static final int notification_action_text_size = 0x7f070148;
        public static final int notification_big_circle_margin = 0x7f070149;
        public static final int notification_content_margin_start = 0x7f07014a;
        public static final int notification_large_icon_height = 0x7f07014b;
        public static final int notification_large_icon_width = 0x7f07014c;
        public static final int notification_main_column_padding_top = 0x7f07014d;
        public static final int notification_media_narrow_margin = 0x7f07014e;
        public static final int notification_right_icon_size = 0x7f07014f;
        public static final int notification_right_side_padding_top = 0x7f070150;
        public static final int notification_small_icon_background_padding = 0x7f070151;
        public static final int notification_small_icon_size_as_large = 0x7f070152;
        public static final int notification_subtext_size = 0x7f070153;
        public static final int notification_top_pad = 0x7f070154;
        public static final int notification_top_pad_large_text = 0x7f070155;
        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f080133;
        public static final int notification_bg = 0x7f080134;
        public static final int notification_bg_low = 0x7f080135;
        public static final int notification_bg_low_normal = 0x7f080136;
        public static final int notification_bg_low_pressed = 0x7f080137;
        public static final int notification_bg_normal = 0x7f080138;
        public static final int notification_bg_normal_pressed = 0x7f080139;
        public static final int notification_icon_background = 0x7f08013a;
        public static final int notification_template_icon_bg = 0x7f08013b;
        public static final int notification_template_icon_low_bg = 0x7f08013c;
        public static final int notification_tile_bg = 0x7f08013d;
        public static final int notify_panel_notification_icon_bg = 0x7f08013e;
        public static final int yandex_logo_en = 0x7f08014c;
        public static final int yandex_logo_en_white = 0x7f08014d;
        public static final int yandex_logo_ru = 0x7f08014e;
        public static final int yandex_logo_ru_white = 0x7f08014f;
        private drawable() {}
    }

    public static final class id {
        public static final int action_container = 0x7f0a004b;
        public static final int action_divider = 0x7f0a004d;
        public static final int action_image = 0x7f0a0051;
        public static final int action_text = 0x7f0a0059;
        public static final int actions = 0x7f0a005a;
        public static final int async = 0x7f0a0063;
        public static final int blocking = 0x7f0a0067;
        public static final int chronometer = 0x7f0a00af;
        public static final int forever = 0x7f0a00ec;
        public static final int icon = 0x7f0a0104;
        public static final int icon_group = 0x7f0a0105;
        public static final int info = 0x7f0a0119;
        public static final int italic = 0x7f0a0122;
        public static final int line1 = 0x7f0a013f;
        public static final int line3 = 0x7f0a0140;
        public static final int normal = 0x7f0a019b;
        public static final int notification_background = 0x7f0a019c;
        public static final int notification_main_column = 0x7f0a019d;
        public static final int notification_main_column_container = 0x7f0a019e;
        public static final int right_icon = 0x7f0a01d2;
        public static final int right_side = 0x7f0a01d3;
        public static final int tag_transition_group = 0x7f0a021b;
        public static final int text = 0x7f0a0221;
        public static final int text2 = 0x7f0a0222;
        public static final int time = 0x7f0a02bd;
        public static final int title = 0x7f0a02be;
        private id() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0b001a;
        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 0x7f0d007f;
        public static final int notification_action_tombstone = 0x7f0d0080;
        public static final int notification_template_custom_big = 0x7f0d0087;
        public static final int notification_template_icon_group = 0x7f0d0088;
        public static final int notification_template_part_chronometer = 0x7f0d008c;
        public static final int notification_template_part_time = 0x7f0d008d;
        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f1102eb;
        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f120181;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f120182;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120184;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f120187;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f120189;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f120275;
        public static final int Widget_Compat_NotificationActionText = 0x7f120276;
        private style() {}
    }

    public static final class styleable {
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
        public static final int PlatformView_movable = 0;
        public static final int PlatformView_noninteractive = 1;
        public static final int PlatformView_renderDebug = 2;
        public static final int PlatformView_vulkanEnabled = 3;
        
        public static final int[] FontFamily = { 0x7f040168, 0x7f040169, 0x7f04016a, 0x7f04016b, 0x7f04016c, 0x7f04016d };
        public static final int[] FontFamilyFont = { 0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f040165, 0x7f04016e, 0x7f04016f, 0x7f040170, 0x7f04034b };
        public static final int[] PlatformView = { 0x7f04024c, 0x7f040252, 0x7f040296, 0x7f040351 };
        private styleable() {}
    }
}
