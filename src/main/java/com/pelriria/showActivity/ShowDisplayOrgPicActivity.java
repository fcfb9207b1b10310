/*
 * Full-screen viewer for one image whose path comes in the "filePath" intent extra. Without a path
 * the activity finishes at once; otherwise the image is loaded through Tools.getImageLoaction, and
 * tapping it closes the screen.
 */
package com.pelriria.showActivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;

public class ShowDisplayOrgPicActivity extends LoadActivity {
    private static final String TAG = ShowDisplayOrgPicActivity.class.getSimpleName();

    private ShowDisplayOrgPicActivity context;

    private ImageView mIVOrgPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_org_pic, R.layout.show_chat_top);

        context = this;
        hide();

        initView();
    }

    public void initView() {
        String filePath = getIntent().getStringExtra("filePath");
        // An empty or missing path ends the screen before any view is bound.
        if (TextUtils.isEmpty(filePath)) {
            ScreenSwitch.finish(context);
        } else {
            Log.d(TAG, "init ivew:" + filePath);
            //原图
            mIVOrgPic = (ImageView) findViewById(R.id.iv_org_pic);
            // The image is loaded into the view from the given path, with no extra options passed.
            Tools.getImageLoaction(context, mIVOrgPic, filePath, null);
            //点击关闭
            mIVOrgPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the image closes the viewer.
                    ScreenSwitch.finish(ShowDisplayOrgPicActivity.this);
                }
            });
        }
    }

    @Override
    public void reLoad() {

    }
}
