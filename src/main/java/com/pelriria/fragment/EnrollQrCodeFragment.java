/*
 * Shows the current user's sign-up QR code screen. On view creation it shows the loading state,
 * starts a looping two-frame animation and requests the code from the personal-center client with
 * the user's uid and sign. The fragment is registered as that client's callback, so `response`
 * either fills in the avatar, QR image, name and text or switches to the failed state. `reLoad`
 * repeats the same request.
 */
package com.pelriria.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadFragment;
import com.pelriria.base.User;
import com.pelriria.net.PersonalCenterNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Tools;

/**
 * 报名聊天界面
 */
public class EnrollQrCodeFragment extends LoadFragment {
    private View view;
    private ImageView anim_qrcode;
    private ImageView qrcode_enroll;
    private ImageView enrool_image;
    private TextView enroll_name;
    private TextView tv_enroll_tx1;
    private TextView tv_enroll_tx2;
    private TextView tv_enroll_tx3;

    private PersonalCenterNetWork centerNetWork;
    private AnimationDrawable animationDrawable;

    /**
     * Wraps the given bundle as the fragment's arguments so it is kept across recreation by the
     * framework.
     */
    public static EnrollQrCodeFragment createFeagment(Bundle bundle) {
        EnrollQrCodeFragment enrollQrCodeFragment = new EnrollQrCodeFragment();
        enrollQrCodeFragment.setArguments(bundle);
        return enrollQrCodeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: `initView` needs the inflated view for its lookups and creates
        // `centerNetWork`, which `initData` then uses.
        view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_enroll_qrcode);
        Loading();
        initView();
        initData();
        return view;
    }

    private void initView() {
        qrcode_enroll = (ImageView) view.findViewById(R.id.qrcode_enroll);
        enrool_image = (ImageView) view.findViewById(R.id.enrool_image);
        enroll_name = (TextView) view.findViewById(R.id.enroll_name);
        tv_enroll_tx1 = (TextView) view.findViewById(R.id.tv_enroll_tx1);
        tv_enroll_tx2 = (TextView) view.findViewById(R.id.tv_enroll_tx2);
        tv_enroll_tx3 = (TextView) view.findViewById(R.id.tv_enroll_tx3);

        anim_qrcode = (ImageView) view.findViewById(R.id.anim_qrcode);
        // The two frames alternate every 50 ms, and `setOneShot(false)` makes them loop until the
        // drawable is stopped.
        animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.enroll_circle_up), 50);
        animationDrawable.addFrame(getResources().getDrawable(R.mipmap.enroll_circle_down), 50);
        animationDrawable.setOneShot(false);
        anim_qrcode.setBackgroundDrawable(animationDrawable);
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        TpisViewConfig tpisViewConfig = new TpisViewConfig(getActivity());
        // Turns off the client's own loading display; progress is shown instead through this
        // fragment's `Loading`, `LoadSuccess` and `LoadFailed` calls.
        tpisViewConfig.isShowLoading = false;
        centerNetWork = new PersonalCenterNetWork(getActivity(), this, tpisViewConfig);

    }

    private void initData() {
        centerNetWork.getSignQrcode(User.getInstance().getUid(), User.getInstance().getSign());
    }


    @Override
    public void reLoad() {
        Loading();
        initData();
    }

    @Override
    public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
        // Ignores replies that arrive after the fragment is destroyed, so no views are touched
        // then.
        if (!isDestroy) {
            if (!isSuccess) {
                LoadFailed();
            } else {
                try {
                    SimpleArrayMap<String, Object> map = JsonParseUtils.getSignQrcode(rt.responseData.toString().trim());
                    // The unboxing cast throws if "error" is missing or not an Integer, and the
                    // catch below turns that into the failed state.
                    int error = (Integer) map.get("error");
                    String s = map.get("message") + "";
                    if (error == 0) {
                        LoadSuccess();
                        // Appending "" turns a missing value into the text "null" rather than
                        // throwing.
                        String name = map.get("realname") + "";
                        String qrcode_url = map.get("qrcode_url") + "";
                        String avatar = map.get("avatar") + "";
                        String text = map.get("text") + "";
                        Tools.getImage(getActivity(), enrool_image, avatar, null);
                        Tools.getImage(getActivity(), qrcode_enroll, qrcode_url, null);
                        tv_enroll_tx1.setText(text);
                        enroll_name.setText(name);
                    } else {
                        LoadFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LoadFailed();
                }
            }
        }
    }


}
