/*
 * Keeps the signed-in user's account data, session flags and current school and area choices in
 * one private SharedPreferences file named "user_login_manager", reached through a shared instance
 * from getInstance. Each setter writes a single key and calls commit(), so the value is written
 * before the setter returns. Each getter reads straight from the preferences and returns "" for a
 * missing string, and false for a missing boolean except the alarm switch. The bulk methods chain
 * these setters: the UserLoginSuccInit variants record a login and set the login flag to true,
 * while LogoutReset and loginOut blank different sets of keys and set it to false.
 */
package com.minerel.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLoginManager {
    /**
     * Handle every getter and setter goes through; set once in the constructor, and no values are
     * cached beside it, so reads always reflect the last commit.
     */
    private SharedPreferences sharedPreference;
    /**
     * Shared instance; the preferences are opened with the Context from the first getInstance call
     * only, and later contexts are ignored.
     */
    private static UserLoginManager userLoginManager;

    /**
     * Key strings under which each value is stored; renaming one makes values saved under the old
     * key unreachable through this class.
     */
    private static final String ISLOGIN = "isLogin";
    private static final String LOGIN_ACCOUNT = "loginAccount";
    private static final String PASSWORD = "password";

    private static final String USER_ID = "user_id";
    private static final String USER_NICK = "user_nick";
    private static final String USER_GENDER = "user_gender";
    private static final String USER_HEAD_URL = "head_url";
    private static final String USER_LOGIN_TYPE = "user_login_type";
    private static final String USER_PHONE = "user_phone";
    private static final String TOKEN = "token";
    private static final String USER_CUR_SCHOOL_ID = "user_cur_school_id";
    private static final String SCHOOL_NAME = "school_name";
    private static final String USER_CUR_SCHOOL_NAME = "user_cur_school_name";
    private static final String USER_NAME = "user_name";
    private static final String RONG_IM_TOKEN = "rong_im_token";
    private static final String USER_MESSAGE_ALARM_SWITCH = "user_message_alarm_switch";
    private static final String IS_CHANGE_SCHOOL = "is_change_school";
    private static final String AREA_ID = "area_id";

    /**
     * Synchronized so two threads calling at once still get a single instance.
     */
    public synchronized static UserLoginManager getInstance(Context context) {
        if (userLoginManager == null) {
            userLoginManager = new UserLoginManager(context);
        }
        return userLoginManager;
    }

    public String getAreaId() {
        return sharedPreference.getString(AREA_ID, "");
    }

    public void setAreaId(String areaId) {
        // commit() writes synchronously on the calling thread; its boolean result is not used by
        // any setter here.
        sharedPreference.edit().putString(AREA_ID, areaId).commit();
    }

    public void setIsChangeSchool(boolean isChangeSchool) {
        sharedPreference.edit().putBoolean(IS_CHANGE_SCHOOL, isChangeSchool).commit();
    }

    public boolean getIsChangeSchool() {
        return sharedPreference.getBoolean(IS_CHANGE_SCHOOL, false);
    }

    public void setAlarmSwitch(boolean alarmSwitch) {
        sharedPreference.edit().putBoolean(USER_MESSAGE_ALARM_SWITCH, alarmSwitch).commit();
    }

    /**
     * Defaults to true, so the alarm switch reads as on until it is explicitly turned off.
     */
    public boolean getAlarmSwitch() {
        return sharedPreference.getBoolean(USER_MESSAGE_ALARM_SWITCH, true);
    }

    public void setRongImToken(String token) {
        sharedPreference.edit().putString(RONG_IM_TOKEN, token).commit();
    }

    public String getRongImToken() {
        return sharedPreference.getString(RONG_IM_TOKEN, "");
    }

    public void setCurSchoolName(String schoolName) {
        sharedPreference.edit().putString(USER_CUR_SCHOOL_NAME, schoolName).commit();
    }

    public String getCurSchoolName() {
        return sharedPreference.getString(USER_CUR_SCHOOL_NAME, "");
    }

    public void setCurSchoolId(String schoolId) {
        sharedPreference.edit().putString(USER_CUR_SCHOOL_ID, schoolId).commit();
    }

    public String getCurSchoolId() {
        return sharedPreference.getString(USER_CUR_SCHOOL_ID, "");
    }

    /**
     * No login method sets this key; only loginOut clears it.
     */
    public void setUserName(String userName) {
        sharedPreference.edit().putString(USER_NAME, userName).commit();
    }

    public String getUserName() {
        return sharedPreference.getString(USER_NAME, "");
    }

    /**
     * Separate key from the current-school name; none of the bulk methods below write or clear it.
     */
    public void setSchoolName(String school_name) {
        sharedPreference.edit().putString(SCHOOL_NAME, school_name).commit();
    }

    public String getSchoolName() {
        return sharedPreference.getString(SCHOOL_NAME, "");
    }

    /**
     * Being public, the constructor also allows instances outside getInstance; they share the same
     * file, so they see the same values.
     */
    public UserLoginManager(Context context) {
        sharedPreference = context.getSharedPreferences("user_login_manager",
                Context.MODE_PRIVATE);
    }

    public String getLoginAccount() {
        return sharedPreference.getString(LOGIN_ACCOUNT, "");
    }

    public void SetLoginAccount(String loginAccount) {
        sharedPreference.edit().putString(LOGIN_ACCOUNT, loginAccount)
                .commit();
    }

    public String getPassword() {
        return sharedPreference.getString(PASSWORD, "");
    }

    public void SetPassword(String password) {
        sharedPreference.edit().putString(PASSWORD, password).commit();
    }

    public boolean getIsLogin() {
        return sharedPreference.getBoolean(ISLOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        sharedPreference.edit().putBoolean(ISLOGIN, isLogin).commit();
    }

    public void setUserId(String userId) {
        sharedPreference.edit().putString(USER_ID, userId).commit();
    }

    public String getUserId() {
        return sharedPreference.getString(USER_ID, "");
    }

    public void setUserNick(String userNick) {
        sharedPreference.edit().putString(USER_NICK, userNick).commit();
    }

    public String getUserNick() {
        return sharedPreference.getString(USER_NICK, "");
    }

    public void setUserGender(String userGender) {
        sharedPreference.edit().putString(USER_GENDER, userGender).commit();
    }

    public String getUserGender() {
        return sharedPreference.getString(USER_GENDER, "");
    }

    public void setUserPhone(String userPhone) {
        sharedPreference.edit().putString(USER_PHONE, userPhone).commit();
    }

    public String getUserPhone() {
        return sharedPreference.getString(USER_PHONE, "");
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        sharedPreference.edit().putString(USER_HEAD_URL, userHeaderUrl).commit();
    }

    public String getUserHeaderUrl() {
        return sharedPreference.getString(USER_HEAD_URL, "");
    }

    public void setUserLoginType(String userLoginType) {
        sharedPreference.edit().putString(USER_LOGIN_TYPE, userLoginType).commit();
    }

    public String getUserLoginType() {
        return sharedPreference.getString(USER_LOGIN_TYPE, "");
    }

    public void setUserToken(String userToken) {
        sharedPreference.edit().putString(TOKEN, userToken).commit();
    }

    public String getUserToken() {
        return sharedPreference.getString(TOKEN, "");
    }

    /**
     * Clears identity, credentials, token and current school, then the login flag: twelve separate
     * commits, so the keys change one after another rather than at once. User name, school name,
     * area id, the Rong IM token, the alarm switch and the change-school flag keep their values.
     */
    public void LogoutReset() {
        setUserId("");
        SetLoginAccount("");
        SetPassword("");
        setUserGender("");
        setUserHeaderUrl("");
        setUserLoginType("");
        setUserNick("");
        setUserPhone("");
        setUserToken("");
        setCurSchoolId("");
        setCurSchoolName("");
        setIsLogin(false);
    }

    /**
     * Clears fewer keys than LogoutReset: login account, gender, login type and current school
     * survive, but user name, which LogoutReset keeps, is cleared.
     */
    public void loginOut(){
        setUserId("");
        SetPassword("");
        setUserHeaderUrl("");
        setUserNick("");
        setUserPhone("");
        setUserToken("");
        setUserName("");
        setIsLogin(false);
    }

    /**
     * School id and name go to the current-school keys, not to the SCHOOL_NAME key; the login flag
     * is set before the area id is written.
     */
    public void UserLoginSuccInit(String userId, String loginAccount, String password, String gender,
                                  String headUrl, String loginType, String nickname, String phone,
                                  String schoolId, String schoolName, String token, String areaId) {
        setUserId(userId);
        SetLoginAccount(loginAccount);
        SetPassword(password);
        setUserGender(gender);
        setUserHeaderUrl(headUrl);
        setUserLoginType(loginType);
        setUserNick(nickname);
        setUserPhone(phone);
        setCurSchoolId(schoolId);
        setCurSchoolName(schoolName);
        setUserToken(token);
        setIsLogin(true);
        setAreaId(areaId);
    }

    /**
     * Stores the account under the phone key, not LOGIN_ACCOUNT, so getLoginAccount keeps whatever
     * it held before; every other profile key is left untouched.
     */
    public void UserLoginSuccInit(String LoginAccount, String password, String token) {
        setUserPhone(LoginAccount);
        SetPassword(password);
        setUserToken(token);
        setIsLogin(true);
    }

    /**
     * Same writes as the full UserLoginSuccInit except that no school id or name is written, so
     * the current-school keys keep their previous values.
     */
    public void UserLoginSuccInitChangeSchool(String userId, String loginAccount, String password, String gender,
                                              String headUrl, String loginType, String nickname, String phone,
                                              String token, String areaId) {
        setUserId(userId);
        SetLoginAccount(loginAccount);
        SetPassword(password);
        setUserGender(gender);
        setUserHeaderUrl(headUrl);
        setUserLoginType(loginType);
        setUserNick(nickname);
        setUserPhone(phone);
        setUserToken(token);
        setIsLogin(true);
        setAreaId(areaId);
    }
}
