package com.bm001.arena.support.choose;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int share_desc_bg = 0x7f060192;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int hsv_height = 0x7f0700c3;
        public static int hsv_width = 0x7f0700c4;
        public static int hue_alpha_width = 0x7f0700c5;
        public static int hue_width = 0x7f0700c6;
        public static int show_height = 0x7f0701c6;
        public static int show_width = 0x7f0701c7;
        public static int space = 0x7f0701ca;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int box_input_bg = 0x7f0800b6;
        public static int cursor_tag = 0x7f0800d9;
        public static int hue_list = 0x7f080199;
        public static int img_plate_cursor = 0x7f0801ac;
        public static int new_flag_bg_icon_3x = 0x7f080201;
        public static int pickerview_input_bg = 0x7f080222;
        public static int share_btn_des_bg = 0x7f08026f;
    }

    public static final class id {
        private id() {
        }

        public static int bg_view = 0x7f0a007f;
        public static int color_plate = 0x7f0a00c5;
        public static int container = 0x7f0a00c8;
        public static int day = 0x7f0a00e0;
        public static int et_input = 0x7f0a0127;
        public static int et_input_end = 0x7f0a0128;
        public static int et_input_start = 0x7f0a012a;
        public static int hour = 0x7f0a01aa;
        public static int hue_cursor = 0x7f0a01ab;
        public static int iftv_icon = 0x7f0a01ca;
        public static int img_hue = 0x7f0a01de;
        public static int iv_desc_bg = 0x7f0a01fa;
        public static int iv_icon = 0x7f0a0205;
        public static int iv_tick = 0x7f0a0229;
        public static int ll_app_item_root = 0x7f0a024e;
        public static int ll_input_container = 0x7f0a027c;
        public static int ll_input_end_container = 0x7f0a027d;
        public static int ll_item_container = 0x7f0a027e;
        public static int min = 0x7f0a02de;
        public static int month = 0x7f0a02e0;
        public static int options1 = 0x7f0a0318;
        public static int options2 = 0x7f0a0319;
        public static int options3 = 0x7f0a031a;
        public static int optionspicker = 0x7f0a031b;
        public static int plate_cursor = 0x7f0a0341;
        public static int rl_desc_container = 0x7f0a037d;
        public static int rl_menu_list = 0x7f0a0387;
        public static int rl_title_container = 0x7f0a039d;
        public static int rl_top_bar = 0x7f0a039f;
        public static int rv_color_list = 0x7f0a03bc;
        public static int rv_data_list = 0x7f0a03bd;
        public static int rv_data_pre = 0x7f0a03be;
        public static int rv_share_btn_list = 0x7f0a03cb;
        public static int second = 0x7f0a03f3;
        public static int stv_cancel = 0x7f0a0426;
        public static int stv_name = 0x7f0a0432;
        public static int stv_save = 0x7f0a0439;
        public static int stv_to_today = 0x7f0a0445;
        public static int timepicker = 0x7f0a0481;
        public static int timepicker1 = 0x7f0a0482;
        public static int timepicker2 = 0x7f0a0483;
        public static int tv_M_tag = 0x7f0a049f;
        public static int tv_arrow_top = 0x7f0a04ad;
        public static int tv_cancel = 0x7f0a04b4;
        public static int tv_color = 0x7f0a04b9;
        public static int tv_d_tag = 0x7f0a04c4;
        public static int tv_desc = 0x7f0a04c6;
        public static int tv_finish = 0x7f0a04d5;
        public static int tv_h_tag = 0x7f0a04e5;
        public static int tv_m_tag = 0x7f0a0502;
        public static int tv_name = 0x7f0a050c;
        public static int tv_new_flag = 0x7f0a0511;
        public static int tv_ok = 0x7f0a0517;
        public static int tv_options_title_1 = 0x7f0a0519;
        public static int tv_options_title_2 = 0x7f0a051a;
        public static int tv_options_title_3 = 0x7f0a051b;
        public static int tv_s_tag = 0x7f0a0532;
        public static int tv_title = 0x7f0a0554;
        public static int tv_unit_end = 0x7f0a055d;
        public static int tv_unit_start = 0x7f0a055e;
        public static int tv_y_tag = 0x7f0a0566;
        public static int v_input_split = 0x7f0a0582;
        public static int v_shadow = 0x7f0a0584;
        public static int view_new_color = 0x7f0a0593;
        public static int year = 0x7f0a05b4;
    }

    public static final class layout {
        private layout() {
        }

        public static int holder_choose_color_list_item = 0x7f0d00b3;
        public static int holder_select_box = 0x7f0d00d1;
        public static int holder_select_box_input_popup = 0x7f0d00d2;
        public static int holder_select_box_item = 0x7f0d00d3;
        public static int holder_select_list = 0x7f0d00d4;
        public static int holder_select_list_item = 0x7f0d00d5;
        public static int holder_select_list_part_shadow = 0x7f0d00d6;
        public static int holder_select_menu = 0x7f0d00d7;
        public static int holder_select_menu_item = 0x7f0d00d8;
        public static int holder_share_btn = 0x7f0d00dc;
        public static int holder_share_btn_content = 0x7f0d00dd;
        public static int holder_share_btn_grid = 0x7f0d00de;
        public static int pickerview_custom_double_time = 0x7f0d014f;
        public static int pickerview_custom_double_time_item = 0x7f0d0150;
        public static int pickerview_custom_list_data = 0x7f0d0151;
        public static int pickerview_custom_time = 0x7f0d0152;
        public static int popup_choose_color = 0x7f0d016c;
        public static int popup_share = 0x7f0d0178;
    }
}
