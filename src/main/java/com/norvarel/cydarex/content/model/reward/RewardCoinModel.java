/*
 * One selectable coin amount: an int value and a selected flag, kept in a Parcel so a list of them
 * can travel inside RewardConfigModel.
 */
package com.norvarel.cydarex.content.model.reward;

import android.os.Parcel;
import android.os.Parcelable;

public class RewardCoinModel implements Parcelable {
    private int coin;
    /**
     * Selection state for the UI; not tied to any JSON key.
     */
    private boolean isSelect;

    public RewardCoinModel() {
    }

    protected RewardCoinModel(Parcel in) {
        coin = in.readInt();
        // A Parcel has no boolean primitive here, so the flag travels as a byte: writeToParcel
        // writes 1 or 0, and any nonzero byte reads back as true.
        isSelect = in.readByte() != 0;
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
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }
}
