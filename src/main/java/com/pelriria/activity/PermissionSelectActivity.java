/*
 * Shows a single-choice list of visibility options built from two parallel string arrays and
 * returns the chosen index to the calling screen. onCreate binds the title bar and listeners once,
 * while onResume rebuilds the item list and adapter from currentPosition each time, so the checked
 * row survives a return to the screen. Item taps update currentPosition, write it to shared
 * preferences under "permissionPosition", and refresh the adapter. The right title button sends
 * the index back under PERMISSION_SELECTED with RESULT_OK, and the left one closes without a
 * result; the inner adapter draws each PermissionItem with a check image only on its checked row.
 */
package com.pelriria.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.app.DYWApplication;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.PermissionItem;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.UtilSharedPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限选项
 */
public class PermissionSelectActivity extends LoadActivity implements AdapterView.OnItemClickListener {
    private ListView lv_permission;
    private List<PermissionItem> mPermissionItems;
    private PermissionAdapter permissionAdapter;

    private TextView tv_right, tv_left;
    private ImageView iv_left_icon;
    private TextView tv_center_content;

    private Context mContext;
    /**
     * Extra key under which onClick returns currentPosition to the caller; the caller must read
     * the result Intent with this same string.
     */
    private String PERMISSION_SELECTED = "permission_selected";
    /**
     * Index of the checked row; it starts at 2, only item taps change it, and it is what initData
     * marks, the right button returns and the back key saves.
     */
    private int currentPosition = 2; //默认选中项


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_list, R.layout.title_find_fragment);
        this.LoadSuccess();
        mContext = PermissionSelectActivity.this;
        setTitleBar();
        setOnClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once in onCreate, so the list is rebuilt from
        // currentPosition and a row tapped before the activity was paused stays checked.
        initData();
    }

    @Override
    public void reLoad() {

    }


    /**
     * 设置 标题栏
     */
    private void setTitleBar() {
        lv_permission = (ListView) findViewById(R.id.lv_permission);

        //设置title
        tv_left = (TextView) findViewById(R.id.tv_left);
        iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
        iv_left_icon.setVisibility(View.GONE);

        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_center_content = (TextView) findViewById(R.id.tv_center_content);


        //设置文字及显示
        tv_left.setVisibility(View.VISIBLE);
        tv_right.setVisibility(View.VISIBLE);
        tv_center_content.setText(R.string.who_can_see);
        tv_left.setText(getString(R.string.cancel_select));
        tv_right.setText(getString(R.string.find_complete));
    }

    /**
     * 设置按钮监听
     */
    private void setOnClickListener() {
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        lv_permission.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both arrays are read by the same index below, so the description array must have at
        // least as many entries as the item array; the description at index i belongs to option i.
        String[] permission_items = DYWApplication.getInstance().getResources().getStringArray(R.array.permission_items);
        String[] permission_items_description = DYWApplication.getInstance().getResources().getStringArray(R.array.permission_items_description);

        // The list is reused across resumes, and clearing it keeps the options from being appended
        // a second time each time onResume runs.
        if (mPermissionItems == null) {
            mPermissionItems = new ArrayList<PermissionItem>();
        } else {
            mPermissionItems.clear();
        }

        for (int i = 0; i < permission_items.length; i++) {
            PermissionItem permissionItem = new PermissionItem();

            // Only the row at currentPosition starts checked; with the default of 2, the third
            // option shows the check mark on first display.
            if (i == currentPosition) {
                permissionItem.setChecked(true);
            }
            permissionItem.setPermission(permission_items[i]);
            permissionItem.setDescription(permission_items_description[i]);
            mPermissionItems.add(permissionItem);
        }

        // A new adapter is set on each call, but it wraps the same list object that onItemClick
        // edits in place, so notifyDataSetChanged sees those edits.
        permissionAdapter = new PermissionAdapter(mPermissionItems, mContext);

        lv_permission.setAdapter(permissionAdapter);
    }


    /**
     * BaseActivty 的 title中按钮的点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent intent = new Intent();
                // Sends the index as an int, for example 0 when the first row was tapped last.
                intent.putExtra(PERMISSION_SELECTED, currentPosition);
                setResult(RESULT_OK, intent);
                ScreenSwitch.finish(this);
                break;
            case R.id.tv_left:
                // No setResult is called on this path, so the caller gets Android's default
                // RESULT_CANCELED with no data.
                ScreenSwitch.finish(this);
                break;
            default:
                break;
        }
    }

    /**
     * 监听退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 limits the save to the first event of a held back key; the event is
        // then passed to super, so back still closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            UtilSharedPreference.saveInt(mContext, "permissionPosition", currentPosition);
        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * listview item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentPosition = position;
        // The position is saved on every tap, not only on confirm, so the stored value follows the
        // last tap even if the user then leaves with the cancel button.
        UtilSharedPreference.saveInt(mContext,"permissionPosition", currentPosition);

        // Exactly one row stays checked. Other rows are cleared and the tapped row is checked, so
        // the checked row always matches currentPosition.
        for (int i = 0; i < mPermissionItems.size(); i++) {
            PermissionItem item = mPermissionItems.get(i);
            if (position != i) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
            }
        }

        // Redraws all visible rows so the old check mark disappears and the new one appears.
        permissionAdapter.notifyDataSetChanged();
    }

    /**
     * listview ViewHolder
     */
    public static class ViewHolder {
        public TextView tv_permission_item;
        public TextView tv_permission_description;
        public ImageView iv_permission_check;
    }


    /**
     * 权限listview 的adapter
     */
    class PermissionAdapter extends BaseAdapter {
        private List<PermissionItem> mPermissionItems;
        private Context mContext;

        public PermissionAdapter(List<PermissionItem> permissionItems, Context context) {
            this.mPermissionItems = permissionItems;
            mContext = context;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of an exception.
            return mPermissionItems == null ? 0 : mPermissionItems.size();
        }

        @Override
        public PermissionItem getItem(int position) {
            return mPermissionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, which is what onItemClick receives as position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PermissionItem permissionItem = mPermissionItems.get(position);
            ViewHolder holder = null;

            // A holder is created and stored with setTag only when no recycled view is passed in;
            // otherwise the holder saved earlier is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_permission, null);
                holder.tv_permission_item = (TextView) convertView.findViewById(R.id.tv_permission_item);
                holder.tv_permission_description = (TextView) convertView.findViewById(R.id.tv_permission_description);
                holder.iv_permission_check = (ImageView) convertView.findViewById(R.id.iv_permission_check);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置参数
            if (permissionItem.getPermission()!= null) {
                holder.tv_permission_item.setText(permissionItem.getPermission());
            }

            if (permissionItem.getDescription() != null) {
                holder.tv_permission_description.setText(permissionItem.getDescription());
            }

            // Both branches set a background, so a recycled row that showed the check mark is
            // cleared when it is rebound to an unchecked item.
            if (permissionItem.isChecked()) {
                holder.iv_permission_check.setBackgroundResource(R.mipmap.right_image);
            } else {
                holder.iv_permission_check.setBackgroundResource(R.color.white);
            }

            return convertView;
        }
    }
}
