/*
 * Singleton that keeps several app lists across launches. Bank cards, actions, identities and
 * roles go through UtilSharedPreference under fixed keys and are read back with a fresh empty list
 * as the default value; their clear methods rewrite a key in the dock_SharedPreference file.
 * Banners, hot drafts and categories are instead written with Java object serialization to a
 * caller-named file under the app's files directory. Each getter stores what it read in a field of
 * the singleton, and when its file is absent a file getter returns that field as last set. Two
 * static helpers keep booleans in a separate FeaturedPre preferences file.
 */
package com.pelriria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelriria.base.Banner;
import com.pelriria.bean.BankCard;
import com.pelriria.bean.CategoryList;
import com.pelriria.bean.HotDraft;
import com.pelriria.bean.IdentityInfo;
import com.pelriria.bean.RoleList;
import com.pelriria.bean.UserPro;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class BankListPreference {
    public static final String BANKPREFERENCE = "BankListPreference";
    /**
     * Caches of the last list each getter returned; every getter call overwrites its own field,
     * and the fields start as empty lists.
     */
    private ArrayList<BankCard> bankCards = new ArrayList<BankCard>();
    private ArrayList<UserPro> userPros = new ArrayList<UserPro>();
    private ArrayList<IdentityInfo> identityInfos = new ArrayList<IdentityInfo>();
    private ArrayList<RoleList> roleLists = new ArrayList<RoleList>();
    private ArrayList<Banner> banners = new ArrayList<Banner>();
    private ArrayList<HotDraft> hotDrafts = new ArrayList<HotDraft>();
    private ArrayList<CategoryList> categoryList = new ArrayList<CategoryList>();
    /**
     * Preference keys; the action, identity and role clear methods repeat these values as string
     * literals, so a renamed key must be changed in both places.
     */
    private String BANKLIST = "banklistPreference";
    private String ACTIONLIST = "actionlistPreference";
    private String IDENTITYLIST = "identitylistPreference";
    private String ROLELIST = "rolelistPreference";

    private BankListPreference() {

    }

    public static final BankListPreference getInstance() {
        return BankListHolder.INSTANCE;
    }

    /* 静态内部类 */
    private static class BankListHolder {
        private static final BankListPreference INSTANCE = new BankListPreference();
    }

    public void SaveBankList(Context context, ArrayList<BankCard> list) {
        UtilSharedPreference.setObject(context, BANKLIST, list);

    }

    /**
     * Only BANKLIST is emptied; the other keys in dock_SharedPreference stay.
     */
    public void clearBankList(Context context) {
        String PREFERENCE_FILE_NAME = "dock_SharedPreference";
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Writes an empty string over the key instead of removing it. commit writes synchronously,
        // and its boolean result is ignored.
        editor.putString(BANKLIST, "");
        editor.commit();
    }

    public ArrayList<BankCard> getBankList(Context context) {
        // Passes a new empty list as the default for getObject; the cast checks only the ArrayList
        // type, not the element type.
        bankCards = (ArrayList<BankCard>) UtilSharedPreference.getObject(
                context, BANKLIST, new ArrayList<BankCard>());
        return bankCards;
    }

    public void SavaActionList(Context context, ArrayList<UserPro> list) {
        UtilSharedPreference.setObject(context, ACTIONLIST, list);
    }

    public ArrayList<UserPro> getActionList(Context context) {
        userPros = (ArrayList<UserPro>) UtilSharedPreference.getObject(context,
                ACTIONLIST, new ArrayList<UserPro>());
        return userPros;
    }

    /**
     * Unlike the other clear methods, this is static and also calls clear on the editor.
     */
    public static void clearActionPreference(Context context) {
        String PREFERENCE_FILE_NAME = "dock_SharedPreference";
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("actionlistPreference", "");
        // On commit, Android applies clear before any puts, regardless of call order, so every key
        // in dock_SharedPreference is removed and actionlistPreference is then left holding the
        // empty string.
        editor.clear();
        editor.commit();
    }

    public void savaidentityList(Context context,
                                 ArrayList<IdentityInfo> lis) {
        UtilSharedPreference.setObject(context, IDENTITYLIST, lis);
    }

    public ArrayList<IdentityInfo> getIdentityInfos(Context context) {
        identityInfos = (ArrayList<IdentityInfo>) UtilSharedPreference
                .getObject(context, IDENTITYLIST,
                        new ArrayList<IdentityInfo>());
        return identityInfos;
    }

    public void clearIdentityList(Context context) {
        String PREFERENCE_FILE_NAME = "dock_SharedPreference";
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same key value as IDENTITYLIST, written as a literal.
        editor.putString("identitylistPreference", "");
        editor.commit();
    }

    /**
     * 保存身份的
     *
     * @param context
     * @param lis
     */
    public void savaRoleList(Context context, ArrayList<RoleList> lis) {
        UtilSharedPreference.setObject(context, ROLELIST, lis);

    }

    public ArrayList<RoleList> getRoleInfos(Context context) {
        roleLists = (ArrayList<RoleList>) UtilSharedPreference.getObject(
                context, ROLELIST, new ArrayList<RoleList>());
        return roleLists;
    }

    public void clearroleList(Context context) {
        String PREFERENCE_FILE_NAME = "dock_SharedPreference";
        SharedPreferences sp = context.getSharedPreferences(
                PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same key value as ROLELIST, written as a literal.
        editor.putString("rolelistPreference", "");
        editor.commit();
    }

    /**
     * 保存广告的
     *
     * @param context
     * @param lis
     */
    public void savaBannerList(Context context, ArrayList<Banner> lis, String name) throws IOException {
        // The file lives in the app-private files directory under the caller's name;
        // FileOutputStream opens without append, so saving again under the same name replaces the
        // earlier list.
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        // Every Banner in the list must be Serializable, or writeObject throws. Closing the object
        // stream flushes it, and the finally block still closes the file stream when writing
        // throws.
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(lis);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Returns the deserialized list when the file exists; otherwise it returns whatever the
     * banners field last held, which starts as an empty list. Read failures propagate as
     * IOException or ClassNotFoundException.
     */
    public ArrayList<Banner> getBannerInfos(Context context, String name) throws IOException, ClassNotFoundException {
        File file = new File(context.getFilesDir(), name);
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                // Only the ArrayList type is checked at runtime; element types are not checked
                // until the elements are used.
                banners = (ArrayList<Banner>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }
        return banners;
    }

    /**
     * Same write path as savaBannerList, for HotDraft lists; use a different name from the banner
     * file, or the two lists overwrite each other.
     */
    public void savaShowEventList(Context context, ArrayList<HotDraft> lis, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(lis);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Same read path as getBannerInfos; a missing file returns the hotDrafts field unchanged.
     */
    public ArrayList<HotDraft> getShowEventInfos(Context context, String name) throws IOException, ClassNotFoundException {
        File file = new File(context.getFilesDir(), name);
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                hotDrafts = (ArrayList<HotDraft>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }
        return hotDrafts;
    }

    /**
     * Same write path again, for category lists under the caller's file name.
     */
    public void savaCategoryList(Context context, ArrayList<CategoryList> lis, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(lis);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * A missing file returns the categoryList field, which is an empty list until a read succeeds.
     */
    public ArrayList<CategoryList> getCategoryInfos(Context context, String name) throws IOException, ClassNotFoundException {
        File file = new File(context.getFilesDir(), name);
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                categoryList = (ArrayList<CategoryList>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }
        return categoryList;
    }

    /* 在 "FeaturedPre" 中保存布尔值 */
    public static void saveBoolean(Context context, String key, Boolean b) {
        SharedPreferences preference = context.getSharedPreferences(
                "FeaturedPre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, b);
        editor.commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(
                "FeaturedPre", Context.MODE_PRIVATE);
        // Keys never saved read as false.
        return preference.getBoolean(key, false);
    }
}
