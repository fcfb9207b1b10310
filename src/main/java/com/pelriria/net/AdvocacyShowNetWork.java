/*
 * Turns each public method call into exactly one server request. Each method creates a fresh
 * RequestConfig from the stored Context, points it at one URLConstant endpoint, and copies its
 * arguments into the config's params under fixed key names. It then hands the config to the
 * inherited NetWork.request. The IResponseListener and the optional TpisViewConfig go only to the
 * NetWork constructor, so this class reads no results and keeps no state between calls other than
 * the Context. No method depends on an earlier one, and arguments are forwarded as given, with no
 * parsing, trimming or checking here.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.bean.SponsorDraft;
import com.pelriria.interfaces.IResponseListener;
import com.yolanda.nohttp.FileBinary;

public class AdvocacyShowNetWork extends NetWork {
    /**
     * Kept so that every request method can build its RequestConfig. It is the same Context given
     * to the superclass, assigned after super returns so both constructors leave it set before any
     * request method can run.
     */
    private Context mContext;

    /**
     * Used by callers with no view config. It delegates to the two-argument NetWork constructor,
     * so whatever NetWork does for that case applies here.
     */
    public AdvocacyShowNetWork(Context context, IResponseListener responseListener) {
        super(context, responseListener);
        mContext = context;
    }

    /**
     * Differs from the other constructor only in forwarding a TpisViewConfig to NetWork. Both
     * store the Context the same way, so every request method behaves identically apart from what
     * NetWork does with the view config.
     */
    public AdvocacyShowNetWork(Context context, IResponseListener responseListener, TpisViewConfig viewConfig) {
        super(context, responseListener, viewConfig);
        mContext = context;
    }

    /**
     * Parameterless requests like this one add no params before calling request, so the request
     * carries only what RequestConfig sets up from the Context.
     */
    public void getCategoryList() {
        // A new config on every call keeps one request's params from reaching the next. Sharing a
        // single config across methods would carry stale keys such as page or uid into unrelated
        // endpoints.
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_CATEGORY_LIST;

        request(requestConfig);
    }

    public void getHomepage() {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_HOME_PAGE;
        request(requestConfig);
    }

    public void showBanner() {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOW_BANNER;
        request(requestConfig);
    }

    public void charity_show() {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_CHARITY_SHOW;
        request(requestConfig);
    }

    /**
     * The type argument is sent under the key category_id, not type. A caller must therefore pass
     * the category value the server expects for that key.
     */
    public void non_charity_show(String type) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_NON_CHARITY_SHOW;
        requestConfig.params.put("category_id", type);
        request(requestConfig);
    }

    /**
     * Paging values are strings stored unchanged, so page "1" and limit "10" go into params as the
     * strings "1" and "10". Whether pages count from zero or one is left to the caller and the
     * server.
     */
    public void showlist(String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWLIST;
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    public void showRecommend() {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWRECOMMEND;
        request(requestConfig);
    }

    public void showhot() {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWHOT;
        request(requestConfig);
    }

    public void recommend_charity() {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_RECOMMEND_CHARITY;
        request(requestConfig);
    }

    /**
     * Same page and limit handling as showlist, aimed at the charity list endpoint instead.
     */
    public void charity_list(String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_CHARITY_LIST;
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    public void showhistory(String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWHISTORY;
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * Sends no params, so the count returned can depend only on what the server derives from the
     * request itself.
     */
    public void getLoveCount() {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_LOVE_COUNT;
        request(requestConfig);
    }

    /**
     * Combines the category_id mapping of non_charity_show with the page and limit pair, so a
     * category list page needs all three values.
     */
    public void non_charity_list(String type, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_NON_CHARITY_LIST;
        requestConfig.params.put("category_id", type);
        requestConfig.params.put("limit", limit);
        requestConfig.params.put("page", page);
        request(requestConfig);
    }

    /**
     * Same single category_id key as non_charity_show; only the endpoint differs.
     */
    public void recommend_non_charity(String type) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_RECOMMEND_NON_CHARITY;
        requestConfig.params.put("category_id", type);
        request(requestConfig);
    }

    /**
     * Sends the same uid and id keys as showdetailnoncharity, and the two differ only by endpoint.
     * Callers must pick the method matching the show's charity kind, since the keys alone do not
     * tell the server which kind is meant.
     */
    public void showdetailcharity(String uid, String id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWDETAILCHARITY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("id", id);
        request(requestConfig);
    }

    public void showdetailnoncharity(String uid, String id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWDETAILNONCHARITY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("id", id);
        request(requestConfig);
    }

    /**
     * The id names the list to page through and is sent next to page and limit. showcharitylist
     * takes the same three keys for the charity variant.
     */
    public void shownoncharitylist(String id, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWNONCHARITYLIST;
        requestConfig.params.put("page", page);
        requestConfig.params.put("id", id);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    public void showcharitylist(String id, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWCHARITYLIST;
        requestConfig.params.put("page", page);
        requestConfig.params.put("id", id);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * Sends showId, id, slogan and verify, and puts no uid or sign key. join_apply takes the same
     * slogan and verify and adds uid and sign.
     */
    public void showmanagementjoin(String id, String showId, String slogan, String verify) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWMANAGEMENTJOIN;
        requestConfig.params.put("showId", showId);
        requestConfig.params.put("id", id);
        requestConfig.params.put("slogan", slogan);
        requestConfig.params.put("verify", verify);
        request(requestConfig);
    }

    /**
     * Puts type next to the paging pair, so one endpoint serves several kinds of a user's shows,
     * chosen by that string.
     */
    public void showMyShow(String uid, String sign, String page, String limit, String type) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWMYSHOW;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("type", type);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * Roles travel as one string. Any list or separator format inside it is the caller's to build.
     */
    public void edit_roles(String uid, String sign, String showId, String roles) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_EDIT_ROLES;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("showId", showId);
        requestConfig.params.put("roles", roles);
        request(requestConfig);
    }

    /**
     * Carries both requesterId and requestId, plus requestType and actionType, and has no sign
     * key. verify_apply sends the same request and action keys but uses sign instead of
     * requesterId.
     */
    public void showmanage_review(String uid, String requesterId, String requestId, String requestType, String actionType) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWMANAGE_REVIEW;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("requesterId", requesterId);
        requestConfig.params.put("requestId", requestId);
        requestConfig.params.put("requestType", requestType);
        requestConfig.params.put("actionType", actionType);
        request(requestConfig);
    }

    /**
     * Takes the user keys together with showId, so the management home is always fetched for one
     * specific show.
     */
    public void showmanage_home(String uid, String sign, String showId) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SHOWMANAGE_HOME;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("showId", showId);
        request(requestConfig);
    }

    /**
     * setAdmin and cancelAdmin send identical keys (uid, sign, id, mid) and differ only in the
     * URLConstant used. Swapping the constant would silently reverse the action.
     */
    public void setAdmin(String uid, String sign, String id, String mid) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_SETADMIN;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("id", id);
        requestConfig.params.put("mid", mid);
        request(requestConfig);
    }

    public void cancelAdmin(String uid, String sign, String id, String mid) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_CANCELADMIN;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("id", id);
        requestConfig.params.put("mid", mid);
        request(requestConfig);
    }

    /**
     * Sends verify along with showId, uid and sign, matching the verify key that join_apply sends.
     */
    public void quitApply(String uid, String showId, String verify, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_QUITAPPLY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("showId", showId);
        requestConfig.params.put("verify", verify);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * Sends sid and id next to uid. charity_info uses sid with showId instead of id.
     */
    public void overviewInfo(String uid, String sid, String id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_OVERVIEWINFO;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sid", sid);
        requestConfig.params.put("id", id);
        request(requestConfig);
    }

    public void charity_info(String uid, String sid, String showId) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_CHARITY_INFO;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sid", sid);
        requestConfig.params.put("showId", showId);
        request(requestConfig);
    }

    /**
     * The showId parameter is written under the key sid, so the Java name and the sent key differ.
     * overviewVote_record does the same and adds the page and limit pair.
     */
    public void overviewSupporter(String showId, String id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_OVERVIEWSUPPORTER;
        requestConfig.params.put("sid", showId);
        requestConfig.params.put("id", id);
        request(requestConfig);
    }

    public void overviewVote_record(String showId, String id, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_OVERVIEWVOTE_RECORD;
        requestConfig.params.put("sid", showId);
        requestConfig.params.put("id", id);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * This vote family uses the key show_id, unlike the showId key elsewhere in this class. A show
     * identifier taken from another call must be passed under this name.
     */
    public void voteFree(String uid, String nid, String show_id, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.VOTE_FREE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("nid", nid);
        requestConfig.params.put("show_id", show_id);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * money and pay_type are strings forwarded as given. Formatting the amount, for example
     * "10.00" versus "10", is up to the caller.
     */
    public void votePay(String uid, String nid, String money, String show_id, String pay_type, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.VOTE_PAY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("nid", nid);
        requestConfig.params.put("money", money);
        requestConfig.params.put("show_id", show_id);
        requestConfig.params.put("pay_type", pay_type);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * Sends everything votePay sends plus a separate vote key, so the amount paid and the vote
     * value travel as two independent strings.
     */
    public void voteCharitable(String uid, String nid, String money, String show_id, String vote, String pay_type, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.VOTE_CHARITABLE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("nid", nid);
        requestConfig.params.put("money", money);
        requestConfig.params.put("show_id", show_id);
        requestConfig.params.put("pay_type", pay_type);
        requestConfig.params.put("vote", vote);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * Sends only uid and sign, so the request names no show or item.
     */
    public void votelottery(String uid, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.VOTE_LOTTERY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * Has the same uid, nid and sign keys as voteFree but no show_id, so only nid identifies the
     * target here.
     */
    public void charitableVote(String uid, String nid, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.CHARITABLE_VOTE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("nid", nid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * Adds uid and sign to the slogan and verify keys, unlike showmanagementjoin, which sends an
     * id key and no user keys.
     */
    public void join_apply(String uid, String showId, String slogan, String verify, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.JOIN_APPLY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("showId", showId);
        requestConfig.params.put("slogan", slogan);
        requestConfig.params.put("verify", verify);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * Refers to an earlier application through apply_id only. The caller must already hold that id
     * from a previous response.
     */
    public void apply_pay(String uid, String apply_id, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.APPLY_PAY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("apply_id", apply_id);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * Names the order by order_id and forwards pay_type and the password value unchanged. Any
     * encoding of them is the caller's.
     */
    public void money_pay(String uid, String order_id, String password, String pay_type, String sign) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.MONEY_PAY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("order_id", order_id);
        requestConfig.params.put("password", password);
        requestConfig.params.put("pay_type", pay_type);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * draft must be non-null: draft.getName() runs before request, so a null draft throws
     * NullPointerException and nothing is sent.
     */
    public void showApply(String uid, String sign, SponsorDraft draft) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.SHOW_APPLY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("name", draft.getName());
        // The image key is added only when the draft has an image. It is wrapped in NoHttp's
        // FileBinary so params carry it as a file rather than text. Every other draft field below
        // is put even when its getter returns null.
        if (draft.getImage() != null)
            requestConfig.params.put("image", new FileBinary(draft.getImage()));
        requestConfig.params.put("prize", draft.getPrize());
        requestConfig.params.put("description", draft.getDescription());
        requestConfig.params.put("summary", draft.getSummary());
        requestConfig.params.put("type", draft.getType());
        requestConfig.params.put("starttime", draft.getStarttime());
        requestConfig.params.put("endtime", draft.getEndtime());
        requestConfig.params.put("limit", draft.getLimit());
        // The getter is named getPubli, but the key sent is public.
        requestConfig.params.put("public", draft.getPubli());
        requestConfig.params.put("is_charity", draft.getIs_charity());
        requestConfig.params.put("applicant", draft.getApplicant());
        requestConfig.params.put("mobile", draft.getMobile());

        // The request goes out only after every field is in params, so all draft values set above,
        // and the image when present, go in one request.
        request(requestConfig);

    }

    /**
     * Paged the same way as mineApply and mineHistory, with identical uid, sign, page and limit
     * keys; only the endpoint differs.
     */
    public void manage_list(String uid, String sign, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.MANAGE_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * Adds an nid key to the user and paging keys, so the participation list is scoped to one
     * item.
     */
    public void partake(String uid, String sign, String nid, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_PARTAKE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("nid", nid);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * Has the same four keys as manage_list and mineHistory, so the chosen URLConstant alone
     * decides which list is returned.
     */
    public void mineApply(String uid, String sign, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.MINE_APPLY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    public void mineHistory(String uid, String sign, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.MINE_HISTORY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * Not paged: only uid, sign and id are sent, so any limit on the list's size is set by the
     * server.
     */
    public void people_list(String uid, String sign, String id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.PEOPLE_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("id", id);
        request(requestConfig);
    }

    /**
     * sign_end_time is forwarded as a raw string. The caller must supply whatever date or time
     * format the endpoint expects.
     */
    public void sign_time(String uid, String sign, String id, String sign_end_time) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.SIGN_TIME;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("id", id);
        requestConfig.params.put("sign_end_time", sign_end_time);
        request(requestConfig);
    }

    /**
     * cancel_part and take_part send identical uid, sign and id keys. Only the endpoint separates
     * leaving from joining.
     */
    public void cancel_part(String uid, String sign, String id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.CANCEL_PART;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("id", id);
        request(requestConfig);
    }

    public void take_part(String uid, String sign, String id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.TAKE_PART;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("id", id);
        request(requestConfig);
    }

    /**
     * The one method here that pairs an id with paging and the user keys, giving five params in
     * all.
     */
    public void apply_list(String uid, String sign, String id, String page, String limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.APPLY_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("id", id);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * Takes requestType and actionType as strings without checking them, so any value the caller
     * passes reaches the server as is.
     */
    public void verify_apply(String uid, String sign, String requestId, String requestType, String actionType) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.VERIFY_APPLY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("requestId", requestId);
        requestConfig.params.put("requestType", requestType);
        requestConfig.params.put("actionType", actionType);
        request(requestConfig);
    }

    /**
     * type picks which text is fetched and is sent with the user's uid and sign.
     */
    public void getText(String uid, String sign, String type) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.GET_TEXT;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("type", type);
        request(requestConfig);
    }

    /**
     * The is_verify flag is a string, so a true or false value must already be in the form the
     * server accepts.
     */
    public void is_verify(String uid, String sign, String showId, String is_verify) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.IS_VERIFY;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("showId", showId);
        requestConfig.params.put("is_verify", is_verify);
        request(requestConfig);
    }

    /**
     * Sends only the id, with no uid or sign, so the count is reported without naming the user.
     */
    public void ad_count(String id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.AD_COUNT;
        requestConfig.params.put("id", id);
        request(requestConfig);
    }
}
