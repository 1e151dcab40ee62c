/*
 * One selectable coin amount plus a flag marking whether it is the chosen option, parcelable so a
 * list of these can be passed inside RewardConfigModel.
 */
package com.zenlarex.cydarex.content.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打赏金币数 bean
 */
public class RewardCoinModel implements Parcelable {

    private int coin;
    private boolean isSelect;


    public RewardCoinModel() {

    }

    /**
     * Reads coin then the flag, matching the order in writeToParcel.
     */
    protected RewardCoinModel(Parcel in) {
        coin = in.readInt();
        // The flag is stored as a byte: any nonzero value counts as selected, so 1 reads back as
        // true and 0 as false.
        isSelect = in.readByte() != 0;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coin);
        // Parcel here is written with a byte for the boolean, 1 for selected and 0 otherwise.
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    public static final Creator<RewardCoinModel> CREATOR = new Creator<RewardCoinModel>() {

        @Override
        public RewardCoinModel createFromParcel(Parcel in) {
            return new RewardCoinModel(in);
        }

        @Override
        public RewardCoinModel[] newArray(int size) {
            return new RewardCoinModel[size];
        }
    };
}
