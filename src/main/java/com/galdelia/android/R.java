package com.galdelia.android;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int buttonSize = 2130903113;
        public static final int circleCrop = 2130903127;
        public static final int colorScheme = 2130903142;
        public static final int font = 2130903210;
        public static final int fontProviderAuthority = 2130903212;
        public static final int fontProviderCerts = 2130903213;
        public static final int fontProviderFetchStrategy = 2130903214;
        public static final int fontProviderFetchTimeout = 2130903215;
        public static final int fontProviderPackage = 2130903216;
        public static final int fontProviderQuery = 2130903217;
        public static final int fontStyle = 2130903218;
        public static final int fontWeight = 2130903220;
        public static final int imageAspectRatio = 2130903233;
        public static final int imageAspectRatioAdjust = 2130903234;
        public static final int scopeUris = 2130903305;
    }

    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        private color() {}
        public static final int common_google_signin_btn_text_dark = 2131034174;
        public static final int common_google_signin_btn_text_dark_default = 2131034175;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034176;
        public static final int common_google_signin_btn_text_dark_focused = 2131034177;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034178;
        public static final int common_google_signin_btn_text_light = 2131034179;
        public static final int common_google_signin_btn_text_light_default = 2131034180;
        public static final int common_google_signin_btn_text_light_disabled = 2131034181;
        public static final int common_google_signin_btn_text_light_focused = 2131034182;
        public static final int common_google_signin_btn_text_light_pressed = 2131034183;
        public static final int common_google_signin_btn_tint = 2131034184;
        public static final int notification_action_color_filter = 2131034211;
        public static final int notification_icon_bg_color = 2131034212;
        public static final int notification_material_background_media_default_color = 2131034213;
        public static final int primary_text_default_material_dark = 2131034218;
        public static final int ripple_material_light = 2131034223;
        public static final int secondary_text_default_material_dark = 2131034224;
        public static final int secondary_text_default_material_light = 2131034225;
    }

    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 2131099753;
        public static final int compat_button_inset_vertical_material = 2131099754;
        public static final int compat_button_padding_horizontal_material = 2131099755;
        public static final int compat_button_padding_vertical_material = 2131099756;
        public static final int compat_control_corner_material = 2131099757;
        public static final int notification_action_icon_size = 2131099795;
        public static final int notification_action_text_size = 2131099796;
        public static final int notification_big_circle_margin = 2131099797;
        public static final int notification_content_margin_start = 2131099798;
        public static final int notification_large_icon_height = 2131099799;
        public static final int notification_large_icon_width = 2131099800;
        public static final int notification_main_column_padding_top = 2131099801;
        public static final int notification_media_narrow_margin = 2131099802;
        public static final int notification_right_icon_size = 2131099803;
        public static final int notification_right_side_padding_top = 2131099804;
        public static final int notification_small_icon_background_padding = 2131099805;
        public static final int notification_small_icon_size_as_large = 2131099806;
        public static final int notification_subtext_size = 2131099807;
        public static final int notification_top_pad = 2131099808;
        public static final int notification_top_pad_large_text = 2131099809;
    }

    public static final class drawable {
        private drawable() {}
        public static final int common_full_open_on_phone = 2131165297;
        public static final int common_google_signin_btn_icon_dark = 2131165298;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165299;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165300;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165301;
        public static final int common_google_signin_btn_icon_disabled = 2131165302;
        public static final int common_google_signin_btn_icon_light = 2131165303;
        public static final int common_google_signin_btn_icon_light_focused = 2131165304;
        public static final int common_google_signin_btn_icon_light_normal = 2131165305;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165306;
        public static final int common_google_signin_btn_text_dark = 2131165307;
        public static final int common_google_signin_btn_text_dark_focused = 2131165308;
        public static final int common_google_signin_btn_text_dark_normal = 2131165309;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165310;
        public static final int common_google_signin_btn_text_disabled = 2131165311;
        public static final int common_google_signin_btn_text_light = 2131165312;
        public static final int common_google_signin_btn_text_light_focused = 2131165313;
        public static final int common_google_signin_btn_text_light_normal = 2131165314;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165315;
        public static final int googleg_disabled_color_18 = 2131165357;
        public static final int googleg_standard_color_18 = 2131165358;
        public static final int notification_action_background = 2131165387;
        public static final int notification_bg = 2131165388;
        public static final int notification_bg_low = 2131165389;
        public static final int notification_bg_low_normal = 2131165390;
        public static final int notification_bg_low_pressed = 2131165391;
        public static final int notification_bg_normal = 2131165392;
        public static final int notification_bg_normal_pressed = 2131165393;
        public static final int notification_icon_background = 2131165394;
        public static final int notification_template_icon_bg = 2131165395;
        public static final int notification_template_icon_low_bg = 2131165396;
        public static final int notification_tile_bg = 2131165397;
        public static final int notify_panel_notification_icon_bg = 2131165398;
    }

    public static final class id {
        private id() {}
        public static final int action0 = 2131296295;
        public static final int action_container = 2131296303;
        public static final int action_divider = 2131296305;
        public static final int action_image = 2131296306;
        public static final int action_text = 2131296312;
        public static final int actions = 2131296313;
        public static final int adjust_height = 2131296321;
        public static final int adjust_width = 2131296322;
        public static final int async = 2131296328;
        public static final int auto = 2131296329;
        public static final int blocking = 2131296333;
        public static final int cancel_action = 2131296347;
        public static final int chronometer = 2131296357;
        public static final int dark = 2131296376;
        public static final int end_padder = 2131296385;
        public static final int forever = 2131296420;
        public static final int icon = 2131296433;
        public static final int icon_group = 2131296434;
        public static final int icon_only = 2131296435;
        public static final int info = 2131296438;
        public static final int italic = 2131296440;
        public static final int light = 2131296444;
        public static final int line1 = 2131296445;
        public static final int line3 = 2131296446;
        public static final int media_actions = 2131296451;
        public static final int none = 2131296462;
        public static final int normal = 2131296463;
        public static final int notification_background = 2131296464;
        public static final int notification_main_column = 2131296465;
        public static final int notification_main_column_container = 2131296466;
        public static final int right_icon = 2131296485;
        public static final int right_side = 2131296486;
        public static final int standard = 2131296514;
        public static final int status_bar_latest_event_content = 2131296516;
        public static final int text = 2131296532;
        public static final int text2 = 2131296533;
        public static final int time = 2131296538;
        public static final int title = 2131296588;
        public static final int wide = 2131296643;
    }

    public static final class integer {
        private integer() {}
        public static final int cancel_button_image_alpha = 2131361794;
        public static final int google_play_services_version = 2131361798;
        public static final int status_bar_notification_info_maxnum = 2131361799;
    }

    public static final class layout {
        private layout() {}
        public static final int notification_action = 2131492913;
        public static final int notification_action_tombstone = 2131492914;
        public static final int notification_media_action = 2131492915;
        public static final int notification_media_cancel_action = 2131492916;
        public static final int notification_template_big_media = 2131492917;
        public static final int notification_template_big_media_custom = 2131492918;
        public static final int notification_template_big_media_narrow = 2131492919;
        public static final int notification_template_big_media_narrow_custom = 2131492920;
        public static final int notification_template_custom_big = 2131492921;
        public static final int notification_template_icon_group = 2131492922;
        public static final int notification_template_lines_media = 2131492923;
        public static final int notification_template_media = 2131492924;
        public static final int notification_template_media_custom = 2131492925;
        public static final int notification_template_part_chronometer = 2131492926;
        public static final int notification_template_part_time = 2131492927;
    }

    public static final class string {
        private string() {}
        public static final int common_google_play_services_enable_button = 2131689538;
        public static final int common_google_play_services_enable_text = 2131689539;
        public static final int common_google_play_services_enable_title = 2131689540;
        public static final int common_google_play_services_install_button = 2131689541;
        public static final int common_google_play_services_install_text = 2131689542;
        public static final int common_google_play_services_install_title = 2131689543;
        public static final int common_google_play_services_notification_channel_name = 2131689544;
        public static final int common_google_play_services_notification_ticker = 2131689545;
        public static final int common_google_play_services_unknown_issue = 2131689546;
        public static final int common_google_play_services_unsupported_text = 2131689547;
        public static final int common_google_play_services_update_button = 2131689548;
        public static final int common_google_play_services_update_text = 2131689549;
        public static final int common_google_play_services_update_title = 2131689550;
        public static final int common_google_play_services_updating_text = 2131689551;
        public static final int common_google_play_services_wear_update_text = 2131689552;
        public static final int common_open_on_phone = 2131689553;
        public static final int common_signin_button_text = 2131689554;
        public static final int common_signin_button_text_long = 2131689555;
        public static final int status_bar_notification_info_overflow = 2131689634;
    }

    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 2131755280;
        public static final int TextAppearance_Compat_Notification_Info = 2131755281;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755282;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755283;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755284;
        public static final int TextAppearance_Compat_Notification_Media = 2131755285;
        public static final int TextAppearance_Compat_Notification_Time = 2131755286;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755287;
        public static final int TextAppearance_Compat_Notification_Title = 2131755288;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755289;
        public static final int Widget_Compat_NotificationActionContainer = 2131755408;
        public static final int Widget_Compat_NotificationActionText = 2131755409;
    }

    public static final class styleable {
        private styleable() {}
        public static final int[] FontFamily = {2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903217};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903210, 2130903218, 2130903219, 2130903220, 2130903391};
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
        public static final int[] LoadingImageView = {2130903127, 2130903233, 2130903234};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130903113, 2130903142, 2130903305};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
