/*
 * Keeps the signed-in user's session in one in-memory instance that mirrors the "preferences_user"
 * SharedPreferences file. saveUserInfo and saveDomain commit values to that file and then call
 * initUserInfo, which reads every key back into the fields. Logout blanks the file in the same
 * way. initUserInfo must run before the getters or ISLOGIN show stored data; until then uid and
 * the other string fields are empty, IM_sign, IM_identifier and number are null, and ISLOGIN is
 * false. isLogin and isLoginNoJump gate screens on ISLOGIN, and isLogin also sends the user to
 * LoginActivity.
 */
package com.pelriria.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelriria.R;
import com.pelriria.activity.LoginActivity;
import com.pelriria.bean.UserInfo;
import com.pelriria.comm.CommToast;
import com.pelriria.showActivity.ShowJoinTheSecurityKeyUseActivity;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UtilSharedPreference;

/**
 * 用户信息
 */
public class User {

    /**
     * Keys in "preferences_user". The save, logout and load methods must use the same key for each
     * field, or a stored value is never read back.
     */
    private static String MOBILE = "mobile";
    private static String SIGN = "sign";
    private static String TOKEN = "token";
    private static String TOKEN_NAME = "token_name";
    private static String TOKEN_DOMAIN = "token_domain";
    private static String LOGIN_STATUS = "login_status";
    private static String SPOKESMAN = "spokesMan";
    /**
     * Key for the UserInfo object stored through UtilSharedPreference; Logout also blanks this key
     * in "dock_SharedPreference".
     */
    private static String USERINFO = "userInfo";
    private static String IM_SIGN = "IM_sign";
    private static String IM_IDENTIFIER = "IM_identifier";

    private static String UID = "uid";
    private static String ROLE = "role";
    private static String NUMBER = "number";

    public static final User getInstance() {
        return UserHolder.INSTANCE;
    }

    /**
     * The single User is built when getInstance first touches this holder class, and JVM class
     * initialisation makes that happen only once.
     */
    private static class UserHolder {
        private final static User INSTANCE = new User();
    }
    private User(){}

    private String uid = "";
    private String role = "";
    private String mobile = "";
    private String sign = "";
    private String token = "";
    private String token_name = "";
    private String token_domain = "";
    /**
     * These three start as null, not empty, until initUserInfo loads them with an empty-string
     * default.
     */
    private String IM_sign;
    private String IM_identifier;
    private String number;
    /**
     * Replaced as a whole by initUserSettings. It is public, so callers read and write it
     * directly.
     */
    public UserInfo userInfo;

    public String getUid() {
        return uid;
    }
    public String getRole() {
        return role;
    }
    public String getMobile() {
        return mobile;
    }
    public String getSign() {
        return sign;
    }

    public String getToken() {
        return token;
    }
    public String getToken_name() {
        return token_name;
    }
    public String getToken_domain() {
        return token_domain;
    }

    public String getImSign() {
        return IM_sign;
    }

    public String getImIdentifier() {
        return IM_identifier;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Set true by saveUserInfo and false by Logout, and overwritten by initUserInfo from the
     * stored login status.
     */
    public boolean ISLOGIN = false;


    /**
     * Returns true only when ISLOGIN is set and uid is non-null. Otherwise it shows a toast and
     * opens the login screen, then returns false.
     */
    public boolean isLogin(Context act) {
        boolean isLogin = false;
        if (ISLOGIN && getInstance().getUid()!=null) {
            isLogin = true;
        } else {
            jumpLogin(act);
        }

        return isLogin;
    }

    /**
     * Runs the same check as isLogin but shows no toast and does no navigation, for callers that
     * only need the answer.
     */
    public boolean isLoginNoJump(Context act) {
        boolean isLogin = false;
        if (ISLOGIN && getInstance().getUid()!=null) {
            isLogin = true;
        }

        return isLogin;
    }


    /**
     * Reloads every field of the singleton from "preferences_user", using an empty string or false
     * where a key is absent, and then refreshes userInfo.
     */
    public void initUserInfo(Context act){
        if(null==userInfo){
            userInfo = new UserInfo();
        }
        SharedPreferences preferences = act.getSharedPreferences("preferences_user", Context.MODE_PRIVATE);
        User user = getInstance();

        user.uid = preferences.getString(UID, "");
        user.role = preferences.getString(ROLE, "");
        user.mobile = preferences.getString(MOBILE, "");
        user.sign = preferences.getString(SIGN, "");
        user.token = preferences.getString(TOKEN, "");
        user.token_name = preferences.getString(TOKEN_NAME, "");
        user.token_domain = preferences.getString(TOKEN_DOMAIN, "");
        user.IM_sign = preferences.getString(IM_SIGN, "");
        user.IM_identifier = preferences.getString(IM_IDENTIFIER, "");
        user.number = preferences.getString(NUMBER, "");
        user.ISLOGIN = preferences.getBoolean(LOGIN_STATUS, false);

        initUserSettings(act);
    }

    /**
     * Stores all ten values and a login status of true in one commit, then reloads through
     * initUserInfo so the fields match the file. commit writes synchronously, so the reload sees
     * the new values. Always returns true.
     */
    public boolean saveUserInfo(Context act, String uid, String role, String mobile, String sign, String token, String token_name, String token_domain, String IM_sign, String IM_identifier, String number) {
        SharedPreferences preferences = act.getSharedPreferences("preferences_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(UID, uid);
        editor.putString(ROLE, role);
        editor.putString(MOBILE, mobile);
        editor.putString(SIGN, sign);
        editor.putString(TOKEN, token);
        editor.putString(TOKEN_NAME, token_name);
        editor.putString(TOKEN_DOMAIN, token_domain);
        editor.putString(IM_SIGN, IM_sign);
        editor.putString(IM_IDENTIFIER, IM_identifier);
        editor.putString(NUMBER, number);
        editor.putBoolean(LOGIN_STATUS, true);
        ISLOGIN = true;
        editor.commit();
        getInstance().initUserInfo(act);

        return true;
    }

    /**
     * Changes only token_domain, but the reload that follows also refreshes every other field from
     * the file.
     */
    public void saveDomain(Context act, String domain){
        SharedPreferences preferences = act.getSharedPreferences("preferences_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TOKEN_DOMAIN, domain);
        editor.commit();
        getInstance().initUserInfo(act);
    }

    /**
     * Writes empty strings and a false status, clears the "dock_SharedPreference" file, resets
     * checkedPwd and the BankListPreference data, then reloads so the in-memory fields go blank.
     * Always returns true.
     */
    public boolean Logout(Context act) {
        SharedPreferences preferences = act.getSharedPreferences("preferences_user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(UID, "");
        editor.putString(ROLE, "");
        editor.putString(MOBILE, "");
        editor.putString(SIGN, "");
        editor.putString(TOKEN,"");
        editor.putString(TOKEN_NAME, "");
        editor.putString(TOKEN_DOMAIN, "");
        editor.putString(IM_SIGN, "");
        editor.putString(IM_IDENTIFIER, "");
        editor.putString(NUMBER, "");
        editor.putBoolean(LOGIN_STATUS, false);
        ISLOGIN = false;
        ShowJoinTheSecurityKeyUseActivity.checkedPwd = "";
        // SharedPreferences applies clear() before this editor's puts at commit. The file
        // therefore ends up holding the empty strings and the false status rather than nothing.
        editor.clear();
        clearUser(act);
        BankListPreference.clearActionPreference(act);

        editor.commit();
        // Runs after commit, so the reload reads the blanked values and ISLOGIN comes back false.
        initUserInfo(act);
        return true;
    }

    private void clearUser(Context act) {
        String PREFERENCE_FILE_NAME = "dock_SharedPreference";
        SharedPreferences preference = act.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(USERINFO, "");
        editor.clear();
        editor.commit();
    }
    /**
     * Stores the object under USERINFO and then reads it back, so userInfo holds what storage
     * returns.
     */
    public void saveUserSettings(Context act,  UserInfo userInfo) {
        UtilSharedPreference.setObject(act, USERINFO, userInfo);
        initUserSettings(act);
    }

    private void initUserSettings(Context act) {
        // Passes a fresh UserInfo as the fallback value to getObject.
        userInfo = (UserInfo) UtilSharedPreference.getObject(act, USERINFO, new UserInfo());
    }

    /**
     * Shows the R.string.user_login_status text as a toast, then switches to LoginActivity with no
     * extras.
     */
    public void jumpLogin(Context act){
        CommToast.showToast(act, act.getResources().getString(R.string.user_login_status));
        ScreenSwitch.switchActivity(act, LoginActivity.class, null);

    }

}
