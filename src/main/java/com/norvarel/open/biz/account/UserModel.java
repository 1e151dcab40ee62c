package com.norvarel.open.biz.account;

/**
 * The signed-in account as the login service stores it (read from JSON by field name).
 */
public class UserModel {
    /** Stands for "no user": every value empty. */
    public static final UserModel EMPTY = new UserModel();

    public String loginUserName;
    private String token;
    private String memberId;
    private String nickname;
    private String avatar;
    private String balance;
    private String birth;
    private String career;
    private String city;
    private String coin;
    private String education;
    private String guideExperimentGroup;
    private String isAdmin;
    private String isBindZfb;
    private String isFirst;
    private String isSkipGuide;
    private String profile;
    private String prov;
    private String registerGiftId;
    private String sex;
    private String tag;
    private String teacherId;
    private String telephone;
    private String withdrawPosition;
    private String wxNickname;
    private String zfbNickname;
    private int isBindTel;
    private int isBindWX;
    private boolean guestMode;
    private boolean register;

    public String getToken() {
        return token;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBalance() {
        return balance;
    }

    public String getBirth() {
        return birth;
    }

    public String getCareer() {
        return career;
    }

    public String getCity() {
        return city;
    }

    public String getCoin() {
        return coin;
    }

    public String getEducation() {
        return education;
    }

    public String getGuideExperimentGroup() {
        return guideExperimentGroup;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public String getIsBindZfb() {
        return isBindZfb;
    }

    public String getIsFirst() {
        return isFirst;
    }

    public String getIsSkipGuide() {
        return isSkipGuide;
    }

    public String getProfile() {
        return profile;
    }

    public String getProv() {
        return prov;
    }

    public String getRegisterGiftId() {
        return registerGiftId;
    }

    public String getSex() {
        return sex;
    }

    public String getTag() {
        return tag;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getWithdrawPosition() {
        return withdrawPosition;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public String getZfbNickname() {
        return zfbNickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIsbindTel(int isBindTel) {
        this.isBindTel = isBindTel;
    }

    public void setIsBindWX(int isBindWX) {
        this.isBindWX = isBindWX;
    }

    public boolean hasBindTel() {
        return isBindTel == 1;
    }

    public boolean hasBindWX() {
        return isBindWX == 1;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    /** True when this sign-in created the account. */
    public boolean isRegister() {
        return register;
    }
}
