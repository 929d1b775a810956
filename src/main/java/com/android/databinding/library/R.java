package com.android.databinding.library;

public final class R {

    public static final class attr {
        public static final int font = 2130968789;
        public static final int fontProviderAuthority = 2130968791;
        public static final int fontProviderCerts = 2130968792;
        public static final int fontProviderFetchStrategy = 2130968793;
        public static final int fontProviderFetchTimeout = 2130968794;
        public static final int fontProviderPackage = 2130968795;
        public static final int fontProviderQuery = 2130968796;
        public static final int fontStyle = 2130968797;
        public static final int fontWeight = 2130968799;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099756;
        public static final int notification_icon_bg_color = 2131099757;
        public static final int ripple_material_light = 2131099835;
        public static final int secondary_text_default_material_light = 2131099837;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165275;
        public static final int compat_button_inset_vertical_material = 2131165276;
        public static final int compat_button_padding_horizontal_material = 2131165277;
        public static final int compat_button_padding_vertical_material = 2131165278;
        public static final int compat_control_corner_material = 2131165279;
        public static final int notification_action_icon_size = 2131165747;
        public static final int notification_action_text_size = 2131165748;
        public static final int notification_big_circle_margin = 2131165749;
        public static final int notification_content_margin_start = 2131165750;
        public static final int notification_large_icon_height = 2131165751;
        public static final int notification_large_icon_width = 2131165752;
        public static final int notification_main_column_padding_top = 2131165753;
        public static final int notification_media_narrow_margin = 2131165754;
        public static final int notification_right_icon_size = 2131165755;
        public static final int notification_right_side_padding_top = 2131165756;
        public static final int notification_small_icon_background_padding = 2131165757;
        public static final int notification_small_icon_size_as_large = 2131165758;
        public static final int notification_subtext_size = 2131165759;
        public static final int notification_top_pad = 2131165760;
        public static final int notification_top_pad_large_text = 2131165761;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230891;
        public static final int notification_bg = 2131230892;
        public static final int notification_bg_low = 2131230893;
        public static final int notification_bg_low_normal = 2131230894;
        public static final int notification_bg_low_pressed = 2131230895;
        public static final int notification_bg_normal = 2131230896;
        public static final int notification_bg_normal_pressed = 2131230897;
        public static final int notification_icon_background = 2131230898;
        public static final int notification_template_icon_bg = 2131230899;
        public static final int notification_template_icon_low_bg = 2131230900;
        public static final int notification_tile_bg = 2131230901;
        public static final int notify_panel_notification_icon_bg = 2131230902;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 2131296302;
        public static final int action_divider = 2131296304;
        public static final int action_image = 2131296305;
        public static final int action_text = 2131296311;
        public static final int actions = 2131296312;
        public static final int async = 2131296319;
        public static final int blocking = 2131296330;
        public static final int chronometer = 2131296388;
        public static final int dataBinding;
        public static final int forever = 2131296485;
        public static final int icon = 2131296501;
        public static final int icon_group = 2131296502;
        public static final int info = 2131296511;
        public static final int italic = 2131296514;
        public static final int line1 = 2131296739;
        public static final int line3 = 2131296740;
        public static final int normal = 2131296839;
        public static final int notification_background = 2131296840;
        public static final int notification_main_column = 2131296841;
        public static final int notification_main_column_container = 2131296842;
        public static final int right_icon = 2131297112;
        public static final int right_side = 2131297113;
        public static final int text = 2131297243;
        public static final int text2 = 2131297245;
        public static final int time = 2131297264;
        public static final int title = 2131297266;

        // Assigned here so the value is not inlined as a compile-time constant
        static {
            dataBinding = 2131296430;
        }

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361814;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427645;
        public static final int notification_action_tombstone = 2131427646;
        public static final int notification_template_custom_big = 2131427653;
        public static final int notification_template_icon_group = 2131427654;
        public static final int notification_template_part_chronometer = 2131427658;
        public static final int notification_template_part_time = 2131427659;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624494;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689740;
        public static final int TextAppearance_Compat_Notification_Info = 2131689741;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689743;
        public static final int TextAppearance_Compat_Notification_Time = 2131689746;
        public static final int TextAppearance_Compat_Notification_Title = 2131689748;
        public static final int Widget_Compat_NotificationActionContainer = 2131689867;
        public static final int Widget_Compat_NotificationActionText = 2131689868;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130968798, R.attr.fontWeight, 2130969112};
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

        private styleable() {
        }
    }

    private R() {
    }
}
