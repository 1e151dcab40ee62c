/*
 * Reward config mapped from JSON by Gson, or built from a FreeGoldAwardConfigModel, and passed
 * between components as a Parcelable together with the RewardCoinModel list attached to it. The
 * Parcel constructor and writeToParcel share one field order, ending with the typed coin list. The
 * coin models are kept apart from the raw option amounts and are set only by the caller or by
 * unparcelling.
 */
package com.norvarel.cydarex.content.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RewardConfigModel implements Parcelable {
    @SerializedName("min")
    private int min;

    @SerializedName("title")
    private String title;

    @SerializedName("tips")
    private String tips;

    @SerializedName("option")
    private List<Integer> option;

    @SerializedName("default")
    private int defaultSelect;

    private List<RewardCoinModel> mCoinModels;

    public RewardConfigModel() {
    }

    /**
     * Copies only title, default, tips and options: min stays 0 and mCoinModels stays null. The
     * option list is the same instance the source holds, so changes made through either model show
     * in both.
     */
    public RewardConfigModel(FreeGoldAwardConfigModel freeGoldAwardConfigModel) {
        this.title = freeGoldAwardConfigModel.getTitle();
        this.defaultSelect = freeGoldAwardConfigModel.getDefaultX();
        this.tips = freeGoldAwardConfigModel.getTips();
        this.option = freeGoldAwardConfigModel.getAmountOptions();
    }

    /**
     * Reads in the order writeToParcel writes: min, title, tips, option list, defaultSelect, then
     * the RewardCoinModel list built through RewardCoinModel.CREATOR.
     */
    public RewardConfigModel(Parcel in) {
        min = in.readInt();
        title = in.readString();
        tips = in.readString();
        option = new ArrayList<>();
        in.readList(option, Integer.class.getClassLoader());
        defaultSelect = in.readInt();
        mCoinModels = in.createTypedArrayList(RewardCoinModel.CREATOR);
    }

    public static final Creator<RewardConfigModel> CREATOR = new Creator<RewardConfigModel>() {
        @Override
        public RewardConfigModel createFromParcel(Parcel in) {
            return new RewardConfigModel(in);
        }

        @Override
        public RewardConfigModel[] newArray(int size) {
            return new RewardConfigModel[size];
        }
    };

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<Integer> getOption() {
        return option;
    }

    public void setOption(List<Integer> option) {
        this.option = option;
    }

    public int getDefaultSelect() {
        return defaultSelect;
    }

    public void setDefaultSelect(int defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    public List<RewardCoinModel> getCoinModels() {
        return mCoinModels;
    }

    public void setCoinModels(List<RewardCoinModel> coinModels) {
        mCoinModels = coinModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(min);
        dest.writeString(title);
        dest.writeString(tips);
        dest.writeList(option);
        dest.writeInt(defaultSelect);
        // A typed list writes each RewardCoinModel through its own writeToParcel, which must match
        // the createTypedArrayList call in the Parcel constructor.
        dest.writeTypedList(mCoinModels);
    }
}
