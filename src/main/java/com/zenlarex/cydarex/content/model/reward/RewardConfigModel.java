/*
 * Carries the reward options shown to the user: a title, tips, a minimum, the list of integer
 * amounts and the index or value marked as default. It is either parsed by Gson, copied from a
 * FreeGoldAwardConfigModel, or rebuilt from a Parcel. The optional list of RewardCoinModel items
 * travels only through the Parcel and the setter, since neither other path fills it.
 */
package com.zenlarex.cydarex.content.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏配置
 */
public class RewardConfigModel  implements Parcelable {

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

    /**
     * No SerializedName and not set by either non-Parcel constructor, so it stays null until
     * setCoinModels is called or a Parcel supplies it.
     */
    private List<RewardCoinModel> mCoinModels;

    public RewardConfigModel() {

    }

    /**
     * Copies title, default, tips and options only; min stays 0 and mCoinModels stays null. The
     * options field receives the list returned by the source getter, which returns its own field,
     * so both models share one list and a change through either is seen by both.
     */
    public RewardConfigModel(FreeGoldAwardConfigModel mModel) {
        title = mModel.getTitle();
        defaultSelect = mModel.getDefaultX();
        tips = mModel.getTips();
        option = mModel.getAmountOptions();
    }


    /**
     * Reads in the same order writeToParcel writes: min, title, tips, option list, defaultSelect,
     * then the typed coin list.
     */
    public RewardConfigModel(Parcel in) {
        min = in.readInt();
        title = in.readString();
        tips = in.readString();
        // A new list is always assigned before readList fills it, so option is non-null after
        // unparceling.
        option = new ArrayList<>();
        in.readList(option, Integer.class.getClassLoader());
        defaultSelect = in.readInt();
        // The typed list is rebuilt through RewardCoinModel.CREATOR, matching writeTypedList on
        // the write side.
        mCoinModels = in.createTypedArrayList(RewardCoinModel.CREATOR);
    }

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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(min);
        parcel.writeString(title);
        parcel.writeString(tips);
        parcel.writeList(option);
        parcel.writeInt(defaultSelect);
        // Written last; moving it would break the read order in the Parcel constructor.
        parcel.writeTypedList(mCoinModels);
    }

    public static final Parcelable.Creator<RewardConfigModel> CREATOR = new Parcelable.Creator<RewardConfigModel>() {

        @Override
        public RewardConfigModel createFromParcel(Parcel source) {
            return new RewardConfigModel(source);
        }

        @Override
        public RewardConfigModel[] newArray(int size) {
            return new RewardConfigModel[size];
        }
    };
}
