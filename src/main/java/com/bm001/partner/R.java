package com.bm001.partner;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int app_main_theme_color = 0x7f060024;
        public static int app_main_theme_color_10 = 0x7f060025;
        public static int app_main_theme_color_20 = 0x7f060026;
        public static int app_main_theme_color_50 = 0x7f060027;
    }

    public static final class integer {
        private integer() {
        }

        public static int react_native_dev_server_port = 0x7f0b001d;
        public static int react_native_inspector_proxy_port = 0x7f0b001e;
    }

    public static final class string {
        private string() {
        }

        public static int custom_app_name = 0x7f12004b;
    }
}
