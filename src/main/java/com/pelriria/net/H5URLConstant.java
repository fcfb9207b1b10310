/*
 * Keeps the app's web page addresses and page titles in static string fields, loaded from a JSON
 * array saved in private SharedPreferences. saveH5URL stores the raw array text and then calls
 * init, which reads it back, parses it once and fills every address field and every title field by
 * looking up each entry's "path" value. Both lookup helpers scan the array from the start and fall
 * back to an empty string, so a missing key or a malformed entry yields an empty field rather than
 * an error. The fields are shared, mutable state and hold empty strings until init succeeds.
 */
package com.pelriria.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelriria.R;
import com.pelriria.utils.Loger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5URLConstant {

    /**
     * Each page has an address field and a matching _TITLE field; both start as empty strings and
     * are overwritten only by a successful init.
     */
    public static String H5_USER_AGREEMENT = "";
    public static String H5_USER_AGREEMENT_TITLE = "";
    public static String H5_WITHDRAW_RULE = "";
    public static String H5_WITHDRAW_RULE_TITLE = "";
    public static String H5_SPOKES_EXPLAIN = "";
    public static String H5_SPOKES_EXPLAIN_TITLE = "";
    public static String H5_IDENTITY_RULE = "";
    public static String H5_IDENTITY_RULE_TITLE = "";
    public static String H5_PACKAGE_DETAIL = "";
    public static String H5_PACKAGE_DETAIL_TITLE = "";
    public static String H5_USER_INFO = "";
    public static String H5_USER_INFO_TITLE = "";
    public static String H5_MY_SHARE = "";
    public static String H5_MY_SHARE_TITLE = "";
    public static String H5_MY_SPOKES_INFO = "";
    public static String H5_MY_SPOKES_INFO_TITLE = "";
    public static String H5_MY_BONUS = "";
    public static String H5_MY_BONUS_TITLE = "";
    public static String H5_SHOP_TRANSPORT = "";
    public static String H5_SHOP_TRANSPORT_TITLE = "";
    public static String H5_NODE_INFO = "";
    public static String H5_NODE_INFO_TITLE = "";
    public static String H5_DEALER_SHIP = "";
    public static String H5_DEALER_SHIP_TITLE = "";
    public static String H5_ARTICLE = "";
    public static String H5_ARTICLE_TITLE = "";
    public static String H5_VOTE_RECORD = "";
    public static String H5_VOTE_RECORD_TITLE = "";
    public static String H5_ABOUT_US = "";
    public static String H5_ABOUT_US_TITLE = "";
    public static String H5_THEMESHOW_STATEMENT = "";
    public static String H5_THEMESHOW_STATEMENT_TITLE = "";
    public static String H5_MEMBER_SYSTEM = "";
    public static String H5_MEMBER_SYSTEM_TITLE = "";
    public static String H5_CREATE = "";
    public static String H5_CREATE_TITLE = "";
    public static String H5_CHARITY_RANK = "";
    public static String H5_CHARITY_RANK_TITLE = "";
    public static String H5_CASHBACK = "";
    public static String H5_CASHBACK_TITLE = "";
    public static String H5_SHARE_CHOSE_IDENTITY = "";
    public static String H5_SHARE_CHOSE_IDENTITY_TITLE = "";
    public static String H5_SHOP = "";
    public static String H5_SHOP_TITLE = "";
    public static String H5_MALL = "";
    public static String H5_MALL_TITLE = "";
    public static String H5_ORDERLIST = "";
    public static String H5_ORDERLIST_TITLE = "";
    public static String H5_OPEN_SHOP = "";
    public static String H5_OPEN_SHOP_TITLE = "";
    public static String H5_DEALER_SUPPLY = "";
    public static String H5_DEALER_SUPPLY_TITLE = "";
    public static String H5_SAFEPASSWORD = "";
    public static String H5_SAFEPASSWORD_TITLE = "";
    public static String H5_REDEEM_EXCHANGE = "";
    public static String H5_REDEEM_EXCHANGE_TITLE = "";
    public static String H5_COIN_EXCHANGE = "";
    public static String H5_COIN_EXCHANGE_TITLE = "";
    public static String H5_PACKETS_EXCHANGE = "";
    public static String H5_PACKETS_EXCHANGE_TITLE = "";
    public static String H5_QRCODE = "";
    public static String H5_QRCODE_TITLE = "";
    public static String H5_ADVANCED_SEARCH = "";
    public static String H5_ADVANCED_SEARCH_TITLE = "";
    public static String H5_CUSTOMER_SERVICE = "";
    public static String H5_CUSTOMER_SERVICE_TITLE = "";
    public static String H5_MONEY_WITHDRAW = "";
    public static String H5_MONEY_WITHDRAW_TITLE = "";

    /**
     * Returns true only when the stored text is non-empty and parses as a JSON array; an empty
     * store returns false without touching the fields, so they keep whatever values they already
     * held.
     */
    public static boolean init(Context context) {
        // Both the preferences file and the key inside it are named preferences_h5url, matching
        // the names saveH5URL writes to.
        SharedPreferences sp = context.getSharedPreferences("preferences_h5url", context.MODE_PRIVATE);
        // Defaults to an empty string, so a first launch with nothing saved takes the same path as
        // after clear.
        String jsonStr = sp.getString("preferences_h5url", "");
        boolean isInited = false;
        if (!jsonStr.equals("")) {
            try {
                // The only call in this block that can throw into the catch below; text that is
                // not an array, such as a JSON object, fails here before any field is assigned.
                JSONArray jsonArray = new JSONArray(jsonStr);
                //响应数据实体解析
                H5_USER_AGREEMENT = getURLByArray(jsonArray, "user_agreement");
                H5_WITHDRAW_RULE = getURLByArray(jsonArray, "withdraw_rule");
                H5_SPOKES_EXPLAIN = getURLByArray(jsonArray, "spokes_explain");
                H5_IDENTITY_RULE = getURLByArray(jsonArray, "identity_rule");
                H5_PACKAGE_DETAIL = getURLByArray(jsonArray, "package_detail");
                H5_USER_INFO = getURLByArray(jsonArray, "user_info");
                H5_MY_SHARE = getURLByArray(jsonArray, "my_share");
                H5_MY_SPOKES_INFO = getURLByArray(jsonArray, "my_spokes_info");
                H5_MY_BONUS = getURLByArray(jsonArray, "my_bonus");
                H5_SHOP_TRANSPORT = getURLByArray(jsonArray, "my_spokes_info");
                H5_NODE_INFO = getURLByArray(jsonArray, "node_info");
                H5_DEALER_SHIP = getURLByArray(jsonArray, "dealer_ship");
                H5_ARTICLE = getURLByArray(jsonArray, "article");
                H5_VOTE_RECORD = getURLByArray(jsonArray, "vote_record");
                H5_ABOUT_US = getURLByArray(jsonArray, "about_us");
                H5_DEALER_SUPPLY = getURLByArray(jsonArray, "dealer_supply");
                H5_THEMESHOW_STATEMENT = getURLByArray(jsonArray, "themeshow_statement");
                H5_MEMBER_SYSTEM = getURLByArray(jsonArray, "member_system");
                H5_CREATE = getURLByArray(jsonArray, "create");
                H5_CHARITY_RANK = getURLByArray(jsonArray, "charity_rank");
                H5_CASHBACK = getURLByArray(jsonArray, "cashback");
                H5_SHARE_CHOSE_IDENTITY = getURLByArray(jsonArray, "share_chose_identity");
                H5_SHOP = getURLByArray(jsonArray, "shop");
                H5_MALL = getURLByArray(jsonArray, "mall");
                H5_ORDERLIST = getURLByArray(jsonArray, "orderlist");
                H5_OPEN_SHOP = getURLByArray(jsonArray, "open_shop");
                H5_SAFEPASSWORD = getURLByArray(jsonArray, "safepassword");
                H5_REDEEM_EXCHANGE = getURLByArray(jsonArray, "redeem_exchange");
                H5_COIN_EXCHANGE = getURLByArray(jsonArray, "coin_exchange");
                H5_PACKETS_EXCHANGE = getURLByArray(jsonArray, "packets_exchange");
                H5_QRCODE = getURLByArray(jsonArray, "qrcode");
                H5_ADVANCED_SEARCH = getURLByArray(jsonArray, "advanced_search");
                H5_CUSTOMER_SERVICE = getURLByArray(jsonArray, "customer_service");
                H5_MONEY_WITHDRAW = getURLByArray(jsonArray, "money_withdraw");

                // Titles are read in a second series of passes with the same path keys, so an
                // entry found by address is also found by title unless it lacks a title key.
                H5_USER_AGREEMENT_TITLE = getURLTitleByArray(jsonArray, "user_agreement");
                H5_WITHDRAW_RULE_TITLE = getURLTitleByArray(jsonArray, "withdraw_rule");
                H5_SPOKES_EXPLAIN_TITLE = getURLTitleByArray(jsonArray, "spokes_explain");
                H5_IDENTITY_RULE_TITLE = getURLTitleByArray(jsonArray, "identity_rule");
                H5_PACKAGE_DETAIL_TITLE = getURLTitleByArray(jsonArray, "package_detail");
                H5_USER_INFO_TITLE = getURLTitleByArray(jsonArray, "user_info");
                H5_MY_SHARE_TITLE = getURLTitleByArray(jsonArray, "my_share");
                H5_MY_SPOKES_INFO_TITLE = getURLTitleByArray(jsonArray, "my_spokes_info");
                H5_MY_BONUS_TITLE = getURLTitleByArray(jsonArray, "my_bonus");
                H5_SHOP_TRANSPORT_TITLE = getURLTitleByArray(jsonArray, "my_spokes_info");
                H5_NODE_INFO_TITLE = getURLTitleByArray(jsonArray, "node_info");
                H5_DEALER_SHIP_TITLE = getURLTitleByArray(jsonArray, "dealer_ship");
                H5_ARTICLE_TITLE = getURLTitleByArray(jsonArray, "article");
                H5_VOTE_RECORD_TITLE = getURLTitleByArray(jsonArray, "vote_record");
                H5_ABOUT_US_TITLE = getURLTitleByArray(jsonArray, "about_us");
                H5_DEALER_SUPPLY_TITLE = getURLTitleByArray(jsonArray, "dealer_supply");
                H5_THEMESHOW_STATEMENT_TITLE = getURLTitleByArray(jsonArray, "themeshow_statement");
                H5_MEMBER_SYSTEM_TITLE = getURLTitleByArray(jsonArray, "member_system");
                H5_CREATE_TITLE = getURLTitleByArray(jsonArray, "create");
                H5_CHARITY_RANK_TITLE = getURLTitleByArray(jsonArray, "charity_rank");
                H5_CASHBACK_TITLE = getURLTitleByArray(jsonArray, "cashback");
                H5_SHARE_CHOSE_IDENTITY_TITLE = getURLTitleByArray(jsonArray, "share_chose_identity");
                H5_SHOP_TITLE = getURLTitleByArray(jsonArray, "shop");
                H5_MALL_TITLE = getURLTitleByArray(jsonArray, "mall");
                H5_ORDERLIST_TITLE = getURLTitleByArray(jsonArray, "orderlist");
                H5_OPEN_SHOP_TITLE = getURLTitleByArray(jsonArray, "open_shop");
                H5_SAFEPASSWORD_TITLE = getURLTitleByArray(jsonArray, "safepassword");
                H5_REDEEM_EXCHANGE_TITLE = getURLTitleByArray(jsonArray, "redeem_exchange");
                H5_COIN_EXCHANGE_TITLE = getURLTitleByArray(jsonArray, "coin_exchange");
                H5_PACKETS_EXCHANGE_TITLE = getURLTitleByArray(jsonArray, "packets_exchange");
                H5_QRCODE_TITLE = getURLTitleByArray(jsonArray, "qrcode");
                H5_ADVANCED_SEARCH_TITLE = getURLTitleByArray(jsonArray, "advanced_search");
                H5_CUSTOMER_SERVICE_TITLE = getURLTitleByArray(jsonArray, "customer_service");
                H5_MONEY_WITHDRAW_TITLE = getURLTitleByArray(jsonArray, "money_withdraw");
                // Set last, so it is true only after all 68 assignments ran; the helpers swallow
                // their own JSON errors and cannot stop this line.
                isInited = true;
            } catch (JSONException e) {
                e.printStackTrace();
                // Logs a localized parse-error message; the caller sees false and every field
                // still holds its previous value.
                Loger.d("H5URLConstant", context.getString(R.string.comm_tips_error_data_parse));
            }
        }
        return isInited;
    }

    /**
     * 通过数组获取某个H5地址
     *
     * @param jsonArray 地址数组
     * @param path      具体key
     * @return H5的地址
     */
    private static String getURLByArray(JSONArray jsonArray, String path) {
        // Stays empty when no entry's path matches or when a JSON error cuts the scan short.
        String url = "";
        try {
            // Length is read once; the first entry whose path matches wins, so later duplicates
            // are ignored.
            for (int index = 0, length = jsonArray.length(); index < length; index++) {
                JSONObject jsonObj = jsonArray.getJSONObject(index);
                // An element that is not an object, or an entry with no path key, throws and ends
                // the whole scan: for [{"url":"a"}, {"path":"shop","url":"b"}] the lookup of shop
                // returns an empty string.
                String pathKey = jsonObj.getString("path");
                if (path.equals(pathKey)) {
                    // A matching entry without a url key throws here and the method returns an
                    // empty string.
                    url = jsonObj.getString("url");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * 通过数组获取H5的标题
     *
     * @param jsonArray 地址数组
     * @param path      具体key
     * @return H5的标题
     */
    private static String getURLTitleByArray(JSONArray jsonArray, String path) {
        // Mirrors getURLByArray, reading the title key instead of url, with the same first-match
        // and empty-on-error rules.
        String title = "";
        try {
            for (int index = 0, length = jsonArray.length(); index < length; index++) {
                JSONObject jsonObj = jsonArray.getJSONObject(index);
                String pathKey = jsonObj.getString("path");
                if (path.equals(pathKey)) {
                    title = jsonObj.getString("title");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Writes the raw array text and then re-runs init so the static fields match it at once;
     * commit writes synchronously before init reads the same key back, and the boolean results of
     * commit and init are both dropped.
     */
    public static void saveH5URL(Context context, String jsonStr) {
        SharedPreferences sp = context.getSharedPreferences("preferences_h5url", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("preferences_h5url", jsonStr);
        editor.commit();
        init(context);
    }

    /**
     * Stores an empty string; init then returns false without assigning, so the in-memory fields
     * keep their current values and only the saved copy is emptied.
     */
    public static void clear(Context context) {
        saveH5URL(context, "");
    }
}
