/*
 * Third step of building a SponsorDraft: it takes the draft passed in the intent extras and
 * collects categories, start and end times, a participant limit, and public and charity toggles.
 * It then forwards the draft to SponsorDraftFourActivity with request code 1111. The category grid
 * first shows a list cached in a local file, and a network fetch through response() then replaces
 * that list, clears the selections and saves it back. A date dialog followed by a time dialog
 * builds the shared `date` string, and `flagTime` decides whether the time fills `start` or `end`.
 * When step four returns RESULT_OK, this screen also finishes with RESULT_OK, so the whole chain
 * of steps closes.
 */
package com.pelriria.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelriria.R;
import com.pelriria.adapter.RankingAdapter;
import com.pelriria.adapter.SponsorDraftAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.CategoryList;
import com.pelriria.bean.SponsorDraft;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.NoScrollGridView;
import com.pelriria.customview.ShowPickerDialog;
import com.pelriria.customview.ShowTimeDialog;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.BankListPreference;
import com.pelriria.utils.Loger;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.base.AndroidBug5497Workaround;
import com.alvoria.XListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 发起选秀第三步界面
 */
public class SponsorDraftThreeActivity extends LoadActivity implements XListView.IXListViewListener {


    private SponsorDraftThreeActivity mContext;
    private SponsorDraft sponsorDraft;
    private ImageView img_back;
    private TextView tv_title;
    private TextView right_text;
    private Button btn_next;
    private ImageView allow_add_show, allow_add_show1;
    private EditText verify;
    private TextView event_name, end_time;
    private LinearLayout lin_start_time, lin_end_time, sort_show_lin;
    private NoScrollGridView sort_lin;
    private ImageView select_sort;
    private TextView sort_text;
    /**
     * Hold Unix timestamps in seconds, as strings produced by dataOne; they stay empty until a
     * picked time passes the range checks in the time listeners.
     */
    private String end = "", start = "";
    /**
     * allowAddFlag is the public toggle and starts on; allowAddFlag1 is the charity toggle and
     * starts off. The next button maps each of them to "1" or "0" on the draft.
     */
    private boolean allowAddFlag = true, allowAddFlag1 = false;

    private XListView xListView;
    private RankingAdapter rankAdapter;
    private AdvocacyShowNetWork netWork;

    private SponsorDraftAdapter adapter;
    private ArrayList<CategoryList> categoryList;
    private ArrayList<SimpleArrayMap> list;
    /**
     * This list is shared with SponsorDraftAdapter, and the next button reads it as the chosen
     * categories. It is cleared whenever a category fetch succeeds.
     */
    private ArrayList<String> type = new ArrayList<>();
    /**
     * Set to false while the limit field holds 0 or a number above 500; the next button refuses to
     * continue while it is false.
     */
    private boolean flag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_draft_three, R.layout.eventdetail_head);
        hide();
        mContext = this;

        // While the soft keyboard is shown, the next button is made invisible, and it is restored
        // once the keyboard hides.
        AndroidBug5497Workaround.assistActivity(this, new AndroidBug5497Workaround.OnInputMethodManagerLinstener() {

            @Override
            public void inputMethodCallBack(int inputHeight, boolean isShow) {
                Loger.e("inputMethodCallBack", "inputHeight=" + inputHeight + "," + "isShow=" + isShow);
                if (isShow) {
                    if (btn_next != null && btn_next.isShown()) {
                        //隐藏提交按钮
                        btn_next.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (btn_next != null && !btn_next.isShown()) {

                        btn_next.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        getintent();
        try {
            // Reads the category list cached by an earlier successful fetch. An IO or class error
            // is only logged and leaves the list null, and the null check below replaces it with
            // an empty list so the adapter never gets null.
            categoryList = BankListPreference.getInstance().getCategoryInfos(mContext, "category_list_SharedPreference.txt");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        }
        initView();
    }

    @Override
    public void reLoad() {

    }

    public void getintent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ScreenSwitch.finish(SponsorDraftThreeActivity.this);
        } else {
            sponsorDraft = (SponsorDraft) bundle.getSerializable("sponsorDraft");
            if (sponsorDraft == null) {
                ScreenSwitch.finish(SponsorDraftThreeActivity.this);
            }
        }
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenSwitch.finish(SponsorDraftThreeActivity.this);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.sponsor_draft));
        right_text = (TextView) findViewById(R.id.right_text);
        right_text.setText(getString(R.string.cancel));
        right_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        // The header is inflated without a parent, so AbsListView layout params are set explicitly
        // before it is added as a list header.
        View header = LayoutInflater.from(mContext).inflate(R.layout.sponsor_draft_three_head, null);
        initHeaderView(header);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

        // The list only serves as a pull-to-refresh container around the header form. Load-more is
        // disabled, and a refresh re-fetches the categories.
        rankAdapter = new RankingAdapter(mContext, 1);
        xListView = (XListView) findViewById(R.id.xListView);
        xListView.setXListViewListener(this);
        xListView.setAutoLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(false);
        xListView.setNoMore();
        xListView.setRefreshTime(Tools.getTime());
        xListView.addHeaderView(header);
        xListView.setAdapter(rankAdapter);
        TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
        tpisViewConfig.isShowLoading = false;
        netWork = new AdvocacyShowNetWork(mContext, this, tpisViewConfig);
        // Must run after initHeaderView, because sort_lin is only assigned there.
        setAdapter();
        //判断本地是否有存储数据
        if(categoryList.size()>0){
            setLinear_size();
                netWork.getCategoryList();
        }else{
            netWork.getCategoryList();
        }

    }

    private void setAdapter() {
        adapter = new SponsorDraftAdapter(mContext, categoryList, type);
        sort_lin.setAdapter(adapter);
    }

    private void initHeaderView(View header) {
        sort_lin = (NoScrollGridView) header.findViewById(R.id.sort_lin);
        btn_next = (Button) header.findViewById(R.id.btn_next);
        allow_add_show = (ImageView) header.findViewById(R.id.allow_add_show);
        allow_add_show1 = (ImageView) header.findViewById(R.id.allow_add_show1);
        verify = (EditText) header.findViewById(R.id.verify);


        event_name = (TextView) header.findViewById(R.id.event_name);
        end_time = (TextView) header.findViewById(R.id.end_time);
        lin_start_time = (LinearLayout) header.findViewById(R.id.lin_start_time);
        lin_end_time = (LinearLayout) header.findViewById(R.id.lin_end_time);
        btn_next.setOnClickListener(this);
        lin_end_time.setOnClickListener(this);
        lin_start_time.setOnClickListener(this);
        allow_add_show.setOnClickListener(this);
        allow_add_show1.setOnClickListener(this);

        verify.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An empty field leaves flag unchanged. For example, "600" gives false and red
                // text, "0" gives false, and "12" gives true with the normal color.
                if (s.length() != 0) {

                    int name = Integer.parseInt(
                            s.toString());
                    if (name > 500 || name == 0) {
                        flag = false;
                        verify.setTextColor(Color.RED);
                    } else {
                        flag = true;
                        verify.setTextColor(getResources().getColor(
                                R.color.gray_back));
                    }
                }
            }
        });
    }

    private void setLinear_size() {
        adapter.refrushData(categoryList);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful finish of step four (request 1111) also finishes this step with RESULT_OK,
        // so the step that opened this one sees the same result.
        if (resultCode == RESULT_OK && requestCode == 1111) {
            ScreenSwitch.finish(this, null, RESULT_OK);
        }
    }


    @Override
    public void onClick(View v) {
        // Used to open the date pickers at today's date.
        Calendar c = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.btn_next:
                // The checks run in order, and only the first failing one shows a toast; the draft
                // is only filled once all of them pass.
                if(type.size()==0){
                    CommToast.showToast(mContext,"请选择选秀分类！");
                    return;
                }else if(Tools.isNull(start)){
                    CommToast.showToast(mContext,"请设置选秀开始时间！");
                    return;
                }else if(Tools.isNull(end)){
                    CommToast.showToast(mContext,"请设置选秀结束时间！");
                    return;
                }else if(Tools.isNull(verify.getText().toString().trim())){
                    CommToast.showToast(mContext,"请设置选秀人数上限！");
                    return;
                }else if(!flag){
                    CommToast.showToast(mContext,"人数不能为0，且上限为500，请重新输入！");
                    return;
                }
                sponsorDraft.setStarttime(start);
                sponsorDraft.setEndtime(end);
                // Joins the chosen categories with commas and no trailing comma; for example,
                // ["3","7"] becomes "3,7", and a single entry stays unchanged.
                String typeN="";
                for(int i=0;i<type.size();i++){
                    if(i==type.size()-1){
                        typeN=typeN+type.get(i);
                    }else{
                        typeN=typeN+type.get(i)+",";
                    }
                }
                sponsorDraft.setType(typeN);
                sponsorDraft.setLimit(verify.getText().toString());
                if (allowAddFlag) {
                    sponsorDraft.setPubli("1");
                } else {
                    sponsorDraft.setPubli("0");
                }
                if (allowAddFlag1) {
                    sponsorDraft.setIs_charity("1");
                }else{
                    sponsorDraft.setIs_charity("0");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("sponsorDraft", sponsorDraft);
                ScreenSwitch.switchActivity(mContext, SponsorDraftFourActivity.class, bundle, 1111);
                break;
            case R.id.lin_start_time: //开始时间
                // Routes the following time choice to onTimeSetListener, which fills the start
                // time.
                flagTime = true;
                new ShowPickerDialog(mContext, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.lin_end_time://结束时间
                // An end time can only be picked after a start time has been accepted.
                if(Tools.isNull(start)){
                    CommToast.showToast(mContext,"开始时间不能为空");
                    return;
                }
                flagTime = false;
                new ShowPickerDialog(mContext, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.allow_add_show://是否公开
                if (allowAddFlag) {
                    allowAddFlag = false;
                    allow_add_show.setBackgroundResource(R.mipmap.unselect_btg);
                } else {
                    allow_add_show.setBackgroundResource(R.mipmap.select_btg);
                    allowAddFlag = true;
                }
                break;
            case R.id.allow_add_show1: //是否公益
                if (allowAddFlag1) {
                    allowAddFlag1 = false;
                    allow_add_show1.setBackgroundResource(R.mipmap.unselect_btg);
                } else {
                    allow_add_show1.setBackgroundResource(R.mipmap.select_btg);
                    allowAddFlag1 = true;
                }
                break;
        }
    }

    /**
     * Rebuilt by every date choice and then extended by the time listener. It is also the text
     * shown in the start or end field, and its format matches the pattern parsed in dataOne.
     */
    String date = "";
    //选择日期
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear counts from zero, so 1 is added; for example, index 0 gives month 1.
            date = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日 ";
            Calendar c = Calendar.getInstance();
            // The time dialog opens at the current hour (formatted as HH) and the current minute.
            SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
            String hour = sdf.format(new Date());

            // flagTime was set by the click that opened the date picker, and it picks the start or
            // the end listener.
            if (flagTime) {
                new ShowTimeDialog(mContext, onTimeSetListener, Integer.valueOf(hour), c.get(Calendar.MINUTE), true).show();
            } else {
                new ShowTimeDialog(mContext, onTimeSetListener1, Integer.valueOf(hour), c.get(Calendar.MINUTE), true).show();
            }

        }
    };
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override


        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Appends the time without zero padding, for example "9:5", to the date part.
            date += hourOfDay + ":" + minute;
            String start1 = dataOne(date);//转化为时间戳
            if (Tools.isNumeric(start1)) {
                // If an end is already set, the start must be strictly earlier than it.
                if (!Tools.isNull(end) && Long.valueOf(end) <= Long.valueOf(start1)) {
                    CommToast.showToast(mContext, "开始时间不能大于等于结束时间");
                    return;
                }
                // Measures the start against the time ten minutes ago, so a start up to 600 s in
                // the past is still accepted. For example, a start 300 s before now gives time =
                // 300.
                Long time = Long.valueOf(start1) - (System.currentTimeMillis() / 1000 - 10 * 60);
                if (time < 0) {
                    CommToast.showToast(mContext, "开始时间不能小于现在");
                    return;
                }
                // The start must be less than 30 days (2,592,000 s) ahead of that reference,
                // otherwise a toast is shown and start keeps its old value.
                if (time >= 0 && time < 30 * 24 * 60 * 60) {
                    event_name.setText("" + date);
                    start = dataOne("" + date);
                } else {
                    CommToast.showToast(mContext, "开始时间不能大于当前1个月");
                }
            }

        }
    };
    TimePickerDialog.OnTimeSetListener onTimeSetListener1 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            date += hourOfDay + ":" + minute;
            String end1 = dataOne(date);//转化为时间戳
            if (Tools.isNumeric(end1)) {
                // If a start is set, the end must be strictly later than it.
                if (!Tools.isNull(start) && Long.valueOf(end1) <= Long.valueOf(start)) {
                    CommToast.showToast(mContext, "结束时间不能小于等于开始时间");
                    return;
                }

                // There is no grace period here: the end must not be in the past and must be less
                // than 180 days (15,552,000 s) ahead.
                Long time = Long.valueOf(end1) - System.currentTimeMillis() / 1000;
                if (time >= 0 && time < 180 * 24 * 60 * 60) {
                    end_time.setText("" + date);
                    end = dataOne("" + date);
                } else {
                    CommToast.showToast(mContext, "结束时间不能大于当前6个月");
                }
            }
        }
    };
    /**
     * true means the next picked time fills start, and false means it fills end.
     */
    private boolean flagTime = true;



    /**
     * Parses text in the pattern yyyy年MM月dd日 HH:mm using the Chinese locale and the default time
     * zone. It keeps the first 10 digits of the millisecond value, which for a 13-digit value
     * equals dividing by 1000 to get seconds. If parsing fails it returns null, and the callers
     * check the result with Tools.isNumeric before using it.
     */
    public String dataOne(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);
            long l = date.getTime();
            String stf = String.valueOf(l);
            times = stf.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * 数据网络请求接口回调方法
     *
     * @param isSuccess
     * @param rc
     * @param rt
     */
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Stops the pull-to-refresh indicators whatever the outcome.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        if (isSuccess) {
            try {
                // Only the category list response is handled; other URLs are ignored.
                if (rc.url.equals(URLConstant.GET_CATEGORY_LIST)) {
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.getCategoryList(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String s = map.get("message") + "";
                    // error 0 means success. On success the new list replaces the old one, earlier
                    // selections are cleared, the adapter is refreshed, and the list is saved to
                    // the same file read in onCreate.
                    if (error == 0) {
                        categoryList = (ArrayList<CategoryList>) map.get("list");
                        if(type!=null){
                            type.clear();
                        }
                        setLinear_size();
                        BankListPreference.getInstance().savaCategoryList(mContext, categoryList, "category_list_SharedPreference.txt");
                    }
                }
            } catch (Exception e) {
                // A parsing or saving failure is only logged, and the screen keeps the list it
                // already showed.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh only re-requests the category list; the fields already entered are
        // kept.
        netWork.getCategoryList();
    }

    @Override
    public void onLoadMore() {

    }

}
