/*
 * Keeps the current user's data as JSON strings in shared preferences and answers login, VIP and
 * state questions from them. Nothing parsed is cached: each getUserLoginInfo or getMyUserInfo call
 * reads and parses the stored string again and returns a new object. A change to a returned object
 * therefore persists only after setUserLoginInfo or setMyUserInfo writes it back. setMyUserInfo
 * stores MyUserInfo first and then copies selected fields into the login record. The dot flags and
 * equipmentId live only in the singleton and are not written to preferences.
 */
package com.tordefen.lib_common.model;

import android.text.TextUtils;

import com.tordefen.lib_common.BuglyErrorReport;
import com.tordefen.lib_common.util.JsonUtil;
import com.tordefen.lib_common.util.LogUtil;
import com.tordefen.lib_common.util.SharedPreferencesUtil;
import com.tordefen.lib_common.util.rx.RefreshUserInfoMsg;
import com.tordefen.lib_common.util.rx.RxBus;
import com.tordefen.lib_common.util.rx.RxMsg;

public class UserUtil {
    /**
     * volatile makes the double-checked locking in getInstance hold: a thread that sees a non-null
     * singleton also sees it fully constructed.
     */
    private static volatile UserUtil singleton = null;
    private UserUtil() {}
    public static String SA_ZHPAGETYPE = "0";
    public static UserUtil getInstance() {
        if (singleton == null) {
            synchronized (UserUtil.class) {
                if (singleton == null) {
                    singleton = new UserUtil();
                }
            }
        }
        return singleton;
    }

    /**
     * Each getMyUserInfo call re-reads and re-parses preferences, so this performs up to three
     * parses. It answers -1 when the user record or its AppUser bean is missing.
     */
    public int getSex(){
        if (UserUtil.getInstance().getMyUserInfo() !=null && UserUtil.getInstance().getMyUserInfo().getAppUser() != null){
            return UserUtil.getInstance().getMyUserInfo().getAppUser().getSex();
        }else {
            return -1;
        }
    }

    /**
     * Held in memory only; each process starts from this default until setEquipmentId replaces it.
     */
    private String equipmentId = "000000000000";

    /**
     * 信缘是否首次查看红点
     */
    public boolean isShowViewDatingDots() {
        return isShowViewDatingDots;
    }

    public void setShowViewDatingDots(boolean showViewDatingDots) {
        isShowViewDatingDots = showViewDatingDots;
    }

    /**
     * 是否是个人助手的小圆点
     */
    public boolean isShowViewPersonalAssistantDots() {
        return isShowViewPersonalAssistantDots;
    }

    public void setShowViewPersonalAssistantDots(boolean showViewPersonalAssistantDots) {
        isShowViewPersonalAssistantDots = showViewPersonalAssistantDots;
    }

    /**
     * Plain fields on the singleton: false at the start of each process and never saved to
     * preferences.
     */
    private boolean isShowViewDatingDots = false;
    private boolean isShowViewPersonalAssistantDots = false;

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    /**
     * With nothing stored, it returns an empty record whose two beans exist, so callers can chain
     * getAppUser().getId() without a null check. A stored string is parsed, and any missing bean
     * is replaced with an empty one; if parsing yields null, null is returned.
     */
    public UserLoginInfo getUserLoginInfo() {
        String userInfoStr = SharedPreferencesUtil.getInstance().getSharedPreference("UserLoginInfo", "");
        if (TextUtils.isEmpty(userInfoStr)) {
            UserLoginInfo userLoginInfo = new UserLoginInfo();
            userLoginInfo.setAppUser(new UserLoginInfo.AppUserBean());
            userLoginInfo.setUserDesc(new UserLoginInfo.UserDescBean());
            return userLoginInfo;
        } else {
            UserLoginInfo userLoginInfo = JsonUtil.getInstance().fromBean(userInfoStr, UserLoginInfo.class);
            if (userLoginInfo!=null && userLoginInfo.getAppUser() == null){
                userLoginInfo.setAppUser(new UserLoginInfo.AppUserBean());
            }
            if (userLoginInfo!=null && userLoginInfo.getUserDesc() == null){
                userLoginInfo.setUserDesc(new UserLoginInfo.UserDescBean());
            }
            return userLoginInfo;
        }
    }

    /**
     * Same scheme as getUserLoginInfo under the key MyUserInfo, except that the parsed result is
     * used without a null check before its beans are filled in.
     */
    public MyUserInfo getMyUserInfo() {
        String userInfoStr = SharedPreferencesUtil.getInstance().getSharedPreference("MyUserInfo", "");
        if (TextUtils.isEmpty(userInfoStr)) {
            MyUserInfo myUserInfo = new MyUserInfo();
            myUserInfo.setAppUser(new MyUserInfo.AppUserBean());
            myUserInfo.setUserDesc(new MyUserInfo.UserDescBean());
            return myUserInfo;
        } else {
            MyUserInfo myUserInfo = JsonUtil.getInstance().fromBean(userInfoStr, MyUserInfo.class);
            if (myUserInfo.getAppUser() == null){
                myUserInfo.setAppUser(new MyUserInfo.AppUserBean());
            }
            if (myUserInfo.getUserDesc() == null){
                myUserInfo.setUserDesc(new MyUserInfo.UserDescBean());
            }
            return myUserInfo;
        }
    }

    //0正在审核，1通过，2未通过，3未填资料 4未交美照
    public boolean getUserState() {
        // True for states 1, 2 or 4 and false for 0, 3 or any other value; for example, a stored
        // state of 3 gives false. The condition can re-parse the stored record up to five times.
        if (UserUtil.getInstance().getMyUserInfo() != null && UserUtil.getInstance().getMyUserInfo().getAppUser() != null && (UserUtil.getInstance().getMyUserInfo().getAppUser().getUserState() == 1 || UserUtil.getInstance().getMyUserInfo().getAppUser().getUserState() ==2 || UserUtil.getInstance().getMyUserInfo().getAppUser().getUserState()==4)) {
            return true;
        }else {
            return false;
        }

    }

    public boolean getAuthRealPhotoState() {
        // True only when the stored MyUserInfo authRealPhoto value equals 1; any other value gives
        // false.
        return UserUtil.getInstance().getMyUserInfo() != null && UserUtil.getInstance().getMyUserInfo().getUserDesc() != null && UserUtil.getInstance().getMyUserInfo().getUserDesc().getAuthRealPhoto() ==1;
    }

    public void sendRefreshUserInfoMsg(){
        // Wraps a RefreshUserInfoMsg in an RxMsg and posts it to RxBus. No stored data changes
        // here; subscribers reload whatever they show.
        RxMsg<RefreshUserInfoMsg> rxMsg = new RxMsg<>();
        rxMsg.setT(new RefreshUserInfoMsg());
        RxBus.getInstance().post(rxMsg);
    }


    public void setMyUserInfo(MyUserInfo myUserInfo) {
        // Order matters: MyUserInfo is saved first, then the stored login record is loaded,
        // overwritten field by field and saved again. Fields not copied below, such as token, id
        // or registerPay, keep their stored values. A null AppUser or UserDesc in the argument
        // throws after MyUserInfo is saved but before the login record is written.
        LogUtil.i("setMyUserInfo================");

        SharedPreferencesUtil.getInstance().put("MyUserInfo", JsonUtil.getInstance().toJson(myUserInfo));

        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        // Concatenating with "" turns a value into text; for example, a vipState of 2 becomes "2",
        // which isVip later parses.
        userLoginInfo.getAppUser().setVipState(myUserInfo.getAppUser().getVipState()+"");
        userLoginInfo.getAppUser().setWechatState(myUserInfo.getAppUser().getWechatState()+"");
        userLoginInfo.getAppUser().setNick(myUserInfo.getAppUser().getNick());
        userLoginInfo.getAppUser().setAge(myUserInfo.getAppUser().getAge()+"");
        userLoginInfo.getUserDesc().setBodyHeight(myUserInfo.getUserDesc().getBodyHeight()+"");
        userLoginInfo.getUserDesc().setBodyWeight(myUserInfo.getUserDesc().getBodyWeight()+"");
        userLoginInfo.getUserDesc().setEducation(myUserInfo.getUserDesc().getEducation());
        userLoginInfo.getAppUser().setProvince(myUserInfo.getAppUser().getProvince());
        userLoginInfo.getAppUser().setUserheads(myUserInfo.getAppUser().getUserheads());
        userLoginInfo.getAppUser().setCity(myUserInfo.getAppUser().getCity());
        userLoginInfo.getAppUser().setDiamondNum(String.valueOf(myUserInfo.getAppUser().getDiamondNum()));
        userLoginInfo.getAppUser().setCup(myUserInfo.getAppUser().getCup());
        // The login record's AppUser salary comes from MyUserInfo's UserDesc, not its AppUser.
        userLoginInfo.getAppUser().setSalary(myUserInfo.getUserDesc().getSalary());
        userLoginInfo.getAppUser().setPhoneState(String.valueOf(myUserInfo.getAppUser().getPhoneState()));
        userLoginInfo.getAppUser().setWechatNum(myUserInfo.getAppUser().getWechatNum());
        userLoginInfo.getAppUser().setWechatState(String.valueOf(myUserInfo.getAppUser().getWechatState()));
        userLoginInfo.getUserDesc().setAuthVideo(String.valueOf(myUserInfo.getUserDesc().getAuthVideo()));
        userLoginInfo.getUserDesc().setAuthVoice(String.valueOf(myUserInfo.getUserDesc().getAuthVoice()));
        userLoginInfo.getUserDesc().setAuthQuestion(String.valueOf(myUserInfo.getUserDesc().getAuthQuestion()));
        userLoginInfo.setVipTime(myUserInfo.getVipTime());
        UserUtil.getInstance().setUserLoginInfo(userLoginInfo);
    }

    public void setUserLoginInfo(UserLoginInfo userLoginInfo) {
        // After saving, the WeChat state is logged twice: once from the argument and once from a
        // fresh read of preferences, so the log shows what was actually stored. "1" is logged as
        // on.
        LogUtil.i("setUserLoginInfo================");

        SharedPreferencesUtil.getInstance().put("UserLoginInfo", JsonUtil.getInstance().toJson(userLoginInfo));
        if ("1".equals(userLoginInfo.getAppUser().getWechatState())){
            LogUtil.e("zane","user-微信开启");
        }else {
            LogUtil.e("zane","user-微信关闭");
        }
        if ("1".equals(UserUtil.getInstance().getUserLoginInfo().getAppUser().getWechatState())){
            LogUtil.e("zane","----user-微信开启");
        }else{
            LogUtil.e("zane","----user-微信关闭");
        }
    }

    public boolean isLogin(){
        // Logged in means the stored record has a non-empty id and sex; with nothing stored, the
        // empty beans make this false. Each condition re-reads preferences.
        if (UserUtil.getInstance().getUserLoginInfo() != null && UserUtil.getInstance().getUserLoginInfo().getAppUser() != null && !TextUtils.isEmpty(UserUtil.getInstance().getUserLoginInfo().getAppUser().getId())
             && !TextUtils.isEmpty(UserUtil.getInstance().getUserLoginInfo().getAppUser().getSex())
        ) {
            return true;
        }
        return false;
    }


    /**
     * VIP only when vipState parses to an integer above 1; for example, "2" gives true while "1"
     * or "0" gives false. A null or non-numeric value throws inside the try, is reported, and
     * gives false; a numeric non-VIP value is not reported.
     */
    public boolean isVip(){
        UserLoginInfo userLoginInfo = UserUtil.getInstance().getUserLoginInfo();
        if (userLoginInfo != null){
            try {
                if (userLoginInfo.getAppUser() != null && Integer.valueOf(userLoginInfo.getAppUser().getVipState())> 1) {
                    BuglyErrorReport.report("是会员：" + userLoginInfo.getAppUser().getVipState());
                    return true;
                }
            }catch (Exception e){
                BuglyErrorReport.report("不是会员：" + (userLoginInfo.getAppUser() != null ? userLoginInfo.getAppUser().getVipState() : ""));
            }
        }
        return false;
    }



    /**
     * Builds a per-user preference key from the stored id; for example, id "42" gives
     * "42_DateScreenSpKey". With no login, the empty bean's null id gives "null_DateScreenSpKey".
     * The two keys below follow the same rule.
     */
    public String getDateScreenSpKey() {
        return UserUtil.getInstance().getUserLoginInfo().getAppUser().getId() + "_DateScreenSpKey";
    }


    public String getDatingScreenSpKey() {
        return UserUtil.getInstance().getUserLoginInfo().getAppUser().getId() + "_DatingScreenSpKey";
    }

    public String getWithdrawInfoSpKey(){
        return UserUtil.getInstance().getUserLoginInfo().getAppUser().getId() +"_WithdrawInfoSpKey";
    }

}
