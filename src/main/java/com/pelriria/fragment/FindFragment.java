package com.pelriria.fragment;

import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.pelriria.R;
import com.pelriria.activity.NearByActivity;
import com.pelriria.activity.ShowFeedActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.activity.ZingCodeActivity;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadFragment;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.net.FeedNetWork;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.service.LocationService;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UtilSharedPreference;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

public class FindFragment extends LoadFragment {
    private TextView tv_center_content;
    private View view;
    private RelativeLayout rl_friend_circle;
    private RelativeLayout rl_friend_or_shop_nearby;
    private RelativeLayout rl_zing_code;
    private RelativeLayout rl_find_shopping;
    private TextView find_tip_num;
    private ImageView iv_friend_avatar;
    private TextView red_point;
    private int count;
    protected static final String TAG = FindFragment.class.getSimpleName();
    private FeedNetWork mFeedNetWork;

    public static FindFragment createFragment(Bundle bundle) {
        FindFragment f = new FindFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_find, R.layout.title_find_fragment);
        LoadSuccess();
        TpisViewConfig tpisViewConfig = new TpisViewConfig(getActivity());
        tpisViewConfig.isShowLoading = false;
        mFeedNetWork = new FeedNetWork(getActivity(), this, tpisViewConfig);
        initView(view);
        setTitleBar();
        setOnClickListener();
        initData();
        return view;
    }

    private void setTitleBar() {
        tv_center_content.setText(getString(R.string.find_page));
    }

    private void initView(View view) {
        tv_center_content = (TextView) view.findViewById(R.id.tv_center_content);
        PullToRefreshLayout layout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        layout.setOnRefresh(false);
        layout.setOnLoadMore(false);
        rl_friend_circle = (RelativeLayout) view.findViewById(R.id.rl_friend_circle);
        rl_zing_code = (RelativeLayout) view.findViewById(R.id.rl_zing_code);
        rl_friend_or_shop_nearby = (RelativeLayout) view.findViewById(R.id.rl_friend_or_shop_nearby);
        rl_find_shopping = (RelativeLayout) view.findViewById(R.id.rl_find_shopping);
        find_tip_num = (TextView) view.findViewById(R.id.find_tip_num);
        iv_friend_avatar = (ImageView) view.findViewById(R.id.iv_friend_avatar);
        red_point = (TextView) view.findViewById(R.id.red_point);
    }

    private void setOnClickListener() {
        rl_friend_circle.setOnClickListener(this);
        rl_friend_or_shop_nearby.setOnClickListener(this);
        rl_zing_code.setOnClickListener(this);
        rl_find_shopping.setOnClickListener(this);
    }

    private void initData() {
        long last_read_feed_timestamp = UtilSharedPreference.getLongValue(getActivity(), "last_read_feed_timestamp");
        mFeedNetWork.getFeedCount((last_read_feed_timestamp / 1000));
        upLoadLocation();
    }

    private void upLoadLocation() {
        BDLocation mLocation = LocationService.mLocation;
        if (LocationService.mLocation != null) {
            String latitude = mLocation.getLatitude() + "";
            String longitude = mLocation.getLongitude() + "";
            mFeedNetWork.uploadLocation(latitude, longitude);
        }
    }

    @Override
    public void reLoad() {
        initData();
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        try {
            if (!isDestroy) {
                if (!isSuccess) {
                    LoadFailed();
                } else {
                    if (rc.url.equals(URLConstant.FEED_DYNAMIC_COUNT)) {
                        SimpleArrayMap<String, Object> map = JsonParseUtils.getMessageCount(rt.responseData.toString().trim());
                        String code = map.get("error") + "";
                        String s = map.get("message") + "";
                        if (code.equals("0")) {
                            count = (int) map.get("count");
                            String avatar = (String) map.get("avatar");
                            if (count == 0) {
                                iv_friend_avatar.setVisibility(View.INVISIBLE);
                                red_point.setVisibility(View.INVISIBLE);
                                find_tip_num.setVisibility(View.INVISIBLE);
                            } else {
                                iv_friend_avatar.setVisibility(View.VISIBLE);
                                find_tip_num.setVisibility(View.VISIBLE);
                                red_point.setVisibility(View.VISIBLE);
                                if (Tools.isNotNull(avatar)) {
                                    Tools.getImage(getActivity(), iv_friend_avatar, avatar, getActivity().getResources().getDrawable(R.mipmap.defaultpic));
                                }
                                if (count >= 100) {
                                    find_tip_num.setText("99+");
                                } else {
                                    find_tip_num.setText(count + "");
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Loger.e(TAG, e.getMessage());
            String s = "数据解析错误";
            if (DYWApplication.getInstance().getIsDebuger()) {
                s = s + ":" + rt.responseData.toString();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_friend_circle:
                MobclickAgent.onEvent(getActivity(), "moments");
                Bundle bundle = new Bundle();
                bundle.putInt("count", count);
                ScreenSwitch.switchActivity(getActivity(), ShowFeedActivity.class, bundle);
                find_tip_num.setVisibility(View.INVISIBLE);
                red_point.setVisibility(View.INVISIBLE);
                iv_friend_avatar.setVisibility(View.INVISIBLE);
                count = 0;
                break;

//            朋友
            case R.id.rl_friend_or_shop_nearby:
                ScreenSwitch.switchActivity(getActivity(), NearByActivity.class, null);
                break;

            case R.id.rl_zing_code:
                MobclickAgent.onEvent(getActivity(), "Discovery_scan");
                ScreenSwitch.switchActivity(getActivity(), ZingCodeActivity.class, null);
                break;
            case R.id.rl_find_shopping:
                MobclickAgent.onEvent(getActivity(), "shopping");
                Bundle data = new Bundle();
                data.putString(WebActivity.URL, H5URLConstant.H5_MALL);
                data.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_MALL_TITLE);
                ScreenSwitch.switchActivity(getActivity(), WebActivity.class, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mFeedNetWork != null) {
            mFeedNetWork.setCallBackResponseListener(null);
        }
        super.onDestroy();
    }

}
