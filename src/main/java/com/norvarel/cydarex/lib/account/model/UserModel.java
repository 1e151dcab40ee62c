package com.norvarel.cydarex.lib.account.model;

/**
 * The signed-in (or guest) user, as stored by UserManager.
 */
public class UserModel {

    public String loginUserName;
    private String guestToken;
    private String avatar;
    private String balance;
    private String birth;
    private String career;
    private String city;
    private String coin;
    private String education;
    private String guideExperimentGroup;
    private String isAdmin;
    private int isBindWX;
    private String isBindZfb;
    private String isFirst;
    private boolean isGuest;
    private String isSkipGuide;
    private int isbindTel;
    private String memberId = "";
    private String nickname;
    private String profile;
    private String prov;
    private String registerGiftId;
    private String sex;
    private String tag;
    private String teacherId;
    private String telephone;
    private String token;
    private String withdrawPosition;
    private String wxNickname;
    private String zfbNickname;

    public String getGuestToken() {
        return guestToken;
    }

    /** The member id, or "0" when there is none. */
    public String getMemberIdOrZero() {
        return memberId == null || memberId.length() == 0 ? "0" : memberId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setGuideExperimentGroup(String guideExperimentGroup) {
        this.guideExperimentGroup = guideExperimentGroup;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setIsBindWX(int isBindWX) {
        this.isBindWX = isBindWX;
    }

    public void setIsBindZfb(String isBindZfb) {
        this.isBindZfb = isBindZfb;
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public void setIsSkipGuide(String isSkipGuide) {
        this.isSkipGuide = isSkipGuide;
    }

    public void setIsbindTel(int isbindTel) {
        this.isbindTel = isbindTel;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setRegisterGiftId(String registerGiftId) {
        this.registerGiftId = registerGiftId;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWithdrawPosition(String withdrawPosition) {
        this.withdrawPosition = withdrawPosition;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public void setZfbNickname(String zfbNickname) {
        this.zfbNickname = zfbNickname;
    }
}
