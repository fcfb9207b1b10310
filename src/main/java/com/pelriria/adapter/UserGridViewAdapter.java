/*
 * Fills a grid with UserPro entries, each cell inflated from gridview_user. A cell shows the
 * entry's text and an image loaded from its icon URL, and the looked-up views are cached in a
 * UserHolder tag. refrushData swaps in a new list and redraws.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.bean.UserPro;
import com.pelriria.utils.Tools;

import java.util.List;

public class UserGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<UserPro> list;
    private LayoutInflater mInflater;
    private OnItemClickListening listening;

    public UserGridViewAdapter(Context context, List<UserPro>list) {
        this.context=context;
        this.list=list;
        mInflater= LayoutInflater.from(context);
        listening=listening;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserHolder userHolder;
        if (convertView==null){
            userHolder=new UserHolder();
            // Inflated with a null parent, so layout attributes on the cell's root view are not
            // resolved against the grid.
            convertView=mInflater.inflate(R.layout.gridview_user,null);
            userHolder.imageView=(ImageView) convertView.findViewById(R.id.user_gridview_img);
            userHolder.textView=(TextView)convertView.findViewById(R.id.user_gridview_text);
            convertView.setTag(userHolder);
        }else {
            userHolder=(UserHolder)convertView.getTag();
        }

        userHolder.textView.setText(list.get(position).getText());
        // No placeholder drawable is given here, unlike the image calls in the other adapters.
        Tools.getImage(context,userHolder.imageView,list.get(position).getIcon_url(),null);

        return convertView;
    }

    public void refrushData(List<UserPro> _list) {
        // Keeps the caller's list by reference. getCount reads it directly, so the list must not
        // be null.
        this.list=_list;
        notifyDataSetChanged();
    }

    /** item点击事件的事件监听器*/
    public interface OnItemClickListening {
        /**
         * Receives the clicked view and its position in the grid.
         */
        void onClick(View v, int position);
    }


    private class UserHolder{
        private ImageView imageView;
        private TextView textView;
    }
}
