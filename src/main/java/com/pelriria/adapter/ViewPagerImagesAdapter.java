/*
 * Pages through Banner images in a ViewPager, creating one ImageView per page and removing it when
 * the pager destroys that page. A tap first notifies the optional OnItemClickListener, then routes
 * on the banner's data. A non-empty list string is parsed as a notification and opened through
 * MyXGNotification's intent, falling back to getAction when parsing fails or returns null. With no
 * list string, only action type 1 reaches getAction, which records an event chosen by the title
 * and opens WebActivity on the banner's URL.
 */
package com.pelriria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelriria.R;
import com.pelriria.activity.WebActivity;
import com.pelriria.base.Banner;
import com.pelriria.bean.XGNofity;
import com.pelriria.interfaces.OnItemClickListener;
import com.pelriria.notify.MyXGNotification;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.Tools;
import com.pelriria.utils.UmengTools;

import java.util.List;

import org.json.JSONException;

public class ViewPagerImagesAdapter extends PagerAdapter {

    private List<Banner> list;
    private Context context;
    /**
     * Chooses the analytics event in getAction. The two-argument constructor leaves it null, and
     * leaves listener null as well.
     */
    private String title;
    private OnItemClickListener listener;

    public ViewPagerImagesAdapter(Context context, List<Banner> list) {
        this.list = list;
        this.context = context;
    }

    public ViewPagerImagesAdapter(Context context, List<Banner> list, String title, OnItemClickListener _listener) {
        this.list = list;
        this.context = context;
        this.title=title;
        listener=_listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the ImageView that instantiateItem returns, so an identity check
        // matches a page to its view.
        return view == object;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, so the container does not keep pages that
        // have scrolled away.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Banner banner = list.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Tools.getImageFitXY(context,imageView,banner.getImg(),context.getResources().getDrawable(R.mipmap.event_btg));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)listener.onItemClick(v,position);
                // A non-empty list string takes priority, and action_type is then never checked.
                if (!TextUtils.isEmpty(banner.getList())) {
                    try {
                        XGNofity notify=JsonParseUtils.getXGNotify(banner.getList());
                        if (notify==null){
                            getAction(banner);
                        }else {
                            // Starting the intent and then casting context to Activity for the
                            // slide transition requires the adapter to have been built with an
                            // Activity; any other Context fails the cast.
                            Intent intent = MyXGNotification.getIntent(context, notify);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } catch (JSONException e) {
                        // A malformed payload is logged and then handled like a banner without
                        // one, so the web page still opens.
                        e.printStackTrace();
                        getAction(banner);
                    }
                } else if (banner.getAction_type() == 1) {
                    getAction(banner);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    public void getAction(Banner banner){
        // Only five fixed titles map to events; any other title opens the page without recording
        // one.
        if (!Tools.isNull(title)){
            if (title.equals("名媛秀")){
                UmengTools.onEvent(context,"beauty_search");
            }else if (title.equals("梦想秀")){
                UmengTools.onEvent(context,"ladys_search");
            }else if (title.equals("各种秀")){
                UmengTools.onEvent(context,"stars_search");
            }else if (title.equals("代言秀")){
                UmengTools.onEvent(context,"main_banner");
            }else if (title.equals("公益秀")){
                UmengTools.onEvent(context,"charity_banner");
            }
        }
        Bundle data = new Bundle();
        data.putString(WebActivity.THEME, WebActivity.THEME_YELLOW);
        data.putString(WebActivity.URL, banner.getAction_url());
        // The web page opens with an empty POST_DATA and uses the banner's own title as its title
        // text.
        data.putString(WebActivity.POST_DATA, "");
        data.putString(WebActivity.TITLE_TEXT,banner.getTitle());
        ScreenSwitch.switchActivity(context, WebActivity.class, data);
    }

}
