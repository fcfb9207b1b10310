/*
 * Builds and sends the app's social-feed requests: messages, timeline posts, comments, likes,
 * image and location uploads, QR scans, and nearby people or shops. Each request method follows
 * the same steps. It creates a fresh RequestConfig from the stored context and points it at a
 * URLConstant endpoint. It then adds the current user's uid and sign plus its own arguments, and
 * hands the config to the inherited request method. The uid and sign are read once from the User
 * singleton when the object is built and are shared by every later call, so an instance built
 * before a login or account switch keeps sending the older values. showEditTextBody is the one
 * method that sends nothing; it only asks a view to show the comment box.
 */
package com.pelriria.net;

import android.content.Context;
import android.view.View;

import com.pelriria.base.User;
import com.pelriria.bean.CommentConfig;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.interfaces.IUpdateView;
import com.yolanda.nohttp.FileBinary;

public class FeedNetWork extends NetWork {
    /**
     * Context used to build every RequestConfig, held for as long as this object lives.
     */
    private Context mContext;

    /**
     * User id sent as the uid parameter of every request. It is copied from User in the
     * constructor and never refreshed afterwards.
     */
    private String uid;

    /**
     * Signature sent with every request alongside uid. Like uid, it is a snapshot taken at
     * construction, so both stay paired to the same moment.
     */
    private String sign;

    /**
     * View configuration also handed to NetWork. It is kept here only so getVc can return it, and
     * it is null when the two-argument constructor was used.
     */
    private TpisViewConfig vc;

    public FeedNetWork(Context context, IResponseListener iResponseListener) {
        // Delegates with a null view config, so both constructors share one path for storing the
        // context and reading credentials.
        this(context, iResponseListener, null);
    }

    public FeedNetWork(Context context, IResponseListener iResponseListener, TpisViewConfig vc) {
        // The superclass receives the context, the listener and the view config; this class keeps
        // no listener of its own.
        super(context, iResponseListener, vc);
        mContext = context;
        this.vc = vc;

        // The credentials are captured here rather than per call, so changes made to User after
        // this line are not seen by this instance; build a new FeedNetWork to pick them up.
        this.uid = User.getInstance().getUid();
        this.sign = User.getInstance().getSign();
    }

    /**
     * Returns exactly what was passed in, or null from the two-argument constructor.
     */
    public TpisViewConfig getVc() {
        return vc;
    }

    /**
     * 消息列表
     *
     * @param page  页码
     * @param limit 行数
     */
    public void getMessageList(int page, int limit) {
        // Each call builds its own RequestConfig, so parameters set for one request never carry
        // over into the next.
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_MESSAGE_LIST;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // page and limit are passed through unchecked. For example, page 2 with limit 20 asks for
        // the second block of 20; whether pages start at 0 or 1 is up to the caller.
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * 未读消息数量
     *
     * @param timestamp 时间戳
     */
    public void getMessageCount(long timestamp) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_MESSAGE_COUNT;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // The long timestamp is passed unchanged; no unit conversion happens here.
        requestConfig.params.put("timestamp", timestamp);
        request(requestConfig);
    }

    /**
     * 清除未读消息
     */
    public void clearMessage() {
        RequestConfig requestConfig = new RequestConfig(mContext);
        // Sends only uid and sign; no timestamp or message id narrows what is cleared.
        requestConfig.url = URLConstant.FEED_MESSAGE_CLEAR;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 上传个人动态封面
     *
     * @param file 图片文件
     */
    public void setPoster(FileBinary file) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_POSTER_SET;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // The file goes under the key image, the same key uploadPic uses, but to a different
        // endpoint.
        requestConfig.params.put("image", file);
        request(requestConfig);
    }

    /**
     * 个人动态基本资料
     *
     * @param nid 他人用户ID
     */
    public void getFeedInfo(int nid) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_INFO;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // nid names the profile to read, while uid remains the caller's own id.
        requestConfig.params.put("nid", nid);
        request(requestConfig);
    }

    /**
     * 朋友圈列表
     *
     * @param page  页码
     * @param limit 每页行数
     */
    public void getFeedList(int page, int limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        // Same page/limit pattern as getMessageList, but aimed at the timeline endpoint.
        requestConfig.url = URLConstant.FEED_TIMELINE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * 动态信息展示
     *
     * @param id 动态ID
     */
    public void getFeedDetail(int id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_DYNAMIC_INFO;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("id", id);
        request(requestConfig);
    }

    /**
     * 我的动态列表
     *
     * @param page  页码
     * @param limit 每页行数
     */
    public void getMineFeed(int page, int limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        // No nid is sent here; the owner of the listed posts comes only from uid.
        requestConfig.url = URLConstant.FEED_DYNAMIC_MINE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * 他人动态
     *
     * @param nid   他人用户ID
     * @param page  页码
     * @param limit 每页行数
     */
    public void getOtherFeed(int nid, int page, int limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_DYNAMIC_OTHER;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // The other user is identified by nid; uid still identifies who is viewing.
        requestConfig.params.put("nid", nid);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * 最近发布动态数量
     *
     * @param timestamp 时间戳
     */
    public void getFeedCount(long timestamp) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_DYNAMIC_COUNT;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // Like getMessageCount, only the timestamp distinguishes this call; the endpoint decides
        // what is counted.
        requestConfig.params.put("timestamp", timestamp);
        request(requestConfig);
    }

    /**
     * 发送朋友圈
     *
     * @param permission 权限
     * @param content    内容
     * @param image      图片
     */
    public void postFeed(int permission, String content, String image) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_DYNAMIC_SEND;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("permission", permission);
        requestConfig.params.put("content", content);
        // image is a String here, not a FileBinary, so this call sends no file bytes itself.
        requestConfig.params.put("image", image);
        request(requestConfig);
    }

    /**
     * 发送秀场动态
     *
     * @param permission  权限
     * @param content     内容
     * @param share_image 图片
     * @param share_title 标题
     * @param show_id     秀场ID
     * @param is_charity  慈善秀标志
     */
    public void postShowInfoFeed(int permission, String content, String share_image, String share_title, String show_id, int is_charity) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_SHOW_INFO_DYNAMIC_SEND;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("permission", permission);
        requestConfig.params.put("content", content);
        requestConfig.params.put("share_image", share_image);
        requestConfig.params.put("share_title", share_title);
        requestConfig.params.put("show_id", show_id);
        // is_charity is an int flag sent as given; no value is checked or mapped here.
        requestConfig.params.put("is_charity", is_charity);
        request(requestConfig);
    }

    /**
     * 发送会员卡动态
     *
     * @param permission  权限
     * @param content     内容
     * @param share_image 图片
     * @param share_title 标题
     * @param show_id     秀场ID
     * @param sid         会员卡
     * @param is_charity  慈善秀标志
     */
    public void postMemberInfoFeed(int permission, String content, String share_image, String share_title, String show_id, int sid,
                                   int is_charity) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        // Sends the same fields as postShowInfoFeed, plus an int sid, to a separate endpoint.
        requestConfig.url = URLConstant.FEED_MEMBER_INFO_DYNAMIC_SEND;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("permission", permission);
        requestConfig.params.put("content", content);
        requestConfig.params.put("share_image", share_image);
        requestConfig.params.put("share_title", share_title);
        requestConfig.params.put("show_id", show_id);
        requestConfig.params.put("sid", sid);
        requestConfig.params.put("is_charity", is_charity);
        request(requestConfig);
    }

    /**
     * 发送燃果动态
     *
     * @param permission  权限
     * @param content     内容
     * @param share_image 图片
     * @param share_title 标题
     * @param sid         店铺ID
     * @param vote_count  燃果数量
     * @param period      燃果周期
     * @param rank        排名
     * @param gap         差距
     */
    public void postSpokeInfoFeed(int permission, String content, String share_image, String share_title, int sid, int vote_count, int period, int rank, int gap) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_SPOKE_INFO_DYNAMIC_SEND;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("permission", permission);
        requestConfig.params.put("content", content);
        requestConfig.params.put("share_image", share_image);
        requestConfig.params.put("share_title", share_title);
        // sid, vote_count, period, rank and gap are all plain ints supplied by the caller; none is
        // computed or checked here, so gap must already be worked out before this call.
        requestConfig.params.put("sid", sid);
        requestConfig.params.put("vote_count", vote_count);
        requestConfig.params.put("period", period);
        requestConfig.params.put("rank", rank);
        requestConfig.params.put("gap", gap);
        request(requestConfig);
    }

    /**
     * 删除动态
     *
     * @param id 动态ID
     */
    public void deleteFeed(int id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_DYNAMIC_DELETE;
        // id is added before uid and sign, unlike most methods, but each key is set only once.
        requestConfig.params.put("id", id);
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 发表评论
     *
     * @param momentId 动态ID
     * @param nid      他人用户ID
     * @param content  内容
     */
    public void addComment(int momentId, int nid, String content) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_COMMENT_ADD;
        // momentId picks the post and nid the other user, while uid is the commenter.
        requestConfig.params.put("momentId", momentId);
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("nid", nid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("content", content);
        request(requestConfig);
    }

    /**
     * 删除评论
     *
     * @param id 评论ID
     */
    public void deleteComment(int id) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_COMMENT_DELETE;
        requestConfig.params.put("id", id);
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 点赞
     *
     * @param momentId 动态ID
     */
    public void addFavorite(int momentId) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        // addFavorite and cancelFavorite send identical parameters and differ only in endpoint, so
        // the caller must pick the right one for the current like state.
        requestConfig.url = URLConstant.FEED_LIKE_ADD;
        requestConfig.params.put("momentId", momentId);
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 取消点赞
     *
     * @param momentId 动态ID
     */
    public void cancelFavorite(int momentId) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_LIKE_CANCEL;
        requestConfig.params.put("momentId", momentId);
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        request(requestConfig);
    }

    /**
     * 上传图片
     *
     * @param fileBinary 图片文件
     */
    public void uploadPic(FileBinary fileBinary) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_IMAGE_UPLOAD;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // The FileBinary is sent under the image key to the upload endpoint, which differs from
        // the poster endpoint setPoster uses.
        requestConfig.params.put("image", fileBinary);
        request(requestConfig);
    }

    /**
     * 上传地址
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public void uploadLocation(String lat, String lng) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.MY_LOCATION_UPLOAD;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // Coordinates travel as Strings, as given, with no parsing or range check.
        requestConfig.params.put("lat", lat);
        requestConfig.params.put("lng", lng);
        request(requestConfig);
    }

    /**
     * 扫描二维码
     *
     * @param url  二维码内容
     * @param type 二维码类型
     * @param data 附加数据
     */
    public void scanQrCode(String url, int type, String data) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_SCAN_QR_CODE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        // The url parameter carries the scanned QR content and is separate from requestConfig.url,
        // which holds the endpoint.
        requestConfig.params.put("url", url);
        requestConfig.params.put("type", type);
        requestConfig.params.put("data", data);
        request(requestConfig);
    }

    /**
     * 附近的人
     *
     * @param lat   纬度
     * @param lng   经度
     * @param sex   性别选择
     * @param page  页码
     * @param limit 每页行数
     */
    public void getNearByPeople(String lat, String lng, int sex, int page, int limit) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_NEARBY_PEOPLE;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("lat", lat);
        requestConfig.params.put("lng", lng);
        // sex is an int filter sent as given; the meaning of its values is not fixed here.
        requestConfig.params.put("sex", sex);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        request(requestConfig);
    }

    /**
     * 附近的商家
     *
     * @param lat      纬度
     * @param lng      经度
     * @param page     页码
     * @param limit    每页行数
     * @param open_mall 是否加载共享商城数据
     */
    public void getNearByShop(String lat, String lng, int page, int limit, int open_mall) {
        RequestConfig requestConfig = new RequestConfig(mContext);
        requestConfig.url = URLConstant.FEED_NEARBY_SHOP;
        requestConfig.params.put("uid", uid);
        requestConfig.params.put("sign", sign);
        requestConfig.params.put("lat", lat);
        requestConfig.params.put("lng", lng);
        requestConfig.params.put("page", page);
        requestConfig.params.put("limit", limit);
        // open_mall is an int flag, per the doc above, that controls whether shared-mall data is
        // loaded; it is passed through unchanged.
        requestConfig.params.put("open_mall", open_mall);
        request(requestConfig);
    }

    /**
     * 显示评论输入框
     *
     * @param mUpdateView   视图回调
     * @param commentConfig 评论配置
     */
    public void showEditTextBody(IUpdateView mUpdateView, CommentConfig commentConfig) {
        // No request is sent. The view is always told to become VISIBLE with the given config, and
        // a null mUpdateView throws NullPointerException here.
        mUpdateView.updateEditTextBodyVisible(View.VISIBLE, commentConfig);

    }
}
