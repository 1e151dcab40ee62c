package com.norvarel.cydarex.timercore;

public final class R {
  private R() {
    //no instance
  }

  public static final class ResId {

    public static final int BaseQuickAdapter_databinding_support = 2131296257;

    public static final int BaseQuickAdapter_dragging_support = 2131296258;

    public static final int BaseQuickAdapter_swiping_support = 2131296259;

    public static final int BaseQuickAdapter_viewholder_support = 2131296260;

    public static final int FixedBehind = 2131296265;

    public static final int FixedFront = 2131296266;

    public static final int LB_to_RT = 2131296268;

    public static final int LT_to_RB = 2131296273;

    public static final int MatchLayout = 2131296275;

    public static final int Scale = 2131296284;

    public static final int Translate = 2131296287;

    public static final int all = 2131296326;

    public static final int bg_loading = 2131296412;

    public static final int chains = 2131296493;

    public static final int complete_view = 2131296517;

    public static final int dcr_img_close = 2131296546;

    public static final int dcr_img_title = 2131296547;

    public static final int dcr_lin_content = 2131296548;

    public static final int dcr_text_desc = 2131296549;

    public static final int dcr_text_title = 2131296550;

    public static final int dcr_view_btn_top_diving = 2131296551;

    public static final int dialognn_img_bg = 2131296568;

    public static final int dialognn_text_content = 2131296569;

    public static final int du_btn_cancel = 2131296589;

    public static final int du_btn_confirm = 2131296590;

    public static final int du_view_btn_diving = 2131296591;

    public static final int empty_text = 2131296615;

    public static final int energy_view = 2131296618;

    public static final int error_text = 2131296622;

    public static final int fl_state = 2131296657;

    public static final int fragment_base_tip = 2131296679;

    public static final int glide_tag_id = 2131296704;

    public static final int img_floating_btn = 2131296774;

    public static final int img_refresh_icon = 2131296780;

    public static final int img_refresh_light = 2131296781;

    public static final int layout_timer = 2131297268;

    public static final int left_to_right = 2131297273;

    public static final int load_more_load_end_view = 2131297364;

    public static final int load_more_load_fail_view = 2131297365;

    public static final int load_more_loading_view = 2131297366;

    public static final int loading_head_view = 2131297367;

    public static final int loading_progress = 2131297368;

    public static final int loading_text = 2131297369;

    public static final int loading_view = 2131297370;

    public static final int loadmore_load_fail_icon = 2131297371;

    public static final int loadmore_load_finish_layout = 2131297372;

    public static final int loadmore_load_status_text = 2131297373;

    public static final int loadmore_loading_layout = 2131297374;

    public static final int loadmore_loading_text = 2131297375;

    public static final int loadmore_progress = 2131297376;

    public static final int lottie_layer_name = 2131297381;

    public static final int none = 2131297429;

    public static final int packed = 2131297439;

    public static final int parent = 2131297441;

    public static final int progress_bar = 2131297479;

    public static final int progress_text = 2131297482;

    public static final int recycler_view = 2131297569;

    public static final int refresh_text = 2131297572;

    public static final int relative_bg_view = 2131297573;

    public static final int restart = 2131297577;

    public static final int reverse = 2131297578;

    public static final int rl_popup = 2131297614;

    public static final int round_progress_time = 2131297632;

    public static final int rv_popup = 2131297640;

    public static final int spread = 2131297704;

    public static final int spread_inside = 2131297705;

    public static final int text_redbag = 2131297790;

    public static final int tips_layout = 2131297808;

    public static final int toast_text = 2131297820;

    public static final int top_to_bottom = 2131297827;

    public static final int tv_award = 2131298062;

    public static final int tv_dialog_read_time_moeny = 2131298099;

    public static final int tv_floating_red_packed_count_time = 2131298115;

    public static final int tv_popup = 2131298168;

    public static final int tv_prompt = 2131298176;

    public static final int vcoin_content = 2131298261;

    public static final int vcoin_img = 2131298262;

    public static final int vs_state = 2131298334;

    public static final int vslideview_lin_dots = 2131298337;

    public static final int vslideview_viewpager = 2131298338;

    public static final int vtoast_content = 2131298339;

    public static final int vtoast_img = 2131298340;

    public static final int wrap = 2131298349;
  }

  public static final class ResLayout {

    public static final int adv_layout_advanced_recyclerview = 2131492943;

    public static final int adv_layout_advanced_recyclerview_opt = 2131492944;

    public static final int adv_layout_empty = 2131492945;

    public static final int adv_layout_error = 2131492946;

    public static final int adv_layout_progress = 2131492947;

    public static final int adv_view_load_more = 2131492948;

    public static final int common_timer_view = 2131492959;

    public static final int dialog_confirm_result = 2131493003;

    public static final int dialog_net_notice = 2131493007;

    public static final int dialog_read_timer_award = 2131493018;

    public static final int fragment_base = 2131493033;

    public static final int head_view_two = 2131493049;

    public static final int head_view_two_level_loading = 2131493050;

    public static final int item_popup_list = 2131493112;

    public static final int new_red_bag = 2131493223;

    public static final int popup_list = 2131493244;

    public static final int quick_view_load_more = 2131493290;

    public static final int timer_time_rewards_anim = 2131493311;

    public static final int timer_toast_container = 2131493312;

    public static final int timer_toast_text = 2131493313;

    public static final int view_coin = 2131493437;

    public static final int view_floating_btn = 2131493448;

    public static final int view_head_refresh = 2131493451;

    public static final int view_slide_view = 2131493475;

    public static final int view_state = 2131493476;

    public static final int view_toast = 2131493480;
  }

  public static final class ResColor {
    public static final int banner_tips_button = 2131099698;

    public static final int black = 2131099704;

    public static final int black_50 = 2131099716;

    public static final int black_70 = 2131099720;

    public static final int black_80 = 2131099722;

    public static final int color_B3FF8C17 = 2131099808;

    public static final int color_FFFF4831 = 2131099840;

    public static final int color_FFFF8C17 = 2131099842;

    public static final int color_image_load_error = 2131099894;

    public static final int color_image_loading = 2131099895;

    public static final int dark_green = 2131099921;

    public static final int dialog_desc_color = 2131099936;

    public static final int gray = 2131099967;

    public static final int gray_63 = 2131099968;

    public static final int gray_999999 = 2131099976;

    public static final int gray_9b = 2131099978;

    public static final int gray_a1 = 2131099986;

    public static final int gray_a3a3a3 = 2131099987;

    public static final int gray_a9 = 2131099988;

    public static final int gray_b1 = 2131099990;

    public static final int gray_d2 = 2131099995;

    public static final int gray_d5 = 2131099996;

    public static final int gray_dadada = 2131099997;

    public static final int gray_f2 = 2131100001;

    public static final int gray_f7 = 2131100003;

    public static final int gray_fa = 2131100004;

    public static final int gray_stroke = 2131100009;

    public static final int green_main = 2131100017;

    public static final int green_main_35AF5D = 2131100018;

    public static final int green_main_35AF5D_30 = 2131100019;

    public static final int load_more_text_color = 2131100069;

    public static final int red_FFFE633A = 2131100202;

    public static final int red_dark = 2131100205;

    public static final int red_light = 2131100208;

    public static final int red_packed_load_bar = 2131100209;

    public static final int red_packed_load_rim = 2131100210;

    public static final int red_packed_load_text = 2131100211;

    public static final int red_packed_load_text_background = 2131100212;

    public static final int red_time_reward = 2131100219;

    public static final int reward_bg_gradient_end = 2131100235;

    public static final int reward_bg_gradient_start = 2131100236;

    public static final int textGray = 2131100298;

    public static final int textNormal = 2131100299;

    public static final int timer_line_color = 2131100309;

    public static final int trans = 2131100313;

    public static final int two_level_refresh_text_end = 2131100375;

    public static final int two_level_refresh_text_start = 2131100376;

    public static final int video_ad_guide_text = 2131100388;

    public static final int white = 2131100392;

    public static final int yellow = 2131100398;

    public static final int yellow_coin = 2131100419;

    public static final int yellow_ffda13 = 2131100428;

    public static final int yellow_light = 2131100432;
  }
}
