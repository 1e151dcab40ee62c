/*
 * Holds the reward configuration the client reads for free and paid rewards: counts, a nested
 * per-author and per-content limit bean, picture and icon strings, a per-reward cap and a
 * feedback-tips object. Gson fills it from the @SerializedName keys. It is Parcelable with a
 * hand-written layout whose order differs from the order the fields are declared, so writeToParcel
 * and the Parcel constructor must be changed together. The cap getter replaces unset or
 * non-positive values with a fixed fallback, while the setter stores the raw value.
 */
package com.zenlarex.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RewardFreeNumConfigModel implements Parcelable {

    /**
     * 打赏按钮处的数量
     */
    @SerializedName("amount")
    private int amount;
    /**
     * 可用的免费打赏数量
     */
    @SerializedName("free_num")
    private int freeNum;
    /**
     * 打赏额度
     */
    @SerializedName("limit")
    private LimitBean limit;
    /**
     * 打赏特效的图
     */
    @SerializedName("amount_picture")
    private String amountPicture;
    /**
     * 单次可打赏数上限
     */
    @SerializedName("reward_amount_limit")
    private int rewardAmountLimit;

    /**
     * Nested feedback-tips object read from the "author_feedback_tips_new" key. It is parcelled
     * last, through its own CREATOR.
     */
    @SerializedName("author_feedback_tips_new")
    private AuthorFeedBackTips authorFeedbackTipsNew;

    /**
     * Icon string taken from the "reward_new_icon_smlvideo" key.
     */
    @SerializedName("reward_new_icon_smlvideo")
    private String smallVideoIcon;

    public String getSmallVideoIcon() {
        return smallVideoIcon;
    }

    public void setSmallVideoIcon(String smallVideoIcon) {
        this.smallVideoIcon = smallVideoIcon;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getFreeNum() {
        return freeNum;
    }

    public void setFreeNum(int freeNum) {
        this.freeNum = freeNum;
    }

    public LimitBean getLimit() {
        return limit;
    }

    public void setLimit(LimitBean limit) {
        this.limit = limit;
    }

    public String getAmountPicture() {
        return amountPicture;
    }

    public void setAmountPicture(String amountPicture) {
        this.amountPicture = amountPicture;
    }

    public int getRewardAmountLimit() {
        // A value of 0 or less counts as unset. If the key is absent, Gson leaves 0, so the getter
        // returns 8888. A stored -5 also gives 8888, while 20 gives 20.
        return rewardAmountLimit > 0 ? rewardAmountLimit : 8888;
    }

    public void setRewardAmountLimit(int rewardAmountLimit) {
        this.rewardAmountLimit = rewardAmountLimit;
    }

    public AuthorFeedBackTips getAuthorFeedbackTipsNew() {
        return authorFeedbackTipsNew;
    }

    public void setAuthorFeedbackTipsNew(AuthorFeedBackTips authorFeedbackTipsNew) {
        this.authorFeedbackTipsNew = authorFeedbackTipsNew;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is amount, freeNum, amountPicture, limit, rewardAmountLimit,
        // smallVideoIcon, authorFeedbackTipsNew. The raw rewardAmountLimit is written, not the
        // getter's fallback, so a 0 stays 0 after unparcelling.
        dest.writeInt(this.amount);
        dest.writeInt(this.freeNum);
        dest.writeString(this.amountPicture);
        dest.writeParcelable(this.limit, flags);
        dest.writeInt(this.rewardAmountLimit);
        dest.writeString(this.smallVideoIcon);
        dest.writeParcelable(this.authorFeedbackTipsNew, flags);
    }

    public RewardFreeNumConfigModel() {
    }

    /**
     * Must read amount, freeNum, amountPicture, limit, rewardAmountLimit, smallVideoIcon,
     * authorFeedbackTipsNew in that sequence.
     */
    protected RewardFreeNumConfigModel(Parcel in) {
        this.amount = in.readInt();
        this.freeNum = in.readInt();
        this.amountPicture = in.readString();
        // The class loader resolves the class name that writeParcelable stored for the limit bean.
        // A null limit reads back as null.
        this.limit = in.readParcelable(LimitBean.class.getClassLoader());
        this.rewardAmountLimit = in.readInt();
        this.smallVideoIcon = in.readString();
        this.authorFeedbackTipsNew = in.readParcelable(AuthorFeedBackTips.class.getClassLoader());
    }

    public static final Parcelable.Creator<RewardFreeNumConfigModel> CREATOR = new Parcelable.Creator<RewardFreeNumConfigModel>() {
        @Override
        public RewardFreeNumConfigModel createFromParcel(Parcel source) {
            return new RewardFreeNumConfigModel(source);
        }

        @Override
        public RewardFreeNumConfigModel[] newArray(int size) {
            return new RewardFreeNumConfigModel[size];
        }
    };

    /**
     * Limit values keyed per author and per content. It parcels author first, then content.
     */
    public static class LimitBean implements Parcelable {
        /**
         * 作者
         */
        @SerializedName("author")
        private int author;
        /**
         * 内容
         */
        @SerializedName("content")
        private int content;

        public int getAuthor() {
            return author;
        }

        public void setAuthor(int author) {
            this.author = author;
        }

        public int getContent() {
            return content;
        }

        public void setContent(int content) {
            this.content = content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.author);
            dest.writeInt(this.content);
        }

        public LimitBean() {
        }

        /**
         * Reads author before content, matching writeToParcel. Both are bare ints, so swapping
         * them would exchange the two limits without any error.
         */
        protected LimitBean(Parcel in) {
            this.author = in.readInt();
            this.content = in.readInt();
        }

        public static final Parcelable.Creator<LimitBean> CREATOR = new Parcelable.Creator<LimitBean>() {
            @Override
            public LimitBean createFromParcel(Parcel source) {
                return new LimitBean(source);
            }

            @Override
            public LimitBean[] newArray(int size) {
                return new LimitBean[size];
            }
        };
    }
}
