/*
 * Holds a set of page addresses keyed by name. Gson fills it from JSON through the SerializedName
 * keys, and it is passed between Android components either as a Parcelable or as a Serializable.
 * The two transport paths are independent: parcelling depends on a fixed write and read order,
 * while Java serialization matches fields by name and serialVersionUID.
 */
package com.zenlarex.cydarex.content.web.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class H5UrlModel implements Parcelable, Serializable {

    /**
     * Here the JSON key matches the field name, so Gson would not need the annotation, but it
     * keeps the key fixed if the field is renamed.
     */
    @SerializedName("regProtocol")
    private String regProtocol;
    @SerializedName("invite")
    private String invite;
    @SerializedName("mission")
    private String mission;
    @SerializedName("howToRich")
    private String howToRich;
    @SerializedName("registerInviteCode")
    private String registerInviteCode;
    @SerializedName("about")
    private String about;

    /**
     * Like every getter here, this returns the stored value as is, which is null when the JSON
     * lacked the key.
     */
    public String getCopyrightComplaint() {
        return copyrightComplaint;
    }

    public String getAdvertisingComplaint() {
        return advertisingComplaint;
    }

    @SerializedName("copyright_complaint")

    private String copyrightComplaint;
    @SerializedName("advertising_complaint")
    private String advertisingComplaint;
    @SerializedName("share")
    private String share;

    @SerializedName("mall")
    private String mall;
    @SerializedName("feedback")
    private String feedback;
    @SerializedName("report")
    private String report;
    @SerializedName("fsdemo")
    private String fsdemo;

    @SerializedName("game")
    private String game;// 游戏

    @SerializedName("shop")
    private String shop; // 商城

    @SerializedName("message")
    private String message;

    @SerializedName("balance_details")
    private String balanceDetails; // 收支明细

    @SerializedName("coin_details")
    private String coinDetails; // 累计明细


    @SerializedName("wemedia_rank")
    private String wemediaRank; // 自媒体排行榜

    @SerializedName("user_register_agreement")
    private String userAgreement;

    @SerializedName("user_privacy_agreement")
    private String privacyAgreement;

    public String getUserAgreement() {
        return userAgreement;
    }

    public String getPrivacyAgreement() {
        return privacyAgreement;
    }

    public String getAssist() {
        return assist;
    }

    @SerializedName("assist")
    private String assist;

    public String getMessage() {
        return message;
    }

    /**
     * Only seven fields have setters (message, invite, mission, about, share, feedback and
     * report); the others change only through Gson, the parcel constructor or Java
     * deserialization.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public String getRegProtocol() {
        return regProtocol;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getHowToRich() {
        return howToRich;
    }

    public String getRegisterInviteCode() {
        return registerInviteCode;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getMall() {
        return mall;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getFsdemo() {
        return fsdemo;
    }

    public String getGame() {
        return game;
    }

    public String getShop() {
        return shop;
    }

    /**
     * Java serialization checks this value, so changing it makes previously serialized instances
     * fail to deserialize; parcels are not affected.
     */
    private static final long serialVersionUID = 4152897994069334288L;

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout is positional: 22 strings in this exact order, which differs from the
     * declaration order. Any field added, removed or moved here must change the parcel constructor
     * the same way, or every later field reads the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null marker, so it comes back as null rather than as an
        // empty string.
        dest.writeString(this.regProtocol);
        dest.writeString(this.invite);
        dest.writeString(this.mission);
        dest.writeString(this.howToRich);
        dest.writeString(this.registerInviteCode);
        dest.writeString(this.about);
        dest.writeString(this.share);
        dest.writeString(this.mall);
        dest.writeString(this.feedback);
        dest.writeString(this.message);
        dest.writeString(this.report);
        dest.writeString(this.fsdemo);
        dest.writeString(this.game);
        dest.writeString(this.shop);
        dest.writeString(this.balanceDetails);
        dest.writeString(this.coinDetails);
        dest.writeString(this.wemediaRank);
        dest.writeString(this.copyrightComplaint);
        dest.writeString(this.advertisingComplaint);
        dest.writeString(this.userAgreement);
        dest.writeString(this.privacyAgreement);
        dest.writeString(this.assist);
    }

    /**
     * All fields start null; Gson uses this constructor when building instances from JSON.
     */
    public H5UrlModel() {
    }

    /**
     * Reads the strings back in write order. For example, the 15th read lands in balanceDetails
     * because balanceDetails is the 15th field written, and assist is read last because it is
     * written last.
     */
    protected H5UrlModel(Parcel in) {
        this.regProtocol = in.readString();
        this.invite = in.readString();
        this.mission = in.readString();
        this.howToRich = in.readString();
        this.registerInviteCode = in.readString();
        this.about = in.readString();
        this.share = in.readString();
        this.mall = in.readString();
        this.feedback = in.readString();
        this.message = in.readString();
        this.report = in.readString();
        this.fsdemo = in.readString();
        this.game = in.readString();
        this.shop = in.readString();
        this.balanceDetails = in.readString();
        this.coinDetails = in.readString();
        this.wemediaRank = in.readString();
        this.copyrightComplaint = in.readString();
        this.advertisingComplaint = in.readString();
        this.userAgreement = in.readString();
        this.privacyAgreement = in.readString();
        this.assist = in.readString();
    }

    /**
     * Android looks up this field by its exact name when unparcelling. createFromParcel delegates
     * to the parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<H5UrlModel> CREATOR = new Parcelable.Creator<H5UrlModel>() {
        @Override
        public H5UrlModel createFromParcel(Parcel source) {
            return new H5UrlModel(source);
        }

        @Override
        public H5UrlModel[] newArray(int size) {
            return new H5UrlModel[size];
        }
    };

    public String getCoinDetails() {
        return coinDetails;
    }

    public String getBalanceDetails() {
        return balanceDetails;
    }

    public String getWemediaRank() {
        return wemediaRank;
    }
}
