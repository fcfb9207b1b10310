/*
 * Turns the JSON text of server responses about vote shows, their entrants, records and payments
 * into SimpleArrayMap results that callers read by string key. Each public static method parses
 * one response with org.json and stores "error" (an int, -1 when the key is absent) and "message"
 * (text, empty when absent). If a "data" object is present, the method then copies its fields into
 * beans or plain map entries. No state is kept between calls, so the methods can run in any order.
 * Malformed text, or a value read with a throwing getter, makes the method throw JSONException
 * instead of returning a partial map.
 */
package com.pelriria.utils;

import android.support.v4.util.SimpleArrayMap;

import com.pelriria.bean.CategoryList;
import com.pelriria.bean.EntryPage;
import com.pelriria.bean.EventDetails;
import com.pelriria.bean.HotDraft;
import com.pelriria.bean.ManageShow;
import com.pelriria.bean.MyRecord;
import com.pelriria.bean.MyShow;
import com.pelriria.bean.ShowEventMessage;
import com.pelriria.bean.ShowMember;
import com.pelriria.bean.ShowRankingList;
import com.pelriria.bean.VoteSucceedInfo;
import com.pelriria.bean.WXpayReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉票相关接口数据处理
 * 1.显示分类
 * 2.显示列表
 * 3.显示活动详情
 */
public class AdvocacyShowJson {

    /**
     * Parses a category response. Each element of data.list becomes a CategoryList with its id,
     * its title and a selected flag of 0. For {"error":0,"data":{"list":[{"id":5,"title":"A"}]}}
     * the map holds error 0, message "" and one entry with id 5, title "A" and selected 0. The
     * "list" key is added only when data has "list".
     */
    public static SimpleArrayMap<String, Object> getCategoryList(String jsonData) throws JSONException {
        SimpleArrayMap<String, Object> categoryList = new SimpleArrayMap<>();
        //类别列表
        CategoryList show;
        // Allocated before parsing, so a present but empty array still yields an empty list under
        // "list" rather than a missing key.
        ArrayList<CategoryList> list = new ArrayList<CategoryList>();

        // The JSONObject constructor throws JSONException for text that is not a JSON object, so
        // malformed input never produces a map.
        JSONObject jsonObject = new JSONObject(jsonData);

            // getInt accepts a number or a numeric string, so "error":"2" gives 2, while a
            // non-numeric value throws and fails the whole call. An absent key gives -1, which is
            // outside the values a caller gets from a response without "error".
            if (jsonObject.has("error")) {
                categoryList.put("error", jsonObject.getInt("error"));
            } else {
                categoryList.put("error", -1);
            }
            // optString renders any value as text, so a numeric message such as 7 is stored as
            // "7".
            if (jsonObject.has("message")) {
                String message = jsonObject.optString("message");
                categoryList.put("message", message);
            } else {
                // An empty string is stored instead of leaving the key out, so get("message") on
                // this map is never null.
                categoryList.put("message", "");
            }
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data.has("list")) {
                    JSONArray array = data.optJSONArray("list");
                    // optJSONArray returns null when "list" is present but not an array. Both null
                    // and an empty array skip the loop, and the empty list is still stored below.
                    if (array == null || array.length() == 0) {
                    } else {
                        for (int i = 0; i < array.length(); i++) {
                            show = new CategoryList();
                            // getJSONObject(i) throws for an element that is not an object, and
                            // getInt throws for a missing or non-numeric id, so one bad element
                            // makes the whole call fail with JSONException.
                            show.setId(array.getJSONObject(i).getInt("id"));
                            show.setTitle(array.getJSONObject(i).optString("title"));
                            // Every parsed category starts with selected set to 0, whatever the
                            // element contains.
                            show.setSelected(0);
                            list.add(show);
                        }
                    }
                // Stored inside the has("list") branch, so a data object without "list" leaves the
                // key absent, and get("list") then returns null.
                categoryList.put("list", list);
                }
            }

        return categoryList;
    }

    /**
     * 联网获取展示列表
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getShowList(String jsonData) throws JSONException {
        // Result map of the show list: error, message, an optional "title", and "list" holding
        // HotDraft beans built from data.shows in the order the server sends them.
        SimpleArrayMap<String, Object> showList = new SimpleArrayMap<>();
        //展示列表
        HotDraft data;
        ArrayList<HotDraft> list = new ArrayList<HotDraft>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            showList.put("error", jsonObject.getInt("error"));
        } else {
            showList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            showList.put("message", message);
        } else {
            showList.put("message", "");
        }
        // Everything under data is read only when the key exists, so a response with just error
        // and message yields a two-entry map.
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // "title" is put only when present, with no empty default (unlike getApplyList), so
            // callers must allow get("title") to return null.
            if (dataObj.has("title")) {
                showList.put("title",dataObj.optString("title"));
            }
            if (dataObj.has("shows")) {
                JSONArray jsonArray = dataObj.optJSONArray("shows");
                // A "shows" value that is not an array, or an empty one, skips the loop but still
                // leads to an empty list being stored.
                if (jsonArray == null || jsonArray.length() == 0) {
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data = new HotDraft();
                        // All fields are read with optString, so numbers become text
                        // ("voteCount":12 becomes "12") and a missing key gives "" instead of
                        // throwing. isCharity and isExpired are kept as strings, not booleans.
                        data.setId(jsonArray.getJSONObject(i).optString("id"));
                        data.setImg(jsonArray.getJSONObject(i).optString("img"));
                        data.setVoteCount(jsonArray.getJSONObject(i).optString("voteCount"));
                        data.setTitle(jsonArray.getJSONObject(i).optString("title"));
                        data.setSubTitle(jsonArray.getJSONObject(i).optString("subTitle"));
                        data.setIsCharity(jsonArray.getJSONObject(i).optString("isCharity"));
                        data.setIsExpired(jsonArray.getJSONObject(i).optString("isExpired"));
                        list.add(data);
                    }
                }
                // Stored only when data has "shows"; otherwise the map has no "list" key.
                showList.put("list", list);

            }
        }
        return showList;
    }

    /**
     * 联网获取活动详情
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getEventDetails(String jsonData) throws JSONException {
        // Unlike the list parsers, this one always stores an EventDetails under "eventDetails",
        // even when "data" is absent. In that case the bean keeps whatever its constructor set.
        SimpleArrayMap<String, Object> eventDetailsList = new SimpleArrayMap<>();
        //活动详情
        EventDetails eventDetails = new EventDetails();
        // One bean collects every field below. Each has() check picks between the server value and
        // a fixed default, so after a data object is read no text field of the bean is null.
        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            eventDetailsList.put("error", jsonObject.getInt("error"));
        } else {
            eventDetailsList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            eventDetailsList.put("message", message);
        } else {
            eventDetailsList.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // Text fields fall back to "" when their key is absent. optString also gives "" for a
            // missing key, so has() matters only for the fields with non-empty defaults further
            // down.
            if (dataObj.has("img")) {
                eventDetails.setImg(dataObj.optString("img"));
            } else {
                eventDetails.setImg("");
            }

            if (dataObj.has("personCount")) {
                eventDetails.setPersonCount(dataObj.optString("personCount"));
            } else {
                eventDetails.setPersonCount("");
            }

            if (dataObj.has("money")) {
                eventDetails.setMoney(dataObj.optString("money"));
            } else {
                eventDetails.setMoney("");
            }
            if (dataObj.has("voteCount")) {
                eventDetails.setVoteCount(dataObj.optString("voteCount"));
            } else {
                eventDetails.setVoteCount("");
            }
            if (dataObj.has("name")) {
                eventDetails.setName(dataObj.optString("name"));
            } else {
                eventDetails.setName("");
            }
            if (dataObj.has("summary")) {
                eventDetails.setSummary(dataObj.optString("summary"));
            } else {
                eventDetails.setSummary("");
            }
            // startTime, endTime and joinEndTime default to "0" rather than "", so a numeric parse
            // of them gets 0 for an absent key instead of failing on an empty string.
            if (dataObj.has("startTime")) {
                eventDetails.setStartTime(dataObj.optString("startTime"));
            } else {
                eventDetails.setStartTime("0");
            }
            if (dataObj.has("endTime")) {
                eventDetails.setEndTime(dataObj.optString("endTime"));
            } else {
                eventDetails.setEndTime("0");
            }
            if (dataObj.has("joinEndTime")) {
                eventDetails.setJoinEndTime(dataObj.optString("joinEndTime"));
            } else {
                eventDetails.setJoinEndTime("0");
            }
            if (dataObj.has("qrcode")) {
                // The "qrcode" key is stored through setQrcod, as that setter is named.
                eventDetails.setQrcod(dataObj.optString("qrcode"));
            } else {
                eventDetails.setQrcod("");
            }
            if (dataObj.has("isParticipated")) {
                eventDetails.setIsParticipated(dataObj.optString("isParticipated"));
            } else {
                eventDetails.setIsParticipated("");
            }

            if (dataObj.has("votePersonCount")) {
                eventDetails.setVotePersonCount(dataObj.optString("votePersonCount"));
            } else {
                eventDetails.setVotePersonCount("");
            }

            // The key is read with this exact spelling, "paricipantCount". A response without that
            // key leaves the participant count "".
            if (dataObj.has("paricipantCount")) {
                eventDetails.setParticipantCount(dataObj.optString("paricipantCount"));
            } else {
                eventDetails.setParticipantCount("");
            }

            if (dataObj.has("prize")) {
                eventDetails.setPrize(dataObj.optString("prize"));
            } else {
                eventDetails.setPrize("");
            }

            if (dataObj.has("description")) {
                eventDetails.setDescription(dataObj.optString("description"));
            } else {
                eventDetails.setDescription("");
            }

            if (dataObj.has("share_url")) {
                eventDetails.setShare_url(dataObj.optString("share_url"));
            } else {
                eventDetails.setShare_url("");
            }

            // optInt gives 0 for a present but non-numeric value, so only an absent key reaches
            // the default 3. For example, "manageStatus":"2" yields 2.
            if(dataObj.has("manageStatus")){
                eventDetails.setManageStatus(dataObj.optInt("manageStatus"));
            }else{
                eventDetails.setManageStatus(3);
            }

            // The defaults here are 4 for status and 3 for sign_status. Both differ from the 0
            // that optInt returns for a present but unreadable value, so the two cases stay apart.
            if(dataObj.has("status")){
                eventDetails.setStatus(dataObj.optInt("status"));
            }else{
                eventDetails.setStatus(4);
            }
            if(dataObj.has("sign_status")){
                eventDetails.setSign_status(dataObj.optInt("sign_status"));
            }else{
                eventDetails.setSign_status(3);
            }

        }
        // Placed outside the data check, so this key is in every returned map.
        eventDetailsList.put("eventDetails", eventDetails);
        return eventDetailsList;
    }

    /**
     * 参加活动提交
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> addJoin(String jsonData) throws JSONException {
        // A join reply is reduced to the error and message pair. Any data payload in the response
        // is not read.
        SimpleArrayMap<String, Object> joinList = new SimpleArrayMap<>();
        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            joinList.put("error", jsonObject.getInt("error"));
        } else {
            joinList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            joinList.put("message", message);
        } else {
            joinList.put("message", "");
        }
        return joinList;
    }

    //我的猝不及防活动列表
    public static SimpleArrayMap<String, Object> getMyActivityLists(String jsonData) throws JSONException {
        // Fills the same HotDraft bean as getShowList, but from other keys: "name" goes to title,
        // "is_charity" to isCharity and "des" to subTitle. isExpired is never set here, so it
        // keeps the bean's default.
        SimpleArrayMap<String, Object> myActivityList = new SimpleArrayMap<>();
        //展示列表
        HotDraft data;
        List<HotDraft> list = new ArrayList<HotDraft>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            myActivityList.put("error", jsonObject.getInt("error"));
        } else {
            myActivityList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            myActivityList.put("message", message);
        } else {
            myActivityList.put("message", "");
        }
        // Without "data", or without "shows" inside it, the map carries only error and message.
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");

            if (dataObj.has("shows")) {
                JSONArray jsonArray = dataObj.optJSONArray("shows");
                if (jsonArray == null || jsonArray.length() == 0) {
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data = new HotDraft();
                        // Each field is read with optString, so a missing key becomes "" and a
                        // numeric value becomes its text form.
                        data.setTitle(jsonArray.getJSONObject(i).optString("name"));
                        data.setId(jsonArray.getJSONObject(i).optString("id"));
                        data.setIsCharity(jsonArray.getJSONObject(i).optString("is_charity"));
                        data.setImg(jsonArray.getJSONObject(i).optString("img"));
                        data.setVoteCount(jsonArray.getJSONObject(i).optString("voteCount"));
                        data.setSubTitle(jsonArray.getJSONObject(i).optString("des"));
                        list.add(data);
                    }
                }
                // The list is stored under "list" even when it stayed empty because "shows" was
                // empty or not an array.
                myActivityList.put("list", list);
            }
        }
        return myActivityList;
    }

    /**
     * 显示我的猝不及防活动列表
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getMyShowList(String jsonData) throws JSONException {
        // Builds MyShow beans from data.shows: name, id, is_charity, img, datetime and voteCount,
        // all as strings.
        SimpleArrayMap<String, Object> myShowList = new SimpleArrayMap<>();
        //展示列表
        MyShow data;
        List<MyShow> list = new ArrayList<MyShow>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            myShowList.put("error", jsonObject.getInt("error"));
        } else {
            myShowList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            myShowList.put("message", message);
        } else {
            myShowList.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");

            if (dataObj.has("shows")) {
                JSONArray jsonArray = dataObj.optJSONArray("shows");
                // A null or empty array leaves the list empty. The empty list is still stored, so
                // callers can tell "no shows" from "no shows key".
                if (jsonArray == null || jsonArray.length() == 0) {
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data = new MyShow();
                        data.setName(jsonArray.getJSONObject(i).optString("name"));
                        data.setId(jsonArray.getJSONObject(i).optString("id"));
                        data.setIs_charity(jsonArray.getJSONObject(i).optString("is_charity"));
                        data.setImg(jsonArray.getJSONObject(i).optString("img"));
                        // datetime is copied as text without parsing, so its format is whatever
                        // the server sends.
                        data.setDatetime(jsonArray.getJSONObject(i).optString("datetime"));
                        data.setVoteCount(jsonArray.getJSONObject(i).optString("voteCount"));
                        list.add(data);
                    }
                }
                myShowList.put("list", list);
            }
        }
        return myShowList;
    }

    /**
     * 显示活动详情人物列表
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getEventDetailsList(String jsonData) throws JSONException {
        // Reads data.peopleList into EventPeople entries that carry only uid and avatar, for the
        // participant list of an event.
        SimpleArrayMap<String, Object> eventDetailsList = new SimpleArrayMap<>();
        //活动详情人物列表
        EventDetails.EventPeople data;
        ArrayList<EventDetails.EventPeople> list = new ArrayList<EventDetails.EventPeople>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            eventDetailsList.put("error", jsonObject.getInt("error"));
        } else {
            eventDetailsList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            eventDetailsList.put("message", message);
        } else {
            eventDetailsList.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj.has("peopleList")) {
                JSONArray jsonArray = dataObj.optJSONArray("peopleList");
                if (jsonArray == null || jsonArray.length() == 0) {
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // EventPeople is an inner class of EventDetails, so each element needs an
                        // enclosing instance. A new EventDetails is created for every element just
                        // to serve as that instance.
                        data = new EventDetails().new EventPeople();
                        data.setUid(jsonArray.getJSONObject(i).optString("uid"));
                        data.setAvatar(jsonArray.getJSONObject(i).optString("avatar"));
                        list.add(data);
                    }
                }
                // Stored only when peopleList is present. A missing key leaves "list" out of the
                // map rather than storing an empty list.
                eventDetailsList.put("list", list);
            }
        }
        return eventDetailsList;
    }

    /**
     * 显示人气排名人员信息
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getShowRanking(String jsonData) throws JSONException {
        // Builds the popularity ranking from data.peopleList. Entries stay in server order, so the
        // ranking order is the array order, and no sorting happens here.
        SimpleArrayMap<String, Object> showRanking = new SimpleArrayMap<>();
        //人气排名人员信息列表
        ShowRankingList data;
        ArrayList<ShowRankingList> list = new ArrayList<ShowRankingList>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            showRanking.put("error", jsonObject.getInt("error"));
        } else {
            showRanking.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            showRanking.put("message", message);
        } else {
            showRanking.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj.has("peopleList")) {
                JSONArray jsonArray = dataObj.optJSONArray("peopleList");
                if (jsonArray == null || jsonArray.length() == 0) {
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data = new ShowRankingList();
                        // All eight fields are optString reads, so missing keys give "".
                        // manageStatus is kept as a string here, while getEventDetails reads it as
                        // an int.
                        data.setAvatar(jsonArray.getJSONObject(i).optString("avatar"));
                        data.setUid(jsonArray.getJSONObject(i).optString("uid"));
                        data.setName(jsonArray.getJSONObject(i).optString("name"));
                        data.setVoteCount(jsonArray.getJSONObject(i).optString("voteCount"));
                        data.setSlogan(jsonArray.getJSONObject(i).optString("slogan"));
                        data.setMoney(jsonArray.getJSONObject(i).optString("money"));
                        data.setPeople(jsonArray.getJSONObject(i).optString("people"));
                        data.setManageStatus(jsonArray.getJSONObject(i).optString("manageStatus"));
                        list.add(data);
                    }
                }
                // Present only when data has "peopleList"; an empty array still yields an empty
                // list.
                showRanking.put("list", list);
            }
        }
        return showRanking;
    }

    /**
     * 显示投票记录列表
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getMyRecordList(String jsonData) throws JSONException {
        // Parses the vote record list. It uses the "shows" array key, like the show lists, but
        // maps each element to MyRecord.
        SimpleArrayMap<String, Object> myRecordList = new SimpleArrayMap<>();
        //记录列表
        MyRecord data;
        ArrayList<MyRecord> list = new ArrayList<MyRecord>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            myRecordList.put("error", jsonObject.getInt("error"));
        } else {
            myRecordList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            myRecordList.put("message", message);
        } else {
            myRecordList.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj.has("shows")) {
                JSONArray jsonArray = dataObj.optJSONArray("shows");
                if (jsonArray == null || jsonArray.length() == 0) {
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data = new MyRecord();
                        // id, name, status, img and create_time are all copied as text. status is
                        // not converted to a number, so "1" and 1 both arrive as "1".
                        data.setId(jsonArray.getJSONObject(i).optString("id"));
                        data.setName(jsonArray.getJSONObject(i).optString("name"));
                        data.setStatus(jsonArray.getJSONObject(i).optString("status"));
                        data.setImg(jsonArray.getJSONObject(i).optString("img"));
                        data.setCreate_time(jsonArray.getJSONObject(i).optString("create_time"));
                        list.add(data);
                    }
                }
                // Stored only when "shows" exists under data.
                myRecordList.put("list", list);
            }
        }
        return myRecordList;
    }


    /**
     * 显示活动管理信息
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> manageShow(String jsonData) throws JSONException {
        // Despite its key name, "list" in the result holds a single ManageShow bean, not a list,
        // so callers must cast get("list") to ManageShow. The two lists declared here are filled
        // from nested arrays and attached to that bean.
        SimpleArrayMap<String, Object> manageShow = new SimpleArrayMap<>();
        ArrayList<ManageShow.ParticiPants> particiPantsList = new ArrayList<>();
        ArrayList<ManageShow.AllowedRoles> rolesArrayList = new ArrayList<>();
        // The bean is created up front, but it reaches the map only when "data" is present.
        ManageShow show = new ManageShow();
        JSONObject jsonObject = new JSONObject(jsonData);
        if (jsonObject.has("error")) {
            manageShow.put("error", jsonObject.getInt("error"));
        } else {
            manageShow.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            manageShow.put("message", message);
        } else {
            manageShow.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data.has("participants")) {
                JSONArray array = data.optJSONArray("participants");
                // Skips the loop for a missing or empty participants array, yet still attaches the
                // empty list below.
                if (array == null || array.length() == 0) {
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        // ParticiPants is an inner class of ManageShow, so a new ManageShow serves
                        // as the enclosing instance of each element. It is a separate object from
                        // show.
                        ManageShow.ParticiPants participants = new ManageShow().new ParticiPants();
                        participants.setAvatar(array.getJSONObject(i).optString("avatar"));
                        participants.setName(array.getJSONObject(i).optString("name"));
                        particiPantsList.add(participants);
                    }
                }
                // setParticPantsList runs only when "participants" exists. Otherwise the bean
                // field keeps its constructor value.
                show.setParticPantsList(particiPantsList);
            }
            // count, title and limit are kept as strings with "" defaults, so a numeric limit such
            // as 50 arrives as "50".
            if (data.has("count")) {
                show.setCount(data.optString("count"));
            } else {
                show.setCount("");
            }
            if (data.has("title")) {
                show.setTitle(data.optString("title"));
            } else {
                show.setTitle("");
            }
            if (data.has("limit")) {
                show.setLimit(data.optString("limit"));
            } else {
                show.setLimit("");
            }
            if (data.has("allowedRoles")) {
                JSONArray array = data.optJSONArray("allowedRoles");
                if (array == null || array.length() == 0) {
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        // The variable is named participants but holds an AllowedRoles entry. role
                        // and selected use optInt, so a missing or non-numeric value becomes 0.
                        ManageShow.AllowedRoles participants = new ManageShow().new AllowedRoles();
                        participants.setRole(array.getJSONObject(i).optInt("role"));
                        participants.setName(array.getJSONObject(i).optString("name"));
                        participants.setSelected(array.getJSONObject(i).optInt("selected"));
                        rolesArrayList.add(participants);
                    }
                }
                // Attached only when "allowedRoles" is present, the same as the participants list.
                show.setRolesArrayList(rolesArrayList);
            }
            if (data.has("allowedRolesString")) {
                show.setAllowedRolesString(data.optString("allowedRolesString"));
            } else {
                show.setAllowedRolesString("");
            }
            if (data.has("isParticipated")) {
                // The "isParticipated" value is stored through setIsParticiated, as that setter is
                // named.
                show.setIsParticiated(data.optString("isParticipated"));
            } else {
                show.setIsParticiated("");
            }
            if (data.has("manageStatus")) {
                show.setManageStatus(data.optString("manageStatus"));
            } else {
                show.setManageStatus("");
            }
            if (data.has("datetime")) {
                show.setDatetime(data.optString("datetime"));
            } else {
                show.setDatetime("");
            }
            if (data.has("qrcode")) {
                show.setQrcode(data.optString("qrcode"));
            } else {
                show.setQrcode("");
            }
            // Read as a long through optLong, so a numeric string such as "1700" becomes 1700L. A
            // present but non-numeric value gives 0, the same as the absent default.
            if (data.has("invite_endtime")) {
                show.setInvite_endtime(data.optLong("invite_endtime"));
            } else {
                show.setInvite_endtime(0L);
            }
            if (data.has("inviteQrcode")) {
                show.setInviteQrcode(data.optString("inviteQrcode"));
            } else {
                show.setInviteQrcode("");
            }
            // deal_num and is_verify default to 0, which is also what optInt returns for a
            // non-numeric value, so absence and unreadable data give the same result.
            if (data.has("deal_num")) {
                show.setDeal_num(data.optInt("deal_num"));
            } else {
                show.setDeal_num(0);
            }

            if (data.has("is_verify")) {
                show.setIs_verify(data.optInt("is_verify"));
            } else {
                show.setIs_verify(0);
            }

            // The finished bean goes under "list" only inside the data branch. A response without
            // data leaves that key absent.
            manageShow.put("list", show);
        }
        return manageShow;
    }

    /**
     * 获取某个参赛者在该赛事中的投票数&排名信息
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getLoveCount(String jsonData) throws JSONException {
        // Reads the vote total of one entrant from data.vote_total.
        SimpleArrayMap<String, Object> loveCount = new SimpleArrayMap<>();
        JSONObject jsonObject = new JSONObject(jsonData);

        if (jsonObject.has("error")) {
            loveCount.put("error", jsonObject.getInt("error"));
        } else {
            loveCount.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            loveCount.put("message", message);
        } else {
            loveCount.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // get() throws JSONException when vote_total is missing, so a data object without it
            // fails the whole call. The raw value is stored as it was parsed (for example Integer
            // or String), so callers must check its type before casting.
            loveCount.put("vote_total", data.get("vote_total"));
        }
        return loveCount;

    }

    /**
     * 活动详情处详细信息
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getEntryPageInfo(String jsonData) throws JSONException {
        // Copies nine fields of data straight into the result map as strings, with no bean. Each
        // key is always present once data exists, and holds "" when the server left it out.
        SimpleArrayMap<String, Object> entryPageInfo = new SimpleArrayMap<>();
        JSONObject jsonObject = new JSONObject(jsonData);

        if (jsonObject.has("error")) {
            entryPageInfo.put("error", jsonObject.getInt("error"));
        } else {
            entryPageInfo.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            entryPageInfo.put("message", message);
        } else {
            entryPageInfo.put("message", "");
        }

        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // Every entry is an optString read, so numeric values such as voteCount or friendCount
            // arrive as text ("friendCount":3 becomes "3").
            if (data.has("avatar")) {
                entryPageInfo.put("avatar", data.optString("avatar"));
            } else {
                entryPageInfo.put("avatar", "");
            }

            if (data.has("voteCount")) {
                entryPageInfo.put("voteCount", data.optString("voteCount"));
            } else {
                entryPageInfo.put("voteCount", "");
            }

            if (data.has("name")) {
                entryPageInfo.put("name", data.optString("name"));
            } else {
                entryPageInfo.put("name", "");
            }

            if (data.has("slogan")) {
                entryPageInfo.put("slogan", data.optString("slogan"));
            } else {
                entryPageInfo.put("slogan", "");
            }

            if (data.has("friendCount")) {
                entryPageInfo.put("friendCount", data.optString("friendCount"));
            } else {
                entryPageInfo.put("friendCount", "");
            }

            if (data.has("isParticipated")) {
                entryPageInfo.put("isParticipated", data.optString("isParticipated"));
            } else {
                entryPageInfo.put("isParticipated", "");
            }

            // is_free_vote and isParticipated are kept as strings, so callers compare text rather
            // than booleans or ints.
            if (data.has("is_free_vote")) {
                entryPageInfo.put("is_free_vote", data.optString("is_free_vote"));
            } else {
                entryPageInfo.put("is_free_vote", "");
            }

            if (data.has("share_url")) {
                entryPageInfo.put("share_url", data.optString("share_url"));
            } else {
                entryPageInfo.put("share_url", "");
            }

            if (data.has("share_title")) {
                entryPageInfo.put("share_title", data.optString("share_title"));
            } else {
                entryPageInfo.put("share_title", "");
            }
        }
        return entryPageInfo;
    }

    /**
     * 活动详情处送玩家专属列表
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getEntryPageSupporter(String jsonData) throws JSONException {
        // Builds the supporter list from data.avatarList into EventPeople entries carrying avatar
        // and uid.
        SimpleArrayMap<String, Object> entryPageSupporter = new SimpleArrayMap<>();

        ArrayList<EventDetails.EventPeople> presentList = new ArrayList<>();
        EventDetails.EventPeople eventPeople;
        JSONObject jsonObject = new JSONObject(jsonData);

        if (jsonObject.has("error")) {
            entryPageSupporter.put("error", jsonObject.getInt("error"));
        } else {
            entryPageSupporter.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            entryPageSupporter.put("message", message);
        } else {
            entryPageSupporter.put("message", "");
        }

        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data.has("avatarList")) {
                JSONArray dataArray = data.optJSONArray("avatarList");
                // A null or empty avatarList skips the loop, which leaves presentList empty.
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        // A new EventDetails serves as the enclosing instance that the inner class
                        // EventPeople needs.
                        eventPeople = new EventDetails().new EventPeople();
                        // getString, unlike the optString reads elsewhere, throws JSONException
                        // when avatar or uid is missing, so one incomplete element makes the whole
                        // call fail.
                        eventPeople.setAvatar(dataArray.getJSONObject(i).getString("avatar"));
                        eventPeople.setUid(dataArray.getJSONObject(i).getString("uid"));
                        presentList.add(eventPeople);
                    }
                }
            }
            // Stored whenever data is present, even if "avatarList" is absent. Callers then get an
            // empty list instead of null.
            entryPageSupporter.put("list", presentList);
        }
        return entryPageSupporter;
    }

    /**
     * 最新拉票处数据
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getEntryPageVoterecord(String jsonData) throws JSONException {
        // Builds the latest vote records from data.voteList into EntryPage.Vote entries, which are
        // inner-class instances, each with a new EntryPage as its enclosing instance.
        SimpleArrayMap<String, Object> entryPageVoteRecord = new SimpleArrayMap<>();

        ArrayList<EntryPage.Vote> voteRecordList = new ArrayList<>();
        EntryPage.Vote vote;
        JSONObject jsonObject = new JSONObject(jsonData);

        if (jsonObject.has("error")) {
            entryPageVoteRecord.put("error", jsonObject.getInt("error"));
        } else {
            entryPageVoteRecord.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            entryPageVoteRecord.put("message", message);
        } else {
            entryPageVoteRecord.put("message", "");
        }

        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data.has("voteList")) {
                JSONArray dataArray = data.optJSONArray("voteList");
                if (dataArray != null && dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        vote = new EntryPage().new Vote();
                        vote.setAvatar(dataArray.getJSONObject(i).optString("avatar"));
                        // The element's "uid" is stored through setId. The other five fields map
                        // by matching names, each as text, with "" for a missing key.
                        vote.setId(dataArray.getJSONObject(i).optString("uid"));
                        vote.setName(dataArray.getJSONObject(i).optString("name"));
                        vote.setVoteCount(dataArray.getJSONObject(i).optString("voteCount"));
                        vote.setTimestamp(dataArray.getJSONObject(i).optString("timestamp"));
                        vote.setMoney(dataArray.getJSONObject(i).optString("money"));
                        // type is set only when the element has it. Otherwise the Vote keeps its
                        // constructor value, which differs from optInt's 0 for a present but
                        // non-numeric type.
                        if (dataArray.getJSONObject(i).has("type")) {
                            vote.setType(dataArray.getJSONObject(i).optInt("type"));
                        }
                        voteRecordList.add(vote);
                    }
                }
            }
            // Like getEntryPageSupporter, "list" is stored whenever data exists, empty when
            // voteList is missing, null or empty.
            entryPageVoteRecord.put("list", voteRecordList);
        }
        return entryPageVoteRecord;
    }

    /**
     * 进行公益投票成功处数据
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getCharitableVote(String jsonData) throws JSONException {
        // Reads the four uid_* and nid_* avatar and name strings of a completed charity vote into
        // the result map.
        SimpleArrayMap<String, Object> charitableVote = new SimpleArrayMap<>();

        JSONObject jsonObject = new JSONObject(jsonData);

        if (jsonObject.has("error")) {
            charitableVote.put("error", jsonObject.getInt("error"));
        } else {
            charitableVote.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            charitableVote.put("message", message);
        } else {
            charitableVote.put("message", "");
        }

        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // Each key gets "" when absent, so once data is present all four entries exist and
            // none is null.
            if (data.has("uid_avatar")) {
                charitableVote.put("uid_avatar", data.optString("uid_avatar"));
            } else {
                charitableVote.put("uid_avatar", "");
            }

            if (data.has("nid_avatar")) {
                charitableVote.put("nid_avatar", data.optString("nid_avatar"));
            } else {
                charitableVote.put("nid_avatar","");
            }

            if (data.has("uid_name")) {
                charitableVote.put("uid_name", data.optString("uid_name"));
            } else {
                charitableVote.put("uid_name", "");
            }

            if (data.has("nid_name")) {
                charitableVote.put("nid_name", data.optString("nid_name"));
            } else {
                charitableVote.put("nid_name", "");
            }

        }
        return charitableVote;
    }

    /**
     * 联网获取报名返回数据
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> showApply(String jsonData) throws JSONException {
        // Parses a sign-up reply and extracts data.apply_id as text.
        SimpleArrayMap<String, Object> showApply = new SimpleArrayMap<>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            showApply.put("error", jsonObject.getInt("error"));
        } else {
            showApply.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            showApply.put("message", message);
        } else {
            showApply.put("message", "");
        }
        if (jsonObject.has("data")) {
            // getJSONObject throws when "data" is present but not an object, where the other
            // parsers use optJSONObject.
            JSONObject data = jsonObject.getJSONObject("data");
            if (data.has("apply_id")) {
                // apply_id is kept as a string, "" when absent, so a numeric id such as 42 arrives
                // as "42".
                showApply.put("apply_id", data.optString("apply_id"));
            } else {
                showApply.put("apply_id", "");
            }
        }
        return showApply;
    }

    /**
     * 申请支付
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> applyPay(String jsonData) throws JSONException {
        // Parses a payment request reply into amounts and status strings in the map, plus a
        // WXpayReq bean, under "wXpayReq", filled from data.parameters.
        SimpleArrayMap<String, Object> showApply = new SimpleArrayMap<>();
        JSONObject jsonObject = new JSONObject(jsonData);
        // The bean is created before parsing but is stored only inside the data branch.
        WXpayReq wXpayReq = new WXpayReq();
        if (jsonObject.has("error")) {
            showApply.put("error", jsonObject.getInt("error"));
        } else {
            showApply.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            showApply.put("message", message);
        } else {
            showApply.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.getJSONObject("data");

            // optDouble converts numbers and numeric strings, so "order_fee":"9.9" gives 9.9,
            // while a present but non-numeric value gives NaN. An absent key gives 0.00 as a boxed
            // Double, so get("order_fee") always casts to Double.
            if (data.has("order_fee")) {
                showApply.put("order_fee", data.optDouble("order_fee"));
            } else {
                showApply.put("order_fee", 0.00);
            }

            if (data.has("trade_no")) {
                showApply.put("trade_no", data.optString("trade_no"));
            } else {
                showApply.put("trade_no", "");
            }

            // money follows the same rules as order_fee: NaN for an unreadable value and 0.00 when
            // absent.
            if (data.has("money")) {
                showApply.put("money", data.optDouble("money"));
            } else {
                showApply.put("money", 0.00);
            }

            // pay_status and status stay strings, "" when absent, so callers compare text values.
            if (data.has("pay_status")) {
                showApply.put("pay_status", data.optString("pay_status"));
            } else {
                showApply.put("pay_status", "");
            }

            if (data.has("status")) {
                showApply.put("status", data.optString("status"));
            } else {
                showApply.put("status", "");
            }
            if (data.has("parameters")) {
                // getJSONObject throws when parameters is present but not an object, which fails
                // the whole call.
                JSONObject array = data.getJSONObject("parameters");
                if (array.has("appid")) {
                    // The seven lower-case response keys are copied only when present: appid to
                    // AppId, prepayid to PrepayId, package to PackageValue, noncestr to NonceStr,
                    // timestamp to TimeStamp, sign to Sign and partnerid to PartnerId. Absent keys
                    // leave those bean fields untouched.
                    wXpayReq.setAppId(array.optString("appid"));
                }
                if (array.has("prepayid")) {
                    wXpayReq.setPrepayId(array.optString("prepayid"));
                }
                if (array.has("package")) {
                    wXpayReq.setPackageValue(array.optString("package"));
                }
                if (array.has("noncestr")) {
                    wXpayReq.setNonceStr(array.optString("noncestr"));
                }
                if (array.has("timestamp")) {
                    wXpayReq.setTimeStamp(array.optString("timestamp"));
                }
                if (array.has("sign")) {
                    wXpayReq.setSign(array.optString("sign"));
                }
                if (array.has("partnerid")) {
                    wXpayReq.setPartnerId(array.optString("partnerid"));
                }
                // ExtData is set to "" only in this branch. Without parameters the bean keeps its
                // constructor value for every field.
                wXpayReq.setExtData("");
            }
            // Stored whenever data exists, even when parameters was missing, so the presence of
            // "wXpayReq" alone does not show that the fields were filled.
            showApply.put("wXpayReq", wXpayReq);
        }
        return showApply;

    }

    /**
     * 获取微信支付信息
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getWXPayMessage(String jsonData) throws JSONException {
        // Parses a paid-vote reply into two beans: VoteSucceedInfo under "voteSucceedInfo" and
        // WXpayReq under "wXpayReq". Both go into the map only when "data" is present.
        SimpleArrayMap<String, Object> wxPayMessage = new SimpleArrayMap<>();
        JSONObject jsonObject = new JSONObject(jsonData);
        VoteSucceedInfo voteSucceedInfo = new VoteSucceedInfo();
        WXpayReq wXpayReq = new WXpayReq();
        if (jsonObject.has("error")) {
            wxPayMessage.put("error", jsonObject.getInt("error"));
        } else {
            wxPayMessage.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            wxPayMessage.put("message", message);
        } else {
            wxPayMessage.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.getJSONObject("data");

            // Each text field of the vote result defaults to "" when absent, so the bean carries
            // no null strings after this block.
            if (data.has("spokesAvatar")) {
                voteSucceedInfo.setSpokesAvatar(data.optString("spokesAvatar"));
            } else {
                voteSucceedInfo.setSpokesAvatar("");
            }

            if (data.has("spokesName")) {
                voteSucceedInfo.setSpokesName(data.optString("spokesName"));
            } else {
                voteSucceedInfo.setSpokesName("");
            }

            if (data.has("voteDate")) {
                voteSucceedInfo.setVoteDate(data.optString("voteDate"));
            } else {
                voteSucceedInfo.setVoteDate("");
            }

            if (data.has("voteText")) {
                voteSucceedInfo.setVoteText(data.optString("voteText"));
            } else {
                voteSucceedInfo.setVoteText("");
            }

            // chance defaults to 1 when absent, while optInt gives 0 for a present but non-numeric
            // value. A reply without "chance" therefore counts as one chance, and an unreadable
            // one as none.
            if (data.has("chance")) {
                voteSucceedInfo.setChance(data.optInt("chance"));
            } else {
                voteSucceedInfo.setChance(1);
            }

            wxPayMessage.put("voteSucceedInfo", voteSucceedInfo);

            // The parameters are copied with the same key-to-setter mapping as in applyPay, and
            // getJSONObject throws when parameters is not an object.
            if (data.has("parameters")) {
                JSONObject array = data.getJSONObject("parameters");
                if (array.has("appid")) {
                    wXpayReq.setAppId(array.optString("appid"));
                }
                if (array.has("prepayid")) {
                    wXpayReq.setPrepayId(array.optString("prepayid"));
                }
                if (array.has("package")) {
                    wXpayReq.setPackageValue(array.optString("package"));
                }
                if (array.has("noncestr")) {
                    wXpayReq.setNonceStr(array.optString("noncestr"));
                }
                if (array.has("timestamp")) {
                    wXpayReq.setTimeStamp(array.optString("timestamp"));
                }
                if (array.has("sign")) {
                    wXpayReq.setSign(array.optString("sign"));
                }
                if (array.has("partnerid")) {
                    wXpayReq.setPartnerId(array.optString("partnerid"));
                }
                // As in applyPay, ExtData becomes "" only when parameters is present.
                wXpayReq.setExtData("");
            }
            // Stored even when parameters is missing, in which case the bean holds only its
            // constructor values.
            wxPayMessage.put("wXpayReq", wXpayReq);
        }
        return wxPayMessage;
    }

    /**
     * 联网获取展示人员列表
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getPeopleList(String jsonData) throws JSONException {
        // Builds the entrant list of a show from data.peopleList into ShowMember beans with
        // avatar, uid, name, voteCount and manageStatus, all as text.
        SimpleArrayMap<String, Object> showPeopleList = new SimpleArrayMap<>();
        //项目成员信息
        ShowMember data;
        ArrayList<ShowMember> list = new ArrayList<ShowMember>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            showPeopleList.put("error", jsonObject.getInt("error"));
        } else {
            showPeopleList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            showPeopleList.put("message", message);
        } else {
            showPeopleList.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj.has("peopleList")) {
                JSONArray jsonArray = dataObj.optJSONArray("peopleList");
                // A missing, null or empty array adds nothing to the list. The list is stored only
                // when the key exists.
                if (jsonArray == null || jsonArray.length() == 0) {
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data = new ShowMember();
                        data.setAvatar(jsonArray.getJSONObject(i).optString("avatar"));
                        data.setUid(jsonArray.getJSONObject(i).optString("uid"));
                        data.setName(jsonArray.getJSONObject(i).optString("name"));
                        data.setVoteCount(jsonArray.getJSONObject(i).optString("voteCount"));
                        // manageStatus stays a string here, as in getShowRanking, so callers
                        // compare text values.
                        data.setManageStatus(jsonArray.getJSONObject(i).optString("manageStatus"));

                        list.add(data);
                    }
                }
                showPeopleList.put("list", list);
            }
        }
        return showPeopleList;
    }
    /**
     * 联网获取消息内容
     *
     * @param jsonData
     * @return
     * @throws JSONException
     */
    public static SimpleArrayMap<String, Object> getApplyList(String jsonData) throws JSONException {
        // Parses the application message list. It stores data.title, defaulting to "", and a list
        // of ShowEventMessage beans built from data.peopleList.
        SimpleArrayMap<String, Object> applyList = new SimpleArrayMap<>();
        //申请消息列表
        ShowEventMessage data;
        ArrayList<ShowEventMessage> list = new ArrayList<ShowEventMessage>();

        JSONObject jsonObject = new JSONObject(jsonData); //根

        if (jsonObject.has("error")) {
            applyList.put("error", jsonObject.getInt("error"));
        } else {
            applyList.put("error", -1);
        }
        if (jsonObject.has("message")) {
            String message = jsonObject.optString("message");
            applyList.put("message", message);
        } else {
            applyList.put("message", "");
        }
        if (jsonObject.has("data")) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            // Unlike getShowList, title gets an empty default, so once data is present
            // get("title") is never null.
            if (dataObj.has("title")) {
                applyList.put("title", dataObj.optString("title"));
            } else {
                applyList.put("title", "");
            }

            if (dataObj.has("peopleList")) {
                JSONArray jsonArray = dataObj.optJSONArray("peopleList");
                // A null or empty array skips the loop, and the empty list is still stored.
                if (jsonArray == null || jsonArray.length() == 0) {
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        data = new ShowEventMessage();
                        data.setAvatar(jsonArray.getJSONObject(i).optString("avatar"));
                        data.setId(jsonArray.getJSONObject(i).optString("id"));
                        data.setUid(jsonArray.getJSONObject(i).optString("uid"));
                        data.setName(jsonArray.getJSONObject(i).optString("name"));
                        // type, apply_type and status are read with optInt, so a missing or
                        // non-numeric value becomes 0 and cannot be told apart from a real 0.
                        data.setType(jsonArray.getJSONObject(i).optInt("type"));
                        data.setApply_type(jsonArray.getJSONObject(i).optInt("apply_type"));
                        data.setTitle(jsonArray.getJSONObject(i).optString("title"));
                        data.setStatus(jsonArray.getJSONObject(i).optInt("status"));
                        data.setMessage(jsonArray.getJSONObject(i).optString("message"));
                        // create_time is read as an int through optInt, giving 0 when missing or
                        // non-numeric, while getMyRecordList keeps its create_time as text.
                        data.setCreate_time(jsonArray.getJSONObject(i).optInt("create_time"));
                        list.add(data);
                    }
                }
                // Stored only inside the peopleList branch, so a response without that key has no
                // "list" entry.
                applyList.put("list", list);

            }
        }
        return applyList;
    }


}
