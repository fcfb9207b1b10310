/*
 * Turns JSON reply strings from the server into SimpleArrayMap results that callers read by fixed
 * string keys. The class also turns the JSON text inside instant messages and push payloads into
 * beans. Most public parsers build a JSONObject and then record the envelope: "error" becomes -1
 * when absent, and "message" becomes "" when absent. They then walk the optional "data" member
 * into beans, lists or plain values. Some parsers put an empty list or a default value into the
 * map before parsing, so that key always exists; others add a key only once "data" is seen, and a
 * caller's map.get then returns null. Malformed JSON, or a required member that is missing or of
 * the wrong type, throws out of the method, so no partial map reaches the caller. Feed, comment
 * and system-message parsing share private helpers that fill one bean at a time and default
 * missing members to 0 or "".
 */
package com.pelriria.utils;

import android.annotation.SuppressLint;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

import com.pelriria.base.Banner;
import com.pelriria.base.User;
import com.pelriria.bean.Apply_Group;
import com.pelriria.bean.Attentioned;
import com.pelriria.bean.BankCard;
import com.pelriria.bean.BankMessage;
import com.pelriria.bean.Cancel_Attrntion;
import com.pelriria.bean.CashBack;
import com.pelriria.bean.CenterStore;
import com.pelriria.bean.Checked;
import com.pelriria.bean.CommentItem;
import com.pelriria.bean.Contact;
import com.pelriria.bean.ContactsFriendItem;
import com.pelriria.bean.Dissolve_Group;
import com.pelriria.bean.FavoriteItem;
import com.pelriria.bean.FeedInfo;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.FriendDetail;
import com.pelriria.bean.HotDraft;
import com.pelriria.bean.IdentityInfo;
import com.pelriria.bean.ImageItem;
import com.pelriria.bean.Invite_Attention;
import com.pelriria.bean.Invite_Group_OK;
import com.pelriria.bean.KitingRecord;
import com.pelriria.bean.LinkExtraType;
import com.pelriria.bean.MarketStructInfo;
import com.pelriria.bean.MarketStructItem;
import com.pelriria.bean.MessageItem;
import com.pelriria.bean.MySpokeBackInfo;
import com.pelriria.bean.MyUserInfo;
import com.pelriria.bean.NearByStore;
import com.pelriria.bean.NearByUserInfo;
import com.pelriria.bean.NewJoin;
import com.pelriria.bean.Prize;
import com.pelriria.bean.Rank;
import com.pelriria.bean.RedPacket;
import com.pelriria.bean.Refuse_Group;
import com.pelriria.bean.Remove_Group;
import com.pelriria.bean.RoleList;
import com.pelriria.bean.ScanQRCode;
import com.pelriria.bean.ShareManStructInfo;
import com.pelriria.bean.ShareManStructItem;
import com.pelriria.bean.ShowFollowAndFan;
import com.pelriria.bean.ShowFriend;
import com.pelriria.bean.ShowFriendSetting;
import com.pelriria.bean.ShowGroupInfo;
import com.pelriria.bean.ShowGroupMemberInfo;
import com.pelriria.bean.ShowItem;
import com.pelriria.bean.ShowPrivateChat;
import com.pelriria.bean.ShowPrivateGroup;
import com.pelriria.bean.ShowUserItem;
import com.pelriria.bean.Show_ChatGroupInfo;
import com.pelriria.bean.SpokeBackUser;
import com.pelriria.bean.SystemMessage;
import com.pelriria.bean.UpdateInfo;
import com.pelriria.bean.UserInfo;
import com.pelriria.bean.UserPro;
import com.pelriria.bean.VoteInfo;
import com.pelriria.bean.VotePrice;
import com.pelriria.bean.VoteQrcode;
import com.pelriria.bean.VoteSucceedInfo;
import com.pelriria.bean.VoteUserInfo;
import com.pelriria.bean.WXpayReq;
import com.pelriria.bean.XGNofity;
import com.pelriria.customview.sortlistview.CharacterParser;
import com.pelriria.notify.MyXGNotification;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class holds no fields, so calls share no state here; each call builds its own map, lists and
 * beans. The only outside state read is the User singleton in getDeleteGroupList. The lint
 * suppression covers the sparse-array suggestion, which does not apply to these String-keyed
 * SimpleArrayMap results.
 */
@SuppressLint("UseSparseArrays")
public class JsonParseUtils {

    /**
     * Parses only the envelope and ignores any "data" member. getInt also accepts a numeric
     * string, so {"error":"0","message":"ok"} gives error 0 and message "ok". An empty object {}
     * gives error -1 and message "". Text that is not a JSON object throws JSONException from the
     * constructor.
     */
    public static SimpleArrayMap<String, Object> getReturnMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            // Without an "error" member the key is still written as -1, so callers can always
            // unbox "error" as an Integer without a null check.
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        return map;
    }

    /**
     * This is the shared envelope step for the later parsers. It writes "error" and "message" into
     * the caller's map in place, using the same defaults as getReturnMessage. It touches only
     * these two keys, so it can run before or after a parser puts its own defaults without
     * overwriting them.
     */
    private static void getCodeMessage(JSONObject json, SimpleArrayMap<String, Object> map) throws JSONException {
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
    }

    /**
     * Builds a list of Banner beans from a "data" array. The list is put into the map before
     * parsing, so "list" exists and is empty when "data" is absent. Each element field is read
     * with opt*, so a missing id or action_type becomes 0 and a missing string becomes "".
     * However, getJSONArray throws if "data" is present but is not an array.
     */
    public static SimpleArrayMap<String, Object> getBannerMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<Banner> list = new ArrayList<>();
        map.put("list", list);
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Banner banner = new Banner();
                // Each getJSONObject(i) call returns the same element i, so one Banner is built
                // per array entry, in array order.
                banner.setId(jsonArray.getJSONObject(i).optInt("id"));
                banner.setImg(jsonArray.getJSONObject(i).optString("img"));
                banner.setAction_type(jsonArray.getJSONObject(i).optInt("action_type"));
                banner.setAction_path(jsonArray.getJSONObject(i).optString("action_path"));
                banner.setAction_url(jsonArray.getJSONObject(i).optString("action_url"));
                banner.setTitle(jsonArray.getJSONObject(i).optString("title"));
                banner.setText(jsonArray.getJSONObject(i).optString("text"));
                // The "new_link" member is stored through setList as plain text; nothing here
                // splits or parses it.
                banner.setList(jsonArray.getJSONObject(i).optString("new_link"));
                list.add(banner);
            }
        }
        return map;
    }

    /**
     * Builds a list of Rank beans from the "data" array, using uid, vote_count, realname and
     * avatar. Every field uses a get* call, so one element that lacks any of them makes the whole
     * call throw, and the caller gets no list at all. The rank field of each Rank is not set here.
     */
    public static SimpleArrayMap<String, Object> getSpokeManMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<Rank> list = new ArrayList<>();
        map.put("list", list);
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Rank spokeMan = new Rank();
                spokeMan.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                spokeMan.setVoteCount(jsonArray.getJSONObject(i).getInt("vote_count"));
                // The server's "realname" member fills the Rank name.
                spokeMan.setName(jsonArray.getJSONObject(i).getString("realname"));
                spokeMan.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                list.add(spokeMan);
            }
        }
        return map;
    }

    /**
     * Builds a list of SpokeBackUser beans, one per "data" element. Here the status label comes
     * from the server's "statusName" member. In getSearchCashBackMessage the label is instead
     * derived from the status number. All eight members are required for each element.
     */
    public static SimpleArrayMap<String, Object> getSpokeBackMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<SpokeBackUser> list = new ArrayList<>();
        map.put("list", list);
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                SpokeBackUser spokeMan = new SpokeBackUser();
                spokeMan.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                spokeMan.setSbmid(jsonArray.getJSONObject(i).getInt("sbmid"));
                spokeMan.setName(jsonArray.getJSONObject(i).getString("name"));
                spokeMan.setCashbackTime(jsonArray.getJSONObject(i).getString("cashback_time"));
                spokeMan.setJoinTime(jsonArray.getJSONObject(i).getString("join_time"));
                spokeMan.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                spokeMan.setStatus(jsonArray.getJSONObject(i).getInt("status"));
                spokeMan.setStatusName(jsonArray.getJSONObject(i).getString("statusName"));
                list.add(spokeMan);
            }
        }
        return map;
    }

    /**
     * Always puts a NewJoin under "join", even when "data" is missing. Each of all, month, season
     * and year is set only when present, so a missing one keeps whatever the new bean holds by
     * default. A present one must be an integer, or a numeric string for getInt.
     */
    public static SimpleArrayMap<String, Object> getNewJoinMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        NewJoin join = new NewJoin();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("all")) {
                int temp = jsonObject.getInt("all");
                join.setAll(temp);
            }
            if (jsonObject.has("month")) {
                int temp = jsonObject.getInt("month");
                join.setMonth(temp);
            }
            if (jsonObject.has("season")) {
                int temp = jsonObject.getInt("season");
                join.setSeason(temp);
            }
            if (jsonObject.has("year")) {
                int temp = jsonObject.getInt("year");
                join.setYear(temp);
            }
        }
        // Written after the "data" branch, so callers can always read "join" without a null check.
        map.put("join", join);
        return map;
    }

    /**
     * Always puts a CashBack under "back". totalCash and countCash are copied only when present.
     * Both must be integers; a fractional value such as 12.5 is truncated by getInt to 12.
     */
    public static SimpleArrayMap<String, Object> getCashBackHeaderMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        CashBack back = new CashBack();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("totalCash")) {
                int totalCash = jsonObject.getInt("totalCash");
                back.setTotalCash(totalCash);
            }
            if (jsonObject.has("countCash")) {
                int countCash = jsonObject.getInt("countCash");
                // The "countCash" member is stored through the setter named setCountCashash.
                back.setCountCashash(countCash);
            }
        }
        map.put("back", back);
        return map;
    }

    /**
     * This parser has the same shape and member names as getSpokeBackMessage. It builds one
     * SpokeBackUser per "data" element, with the status label taken from "statusName". The list
     * key is present even when "data" is absent.
     */
    public static SimpleArrayMap<String, Object> getCashBackMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<SpokeBackUser> list = new ArrayList<>();
        map.put("list", list);
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                SpokeBackUser spokeMan = new SpokeBackUser();
                spokeMan.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                spokeMan.setSbmid(jsonArray.getJSONObject(i).getInt("sbmid"));
                spokeMan.setName(jsonArray.getJSONObject(i).getString("name"));
                spokeMan.setCashbackTime(jsonArray.getJSONObject(i).getString("cashback_time"));
                spokeMan.setJoinTime(jsonArray.getJSONObject(i).getString("join_time"));
                spokeMan.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                spokeMan.setStatus(jsonArray.getJSONObject(i).getInt("status"));
                spokeMan.setStatusName(jsonArray.getJSONObject(i).getString("statusName"));
                list.add(spokeMan);
            }
        }
        return map;
    }

    /**
     * Parses a ranking page together with the caller's own place in it. "myRank" and "myPosition"
     * start at -1 and "list" starts empty. "myUid" is written only when "currentUser" exists. For
     * example, if currentUser has uid 42 and rank 7, and the list uids are 10, 42 and 55, the map
     * gets myRank 7, myUid 42 and myPosition 1.
     */
    public static SimpleArrayMap<String, Object> getClickFindMeMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<Rank> list = new ArrayList<>();
        map.put("myRank", -1);
        map.put("myPosition", -1);
        map.put("list", list);
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            //当前用户信息
            int myUid = -1;
            if (jsonObject.has("currentUser")) {
                JSONObject currentJson = jsonObject.getJSONObject("currentUser");
                // Both "rank" and "uid" are required inside currentUser; either one missing
                // throws.
                int currentRank = currentJson.getInt("rank");
                myUid = currentJson.getInt("uid");
                map.put("myRank", currentRank);
                map.put("myUid", myUid);
            }
            if (jsonObject.has("list")) {
                //列表
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Rank spokeMan = new Rank();
                    spokeMan.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                    spokeMan.setVoteCount(jsonArray.getJSONObject(i).getInt("vote_count"));
                    spokeMan.setName(jsonArray.getJSONObject(i).getString("realname"));
                    spokeMan.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                    // Unlike getSpokeManMessage, each element here must also carry "rank".
                    spokeMan.setRank(jsonArray.getJSONObject(i).getInt("rank"));
                    // The stored value is the zero-based index in this reply's list, not the rank.
                    // If the same uid appears twice, the later index overwrites the earlier one.
                    if (spokeMan.getUid() == myUid) {
                        int position = i;
                        map.put("myPosition", position);
                    }
                    list.add(spokeMan);
                }
            }
        }
        return map;
    }

    /**
     * Builds a list of IdentityInfo id and name pairs from the "data" array. Both members are
     * required in each element. getSystemConfig parses the same pair shape from its "identityList"
     * member.
     */
    public static SimpleArrayMap<String, Object> getIdentityMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        ArrayList<IdentityInfo> list = new ArrayList<>();
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                IdentityInfo identityInfo = new IdentityInfo();
                identityInfo.setId(jsonArray.getJSONObject(i).getInt("id"));
                identityInfo.setName(jsonArray.getJSONObject(i).getString("name"));
                list.add(identityInfo);
            }
        }
        return map;
    }

    /**
     * Copies the optional members rank, vote_count, realname, avatar, gap and identity into a
     * VoteInfo. It puts the bean under "info" only when "data" exists; otherwise map.get("info")
     * returns null. A member that is absent leaves that bean field at its default.
     */
    public static SimpleArrayMap<String, Object> getSpokeManInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            VoteInfo voteInfo = new VoteInfo();
            if (jsonObject.has("rank")) {
                voteInfo.setRank(jsonObject.getInt("rank"));
            }
            if (jsonObject.has("vote_count")) {
                voteInfo.setVote_count(jsonObject.getInt("vote_count"));
            }
            if (jsonObject.has("realname")) {
                voteInfo.setRealname(jsonObject.getString("realname"));
            }
            if (jsonObject.has("avatar")) {
                voteInfo.setAvatar(jsonObject.getString("avatar"));
            }
            if (jsonObject.has("gap")) {
                voteInfo.setGap(jsonObject.getInt("gap"));
            }
            if (jsonObject.has("identity")) {
                voteInfo.setIdentity(jsonObject.getString("identity"));
            }
            map.put("info", voteInfo);
        }
        return map;
    }

    /**
     * Returns the count under "chance". The count is 0 by default, 0 when "data" or "chance" is
     * absent, and 0 when the value fails Tools.isNumber. getString turns a JSON number 3 into "3",
     * which then passes through Integer.valueOf to 3. A value such as "abc" stays 0.
     */
    public static SimpleArrayMap<String, Object> getUserDrawNumMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        // This default covers the case where "data" itself is absent, because the branches below
        // only run when it exists.
        map.put("chance", 0);
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("chance")) {
                String chance = jsonObject.getString("chance");
                if (Tools.isNumber(chance)) {
                    map.put("chance", Integer.valueOf(chance));
                } else {
                    map.put("chance", 0);
                }
            } else {
                map.put("chance", 0);
            }
        }
        return map;
    }

    /**
     * Fills a VoteUserInfo with rank, sid, vote numbers, share texts and poster fields, and puts
     * it under "info" only when "data" exists. Numeric members such as rank, sid, vote_count and
     * gap use getInt and throw on text that is not a number. The two poster members use opt* and
     * never throw.
     */
    public static SimpleArrayMap<String, Object> getSpokeManUserInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            VoteUserInfo voteInfo = new VoteUserInfo();
            if (jsonObject.has("rank")) {
                voteInfo.setRank(jsonObject.getInt("rank"));
            }
            if (jsonObject.has("sid")) {
                voteInfo.setSid(jsonObject.getInt("sid"));
            }
            if (jsonObject.has("vote_count")) {
                voteInfo.setVote_count(jsonObject.getInt("vote_count"));
            }
            if (jsonObject.has("realname")) {
                voteInfo.setRealname(jsonObject.getString("realname"));
            }
            if (jsonObject.has("photo")) {
                voteInfo.setPhoto(jsonObject.getString("photo"));
            }
            if (jsonObject.has("gap")) {
                voteInfo.setGap(jsonObject.getInt("gap"));
            }
            if (jsonObject.has("share_url")) {
                voteInfo.setShare_url(jsonObject.getString("share_url"));
            }
            if (jsonObject.has("share_title")) {
                voteInfo.setShare_title(jsonObject.getString("share_title"));
            }
            if (jsonObject.has("share_content")) {
                voteInfo.setShare_content(jsonObject.getString("share_content"));
            }
            if (jsonObject.has("is_upload_poster")) {
                // optInt yields 0 for a present value that is not numeric, while an absent member
                // takes the else branch and becomes 3. The two cases therefore give different
                // values.
                voteInfo.setIs_upload_poster(jsonObject.optInt("is_upload_poster"));
            } else {
                voteInfo.setIs_upload_poster(3);
            }
            if (jsonObject.has("upload_poster_url")) {
                voteInfo.setUpload_poster_url(jsonObject.optString("upload_poster_url"));
            }
            map.put("info", voteInfo);
        }
        return map;
    }

    /**
     * Only the envelope is read. A vote reply yields just "error" and "message", whatever "data"
     * holds.
     */
    public static SimpleArrayMap<String, Object> getFreeVoteMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        return map;
    }


    /**
     * Builds a list of Prize beans with id, img, name and value. "value" is read with getDouble,
     * so both 5 and "5.5" are accepted. Each member is required per element, and the list key
     * exists even without "data".
     */
    public static SimpleArrayMap<String, Object> getPrizeMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<Prize> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Prize prize = new Prize();
                prize.setId(jsonArray.getJSONObject(i).getInt("id"));
                prize.setImg(jsonArray.getJSONObject(i).getString("img"));
                prize.setName(jsonArray.getJSONObject(i).getString("name"));
                prize.setValue(jsonArray.getJSONObject(i).getDouble("value"));
                list.add(prize);
            }
        }
        return map;
    }

    /**
     * Puts the "index" member from "data" under "index", which starts at -1. A reply without
     * "data", or without "index", therefore yields -1. A present index must be an integer.
     */
    public static SimpleArrayMap<String, Object> getErnieDrawMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        map.put("index", -1);
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("index")) {
                int index = jsonObject.getInt("index");
                map.put("index", index);
            }
        }
        return map;
    }

    /**
     * 用户基本信息
     */
    public static SimpleArrayMap<String, Object> getUserInfo(String result) throws JSONException {
        // Copies profile members into a UserInfo and puts it under "userInfo" only when "data"
        // exists. point, voucher, money and coin are kept as strings exactly as getString renders
        // them, so 12 becomes "12". role and vote must be integers.
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonData = json.getJSONObject("data");
            UserInfo userInfo = new UserInfo();
            if (jsonData.has("nickname")) {
                String nickName = jsonData.getString("nickname");
                userInfo.setNickname(nickName);
            }
            if (jsonData.has("realname")) {
                String reanName = jsonData.getString("realname");
                userInfo.setRealname(reanName);
            }
            if (jsonData.has("point")) {
                String point = jsonData.getString("point");
                userInfo.setPoint(point);

            }
            if (jsonData.has("level")) {
                String level = jsonData.getString("level");
                // A numeric level such as "3" becomes 3. Any level that fails Tools.isNumber, for
                // example "", becomes 1. An absent level is not set at all.
                if (Tools.isNumber(level)) {
                    userInfo.setLevel(Integer.valueOf(level));
                } else {
                    userInfo.setLevel(1);
                }
            }
            if (jsonData.has("voucher")) {
                String voucher = jsonData.getString("voucher");
                userInfo.setVoucher(voucher);
            }
            if (jsonData.has("money")) {
                String money = jsonData.getString("money");
                userInfo.setMoney(money);
            }
            if (jsonData.has("coin")) {
                String coin = jsonData.getString("coin");
                userInfo.setCoin(coin);
            }
            if (jsonData.has("avatar")) {
                String avatar = jsonData.getString("avatar");
                userInfo.setAvatar(avatar);
            }
            if (jsonData.has("role")) {
                int role = jsonData.getInt("role");
                userInfo.setRole(role);
            }
            if (jsonData.has("vote")) {
                int vote = jsonData.getInt("vote");
                userInfo.setVote(vote);
            }
            map.put("userInfo", userInfo);
        }
        return map;
    }

    /**
     * The "qrcode" key is first written with null. SimpleArrayMap stores null values, so
     * containsKey is true even when no bean follows. When "data" exists, the key is replaced by a
     * VoteQrcode built from whichever of realname, qrcode_url, avatar, slogan and text are
     * present.
     */
    public static SimpleArrayMap<String, Object> getMyVoteQrcode(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        VoteQrcode qrcode = null;
        JSONObject json = new JSONObject(result);
        map.put("qrcode", qrcode);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonData = json.getJSONObject("data");
            VoteQrcode qrcodeInfo = new VoteQrcode();
            if (jsonData.has("realname")) {
                String name = jsonData.getString("realname");
                qrcodeInfo.setName(name);
            }
            if (jsonData.has("qrcode_url")) {
                String qrcode_url = jsonData.getString("qrcode_url");
                qrcodeInfo.setQrcode_url(qrcode_url);
            }
            if (jsonData.has("avatar")) {
                String avatar = jsonData.getString("avatar");
                qrcodeInfo.setAvatar(avatar);
            }
            if (jsonData.has("slogan")) {
                String slogan = jsonData.getString("slogan");
                qrcodeInfo.setSlogan(slogan);
            }
            if (jsonData.has("text")) {
                String text = jsonData.getString("text");
                qrcodeInfo.setText(text);
            }
            map.put("qrcode", qrcodeInfo);
        }
        return map;
    }

    /**
     * Builds UserPro entries whose fields are all read with optString, so action_type stays a
     * string here. The "list" key is written only when the reply has a "data" member.
     */
    public static SimpleArrayMap<String, Object> getUserCenterList(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<UserPro> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            // optJSONArray returns null when "data" is not an array, for example an object or a
            // string. The null check then leaves the list empty instead of throwing.
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserPro userPro = new UserPro();
                    userPro.setIcon(jsonArray.getJSONObject(i).optString("icon"));
                    userPro.setIcon_url(jsonArray.getJSONObject(i).optString("icon_url"));
                    userPro.setText(jsonArray.getJSONObject(i).optString("text"));
                    userPro.setAction_type(jsonArray.getJSONObject(i).optString("action_type"));
                    userPro.setAction_url(jsonArray.getJSONObject(i).optString("action_url"));
                    userPro.setAction_path(jsonArray.getJSONObject(i).optString("action_path"));
                    list.add(userPro);
                }
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * 用户等级
     */
    public static SimpleArrayMap<String, Object> getUserSign(String result) throws JSONException {
        // Returns "level" and "point" directly in the map, with defaults of 1 and "0" when "data"
        // is absent. With {"data":{"point":12,"level":"x"}} the map gets point "12" and level 0. A
        // level that fails Tools.isNumber becomes 0 here, whereas getUserInfo falls back to 1 in
        // the same case.
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        map.put("level", 1);
        map.put("point", "0");
        if (json.has("data")) {
            JSONObject jsonData = json.getJSONObject("data");
            // When "data" exists but lacks "point", this local "0" still overwrites the map entry,
            // so the value stays "0".
            String point = "0";
            if (jsonData.has("point")) {
                point = jsonData.getString("point");
            }
            map.put("point", point);
            if (jsonData.has("level")) {
                String level = jsonData.getString("level");
                if (Tools.isNumber(level)) {
                    map.put("level", Integer.valueOf(level));
                } else {
                    map.put("level", 0);
                }
            }
        }
        return map;
    }

    /**
     * Builds a list of VotePrice entries. vote_num must be an integer, while price is kept as a
     * string, so 9.9 arrives as "9.9". The list key exists even when "data" is absent.
     */
    public static SimpleArrayMap<String, Object> getVotePrice(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<VotePrice> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                VotePrice votePrice = new VotePrice();
                votePrice.setVote_num(jsonArray.getJSONObject(i).getInt("vote_num"));
                votePrice.setPrice(jsonArray.getJSONObject(i).getString("price"));
                list.add(votePrice);
            }
        }
        return map;
    }

    /**
     * "info" starts as null and is replaced by a MySpokeBackInfo when "data" exists. Every member
     * here is read with getString, so numeric fields such as rank, paid_num, total and due_num
     * reach the bean as text. For example, 3 becomes "3".
     */
    public static SimpleArrayMap<String, Object> getMyCashBankMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        MySpokeBackInfo info = null;
        JSONObject json = new JSONObject(result);
        map.put("info", info);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            MySpokeBackInfo info1 = new MySpokeBackInfo();
            if (jsonObject.has("uid")) {
                info1.setUid(jsonObject.getString("uid"));
            }
            if (jsonObject.has("rank")) {
                info1.setRank(jsonObject.getString("rank"));
            }
            if (jsonObject.has("paid_num")) {
                info1.setPaidNum(jsonObject.getString("paid_num"));
            }
            if (jsonObject.has("total")) {
                info1.setTotal(jsonObject.getString("total"));
            }
            if (jsonObject.has("due_num")) {
                info1.setDueNum(jsonObject.getString("due_num"));
            }
            if (jsonObject.has("join_time")) {
                info1.setJoinTime(jsonObject.getString("join_time"));
            }
            map.put("info", info1);
        }
        return map;
    }

    /**
     * Builds Rank entries from a search reply. Search elements carry no "rank" member, so each
     * Rank gets -1 before the other fields are filled. uid, vote_count, realname and avatar are
     * required per element.
     */
    public static SimpleArrayMap<String, Object> getSearchSpokeManMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<Rank> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                Rank spokeMan = new Rank();
                spokeMan.setRank(-1);
                spokeMan.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                spokeMan.setVoteCount(jsonArray.getJSONObject(i).getInt("vote_count"));
                spokeMan.setName(jsonArray.getJSONObject(i).getString("realname"));
                spokeMan.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                list.add(spokeMan);
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * Puts the voucher string under "voucher" and the entries of the "history" array under "list".
     * Both appear only when their member exists in "data". When "history" is present but is not an
     * array, optJSONArray yields null and "list" holds an empty list.
     */
    public static SimpleArrayMap<String, Object> getUserVoucher(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<RedPacket> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("voucher")) {
                map.put("voucher", jsonObject.getString("voucher"));
            }
            if (jsonObject.has("history")) {
                JSONArray jsonArray = jsonObject.optJSONArray("history");
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RedPacket redPacket = new RedPacket();
                        // Each history entry must carry amount, datetime, action and type; all
                        // four are kept as strings.
                        redPacket.setAmount(jsonArray.getJSONObject(i).getString("amount"));
                        redPacket.setDatetime(jsonArray.getJSONObject(i).getString("datetime"));
                        redPacket.setAction(jsonArray.getJSONObject(i).getString("action"));
                        redPacket.setType(jsonArray.getJSONObject(i).getString("type"));
                        list.add(redPacket);
                    }
                }
                map.put("list", list);
            }
        }
        return map;
    }

    /**
     * Has the same shape as getUserVoucher, but the balance comes from "point" and is stored under
     * "point". optString is used, so a present non-string point such as 30 becomes "30" and never
     * throws. History entries still require all four members.
     */
    public static SimpleArrayMap<String, Object> getUserPoint(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<RedPacket> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("point")) {
                map.put("point", jsonObject.optString("point"));
            }
            if (jsonObject.has("history")) {
                JSONArray jsonArray = jsonObject.optJSONArray("history");
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RedPacket redPacket = new RedPacket();
                        redPacket.setAmount(jsonArray.getJSONObject(i).getString("amount"));
                        redPacket.setDatetime(jsonArray.getJSONObject(i).getString("datetime"));
                        redPacket.setAction(jsonArray.getJSONObject(i).getString("action"));
                        redPacket.setType(jsonArray.getJSONObject(i).getString("type"));
                        list.add(redPacket);
                    }
                }
                map.put("list", list);
            }
        }
        return map;
    }

    /**
     * Has the same shape as getUserVoucher, with the balance read from "money" by getString and
     * stored under "money". History entries reuse RedPacket with the same four required members.
     */
    public static SimpleArrayMap<String, Object> userBalance(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<RedPacket> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("money")) {
                map.put("money", jsonObject.getString("money"));
            }
            if (jsonObject.has("history")) {
                JSONArray jsonArray = jsonObject.optJSONArray("history");
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RedPacket redPacket = new RedPacket();
                        redPacket.setAmount(jsonArray.getJSONObject(i).getString("amount"));
                        redPacket.setDatetime(jsonArray.getJSONObject(i).getString("datetime"));
                        redPacket.setAction(jsonArray.getJSONObject(i).getString("action"));
                        redPacket.setType(jsonArray.getJSONObject(i).getString("type"));
                        list.add(redPacket);
                    }
                }
                map.put("list", list);
            }
        }
        return map;
    }

    /**
     * Builds SpokeBackUser entries for a search, deriving the status label from the number. Status
     * 0 gets the first fixed label, and every other value, for example 1 or 2, gets the second. No
     * cashback time is read here, so that field keeps its default.
     */
    public static SimpleArrayMap<String, Object> getSearchCashBackMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<SpokeBackUser> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                SpokeBackUser spokeMan = new SpokeBackUser();
                // status is read before the other members, so an element with a bad status throws
                // before any of its fields are set.
                int status = jsonArray.getJSONObject(i).getInt("status");
                spokeMan.setUid(jsonArray.getJSONObject(i).getInt("uid"));
                spokeMan.setSbmid(jsonArray.getJSONObject(i).getInt("sbmid"));
                spokeMan.setName(jsonArray.getJSONObject(i).getString("name"));
                spokeMan.setJoinTime(jsonArray.getJSONObject(i).getString("join_time"));
                spokeMan.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                spokeMan.setStatus(status);
                if (status == 0) {
                    spokeMan.setStatusName("待返现");
                } else {
                    spokeMan.setStatusName("已返现");
                }
                spokeMan.setAvatar(jsonArray.getJSONObject(i).getString("avatar"));
                list.add(spokeMan);
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * Builds CenterStore entries from the "data" array. Every member is read as a string, so a
     * distance of 1.5 becomes "1.5". All six members are required per element.
     */
    public static SimpleArrayMap<String, Object> getSearchShopmessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<CenterStore> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                CenterStore centerStore = new CenterStore();
                centerStore.setUid(jsonArray.getJSONObject(i).getString("uid"));
                centerStore.setTitle(jsonArray.getJSONObject(i).getString("title"));
                centerStore.setAddress(jsonArray.getJSONObject(i).getString("address"));
                centerStore.setName(jsonArray.getJSONObject(i).getString("name"));
                centerStore.setPhone(jsonArray.getJSONObject(i).getString("phone"));
                centerStore.setDistance(jsonArray.getJSONObject(i).getString("distance"));
                list.add(centerStore);
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * Builds BankMessage entries. "list" is written only when "data" exists, and holds an empty
     * list when "data" is not an array.
     */
    public static SimpleArrayMap<String, Object> getUserBankList(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<BankMessage> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    BankMessage bankMessage = new BankMessage();
                    bankMessage.setCard_number(jsonArray.getJSONObject(i).getString("card_number"));
                    // The element's "id" member becomes the card id.
                    bankMessage.setCard_id(jsonArray.getJSONObject(i).getString("id"));
                    bankMessage.setBank_name(jsonArray.getJSONObject(i).getString("bank_name"));
                    bankMessage.setBank_subname(jsonArray.getJSONObject(i).getString("bank_subname"));
                    bankMessage.setIcon(jsonArray.getJSONObject(i).getString("icon"));
                    list.add(bankMessage);
                }
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * Only the envelope is read from a card-binding reply.
     */
    public static SimpleArrayMap<String, Object> bindBankCard(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        return map;
    }

    /**
     * Builds BankCard entries with icon, name and id, all required strings. getSystemConfig fills
     * the same bean from its "bankList" member.
     */
    public static SimpleArrayMap<String, Object> getBankCard(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<BankCard> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    BankCard bankCard = new BankCard();
                    bankCard.setIcon(jsonArray.getJSONObject(i).getString("icon"));
                    bankCard.setName(jsonArray.getJSONObject(i).getString("name"));
                    bankCard.setId(jsonArray.getJSONObject(i).getString("id"));
                    list.add(bankCard);
                }
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * Stores "money" and "max_money" as boxed Doubles when "data" is an object. Both members are
     * required in that case. A "data" value that is not an object makes optJSONObject return null,
     * and both keys are then left out.
     */
    public static SimpleArrayMap<String, Object> getMaxWithdrawMoney(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<BankCard> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject != null) {
                map.put("money", jsonObject.getDouble("money"));
                map.put("max_money", jsonObject.getDouble("max_money"));
            }
        }
        return map;
    }

    /**
     * Stores only "money", as a string, when "data" is a JSON object. When "data" is absent or of
     * another type, "money" is left out of the map.
     */
    public static SimpleArrayMap<String, Object> getWithdrawMoney(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<BankCard> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject != null) {
                map.put("money", jsonObject.getString("money"));
            }
        }
        return map;
    }

    /**
     * Starts with identity set to a fixed default label and identity_id set to 1. Each is replaced
     * when "data" carries it. The defaults therefore reach the caller whenever "data" is absent.
     */
    public static SimpleArrayMap<String, Object> getManInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        map.put("identity", "代言选手");
        map.put("identity_id", 1);
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("identity")) {
                map.put("identity", jsonObject.getString("identity"));
            }
            if (jsonObject.has("identity_id")) {
                map.put("identity_id", jsonObject.getInt("identity_id"));
            }
        }
        return map;
    }

    /**
     * Stores "balance" as an Integer and "paid" as a String, each only when present. A missing key
     * reads back as null from the map rather than as 0 or "".
     */
    public static SimpleArrayMap<String, Object> myQuota(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("balance")) {
                map.put("balance", jsonObject.getInt("balance"));
            }
            if (jsonObject.has("paid")) {
                map.put("paid", jsonObject.getString("paid"));
            }
        }
        return map;
    }

    /**
     * Only the envelope is read from a withdrawal request reply.
     */
    public static SimpleArrayMap<String, Object> requestWithdraw(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        return map;
    }

    /**
     * Builds KitingRecord entries with all six members required and kept as strings, including
     * "status" and "amount". "list" is written only when "data" exists.
     */
    public static SimpleArrayMap<String, Object> getWithdrawHistory(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<KitingRecord> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    KitingRecord kitingRecord = new KitingRecord();
                    kitingRecord.setOwner(jsonArray.getJSONObject(i).getString("owner"));
                    kitingRecord.setBank_name(jsonArray.getJSONObject(i).getString("bank_name"));
                    kitingRecord.setCard_number(jsonArray.getJSONObject(i).getString("card_number"));
                    kitingRecord.setDatetime(jsonArray.getJSONObject(i).getString("datetime"));
                    kitingRecord.setStatus(jsonArray.getJSONObject(i).getString("status"));
                    kitingRecord.setAmount(jsonArray.getJSONObject(i).getString("amount"));
                    list.add(kitingRecord);
                }
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * Builds Checked entries. name, mobile and order_id are required, while uid uses optString and
     * becomes "" when missing.
     */
    public static SimpleArrayMap<String, Object> getCheckedPayRequest(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<Checked> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Checked checked = new Checked();
                    checked.setName(jsonArray.getJSONObject(i).getString("name"));
                    checked.setMobile(jsonArray.getJSONObject(i).getString("mobile"));
                    checked.setOrder_id(jsonArray.getJSONObject(i).getString("order_id"));
                    checked.setUid(jsonArray.getJSONObject(i).optString("uid"));
                    list.add(checked);
                }
            }
            map.put("list", list);
        }
        return map;
    }

    /**
     * Stores "unit_price" as a boxed Double, only when "data" has it. Both 2 and "2.5" are
     * accepted by getDouble.
     */
    public static SimpleArrayMap<String, Object> getSpokesUnitPrice(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");

            if (jsonObject.has("unit_price")) {
                map.put("unit_price", jsonObject.getDouble("unit_price"));
            }
        }
        return map;
    }

    /**
     * Copies "money" as a Double and "num" as an Integer out of "data", each only when present.
     */
    public static SimpleArrayMap<String, Object> rechargeByBalance(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");

            if (jsonObject.has("money")) {
                map.put("money", jsonObject.getDouble("money"));
            }
            if (jsonObject.has("num")) {
                map.put("num", jsonObject.getInt("num"));
            }
        }
        return map;
    }

    /**
     * Copies realname, qrcode_url and photo_url as strings into top-level keys of the same names.
     * Each key is written only when present.
     */
    public static SimpleArrayMap<String, Object> getPosterQrcode(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("realname")) {
                map.put("realname", jsonObject.getString("realname"));
            }
            if (jsonObject.has("qrcode_url")) {
                map.put("qrcode_url", jsonObject.getString("qrcode_url"));
            }
            if (jsonObject.has("photo_url")) {
                map.put("photo_url", jsonObject.getString("photo_url"));
            }
        }
        return map;
    }

    /**
     * Copies realname, qrcode_url, avatar and text as strings into top-level keys of the same
     * names. Each key is written only when present.
     */
    public static SimpleArrayMap<String, Object> getSignQrcode(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("realname")) {
                map.put("realname", jsonObject.getString("realname"));
            }
            if (jsonObject.has("qrcode_url")) {
                map.put("qrcode_url", jsonObject.getString("qrcode_url"));
            }
            if (jsonObject.has("avatar")) {
                map.put("avatar", jsonObject.getString("avatar"));
            }
            if (jsonObject.has("text")) {
                map.put("text", jsonObject.getString("text"));
            }
        }
        return map;
    }

    /**
     * Like getSignQrcode, but also copies "slogan". It returns flat keys rather than the
     * VoteQrcode bean that getMyVoteQrcode builds from the same members.
     */
    public static SimpleArrayMap<String, Object> getVoteQrcode(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("realname")) {
                map.put("realname", jsonObject.getString("realname"));
            }
            if (jsonObject.has("qrcode_url")) {
                map.put("qrcode_url", jsonObject.getString("qrcode_url"));
            }
            if (jsonObject.has("avatar")) {
                map.put("avatar", jsonObject.getString("avatar"));
            }
            if (jsonObject.has("slogan")) {
                map.put("slogan", jsonObject.getString("slogan"));
            }
            if (jsonObject.has("text")) {
                map.put("text", jsonObject.getString("text"));
            }
        }
        return map;
    }

    /**
     * Both "req" and "info" start as null values. "info" is always replaced by a VoteSucceedInfo
     * once "data" exists, whereas "req" is replaced only when "data" also has a "parameters"
     * object. A caller can therefore get a filled info with a null req.
     */
    public static SimpleArrayMap<String, Object> getWXPayMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        WXpayReq wXpayReq = null;
        VoteSucceedInfo info = null;
        JSONObject json = new JSONObject(result);
        map.put("req", wXpayReq);
        map.put("info", info);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            VoteSucceedInfo info1 = new VoteSucceedInfo();
            if (jsonObject.has("spokesAvatar")) {
                info1.setSpokesAvatar(jsonObject.getString("spokesAvatar"));
            }
            if (jsonObject.has("spokesName")) {
                info1.setSpokesName(jsonObject.getString("spokesName"));
            }
            if (jsonObject.has("voteDate")) {
                info1.setVoteDate(jsonObject.getString("voteDate"));
            }
            if (jsonObject.has("voteText")) {
                info1.setVoteText(jsonObject.getString("voteText"));
            }
            if (jsonObject.has("chance")) {
                info1.setChance(jsonObject.getInt("chance"));
            }
            map.put("info", info1);
            // getJSONObject throws if "parameters" is present but is not an object, which discards
            // the already built info along with the rest of the map.
            if (jsonObject.has("parameters")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("parameters");
                WXpayReq wXpayReq1 = new WXpayReq();
                if (jsonObject1.has("appid")) {
                    wXpayReq1.setAppId(jsonObject1.getString("appid"));
                }
                if (jsonObject1.has("partnerid")) {
                    wXpayReq1.setPartnerId(jsonObject1.getString("partnerid"));
                }
                if (jsonObject1.has("prepayid")) {
                    wXpayReq1.setPrepayId(jsonObject1.getString("prepayid"));
                }
                if (jsonObject1.has("package")) {
                    wXpayReq1.setPackageValue(jsonObject1.getString("package"));
                }
                if (jsonObject1.has("noncestr")) {
                    wXpayReq1.setNonceStr(jsonObject1.getString("noncestr"));
                }
                if (jsonObject1.has("timestamp")) {
                    wXpayReq1.setTimeStamp(jsonObject1.getString("timestamp"));
                }
                if (jsonObject1.has("sign")) {
                    wXpayReq1.setSign(jsonObject1.getString("sign"));
                }
                // The extData text is fixed here. payRecharge and paySpokesquota do not set it on
                // their requests.
                wXpayReq1.setExtData("app data");
                map.put("req", wXpayReq1);
            }
        }
        return map;
    }

    /**
     * The WXpayReq is created before parsing and put under "wXpayReq" whenever "data" exists. If
     * "parameters" is missing, the request still reaches the caller with no fields set. "trade_no"
     * is copied as a string when present.
     */
    public static SimpleArrayMap<String, Object> payRecharge(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        WXpayReq wXpayReq = new WXpayReq();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("parameters")) {
                // optJSONObject yields null when "parameters" is not an object, and the has()
                // checks below then run on that result.
                JSONObject jsonObject1 = jsonObject.optJSONObject("parameters");
                if (jsonObject1.has("appid")) {
                    wXpayReq.setAppId(jsonObject1.getString("appid"));
                }
                if (jsonObject1.has("partnerid")) {
                    wXpayReq.setPartnerId(jsonObject1.getString("partnerid"));
                }
                if (jsonObject1.has("prepayid")) {
                    wXpayReq.setPrepayId(jsonObject1.getString("prepayid"));
                }
                if (jsonObject1.has("package")) {
                    wXpayReq.setPackageValue(jsonObject1.getString("package"));
                }
                if (jsonObject1.has("noncestr")) {
                    wXpayReq.setNonceStr(jsonObject1.getString("noncestr"));
                }
                if (jsonObject1.has("timestamp")) {
                    wXpayReq.setTimeStamp(jsonObject1.getString("timestamp"));
                }
                if (jsonObject1.has("sign")) {
                    wXpayReq.setSign(jsonObject1.getString("sign"));
                }
            }
            if (jsonObject.has("trade_no")) {
                map.put("trade_no", jsonObject.getString("trade_no"));
            }
            map.put("wXpayReq", wXpayReq);
        }
        return map;
    }

    /**
     * Follows the same flow as payRecharge and additionally copies "orderFee" and "text" as
     * strings. When "data" exists, "wXpayReq" is always put, whether or not "parameters" supplied
     * any fields.
     */
    public static SimpleArrayMap<String, Object> paySpokesquota(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        WXpayReq wXpayReq = new WXpayReq();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("parameters")) {
                JSONObject jsonObject1 = jsonObject.optJSONObject("parameters");
                if (jsonObject1.has("appid")) {
                    wXpayReq.setAppId(jsonObject1.getString("appid"));
                }
                if (jsonObject1.has("partnerid")) {
                    wXpayReq.setPartnerId(jsonObject1.getString("partnerid"));
                }
                if (jsonObject1.has("prepayid")) {
                    wXpayReq.setPrepayId(jsonObject1.getString("prepayid"));
                }
                if (jsonObject1.has("package")) {
                    wXpayReq.setPackageValue(jsonObject1.getString("package"));
                }
                if (jsonObject1.has("noncestr")) {
                    wXpayReq.setNonceStr(jsonObject1.getString("noncestr"));
                }
                if (jsonObject1.has("timestamp")) {
                    wXpayReq.setTimeStamp(jsonObject1.getString("timestamp"));
                }
                if (jsonObject1.has("sign")) {
                    wXpayReq.setSign(jsonObject1.getString("sign"));
                }
            }
            if (jsonObject.has("trade_no")) {
                map.put("trade_no", jsonObject.getString("trade_no"));
            }
            if (jsonObject.has("orderFee")) {
                map.put("orderFee", jsonObject.getString("orderFee"));
            }
            if (jsonObject.has("text")) {
                map.put("text", jsonObject.getString("text"));
            }
            map.put("wXpayReq", wXpayReq);
        }
        return map;
    }

    /**
     * Copies "text" from "data" as a string. The key is missing when either level lacks it.
     */
    public static SimpleArrayMap<String, Object> getText(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("text")) {
                map.put("text", jsonObject.getString("text"));
            }
        }
        return map;
    }

    /**
     * Reads app-wide settings: "domain" as a string, "pageList" as serialized text, and three
     * typed lists. Each list key, identitylist, roleList and bankCardArrayList, is written only
     * when its member exists. A member present but not an array gives an empty list.
     */
    public static SimpleArrayMap<String, Object> getSystemConfig(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ArrayList<IdentityInfo> identitylist = new ArrayList<>();
        ArrayList<BankCard> bankCardArrayList = new ArrayList<>();
        ArrayList<RoleList> roleList = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject.has("domain")) {
                map.put("domain", jsonObject.getString("domain"));
            }
            if (jsonObject.has("pageList")) {
                // The array is kept as its JSON text, for example ["a","b"], so a caller must
                // parse it again to use the entries.
                map.put("pageList", jsonObject.getJSONArray("pageList").toString());
            }
            if (jsonObject.has("identityList")) {
                JSONArray identityArray = jsonObject.optJSONArray("identityList");
                if (identityArray != null && identityArray.length() != 0) {
                    for (int i = 0; i < identityArray.length(); i++) {
                        IdentityInfo identityInfo = new IdentityInfo();
                        identityInfo.setId(identityArray.getJSONObject(i).getInt("id"));
                        identityInfo.setName(identityArray.getJSONObject(i).getString("name"));
                        identitylist.add(identityInfo);
                    }
                }
                // The map key is spelled "identitylist", with a lower-case l, although the JSON
                // member is "identityList".
                map.put("identitylist", identitylist);
            }
            if (jsonObject.has("roleList")) {
                JSONArray roleArray = jsonObject.optJSONArray("roleList");
                if (roleArray != null && roleArray.length() != 0) {
                    for (int i = 0; i < roleArray.length(); i++) {
                        RoleList info = new RoleList();
                        info.setId(roleArray.getJSONObject(i).getInt("id"));
                        info.setName(roleArray.getJSONObject(i).getString("name"));
                        roleList.add(info);
                    }
                }
                map.put("roleList", roleList);
            }
            if (jsonObject.has("bankList")) {
                JSONArray bankList = jsonObject.optJSONArray("bankList");
                if (bankList != null && bankList.length() != 0) {
                    for (int i = 0; i < bankList.length(); i++) {
                        BankCard bankCard = new BankCard();
                        bankCard.setId(bankList.getJSONObject(i).getString("id"));
                        bankCard.setName(bankList.getJSONObject(i).getString("name"));
                        bankCard.setIcon(bankList.getJSONObject(i).getString("icon"));
                        bankCardArrayList.add(bankCard);
                    }
                }
                map.put("bankCardArrayList", bankCardArrayList);
            }
        }
        return map;
    }

    /**
     * Puts "supply" and "reserve" as boxed Integers when "data" exists. Neither key is written
     * otherwise.
     */
    public static SimpleArrayMap<String, Object> getQuota(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.optJSONObject("data");
            // When "data" exists, "supply" and "reserve" must be integers or this throws.
            map.put("supply", jsonObject.getInt("supply"));
            map.put("reserve", jsonObject.getInt("reserve"));
        }
        return map;
    }


    /**
     * Builds ShowItem entries from data.shows. The list key exists even when "data" or "shows" is
     * absent. isCharity and isExpired are integer flags passed to setCharity and setExpired.
     */
    public static SimpleArrayMap<String, Object> getAllShowActivity(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<ShowItem> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("shows")) {
                JSONArray jsonArray = jsonObject.getJSONArray("shows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShowItem showItem = new ShowItem();
                    // optJSONObject(i) returns null for an element that is not an object; the
                    // getInt call then runs on that null.
                    showItem.setId(jsonArray.optJSONObject(i).getInt("id"));
                    showItem.setImg(jsonArray.optJSONObject(i).getString("img"));
                    showItem.setTitle(jsonArray.optJSONObject(i).getString("title"));
                    showItem.setSubTitle(jsonArray.optJSONObject(i).getString("subTitle"));
                    showItem.setVoteCount(jsonArray.optJSONObject(i).getInt("voteCount"));
                    showItem.setCharity(jsonArray.optJSONObject(i).getInt("isCharity"));
                    showItem.setExpired(jsonArray.optJSONObject(i).getInt("isExpired"));
                    list.add(showItem);
                }
                map.put("list", list);
            }
        }
        return map;
    }

    /**
     * Splits group replies into two lists, "common" from chatGroups and "show" from showGroups.
     * Both keys are put before parsing, so both exist even without "data". Common groups always
     * get invalid time 0, while show groups take it from "endTime".
     */
    public static SimpleArrayMap<String, Object> getUserGroupsMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        ArrayList<Show_ChatGroupInfo> commonGroups = new ArrayList<>();
        ArrayList<Show_ChatGroupInfo> showGroups = new ArrayList<>();
        getCodeMessage(json, map);
        map.put("common", commonGroups);
        map.put("show", showGroups);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("chatGroups")) {
                JSONArray chatGroups = object.getJSONArray("chatGroups");
                for (int i = 0; i < chatGroups.length(); i++) {
                    JSONObject group = chatGroups.getJSONObject(i);
                    Show_ChatGroupInfo showChatGroupInfo = new Show_ChatGroupInfo();
                    showChatGroupInfo.setGroupId(group.getString("id"));
                    showChatGroupInfo.setGroup_chat_img(group.getString("icon"));
                    showChatGroupInfo.setGroup_chat_number_of_people(group.getInt("memberCount"));
                    showChatGroupInfo.setGroup_chat_title(group.getString("name"));
                    showChatGroupInfo.setInvalid_time(0L);
                    commonGroups.add(showChatGroupInfo);
                }
                map.put("common", commonGroups);
            }
            if (object.has("showGroups")) {
                JSONArray showGroupss = object.getJSONArray("showGroups");
                for (int i = 0; i < showGroupss.length(); i++) {
                    JSONObject showGroup = showGroupss.getJSONObject(i);
                    Show_ChatGroupInfo showChatGroupInfo = new Show_ChatGroupInfo();
                    showChatGroupInfo.setGroupId(showGroup.getString("id"));
                    showChatGroupInfo.setGroup_chat_img(showGroup.getString("icon"));
                    showChatGroupInfo.setGroup_chat_number_of_people(showGroup.getInt("memberCount"));
                    showChatGroupInfo.setGroup_chat_title(showGroup.getString("name"));
                    String endTime = showGroup.getString("endTime");
                    // endTime "1700000000" becomes 1700000000L. Empty or non-numeric text such as
                    // "abc" gives 0. The isEmpty test runs first, so Tools.isNumeric never sees
                    // "".
                    if (!TextUtils.isEmpty(endTime) && Tools.isNumeric(endTime)) {
                        showChatGroupInfo.setInvalid_time(Long.valueOf(endTime));
                    } else {
                        showChatGroupInfo.setInvalid_time(0L);
                    }
                    showGroups.add(showChatGroupInfo);
                }
                map.put("show", showGroups);
            }
        }
        return map;
    }

    /**
     * Builds ShowFriend entries from data.list, mapping avatar to setIncon, identifier to
     * setIdentify and remark to setDes. All five members are required per element, and "friends"
     * exists even without "data".
     */
    public static SimpleArrayMap<String, Object> getMyFriendListMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        ArrayList<ShowFriend> friends = new ArrayList<>();
        getCodeMessage(json, map);
        map.put("friends", friends);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("list")) {
                JSONArray array = object.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject friendObj = array.getJSONObject(i);
                    ShowFriend friend = new ShowFriend();
                    friend.setId(friendObj.getString("uid"));
                    friend.setNickName(friendObj.getString("nickname"));
                    friend.setIncon(friendObj.getString("avatar"));
                    friend.setIdentify(friendObj.getString("identifier"));
                    friend.setDes(friendObj.getString("remark"));
                    friends.add(friend);
                }
                map.put("friends", friends);
            }
        }
        return map;
    }

    /**
     * Returns "count", default 0, and "list" of ShowFollowAndFan. Each element needs uid,
     * nickname, avatar, remark and an integer relationship. searchFans and searchFollows parse the
     * same shape without relationship.
     */
    public static SimpleArrayMap<String, Object> getAttentionsAndFans(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        ArrayList<ShowFollowAndFan> list = new ArrayList<>();
        getCodeMessage(json, map);
        map.put("list", list);
        map.put("count", 0);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("count")) {
                map.put("count", object.getInt("count"));
            }
            if (object.has("list")) {
                JSONArray array = object.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject friendObj = array.getJSONObject(i);
                    ShowFollowAndFan ff = new ShowFollowAndFan();
                    ff.setUid(friendObj.getString("uid"));
                    ff.setNickName(friendObj.getString("nickname"));
                    ff.setAvatar(friendObj.getString("avatar"));
                    ff.setRelationship(friendObj.getInt("relationship"));
                    ff.setDes(friendObj.getString("remark"));
                    list.add(ff);
                }
                map.put("list", list);
            }
        }
        return map;
    }

    /**
     * Builds ShowUserItem entries from data.users. The elements are fetched with optJSONObject, as
     * in getAllShowActivity, and each needs avatar, name, voteCount and uid.
     */
    public static SimpleArrayMap<String, Object> getAllShowActivityUser(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<ShowUserItem> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject jsonObject = json.getJSONObject("data");
            if (jsonObject.has("users")) {
                JSONArray jsonArray = jsonObject.getJSONArray("users");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ShowUserItem showUserItem = new ShowUserItem();
                    showUserItem.setAvatar(jsonArray.optJSONObject(i).getString("avatar"));
                    showUserItem.setName(jsonArray.optJSONObject(i).getString("name"));
                    showUserItem.setVoteCount(jsonArray.optJSONObject(i).getInt("voteCount"));
                    showUserItem.setUid(jsonArray.optJSONObject(i).getInt("uid"));
                    list.add(showUserItem);
                }
                map.put("list", list);
            }
        }
        return map;
    }


    /**
     * Builds ContactsFriendItem entries. The element's "mobile" is wrapped in a new Contact
     * attached to the item. relationship must be an integer, and all five members are required.
     */
    public static SimpleArrayMap<String, Object> getContactsMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<ContactsFriendItem> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        map.put("list", list);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data.has("list")) {
                JSONArray array = data.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    ContactsFriendItem item = new ContactsFriendItem();
                    item.setUid(array.getJSONObject(i).getString("uid"));
                    item.setAvatar(array.getJSONObject(i).getString("avatar"));
                    item.setNickName(array.getJSONObject(i).getString("nickname"));
                    item.setRelationship(array.getJSONObject(i).getInt("relationship"));
                    Contact contact = new Contact();
                    contact.setPhoneNum(array.getJSONObject(i).getString("mobile"));
                    item.setContact(contact);
                    list.add(item);
                }
                map.put("list", list);
            }
        }
        return map;
    }

    /**
     * "relationship" is -1 unless "data" carries an integer relationship. A reply with "data" but
     * no relationship is reset to -1 explicitly.
     */
    public static SimpleArrayMap<String, Object> getRalationShipMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        int error;
        map.put("relationship", -1);
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data.has("relationship")) {
                map.put("relationship", data.getInt("relationship"));
            } else {
                map.put("relationship", -1);
            }
        }
        return map;
    }


    /**
     * Unlike the friend list, "data" here is itself an array, and only uid, avatar and identifier
     * are copied. Each ShowFriend's nickname and remark keep their defaults. getJSONArray throws
     * when "data" is an object.
     */
    public static SimpleArrayMap<String, Object> searchPeople(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        ArrayList<ShowFriend> friends = new ArrayList<>();
        map.put("friends", friends);
        if (json.has("data")) {
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject friendObj = array.getJSONObject(i);
                ShowFriend friend = new ShowFriend();
                friend.setId(friendObj.getString("uid"));
                friend.setIncon(friendObj.getString("avatar"));
                friend.setIdentify(friendObj.getString("identifier"));
                friends.add(friend);
            }
        }
        return map;
    }

    /**
     * A FriendDetail is always put under "detail". When "data" exists, every field gets either the
     * server value or an explicit default: "" for text, 0 for blacklist, open_shop and
     * relationship, and 1 for role. With no "data", the bean keeps its constructor state instead.
     */
    public static SimpleArrayMap<String, Object> getFriendUserInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        FriendDetail detail = new FriendDetail();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject date = json.getJSONObject("data");

            if (date.has("nickname")) {
                String nickName = date.getString("nickname");
                detail.setNickName(nickName);
            } else {
                detail.setNickName("");
            }

            if (date.has("blacklist")) {
                int blackList = date.getInt("blacklist");
                detail.setBlacklist(blackList);
            } else {
                detail.setBlacklist(0);
            }

            if (date.has("identifier")) {
                String indentify = date.getString("identifier");
                detail.setIndentify(indentify);
            } else {
                detail.setIndentify("");
            }

            if (date.has("remark_for_other")) {
                String remark = date.getString("remark_for_other");
                detail.setRemarkForOther(remark);
            } else {
                detail.setRemarkForOther("");
            }

            if (date.has("avatar")) {
                String avatar = date.getString("avatar");
                detail.setAvatar(avatar);
            } else {
                detail.setAvatar("");
            }

            if (date.has("mall_url")) {
                String mall_url = date.getString("mall_url");
                detail.setMall_url(mall_url);
            } else {
                detail.setMall_url("");
            }

            if (date.has("remark")) {
                String remark = date.getString("remark");
                detail.setRemark(remark);
            } else {
                detail.setRemark("");
            }

            // The member is named "role_id" in the reply but is stored through setRole. An absent
            // value becomes 1, not 0.
            if (date.has("role_id")) {
                int role = date.getInt("role_id");
                detail.setRole(role);
            } else {
                detail.setRole(1);
            }

            if (date.has("open_shop")) {
                int open_shop = date.getInt("open_shop");
                detail.setOpen_shop(open_shop);
            } else {
                detail.setOpen_shop(0);
            }

            if (date.has("relationship")) {
                int ralationship = date.getInt("relationship");
                detail.setRelationship(ralationship);
            } else {
                detail.setRelationship(0);
            }

            // The "number" member is stored as the detail's code.
            if (date.has("number")) {
                String code = date.getString("number");
                detail.setCode(code);
            } else {
                detail.setCode("");
            }

            if (date.has("show")) {
                // Each show element needs id, cover, title and is_charity. cover is stored as the
                // image, and is_charity is kept as a string.
                JSONArray shows = date.getJSONArray("show");
                List<HotDraft> list = new ArrayList<>();
                for (int i = 0; i < shows.length(); i++) {
                    HotDraft show = new HotDraft();
                    show.setId(shows.getJSONObject(i).getString("id"));
                    show.setImg(shows.getJSONObject(i).getString("cover"));
                    show.setTitle(shows.getJSONObject(i).getString("title"));
                    show.setIsCharity(shows.getJSONObject(i).getString("is_charity"));
                    // getRank returns null when the element has no "uid", so a draft can carry a
                    // null Rank.
                    Rank rank = getRank(shows.getJSONObject(i), show);
                    show.setRank(rank);
                    list.add(show);
                }
                detail.setDrafts(list);
            } else {
                detail.setDrafts(new ArrayList<>());
            }

            // The member key is spelled "ablum" in the reply. Each entry is read as a string, so a
            // number in the array becomes its text form.
            if (date.has("ablum")) {
                JSONArray albums = date.getJSONArray("ablum");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < albums.length(); i++) {
                    list.add(albums.getString(i));
                }
                detail.setPhotoes(list);
            } else {
                detail.setPhotoes(new ArrayList<>());
            }

        }
        map.put("detail", detail);
        return map;
    }

    /**
     * Returns null unless the object has "uid", which must be an integer. rank and vote_count use
     * optInt, so a non-numeric value becomes 0 instead of throwing. avatar and realname are copied
     * only when present.
     */
    private static Rank getRank(JSONObject object, HotDraft show) throws JSONException {
        Rank rank = null;
        if (object.has("uid")) {
            rank = new Rank();
            rank.setUid(object.getInt("uid"));
            if (object.has("rank")) {
                rank.setRank(object.optInt("rank"));
            }
            if (object.has("vote_count")) {
                rank.setVoteCount(object.optInt("vote_count"));
            }
            if (object.has("avatar")) {
                rank.setAvatar(object.getString("avatar"));
            }
            if (object.has("realname")) {
                rank.setName(object.getString("realname"));
            }
        }
        return rank;
    }

    /**
     * Differs from getRank in two ways: it reads the camel-case "voteCount" member, and it uses
     * getInt for rank and voteCount. A non-numeric value there therefore throws instead of
     * becoming 0.
     */
    private static Rank getRankActivity(JSONObject object, HotDraft show) throws JSONException {
        Rank rank = null;
        if (object.has("uid")) {
            rank = new Rank();
            rank.setUid(object.getInt("uid"));
            if (object.has("rank")) {
                rank.setRank(object.getInt("rank"));
            }
            if (object.has("voteCount")) {
                rank.setVoteCount(object.getInt("voteCount"));
            }
            if (object.has("avatar")) {
                rank.setAvatar(object.getString("avatar"));
            }
            if (object.has("realname")) {
                rank.setName(object.getString("realname"));
            }
        }
        return rank;
    }


    /**
     * A ShowFriendSetting is always put under "setting". When "data" exists, missing remark
     * becomes "", missing view, allow and blacklist become 0, and missing relationship becomes -1,
     * matching getRalationShipMessage.
     */
    public static SimpleArrayMap<String, Object> getFriendSettingMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ShowFriendSetting setting = new ShowFriendSetting();
        JSONObject json = new JSONObject(result);
        int error;
        if (json.has("error")) {
            error = json.getInt("error");
            map.put("error", error);
        } else {
            error = -1;
            map.put("error", error);
        }
        if (json.has("message")) {
            String message = json.getString("message");
            map.put("message", message);
        } else {
            String message = "";
            map.put("message", message);
        }
        if (json.has("data")) {
            JSONObject date = json.getJSONObject("data");
            if (date.has("remark")) {
                String remark = date.getString("remark");
                setting.setRemark(remark);
            } else {
                setting.setRemark("");
            }

            if (date.has("view")) {
                int view = date.getInt("view");
                setting.setView(view);
            } else {
                setting.setView(0);
            }

            if (date.has("allow")) {
                int allow = date.getInt("allow");
                setting.setAllow(allow);
            } else {
                setting.setAllow(0);
            }

            if (date.has("blacklist")) {
                int black = date.getInt("blacklist");
                setting.setBlacklist(black);
            } else {
                setting.setBlacklist(0);
            }

            if (date.has("relationship")) {
                int relationship = date.getInt("relationship");
                setting.setRelationship(relationship);
            } else {
                setting.setRelationship(-1);
            }
        }
        map.put("setting", setting);
        return map;
    }


    /**
     * A ShowGroupInfo is always put under "showGroupInfo", filled from "data" with explicit
     * defaults. Its members list is set only when "data" exists, and is then an empty list if
     * "members" is absent. The type is kept as a string and defaults to "1".
     */
    public static SimpleArrayMap<String, Object> getGroupInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        ShowGroupInfo showGroupInfo = new ShowGroupInfo();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("groupIcon")) {
                showGroupInfo.setGroupIcon(object.getString("groupIcon"));
            } else {
                showGroupInfo.setGroupIcon("");
            }

            if (object.has("name")) {
                showGroupInfo.setName(object.getString("name"));
            } else {
                showGroupInfo.setName("");
            }

            if (object.has("memberCount")) {
                showGroupInfo.setMemberCount(object.getInt("memberCount"));
            } else {
                showGroupInfo.setMemberCount(0);
            }

            if (object.has("number")) {
                showGroupInfo.setNumber(object.getString("number"));
            } else {
                showGroupInfo.setNumber("");
            }

            if (object.has("type")) {
                showGroupInfo.setType(object.getString("type"));
            } else {
                showGroupInfo.setType("1");
            }

            if (object.has("isOwner")) {
                showGroupInfo.setIsOwner(object.getInt("isOwner"));
            } else {
                showGroupInfo.setIsOwner(0);
            }

            if (object.has("groupNickName")) {
                showGroupInfo.setGroupNickName(object.getString("groupNickName"));
            } else {
                showGroupInfo.setGroupNickName("");
            }

            if (object.has("dyCode")) {
                showGroupInfo.setDyCode(object.getString("dyCode"));
            } else {
                showGroupInfo.setDyCode("");
            }

            ArrayList<ShowGroupMemberInfo> list = new ArrayList<>();
            if (object.has("members")) {
                JSONArray array = object.getJSONArray("members");
                for (int i = 0; i < array.length(); i++) {
                    ShowGroupMemberInfo showGroupMemberInfo = new ShowGroupMemberInfo();
                    // Each member element needs groupNickName, avatar, nickname and uid. avatar is
                    // stored through setAvater.
                    showGroupMemberInfo.setGroupNickname(array.getJSONObject(i).getString("groupNickName"));
                    showGroupMemberInfo.setAvater(array.getJSONObject(i).getString("avatar"));
                    showGroupMemberInfo.setNickname(array.getJSONObject(i).getString("nickname"));
                    showGroupMemberInfo.setUid(array.getJSONObject(i).getString("uid"));
                    list.add(showGroupMemberInfo);
                }
            }
            showGroupInfo.setMembers(list);
        }

        map.put("showGroupInfo", showGroupInfo);
        return map;
    }


    /**
     * Builds a plain list of ShowGroupMemberInfo from data.members. The list is put before
     * parsing, so "members" is an empty list when "data" or "members" is absent.
     */
    public static SimpleArrayMap<String, Object> getGroupList(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        ArrayList<ShowGroupMemberInfo> members = new ArrayList<>();
        getCodeMessage(json, map);
        map.put("members", members);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("members")) {
                JSONArray array = object.getJSONArray("members");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject friendObj = array.getJSONObject(i);
                    ShowGroupMemberInfo showGroupMemberInfo = new ShowGroupMemberInfo();
                    showGroupMemberInfo.setUid(friendObj.getString("uid"));
                    showGroupMemberInfo.setNickname(friendObj.getString("nickname"));
                    showGroupMemberInfo.setAvater(friendObj.getString("avatar"));
                    showGroupMemberInfo.setGroupNickname(friendObj.getString("groupNickName"));
                    members.add(showGroupMemberInfo);
                }
                map.put("members", members);
            }
        }
        return map;
    }


    /**
     * Builds a map from uid to ShowGroupMemberInfo instead of a list. Two elements with uid "7"
     * collapse into one entry holding the later element. When "data" or "members" is missing,
     * "members" is put as null.
     */
    public static SimpleArrayMap<String, Object> getAddGroupList(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        SimpleArrayMap<String, ShowGroupMemberInfo> members = null;
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("members")) {
                JSONArray array = object.getJSONArray("members");
                members = new SimpleArrayMap<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject friendObj = array.getJSONObject(i);
                    ShowGroupMemberInfo showGroupMemberInfo = new ShowGroupMemberInfo();
                    showGroupMemberInfo.setUid(friendObj.getString("uid"));
                    showGroupMemberInfo.setNickname(friendObj.getString("nickname"));
                    showGroupMemberInfo.setAvater(friendObj.getString("avatar"));
                    showGroupMemberInfo.setGroupNickname(friendObj.getString("groupNickName"));
                    members.put(showGroupMemberInfo.getUid(), showGroupMemberInfo);
                }
            }
        }
        map.put("members", members);
        return map;
    }




    /**
     * Splits the member list into the current user's own entry, returned under "info", and
     * everyone else, returned as ShowFriend under "members" with a section letter. In a group of
     * three that includes the current user, members holds two entries. "info" stays null when the
     * current user is not listed.
     */
    public static SimpleArrayMap<String, Object> getDeleteGroupList(CharacterParser characterParser, String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        List<ShowFriend> members = new ArrayList<>();
        ShowGroupMemberInfo myInfo = null;
        getCodeMessage(json, map);
        map.put("members", members);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("members")) {
                JSONArray array = object.getJSONArray("members");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject friendObj = array.getJSONObject(i);
                    String uid = friendObj.getString("uid");
                    // The comparison uses the uid that User.getInstance() holds at call time, so
                    // the split depends on that singleton being filled before this parser runs.
                    if (User.getInstance().getUid().equals(uid)) {
                        myInfo = new ShowGroupMemberInfo();
                        myInfo.setUid(friendObj.getString("uid"));
                        myInfo.setNickname(friendObj.getString("nickname"));
                        myInfo.setAvater(friendObj.getString("avatar"));
                        myInfo.setGroupNickname(friendObj.getString("groupNickName"));
                    } else {
                        ShowFriend member = new ShowFriend();
                        member.setId(friendObj.getString("uid"));
                        member.setNickName(friendObj.getString("nickname"));
                        member.setIncon(friendObj.getString("avatar"));
                        String groupName = friendObj.getString("groupNickName");
                        // The section letter is the first character of the nickname's spelling
                        // from characterParser, upper-cased. A–Z is kept and anything else files
                        // under "#". For example, "bob" gives "B" and "1st" gives "#"; an empty
                        // nickname also files under "#".
                        String pinyin = characterParser.getSelling(member.getNickName());
                        String firstChar = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
                        if (firstChar.matches("[A-Z]")) {
                            member.setFristChar(firstChar.toUpperCase());
                        } else {
                            member.setFristChar("#");
                        }
                        members.add(member);
                    }

                }
                map.put("members", members);
            }
        }
        map.put("info", myInfo);
        return map;
    }


    /**
     * Only the envelope is read from a group nickname change reply.
     */
    public static SimpleArrayMap<String, Object> modifyMyGroupNickName(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        return map;
    }

    /**
     * Only the envelope is read from a quit-group reply.
     */
    public static SimpleArrayMap<String, Object> quitGroup(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        return map;
    }

    /**
     * Only the envelope is read from a group transfer reply.
     */
    public static SimpleArrayMap<String, Object> transferGroup(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        return map;
    }




    /**
     * Updates the caller's setting object in place and returns that same instance under "setting".
     * view and allow change only when present, so fields absent from the reply keep their earlier
     * values. The setting must be non-null whenever the reply carries either field.
     */
    public static SimpleArrayMap<String, Object> getPermissionSettingMessage(String result, ShowFriendSetting setting) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("view")) {
                setting.setView(object.getInt("view"));
            }
            if (object.has("allow")) {
                setting.setAllow(object.getInt("allow"));
            }
        }
        map.put("setting", setting);
        return map;
    }

    /**
     * When "data" exists, always writes url, domain, width and height, defaulting to "" and 0.
     * Without "data", none of the four keys is present. width and height must be integers when
     * present.
     */
    public static SimpleArrayMap<String, Object> getUploadResult(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data.has("url")) {
                String url = data.getString("url");
                map.put("url", url);
            } else {
                map.put("url", "");
            }
            if (data.has("domain")) {
                String domain = data.getString("domain");
                map.put("domain", domain);
            } else {
                map.put("domain", "");
            }
            if (data.has("width")) {
                map.put("width", data.getInt("width"));
            } else {
                map.put("width", 0);
            }
            if (data.has("height")) {
                map.put("height", data.getInt("height"));
            } else {
                map.put("height", 0);
            }
        }
        return map;
    }



    /**
     * A ShowPrivateChat is always put under "chat". The member "uid_remark" becomes remarkForOther
     * and "friend_remark" becomes the remark. relationship defaults to 0 here, unlike the -1 used
     * by the friend setting parser.
     */
    public static SimpleArrayMap<String, Object> getPrivateChatInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        ShowPrivateChat chat = new ShowPrivateChat();
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("friend_nickname")) {
                chat.setNickname(object.getString("friend_nickname"));
            } else {
                chat.setNickname("");
            }
            if (object.has("friend_remark")) {
                chat.setRemark(object.getString("friend_remark"));
            } else {
                chat.setRemark("");
            }
            if (object.has("uid_remark")) {
                chat.setRemarkForOther(object.getString("uid_remark"));
            } else {
                chat.setRemarkForOther("");
            }
            if (object.has("relationship")) {
                chat.setRelationship(object.getInt("relationship"));
            } else {
                chat.setRelationship(0);
            }
        }
        map.put("chat", chat);
        return map;
    }

    /**
     * A ShowPrivateGroup is always put under "group". quantity is kept as a string, default "0". A
     * reply without "tip" gets a fixed default text as its tips.
     */
    public static SimpleArrayMap<String, Object> getPrivateGroupInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        ShowPrivateGroup group = new ShowPrivateGroup();
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("groupId")) {
                group.setGroupId(object.getString("groupId"));
            } else {
                group.setGroupId("");
            }
            if (object.has("remark")) {
                group.setRemark(object.getString("remark"));
            } else {
                group.setRemark("");
            }

            if (object.has("group_avatar")) {
                group.setGroupIcon(object.getString("group_avatar"));
            } else {
                group.setGroupIcon("");
            }

            if (object.has("group_title")) {
                group.setGroupName(object.getString("group_title"));
            } else {
                group.setGroupName("");
            }

            if (object.has("quantity")) {
                group.setGroupNum(object.getString("quantity"));
            } else {
                group.setGroupNum("0");
            }

            if (object.has("role")) {
                group.setRole(object.getInt("role"));
            } else {
                group.setRole(0);
            }

            if (object.has("tip")) {
                group.setTips(object.getString("tip"));
            } else {
                group.setTips("您已经不再群中");
            }
        }
        map.put("group", group);
        return map;
    }


    /**
     * "groupId" is "" when "data" lacks it, but is missing from the map entirely when "data" is
     * absent.
     */
    public static SimpleArrayMap<String, Object> createGroup(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("groupId")) {
                map.put("groupId", object.getString("groupId"));
            } else {
                map.put("groupId", "");
            }
        }
        return map;
    }

    /**
     * The stored value has a different type depending on the reply: a JSONArray when "success_uid"
     * exists, the String "" otherwise, and no entry when "data" is missing. A caller must
     * therefore check the type before using it.
     */
    public static SimpleArrayMap<String, Object> inviteToJoinGroup(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("success_uid")) {
                map.put("success_uid", object.getJSONArray("success_uid"));
            } else {
                map.put("success_uid", "");
            }
        }
        return map;
    }

    /**
     * Only the envelope is read from the reply to adding members.
     */
    public static SimpleArrayMap<String, Object> adminPullPeople(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        return map;
    }

    /**
     * Only the envelope is read from the reply to removing a member.
     */
    public static SimpleArrayMap<String, Object> adminRemoveMember(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        return map;
    }
    /**
     * Reads a feed timeline. "timestamp" is written first. If "data" has a "list", each element
     * becomes a FeedItem; otherwise "data" itself is parsed as one item. Either way "feedItems" is
     * an ArrayList, possibly empty.
     */
    public static SimpleArrayMap<String, Object> getFeedTimeLine(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            getTimeStamp(map, data);
            if (data.has("list")) {
                getFeedItems(map, data);
            } else {
                getFeedItem(map, data);
            }
        }
        return map;
    }

    /**
     * Wraps a single object into a list. getItem adds nothing when the object has no "id", so the
     * list may be empty.
     */
    private static void getFeedItem(SimpleArrayMap<String, Object> map, JSONObject data) throws JSONException {
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        getItem(feedItems, data);
        map.put("feedItems", feedItems);
    }

    /**
     * A list element that is not an object makes getJSONObject throw, and the whole timeline is
     * discarded.
     */
    private static void getFeedItems(SimpleArrayMap<String, Object> map, JSONObject data) throws JSONException {
        ArrayList<FeedItem> feedItems = new ArrayList<>();
        JSONArray listArray = data.getJSONArray("list");
        for (int i = 0; i < listArray.length(); i++) {
            JSONObject obj = listArray.getJSONObject(i);
            getItem(feedItems, obj);
        }
        map.put("feedItems", feedItems);
    }

    /**
     * Adds one FeedItem only when the object has an integer "id"; objects without one are skipped
     * silently. Other members default to 0, "", role 1 or share type 1. After the plain fields,
     * the images, comments, likes and extra helpers each attach their part if present.
     */
    private static void getItem(ArrayList<FeedItem> feedItems, JSONObject obj) throws JSONException {
        if (obj.has("id")) {
            FeedItem feedItem = new FeedItem();
            feedItem.setId(obj.getInt("id"));
            if (obj.has("uid")) {
                feedItem.setUid(obj.getInt("uid"));
            } else {
                feedItem.setUid(0);
            }
            if (obj.has("nickname")) {
                feedItem.setNickname(obj.getString("nickname"));
            } else {
                feedItem.setNickname("");
            }
            if (obj.has("avatar")) {
                feedItem.setAvatar(obj.getString("avatar"));
            } else {
                feedItem.setAvatar("");
            }
            if (obj.has("role")) {
                feedItem.setRole(obj.getInt("role"));
            } else {
                feedItem.setRole(1);
            }
            if (obj.has("content")) {
                feedItem.setContent(obj.getString("content"));
            } else {
                feedItem.setContent("");
            }
            if (obj.has("create_time")) {
                String createTime = obj.getString("create_time");
                // create_time "1600000000" is scaled by 1000 to 1600000000000. Text that fails
                // Tools.isNumber, such as "", gives 0.
                if (Tools.isNumber(createTime)) {
                    feedItem.setCreateTime(Long.valueOf(createTime) * 1000);
                } else {
                    feedItem.setCreateTime(0);
                }
            } else {
                feedItem.setCreateTime(0);
            }

            if (obj.has("share_url")) {
                feedItem.setShareUrl(obj.getString("share_url"));
            } else {
                feedItem.setShareUrl("");
            }

            if (obj.has("type")) {
                String type = obj.getString("type");
                // The reply member "type" fills the share type. A non-numeric type falls back to
                // 1, the same value used when it is absent.
                if (Tools.isNumber(type)) {
                    feedItem.setShareType(Integer.valueOf(type));
                } else {
                    feedItem.setShareType(1);
                }
            } else {
                feedItem.setShareType(1);
            }

            if (obj.has("share_title")) {
                feedItem.setShare_title(obj.getString("share_title"));
            } else {
                feedItem.setShare_title("");
            }

            if (obj.has("share_image")) {
                feedItem.setShare_image(obj.getString("share_image"));
            } else {
                feedItem.setShare_image("");
            }


            getFeedImages(obj, feedItem);
            getFeedComments(obj, feedItem);
            getFeedLikes(obj, feedItem);
            getFeedExtra(obj, feedItem);
            feedItems.add(feedItem);
        }
    }

    /**
     * Attaches a LinkExtraType only when "link_extra" exists; otherwise the item's extra is left
     * untouched. Each numeric member is read as text and passed through Tools.isNumber. A value
     * such as "12" becomes 12, while "" or "n/a" becomes 0, the same as an absent member.
     */
    private static void getFeedExtra(JSONObject obj, FeedItem feedItem) throws JSONException {
        if (obj.has("link_extra")) {
            JSONObject object = obj.getJSONObject("link_extra");
            LinkExtraType extraType = new LinkExtraType();
            if (object.has("show_id")) {
                String showID = object.getString("show_id");
                if (Tools.isNumber(showID)) {
                    extraType.setShow_id(Integer.valueOf(showID));
                } else {
                    extraType.setShow_id(0);
                }
            } else {
                extraType.setShow_id(0);
            }
            if (object.has("sid")) {
                String sid = object.getString("sid");
                if (Tools.isNumber(sid)) {
                    extraType.setSid(Integer.valueOf(sid));
                } else {
                    extraType.setSid(0);
                }
            } else {
                extraType.setSid(0);
            }
            if (object.has("is_charity")) {
                String isCharity = object.getString("is_charity");
                if (Tools.isNumber(isCharity)) {
                    extraType.setIs_charity(Integer.valueOf(isCharity));
                } else {
                    extraType.setIs_charity(0);
                }
            } else {
                extraType.setIs_charity(0);
            }
            if (object.has("vote_count")) {
                String voteCount = object.getString("vote_count");
                if (Tools.isNumber(voteCount)) {
                    extraType.setVote_count(Integer.valueOf(voteCount));
                } else {
                    extraType.setVote_count(0);
                }
            } else {
                extraType.setVote_count(0);
            }
            if (object.has("period")) {
                String period = object.getString("period");
                if (Tools.isNumber(period)) {
                    extraType.setPeriod(Integer.valueOf(period));
                } else {
                    extraType.setPeriod(0);
                }
            } else {
                extraType.setPeriod(0);
            }
            if (object.has("rank")) {
                String rank = object.getString("rank");
                if (Tools.isNumber(rank)) {
                    extraType.setRank(Integer.valueOf(rank));
                } else {
                    extraType.setRank(0);
                }
            } else {
                extraType.setRank(0);
            }
            if (object.has("gap")) {
                String gap = object.getString("gap");
                if (Tools.isNumber(gap)) {
                    extraType.setGap(Integer.valueOf(gap));
                } else {
                    extraType.setGap(0);
                }
            } else {
                extraType.setGap(0);
            }
            if (object.has("url")) {
                extraType.setUrl(object.getString("url"));
            } else {
                extraType.setUrl("");
            }
            feedItem.setExtra(extraType);
        }
    }

    /**
     * Attaches the likes list only when "likes" exists, so an item without it keeps whatever likes
     * it had by default. Each like defaults uid to 0 and nickname and avatar to "".
     */
    private static void getFeedLikes(JSONObject obj, FeedItem feedItem) throws JSONException {
        if (obj.has("likes")) {
            ArrayList<FavoriteItem> likes = new ArrayList<>();
            JSONArray likeArray = obj.getJSONArray("likes");
            for (int m = 0; m < likeArray.length(); m++) {
                FavoriteItem favoriteItem = new FavoriteItem();
                JSONObject likeObj = likeArray.getJSONObject(m);
                if (likeObj.has("uid")) {
                    favoriteItem.setUid(likeObj.getInt("uid"));
                } else {
                    favoriteItem.setUid(0);
                }
                if (likeObj.has("nickname")) {
                    favoriteItem.setNickname(likeObj.getString("nickname"));
                } else {
                    favoriteItem.setNickname("");
                }
                if (likeObj.has("avatar")) {
                    favoriteItem.setAvatar(likeObj.getString("avatar"));
                } else {
                    favoriteItem.setAvatar("");
                }
                likes.add(favoriteItem);
            }
            feedItem.setLikes(likes);
        }
    }

    /**
     * Each comment defaults missing members to 0 or "". create_time has no Tools.isNumber check
     * here, so a non-digit value makes Long.valueOf throw NumberFormatException, which is not a
     * JSONException and escapes the declared throws. A value of "1600000000" becomes
     * 1600000000000.
     */
    private static void getFeedComments(JSONObject data, FeedItem feedItem) throws JSONException {
        if (data.has("comments")) {
            ArrayList<CommentItem> comments = new ArrayList<>();
            JSONArray commentArray = data.getJSONArray("comments");
            for (int k = 0; k < commentArray.length(); k++) {
                JSONObject commentObj = commentArray.getJSONObject(k);
                CommentItem commentItem = new CommentItem();
                if (commentObj.has("id")) {
                    commentItem.setId(commentObj.getInt("id"));
                } else {
                    commentItem.setId(0);
                }
                if (commentObj.has("uid")) {
                    commentItem.setUid(commentObj.getInt("uid"));
                } else {
                    commentItem.setUid(0);
                }
                if (commentObj.has("nickname")) {
                    commentItem.setNickname(commentObj.getString("nickname"));
                } else {
                    commentItem.setNickname("");
                }
                if (commentObj.has("avatar")) {
                    commentItem.setAvatar(commentObj.getString("avatar"));
                } else {
                    commentItem.setAvatar("");
                }
                if (commentObj.has("nid")) {
                    // "nid" and "nickname_n" are copied as they stand, nid defaulting to 0 and
                    // nickname_n to "".
                    commentItem.setNid(commentObj.getInt("nid"));
                } else {
                    commentItem.setNid(0);
                }
                if (commentObj.has("nickname_n")) {
                    commentItem.setNickname_n(commentObj.getString("nickname_n"));
                } else {
                    commentItem.setNickname_n("");
                }
                if (commentObj.has("content")) {
                    commentItem.setContent(commentObj.getString("content"));
                } else {
                    commentItem.setContent("");
                }
                if (commentObj.has("create_time")) {
                    commentItem.setTime(Long.valueOf(commentObj.getString("create_time")) * 1000);
                } else {
                    commentItem.setTime(0);
                }
                comments.add(commentItem);
            }
            feedItem.setComments(comments);
        }
    }


    /**
     * Parses one comment object from "data" with the same members and defaults as getFeedComments.
     * It puts "commentItem" only when "data" exists. The same unchecked Long.valueOf applies to
     * create_time.
     */
    public static SimpleArrayMap<String, Object> getComment(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject commentObj = json.getJSONObject("data");
            CommentItem commentItem = new CommentItem();
            if (commentObj.has("id")) {
                commentItem.setId(commentObj.getInt("id"));
            } else {
                commentItem.setId(0);
            }
            if (commentObj.has("uid")) {
                commentItem.setUid(commentObj.getInt("uid"));
            } else {
                commentItem.setUid(0);
            }
            if (commentObj.has("nickname")) {
                commentItem.setNickname(commentObj.getString("nickname"));
            } else {
                commentItem.setNickname("");
            }
            if (commentObj.has("avatar")) {
                commentItem.setAvatar(commentObj.getString("avatar"));
            } else {
                commentItem.setAvatar("");
            }
            if (commentObj.has("nid")) {
                commentItem.setNid(commentObj.getInt("nid"));
            } else {
                commentItem.setNid(0);
            }
            if (commentObj.has("nickname_n")) {
                commentItem.setNickname_n(commentObj.getString("nickname_n"));
            } else {
                commentItem.setNickname_n("");
            }
            if (commentObj.has("content")) {
                commentItem.setContent(commentObj.getString("content"));
            } else {
                commentItem.setContent("");
            }
            if (commentObj.has("create_time")) {
                commentItem.setTime(Long.valueOf(commentObj.getString("create_time")) * 1000);
            } else {
                commentItem.setTime(0);
            }
            map.put("commentItem", commentItem);
        }
        return map;
    }


    /**
     * Attaches images only when "images" exists. Each ImageItem defaults url and thumb to "" and
     * width and height to 0; present width and height must be integers.
     */
    private static void getFeedImages(JSONObject obj, FeedItem feedItem) throws JSONException {
        if (obj.has("images")) {
            ArrayList<ImageItem> images = new ArrayList<>();
            JSONArray imageArray = obj.getJSONArray("images");
            for (int j = 0; j < imageArray.length(); j++) {
                JSONObject imageObj = imageArray.getJSONObject(j);
                ImageItem imageItem = new ImageItem();
                if (imageObj.has("url")) {
                    imageItem.setUrl(imageObj.getString("url"));
                } else {
                    imageItem.setUrl("");
                }
                if (imageObj.has("thumb")) {
                    imageItem.setThumb(imageObj.getString("thumb"));
                } else {
                    imageItem.setThumb("");
                }
                if (imageObj.has("width")) {
                    imageItem.setWidth(imageObj.getInt("width"));
                } else {
                    imageItem.setWidth(0);
                }
                if (imageObj.has("height")) {
                    imageItem.setHeight(imageObj.getInt("height"));
                } else {
                    imageItem.setHeight(0);
                }
                images.add(imageItem);
            }
            feedItem.setImages(images);
        }
    }


    /**
     * Only the envelope is read, for replies to create, update or delete calls that carry no
     * payload.
     */
    public static SimpleArrayMap<String, Object> getCrudResult(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        return map;
    }


    /**
     * "url" is "" when "data" lacks it, but is absent from the map entirely when there is no
     * "data".
     */
    public static SimpleArrayMap<String, Object> getPost(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data.has("url")) {
                map.put("url", data.getString("url"));
            } else {
                map.put("url", "");
            }
        }
        return map;
    }

    /**
     * Parses a slimmer feed than getFeedTimeLine: no uid, nickname, avatar, role, share_url,
     * comments or likes are read. An element without "id" is still kept with id 0, unlike getItem,
     * which skips it. "feedItems" is written only when "data" has "list".
     */
    public static SimpleArrayMap<String, Object> getPersonalFeed(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            getTimeStamp(map, data);
            if (data.has("list")) {
                ArrayList<FeedItem> feedItems = new ArrayList<>();
                JSONArray listArray = data.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject obj = listArray.getJSONObject(i);
                    FeedItem feedItem = new FeedItem();
                    if (obj.has("id")) {
                        feedItem.setId(obj.getInt("id"));
                    } else {
                        feedItem.setId(0);
                    }
                    if (obj.has("content")) {
                        feedItem.setContent(obj.getString("content"));
                    } else {
                        feedItem.setContent("");
                    }
                    if (obj.has("share_image")) {
                        feedItem.setShare_image(obj.getString("share_image"));
                    } else {
                        feedItem.setShare_image("");
                    }
                    if (obj.has("share_title")) {
                        feedItem.setShare_title(obj.getString("share_title"));
                    } else {
                        feedItem.setShare_title("");
                    }
                    if (obj.has("create_time")) {
                        String createTime = obj.getString("create_time");
                        if (Tools.isNumber(createTime)) {
                            feedItem.setCreateTime(Long.valueOf(createTime) * 1000);
                        } else {
                            feedItem.setCreateTime(0);
                        }
                    } else {
                        feedItem.setCreateTime(0);
                    }
                    if (obj.has("type")) {
                        String type = obj.getString("type");
                        if (Tools.isNumber(type)) {
                            feedItem.setShareType(Integer.valueOf(type));
                        } else {
                            feedItem.setShareType(1);
                        }
                    } else {
                        feedItem.setShareType(1);//默认为1
                    }
                    getFeedImages(obj, feedItem);
                    getFeedExtra(obj, feedItem);
                    feedItems.add(feedItem);
                }
                map.put("feedItems", feedItems);
            }
        }
        return map;
    }

    /**
     * A present timestamp such as "1700000000" is stored as the Long 1700000000000. An absent one
     * is stored as the Integer 0, so readers should treat the value as a Number rather than cast
     * it to Long. Non-digit text makes Long.valueOf throw NumberFormatException.
     */
    private static void getTimeStamp(SimpleArrayMap<String, Object> map, JSONObject data) throws JSONException {
        if (data.has("timestamp")) {
            map.put("timestamp", Long.valueOf(data.getString("timestamp")) * 1000);
        } else {
            map.put("timestamp", 0);
        }
    }


    /**
     * Builds MessageItem entries from data.list after writing "timestamp". Every member defaults
     * to 0 or "" when absent. create_time is scaled by 1000 without a Tools.isNumber check.
     * "messageItems" is missing from the map when "data" has no "list".
     */
    public static SimpleArrayMap<String, Object> getMessageList(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            getTimeStamp(map, data);
            if (data.has("list")) {
                ArrayList<MessageItem> messageItems = new ArrayList<>();
                JSONArray listArray = data.getJSONArray("list");
                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject obj = listArray.getJSONObject(i);
                    MessageItem messageItem = new MessageItem();
                    if (obj.has("avatar")) {
                        messageItem.setAvatar(obj.getString("avatar"));
                    } else {
                        messageItem.setAvatar("");
                    }
                    if (obj.has("nickname")) {
                        messageItem.setNickname(obj.getString("nickname"));
                    } else {
                        messageItem.setNickname("");
                    }
                    if (obj.has("type")) {
                        messageItem.setType(obj.getInt("type"));
                    } else {
                        messageItem.setType(0);
                    }
                    if (obj.has("create_time")) {
                        messageItem.setCreate_time(Long.valueOf(obj.getString("create_time")) * 1000);
                    } else {
                        messageItem.setCreate_time(0);
                    }
                    if (obj.has("moment_id")) {
                        messageItem.setMoment_id(obj.getInt("moment_id"));
                    } else {
                        messageItem.setMoment_id(0);
                    }
                    if (obj.has("moment_album")) {
                        messageItem.setMoment_album(obj.getString("moment_album"));
                    } else {
                        messageItem.setMoment_album("");
                    }
                    if (obj.has("moment_album_thumb")) {
                        messageItem.setMoment_album_thumb(obj.getString("moment_album_thumb"));
                    } else {
                        messageItem.setMoment_album_thumb("");
                    }
                    if (obj.has("moment_content")) {
                        messageItem.setMoment_content(obj.getString("moment_content"));
                    } else {
                        messageItem.setMoment_content("");
                    }
                    if (obj.has("comment_id")) {
                        messageItem.setComment_id(obj.getInt("comment_id"));
                    } else {
                        messageItem.setComment_id(0);
                    }
                    if (obj.has("content")) {
                        messageItem.setContent(obj.getString("content"));
                    } else {
                        messageItem.setContent("");
                    }
                    messageItems.add(messageItem);
                }
                map.put("messageItems", messageItems);
            }
        }
        return map;
    }

    /**
     * Puts a FeedInfo with uid, cover, nickname and avatar, each defaulted to 0 or "", only when
     * "data" exists.
     */
    public static SimpleArrayMap<String, Object> getFeedInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            FeedInfo feedInfo = new FeedInfo();
            if (data.has("uid")) {
                int uid = data.getInt("uid");
                feedInfo.setUid(uid);
            } else {
                feedInfo.setUid(0);
            }
            if (data.has("cover")) {
                String cover = data.getString("cover");
                feedInfo.setCover(cover);
            } else {
                feedInfo.setCover("");
            }
            if (data.has("nickname")) {
                String nickname = data.getString("nickname");
                feedInfo.setNickname(nickname);
            } else {
                feedInfo.setNickname("");
            }
            if (data.has("avatar")) {
                String avatar = data.getString("avatar");
                feedInfo.setAvatar(avatar);
            } else {
                feedInfo.setAvatar("");
            }
            map.put("feedInfo", feedInfo);
        }
        return map;
    }


    /**
     * With "data", writes "count", default 0, and "avatar", default "". Without "data", neither
     * key is present.
     */
    public static SimpleArrayMap<String, Object> getMessageCount(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data.has("count")) {
                int count = data.getInt("count");
                map.put("count", count);
            } else {
                map.put("count", 0);
            }
            if (data.has("avatar")) {
                String avatar = data.getString("avatar");
                map.put("avatar", avatar);
            } else {
                map.put("avatar", "");
            }
        }
        return map;
    }


    /**
     * Writes "count", default 0, and a list of NearByUserInfo under "nearByUserInfos" when "data"
     * has "list". Each element defaults every missing member. distance stays a string, and sex
     * must be an integer when present.
     */
    public static SimpleArrayMap<String, Object> getNearByFriend(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data.has("count")) {
                int count = data.getInt("count");
                map.put("count", count);
            } else {
                map.put("count", 0);
            }
            if (data.has("list")) {
                ArrayList<NearByUserInfo> nearByUserInfos = new ArrayList<>();
                JSONArray jsonArray = data.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    NearByUserInfo nearByUserInfo = new NearByUserInfo();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("uid")) {
                        nearByUserInfo.setUid(jsonObject.getInt("uid"));
                    } else {
                        nearByUserInfo.setUid(0);
                    }
                    if (jsonObject.has("nickname")) {
                        nearByUserInfo.setNickname(jsonObject.getString("nickname"));
                    } else {
                        nearByUserInfo.setNickname("");
                    }
                    if (jsonObject.has("avatar")) {
                        nearByUserInfo.setAvatar(jsonObject.getString("avatar"));
                    } else {
                        nearByUserInfo.setAvatar("");
                    }
                    if (jsonObject.has("distance")) {
                        nearByUserInfo.setDistance(jsonObject.getString("distance"));
                    } else {
                        nearByUserInfo.setDistance("");
                    }
                    if (jsonObject.has("sex")) {
                        nearByUserInfo.setSex(jsonObject.getInt("sex"));
                    } else {
                        nearByUserInfo.setSex(0);
                    }
                    nearByUserInfos.add(nearByUserInfo);
                }
                map.put("nearByUserInfos", nearByUserInfos);
            }
        }
        return map;
    }


    /**
     * Has the same shape as getNearByFriend, with store members. "mall_url" is stored through
     * setUrl and "mall_id" through setSid, both as strings. openMall must be an integer when
     * present and defaults to 0.
     */
    public static SimpleArrayMap<String, Object> getNearByStore(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data.has("count")) {
                int count = data.getInt("count");
                map.put("count", count);
            } else {
                map.put("count", 0);
            }
            if (data.has("list")) {
                ArrayList<NearByStore> nearByStores = new ArrayList<>();
                JSONArray jsonArray = data.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    NearByStore nearByStore = new NearByStore();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("uid")) {
                        nearByStore.setUid(jsonObject.getInt("uid"));
                    } else {
                        nearByStore.setUid(0);
                    }
                    if (jsonObject.has("nickname")) {
                        nearByStore.setNickname(jsonObject.getString("nickname"));
                    } else {
                        nearByStore.setNickname("");
                    }
                    if (jsonObject.has("avatar")) {
                        nearByStore.setAvatar(jsonObject.getString("avatar"));
                    } else {
                        nearByStore.setAvatar("");
                    }
                    if (jsonObject.has("distance")) {
                        nearByStore.setDistance(jsonObject.getString("distance"));
                    } else {
                        nearByStore.setDistance("");
                    }
                    if (jsonObject.has("title")) {
                        nearByStore.setTitle(jsonObject.getString("title"));
                    } else {
                        nearByStore.setTitle("");
                    }
                    if (jsonObject.has("logo")) {
                        nearByStore.setLogo(jsonObject.getString("logo"));
                    } else {
                        nearByStore.setLogo("");
                    }
                    if (jsonObject.has("address")) {
                        nearByStore.setAddress(jsonObject.getString("address"));
                    } else {
                        nearByStore.setAddress("");
                    }
                    if (jsonObject.has("mobile")) {
                        nearByStore.setMobile(jsonObject.getString("mobile"));
                    } else {
                        nearByStore.setMobile("");
                    }
                    if (jsonObject.has("mall_url")) {
                        nearByStore.setUrl(jsonObject.getString("mall_url"));
                    } else {
                        nearByStore.setUrl("");
                    }
                    if (jsonObject.has("openMall")) {
                        nearByStore.setOpenMall(jsonObject.getInt("openMall"));
                    } else {
                        nearByStore.setOpenMall(0);
                    }
                    if (jsonObject.has("mall_id")) {
                        nearByStore.setSid(jsonObject.getString("mall_id"));
                    } else {
                        nearByStore.setSid("");
                    }
                    nearByStores.add(nearByStore);
                }
                map.put("nearByStores", nearByStores);
            }
        }
        return map;
    }

    /**
     * Takes the first text element of an instant message, parses its text as a JSON object, fills
     * the common fields, and then lets a per-type handler attach the type-specific bean. The
     * method returns null when the message has no text element. Text that is not a JSON object
     * throws JSONException.
     */
    public static SystemMessage parserSystemMessage(TIMMessage timMessage) throws JSONException {
        SystemMessage systemMessage = null;
        TIMElem timElem = null;
        // The loop stops at the first Text element, so any later text elements in the same message
        // are ignored.
        for (int i = 0; i < timMessage.getElementCount(); i++) {
            TIMElem elem = timMessage.getElement(i);
            TIMElemType type = elem.getType();
            if (type == TIMElemType.Text) {
                timElem = elem;
                break;
            }
        }
        if (timElem != null) {
            systemMessage = new SystemMessage();
            // The cast is backed by the Text type check in the loop.
            TIMTextElem textElem = (TIMTextElem) timElem;
            JSONObject json = new JSONObject(textElem.getText());
            // The local type stays 0 when the JSON has no "type" member, and the switch below then
            // uses that 0.
            int type = 0;
            if (json.has("mid")) {
                systemMessage.setMid(json.getString("mid"));
            } else {
                systemMessage.setMid("");
            }
            if (json.has("type")) {
                type = json.getInt("type");
                systemMessage.setType(type);
            } else {
                systemMessage.setType(type);
            }
            if (json.has("type")) {
                type = json.getInt("type");
                systemMessage.setType(type);
            } else {
                systemMessage.setType(type);
            }
            if (json.has("sub_type")) {
                systemMessage.setSubType(json.getInt("sub_type"));
            } else {
                // An absent sub_type becomes 1, not 0.
                systemMessage.setSubType(1);//默认为1
            }
            if (json.has("content")) {
                systemMessage.setContent(json.getString("content"));
            } else {
                systemMessage.setContent("");
            }
            if (json.has("create_time")) {
                // create_time is scaled by 1000 without a numeric check, so text that is not
                // digits makes Long.valueOf throw NumberFormatException.
                systemMessage.setCreateTime(Long.valueOf(json.getString("create_time")) * 1000);
            } else {
                systemMessage.setCreateTime(0);
            }
            if (json.has("link_userinfo")) {
                systemMessage.setLinkUserinfo(json.getInt("link_userinfo"));
            } else {
                systemMessage.setLinkUserinfo(0);
            }

            // The type is matched against the SystemMessage constants. A type with no matching
            // case keeps only the common fields filled above.
            switch (type) {
                case SystemMessage.Invite_Group:
                    parserSystemInviteGroup(json, systemMessage);
                    break;
                case SystemMessage.Apply_Group:
                    parserSystemApplyGroup(json, systemMessage);
                    break;
                case SystemMessage.Invite_Attention:
                    parserSystemInviteAttention(json, systemMessage);
                    break;
                case SystemMessage.Refuse_Group:
                    parserSystemRefuseGroup(json, systemMessage);
                    break;
                case SystemMessage.Attentioned:
                    parserSystemAttentioned(json, systemMessage);
                    break;
                case SystemMessage.Remove_Group:
                    parserSystemRemoveGroup(json, systemMessage);
                    break;
                case SystemMessage.Invite_Group_OK:
                    parserSystemInviteGroupOK(json, systemMessage);
                    break;
                case SystemMessage.Dissolve_Group:
                    parserSystemDissolveGroup(json, systemMessage);
                    break;
                case SystemMessage.Group_Failure:
                    parserSystemGroupFailure(json, systemMessage);
                    break;
                case SystemMessage.Cancel_Attrntion:
                    parserSystemCancelAttrntion(json, systemMessage);
                    break;
                default:
                    break;
            }

        }
        return systemMessage;
    }

    /**
     * Builds a Cancel_Attrntion from the from_* members, defaulting each to "". relationship uses
     * optInt, so a non-numeric value becomes 0 instead of throwing.
     */
    private static void parserSystemCancelAttrntion(JSONObject json, SystemMessage systemMessage) throws JSONException {
        Cancel_Attrntion cancel_attrntion = new Cancel_Attrntion();
        if (json.has("from_uid")) {
            cancel_attrntion.setFromUid(json.getString("from_uid"));
        } else {
            cancel_attrntion.setFromUid("");
        }
        if (json.has("from_nickname")) {
            cancel_attrntion.setFromNickName(json.getString("from_nickname"));
        } else {
            cancel_attrntion.setFromNickName("");
        }
        if (json.has("from_avatar")) {
            cancel_attrntion.setFromAvatar(json.getString("from_avatar"));
        } else {
            cancel_attrntion.setFromAvatar("");
        }
        if (json.has("relationship")) {
            cancel_attrntion.setRelationship(json.optInt("relationship"));
        } else {
            cancel_attrntion.setRelationship(0);
        }
        systemMessage.setCancelAttrntion(cancel_attrntion);
    }

    private static void parserSystemGroupFailure(JSONObject json, SystemMessage systemMessage) {
    }

    /**
     * Builds a Dissolve_Group from the group and handle_* members, each defaulting to "", and
     * attaches it to the message.
     */
    private static void parserSystemDissolveGroup(JSONObject json, SystemMessage systemMessage) throws JSONException {
        Dissolve_Group dissolve_group = new Dissolve_Group();
        if (json.has("groupId")) {
            dissolve_group.setGroupId(json.getString("groupId"));
        } else {
            dissolve_group.setGroupId("");
        }

        if (json.has("groupName")) {
            dissolve_group.setGroupName(json.getString("groupName"));
        } else {
            dissolve_group.setGroupName("");
        }

        if (json.has("groupIcon")) {
            dissolve_group.setGroupIcon(json.getString("groupIcon"));
        } else {
            dissolve_group.setGroupIcon("");
        }

        if (json.has("handle_uid")) {
            dissolve_group.setHandleUid(json.getString("handle_uid"));
        } else {
            dissolve_group.setHandleUid("");
        }

        if (json.has("handle_nickname")) {
            dissolve_group.setHandleNickName(json.getString("handle_nickname"));
        } else {
            dissolve_group.setHandleNickName("");
        }

        if (json.has("handle_avatar")) {
            dissolve_group.setHandleAvatar(json.getString("handle_avatar"));
        } else {
            dissolve_group.setHandleAvatar("");
        }
        systemMessage.setDissolveGroup(dissolve_group);
    }

    /**
     * Builds an Invite_Group_OK from the from_uid, from_nickname and from_avatar members, each
     * defaulting to "".
     */
    private static void parserSystemInviteGroupOK(JSONObject json, SystemMessage systemMessage) throws JSONException {
        Invite_Group_OK invite_group_ok = new Invite_Group_OK();
        if (json.has("from_uid")) {
            invite_group_ok.setFromUid(json.getString("from_uid"));
        } else {
            invite_group_ok.setFromUid("");
        }
        if (json.has("from_nickname")) {
            invite_group_ok.setFromNickName(json.getString("from_nickname"));
        } else {
            invite_group_ok.setFromNickName("");
        }
        if (json.has("from_avatar")) {
            invite_group_ok.setFromAvatar(json.getString("from_avatar"));
        } else {
            invite_group_ok.setFromAvatar("");
        }
        systemMessage.setInviteGroupOk(invite_group_ok);
    }

    /**
     * Reads the same six group and handle_* members as parserSystemDissolveGroup, but into a
     * Remove_Group set through setRemoveGroup.
     */
    private static void parserSystemRemoveGroup(JSONObject json, SystemMessage systemMessage) throws JSONException {
        Remove_Group remove_group = new Remove_Group();
        if (json.has("groupId")) {
            remove_group.setGroupId(json.getString("groupId"));
        } else {
            remove_group.setGroupId("");
        }

        if (json.has("groupName")) {
            remove_group.setGroupName(json.getString("groupName"));
        } else {
            remove_group.setGroupName("");
        }

        if (json.has("groupIcon")) {
            remove_group.setGroupIcon(json.getString("groupIcon"));
        } else {
            remove_group.setGroupIcon("");
        }

        if (json.has("handle_uid")) {
            remove_group.setHandleUid(json.getString("handle_uid"));
        } else {
            remove_group.setHandleUid("");
        }

        if (json.has("handle_nickname")) {
            remove_group.setHandleNickName(json.getString("handle_nickname"));
        } else {
            remove_group.setHandleNickName("");
        }

        if (json.has("handle_avatar")) {
            remove_group.setHandleAvatar(json.getString("handle_avatar"));
        } else {
            remove_group.setHandleAvatar("");
        }
        systemMessage.setRemoveGroup(remove_group);
    }

    /**
     * Like parserSystemCancelAttrntion, but relationship is read with getInt, so a non-numeric
     * relationship throws instead of becoming 0.
     */
    private static void parserSystemAttentioned(JSONObject json, SystemMessage systemMessage) throws JSONException {
        Attentioned attentioned = new Attentioned();
        if (json.has("from_uid")) {
            attentioned.setFromUid(json.getString("from_uid"));
        } else {
            attentioned.setFromUid("");
        }
        if (json.has("from_nickname")) {
            attentioned.setFromNickName(json.getString("from_nickname"));
        } else {
            attentioned.setFromNickName("");
        }
        if (json.has("from_avatar")) {
            attentioned.setFromAvatar(json.getString("from_avatar"));
        } else {
            attentioned.setFromAvatar("");
        }

        if (json.has("relationship")) {
            attentioned.setRelationship(json.getInt("relationship"));
        } else {
            attentioned.setRelationship(0);
        }
        systemMessage.setAttentioned(attentioned);
    }

    /**
     * Reads group id, name and icon plus handle_uid and handle_nickname. Unlike the remove and
     * dissolve handlers, no handle_avatar is read.
     */
    private static void parserSystemRefuseGroup(JSONObject json, SystemMessage systemMessage) throws JSONException {
        Refuse_Group refuse_group = new Refuse_Group();
        if (json.has("groupId")) {
            refuse_group.setGroupId(json.getString("groupId"));
        } else {
            refuse_group.setGroupId("");
        }
        if (json.has("groupName")) {
            refuse_group.setGroupName(json.getString("groupName"));
        } else {
            refuse_group.setGroupName("");
        }
        if (json.has("groupIcon")) {
            refuse_group.setGroupIcon(json.getString("groupIcon"));
        } else {
            refuse_group.setGroupIcon("");
        }
        if (json.has("handle_uid")) {
            refuse_group.setHandleUid(json.getString("handle_uid"));

        } else {
            refuse_group.setHandleUid("");
        }
        if (json.has("handle_nickname")) {
            refuse_group.setHandleNickName(json.getString("handle_nickname"));
        } else {
            refuse_group.setHandleNickName("");
        }
        systemMessage.setRefuseGroup(refuse_group);
    }

    /**
     * Builds an Invite_Attention from the three from_* members, each defaulting to "".
     */
    private static void parserSystemInviteAttention(JSONObject json, SystemMessage systemMessage) throws JSONException {
        Invite_Attention invite_attention = new Invite_Attention();
        if (json.has("from_uid")) {
            invite_attention.setFromUid(json.getString("from_uid"));
        } else {
            invite_attention.setFromUid("");
        }
        if (json.has("from_nickname")) {
            invite_attention.setFromNickName(json.getString("from_nickname"));
        } else {
            invite_attention.setFromNickName("");
        }
        if (json.has("from_avatar")) {
            invite_attention.setFromAvatar(json.getString("from_avatar"));
        } else {
            invite_attention.setFromAvatar("");
        }
        systemMessage.setInviteAttention(invite_attention);
    }

    /**
     * Combines the group members groupId, groupName and groupIcon with the applicant's from_*
     * members into one Apply_Group, each defaulting to "".
     */
    private static void parserSystemApplyGroup(JSONObject json, SystemMessage systemMessage) throws JSONException {
        Apply_Group apply_group = new Apply_Group();
        if (json.has("groupId")) {
            apply_group.setGroupId(json.getString("groupId"));
        } else {
            apply_group.setGroupId("");
        }
        if (json.has("groupName")) {

            apply_group.setGroupName(json.getString("groupName"));
        } else {
            apply_group.setGroupName("");
        }
        if (json.has("groupIcon")) {
            apply_group.setGroupIcon(json.getString("groupIcon"));
        } else {
            apply_group.setGroupIcon("");
        }
        if (json.has("from_uid")) {
            apply_group.setFromUid(json.getString("from_uid"));

        } else {
            apply_group.setFromUid("");
        }
        if (json.has("from_nickname")) {
            apply_group.setFromNickName(json.getString("from_nickname"));
        } else {
            apply_group.setFromNickName("");
        }
        if (json.has("from_avatar")) {
            apply_group.setFromAvatar(json.getString("from_avatar"));
        } else {
            apply_group.setFromAvatar("");
        }
        systemMessage.setApplyGroup(apply_group);
    }

    private static void parserSystemInviteGroup(JSONObject json, SystemMessage systemMessage) {
    }


    /**
     * "info" is null without "data". With "data", all seven members are required: number and sex
     * must be integers, and the rest are read as strings.
     */
    public static SimpleArrayMap<String, Object> getMyUserInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        MyUserInfo info = null;
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            info = new MyUserInfo();
            info.setUid(data.getString("uid"));
            info.setAvatar(data.getString("avatar"));
            info.setDyCode(data.getString("dyCode"));
            info.setNumber(data.getInt("number"));
            info.setRealname(data.getString("realname"));
            info.setNickName(data.getString("nickname"));
            info.setSex(data.getInt("sex"));
        }
        map.put("info", info);
        return map;
    }

    /**
     * "qrCode" is null without "data". Otherwise type and action must be integers, and the nested
     * "data" object inside "data" is kept as a raw JSONObject on the bean for later handling.
     */
    public static SimpleArrayMap<String, Object> getScanQRCodeMessage(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        ScanQRCode qRCode = null;
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            qRCode = new ScanQRCode();
            qRCode.setType(data.getInt("type"));
            qRCode.setAction(data.getInt("action"));
            qRCode.setData(data.getJSONObject("data"));
        }
        map.put("qrCode", qRCode);
        return map;
    }


    /**
     * Only the envelope is read from a code check reply.
     */
    public static SimpleArrayMap<String, Object> checkSafeCode(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        return map;
    }

    /**
     * "count" starts at 0. A present count is read as text, an empty one is treated as "0", and
     * the result is parsed with Integer.parseInt. "12" gives 12, while a non-digit value such as
     * "1.5" throws NumberFormatException. Elements need uid, nickname, avatar and remark, but no
     * relationship.
     */
    public static SimpleArrayMap<String, Object> searchFans(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        ArrayList<ShowFollowAndFan> list = new ArrayList<>();
        getCodeMessage(json, map);
        map.put("list", list);
        map.put("count", 0);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("count")) {
                String count = object.getString("count");
                if (TextUtils.isEmpty(count)) {
                    count = "0";
                }
                map.put("count", Integer.parseInt(count));
            }
            if (object.has("list")) {
                JSONArray array = object.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject friendObj = array.getJSONObject(i);
                    ShowFollowAndFan ff = new ShowFollowAndFan();
                    ff.setUid(friendObj.getString("uid"));
                    ff.setNickName(friendObj.getString("nickname"));
                    ff.setAvatar(friendObj.getString("avatar"));
                    ff.setDes(friendObj.getString("remark"));
                    list.add(ff);
                }
                map.put("list", list);
            }
        }
        return map;
    }

    /**
     * Same parsing as searchFans, count handling included: for example an empty count string gives
     * 0. Only the reply it is applied to differs.
     */
    public static SimpleArrayMap<String, Object> searchFollows(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        ArrayList<ShowFollowAndFan> list = new ArrayList<>();
        getCodeMessage(json, map);
        map.put("list", list);
        map.put("count", 0);
        if (json.has("data")) {
            JSONObject object = json.getJSONObject("data");
            if (object.has("count")) {
                String count = object.getString("count");
                if (TextUtils.isEmpty(count)) {
                    count = "0";
                }
                map.put("count", Integer.parseInt(count));
            }
            if (object.has("list")) {
                JSONArray array = object.getJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject friendObj = array.getJSONObject(i);
                    ShowFollowAndFan ff = new ShowFollowAndFan();
                    ff.setUid(friendObj.getString("uid"));
                    ff.setNickName(friendObj.getString("nickname"));
                    ff.setAvatar(friendObj.getString("avatar"));
                    ff.setDes(friendObj.getString("remark"));
                    list.add(ff);
                }
                map.put("list", list);
            }
        }
        return map;
    }

    /**
     * Puts an UpdateInfo under "updateInfo" only when "data" exists. url, notice and version
     * default to "". type defaults to 2 when absent; when present it is read as text and parsed,
     * so "1" gives 1 and non-digit text throws NumberFormatException.
     */
    public static SimpleArrayMap<String, Object> getNewVersionInfo(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        UpdateInfo updateInfo = new UpdateInfo();
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            if (data.has("url")) {
                updateInfo.setUrl(data.getString("url"));
            } else {
                updateInfo.setUrl("");
            }
            if (data.has("notice")) {
                updateInfo.setNotice(data.getString("notice"));
            } else {
                updateInfo.setNotice("");
            }
            if (data.has("type")) {
                updateInfo.setType(Integer.parseInt(data.getString("type")));
            } else {
                updateInfo.setType(2);
            }
            if (data.has("version")) {
                updateInfo.setVersion(data.getString("version"));
            } else {
                updateInfo.setVersion("");
            }
            map.put("updateInfo", updateInfo);
        }
        return map;
    }


    /**
     * Builds HotDraft entries from data.shows with the envelope inlined here. Show fields use
     * optString, so missing ones become "". "name" fills the title and "des" the subtitle. Each
     * draft's Rank comes from getRankActivity, which still throws on a non-numeric rank or
     * voteCount.
     */
    public static SimpleArrayMap<String, Object> getMyActivityLists(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<HotDraft> list = new ArrayList<>();
        JSONObject json = new JSONObject(result);
        if (json.has("error")) {
            map.put("error", json.getInt("error"));
        } else {
            map.put("error", -1);
        }
        if (json.has("message")) {
            // optString keeps a present message as text even when it is not a JSON string, for
            // example 5 becomes "5".
            String msg = json.optString("message");
            map.put("message", msg);
        } else {
            map.put("message", "");
        }

        if (json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            if (data.has("shows")) {
                JSONArray shows = data.optJSONArray("shows");
                if (shows != null && shows.length() != 0) {
                    for (int i = 0; i < shows.length(); i++) {
                        HotDraft show = new HotDraft();
                        show.setTitle(shows.getJSONObject(i).optString("name"));
                        show.setId(shows.getJSONObject(i).optString("id"));
                        show.setIsCharity(shows.getJSONObject(i).optString("is_charity"));
                        show.setImg(shows.getJSONObject(i).optString("img"));
                        show.setVoteCount(shows.getJSONObject(i).optString("voteCount"));
                        show.setSubTitle(shows.getJSONObject(i).optString("des"));
                        Rank rank = getRankActivity(shows.getJSONObject(i), show);
                        show.setRank(rank);
                        list.add(show);
                    }
                }
                map.put("list", list);
            }
        }
        return map;
    }


    /**
     * Puts a MarketStructInfo under "marketInfo" only when "data" exists. is_view defaults to "0"
     * and the text fields default to "". The bean's list is set only when "market_list" is
     * present, and is empty if that member is not a non-empty array.
     */
    public static SimpleArrayMap<String, Object> getMarketStructList(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<MarketStructItem> list = new ArrayList<>();
        MarketStructInfo marketInfo = new MarketStructInfo();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject object = json.optJSONObject("data");
            if (object.has("is_view")) {
                marketInfo.setIs_view(object.getString("is_view"));
            } else {
                marketInfo.setIs_view("0");
            }
            if (object.has("current_realname")) {
                marketInfo.setCurrent_realname(object.getString("current_realname"));
            } else {
                marketInfo.setCurrent_realname("");
            }
            if (object.has("current_avatar")) {
                marketInfo.setCurrent_avatar(object.getString("current_avatar"));
            } else {
                marketInfo.setCurrent_avatar("");
            }
            if (object.has("realname")) {
                marketInfo.setRealname(object.getString("realname"));
            } else {
                marketInfo.setRealname("");
            }
            if (object.has("nickname")) {
                marketInfo.setNickname(object.getString("nickname"));
            } else {
                marketInfo.setNickname("");
            }
            if (object.has("avatar")) {
                marketInfo.setAvatar(object.getString("avatar"));
            } else {
                marketInfo.setAvatar("");
            }
            if (object.has("qrcode_url")) {
                marketInfo.setQrcode_url(object.getString("qrcode_url"));
            } else {
                marketInfo.setQrcode_url("");
            }

            if (object.has("market_list")) {
                JSONArray market_list = object.optJSONArray("market_list");
                if (market_list != null && market_list.length() != 0) {
                    for (int i = 0; i < market_list.length(); i++) {
                        MarketStructItem item = new MarketStructItem();
                        item.setAvatar(market_list.getJSONObject(i).optString("avatar"));
                        item.setNickName(market_list.getJSONObject(i).optString("nickname"));
                        item.setRealName(market_list.getJSONObject(i).optString("realname"));
                        item.setUid(market_list.getJSONObject(i).optString("uid"));
                        list.add(item);
                    }
                }
                marketInfo.setList(list);
            }
            map.put("marketInfo", marketInfo);
        }
        return map;
    }

    /**
     * Unlike getMarketStructList, "structInfo" is always put, even without "data". Item role_id
     * and create_time are read with optInt, so they become 0 when missing or non-numeric, while
     * the top-level create_time and role_id stay strings.
     */
    public static SimpleArrayMap<String, Object> getShareManStructList(String result) throws JSONException {
        SimpleArrayMap<String, Object> map = new SimpleArrayMap<>();
        List<ShareManStructItem> list = new ArrayList<>();
        ShareManStructInfo structInfo = new ShareManStructInfo();
        JSONObject json = new JSONObject(result);
        getCodeMessage(json, map);
        if (json.has("data")) {
            JSONObject object = json.optJSONObject("data");
            if (object.has("is_view")) {
                structInfo.setIs_view(object.getString("is_view"));
            } else {
                structInfo.setIs_view("0");
            }
            if (object.has("create_time")) {
                structInfo.setCreate_time(object.getString("create_time"));
            } else {
                structInfo.setCreate_time("");
            }
            if (object.has("role_id")) {
                structInfo.setRole_id(object.getString("role_id"));
            } else {
                structInfo.setRole_id("");
            }
            if (object.has("avatar")) {
                structInfo.setAvatar(object.getString("avatar"));
            } else {
                structInfo.setAvatar("");
            }
            if (object.has("nickname")) {
                structInfo.setNickname(object.getString("nickname"));
            } else {
                structInfo.setNickname("");
            }
            if (object.has("share_list")) {
                JSONArray share_list = object.optJSONArray("share_list");
                if (share_list != null && share_list.length() != 0) {
                    for (int i = 0; i < share_list.length(); i++) {
                        ShareManStructItem item = new ShareManStructItem();
                        item.setAvatar(share_list.getJSONObject(i).optString("avatar"));
                        item.setNickName(share_list.getJSONObject(i).optString("nickname"));
                        item.setRealName(share_list.getJSONObject(i).optString("realname"));
                        item.setRoleId(share_list.getJSONObject(i).optInt("role_id"));
                        item.setCreate_time(share_list.getJSONObject(i).optInt("create_time"));
                        item.setUid(share_list.getJSONObject(i).optString("uid"));
                        list.add(item);
                    }
                }
                structInfo.setList(list);
            }
        }
        map.put("structInfo", structInfo);
        return map;
    }


    /**
     * Returns null for empty input, for a payload without "custom", and when the inner object
     * lacks "type" or the MyXGNotification.ACTION member. It also returns null when the action is
     * not 4 and no MyXGNotification.ISACTIVY object is present. With action 4 the notification is
     * returned without that object.
     */
    public static XGNofity getXGNotify(String customContent) throws JSONException {
        XGNofity xgNofity = null;
        if (!TextUtils.isEmpty(customContent)) {
            JSONObject jsonObject = new JSONObject(customContent);
            int action;
            if (jsonObject.has("custom")) {
                xgNofity = new XGNofity();
                // getString returns the text form of the member, so "custom" may hold either an
                // escaped JSON string or a nested object; both are parsed again here.
                String custom = jsonObject.getString("custom");
                JSONObject object = new JSONObject(custom);
                if (object.has("type")) {
                    xgNofity.setType(object.getInt("type"));
                    if (object.has(MyXGNotification.ACTION)) {
                        xgNofity.setAction(object.getInt(MyXGNotification.ACTION));
                        action = xgNofity.getAction();
                        // Only the action value 4 skips the MyXGNotification.ISACTIVY requirement;
                        // every other action needs that member as a JSON object, or the result
                        // becomes null.
                        if (action != 4) {
                            if (object.has(MyXGNotification.ISACTIVY)) {
                                xgNofity.setIsActive(object.getJSONObject(MyXGNotification.ISACTIVY));
                            } else {
                                xgNofity = null;
                            }
                        }
                    } else {
                        xgNofity = null;
                    }
                } else {
                    xgNofity = null;
                }
            }
        }
        return xgNofity;
    }
}
