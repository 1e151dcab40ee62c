/*
 * Holds sign-in popup data read by SignSuccessDialogFragment. amount is shown as the coin count
 * and tomorrow_amount in the description. popup_conf.video_ad_conf, together with ext_info, feeds
 * the video ad button.
 */
package com.zenlarex.cydarex.taskcenter.bean;

public class SignPopupInfo {

    public long continuations;
    public long amount;
    public long tomorrow_amount;
    public static class PopupConfBean {

        public int is_close;
        public String ext_info;
        public VideoAdConfBean video_ad_conf;
        public static class VideoAdConfBean {

            public String tips_txt;
            public String btn_txt;
            public int amount;
            public int slot_id;
            public int auto_time;
            public int resource_type;
            public int is_multi_sdk;
        }
    }

    public SignPopupInfo.PopupConfBean popup_conf;

}
