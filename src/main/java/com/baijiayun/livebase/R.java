package com.baijiayun.livebase;

public final class R {
    private R() {}

    public static final class anim {

        public static int live_dialog_enter = 2130772021;

        public static int live_dialog_exit = 2130772022;

        public static int live_dialog_scale_in = 2130772023;

        public static int live_dialog_scale_out = 2130772024;

        public static int live_dialog_send_msg_enter = 2130772025;

        public static int live_dialog_send_msg_exit = 2130772026;

        private anim() {}

    }

    public static final class attr {

        public static int base_theme_blackboard_color = 2130968664;

        public static int base_theme_bottom_menu_text_color = 2130968665;

        public static int base_theme_brand_container_color = 2130968666;

        public static int base_theme_dialog_negative_bg_color = 2130968667;

        public static int base_theme_dialog_negative_text_color = 2130968668;

        public static int base_theme_dialog_positive_text_color = 2130968669;

        public static int base_theme_live_product_color = 2130968670;

        public static int base_theme_room_bg_color = 2130968671;

        public static int base_theme_window_assistant_text_color = 2130968672;

        public static int base_theme_window_bg_color = 2130968673;

        public static int base_theme_window_main_text_color = 2130968674;

        public static int bjlive_bgType = 2130968686;

        public static int bjlive_stateTextColor = 2130968687;

        public static int bjlive_stateType = 2130968688;

        public static int bjlive_unStateTextColor = 2130968689;

        public static int circle_background = 2130968768;

        private attr() {}

    }

    public static final class color {

        public static int base_bg_stroke = 2131099681;

        public static int base_bg_stroke_10 = 2131099682;

        public static int base_black = 2131099683;

        public static int base_divider_line_other = 2131099684;

        public static int base_icon_color = 2131099685;

        public static int base_live_warning_color = 2131099686;

        public static int base_theme_blackboard_color_dark = 2131099687;

        public static int base_theme_blackboard_color_light = 2131099688;

        public static int base_theme_bottom_menu_text_color_light = 2131099689;

        public static int base_theme_dialog_negative_bg_color_dark = 2131099690;

        public static int base_theme_dialog_negative_bg_color_light = 2131099691;

        public static int base_theme_dialog_negative_text_color_dark = 2131099692;

        public static int base_theme_dialog_negative_text_color_light = 2131099693;

        public static int base_theme_live_main_90_dark = 2131099694;

        public static int base_theme_live_main_90_light = 2131099695;

        public static int base_theme_live_product = 2131099696;

        public static int base_theme_positive_text_color_light = 2131099697;

        public static int base_theme_room_bg_color_dark = 2131099698;

        public static int base_theme_room_bg_color_light = 2131099699;

        public static int base_theme_window_assistant_text_color_dark = 2131099700;

        public static int base_theme_window_assistant_text_color_light = 2131099701;

        public static int base_theme_window_bg_color_dark = 2131099702;

        public static int base_theme_window_bg_color_light = 2131099703;

        public static int base_theme_window_main_text_color_dark = 2131099704;

        public static int base_theme_window_main_text_color_light = 2131099705;

        public static int base_transparent = 2131099706;

        public static int base_warning_color = 2131099707;

        public static int base_warning_color_80 = 2131099708;

        public static int base_white = 2131099709;

        public static int bjysc_bg_stroke = 2131099718;

        public static int bjysc_bg_stroke_10 = 2131099719;

        private color() {}

    }

    public static final class dimen {

        public static int bjy_base_common_bg_radius = 2131165270;

        public static int bjy_base_common_bigger_bg_radius = 2131165271;

        public static int bjy_base_common_dialog_btn_height = 2131165272;

        public static int bjy_base_common_dialog_btn_width = 2131165273;

        public static int bjy_base_common_dialog_container_height = 2131165274;

        public static int bjy_base_common_dialog_container_width = 2131165275;

        public static int bjy_base_live_dialog_btn_margin_hor = 2131165276;

        public static int bjy_base_live_dialog_btn_margin_hor_x2 = 2131165277;

        public static int bjy_base_live_dialog_main_display_height = 2131165278;

        public static int bjy_base_live_dialog_main_display_icon_size = 2131165279;

        public static int bjy_base_live_dialog_main_display_margin_hor = 2131165280;

        public static int bjy_base_live_dialog_main_display_margin_ver = 2131165281;

        public static int bjy_base_live_dialog_margin_icon2main_text = 2131165282;

        public static int bjy_base_live_room_dialog_margin = 2131165283;

        private dimen() {}

    }

    public static final class drawable {

        public static int base_ic_pip_placeholder = 2131230819;

        public static int base_ic_screen_share = 2131230820;

        public static int base_ic_window_close = 2131230821;

        public static int base_live_dialog_bg_positive_red = 2131230822;

        public static int base_live_dialog_bg_study_report = 2131230823;

        public static int bjy_base_bg_common_radius_12 = 2131230849;

        public static int bjy_base_bg_custom_dialog = 2131230850;

        public static int bjy_base_ic_launcher = 2131230851;

        public static int bjy_base_ic_pause_big = 2131230852;

        public static int bjy_base_ic_wechat = 2131230853;

        public static int bjy_base_pb_layer_webview = 2131230854;

        public static int bjy_group_ic_chat_image_to_courseware = 2131230855;

        public static int icon_chat_image_to_courseware_forbid = 2131231041;

        public static int icon_chat_image_to_courseware_normal = 2131231042;

        public static int selector_dialog_radius_6dp = 2131231113;

        private drawable() {}

    }

    public static final class id {

        public static int base_webview = 2131296384;

        public static int bg_enable = 2131296390;

        public static int bg_select = 2131296391;

        public static int bjysc_base_dialog_button_container = 2131296401;

        public static int bjysc_base_dialog_icon = 2131296402;

        public static int bjysc_base_dialog_main_display = 2131296403;

        public static int bjysc_base_dialog_main_display_container = 2131296404;

        public static int bjysc_base_dialog_negative = 2131296405;

        public static int bjysc_base_dialog_positive_blue = 2131296406;

        public static int bjysc_base_dialog_positive_red = 2131296407;

        public static int bjysc_base_dialog_show_study_report = 2131296408;

        public static int bjysc_base_dialog_subtitle = 2131296409;

        public static int bjysc_common_dialog_root_container = 2131296410;

        public static int chat_preview_viewpager = 2131296447;

        public static int checkbox = 2131296452;

        public static int container = 2131296475;

        public static int content_container = 2131296479;

        public static int content_tv = 2131296480;

        public static int dialog_base_content = 2131296579;

        public static int dialog_base_edit = 2131296580;

        public static int dialog_base_title = 2131296581;

        public static int dialog_base_title_container = 2131296582;

        public static int dialog_close = 2131296585;

        public static int dialog_save_pic = 2131296590;

        public static int dialog_save_pic_cancel = 2131296591;

        public static int enable = 2131296614;

        public static int fragment_emoji_container_viewpager = 2131296651;

        public static int item_emoji_iv = 2131296710;

        public static int item_photo_view = 2131296718;

        public static int iv = 2131296721;

        public static int iv_close = 2131296724;

        public static int logo_iv = 2131296758;

        public static int lp_dialog_big_picture_img = 2131296760;

        public static int lp_dialog_big_picture_loading_label = 2131296761;

        public static int navigate_tv = 2131296842;

        public static int negative = 2131296844;

        public static int pb_web_view_quiz = 2131296886;

        public static int picture_to_courseware_btn = 2131296890;

        public static int picture_view_page = 2131296891;

        public static int positive = 2131296902;

        public static int positive_tv = 2131296903;

        public static int press = 2131296906;

        public static int rlContainer = 2131296933;

        public static int rl_title_container = 2131296935;

        public static int select = 2131296963;

        public static int title_tv = 2131297084;

        public static int tv = 2131297098;

        public static int tvMainText = 2131297099;

        public static int tvNegative = 2131297101;

        public static int tvPositive = 2131297102;

        public static int tv_page = 2131297113;

        public static int tv_title = 2131297119;

        private id() {}

    }

    public static final class integer {

        public static int live_dialog_anim_duration = 2131361801;

        private integer() {}

    }

    public static final class layout {

        public static int bjy_base_fragment_webpage = 2131492897;

        public static int bjy_base_pip_placeholder = 2131492898;

        public static int bjy_dialog_chat_save_pic = 2131492900;

        public static int bjy_pb_fragment_emoji = 2131492934;

        public static int bjy_pb_item_emoji = 2131492945;

        public static int bjysc_dialog_note = 2131492973;

        public static int dialog_custom_user = 2131493029;

        public static int item_chat_image_preview = 2131493040;

        public static int item_picture_watcher = 2131493044;

        public static int layout_chat_image_preview = 2131493046;

        public static int layout_picture_watcher = 2131493048;

        public static int uibase_base_dialog_layout = 2131493129;

        public static int uibase_dialog_base = 2131493130;

        private layout() {}

    }

    public static final class string {

        public static int base_edit = 2131755041;

        public static int base_live_cancel = 2131755042;

        public static int base_live_confirm = 2131755043;

        public static int bjy_base_cloud_class = 2131755051;

        public static int bjy_base_default_content = 2131755052;

        public static int bjy_base_end_class_check_study_report = 2131755053;

        public static int bjy_base_navigate_text = 2131755054;

        public static int bjy_base_pic_save_to_gallery = 2131755055;

        public static int bjy_base_pip_tip = 2131755056;

        public static int bjy_base_positive_text = 2131755057;

        public static int bjy_base_screen_sharing = 2131755058;

        public static int bjy_base_screenshot = 2131755059;

        public static int bjy_base_screenshot_save_to_gallery = 2131755060;

        public static int bjy_base_screenshot_save_to_gallery_error = 2131755061;

        public static int bjy_base_title_tips = 2131755062;

        public static int live_exit_hint_title = 2131755437;

        public static int live_image_loading = 2131755438;

        public static int live_image_loading_fail = 2131755439;

        public static int live_image_save = 2131755440;

        public static int live_no_write_permission = 2131755443;

        public static int live_quiz_close = 2131755444;

        public static int live_quiz_dialog_cancel = 2131755445;

        public static int live_quiz_dialog_confirm = 2131755446;

        public static int live_quiz_dialog_tip = 2131755447;

        private string() {}

    }

    public static final class style {

        public static int BJYBaseButton = 2131820555;

        public static int BJYBaseLiveTheme = 2131820556;

        public static int BJYBaseLiveThemeDark = 2131820557;

        public static int BJYBaseUIDialogFragmentStyle = 2131820558;

        public static int BJYGroupScannerCheckBoxStyle = 2131820559;

        public static int BJYLiveBaseSendMsgDialogAnim = 2131820560;

        public static int BJYViewBigPicAnim = 2131820562;

        public static int DialogTheme = 2131820792;

        public static int LiveBaseDialogAnim = 2131820798;

        private style() {}

    }

    public static final class styleable {

        public static int BJYBaseThemeConfigs_base_theme_blackboard_color = 0;

        public static int BJYBaseThemeConfigs_base_theme_bottom_menu_text_color = 1;

        public static int BJYBaseThemeConfigs_base_theme_brand_container_color = 2;

        public static int BJYBaseThemeConfigs_base_theme_dialog_negative_bg_color = 3;

        public static int BJYBaseThemeConfigs_base_theme_dialog_negative_text_color = 4;

        public static int BJYBaseThemeConfigs_base_theme_dialog_positive_text_color = 5;

        public static int BJYBaseThemeConfigs_base_theme_live_product_color = 6;

        public static int BJYBaseThemeConfigs_base_theme_room_bg_color = 7;

        public static int BJYBaseThemeConfigs_base_theme_window_assistant_text_color = 8;

        public static int BJYBaseThemeConfigs_base_theme_window_bg_color = 9;

        public static int BJYBaseThemeConfigs_base_theme_window_main_text_color = 10;

        public static int BJYStateTextView_bjlive_bgType = 0;

        public static int BJYStateTextView_bjlive_stateTextColor = 1;

        public static int BJYStateTextView_bjlive_stateType = 2;

        public static int BJYStateTextView_bjlive_unStateTextColor = 3;

        public static int RoundImageView_circle_background = 0;

        public static int[] BJYBaseThemeConfigs = {
                        2130968664, 2130968665, 2130968666, 2130968667, 2130968668, 2130968669, 2130968670, 2130968671,
                        2130968672, 2130968673, 2130968674};

        public static int[] BJYStateTextView = {2130968686, 2130968687, 2130968688, 2130968689};

        public static int[] RoundImageView = {2130968768};

        private styleable() {}

    }

}
