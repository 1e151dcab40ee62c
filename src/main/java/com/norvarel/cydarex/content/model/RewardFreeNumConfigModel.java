/*
 * Holds free-count reward settings that Gson maps from JSON keys: amounts, an image string, an
 * author and content limit pair, a small-video icon string and an author feedback tips object. The
 * model is Parcelable and writes its nested objects with writeParcelable, so each one is rebuilt
 * by its own creator. The reward amount limit getter replaces unset values with a fixed default,
 * so the stored field and the getter can disagree.
 */
package com.norvarel.cydarex.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RewardFreeNumConfigModel implements Parcelable {

    @SerializedName("amount")
    private int amount;
    @SerializedName("free_num")
    private int freeNum;
    @SerializedName("amount_picture")
    private String amountPicture;
    /**
     * Null when the JSON has no limit object. getLimit then returns null, with no default
     * substituted.
     */
    @SerializedName("limit")
    private LimitBean limit;
    @SerializedName("reward_amount_limit")
    private int rewardAmountLimit;
    @SerializedName("reward_new_icon_smlvideo")
    private String smallVideoIcon;

    /**
     * Gson deserializes this into AuthorFeedBackTips, and the parcel round trip goes through
     * readParcelable with that type's class loader.
     */
    @SerializedName("author_feedback_tips_new")
    private AuthorFeedBackTips authorFeedbackTipsNew;

    public RewardFreeNumConfigModel() {
    }

    public String getSmallVideoIcon() {
        return smallVideoIcon;
    }

    public void setSmallVideoIcon(String smallVideoIcon) {
        this.smallVideoIcon = smallVideoIcon;
    }

    /**
     * Reads in the order writeToParcel writes: amount, freeNum, amountPicture, limit,
     * rewardAmountLimit, smallVideoIcon, authorFeedbackTipsNew. Any change must be made in both
     * methods at the same position.
     */
    protected RewardFreeNumConfigModel(Parcel in) {
        amount = in.readInt();
        freeNum = in.readInt();
        amountPicture = in.readString();
        limit = in.readParcelable(LimitBean.class.getClassLoader());
        rewardAmountLimit = in.readInt();
        smallVideoIcon = in.readString();
        authorFeedbackTipsNew = in.readParcelable(AuthorFeedBackTips.class.getClassLoader());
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
        // Any value of zero or below, including the 0 left when the key is missing, is reported as
        // 8888. For example, a stored -5 returns 8888, while a stored 20 returns 20.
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
        dest.writeInt(this.amount);
        dest.writeInt(this.freeNum);
        dest.writeString(this.amountPicture);
        dest.writeParcelable(this.limit, flags);
        // Writes the raw field, not the getter's result. A stored 0 therefore stays 0 after a
        // round trip and becomes 8888 only when read through the getter.
        dest.writeInt(this.rewardAmountLimit);
        dest.writeString(this.smallVideoIcon);
        dest.writeParcelable(this.authorFeedbackTipsNew, flags);
    }

    public static final Creator<RewardFreeNumConfigModel> CREATOR = new Creator<RewardFreeNumConfigModel>() {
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
     * A pair of int limits named author and content. Both stay 0 when their keys are missing.
     */
    public static class LimitBean implements Parcelable {

        @SerializedName("author")
        private int author;
        @SerializedName("content")
        private int content;

        public LimitBean() {
        }

        protected LimitBean(Parcel in) {
            author = in.readInt();
            content = in.readInt();
        }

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

        public static final Creator<LimitBean> CREATOR = new Creator<LimitBean>() {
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
