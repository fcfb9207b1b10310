/*
 * Runs the management screen for one show, identified by the "showId" extra. The screen loads the
 * show's home data, then fills a four-column participant grid and a footer that holds the show
 * settings. onCreate must read the extra before initView builds the network helper, and initData
 * uses that helper, so the three calls stay in that order. Taps on the footer send toggle
 * requests, open a date picker followed by a time picker to set a time, or show QR-code dialogs.
 * Every server reply comes back through response(), which routes it by request URL; a successful
 * toggle reloads the home data.
 */
package com.pelriria.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelriria.R;
import com.pelriria.adapter.GridAdapter;
import com.pelriria.adapter.ManageShowAdapter;
import com.pelriria.app.ZingCodeManager;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ManageShow;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.ShowPickerDialog;
import com.pelriria.customview.ShowTimeDialog;
import com.pelriria.customview.pullableview.PullToRefreshLayout;
import com.pelriria.customview.pullableview.PullableListView;
import com.pelriria.net.AdvocacyShowNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.AdvocacyShowJson;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 分享管理
 * */
public class ManageShowActivity extends LoadActivity{
    private ImageView img_back;
    private ImageView right_img;
    private TextView tv_title,title,manage_show_time,allowedRolesString,count,maxmember,tv_clear_chat_logger;
    private LinearLayout ll_richscan,ll_richscan1,ll_richscan2;
    private RelativeLayout rl_all_group_member;
    private ImageView add_show,non_joinevent;
    private ManageShowAdapter adapter;
    /**
     * Static so that setShowFriendSize can update the badge without an instance; it points at the
     * badge view of the most recently created screen.
     */
    private static TextView pointText;
    /**
     * Request code for the roles picker; onActivityResult reads the chosen roles back under this
     * code.
     */
    public static final int ADD_DENTITY=2222;
    /**
     * Request code for the message screen; any return from that screen, whether OK or cancelled,
     * reloads the home data.
     */
    public static final int MESSAGE_DENTITY=2223;
    /**
     * Replaced by the server's participant list in setData, then handed to the adapter.
     */
    private List<ManageShow.ParticiPants> list = new ArrayList<>();
    private View footer;
    private Bitmap bitmap;
    private ImageView img_qr_code,img_head,img_sex,scan_qr_code_img;
    private PullableListView listView;
    private AdvocacyShowNetWork netWork;
    private String myShow;
    private ImageView img_cancel;
    private Dialog dialog,dateDialog,showTimeDialog;
    private ManageShowActivity mContext;
    private ManageShow manageShow;
    /**
     * allowAddFlag mirrors whether the user has joined (isParticiated "1"), and addShowFlag
     * mirrors whether verification is on; onClick reads each one to choose which request to send.
     */
    private boolean allowAddFlag=false,addShowFlag=false;
    private AlertDialog spokes_code_dialog;
    /**
     * Holds the verify value last requested so the IS_VERIFY reply knows which icon to show; it
     * starts at 3, which matches neither ISVERIFY nor NONISVERIFY, so no icon changes until a
     * request sets it.
     */
    private int isverify = 3;
    private String isParticiated = "0";
    private int is_verify = 0;
    private static final int ISVERIFY = 1;
    private static final int NONISVERIFY = 0;
    /**
     * Seconds-since-epoch string made by dataOne from the picked date and time; the SIGN_TIME
     * reply reuses it to redraw the time label.
     */
    private String end = "";
    private ArrayList<ManageShow.AllowedRoles> rolesList = new ArrayList<>();

    /**
     * Invite QR expiry in seconds; 0 means no expiry has been loaded, and onAdd then shows no
     * invite dialog.
     */
    private long invite_endtime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_show,R.layout.head_manage_show);
        mContext = this;
        // If the extras or the showId are missing, the screen is asked to finish.
        getintent();
        initView();
        initData();
    }

    private void getintent(){
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            ScreenSwitch.finish(this);
        } else {
            myShow = bundle.getString("showId");
            if (Tools.isNull(myShow)){
                ScreenSwitch.finish(this);
            }
        }
    }

    private void initData() {
        // The show id is concatenated with "" before it is sent as a string parameter.
        netWork.showmanage_home(User.getInstance().getUid(),User.getInstance().getSign(),""+myShow);
    }

    private void initView() {
        // Inflated with no parent because the list attaches it as a footer, and most footer views
        // below are looked up in it rather than in the activity layout.
        footer = LayoutInflater.from(mContext).inflate(R.layout.manager_show_footer,null);
        PullToRefreshLayout layout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        // Turns off both pull-to-refresh and load-more, so the list only shows data and reloads
        // happen through initData.
        layout.setOnRefresh(false);
        layout.setOnLoadMore(false);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSwitch.finish(ManageShowActivity.this);
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(
                R.string.messages_show_fragment));
        right_img = (ImageView) findViewById(R.id.right_img);
        right_img.setImageDrawable(getResources().getDrawable(
                R.mipmap.message_icon));
        right_img.setOnClickListener(this);
        pointText = (TextView) findViewById(R.id.point);

        title = (TextView) footer.findViewById(R.id.title);
        allowedRolesString = (TextView) footer.findViewById(R.id.allowedRolesString);
        manage_show_time = (TextView) footer.findViewById(R.id.manage_show_time);
        count = (TextView) footer.findViewById(R.id.count);
        non_joinevent = (ImageView) footer.findViewById(R.id.non_joinevent);
        add_show = (ImageView) footer.findViewById(R.id.add_show);
        non_joinevent.setOnClickListener(this);
        add_show.setOnClickListener(this);

        maxmember = (TextView) footer.findViewById(R.id.maxmember);
        tv_clear_chat_logger = (TextView) footer.findViewById(R.id.tv_clear_chat_logger);
        tv_clear_chat_logger.setOnClickListener(this);

        rl_all_group_member = (RelativeLayout) footer.findViewById(R.id.rl_all_group_member);
        rl_all_group_member.setOnClickListener(this);

        ll_richscan = (LinearLayout) footer.findViewById(R.id.ll_richscan);
        ll_richscan.setOnClickListener(this);
        ll_richscan1 = (LinearLayout) footer.findViewById(R.id.ll_richscan1);
        ll_richscan1.setOnClickListener(this);
        ll_richscan2 = (LinearLayout) footer.findViewById(R.id.ll_richscan2);
        ll_richscan2.setOnClickListener(this);
        listView = (PullableListView)findViewById(R.id.listView);
        adapter = new ManageShowAdapter(mContext,list,false,new ManageShowAdapter.GridViewClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }

            @Override
            public void onDeleteClick(View v) {

            }

            @Override
            public void onAdd(View v) {
                // Shows the invite QR only when an expiry has been loaded and the show has a
                // non-empty invite code.
                if(invite_endtime != 0 && manageShow.getInviteQrcode() != null && manageShow.getInviteQrcode().length() > 0){
                    showDialog(manageShow.getInviteQrcode() + "",invite_endtime);
                }
            }
        });
        // Starts with an empty ManageShow so footer clicks that read it before the first reply
        // does not meet null.
        manageShow = new ManageShow();

        TpisViewConfig tpisViewConfig = new TpisViewConfig(mContext);
        // Turns off the helper's own loading view; the screen shows its own loading dialog for
        // toggle requests instead.
        tpisViewConfig.isShowLoading = false;
        netWork = new AdvocacyShowNetWork(mContext,this,tpisViewConfig);
        GridAdapter<ManageShowAdapter> mAdapter = new GridAdapter<>(mContext,adapter);
        // Lays the participant adapter out as rows of four cells inside the list.
        mAdapter.setNumColumns(4);
        listView.addFooterView(footer);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        if (netWork != null) {
            // Removes the callback so replies that arrive after destruction do not reach this
            // activity.
            netWork.setCallBackResponseListener(null);
        }
        // Frees the last generated QR bitmap; the isRecycled check avoids recycling it twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // Clears the static badge only if it still points at this screen's view, because a newer
        // instance may already have replaced it.
        if (pointText != null && pointText == findViewById(R.id.point)) {
            pointText = null;
        }
        super.onDestroy();
    }

    /**
     * Sets the unread badge: 0 hides it, values up to 99 show the number, and larger values show "
     * 99.. ". For example, 150 shows " 99.. " and 5 shows "5". It does nothing when no screen has
     * registered a badge.
     */
    public static void setShowFriendSize(int point) {
        if (pointText != null) {
            if (point == 0) {
                pointText.setVisibility(View.GONE);
            } else {
                if (point > 99) {
                    pointText.setText(" 99.. ");
                } else {
                    pointText.setText(point + "");
                }
                pointText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void reLoad() {
        // Shows the loading state again before fetching the home data once more.
        Loading();
        initData();
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle is built on each click, and only the branches that start another screen
        // fill it.
        Bundle bundle = new Bundle();
        super.onClick(v);
        switch (v.getId()){
            case R.id.right_img:
                bundle.putString("showId", myShow);
                ScreenSwitch.switchActivity(mContext, ShowEventMessageActivity.class,bundle,MESSAGE_DENTITY);
                break;
            case R.id.rl_all_group_member:
                // Passes the manage status and the participant count from the last loaded data,
                // plus the show id, to the member list.
                bundle.putString("status",manageShow.getManageStatus());
                bundle.putString("limit", manageShow.getCount());
                bundle.putString("showId",myShow);
                ScreenSwitch.switchActivity(mContext,ShowMemberActivity.class,bundle);
                break;
            case R.id.ll_richscan:
                if(manageShow.getQrcode()!=null){
                    showDialog(manageShow.getQrcode());
                }
                break;
            case R.id.ll_richscan1:
                bundle.putString("showId",myShow);
                // Sends the current roles so the picker can start from them, and asks for a result
                // under ADD_DENTITY.
                bundle.putSerializable("list", rolesList);
                ScreenSwitch.switchActivity(mContext,JoinIPeopledentityActivity.class, bundle, ADD_DENTITY);
                break;
            case R.id.ll_richscan2:
                // The date picker opens on today's date; its listener then opens the time picker.
                Calendar c = Calendar.getInstance();
                ShowPickerDialog showPickerDialog = new ShowPickerDialog(mContext, onDateSetListener,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                showPickerDialog.show();
                break;
            case R.id.non_joinevent:
                // Shows a loading dialog that the matching reply in response() cancels. If the
                // user has joined, this sends cancel_part; otherwise it sends take_part.
                showTimeDialog("");
                if(allowAddFlag){
                    netWork.cancel_part(User.getInstance().getUid(),User.getInstance().getSign(),myShow);
                }else{
                    netWork.take_part(User.getInstance().getUid(),User.getInstance().getSign(),myShow);
                }
                break;
            case R.id.add_show:
                // Asks the server to set verify to the opposite of its current state ("0" to turn
                // it off, "1" to turn it on). It records the requested value so the reply can
                // update the icon.
                showTimeDialog("");
                if(addShowFlag){
                    netWork.is_verify(User.getInstance().getUid(),User.getInstance().getSign(),myShow,"0");
                    isverify = NONISVERIFY;
                }else{
                    netWork.is_verify(User.getInstance().getUid(),User.getInstance().getSign(),myShow,"1");
                    isverify = ISVERIFY;
                }
                break;
        }
    }

    /**
     * Shared between the two picker listeners: the date listener writes the date part, and the
     * time listener appends the hour and minute.
     */
    String time="";
    DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months start at zero, so 1 is added; a monthOfYear of 2 is written as
            // "3月", and the string ends with a space before the time.
            time = "" + year + "年" + (monthOfYear + 1) + "月"+ dayOfMonth + "日 ";

            Calendar c = Calendar.getInstance();

            // The hour comes from formatting the current time as "HH", and the minute from
            // Calendar, so the time picker opens at the current time in 24-hour mode.
            SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
            String    hour;
            hour = sdf.format(new Date());
            new ShowTimeDialog(mContext,onTimeSetListener,Integer.valueOf(hour),c.get(Calendar.MINUTE),true).show();

        }
    };

    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The minute is appended without zero-padding, for example "14:7"; the parser still
            // reads a single digit, because the ':' separates the numeric fields.
            time = time + hourOfDay + ":" + minute;
            end = dataOne(time);
            showTimeDialog("");
            // Sends the picked moment as seconds; end is parsed as a long and turned back into a
            // string, which drops any leading zeros.
            netWork.sign_time(User.getInstance().getUid(),User.getInstance().getSign(),myShow,"" + Long.valueOf(end));
        }
    };
    /**
     * Parses the Chinese date-time text built by the pickers and returns the epoch time in
     * seconds. It does this by keeping the first 10 digits of the 13-digit millisecond value, so
     * 1700000000123 becomes "1700000000". If parsing fails, it returns null.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips result handling while the screen is finishing.
        if (!isFinishing()){
            if (resultCode == RESULT_OK){
                if (requestCode == ADD_DENTITY){
                    Bundle bundle = data.getExtras();
                    if (bundle != null){
                        String roles =bundle.getString("roles");
                        ArrayList<ManageShow.AllowedRoles> rolesList =(ArrayList<ManageShow.AllowedRoles>) bundle.getSerializable("list");
                        // Applies the picker's result only when both a roles label and a non-empty
                        // roles list came back; otherwise it keeps the current ones.
                        if(!Tools.isNull(roles) && rolesList != null && rolesList.size() != 0) {
                            // Replaces the field, so the next opening of the picker starts from
                            // these roles.
                            this.rolesList = rolesList;
                            allowedRolesString.setText(roles);
                        }
                    }
                }else if (requestCode == MESSAGE_DENTITY){
                    initData();
                }
            }else if(resultCode == RESULT_CANCELED){
                if(requestCode == MESSAGE_DENTITY){
                    initData();
                }
            }
        }
    }

    private void showTimeDialog(String path) {
        // A new loading dialog is created on each call and stored, so cancelTimeDialog only
        // dismisses the latest one; the path argument is not read.
        showTimeDialog = MyDialog.getInstance().Loading(mContext, "");
        showTimeDialog.setCanceledOnTouchOutside(true);
        showTimeDialog.show();
    }
    private void cancelTimeDialog() {
        if (showTimeDialog != null && showTimeDialog.isShowing()) {
            showTimeDialog.cancel();
        }
    }

    private void showDialog(String path) {
        // Renders the code as a 400 by 400 QR bitmap; the bitmap field keeps it so onDestroy can
        // recycle it.
        bitmap = ZingCodeManager.createQRImage(path, 400,400);
        dialog = MyDialog.getInstance().addDraftQrcodeDialog(mContext, bitmap,
                new MyDialog.OnDialogClickListener() {

                    @Override
                    public void onOtherClickListener(View v) {
                        // Tapping the dialog's other area closes it; the left and right buttons do
                        // nothing.
                        dialog.cancel();
                    }

                    @Override
                    public void onLeftClickListener(View v) {

                    }

                    @Override
                    public void onRightClickListener(View v) {

                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showDialog(String path,long time) {
        bitmap = ZingCodeManager.createQRImage(path, 400,400);
        // The expiry is stored in seconds and multiplied by 1000, so the dialog receives
        // milliseconds.
        dialog = MyDialog.getInstance().draftQrcodeDialog(mContext, bitmap,time*1000,
                new MyDialog.OnDialogClickListener() {

                    @Override
                    public void onOtherClickListener(View v) {
                        dialog.cancel();
                    }

                    @Override
                    public void onLeftClickListener(View v) {

                    }

                    @Override
                    public void onRightClickListener(View v) {

                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setData(ManageShow manageShow) {
        list = manageShow.getParticPantsList();
        rolesList = manageShow.getRolesArrayList();
        isParticiated = manageShow.getIsParticiated();
        is_verify = manageShow.getIs_verify();
        // Only "0" and "1" are handled; any other value leaves the previous flag and icon in
        // place.
        if(isParticiated.equals("0")){
            allowAddFlag=false;
            non_joinevent.setBackgroundResource(R.mipmap.unselect_btg);
        }else if(isParticiated.equals("1")){
            non_joinevent.setBackgroundResource(R.mipmap.select_btg);
            allowAddFlag=true;
        }
        // The verify state sets the add_show icon in the same way; values other than 0 and 1 leave
        // it unchanged.
        if(is_verify == NONISVERIFY){
            addShowFlag=false;
            add_show.setBackgroundResource(R.mipmap.unselect_btg);
        }else if(is_verify == ISVERIFY){
            add_show.setBackgroundResource(R.mipmap.select_btg);
            addShowFlag=true;
        }
        adapter.refrushData(list);
        title.setText(manageShow.getTitle());
        maxmember.setText(manageShow.getLimit());
        allowedRolesString.setText(manageShow.getAllowedRolesString());
        // The server's datetime is in seconds and becomes milliseconds before formatting; a
        // non-numeric value throws, and response() catches that as a server error.
        manage_show_time.setText(Tools.getShowGroupInvalidTime(Long.valueOf(manageShow.getDatetime())*1000));
        count.setText("("+manageShow.getCount()+")");
        // Updates the unread badge with the count of items waiting to be handled.
        setShowFriendSize(manageShow.getDeal_num());

        invite_endtime = manageShow.getInvite_endtime();
    }


    /**通讯返回监听*/
    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        if (isSuccess){
            try{
                // Each request type is told apart by the URL it was sent to; every branch parses
                // the reply into a map holding an int "error", a "message" and, for the home call,
                // a "list".
                if (rc.url.equals(URLConstant.GET_SHOWMANAGE_HOME)){
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.manageShow(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message =map.get("message") + "";
                    if (error == 0) {
                        // Leaves the loading state, then stores the parsed show so that click
                        // handlers and onAdd use the new data.
                        LoadSuccess();
                        manageShow = (ManageShow) map.get("list");
                        setData(manageShow);
                    } else {
                        LoadFailed();
                        CommToast.showToast(mContext, message);
                    }
                }else if(rc.url.equals(URLConstant.SIGN_TIME)){
                    // Each toggle branch first closes the loading dialog that onClick opened for
                    // it.
                    cancelTimeDialog();
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message =map.get("message") + "";
                    if (error == 0) {
                        // Shows the sign time the user picked, taken from end, without waiting for
                        // a reload.
                        manage_show_time.setText(Tools.getShowGroupInvalidTime(Long.valueOf(end)*1000));
                        CommToast.showToast(mContext, message);
                    } else {
                        CommToast.showToast(mContext, message);
                    }
                }else if(rc.url.equals(URLConstant.CANCEL_PART)){
                    cancelTimeDialog();
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message =map.get("message") + "";
                    if (error == 0) {
                        // Reloads the home data and also flips the join flag and icon at once, so
                        // the next tap sends take_part.
                        initData();
                        allowAddFlag=false;
                        non_joinevent.setBackgroundResource(R.mipmap.unselect_btg);
                    } else {
                        CommToast.showToast(mContext, message);
                    }
                }else if(rc.url.equals(URLConstant.TAKE_PART)){
                    cancelTimeDialog();
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message =map.get("message") + "";
                    if (error == 0) {
                        // On success, marks the user as joined, so the next tap on the same
                        // control sends cancel_part.
                        initData();
                        allowAddFlag=true;
                        non_joinevent.setBackgroundResource(R.mipmap.select_btg);

                    } else {
                        CommToast.showToast(mContext, message);
                    }
                }else if(rc.url.equals(URLConstant.IS_VERIFY)){
                    cancelTimeDialog();
                    SimpleArrayMap<String, Object> map = AdvocacyShowJson.addJoin(rt.responseData.toString().trim());
                    int error = (int) map.get("error");
                    String message =map.get("message") + "";
                    if (error == 0) {
                        initData();
                        // Uses the value recorded in onClick to decide which icon to show, because
                        // the reply itself does not carry it.
                        if(isverify == NONISVERIFY){
                            addShowFlag=false;
                            add_show.setBackgroundResource(R.mipmap.unselect_btg);
                        }else if(isverify == ISVERIFY){
                            addShowFlag=true;
                            add_show.setBackgroundResource(R.mipmap.select_btg);
                        }

                    } else {
                        CommToast.showToast(mContext, message);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any exception while parsing or applying a reply ends here; the page shows the
                // failed state only for the home call, but the loading dialog is always closed and
                // a server-error toast appears.
                if (rc.url.equals(URLConstant.GET_SHOWMANAGE_HOME)) {
                    LoadFailed();
                }
                cancelTimeDialog();
                CommToast.showToast(mContext, getResources().getString(R.string.server_error));
            }
        }else {
            // A failed request shows no toast: the home call shows the failed page, and every
            // other call only closes its loading dialog.
            if (rc.url.equals(URLConstant.GET_SHOWMANAGE_HOME)) {
                LoadFailed();
            }
            cancelTimeDialog();
        }
    }
}
