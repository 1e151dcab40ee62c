/*
 * Holds the parameters of an ad bidding request and turns them into an Android Bundle. A model is
 * built with a slot id, resource type and award count, then adjusted with setters, most of which
 * return this so calls can be chained. getBundle writes the fields into the bundle given to
 * addBundle, or into a new one. Optional strings are added only when non-empty, and coin_type only
 * when positive. isEmpty rejects a model with no slot id or with a negative type or count. equals
 * compares only award_count, coin_type, resource_type, soltId, award_type and incite_video_scene.
 */
package com.norvarel.cydarex.timerbiz.model.local_;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * 请求约束参数封装类
 */
@Keep
public class BiddingModel {

    private String soltId; //广告位id
    private String award_type;//奖励类型
    private int award_count;//奖励数量
    private int coin_type;//奖励的币的类型
    private String incite_video_scene;//限制客户端展示的广告场景
    private String extra;
    private int resource_type; //广告填充类型
    private boolean isJumpServer = false; //是否请求服务
    private Bundle addBundle;//额外的bundle数据。
    private boolean non_standard_auto;//是否非标准广告竞价
    /**
     * Starts as an empty string, so with the first constructor getBundle writes "" rather than
     * null under incite_video_ext_info, unless setExtInfo replaces it.
     */
    private String extInfo = "";

    /**
     * award_type, incite_video_scene and extra stay null and coin_type stays 0 here, so getBundle
     * leaves all four keys out until a setter fills them.
     */
    public BiddingModel(String soltId, int resource_type, int award_count) {
        this.soltId = soltId;
        this.resource_type = resource_type;
        this.award_count = award_count;
    }

    /**
     * The extInfo given here is written as-is by getBundle, even when it is null or empty.
     */
    public BiddingModel(String soltId, int resource_type, int award_count, String extInfo) {
        this.soltId = soltId;
        this.resource_type = resource_type;
        this.award_count = award_count;
        this.extInfo = extInfo;
    }

    public int getResource_type() {
        return resource_type;
    }

    /**
     * Returns void unlike most setters, so it cannot sit inside a setter chain.
     */
    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public String getSoltId() {
        return soltId;
    }

    public BiddingModel setSoltId(String soltId) {
        this.soltId = soltId;
        return this;
    }

    public String getAward_type() {
        return award_type;
    }

    public BiddingModel setAward_type(String award_type) {
        this.award_type = award_type;
        return this;
    }

    public int getAward_count() {
        return award_count;
    }

    public BiddingModel setAward_count(int award_count) {
        this.award_count = award_count;
        return this;
    }

    public int getCoin_type() {
        return coin_type;
    }

    public BiddingModel setCoin_type(int coin_type) {
        this.coin_type = coin_type;
        return this;
    }

    public String getIncite_video_scene() {
        return incite_video_scene;
    }

    public BiddingModel setIncite_video_scene(String incite_video_scene) {
        this.incite_video_scene = incite_video_scene;
        return this;
    }


    public boolean isJumpServer() {
        return isJumpServer;
    }

    public BiddingModel setJumpServer(boolean jumpServer) {
        isJumpServer = jumpServer;
        return this;
    }

    /**
     * Uses the stored jump flag; the overload below lets a caller pick jump_server for one bundle
     * without changing the field.
     */
    public Bundle getBundle() {
        return getBundle(isJumpServer);
    }

    public boolean isNon_standard_auto() {
        return non_standard_auto;
    }

    public BiddingModel setNon_standard_auto(boolean non_standard_auto) {
        this.non_standard_auto = non_standard_auto;
        return this;
    }

    public String getExtra() {
        return extra;
    }

    public BiddingModel setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public String getExtInfo() {
        return extInfo;
    }

    /**
     * Returns void, so it cannot be chained; setting null makes getBundle write a null
     * incite_video_ext_info.
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * The bundle is kept by reference and getBundle writes its keys into it, so the caller's
     * bundle is changed, and every later getBundle call returns that same object.
     */
    public BiddingModel addBundle(Bundle bundle) {
        this.addBundle = bundle;
        return this;
    }


    @Override
    public String toString() {
        return "BiddingModel{" +
                "soltId='" + soltId + '\'' +
                ", award_type='" + award_type + '\'' +
                ", award_count=" + award_count +
                ", coin_type=" + coin_type +
                ", incite_video_scene='" + incite_video_scene + '\'' +
                ", extra='" + extra + '\'' +
                ", resource_type=" + resource_type +
                ", isJumpServer=" + isJumpServer +
                ", non_standard_auto=" + non_standard_auto +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }

    /**
     * Example: slot "s1", type 2, count 5, other fields at their defaults. The result holds
     * resource_type=2, award_count=5, non_standard_auto=false, adslotid="s1", jump_server equal to
     * the argument and incite_video_ext_info="", with no coin_type key.
     */
    public Bundle getBundle(boolean isJumpServer) {
        Bundle bundle;
        // When a bundle was supplied, keys that are skipped below keep whatever value that bundle
        // already held.
        if (addBundle != null) {
            bundle = addBundle;
        } else {
            bundle = new Bundle();
        }
        bundle.putInt("resource_type", getResource_type());
        bundle.putInt("award_count", getAward_count());
        bundle.putBoolean("non_standard_auto", isNon_standard_auto());
        if (!TextUtils.isEmpty(getAward_type())) {
            bundle.putString("award_type", getAward_type());
        }
        if (!TextUtils.isEmpty(getIncite_video_scene())) {
            bundle.putString("incite_video_scene", getIncite_video_scene());
        }
        if (!TextUtils.isEmpty(getExtra())) {
            bundle.putString("extra", getExtra());
        }
        if (!TextUtils.isEmpty(getSoltId())) {
            bundle.putString("adslotid", getSoltId());
        }
        // A coin_type of 0 or below adds no key, so 0 cannot be sent as an explicit value.
        if (getCoin_type() > 0) {
            bundle.putInt("coin_type", getCoin_type());
        }
        // The parameter shadows the field of the same name, so the argument decides this key, not
        // the stored flag.
        bundle.putBoolean("jump_server", isJumpServer);
        bundle.putString("incite_video_ext_info",extInfo);
        return bundle;
    }

    public boolean isEmpty() {
        // Zero is a valid resource type and award count; only negative values or an empty or null
        // slot id make the model empty.
        return TextUtils.isEmpty(getSoltId()) || getResource_type() < 0 || getAward_count() < 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BiddingModel that = (BiddingModel) o;
        return award_count == that.award_count &&
                coin_type == that.coin_type &&
                resource_type == that.resource_type &&
                equals(soltId, that.soltId) &&
                equals(award_type, that.award_type) &&
                equals(incite_video_scene, that.incite_video_scene);
    }

    /**
     * Null-safe comparison: two nulls are equal and null against non-null is not. Inside
     * equals(Object), the two-argument calls resolve to this static overload.
     */
    public static boolean equals(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

}
