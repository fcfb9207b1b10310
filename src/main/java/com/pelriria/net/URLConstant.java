/*
 * Builds the full request address for each server endpoint used by the app and keeps each one in a
 * public static String that other code reads directly. init(Context) first reads the is_release
 * boolean resource to choose between release and debug settings. That choice sets the base URL and
 * the SDK app id and account type in Constants.Show, and it sets the debug flag on DYWApplication.
 * In release it also registers DYWCrashHandler as the default handler for uncaught exceptions.
 * After that, init reads one shared suffix and builds every endpoint as base + that endpoint's
 * path resource + suffix, so init must run before any endpoint is read.
 */
package com.pelriria.net;

import android.content.Context;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.app.DYWCrashHandler;
import com.pelriria.utils.Constants;

/**
 * One static field per endpoint, plus URL and SUFFIX, which every endpoint is built from. No field
 * is final, so init can rebuild all of them at runtime, and any other class can also write to
 * them. The class has no instance fields and is used only through its static members. Before init
 * runs, a field holds its declared initial value: an empty string for those declared with one, and
 * null for those declared without an initializer.
 */
public class URLConstant {
    /**
     * The base address that every endpoint starts with. init sets it from url_release or
     * url_debugger. Each endpoint copies the value of URL at the moment it is concatenated,
     * because Java strings are immutable. Reassigning URL later does not change endpoints that are
     * already built, so the only way to move to a new base is to call init again.
     */
    public static String URL = "";//地址
    /**
     * Text appended after the path of every endpoint. It is read once from url_suffix, after the
     * release/debug branch, so both builds share the same value. Like URL, it is fixed into each
     * endpoint string when init runs, so it must be assigned before the first endpoint is built.
     */
    public static String SUFFIX = "";//后缀
    /*
     * 设置手机密码
     */
    public static String SETTING_MOBILE_PASSWORD = "";

    /*
     * 校验手机密码验证码
     */
    public static String MOBILE_PASSWORD_CODE_CHECK = "";

    /*
     * 获取手机密码验证码
     */
    public static String MOBILE_PASSWORD_CODE = "";

    /**
     * Starts as an empty string until init replaces it with URL + the url_xgCode resource +
     * SUFFIX, the same pattern every endpoint follows.
     */
    public static String XG_CODE = "";

    /*
     * 根据手机号生成验证码是否成功
     */
    public static String EGISTER_CODE = "";

    /*
     * 判断注册验证码是否正确
     */
    public static String REGISTER_CODE_CHECK = "";

    /*
     * 第三方账号注册
     */
    public static String OAUTH_REGISTER = "";

    /*
     * 第三方账号登录
     */
    public static String OAUTH_LOGIN = "";

    /*
     * 绑定手机
     */
    public static String BIND_MOBLIE = "";

    /*
     * 手机号和密码登录
     */
    public static String LOGIN = "";
    /*
     * 获取用户信息
     */
    public static String GET_USER_INFO;
    /*
     * 获取二维码
     */
    public static String GET_MY_CODE;
    /*
     * 个人中心列表
     */
    public static String GET_USER_CENTER_LIST;
    /*
     * 用户签到
     */
    public static String USER_SIGN;
    /*
     * 用户余额
     */
    public static String USER_BALANCE;
    /*
     * 用户抵用券
     */
    public static String GET_USER_VOUCHER;
    /*
     * 用户积分
     */
    public static String GET_USER_POINT;
    /*
     * 获取用户银行卡列表
     */
    public static String GET_USER_BANK_LIST;
    /*
     * 银行卡绑定
     */
    public static String BIND_BANK_CARD;
    /*
     * 银行卡解绑定
     */
    public static String UNBIND_BANK_CARD;
    /*
     * 用户提现
     */
    public static String REQUEST_WITHDRAW;
    /*
     * 通过余额充值
     */
    public static String RECHARGE_BY_BALANCE;
    /*
     * 提现历史list
     */
    public static String GET_WITHDRAW_HISTORY;
    /*
     * 可提现金额
     */
    public static String GET_MAX_WITHDRAW_MONEY;
    /*
     * 广告的二维码
     */
    public static String GET_POSTER_QRCODE;
    /*
     * 投票的二维码
     */
    public static String GET_VOTE_QRCODE;
    /*
     * 签到二维码
     */
    public static String GET_SIGN_QRCODE;
    /*
     * 获取商铺列表
     */
    public static String GET_SHOP_LIST;
    /*
     * 模糊查询商铺
     */
    public static String SEARCH_SHOP_BY_TITLE;
    /*
     * 投票支付
     */
    public static String PAY_VOTE;

    /*
     * 地址查询商铺
     */
    public static String SEARCH_SHOP_BY_ADDRESS;

    /*
     * 我的额度
     */
    public static String MY_QUOTA;

    /*
     * 背书支付
     */
    public static String ENDORSEMENT_PAY;
    /*
     * 背书我审核查询
     */
    public static String GET_CHECKED_PAY_REQUEST;
    /*
     * 背书我申请查询
     */
    public static String GET_PAY_REQUEST_LIST;
    /*
     * 背书申请拒绝
     */
    public static String REJECT_PAY_REQUEST;
    /*
     * 用户每一票的单价
     */
    public static String GET_SPOKES_UNIT_PRICE;
    /*
     * 获取投票的单票价格
     */
    public static String GET_VOTE_PRICE;
    /*
     * 获取投票排行榜
     */
    public static String GET_VOTE_RANK;
    /*
     * 获取我的投票信息
     */
    public static String GET_MY_VOTE_INFO;
    /*
     * 查询已经审核的代言人
     */
    public static String SEARCH_SPOKES_MAN;
    /*
     * 获取返现列表
     */
    public static String GET_CASH_BACK_LIST;
    /*
     * 获取我的返现信息
     */
    public static String GET_MY_CASH_BANK_INFO;
    /*
     * 模糊查询返现用户
     */
    public static String SEARCH_CASH_BANK_USER;
    /*
     * 获取代言人信息
     */
    public static String GET_SPOKES_MAN_USER_INFO;
    /*
     * 给代言人投票
     */
    public static String FIEE_VOTE;

    /*
     * 获取用户抽奖次数
     */
    public static String GET_USER_ERNIE_NUM;

    /*
     * 用户进行抽奖
     */
    public static String USER_ERNIE_DRAW;

    /*
     * 通过用户id获取距离下个位置的最少票数api
     */
    public static String GET_MY_POSITION;

    /*
     * 从广告列表页面进入代言人购买页面api
     */
    public static String GET_NEW_SPOKES_MANINFO;

    /*
     * 获取当前二维码
     */
    public static String GET_MY_QRCODE;

    /*
     * 获取用户目前抽奖次数
     */
    public static String GET_USER_DRAW_NUM;
    /*
     * 获取返现历史和余额
     */
    public static String GET_CASHBACK_OVERVIEW;

    /**
     * 获取首页信息
     */
    public static String GET_HOME_PAGE;
    /**
     * 获取分类列表
     */
    public static String GET_CATEGORY_LIST;
    /**
     * 获取志愿者信息api
     */
    public static String GET_NEW_JOININFO;
    /**
     * 通过用户审核 获取某用户身份信息 信息 获取志愿者详细信息api
     */
    public static String GET_CONFIG_IDENTUTY;
    /**
     * 志愿者是否中奖
     */
    public static String GET_PRIZE;
    /**
     * 志愿者退出申请
     */
    public static String GET_QUITAPPLY;
    /**
     * 我的活动信息
     */
    public static String GET_OVERVIEWINFO;

    /**
     * 审核详情信息
     */
    public static String GET_CHARITY_INFO;
    /**
     * 获取我的支持者
     */
    public static String GET_OVERVIEWSUPPORTER;
    /**
     * 获取我的记录信息
     */
    public static String GET_OVERVIEWVOTE_RECORD;
    /**
     * 免费投票api
     */
    public static String VOTE_FREE;
    /**
     * 付费投票api
     */
    public static String VOTE_PAY;
    /**
     * 公益剂投票api
     */
    public static String VOTE_CHARITABLE;
    /**
     * 幸运剂投票api
     */
    public static String VOTE_LOTTERY;
    /**
     * 获取用户的支持途径
     */
    public static String CHARITABLE_VOTE;
    /*
     * 申请入组api
     */
    public static String JOIN_APPLY;
    /*
     * 申请入组付款api
     */
    public static String APPLY_PAY;
    /*
     * 申请入组发起付款api
     */
    public static String MONEY_PAY;
    /*
     * 申请入组进入申请页api
     */
    public static String SHOW_APPLY;
    /*
     * 获取活动详情api
     */
    public static String MANAGE_LIST;
    /*
     * 获取我的证言（审核通过）
     */
    public static String GET_PARTAKE;
    /*
     * 获取我的申请api
     */
    public static String MINE_APPLY;
    /*
     * 获取我的历史api
     */
    public static String MINE_HISTORY;
    /*
     * 获取返回活动参与人列表
     */
    public static String PEOPLE_LIST;
    /*
     * 完成活动签到api
     */
    public static String SIGN_TIME;
    /*
     * 取消参与活动api
     */
    public static String CANCEL_PART;
    /*
     * 参与活动api
     */
    public static String TAKE_PART;
    /*
     * 获取申请列表api
     */
    public static String APPLY_LIST;
    /*
     * 审核api
     */
    public static String VERIFY_APPLY;
    /*
     * 判断是否显示审核api
     */
    public static String IS_VERIFY;
    /*
     * 获取悬浮按钮上的用户昵称和总调戏人数api
     */
    public static String AD_COUNT;
    /*
     * 根据社区类型,社区id,城市id查询对应Banner列表
     */
    public static String GET_SHOW_BANNER;

    /*
     * 根据社区类型,社区id,城市id查询对应公益项目
     */
    public static String GET_CHARITY_SHOW;

    /*
     * 根据社区类型,社区id,城市id查询对应非公益项目
     */
    public static String GET_NON_CHARITY_SHOW;

    /*
     * 根据城市id,类型id 获取公益活动列表
     */
    public static String GET_SHOWLIST;

    /*
     * 获取排序后的推荐公益活动列表
     */
    public static String GET_SHOWRECOMMEND;

    /*
     * 获取点赞前3排行榜
     */
    public static String GET_SHOWHOT;

    /*
     * 获取推荐的公益活动列表
     */
    public static String GET_RECOMMEND_CHARITY;

    /*
     * 公益活动此刻正在报名中 此刻正在支持
     */
    public static String GET_CHARITY_LIST;

    /*
     * 公益活动全部历史
     */
    public static String GET_SHOWHISTORY;
    /*
     * 调戏活动此刻正在报名中 此刻正在支持
     */
    public static String GET_NON_CHARITY_LIST;
    /*
     * 获取举办调戏活动次数
     */
    public static String GET_LOVE_COUNT;
    /*
     * 获取排序后的推荐调戏活动列表
     */
    public static String GET_RECOMMEND_NON_CHARITY;
    /*
     * 获取公益活动详情
     */
    public static String GET_SHOWDETAILCHARITY;
    /*
     * 获取调戏活动详情
     */
    public static String GET_SHOWDETAILNONCHARITY;
    /*
     * 获取展示的调戏活动列表 管理员进来 根据社区类型,社区id,城市id查询对应调戏列表
     */
    public static String GET_SHOWNONCHARITYLIST;
    /*
     * 获取展示的公益活动列表 管理员进来 根据社区类型,社区id,城市id查询对应公益列表
     */
    public static String GET_SHOWCHARITYLIST;
    /*
     * 管理员进入社区活动展示管理后获取准备启动的活动
     */
    public static String GET_SHOWMANAGEMENTJOIN;
    /*
     * 根据社区类型,社区id,城市id,管理员id获取已启动的活动
     */
    public static String GET_SHOWMYSHOW;
    /*
     * 根据类型判断获取审核中的活动信息pendingId更多还是成员
     */
    public static String GET_REQUEST_LIST;
    /*
     * 获取修改对应角色API
     */
    public static String GET_EDIT_ROLES;
    /*
     * 展示管理审核
     */
    public static String GET_SHOWMANAGE_REVIEW;
    /*
     * 获取进入展示管理界面
     */
    public static String GET_SHOWMANAGE_HOME;
    /*
     * 设置为活动管理员 设置志愿者
     */
    public static String GET_SETADMIN;
    /*
     * 撤销活动管理员 取消志愿者
     */
    public static String GET_CANCELADMIN;
    /*
     * 获取当前用户对应活动的角色,举办
     */
    public static String GET_ROLE;
    /*
     * 获取额度
     */
    public static String GET_QUOTA;
    /*
     * 获取充值信息
     */
    public static String GET_PAYRECHARGE;
    /*
     * 代言人充值
     */
    public static String GET_PAYSPOKESQUOTA;
    /*
     * 好友列表
     */
    public static String GET_FRIEND_DATA_SET = "";
    /*
     * 关注列表
     */
    public static String ATTENTION_LIST = "";
    /*
     * 粉丝列表
     */
    public static String FANS_LIST = "";
    /*
     * 朋友列表
     */
    public static String FRIEND_LIST = "";
    /*
     * 根據昵稱尋人api
     */
    public static String FIND_PEOPLE = "";
    /*
     * 設置备注信息
     */
    public static String SET_REMARKS_INFO = "";
    /*
     * 刪除朋友api
     */
    public static String DELETE_FRIEND = "";
    /*
     * 取消拉黑api
     */
    public static String CANCEL_SET_BLACK_LIST = "";
    /*
     * 設置拉黑api
     */
    public static String SET_BLACK_LIST = "";
    /*
     * 取消關注api
     */
    public static String CANCEL_ATTENTION = "";
    /*
     * 關注api
     */
    public static String ATTENTION_FRIEND = "";
    /*
     * 用户信息api
     */
    public static String FRIEND_USER_INFO = "";
    /**
     * 发送私信选项API
     */
    public static String PERMISSON_SET = "";
    /**
     * 是否可以发送私信api
     */
    public static String PRIVATE_CHAT = "";
    /**
     * 是否可以发送群消息api
     */
    public static String PRIVATE_GROUP = "";
    /*
     * 校验安全密码
     */
    public static String CHECK_SAFE_CODE;
    /*
     * 申请成为活动代言人
     */
    public static String USER_APPLY_SPOKES_CODE;
    /*
     * 获取新的版本信息
     */
    public static String GET_NEW_VERSION_INFO;
    /*
     * 获取商城架构
     */
    public static String GET_MARKET_STRUCTURE;
    /*
     * 获取赠送优惠卷架构
     */
    public static String GET_SHARE_MAN_STRUCTURE;

    /**
     * The four SEARCH_ALL_SHOW_* fields take their paths from keys that begin with search_show_
     * instead of url_. Like the other fields here, they have no initializer, so they stay null
     * until init runs. If such a field were concatenated into a request before init, the literal
     * text null would appear in the address and no exception would be thrown.
     */
    public static String SEARCH_ALL_SHOW_ACTIVITY_USER;
    public static String SEARCH_ALL_SHOW_CHARITY_ACTIVITY;
    public static String SEARCH_ALL_SHOW_NON_CHARITY_ACTIVITY;
    public static String SEARCH_ALL_SHOW_ORDINARY_ACTIVITY;
    /**
     * This field and the fifteen after it up to APPLY_CANCEL have no initializer either. init
     * assigns them together in one block after the search endpoints, all with the same URL + key +
     * SUFFIX pattern.
     */
    public static String GET_USER_ENTRY_STATUS;
    /**
     * Its path comes from the url_submitSpokesManApplicion key. Keep that spelling exactly,
     * because resource lookup matches names character by character.
     */
    public static String SUBMIT_SPOKESMAN_APPLY;
    public static String GET_USER_SHARE_AND_DEALER_INFO;
    public static String GET_SPOKES_MAN_PACKAGE_INFO;
    public static String SUBMIT_SAVE_SHIPPING_ADDRESS;
    /**
     * Set in init from url_getOrderPostage. Like every endpoint, its value is fixed when init
     * runs, so a changed base URL takes effect here only after init is called again.
     */
    public static String GET_ORDER_POSTAGE;
    public static String GET_SELF_PAY_INFO;
    public static String GET_SPOKESMAN_DEALER_PAY_INFO;
    public static String GET_USER_DELIVERY_INFO;
    public static String USER_CONFIRM_DELIVERY;
    /**
     * Its path comes from the url_getshareReceived key. Field and key are spelled differently, so
     * to trace where the field is set, search init for the field name.
     */
    public static String GET_SHARE_ERECEIVED;
    public static String PAY_SPOKES_MYSELF;
    public static String PAY_SHIPPING;
    /**
     * Its path comes from the url_save_shop_info key, not from a key named after the field. To
     * change the request address, edit that resource.
     */
    public static String GET_CENTER_SHOP_RECEIVED;
    public static String GET_SELF_RECEIVED;
    /**
     * The last field of this group. init assigns it from url_applyCancel, right before the
     * identity and bank-card endpoints that are declared next.
     */
    public static String APPLY_CANCEL;

    /**
     * 是否实名化认证
     */
    public static String GET_IDENTITY;
    /**
     * 认证银行卡信息
     */
    public static String GET_BANKCARD;
    /**
     * 获取H5页
     */
    public static String GET_H5PAGE;
    /**
     * 获取文字信息
     */
    public static String GET_TEXT;


    /*
     * 图片上传
     */
    public static String FEED_IMAGE_UPLOAD = "";

    /*
     * 上傳經緯度
     */
    public static String MY_LOCATION_UPLOAD = "";

    /*
     * 消息总条数
     */
    public static String FEED_MESSAGE_COUNT = "";

    /*
     * 清空消息
     */
    public static String FEED_MESSAGE_CLEAR = "";
    /*
    * 消息列表
    */
    public static String FEED_MESSAGE_LIST = "";
    /*
     * 取消赞
     */
    public static String FEED_LIKE_CANCEL = "";

    /*
     * 添加赞
     */
    public static String FEED_LIKE_ADD = "";

    /*
     * 设置公告
     */
    public static String FEED_POSTER_SET = "";

    /*
     * 这条信息
     */
    public static String FEED_INFO = "";
    /*
     * 添加评论
     */
    public static String FEED_COMMENT_ADD = "";
    /*
     * 删除评论
     */
    public static String FEED_COMMENT_DELETE = "";

    /*
     * 朋友圈列表 (别人)
     */
    public static String FEED_DYNAMIC_OTHER = "";
    /*
   * 朋友圈列表 (自己)
   */
    public static String FEED_DYNAMIC_MINE = "";

    /*
     * 指定用户朋友圈列表 (自己)
     */
    public static String FEED_DYNAMIC_INFO = "";

    /*
     * 朋友圈动态数量
     */
    public static String FEED_DYNAMIC_COUNT = "";
    /*
     * 发送朋友圈
     */
    public static String FEED_DYNAMIC_SEND = "";


    /*
    * 举办发送朋友圈
    */
    public static String FEED_SHOW_INFO_DYNAMIC_SEND = "";

    /*
   * 揭票发送朋友圈
   */
    public static String FEED_MEMBER_INFO_DYNAMIC_SEND = "";

    /*
   * 赠送发送朋友圈
   */
    public static String FEED_SPOKE_INFO_DYNAMIC_SEND = "";

    /*
     * 删除朋友圈
     */
    public static String FEED_DYNAMIC_DELETE = "";

    /*
     * 朋友圈列表
     */
    public static String FEED_TIMELINE = "";

    /*
     * 獲取二維碼信息api
     */
    public static String FEED_SCAN_QR_CODE = "";


    /*
     * 获取附近的人
     */
    public static String FEED_NEARBY_PEOPLE = "";

    /*
     * 获取附近的商铺
     */
    public static String FEED_NEARBY_SHOP = "";
    /*
     * 获取指定用户信息
     */
    public static String SHOW_USER_INFO = "";
    /*
  * 获取活动列表
  */
    public static String MY_PART_ACTIVITIES = "";

    /* 系统   群  消息管理 */
    /**
     * 获取系统设置信息
     */
    public static String GET_SYSTEM_CONFIG = "";

    /**
     * 群被删除消息
     */
    public static String DELETE_SYSTEM_MESSAGE = "";

    /**
     * 处理审核中的消息
     */
    public static String PENDING_SYS_MESSAGE = "";
    /**
     * 用户退群
     */
    public static String QUIT_GROUP = "";
    /**
     * 群所有权转让
     */
    public static String TRANSFER_GROUP = "";
    /**
     * 群成员信息的编辑
     */
    public static String GROUP_MEMBER_EDIT = "";
    /**
     * 获取群信息
     */
    public static String GET_GROUP_INFO = "";
    /**
     * 获取用户的群列表
     */
    public static String GET_USER_GROUPS = "";
    /**
     * 管理员处理加群消息
     */
    public static String GET_JOIN_GROUP_MESSAGE = "";

    /**
     * 用户处理加群消息
     */
    public static String HANDLE_JOIN_GROUP_MESSAGE = "";
    /**
     * 分享的好友建群
     */
    public static String CREATE_GROUP = "";

    /**
     * 取我关注好友中关注我的接口
     */
    public static String SHOW_FRIEND_SETTING = "";
    /**
     * 修改关系备注
     */
    public static String MODIFIED_RELATION_SHIP = "";

    /**
     * 根据type,通过用户id获取单一用户信息
     */
    public static String GET_TM_USER_INFO = "";

    /**
     * 根据用户id获取选择关注人列表信息
     */
    public static String GET_ATTENTIONS_AND_FANS = "";

    /**
     * 修改描述
     */
    public static String MODIFIED_DES = "";

    /**
     * 根据联系人姓名及电话号码获取联系人列表
     */
    public static String CONTACTS_FRIENDS = "";

    /**
     * 根据昵称搜索好友
     */
    public static String SEARCH_SHOW_FRIENDS = "";

    /**
     * 根据userid获取用户好友列表
     */
    public static String MY_FRIENDS_LIST = "";

    /**
     * 删除待处理信息
     */
    public static String DELETE_UNTREATED_MESSAGE = "";
    /**
     * 获取待处理信息列表
     */
    public static String GET_PENDING_MESSAGE_LIST = "";

    /**
     * 根据userid获取用户群列表
     */
    public static String GET_GROUP_MY_LIST = "";
    /**
     * 踢出群
     */
    public static String ADMIN_KICK_OUT_GROUP = "";
    /**
     * 主动退群
     */
    public static String INITIATIVE_QUIT_GROUP = "";
    /**
     * 个人邀请加入群发送信息
     */
    public static String ADMIN_INVITE_TO_JOIN_GROUP = "";

    /**
     * 群管理员拒绝加入群
     */
    public static String REFUSE_JOIN_GROUP = "";
    /**
     * 群管理员通过加入群
     */
    public static String AGREE_JOIN_GROUP = "";
    /**
     * 获取指定群成员列表
     */
    public static String GET_APPOINTED_GROUP_MEMBER_LIST = "";

    /**
     * 群管理员修改群Name
     */
    public static String REVISE_GROUP_NAME = "";
    /**
     * 修改我的群昵称
     */
    public static String REVISE_MY_GROUP_NICK_NAME = "";
    /**
     * 群主解散群
     */
    public static String DISBAND_GROUP = "";

    /**
     * 群成员邀请加入朋友发送信息
     */
    public static String GROUP_MEMBER_INVITE_TO_JOIN_GROUP = "";

    /**
     * 邀请关注我
     */
    public static String INVITE_ATTENTION_ME = "";

    /**
     * 根据联系上电话列表判断是否注册
     */
    public static String QUERY_USER_REGISTER_STATE_FROM_CONTACTS_NUMBER = "";

    /**
     * 未关注模糊匹配查询关注好友
     */
    public static String SEARCH_ATTENTION = "";


    /**
     * 未关注模糊匹配查询关注粉丝
     */
    public static String SEARCH_FANS = "";

    /**
     * Reads the settings chosen by the is_release resource, then fills in every endpoint field, so
     * it must run before any field is read. Each resource lookup goes through
     * context.getResources(). If a key is missing, Resources throws Resources.NotFoundException
     * partway through; fields assigned before that point hold new values and the rest keep their
     * old ones. Calling init again rebuilds every field from the current resources, and in release
     * it also repeats the crash-handler setup.
     */
    public static void init(Context context) {
        // The whole build choice comes from this one boolean resource. True takes the release
        // branch and false takes the debug branch. Both branches set the same base URL, SDK id,
        // account type and debug flag, just from different resource keys.
        boolean IsRelease = context.getResources().getBoolean(R.bool.is_release);
        if (IsRelease) {
            // The release base address. Every endpoint assigned later in this call starts with it.
            URL = context.getResources().getString(R.string.url_release);
            // The SDK app id and the account type are integer resources copied into static fields
            // of Constants.Show. Code that reads those fields after init sees the release values.
            Constants.Show.SDK_APPID = context.getResources().getInteger(R.integer.release_sdk_appid);
            Constants.Show.ACCOUNT_TYPE = context.getResources().getInteger(R.integer.release_sdk_type);
            // IsRelease is true in this branch, so this passes false. The debug branch passes
            // true. The flag is set through DYWApplication.getInstance(), not through the context
            // argument.
            DYWApplication.getInstance().setIsDebuger(!IsRelease);
            // The handler is initialized with the application before it is registered as the
            // default, so it is already set up when it first receives an exception.
            DYWCrashHandler caughtHandler = DYWCrashHandler.getInstance();
            caughtHandler.init(DYWApplication.getInstance());
            // The default applies only to threads that have no uncaught-exception handler of their
            // own. This happens only in the release branch, so in debug builds the default handler
            // is left unchanged.
            Thread.setDefaultUncaughtExceptionHandler(caughtHandler);   //设置该CrashHandler为程序的默认处理器
        } else {
            // The debug base address. It pairs with the debug SDK id and account type read next,
            // so all three always come from the same build choice.
            URL = context.getResources().getString(R.string.url_debugger);
            Constants.Show.SDK_APPID = context.getResources().getInteger(R.integer.debug_sdk_appid);
            Constants.Show.ACCOUNT_TYPE = context.getResources().getInteger(R.integer.debug_sdk_type);
            // IsRelease is false here, so this passes true and debug mode is turned on. No crash
            // handler is registered in this branch.
            DYWApplication.getInstance().setIsDebuger(!IsRelease);
        }
        // Read after the branch because both builds use one shared suffix. Every endpoint below is
        // URL + path + SUFFIX joined with no separator, so any slash or dot must already be inside
        // the resources. For example, URL "A/", path "b" and SUFFIX ".c" give "A/b.c", but URL "A"
        // with the same path and suffix gives "Ab.c".
        SUFFIX = context.getResources().getString(R.string.url_suffix);
        // The password and verification-code endpoints start here. The endpoint assignments do not
        // depend on each other, so their order among themselves does not matter. They must all
        // stay after the URL and SUFFIX assignments: an endpoint moved above them would pick up
        // the values from the previous call, or the declared initial values on the first call.
        SETTING_MOBILE_PASSWORD = URL
                + context.getResources().getString(R.string.url_settingmobilepassword)
                + SUFFIX;
        MOBILE_PASSWORD_CODE_CHECK = URL
                + context.getResources()
                .getString(R.string.url_mobilePasswordCodeCheck) + SUFFIX;
        MOBILE_PASSWORD_CODE = URL
                + context.getResources().getString(R.string.url_mobilePasswordCode)
                + SUFFIX;
        XG_CODE = URL + context.getResources().getString(R.string.url_xgCode)
                + SUFFIX;
        EGISTER_CODE = URL
                + context.getResources().getString(R.string.url_egisterCode)
                + SUFFIX;
        REGISTER_CODE_CHECK = URL
                + context.getResources().getString(R.string.url_registerCodeCheck)
                + SUFFIX;
        // The two third-party account endpoints read separate keys. The login key uses an
        // underscore (url_oauth_login) while most of its neighbours use camel case, so copy key
        // names exactly when adding new ones.
        OAUTH_REGISTER = URL
                + context.getResources().getString(R.string.url_oauthRegister)
                + SUFFIX;
        OAUTH_LOGIN = URL
                + context.getResources().getString(R.string.url_oauth_login)
                + SUFFIX;
        BIND_MOBLIE = URL
                + context.getResources().getString(R.string.url_bindMoblie)
                + SUFFIX;
        LOGIN = URL + context.getResources().getString(R.string.url_login)
                + SUFFIX;
        // GET_USER_INFO and the fields after it were declared without an initializer, so they are
        // null before init. After this call each one is non-null, because getString either returns
        // a string or throws; it never returns null.
        GET_USER_INFO = URL + context.getResources().getString(R.string.url_getUserInfo)
                + SUFFIX;
        GET_MY_CODE = URL + context.getResources().getString(R.string.url_getMyCode)
                + SUFFIX;
        GET_USER_CENTER_LIST = URL + context.getResources().getString(R.string
                .url_getUserCenterList)
                + SUFFIX;
        USER_SIGN = URL + context.getResources().getString(R.string.url_userSign)
                + SUFFIX;
        USER_BALANCE = URL + context.getResources().getString(R.string.url_userBalance)
                + SUFFIX;
        GET_USER_VOUCHER = URL + context.getResources().getString(R.string.url_getUserVoucher)
                + SUFFIX;
        GET_USER_POINT = URL + context.getResources().getString(R.string.url_getUserPoint)
                + SUFFIX;
        // The bank card and withdrawal endpoints. They are assigned in the same order as they are
        // declared, so this block lines up one to one with the declarations.
        GET_USER_BANK_LIST = URL + context.getResources().getString(R.string.url_getUserBankList)
                + SUFFIX;
        BIND_BANK_CARD = URL + context.getResources().getString(R.string.url_bindBankCard)
                + SUFFIX;
        UNBIND_BANK_CARD = URL + context.getResources().getString(R.string.url_unbindBankCard)
                + SUFFIX;
        REQUEST_WITHDRAW = URL + context.getResources().getString(R.string.url_requestWithdraw)
                + SUFFIX;
        // The path comes from the url_getRequestHistory key, whose name differs from the field
        // name. To trace this request, search for the field, not for a key named after it.
        GET_WITHDRAW_HISTORY = URL + context.getResources().getString(R.string.url_getRequestHistory)
                + SUFFIX;
        GET_MAX_WITHDRAW_MONEY = URL + context.getResources().getString(R.string.url_getMaxWithdrawMoney)
                + SUFFIX;
        GET_POSTER_QRCODE = URL + context.getResources().getString(R.string.url_getPosterQrcode)
                + SUFFIX;
        GET_VOTE_QRCODE = URL + context.getResources().getString(R.string.url_getVoteQrcode)
                + SUFFIX;
        GET_SIGN_QRCODE = URL + context.getResources().getString(R.string.url_getSignQrcode)
                + SUFFIX;
        GET_SHOP_LIST = URL + context.getResources().getString(R.string.url_getShopList)
                + SUFFIX;
        SEARCH_SHOP_BY_TITLE = URL + context.getResources().getString(R.string.url_searchShopByTitle)
                + SUFFIX;
        PAY_VOTE = URL + context.getResources().getString(R.string.url_pay_vote)
                + SUFFIX;
        SEARCH_SHOP_BY_ADDRESS = URL + context.getResources().getString(R.string.url_searchShopByAddress)
                + SUFFIX;
        MY_QUOTA = URL + context.getResources().getString(R.string.url_myQuota)
                + SUFFIX;
        // The endorsement payment endpoints: paying, the requests checked by the user, the user's
        // own requests, and rejecting a request. Each reads its own url_ key.
        ENDORSEMENT_PAY = URL + context.getResources().getString(R.string.url_endorsementPay)
                + SUFFIX;
        GET_CHECKED_PAY_REQUEST = URL + context.getResources().getString(R.string.url_getCheckedPayRequest)
                + SUFFIX;
        GET_PAY_REQUEST_LIST = URL + context.getResources().getString(R.string.url_getPayRequestList)
                + SUFFIX;
        REJECT_PAY_REQUEST = URL + context.getResources().getString(R.string.url_rejectPayRequest)
                + SUFFIX;
        // Declared earlier, between the withdrawal fields, but assigned here after the endorsement
        // group. Declaration order and assignment order are unrelated, so a field's assignment has
        // to be found by searching init.
        RECHARGE_BY_BALANCE = URL + context.getResources().getString(R.string.url_rechargeByBalance)
                + SUFFIX;
        GET_SPOKES_UNIT_PRICE = URL + context.getResources().getString(R.string.url_getSpokesUnitPrice)
                + SUFFIX;
        GET_VOTE_RANK = URL + context.getResources().getString(R.string.url_getVoteRank)
                + SUFFIX;
        GET_MY_VOTE_INFO = URL + context.getResources().getString(R.string.url_getMyVoteInfo)
                + SUFFIX;
        SEARCH_SPOKES_MAN = URL + context.getResources().getString(R.string.url_searchSpokesMan)
                + SUFFIX;
        // The path comes from the url_getCashBankList key. Both the field names and the key names
        // in this cash-back group mix "CASH_BACK" and "CashBank", so keep each spelling exactly as
        // it is.
        GET_CASH_BACK_LIST = URL + context.getResources().getString(R.string.url_getCashBankList)
                + SUFFIX;
        GET_MY_CASH_BANK_INFO = URL + context.getResources().getString(R.string.url_getMyCashBankInfo)
                + SUFFIX;
        SEARCH_CASH_BANK_USER = URL + context.getResources().getString(R.string.url_searchCashBankUser)
                + SUFFIX;
        GET_SPOKES_MAN_USER_INFO = URL + context.getResources().getString(R.string.url_getSpokesManUserInfo)
                + SUFFIX;
        FIEE_VOTE = URL + context.getResources().getString(R.string.url_fieeVote)
                + SUFFIX;
        GET_USER_ERNIE_NUM = URL + context.getResources().getString(R.string.url_getUserErnieNum)
                + SUFFIX;
        USER_ERNIE_DRAW = URL + context.getResources().getString(R.string.url_userErnieDraw)
                + SUFFIX;
        GET_MY_POSITION = URL + context.getResources().getString(R.string.url_getMyPosition)
                + SUFFIX;
        GET_NEW_SPOKES_MANINFO = URL + context.getResources().getString(R.string.url_getNewSpokesManInfo)
                + SUFFIX;
        // GET_VOTE_PRICE is declared next to GET_SPOKES_UNIT_PRICE but assigned here, after the
        // lottery and ranking-position fields. Where it is assigned makes no difference to its
        // value.
        GET_VOTE_PRICE = URL + context.getResources().getString(R.string.url_getVotePrice)
                + SUFFIX;
        GET_MY_QRCODE = URL + context.getResources().getString(R.string.url_getMyQrcode)
                + SUFFIX;
        GET_USER_DRAW_NUM = URL + context.getResources().getString(R.string.url_getUserDrawNum)
                + SUFFIX;
        GET_CASHBACK_OVERVIEW = URL + context.getResources().getString(R.string.url_getCashbackOverview)
                + SUFFIX;
        // The home page and category list endpoints. From here on the keys use mixed styles, some
        // all lowercase (url_gethomepage) and some with underscores (url_category_list).
        GET_HOME_PAGE = URL + context.getResources().getString(R.string.url_gethomepage)
                + SUFFIX;
        GET_CATEGORY_LIST = URL + context.getResources().getString(R.string.url_category_list)
                + SUFFIX;
        GET_NEW_JOININFO = URL + context.getResources().getString(R.string.url_getNewJoinInfo)
                + SUFFIX;
        // The path comes from the url_getConfigdentity key; the field name and the key name are
        // spelled differently.
        GET_CONFIG_IDENTUTY = URL + context.getResources().getString(R.string.url_getConfigdentity)
                + SUFFIX;
        GET_PRIZE = URL + context.getResources().getString(R.string.url_getPrize)
                + SUFFIX;
        GET_QUITAPPLY = URL + context.getResources().getString(R.string.url_quitApply)
                + SUFFIX;
        GET_OVERVIEWINFO = URL + context.getResources().getString(R.string.url_overviewInfo)
                + SUFFIX;
        GET_CHARITY_INFO = URL + context.getResources().getString(R.string.url_charity_info)
                + SUFFIX;
        GET_OVERVIEWSUPPORTER = URL + context.getResources().getString(R.string.url_overviewSupporter)
                + SUFFIX;
        GET_OVERVIEWVOTE_RECORD = URL + context.getResources().getString(R.string.url_overviewVote_record)
                + SUFFIX;
        // Each of the four vote endpoints (free, paid, charitable, lottery) reads its own key, so
        // each kind of vote can point at a different server path.
        VOTE_FREE = URL + context.getResources().getString(R.string.url_voteFree)
                + SUFFIX;
        VOTE_PAY = URL + context.getResources().getString(R.string.url_votePay)
                + SUFFIX;
        VOTE_CHARITABLE = URL + context.getResources().getString(R.string.url_voteCharitable)
                + SUFFIX;
        VOTE_LOTTERY = URL + context.getResources().getString(R.string.url_votelottery)
                + SUFFIX;
        CHARITABLE_VOTE = URL + context.getResources().getString(R.string.url_charitableVote)
                + SUFFIX;
        // The group-application flow: apply, pay for the application, start the payment, and open
        // the application page. Each is a separate endpoint read from its own key.
        JOIN_APPLY = URL + context.getResources().getString(R.string.url_join_apply)
                + SUFFIX;
        APPLY_PAY = URL + context.getResources().getString(R.string.url_apply_pay)
                + SUFFIX;
        MONEY_PAY = URL + context.getResources().getString(R.string.url_money_pay)
                + SUFFIX;
        SHOW_APPLY = URL + context.getResources().getString(R.string.url_showApply)
                + SUFFIX;
        MANAGE_LIST = URL + context.getResources().getString(R.string.url_manage_list)
                + SUFFIX;
        // GET_PARTAKE reads url_partake. The "my application" and "my history" endpoints that
        // follow read url_mineApply and url_mineHistory.
        GET_PARTAKE = URL + context.getResources().getString(R.string.url_partake)
                + SUFFIX;
        MINE_APPLY = URL + context.getResources().getString(R.string.url_mineApply)
                + SUFFIX;
        MINE_HISTORY = URL + context.getResources().getString(R.string.url_mineHistory)
                + SUFFIX;
        PEOPLE_LIST = URL + context.getResources().getString(R.string.url_people_list)
                + SUFFIX;
        SIGN_TIME = URL + context.getResources().getString(R.string.url_sign_time)
                + SUFFIX;
        CANCEL_PART = URL + context.getResources().getString(R.string.url_cancel_part)
                + SUFFIX;
        TAKE_PART = URL + context.getResources().getString(R.string.url_take_part)
                + SUFFIX;
        // The application list and the review endpoints. IS_VERIFY reads a separate key from
        // VERIFY_APPLY, so the check for whether to show the review screen and the review itself
        // can target different paths.
        APPLY_LIST = URL + context.getResources().getString(R.string.url_apply_list)
                + SUFFIX;
        VERIFY_APPLY = URL + context.getResources().getString(R.string.url_verify_apply)
                + SUFFIX;
        IS_VERIFY = URL + context.getResources().getString(R.string.url_is_verify)
                + SUFFIX;
        AD_COUNT = URL + context.getResources().getString(R.string.url_ad_count)
                + SUFFIX;
        // The banner and show-listing endpoints. Their keys mix lowercase and camel case without a
        // fixed rule, for example url_getshowBanner next to url_showRecommend, and resource names
        // are case-sensitive.
        GET_SHOW_BANNER = URL + context.getResources().getString(R.string.url_getshowBanner)
                + SUFFIX;
        GET_CHARITY_SHOW = URL + context.getResources().getString(R.string.url_getcharity_show)
                + SUFFIX;
        GET_NON_CHARITY_SHOW = URL + context.getResources().getString(R.string.url_getnon_charity_show)
                + SUFFIX;
        GET_SHOWLIST = URL + context.getResources().getString(R.string.url_showlist)
                + SUFFIX;
        GET_SHOWRECOMMEND = URL + context.getResources().getString(R.string.url_showRecommend)
                + SUFFIX;
        GET_SHOWHOT = URL + context.getResources().getString(R.string.url_showhot)
                + SUFFIX;
        GET_RECOMMEND_CHARITY = URL + context.getResources().getString(R.string.url_recommend_charity)
                + SUFFIX;
        GET_CHARITY_LIST = URL + context.getResources().getString(R.string.url_charity_list)
                + SUFFIX;
        GET_SHOWHISTORY = URL + context.getResources().getString(R.string.url_showhistory)
                + SUFFIX;
        GET_NON_CHARITY_LIST = URL + context.getResources().getString(R.string.url_non_charity_list)
                + SUFFIX;
        // GET_LOVE_COUNT is declared and assigned among the non-charity listing fields. It reads
        // url_getLoveCount.
        GET_LOVE_COUNT = URL + context.getResources().getString(R.string.url_getLoveCount)
                + SUFFIX;
        GET_RECOMMEND_NON_CHARITY = URL + context.getResources().getString(R.string.url_recommend_non_charity)
                + SUFFIX;
        GET_SHOWDETAILCHARITY = URL + context.getResources().getString(R.string.url_showdetailcharity)
                + SUFFIX;
        GET_SHOWDETAILNONCHARITY = URL + context.getResources().getString(R.string.url_showdetailnoncharity)
                + SUFFIX;
        GET_SHOWNONCHARITYLIST = URL + context.getResources().getString(R.string.url_shownoncharitylist)
                + SUFFIX;
        GET_SHOWCHARITYLIST = URL + context.getResources().getString(R.string.url_showcharitylist)
                + SUFFIX;
        GET_SHOWMANAGEMENTJOIN = URL + context.getResources().getString(R.string.url_showmanagementjoin)
                + SUFFIX;
        GET_SHOWMYSHOW = URL + context.getResources().getString(R.string.url_showMyShow)
                + SUFFIX;
        GET_REQUEST_LIST = URL + context.getResources().getString(R.string.url_request_list)
                + SUFFIX;
        GET_EDIT_ROLES = URL + context.getResources().getString(R.string.url_edit_roles)
                + SUFFIX;
        GET_SHOWMANAGE_REVIEW = URL + context.getResources().getString(R.string.url_showmanage_review)
                + SUFFIX;
        GET_SHOWMANAGE_HOME = URL + context.getResources().getString(R.string.url_showmanage_home)
                + SUFFIX;
        // Set-admin and cancel-admin each read their own key, url_setAdmin and url_cancelAdmin.
        GET_SETADMIN = URL + context.getResources().getString(R.string.url_setAdmin)
                + SUFFIX;
        GET_CANCELADMIN = URL + context.getResources().getString(R.string.url_cancelAdmin)
                + SUFFIX;
        GET_SHOW_BANNER = URL + context.getResources().getString(R.string.url_getshowBanner)
                + SUFFIX;
        GET_CHARITY_SHOW = URL + context.getResources().getString(R.string.url_getcharity_show)
                + SUFFIX;
        GET_NON_CHARITY_SHOW = URL + context.getResources().getString(R.string.url_getnon_charity_show)
                + SUFFIX;
        GET_SHOWLIST = URL + context.getResources().getString(R.string.url_showlist)
                + SUFFIX;
        GET_SHOWRECOMMEND = URL + context.getResources().getString(R.string.url_showRecommend)
                + SUFFIX;
        GET_SHOWHOT = URL + context.getResources().getString(R.string.url_showhot)
                + SUFFIX;
        GET_RECOMMEND_CHARITY = URL + context.getResources().getString(R.string.url_recommend_charity)
                + SUFFIX;
        GET_CHARITY_LIST = URL + context.getResources().getString(R.string.url_charity_list)
                + SUFFIX;
        GET_SHOWHISTORY = URL + context.getResources().getString(R.string.url_showhistory)
                + SUFFIX;
        GET_NON_CHARITY_LIST = URL + context.getResources().getString(R.string.url_non_charity_list)
                + SUFFIX;
        GET_RECOMMEND_NON_CHARITY = URL + context.getResources().getString(R.string.url_recommend_non_charity)
                + SUFFIX;
        GET_SHOWDETAILCHARITY = URL + context.getResources().getString(R.string.url_showdetailcharity)
                + SUFFIX;
        GET_SHOWDETAILNONCHARITY = URL + context.getResources().getString(R.string.url_showdetailnoncharity)
                + SUFFIX;
        GET_SHOWNONCHARITYLIST = URL + context.getResources().getString(R.string.url_shownoncharitylist)
                + SUFFIX;
        GET_SHOWCHARITYLIST = URL + context.getResources().getString(R.string.url_showcharitylist)
                + SUFFIX;
        GET_SHOWMANAGEMENTJOIN = URL + context.getResources().getString(R.string.url_showmanagementjoin)
                + SUFFIX;
        GET_SHOWMYSHOW = URL + context.getResources().getString(R.string.url_showMyShow)
                + SUFFIX;
        GET_REQUEST_LIST = URL + context.getResources().getString(R.string.url_request_list)
                + SUFFIX;
        GET_EDIT_ROLES = URL + context.getResources().getString(R.string.url_edit_roles)
                + SUFFIX;
        GET_SHOWMANAGE_REVIEW = URL + context.getResources().getString(R.string.url_showmanage_review)
                + SUFFIX;
        GET_SHOWMANAGE_HOME = URL + context.getResources().getString(R.string.url_showmanage_home)
                + SUFFIX;
        GET_SETADMIN = URL + context.getResources().getString(R.string.url_setAdmin)
                + SUFFIX;
        GET_CANCELADMIN = URL + context.getResources().getString(R.string.url_cancelAdmin)
                + SUFFIX;
        GET_SHOW_BANNER = URL + context.getResources().getString(R.string.url_getshowBanner)
                + SUFFIX;
        GET_CHARITY_SHOW = URL + context.getResources().getString(R.string.url_getcharity_show)
                + SUFFIX;
        GET_NON_CHARITY_SHOW = URL + context.getResources().getString(R.string.url_getnon_charity_show)
                + SUFFIX;
        GET_SHOWLIST = URL + context.getResources().getString(R.string.url_showlist)
                + SUFFIX;
        GET_SHOWRECOMMEND = URL + context.getResources().getString(R.string.url_showRecommend)
                + SUFFIX;
        GET_SHOWHOT = URL + context.getResources().getString(R.string.url_showhot)
                + SUFFIX;
        GET_RECOMMEND_CHARITY = URL + context.getResources().getString(R.string.url_recommend_charity)
                + SUFFIX;
        GET_CHARITY_LIST = URL + context.getResources().getString(R.string.url_charity_list)
                + SUFFIX;
        GET_SHOWHISTORY = URL + context.getResources().getString(R.string.url_showhistory)
                + SUFFIX;
        GET_NON_CHARITY_LIST = URL + context.getResources().getString(R.string.url_non_charity_list)
                + SUFFIX;
        GET_RECOMMEND_NON_CHARITY = URL + context.getResources().getString(R.string.url_recommend_non_charity)
                + SUFFIX;
        GET_SHOWDETAILCHARITY = URL + context.getResources().getString(R.string.url_showdetailcharity)
                + SUFFIX;
        GET_SHOWDETAILNONCHARITY = URL + context.getResources().getString(R.string.url_showdetailnoncharity)
                + SUFFIX;
        GET_SHOWNONCHARITYLIST = URL + context.getResources().getString(R.string.url_shownoncharitylist)
                + SUFFIX;
        GET_SHOWCHARITYLIST = URL + context.getResources().getString(R.string.url_showcharitylist)
                + SUFFIX;
        // The search endpoints read keys that begin with search_show_ instead of url_, yet they
        // are still wrapped in URL and SUFFIX exactly like the rest.
        SEARCH_ALL_SHOW_ACTIVITY_USER = URL + context.getResources().getString(R.string.search_show_getAllActivities_users)
                + SUFFIX;
        SEARCH_ALL_SHOW_CHARITY_ACTIVITY = URL + context.getResources().getString(R.string.search_show_getCharityActivities)
                + SUFFIX;
        SEARCH_ALL_SHOW_NON_CHARITY_ACTIVITY = URL + context.getResources().getString(R.string.search_show_getNonCharityActivities)
                + SUFFIX;
        SEARCH_ALL_SHOW_ORDINARY_ACTIVITY = URL + context.getResources().getString(R.string.search_show_getOrdinaryActivities)
                + SUFFIX;
        // The spokesperson application, package, shipping and delivery endpoints, assigned in the
        // same order as the fields declared without an initializer.
        GET_USER_ENTRY_STATUS = URL + context.getResources().getString(R.string.url_getUserEntryStatus)
                + SUFFIX;
        SUBMIT_SPOKESMAN_APPLY = URL + context.getResources().getString(R.string.url_submitSpokesManApplicion)
                + SUFFIX;
        GET_USER_SHARE_AND_DEALER_INFO = URL + context.getResources().getString(R.string.url_getUserShareAndDealerInfo)
                + SUFFIX;
        GET_SPOKES_MAN_PACKAGE_INFO = URL + context.getResources().getString(R.string.url_getSpokesManPackageInfo)
                + SUFFIX;
        SUBMIT_SAVE_SHIPPING_ADDRESS = URL + context.getResources().getString(R.string.url_submitSaveShippingAddress)
                + SUFFIX;
        GET_ORDER_POSTAGE = URL + context.getResources().getString(R.string.url_getOrderPostage)
                + SUFFIX;
        GET_SELF_PAY_INFO = URL + context.getResources().getString(R.string.url_getSelfPayInfo)
                + SUFFIX;
        GET_SPOKESMAN_DEALER_PAY_INFO = URL + context.getResources().getString(R.string.url_getSpokesManDealerPayInfo)
                + SUFFIX;
        GET_USER_DELIVERY_INFO = URL + context.getResources().getString(R.string.url_getUserDeliveryInfo)
                + SUFFIX;
        USER_CONFIRM_DELIVERY = URL + context.getResources().getString(R.string.url_userConfirmDelivery)
                + SUFFIX;
        GET_SHARE_ERECEIVED = URL + context.getResources().getString(R.string.url_getshareReceived)
                + SUFFIX;
        // PAY_SPOKES_MYSELF reads url_self_pay_spokes and PAY_SHIPPING reads url_pay_shipping.
        // Both take the same base and suffix as the other endpoints.
        PAY_SPOKES_MYSELF = URL + context.getResources().getString(R.string.url_self_pay_spokes)
                + SUFFIX;
        PAY_SHIPPING = URL + context.getResources().getString(R.string.url_pay_shipping)
                + SUFFIX;
        GET_CENTER_SHOP_RECEIVED = URL + context.getResources().getString(R.string.url_save_shop_info)
                + SUFFIX;
        GET_SELF_RECEIVED = URL + context.getResources().getString(R.string.url_selfReceived)
                + SUFFIX;
        APPLY_CANCEL = URL + context.getResources().getString(R.string.url_applyCancel)
                + SUFFIX;
        // The identity check, bank card, H5 page and text endpoints. Some of these lines are
        // written without spaces around = and +, but the result is the same concatenation.
        GET_IDENTITY = URL + context.getResources().getString(R.string.url_getIdentity)
                + SUFFIX;
        GET_BANKCARD = URL + context.getResources().getString(R.string.url_getBankCard)
                + SUFFIX;
        GET_H5PAGE= URL + context.getResources().getString(R.string.url_getH5page)
                + SUFFIX;
        GET_TEXT=URL+context.getResources().getString(R.string.url_getText)
                +SUFFIX;
        // GET_ROLE, GET_SYSTEM_CONFIG and the quota and recharge fields are declared in different
        // parts of the class but are all assigned together here.
        GET_ROLE=URL+context.getResources().getString(R.string.url_getRole)
                +SUFFIX;
        GET_SYSTEM_CONFIG=URL+context.getResources().getString(R.string.url_getSystemConfig)
                +SUFFIX;
        GET_PAYRECHARGE=URL+context.getResources().getString(R.string.url_payRecharge)
                +SUFFIX;
        GET_PAYSPOKESQUOTA=URL+context.getResources().getString(R.string.url_paySpokesquota)
                +SUFFIX;
        GET_QUOTA=URL+context.getResources().getString(R.string.url_getQuota)
                +SUFFIX;

        // The system-message and group endpoints. Their keys have no url_ prefix (for example
        // quit_group), yet getString resolves them as ordinary string resources and they are built
        // with the same URL + key + SUFFIX pattern.
        DELETE_SYSTEM_MESSAGE=URL+context.getResources().getString(R.string.delete_system_message)
                +SUFFIX;
        PENDING_SYS_MESSAGE=URL+context.getResources().getString(R.string.pending_system_message)
                +SUFFIX;
        QUIT_GROUP=URL+context.getResources().getString(R.string.quit_group)
                +SUFFIX;
        TRANSFER_GROUP=URL+context.getResources().getString(R.string.transfer_group)
                +SUFFIX;
        GROUP_MEMBER_EDIT=URL+context.getResources().getString(R.string.group_member_edit)
                +SUFFIX;
        GET_GROUP_INFO=URL+context.getResources().getString(R.string.get_group_info)
                +SUFFIX;
        GET_USER_GROUPS=URL+context.getResources().getString(R.string.get_user_groups)
                +SUFFIX;
        GET_JOIN_GROUP_MESSAGE=URL+context.getResources().getString(R.string.get_join_group_message)
                +SUFFIX;
        HANDLE_JOIN_GROUP_MESSAGE=URL+context.getResources().getString(R.string.handle_join_group_message)
                +SUFFIX;
        CREATE_GROUP=URL+context.getResources().getString(R.string.create_group)
                +SUFFIX;
        SHOW_FRIEND_SETTING=URL+context.getResources().getString(R.string.show_friend_setting)
                +SUFFIX;
        MODIFIED_RELATION_SHIP=URL+context.getResources().getString(R.string.modified_relationship)
                +SUFFIX;
        GET_TM_USER_INFO=URL+context.getResources().getString(R.string.get_TM_userInfo)
                +SUFFIX;
        GET_ATTENTIONS_AND_FANS=URL+context.getResources().getString(R.string.get_attentions_and_fans)
                +SUFFIX;
        MODIFIED_DES=URL+context.getResources().getString(R.string.modified_des)
                +SUFFIX;

        // The contacts, friend-search and my-friends endpoints read lowercase keys without the
        // url_ prefix. Each is one resource string.
        CONTACTS_FRIENDS=URL+context.getResources().getString(R.string.contacts_friends)
                +SUFFIX;

        SEARCH_SHOW_FRIENDS=URL+context.getResources().getString(R.string.search_show_friends)
                +SUFFIX;

        MY_FRIENDS_LIST=URL+context.getResources().getString(R.string.my_friends_list)
                +SUFFIX;

        // Deleting a pending message and listing pending messages read separate keys.
        DELETE_UNTREATED_MESSAGE=URL+context.getResources().getString(R.string.delete_untreated_message)
                +SUFFIX;

        GET_PENDING_MESSAGE_LIST=URL+context.getResources().getString(R.string.get_pending_message_list)
                +SUFFIX;
        GET_GROUP_MY_LIST=URL+context.getResources().getString(R.string.get_my_group_list)
                +SUFFIX;

        // The group membership actions: kick out, voluntary quit, admin invite, refuse and agree.
        // Some of these keys contain capital letters (agree_Join_Group), so copy them exactly.
        ADMIN_KICK_OUT_GROUP=URL+context.getResources().getString(R.string.admin_kick_out_group)
                +SUFFIX;
        INITIATIVE_QUIT_GROUP=URL+context.getResources().getString(R.string.initiative_quit_group)
                +SUFFIX;
        ADMIN_INVITE_TO_JOIN_GROUP=URL+context.getResources().getString(R.string.admin_invite_to_join_group)
                +SUFFIX;
        REFUSE_JOIN_GROUP=URL+context.getResources().getString(R.string.refuse_join_group)
                +SUFFIX;
        AGREE_JOIN_GROUP=URL+context.getResources().getString(R.string.agree_Join_Group)
                +SUFFIX;
        // The member-list, rename and nickname endpoints. REVISE_GROUP_NAME reads
        // revise_Group_Name, which has capitals, while REVISE_MY_GROUP_NICK_NAME reads an
        // all-lowercase key.
        GET_APPOINTED_GROUP_MEMBER_LIST=URL+context.getResources().getString(R.string.get_Appointed_Group_Member_List)
                +SUFFIX;
        REVISE_GROUP_NAME=URL+context.getResources().getString(R.string.revise_Group_Name)
                +SUFFIX;
        REVISE_MY_GROUP_NICK_NAME=URL+context.getResources().getString(R.string.revise_my_group_nick_name)
                +SUFFIX;
        DISBAND_GROUP=URL+context.getResources().getString(R.string.disband_group)
                +SUFFIX;
        GROUP_MEMBER_INVITE_TO_JOIN_GROUP=URL+context.getResources().getString(R.string.group_member_invite_to_join_group)
                +SUFFIX;
        INVITE_ATTENTION_ME=URL+context.getResources().getString(R.string.invite_attention_me)
                +SUFFIX;
        // The contacts registration-check endpoint. Its key name is the longest in this class, but
        // it is still read once and joined between URL and SUFFIX.
        QUERY_USER_REGISTER_STATE_FROM_CONTACTS_NUMBER=URL+context.getResources().getString(R.string.query_user_register_state_from_contacts_number)
                +SUFFIX;

        SEARCH_ATTENTION=URL+context.getResources().getString(R.string.search_attention)
                +SUFFIX;

        SEARCH_FANS=URL+context.getResources().getString(R.string.search_fans)
                +SUFFIX;

        // The friend-list fields were declared with an empty initial value. From this point they
        // hold complete addresses built from the base chosen at the top of init.
        GET_FRIEND_DATA_SET=URL+context.getResources().getString(R.string.get_friend_data_set)
                +SUFFIX;

        ATTENTION_LIST =URL+context.getResources().getString(R.string.attention_list)
                +SUFFIX;
        FANS_LIST =URL+context.getResources().getString(R.string.fans_list)
                +SUFFIX;
        FRIEND_LIST=URL+context.getResources().getString(R.string.friend_list)
                +SUFFIX;
        FIND_PEOPLE=URL+context.getResources().getString(R.string.find_people)
                +SUFFIX;
        SET_REMARKS_INFO=URL+context.getResources().getString(R.string.set_remarks_info)
                +SUFFIX;
        DELETE_FRIEND=URL+context.getResources().getString(R.string.delete_friend)
                +SUFFIX;
        CANCEL_SET_BLACK_LIST=URL+context.getResources().getString(R.string.cancel_set_black_list)
                +SUFFIX;
        SET_BLACK_LIST=URL+context.getResources().getString(R.string.set_black_list)
                +SUFFIX;
        CANCEL_ATTENTION=URL+context.getResources().getString(R.string.cancel_attention)
                +SUFFIX;
        ATTENTION_FRIEND=URL+context.getResources().getString(R.string.attention_friend)
                +SUFFIX;
        // The path comes from the friends_user_info key (plural), which differs from the field
        // name FRIEND_USER_INFO.
        FRIEND_USER_INFO=URL+context.getResources().getString(R.string.friends_user_info)
                +SUFFIX;
        // PERMISSON_SET, PRIVATE_CHAT and PRIVATE_GROUP read permission_set, permission_chat and
        // permission_group. Keep the field spellings as they are when referring to them.
        PERMISSON_SET=URL+context.getResources().getString(R.string.permission_set)
                +SUFFIX;
        PRIVATE_CHAT=URL+context.getResources().getString(R.string.permission_chat)
                +SUFFIX;
        PRIVATE_GROUP=URL+context.getResources().getString(R.string.permission_group)
                +SUFFIX;
        // The path comes from the check_safe_password key.
        CHECK_SAFE_CODE=URL+context.getResources().getString(R.string.check_safe_password)
                +SUFFIX;
        USER_APPLY_SPOKES_CODE =URL+context.getResources().getString(R.string.user_apply_spokes_code)
                +SUFFIX;
        GET_NEW_VERSION_INFO=URL+context.getResources().getString(R.string.get_new_version_info)
                +SUFFIX;
        GET_MARKET_STRUCTURE=URL+context.getResources().getString(R.string.get_market_structure)
                +SUFFIX;
        // The path comes from the get_share_structure key. GET_MARKET_STRUCTURE, just above, reads
        // get_market_structure.
        GET_SHARE_MAN_STRUCTURE=URL+context.getResources().getString(R.string.get_share_structure)
                +SUFFIX;
        // The image upload endpoint is built like every other one, so uploads use the same base
        // address and suffix as ordinary requests.
        FEED_IMAGE_UPLOAD=URL+context.getResources().getString(R.string.feed_image_upload)
                +SUFFIX;

        // MY_LOCATION_UPLOAD is assigned among the feed endpoints and reads my_location_upload.
        MY_LOCATION_UPLOAD=URL+context.getResources().getString(R.string.my_location_upload)
                +SUFFIX;
        FEED_MESSAGE_COUNT=URL+context.getResources().getString(R.string.feed_message_count)
                + SUFFIX;
        FEED_MESSAGE_CLEAR=URL+context.getResources().getString(R.string.feed_message_clear)
                + SUFFIX;

        FEED_MESSAGE_LIST=URL+context.getResources().getString(R.string.feed_message_list)
                + SUFFIX;
        FEED_LIKE_CANCEL=URL+context.getResources().getString(R.string.feed_like_cancel)
                +SUFFIX;

        FEED_LIKE_ADD=URL+context.getResources().getString(R.string.feed_like_add)
                +SUFFIX;

        FEED_POSTER_SET=URL+context.getResources().getString(R.string.feed_poster_set)
                +SUFFIX;

        FEED_INFO=URL+context.getResources().getString(R.string.feed_info)
                +SUFFIX;

        FEED_COMMENT_ADD=URL+context.getResources().getString(R.string.feed_comment_add)
                +SUFFIX;

        FEED_COMMENT_DELETE=URL+context.getResources().getString(R.string.feed_comment_delete)
                +SUFFIX;

        // Feed lists for others, for oneself and for a given user each read their own key, so the
        // three can be pointed at different server paths.
        FEED_DYNAMIC_OTHER=URL+context.getResources().getString(R.string.feed_dynamic_other)
                +SUFFIX;
        FEED_DYNAMIC_MINE=URL+context.getResources().getString(R.string.feed_dynamic_mine)
                + SUFFIX;

        FEED_DYNAMIC_INFO =URL+context.getResources().getString(R.string.feed_dynamic_info)
                +SUFFIX;

        FEED_DYNAMIC_COUNT=URL+context.getResources().getString(R.string.feed_dynamic_count)
                +SUFFIX;

        FEED_DYNAMIC_SEND=URL+context.getResources().getString(R.string.feed_dynamic_send)
                +SUFFIX;

        // The three special "send to feed" endpoints each read their own feed_*_dynamic_send key.
        // The spokesperson one reads feed_spokes_info_dynamic_send, which is spelled differently
        // from the field.
        FEED_SHOW_INFO_DYNAMIC_SEND=URL+context.getResources().getString(R.string.feed_show_info_dynamic_send)
                +SUFFIX;

        FEED_MEMBER_INFO_DYNAMIC_SEND=URL+context.getResources().getString(R.string.feed_member_info_dynamic_send)
                +SUFFIX;

        FEED_SPOKE_INFO_DYNAMIC_SEND=URL+context.getResources().getString(R.string.feed_spokes_info_dynamic_send)
                +SUFFIX;

        FEED_DYNAMIC_DELETE=URL+context.getResources().getString(R.string.feed_dynamic_delete)
                +SUFFIX;

        FEED_TIMELINE=URL+context.getResources().getString(R.string.feed_timeline)
                +SUFFIX;

        FEED_SCAN_QR_CODE=URL+context.getResources().getString(R.string.feed_scan_qr_code)
                +SUFFIX;

        // The nearby-people and nearby-shop lookups read separate keys.
        FEED_NEARBY_PEOPLE=URL+context.getResources().getString(R.string.feed_nearby_people)
                +SUFFIX;
        FEED_NEARBY_SHOP=URL+context.getResources().getString(R.string.feed_nearby_shop)
                +SUFFIX;
        SHOW_USER_INFO=URL+context.getResources().getString(R.string.show_user_info)
                +SUFFIX;
        // The last assignment in init. It reads the show_list key. Once this line has run without
        // an exception, every endpoint field holds a built address from the base and suffix chosen
        // in this call.
        MY_PART_ACTIVITIES=URL+context.getResources().getString(R.string.show_list)
                +SUFFIX;
    }

}
