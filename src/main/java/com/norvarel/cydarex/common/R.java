package com.norvarel.cydarex.common;

public final class R {

    public static final class Layout {
        public static final int dialog_confirm_result = 2131493003;
        public static final int dialog_net_notice;
        public static final int fragment_base;

        static {
            dialog_net_notice = 2131493007;
            fragment_base = 2131493033;
        }
    }

    public static final class Id {
        public static final int dcr_img_close;
        public static final int dcr_img_title;
        public static final int dcr_lin_content;
        public static final int dcr_text_desc;
        public static final int dcr_text_title;
        public static final int dcr_view_btn_top_diving;
        public static final int dialognn_img_bg;
        public static final int dialognn_text_content;
        public static final int du_btn_cancel;
        public static final int du_btn_confirm;
        public static final int du_view_btn_diving;
        public static final int fragment_base_tip;

        static {
            dcr_img_close = 2131296546;
            dcr_img_title = 2131296547;
            dcr_lin_content = 2131296548;
            dcr_text_desc = 2131296549;
            dcr_text_title = 2131296550;
            dcr_view_btn_top_diving = 2131296551;
            dialognn_img_bg = 2131296568;
            dialognn_text_content = 2131296569;
            du_btn_cancel = 2131296589;
            du_btn_confirm = 2131296590;
            du_view_btn_diving = 2131296591;
            fragment_base_tip = 2131296679;
        }
    }

    public static final class style {
        public static final int AlphaDialog;
        public static final int Animation_Translucent_Style = 2131755017;
        public static final int TransDialog;
        public static final int Translucent;

        static {
            AlphaDialog = 2131755011;
            Translucent = 2131755443;
            TransDialog = 2131755442;
        }
    }

    private R() {
    }
}
