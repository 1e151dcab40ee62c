/*
 * Describes one extra reward ad entry. Fields such as next_time, amount, pos, slot_id and key come
 * in through Gson, while cpcData, time and the preload flags are set through setters. Entries
 * carry nested popup and live configurations. They are compared with a custom equals that
 * short-circuits on live slots and on entries holding ad data. initDef builds a fixed list of four
 * placeholder entries.
 */
package com.zenlarex.cydarex.elder.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.cydarex.ad.feeds.CpcFeedAd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtraAdBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;
	@SerializedName("next_time")
	public int nextTimeAt = -1;
	@SerializedName("amount")
	public int amount;
	@SerializedName("pos")
	public String pos;
	@SerializedName("slot_id")
	public int slotId;
	@SerializedName("key")
	public String key;
	public String url;
	public long countdownTimes;
	public int status;
	public String tip;
	public String logo;
	public String logo1;
	public String des;
	/**
	 * Set through setCpcData. Whether the other entry has it decides the first shortcut in equals.
	 */
	CpcFeedAd cpcData;
	@SerializedName("isMultiSdk")
	public int isMultiSdk;
	long time;
	boolean isPreLoad = false;
	///是否预加载已完成
	boolean isPreLoadDone = false;
	@SerializedName("popup_conf")
	public CoinsPopupConfModel popup_conf;
	@SerializedName("live_conf")
	public SignColdAdModl live_conf;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNextTimeAt() {
		return nextTimeAt;
	}

	public void setNextTimeAt(int nextTimeAt) {
		this.nextTimeAt = nextTimeAt;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogo1() {
		return logo1;
	}

	public void setLogo1(String logo1) {
		this.logo1 = logo1;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public int getIsMultiSdk() {
		return isMultiSdk;
	}

	public void setIsMultiSdk(int isMultiSdk) {
		this.isMultiSdk = isMultiSdk;
	}

	public CoinsPopupConfModel getPopup_conf() {
		return popup_conf;
	}

	public void setPopup_conf(CoinsPopupConfModel popup_conf) {
		this.popup_conf = popup_conf;
	}

	public SignColdAdModl getLive_conf() {
		return live_conf;
	}

	public void setLive_conf(SignColdAdModl live_conf) {
		this.live_conf = live_conf;
	}

	public CpcFeedAd getCpcData() {
		return cpcData;
	}

	public void setCpcData(CpcFeedAd cpcData) {
		this.cpcData = cpcData;
	}

	public boolean isPreLoad() {
		return isPreLoad;
	}

	public void setPreLoad(boolean preLoad) {
		isPreLoad = preLoad;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isPreLoadDone() {
		return isPreLoadDone;
	}

	public void setPreLoadDone(boolean preLoadDone) {
		isPreLoadDone = preLoadDone;
	}


	///带live_conf广告位的对象不与其他对象相等；对方有cpcData且本对象next_time<0时视为相等
	@Override
	public boolean equals(Object obj) {
		if(obj == this)
		{
			return true;
		}
		// An entry whose live_conf has a non-empty slot id is never equal to anything but itself.
		// This check comes after the identity test, so an entry still equals itself.
		if (getLive_conf() != null && !TextUtils.isEmpty(getLive_conf().getSlot_id())) {
			return false;
		}
		if (obj instanceof ExtraAdBean) {
			ExtraAdBean mbean = (ExtraAdBean) obj;
			// Example: this.nextTimeAt is -1 and the other entry has cpcData set, so the result is
			// true whatever the other fields hold.
			if (mbean.getCpcData() != null && this.nextTimeAt < 0) {
				return true;
			} else if (this.nextTimeAt == mbean.nextTimeAt
					&& this.amount == mbean.amount
					&& this.type == mbean.type
					&& this.slotId == mbean.slotId
					&& this.countdownTimes == mbean.countdownTimes
					&& this.status == mbean.status && (TextUtils.isEmpty(pos)
							? (TextUtils.isEmpty(mbean.pos)) : (pos.equals(mbean.pos)))
					&& (TextUtils.isEmpty(url)
							? (TextUtils.isEmpty(mbean.url)) : (url.equals(mbean.url)))
					&& (TextUtils.isEmpty(des)
							? (TextUtils.isEmpty(mbean.des)) : (des.equals(mbean.des)))
					&& (TextUtils.isEmpty(tip)
							? (TextUtils.isEmpty(mbean.tip)) : (tip.equals(mbean.tip)))
					&& (TextUtils.isEmpty(logo)
							? (TextUtils.isEmpty(mbean.logo)) : (logo.equals(mbean.logo)))
					&& (TextUtils.isEmpty(logo1)
							? (TextUtils.isEmpty(mbean.logo1)) : (logo1.equals(mbean.logo1)))) {
				// Reached only when every scalar and string field matches, with strings compared
				// so that null and "" count as the same. Even then the entries are equal only if
				// both have a live_conf and those compare equal; if either lacks one the result is
				// false.
				if (this.getLive_conf() != null && mbean.getLive_conf() != null) {
					return this.getLive_conf().equals(mbean.getLive_conf());
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Sums status, type, slotId, nextTimeAt and the truncated countdownTimes. Example: status
		// 1, type 0, slotId 0, nextTimeAt -1 and countdown 0 give 0.
		return this.status + this.type + this.slotId + this.nextTimeAt
				+ (int) this.countdownTimes;
	}

	@Override
	public String toString() {
		return "SignInAdBean{" + "nextTimeAt=" + nextTimeAt + ", amount="
				+ amount + ", type=" + type + ", pos='" + pos + '\''
				+ ", slot=" + slotId + ", url='" + url + '\''
				+ ", countdownTimes=" + countdownTimes + ", status=" + status
				+ ", tip='" + tip + '\'' + ", logo='" + logo + '\''
				+ ", des='" + des + '\''
				+ '}';
	}

	/**
	 * Returns four fresh entries with status 1, a fixed description and isPreLoad true. All other
	 * fields keep their defaults, so nextTimeAt is -1 and cpcData is null.
	 */
	public static List<ExtraAdBean> initDef() {
		List<ExtraAdBean> list = new ArrayList<>();
		for(int i = 0;i < 4;i++){
			ExtraAdBean extraAdBean = new ExtraAdBean();
			extraAdBean.status = 1;
			extraAdBean.des = "看视频领金币";
			extraAdBean.isPreLoad = true;
			list.add(extraAdBean);
		}
		return list;
	}
}
