package com.alvoria;

public final class R {
	public static final class anim {
		public static final int image_rotate = 0x7f05001c;
	}

	public static final class color {
		public static final int Top_title = 0x7f0d0000;
		public static final int accent_1 = 0x7f0d0005;
		public static final int all_track_color = 0x7f0d0009;
		public static final int background = 0x7f0d000a;
		public static final int background_1 = 0x7f0d000b;
		public static final int background_bg = 0x7f0d000c;
		public static final int background_color = 0x7f0d000d;
		public static final int balance_pay = 0x7f0d0017;
		public static final int bg_color = 0x7f0d0018;
		public static final int black = 0x7f0d001b;
		public static final int black_10 = 0x7f0d001d;
		public static final int black_95 = 0x7f0d001e;
		public static final int black_deep = 0x7f0d001f;
		public static final int blank_bg = 0x7f0d0020;
		public static final int block_column_1 = 0x7f0d0021;
		public static final int block_column_2 = 0x7f0d0022;
		public static final int block_column_3 = 0x7f0d0023;
		public static final int blue_for_top = 0x7f0d0024;
		public static final int body_text_1 = 0x7f0d0025;
		public static final int body_text_1_inverse = 0x7f0d0026;
		public static final int body_text_2 = 0x7f0d0027;
		public static final int body_text_2_inverse = 0x7f0d0028;
		public static final int body_text_disabled = 0x7f0d0029;
		public static final int bottom_bar_normal_bg = 0x7f0d002a;
		public static final int bottom_text_color_normal = 0x7f0d002b;
		public static final int btn_blue_normal = 0x7f0d0032;
		public static final int btn_blue_pressed = 0x7f0d0033;
		public static final int btn_gray_normal = 0x7f0d0034;
		public static final int btn_gray_pressed = 0x7f0d0035;
		public static final int btn_gray_pressed_status = 0x7f0d0036;
		public static final int btn_green_noraml = 0x7f0d0037;
		public static final int btn_green_pressed = 0x7f0d0038;
		public static final int btn_login_normal = 0x7f0d0039;
		public static final int btn_login_pressed = 0x7f0d003a;
		public static final int btn_logout_normal = 0x7f0d003b;
		public static final int btn_logout_pressed = 0x7f0d003c;
		public static final int btn_normal = 0x7f0d003d;
		public static final int btn_pressed = 0x7f0d003e;
		public static final int btn_pressed_green_solid = 0x7f0d003f;
		public static final int btn_register_normal = 0x7f0d0040;
		public static final int btn_register_pressed = 0x7f0d0041;
		public static final int btn_white_normal = 0x7f0d0042;
		public static final int btn_white_pressed = 0x7f0d0043;
		public static final int check_bg = 0x7f0d0049;
		public static final int common_bg = 0x7f0d0051;
		public static final int common_black = 0x7f0d0052;
		public static final int common_bottom_bar_normal_bg = 0x7f0d0053;
		public static final int common_bottom_bar_selected_bg = 0x7f0d0054;
		public static final int common_botton_bar_blue = 0x7f0d0055;
		public static final int common_gray = 0x7f0d0056;
		public static final int common_red = 0x7f0d005b;
		public static final int common_top_bar_blue = 0x7f0d0065;
		public static final int common_ui_background = 0x7f0d0066;
		public static final int dark_red = 0x7f0d0067;
		public static final int default_circle_indicator_fill_color = 0x7f0d0068;
		public static final int default_circle_indicator_page_color = 0x7f0d0069;
		public static final int default_circle_indicator_stroke_color = 0x7f0d006a;
		public static final int default_line_indicator_selected_color = 0x7f0d006c;
		public static final int default_line_indicator_unselected_color = 0x7f0d006d;
		public static final int default_title_indicator_footer_color = 0x7f0d006e;
		public static final int default_title_indicator_selected_color = 0x7f0d006f;
		public static final int default_title_indicator_text_color = 0x7f0d0070;
		public static final int default_underline_indicator_selected_color = 0x7f0d0071;
		public static final int divider_list = 0x7f0d0083;
		public static final int down = 0x7f0d0084;
		public static final int error_item_color = 0x7f0d0088;
		public static final int female_color = 0x7f0d008a;
		public static final int full_transparent = 0x7f0d0091;
		public static final int gold = 0x7f0d0093;
		public static final int gray = 0x7f0d0094;
		public static final int gray_for_transparent = 0x7f0d009f;
		public static final int gray_normal = 0x7f0d00a0;
		public static final int gray_pressed = 0x7f0d00a1;
		public static final int gray_white = 0x7f0d00a2;
		public static final int grid_state_focused = 0x7f0d00a3;
		public static final int grid_state_pressed = 0x7f0d00a4;
		public static final int half_transparent = 0x7f0d00a5;
		public static final int holo_green_dark = 0x7f0d00aa;
		public static final int hyperlink = 0x7f0d00ab;
		public static final int item_bg = 0x7f0d00af;
		public static final int item_gray = 0x7f0d00b0;
		public static final int lanse = 0x7f0d00b1;
		public static final int line = 0x7f0d00b3;
		public static final int line_color = 0x7f0d00b4;
		public static final int login_text = 0x7f0d00b8;
		public static final int login_with_other_plat_text_color = 0x7f0d00bb;
		public static final int logo_text_color = 0x7f0d00bc;
		public static final int man_color = 0x7f0d00be;
		public static final int media_player_progressbar_background = 0x7f0d00cb;
		public static final int media_player_progressbar_foreground = 0x7f0d00cc;
		public static final int media_player_view_circle_foreground = 0x7f0d00cd;
		public static final int more_item_text = 0x7f0d00ce;
		public static final int my_top_bg = 0x7f0d00d0;
		public static final int my_top_bg_boy = 0x7f0d00d1;
		public static final int noPressed = 0x7f0d00d3;
		public static final int notice_dialog_bg = 0x7f0d00d4;
		public static final int orange = 0x7f0d00d5;
		public static final int orange_color = 0x7f0d00d7;
		public static final int page_back = 0x7f0d00d9;
		public static final int pressed = 0x7f0d00dc;
		public static final int profile_font_level_color = 0x7f0d00e7;
		public static final int profile_region_btn_bg = 0x7f0d00e8;
		public static final int ptr_header_text_color_gray = 0x7f0d00ea;
		public static final int red = 0x7f0d00f3;
		public static final int setting_item_border_color = 0x7f0d0101;
		public static final int setting_item_normal_bg = 0x7f0d0102;
		public static final int setting_item_pressed_bg = 0x7f0d0103;
		public static final int shape_line = 0x7f0d0105;
		public static final int text_1 = 0x7f0d010e;
		public static final int text_2 = 0x7f0d010f;
		public static final int text_3 = 0x7f0d0110;
		public static final int text_color_orange = 0x7f0d0115;
		public static final int text_gray = 0x7f0d0116;
		public static final int textcolor = 0x7f0d0118;
		public static final int title_color = 0x7f0d0119;
		public static final int top_bar_normal_bg = 0x7f0d011a;
		public static final int top_bg = 0x7f0d011b;
		public static final int trade_text_green = 0x7f0d011c;
		public static final int trade_text_red = 0x7f0d011d;
		public static final int transparent = 0x7f0d011f;
		public static final int tv_black = 0x7f0d0120;
		public static final int tv_gray = 0x7f0d0121;
		public static final int tv_red = 0x7f0d0122;
		public static final int tv_text = 0x7f0d0123;
		public static final int tv_text_litter = 0x7f0d0124;
		public static final int tv_tint_black = 0x7f0d0125;
		public static final int tv_violet = 0x7f0d0126;
		public static final int tv_white = 0x7f0d0127;
		public static final int up = 0x7f0d0128;
		public static final int userlist_gray = 0x7f0d012a;
		public static final int v5_border_color = 0x7f0d012b;
		public static final int v5_content_background_color = 0x7f0d012c;
		public static final int v5_font_level_1_color = 0x7f0d012d;
		public static final int v5_font_level_2_color = 0x7f0d012e;
		public static final int v5_list_divider_color = 0x7f0d012f;
		public static final int v5_list_item_normal_background_color = 0x7f0d0130;
		public static final int v5_list_item_pressed_background_color = 0x7f0d0131;
		public static final int v5_theme_color = 0x7f0d0132;
		public static final int v5_theme_pressed_color = 0x7f0d0133;
		public static final int v5_ui_background_color = 0x7f0d0134;
		public static final int voip_interface_text_color = 0x7f0d0136;
		public static final int vpi__background_holo_dark = 0x7f0d0138;
		public static final int vpi__background_holo_light = 0x7f0d0139;
		public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f0d013a;
		public static final int vpi__bright_foreground_disabled_holo_light = 0x7f0d013b;
		public static final int vpi__bright_foreground_holo_dark = 0x7f0d013c;
		public static final int vpi__bright_foreground_holo_light = 0x7f0d013d;
		public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f0d013e;
		public static final int vpi__bright_foreground_inverse_holo_light = 0x7f0d013f;
		public static final int whats_on_separator = 0x7f0d0141;
		public static final int white = 0x7f0d0147;
		public static final int white1 = 0x7f0d0148;
		public static final int white2 = 0x7f0d0149;
		public static final int zi_se_qian = 0x7f0d014c;
		public static final int zi_se_shen = 0x7f0d014d;
		public static final int zise = 0x7f0d014e;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f09001c;
		public static final int footer = 0x7f090071;
		public static final int header = 0x7f090074;
	}

	public static final class drawable {
		public static final int arrow_down = 0x7f020059;
		public static final int arrow_up = 0x7f02005a;
		public static final int dialog = 0x7f020099;
		public static final int dialog_0 = 0x7f02009a;
		public static final int dialog_1 = 0x7f02009b;
		public static final int ic_action_about = 0x7f0200bd;
		public static final int ic_action_discard = 0x7f0200be;
		public static final int ic_action_favorite = 0x7f0200bf;
		public static final int ic_action_good = 0x7f0200c0;
		public static final int ic_action_important = 0x7f0200c1;
		public static final int ic_action_share = 0x7f0200c2;
		public static final int ic_delete = 0x7f0200c5;
		public static final int ic_launcher = 0x7f0200c6;
		public static final int logo_0 = 0x7f0200cf;
		public static final int logo_1 = 0x7f0200d0;
	}

	public static final class id {
		public static final int content_layout = 0x7f0e0525;
		public static final int content_list = 0x7f0e0523;
		public static final int footer_arrow = 0x7f0e051c;
		public static final int footer_hint_text = 0x7f0e051b;
		public static final int footer_layout = 0x7f0e0526;
		public static final int footer_progressbar = 0x7f0e051a;
		public static final int header_arrow = 0x7f0e0522;
		public static final int header_content = 0x7f0e051d;
		public static final int header_hint_text = 0x7f0e051f;
		public static final int header_hint_time = 0x7f0e0521;
		public static final int header_layout = 0x7f0e0524;
		public static final int header_progressbar = 0x7f0e0520;
		public static final int header_text_layout = 0x7f0e051e;
		public static final int iv_icon = 0x7f0e0354;
		public static final int listView = 0x7f0e014a;
		public static final int rela_footer = 0x7f0e00f9;
		public static final int tv_name = 0x7f0e020c;
	}

	public static final class layout {
		public static final int activity_list = 0x7f04003b;
		public static final int item_list_app = 0x7f0400fa;
		public static final int vw_footer = 0x7f04019f;
		public static final int vw_header = 0x7f0401a0;
		public static final int vw_scroll_view_content = 0x7f0401a1;
		public static final int vw_xscrollview_layout = 0x7f0401a2;
	}

	public static final class string {
		public static final int footer_hint_load_normal = 0x7f070180;
		public static final int footer_hint_load_ready = 0x7f070181;
		public static final int footer_hint_no_more = 0x7f070182;
		public static final int header_hint_refresh_loading = 0x7f0701a7;
		public static final int header_hint_refresh_normal = 0x7f0701a8;
		public static final int header_hint_refresh_ready = 0x7f0701a9;
		public static final int header_hint_refresh_time = 0x7f0701aa;
		public static final int hello_world = 0x7f0701ab;
		public static final int xlistview_footer_hint_normal = 0x7f07040a;
		public static final int xlistview_footer_hint_ready = 0x7f07040b;
		public static final int xlistview_header_hint_loading = 0x7f07040c;
		public static final int xlistview_header_hint_normal = 0x7f07040d;
		public static final int xlistview_header_hint_ready = 0x7f07040e;
		public static final int xlistview_header_last_time = 0x7f07040f;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f0a000c;
		public static final int AppTheme = 0x7f0a0038;
	}
}
