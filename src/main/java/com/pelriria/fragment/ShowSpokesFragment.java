/*
 * Builds a tabbed page in which a horizontal row of radio buttons sits above a ViewPager. The two
 * stay in step through ids: button i gets id _id + i, and page i is the page for button i. Tabs
 * run in a fixed order: two fixed pages, then one page per category, then a fixed last page.
 * onCreateView reads the cached category list, builds the titles, buttons, pager and page list,
 * and sends a category request. A successful reply to that request goes through response, which
 * rebuilds the titles, buttons and pages and writes the new list back to the cache. The add button
 * opens a show-start screen for logged-in users with role 2 or higher, and shows a prompt dialog
 * to other logged-in users.
 */
package com.pelriria.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelriria.R;
import com.pelriria.activity.SearchActivity;
import com.pelriria.activity.ThemeDraftStateActivity;
import com.pelriria.activity.WebActivity;
import com.pelriria.adapter.FragementStatePagerAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.bean.CategoryList;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.H5URLConstant;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UmengTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on LoadFragment for SetContentView, LoadSuccess and the onClick and response callbacks;
 * add.setOnClickListener(this) and the network object both pass this fragment as the listener.
 */
public class ShowSpokesFragment extends LoadFragment {
    private View view;
    private LinearLayout search;
    private ImageView add;
    private LinearLayout layout;

    private FeaturedFragment featuredFragment; // 代言秀
    private PublicBenefitFragment publicBenefitFragment; // 公益秀
    private HistoryDraftFragment historyDraftFragment; // 选秀回顾

    private RadioGroup myRadioGroup;
    private HorizontalScrollView mHorizontalScrollView;
    private ImageView mImageView;//ViewPager 滑动标记条

    private LinearLayout lay_img;
    private FragementStatePagerAdapter adapter;
    /**
     * Index i here must be the tab at index i in titleList. The adapter holds this same list
     * object, so changing it and then calling notifyDataSetChanged changes the pages.
     */
    private List<Fragment> vp_list = new ArrayList<Fragment>();  // ViewPager 滑动数据
    /**
     * Start x of the indicator's translation animation; it is 0 until the first tab change, so the
     * first move starts from the left edge.
     */
    private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离
    private ViewPager vp_rank;
    /**
     * Base id for the tab buttons: button i has id 1000 + i, and the page index is the checked id
     * minus this value.
     */
    private int _id = 1000;

    /**
     * Category list, read from the cache during setup and replaced by a successful network reply;
     * when it is null or empty, only the three fixed tabs exist.
     */
    private ArrayList<CategoryList> list;
    private List<Map<String, Object>> titleList = null;  // RadioGroup dada
    private ArrayList<RadioButton> radioButtons;

    private FragmentActivity mContext;
    private AdvocacyShowNetWork netWork;
    private Dialog tostDialog;
    
    /**
     * Creates the fragment and attaches the given arguments, which this class never reads itself.
     */
    public static ShowSpokesFragment createFeagment(Bundle bundle) {
        ShowSpokesFragment f = new ShowSpokesFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_show_spokes,
                R.layout.fragment_show_spokes_header);
        LoadSuccess();
        mContext = getActivity();
        TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
        tpisViewConfig.isShowLoading = false;
        tpisViewConfig.isClientCommTips = false;
        // netWork must be built before initView, because initHistoryData inside initView sends the
        // category request through it.
        netWork = new AdvocacyShowNetWork(mContext, this, tpisViewConfig);
        initView(view);
        // initView must run first, because this call ends with adapter.notifyDataSetChanged and
        // the adapter is created in initView.
        initFragment();
        inData();
        return view;
    }

    /**
     * Fills vp_list in the same order getTitleInfo uses for titles; for example, 3 cached
     * categories give 6 pages at indexes 0 to 5, with history at index 5.
     */
    private void initFragment() {
        featuredFragment = FeaturedFragment.createFeagment(null);  // 代言秀
        publicBenefitFragment = PublicBenefitFragment.createFeagment(null);  // 公益秀
        historyDraftFragment = HistoryDraftFragment.createFeagment(null); // 选秀回顾
        // Clearing first means a repeated call rebuilds the list instead of appending a second set
        // of pages.
        vp_list.clear();
        vp_list.add(featuredFragment);
        vp_list.add(publicBenefitFragment);

        if (list != null && list.size() > 0)
            newsFragment();

        vp_list.add(historyDraftFragment);
        // 刷新数据
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        layout = (LinearLayout) view.findViewById(R.id.lay);
        lay_img = (LinearLayout) view.findViewById(R.id.lay_img);
        mImageView = (ImageView) view.findViewById(R.id.img1);
        mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.scroll);
        // The order of these three calls matters: list must be loaded before getTitleInfo reads
        // it, and titleList must exist before initGroup builds the buttons from it.
        initHistoryData();  // 历史缓存
        getTitleInfo(); // 设置头部Radio备标题
        initGroup(); // 创建RadioButton
        add = (ImageView) view.findViewById(R.id.add);
        search = (LinearLayout) view.findViewById(R.id.search);
        add.setOnClickListener(this);
        vp_rank = (ViewPager) view.findViewById(R.id.vp_rank);
        // The limit is larger than the number of pages, so every page stays alive; for example, 5
        // titles give a limit of 9.
        vp_rank.setOffscreenPageLimit(titleList.size() + 4);
        adapter = new FragementStatePagerAdapter(getFragmentManager(), vp_list);
        vp_rank.setAdapter(adapter);
        iniListener();
    }

    /**
     * 获取缓存信息
     */
    private void initHistoryData() {
        // 获取缓存信息
        try {
            // If this read throws, the request below is skipped and list keeps its earlier value,
            // which is null on first setup, so only the three fixed tabs appear.
            list = BankListPreference.getInstance().getCategoryInfos(mContext, "category_list_SharedPreference.txt");
            netWork.getCategoryList();  // 发起请求
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 设置RadioButt标题
    private void getTitleInfo() {
        // Builds a new list on each call; refreshFragment relies on this to drop the old titles.
        // The pager page comes from the button id, not from the "id" entries stored here.
        titleList = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", 1);
        map.put("title", "代言秀");
        titleList.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("id", 2);
        map1.put("title", "公益秀");
        titleList.add(map1);

        // With 2 categories the titles are 代言秀, 公益秀, category 1, category 2 and 选秀回顾, which is 5
        // tabs.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map2 = new HashMap<String, Object>();
                map2.put("id", list.size() + 2);
                map2.put("title", list.get(i).getTitle());
                titleList.add(map2);
            }
            Map<String, Object> map3 = new HashMap<String, Object>();
            map3.put("id", (list.size() + 2) + 1);
            map3.put("title", "选秀回顾");
            titleList.add(map3);
        } else {
            Map<String, Object> map2 = new HashMap<String, Object>();
            map2.put("id", 3);
            map2.put("title", "选秀回顾");
            titleList.add(map2);
        }
    }

    /**
     * 创建RadioButton
     */
    private void initGroup() {
        // removeAllViews drops the previous RadioGroup, so a rebuild from refreshFragment replaces
        // the row instead of adding a second one.
        radioButtons = new ArrayList<RadioButton>();
        if (radioButtons != null) radioButtons.clear();
        layout.removeAllViews();

        myRadioGroup = new RadioGroup(getActivity());
        myRadioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(myRadioGroup);

        for (int i = 0; i < titleList.size(); i++) {
            Map<String, Object> map = titleList.get(i);
            RadioButton radio = new RadioButton(getActivity());
            radio.setBackgroundResource(R.drawable.radiobtn_selector);
            radio.setButtonDrawable(android.R.color.transparent);

            // The third argument is the layout weight; a RadioGroup is a LinearLayout, so these
            // params apply to its children.
            LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 17);
            radio.setLayoutParams(radioParams);
            radio.setGravity(Gravity.CENTER);
            radio.setPadding(25, 15, 25, 15);
            // This id links the button to page i; onPageSelected and the checked-change listener
            // both depend on it.
            radio.setId(_id + i);
            radio.setText(map.get("title") + "");
            radio.setTextColor(0xffffffff);
            if (i == 0) {
                radio.setTextSize(17.0f); // 默认状态选中
            } else {
                radio.setTextSize(15.0f);
            }
            radio.setTag(map);
            // The first button is checked before the listener is attached below, so building the
            // row does not switch pages. The indicator starts 20 px narrower than the first
            // title's text width, with a 35 px left margin.
            if (i == 0) {
                radio.setChecked(true);
                int itemWidth = (int) radio.getPaint().measureText(map.get("title") + "");
                // 设置标记条宽度
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth - 20, 6);
                layoutParams.setMargins(35, 0, 0, 0);
                mImageView.setLayoutParams(layoutParams);
            }
            myRadioGroup.addView(radio);
            radioButtons.add(radio);
        }

        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The button is looked up through the fragment's root view, so this works only
                // while the row is attached to that view.
                int radioButtonId = group.getCheckedRadioButtonId();
                final RadioButton rb = (RadioButton) view.findViewById(radioButtonId);
                RadioButton button = (RadioButton) view.findViewById(radioButtonId - 1);
                final Map<String, Object> selectMap = (Map<String, Object>) rb.getTag();

                // Only the newly checked button animates its text from 15 to 17 over 300 ms; every
                // other button is set straight back to 15.
                for (int i = 0; i < radioButtons.size(); i++) {
                    if (radioButtonId == radioButtons.get(i).getId()) {
                        ObjectAnimator.ofFloat(radioButtons.get(i), "textSize", 15.0f, 17.0f).setDuration(300).start();
                    } else {
                        radioButtons.get(i).setTextSize(15.0f);
                    }
                }

                // On a change, the indicator width is the full text width of the checked title,
                // without the 20 px reduction used at build time.
                int itemWidth = (int) rb.getPaint().measureText(selectMap.get("title") + "");
                // 设置标记条宽度
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, 6);
                layoutParams.setMargins(35, 0, 0, 0);
                mImageView.setLayoutParams(layoutParams);
                // 设置当前要显示的Page Item
                vp_rank.setCurrentItem(radioButtonId - _id);
                // Posted so that getLeft is read after layout. The indicator slides from the
                // stored left position to this button's left edge, the new position is stored, and
                // the strip scrolls so the button sits the rdo2 dimension in from the left edge.
                mImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        float x = rb.getLeft();
                        ObjectAnimator.ofFloat(mImageView, "translationX", mCurrentCheckedRadioLeft, x).setDuration(300).start();
                        mCurrentCheckedRadioLeft = x = rb.getLeft();
                        Loger.e("TranslateAnimation", "mCurrentCheckedRadioLeft=" + mCurrentCheckedRadioLeft);
                        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
                    }
                });
            }
        });
    }


    /**
     * Appends one HairdressingFragment per category, passing the category id as "type" and its
     * title. Callers add the fixed pages before and after this call so that the page order matches
     * the title order.
     */
    private void newsFragment() {
        // 分类页面加载
        for (int i = 0; i < list.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", list.get(i).getId());
            bundle.putString("title", list.get(i).getTitle());
            HairdressingFragment hairdressingFragment = HairdressingFragment.createFeagment(bundle);
            vp_list.add(hairdressingFragment);
        }
    }

    /**
     * 初始化监听器
     */
    private void iniListener() {
        vp_rank.setOnPageChangeListener(new MyPagerOnPageChangeListener());
    }

    /**
     * ViewPager切换监听方法
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        /**
         * Maps a swiped page back to its button and clicks it, so a swipe updates the text size,
         * indicator and scroll like a tap. Clicking a button that is already checked raises no
         * change event.
         */
        @Override
        public void onPageSelected(int position) {
            RadioButton rb = (RadioButton) view.findViewById(_id + position);
            rb.performClick();
            if (position == 0) {
                UmengTools.onEvent(mContext, "label_main");
            } else if (position == 1) {
                UmengTools.onEvent(mContext, "label_charity");
            } else if (titleList.size() - 1 == position) {
                UmengTools.onEvent(mContext, "label_history");
            } else {
                if (position == 2) {
                    UmengTools.onEvent(mContext, "label_beauty");
                }
                if (position == 3) {
                    UmengTools.onEvent(mContext, "label_ladys");
                }
                if (position == 4) {
                    UmengTools.onEvent(mContext, "label_stars");
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.search:
                bundle.putInt("search", 1005);
                ScreenSwitch.startActivity(getActivity(), SearchActivity.class, null);
                break;
            // A user who is not logged in gets no action here beyond the recorded event.
            case R.id.add:  // 选秀发起
                UmengTools.onEvent(mContext, "StartShow");
                if (User.getInstance().isLogin(mContext)) {  // 进行登录判断
                    if (User.getInstance().userInfo.getRole() >= 2) {
                        Bundle data = new Bundle();
                        data.putString(ThemeDraftStateActivity.URL, H5URLConstant.H5_THEMESHOW_STATEMENT); // 选秀主题发起/草稿/回顾
                        data.putString(ThemeDraftStateActivity.POST_DATA, "key=value&key=value&");
                        data.putString(ThemeDraftStateActivity.TITLE_TEXT, H5URLConstant.H5_THEMESHOW_STATEMENT_TITLE);
                        ScreenSwitch.switchActivity(getActivity(), ThemeDraftStateActivity.class, data);
                    } else {
                        tostDialog(getString(R.string.event_detail_toastDialog));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提示dialog
     */
    private void tostDialog(String mstr) {
        // The dialog is built once, with the first message it receives; later calls only show the
        // existing dialog again. Its right button closes it and opens the create page in
        // WebActivity.
        if (tostDialog != null) {
            if (!tostDialog.isShowing()) {
                tostDialog.show();
            }
        } else {
            tostDialog = MyDialog.getInstance().draftPayShowDialog(mContext, mstr, new MyDialog.OnDialogClickListener() {
                @Override
                public void onOtherClickListener(View v) {
                    tostDialog.cancel();
                }

                @Override
                public void onLeftClickListener(View v) {
                    tostDialog.cancel();
                }

                @Override
                public void onRightClickListener(View v) {
                    tostDialog.cancel();
                    Bundle data = new Bundle();
                    data.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
                    data.putString(WebActivity.URL, H5URLConstant.H5_CREATE);
                    data.putString(WebActivity.POST_DATA, "" + "");
                    data.putString(WebActivity.TITLE_TEXT, H5URLConstant.H5_CREATE_TITLE);
                    ScreenSwitch.switchActivity(mContext, WebActivity.class, data);
                }
            });
            tostDialog.setCanceledOnTouchOutside(true);
            tostDialog.show();
        }
    }

    private void inData() {
    }

    @Override
    public void reLoad() {

    }

    /**
     * 刷新界面
     */
    private void refreshFragment() {
        getTitleInfo(); // 刷新标题
        initGroup();
        if (!featuredFragment.isAdded()) {
            vp_list.add(featuredFragment);
        }else{
            featuredFragment = FeaturedFragment.createFeagment(null);  // 代言秀
            vp_list.add(featuredFragment);
        }
        if (!publicBenefitFragment.isAdded()) {
            vp_list.add(publicBenefitFragment);
        }else{
            publicBenefitFragment = PublicBenefitFragment.createFeagment(null);  // 公益秀
            vp_list.add(publicBenefitFragment);
        }

        if (list != null && list.size() > 0)
            newsFragment();

        if (!historyDraftFragment.isAdded()) {
            vp_list.add(historyDraftFragment);
        }else{
            historyDraftFragment = HistoryDraftFragment.createFeagment(null); // 选秀回顾
            vp_list.add(historyDraftFragment);
        }
        // 刷新数据
        adapter.notifyDataSetChanged();
    }

    // 回调数据配置
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        try {
            if (isSuccess) {
                if (rc.url.equals(URLConstant.GET_CATEGORY_LIST)) {
                    // Only a successful reply to the category request is handled; any exception
                    // raised while parsing or casting is printed and ignored, and the current
                    // pages stay as they are.
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.getCategoryList(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message = map.get("message") + "";
                    if (error == 0) {
                        // The old list object is emptied before the field points to the parsed
                        // list.
                        if (list != null) list.clear();
                        list = (ArrayList<CategoryList>) map.get("list");
                        // 两个集合不一致
                        if(list != BankListPreference.getInstance().getCategoryInfos(mContext,"category_list_SharedPreference.txt")){
                            vp_list.clear();
                            refreshFragment();
                            BankListPreference.getInstance().savaCategoryList(mContext,list,"category_list_SharedPreference.txt");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
