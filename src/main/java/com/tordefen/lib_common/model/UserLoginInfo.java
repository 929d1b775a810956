/*
 * Models the logged-in user's record as two nested beans plus a VIP time, which UserUtil keeps as
 * JSON in shared preferences under the key UserLoginInfo. UserUtil.getUserLoginInfo fills in an
 * empty AppUserBean or UserDescBean when one is absent. UserUtil.setMyUserInfo overwrites a chosen
 * subset of fields from MyUserInfo, turning them into strings, and saves the record back. Most
 * values are held as text, so numeric checks such as the VIP test in UserUtil parse them when
 * read.
 */
package com.tordefen.lib_common.model;

import java.io.Serializable;

public class UserLoginInfo implements Serializable{

    /**
     * UserUtil.getUserLoginInfo replaces a missing appUser with an empty AppUserBean, so any
     * non-null record it returns has one.
     */
    private AppUserBean appUser;
    /**
     * Filled in by UserUtil.getUserLoginInfo in the same way as appUser when absent.
     */
    private UserDescBean userDesc;
    /**
     * Copied from MyUserInfo.getVipTime by UserUtil.setMyUserInfo; reads as 0 when never set.
     */
    private int vipTime;

    public int getVipTime() {
        return vipTime;
    }

    public void setVipTime(int vipTime) {
        this.vipTime = vipTime;
    }

    /**
     * Non-null for records obtained through UserUtil.getUserLoginInfo; an object built directly
     * with new returns null here until setAppUser is called.
     */
    public AppUserBean getAppUser() {
        return appUser;
    }

    public void setAppUser(AppUserBean appUser) {
        this.appUser = appUser;
    }

    public UserDescBean getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(UserDescBean userDesc) {
        this.userDesc = userDesc;
    }

    /**
     * Nearly every field is text, including counts and states. UserUtil.setMyUserInfo fills many
     * of them by converting MyUserInfo values with +"" or String.valueOf, and readers that need a
     * number parse it back, as isVip does with vipState.
     */
    public static class AppUserBean {

        private String age;
        private String attention;
        private String balance;
        private String city;
        private String cup;
        /**
         * setMyUserInfo takes this value from MyUserInfo's UserDesc salary, not from its AppUser.
         */
        private String salary;

        /**
         * Written by setMyUserInfo through String.valueOf, so a count of 10 is stored as "10".
         */
        private String diamondNum;
        private String equipmentId;
        private String expense;
        private String fans;
        /**
         * isLogin requires it to be non-empty, and UserUtil prefixes it to per-user preference
         * keys; for example, "42" gives "42_WithdrawInfoSpKey".
         */
        private String id;
        private String joinDate;
        private String loginCont;
        private String meetCont;
        private String nick;
        private String password;
        private String phoneNum;
        private String phoneState;
        private String province;
        private String salt;
        /**
         * isLogin also requires this to be non-empty. setMyUserInfo does not copy it, so it keeps
         * whatever was last stored.
         */
        private String sex;
        /**
         * Not refreshed by setMyUserInfo; it changes only when a whole record is stored through
         * setUserLoginInfo.
         */
        private String token;
        private String totalReviews;
        private String totalStars;
        /**
         * The user-state check in UserUtil reads MyUserInfo, not this field, and setMyUserInfo
         * does not copy it, so this copy changes only when a whole record is stored.
         */
        private String userState;
        private String userheads;
        /**
         * isVip parses this with Integer.valueOf and treats values above 1 as VIP. For example,
         * "2" counts while "1" does not, and null or non-numeric text makes isVip return false.
         */
        private String vipState;
        private String wechatNum;
        /**
         * setUserLoginInfo logs "1" as on and any other value as off; setMyUserInfo writes it from
         * MyUserInfo's WeChat state.
         */
        private String wechatState;
        /**
         * The only int field in this bean. setMyUserInfo does not copy it, and an unset value
         * reads as 0.
         */
        private int registerPay;

        public int getRegisterPay() {
            return registerPay;
        }

        public void setRegisterPay(int registerPay) {
            this.registerPay = registerPay;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getAttention() {
            return attention;
        }

        public void setAttention(String attention) {
            this.attention = attention;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCup() {
            return cup;
        }

        public void setCup(String cup) {
            this.cup = cup;
        }

        public String getDiamondNum() {
            return diamondNum;
        }

        public void setDiamondNum(String diamondNum) {
            this.diamondNum = diamondNum;
        }

        public String getEquipmentId() {
            return equipmentId;
        }

        public void setEquipmentId(String equipmentId) {
            this.equipmentId = equipmentId;
        }

        public String getExpense() {
            return expense;
        }

        public void setExpense(String expense) {
            this.expense = expense;
        }

        public String getFans() {
            return fans;
        }

        public void setFans(String fans) {
            this.fans = fans;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getJoinDate() {
            return joinDate;
        }

        public void setJoinDate(String joinDate) {
            this.joinDate = joinDate;
        }

        public String getLoginCont() {
            return loginCont;
        }

        public void setLoginCont(String loginCont) {
            this.loginCont = loginCont;
        }

        public String getMeetCont() {
            return meetCont;
        }

        public void setMeetCont(String meetCont) {
            this.meetCont = meetCont;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getPhoneState() {
            return phoneState;
        }

        public void setPhoneState(String phoneState) {
            this.phoneState = phoneState;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getSalt() {
            return salt;
        }

        public void setSalt(String salt) {
            this.salt = salt;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getTotalReviews() {
            return totalReviews;
        }

        public void setTotalReviews(String totalReviews) {
            this.totalReviews = totalReviews;
        }

        public String getTotalStars() {
            return totalStars;
        }

        public void setTotalStars(String totalStars) {
            this.totalStars = totalStars;
        }

        public String getUserState() {
            return userState;
        }

        public void setUserState(String userState) {
            this.userState = userState;
        }

        public String getUserheads() {
            return userheads;
        }

        public void setUserheads(String userheads) {
            this.userheads = userheads;
        }

        public String getVipState() {
            return vipState;
        }

        public void setVipState(String vipState) {
            this.vipState = vipState;
        }

        public String getWechatNum() {
            return wechatNum;
        }

        public void setWechatNum(String wechatNum) {
            this.wechatNum = wechatNum;
        }

        public String getWechatState() {
            return wechatState;
        }

        public void setWechatState(String wechatState) {
            this.wechatState = wechatState;
        }
    }

    /**
     * The auth fields are text. Of this bean, setMyUserInfo refreshes only authVideo, authVoice,
     * authQuestion, bodyHeight, bodyWeight and education, so every other field keeps its stored
     * value.
     */
    public static class UserDescBean {

        private String authCar;
        private String authHealth;
        private String authIdCard;
        private String authJob;
        private String authQuestion;
        /**
         * The real-photo check in UserUtil reads MyUserInfo's value, not this one, and
         * setMyUserInfo does not copy it.
         */
        private String authRealPhoto;
        private String authVideo;
        private String authVoice;
        /**
         * Filled by setMyUserInfo with +"", so a height of 170 is stored as "170"; bodyWeight
         * below is filled the same way.
         */
        private String bodyHeight;
        private String bodyWeight;
        private String bond;
        private String carPay;
        private String education;
        private String hide;
        private String id;
        private String invitationCode;
        private String invitedUserId;
        private String label;
        private String lookCup;
        private String lookPhone;
        private String lookWechat;
        private String pushDetail;
        private String pushOn;
        /**
         * Not touched by setMyUserInfo; it changes only when a whole record is stored.
         */
        private String ryToken;
        private String vocation;
        private String vocationType;

        /**
         * setMyUserInfo does not update this salary; it copies MyUserInfo's UserDesc salary into
         * AppUserBean.salary instead.
         */
        private String salary;

        public String getCarPay() {
            return carPay;
        }

        public void setCarPay(String mCarPay){
            this.carPay = mCarPay;
        }

        public String getPushOn() {
            return pushOn;
        }

        public void setPushOn(String pushOn) {
            this.pushOn = pushOn;
        }

        public String getPushDetail() {
            return pushDetail;
        }

        public void setPushDetail(String pushDetail) {
            this.pushDetail = pushDetail;
        }

        public String getRyToken() {
            return ryToken;
        }

        public void setRyToken(String ryToken) {
            this.ryToken = ryToken;
        }

        public String getAuthCar() {
            return authCar;
        }

        public void setAuthCar(String authCar) {
            this.authCar = authCar;
        }

        public String getAuthHealth() {
            return authHealth;
        }

        public void setAuthHealth(String authHealth) {
            this.authHealth = authHealth;
        }

        public String getAuthIdCard() {
            return authIdCard;
        }

        public void setAuthIdCard(String authIdCard) {
            this.authIdCard = authIdCard;
        }

        public String getAuthJob() {
            return authJob;
        }

        public void setAuthJob(String authJob) {
            this.authJob = authJob;
        }

        public String getAuthQuestion() {
            return authQuestion;
        }

        public void setAuthQuestion(String authQuestion) {
            this.authQuestion = authQuestion;
        }

        public String getAuthRealPhoto() {
            return authRealPhoto;
        }

        public void setAuthRealPhoto(String authRealPhoto) {
            this.authRealPhoto = authRealPhoto;
        }

        public String getAuthVideo() {
            return authVideo;
        }

        public void setAuthVideo(String authVideo) {
            this.authVideo = authVideo;
        }

        public String getAuthVoice() {
            return authVoice;
        }

        public void setAuthVoice(String authVoice) {
            this.authVoice = authVoice;
        }

        public String getBodyHeight() {
            return bodyHeight;
        }

        public void setBodyHeight(String bodyHeight) {
            this.bodyHeight = bodyHeight;
        }

        public String getBodyWeight() {
            return bodyWeight;
        }

        public void setBodyWeight(String bodyWeight) {
            this.bodyWeight = bodyWeight;
        }

        public String getBond() {
            return bond;
        }

        public void setBond(String bond) {
            this.bond = bond;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getHide() {
            return hide;
        }

        public void setHide(String hide) {
            this.hide = hide;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public void setInvitationCode(String invitationCode) {
            this.invitationCode = invitationCode;
        }

        public String getInvitedUserId() {
            return invitedUserId;
        }

        public void setInvitedUserId(String invitedUserId) {
            this.invitedUserId = invitedUserId;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLookCup() {
            return lookCup;
        }

        public void setLookCup(String lookCup) {
            this.lookCup = lookCup;
        }

        public String getLookPhone() {
            return lookPhone;
        }

        public void setLookPhone(String lookPhone) {
            this.lookPhone = lookPhone;
        }

        public String getLookWechat() {
            return lookWechat;
        }

        public void setLookWechat(String lookWechat) {
            this.lookWechat = lookWechat;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getVocation() {
            return vocation;
        }

        public void setVocation(String vocation) {
            this.vocation = vocation;
        }

        public String getVocationType() {
            return vocationType;
        }

        public void setVocationType(String vocationType) {
            this.vocationType = vocationType;
        }
    }
}
