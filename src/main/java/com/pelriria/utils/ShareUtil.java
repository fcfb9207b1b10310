/*
 * Builds a WeChat Moments share from a feed item and opens WxShareActivity, with or without a
 * confirmation dialog first. setShareInfo fills a ShareInfo with image, content, title, type and
 * URL, using fixed defaults for missing values, and passes it to share2WeiXin. With show set, a
 * dialog appears: its confirm button calls openShare and logs "confirm_share", while cancel only
 * logs "cancel_share"; both then dismiss the dialog. Without show, openShare runs at once.
 * openShare copies the fields into a Bundle for the activity. The held FragmentActivity supplies
 * strings, the fragment manager and the launch context.
 */
package com.pelriria.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.pelriria.R;
import com.pelriria.activity.WxShareActivity;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.ImageItem;
import com.pelriria.bean.ShareInfo;
import com.pelriria.customview.DialogData;
import com.pelriria.customview.HoloDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShareUtil {

    private FragmentActivity mContext;

    public ShareUtil(FragmentActivity context){
        mContext = context;
    }

    /**
     * 获取分享的内容信息
     */
    public void setShareInfo(FeedItem feedItem,boolean show){
        ShareInfo shareInfo = new ShareInfo();
        List<ImageItem> images = feedItem.getImages();
        String content = feedItem.getContent();
        String shareUrl = feedItem.getShareUrl();

        // Only the first image's thumbnail is used, and a default image covers a null or empty
        // image list.
        if(images!=null && images.size()>0) {
            shareInfo.setImg(images.get(0).getThumb());
        }else
            shareInfo.setImg("http://img.example/default/show.jpg");

        if(Tools.isNotNull(content)){
            // Content of 15 or more characters is cut to its first 15 plus "...". For example, a
            // 20-character text becomes 15 characters and "...", and exactly 15 characters also
            // gets "...". The length counts UTF-16 units.
            if(content.length()>=15){
                String subContent = content.substring(0,15);
                shareInfo.setContent(subContent+"...");
            }else{
                shareInfo.setContent(content);
            }
        }else {
            shareInfo.setContent("我在代言秀，我为自己代言！");
        }
        // Title and type are fixed no matter what the feed contains.
        shareInfo.setTitle("我在代言秀，我为自己代言！");
        shareInfo.setType(1);
        if(Tools.isNotNull(shareUrl)){
            shareInfo.setUrl(shareUrl);
        }else {
            // With no share URL, the default image address doubles as the link.
            shareInfo.setUrl("http://img.example/default/show.jpg");
        }
        share2WeiXin(shareInfo,show);
    }

    private void share2WeiXin(final ShareInfo shareInfo,boolean show){
        if(show){
            DialogData dialogData = new DialogData("find_new_feed");
            dialogData.setTitle("分享到微信朋友圈");
            dialogData.setMessage("你确定分享到微信朋友圈么？");
            dialogData.setmMsgAlign(1);
            dialogData.setCancleble(true);
            dialogData.setmConcleText(mContext.getString(R.string.cancel_select));
            dialogData.setmConfirmText(mContext.getString(R.string.ensure_select));

            // Confirming shares first, then logs the event, then dismisses the dialog.
            dialogData.setDialogOnPositiveClick(new DialogData.DialogOnPositiveClick() {
                @Override
                public void onPositiveClick(HoloDialogFragment holoAlertDialogFragment) {
                    openShare(shareInfo);
                    MobclickAgent.onEvent(mContext, "confirm_share");
                    cancelDialogFragment(holoAlertDialogFragment);
                }
            });
            dialogData.setDialogOnNegativeClick(new DialogData.DialogOnNegativeClick() {
                @Override
                public void onNegativeClick(HoloDialogFragment holoDialogFragment) {
                    MobclickAgent.onEvent(mContext,"cancel_share");
                    cancelDialogFragment(holoDialogFragment);
                }
            });
            showDialogFragment(1,dialogData);
        }else {
            openShare(shareInfo);
        }
    }

    private void openShare(ShareInfo shareInfo){
        Bundle bundle = new Bundle();
        // These keys must match what WxShareActivity reads; note that the title travels under
        // "name".
        bundle.putInt("type", shareInfo.getType());
        bundle.putString("url", shareInfo.getUrl());
        bundle.putString("img", shareInfo.getImg());
        bundle.putString("name", shareInfo.getTitle());
        bundle.putString("content", shareInfo.getContent());
        ScreenSwitch.startActivity(mContext, WxShareActivity.class, bundle);
    }
    /**
     * Shows the dialog under the tag taken from dialogData and returns the fragment so callers can
     * dismiss it later.
     */
    public DialogFragment showDialogFragment(int type,DialogData dialogData) {
        HoloDialogFragment mDialogFragment = HoloDialogFragment.getInstance(type);
        mDialogFragment.setDialogData(dialogData);
        mDialogFragment.show(mContext.getSupportFragmentManager(), dialogData.getTag());
        return mDialogFragment;
    }

    /**
     * Accepts null, so it can be called without knowing whether a dialog was ever shown.
     */
    public void cancelDialogFragment(HoloDialogFragment mDialogFragment) {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }


}
