package com.zenlarex.cydarex.elder.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The task center's sign-in progress ("signIn" of /taskCenter/info).
 */
public class SignInProgressServerModel {

    public static class SignInBean {
        @SerializedName("amount")
        private AmountBean amount;
        @SerializedName("continuation")
        private int continuation;
        @SerializedName("today")
        private int today;
        @SerializedName("tomorrow_amount")
        public int tomorrowAmount;
        @SerializedName("extra_ad")
        private ExtraAdBeanList extraAd;

        /** Coins by sign-in day; null when the server sends none. */
        public AmountBean getAmount() {
            return amount;
        }

        public int getContinuation() {
            return continuation;
        }

        /** 1 once the user has signed in today. */
        public int getToday() {
            return today;
        }

        public ExtraAdBeanList getExtraAd() {
            return extraAd;
        }
    }

    public static class AmountBean {
        @SerializedName("1")
        private int _$1;

        /** Coins of the first sign-in day. */
        public int get_$1() {
            return _$1;
        }
    }

    public static class ExtraAdBeanList {
        @SerializedName("list")
        private List<ExtraAdBean> extraAdBeans;

        public List<ExtraAdBean> getExtraAdBeans() {
            return extraAdBeans;
        }
    }
}
