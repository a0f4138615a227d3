package com.gartetro.iab.sdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int gartetro_ic_refresh = 2131230989;
        public static final int gartetro_popup_background = 2131230990;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bottom_blank_view = 2131361901;
        public static final int close_button = 2131361975;
        public static final int gartetro_overlay = 2131362185;
        public static final int gartetro_progress = 2131362186;
        public static final int gartetro_reload = 2131362187;
        public static final int gartetro_webview = 2131362188;
        public static final int top_blank_view = 2131362516;

        private id() {
        }
    }

    public static final class layout {
        public static final int gartetro_cmp_activity_consent = 2131558500;

        private layout() {
        }
    }

    public static final class raw {
        public static final int gartetro_javascript = 2131820545;

        private raw() {
        }
    }

    public static final class string {
        public static final int close_text = 2131886135;
        public static final int gartetro_webview_error = 2131886270;

        private string() {
        }
    }

    public static final class style {
        public static final int GartetroConsentPopupStyle = 2131951893;

        private style() {
        }
    }
}
