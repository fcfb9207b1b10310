/*
 * Backs an image picker grid of up to nine ImageInfo entries plus a trailing add tile. getCount
 * and isShowAddItem agree that the add tile sits at position list.size() and disappears once nine
 * images are present. Each image cell has a delete button. It removes its entry from the shared
 * list, redraws, and posts a DeleteEvent on the default EventBus so other components can react.
 */
package com.pelriria.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelriria.R;
import com.pelriria.bean.ImageInfo;
import com.pelriria.event.DeleteEvent;
import com.pelriria.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加图片的adapter
 */
public class ImagePublishAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageInfo> mDataList = new ArrayList<>();

    public ImagePublishAdapter(Context context, List<ImageInfo> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Keeps the given list itself, so later deletes in the grid also change the caller's list.
     */
    public void setDataList(List<ImageInfo> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    public List<ImageInfo> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        // A null list gives one cell, which is the add tile. 3 images give 4 cells, and 9 images
        // give 9 cells with no add tile.
        int count = 0;
        if (mDataList == null) {
            count = 1;
        } else if (mDataList.size() == 9) {
            count = mDataList.size();
        } else {
            count = mDataList.size() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null at the add tile position, because no ImageInfo stands behind it.
        if (mDataList != null && mDataList.size() == 9)
            return mDataList.get(position);
        else if (mDataList != null && position >= 0 && position < mDataList.size())
            return mDataList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new layout is inflated on every call and convertView is ignored, which the ViewHolder
        // lint suppression above covers.
        View layout = View.inflate(mContext,R.layout.item_publish_image,null);
        ImageView imageIv = (ImageView) layout.findViewById(R.id.item_grid_image);
        ImageView pic_delete= (ImageView) layout.findViewById(R.id.pic_delete);
        if (isShowAddItem(position)) {
            pic_delete.setVisibility(View.GONE);
            imageIv.setImageResource(R.mipmap.add_find);
        } else {
            final ImageInfo item = mDataList.get(position);
            Tools.getImage(mContext, imageIv, item.getPath(), mContext.getResources().getDrawable(R.drawable.default_bg));
            pic_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDataList.size()>0){
                        // position is captured when the cell is bound. notifyDataSetChanged then
                        // rebinds every cell, so later deletes use the updated positions.
                        mDataList.remove(position);
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new DeleteEvent());
                    }

                }
            });
        }
        return layout;
    }

    private boolean isShowAddItem(int position) {
        int size = mDataList == null ? 0 : mDataList.size();
        // With 9 images the positions run from 0 to 8, so this never matches and no add tile is
        // drawn.
        return position == size;
    }
}
