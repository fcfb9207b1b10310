/*
 * Shows the balance screen. onCreate sets the layout and a title from string resources, calls the
 * base class's hide(), and then looks up the XListView. The list, adapter and data fields stay
 * empty until setAdapter runs.
 */
package com.pelriria.showActivity;

import android.os.Bundle;

import com.pelriria.R;
import com.pelriria.adapter.RedPacketAdapter;
import com.pelriria.base.LoadActivity;
import com.pelriria.bean.RedPacket;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShowBalanceActivity extends LoadActivity {
    private ShowBalanceActivity mContext;
    private XListView listView;
    private RedPacketAdapter adapter;
    private List<RedPacket> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.show_activity_balance);
        this.getTitleBarManager().setTitleText(getString(R.string.my_balance));
        hide();
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        listView = (XListView) findViewById(R.id.xListView);
    }

    @Override
    public void reLoad() {

    }

    /**
     * Builds a new empty list each time it runs, so the adapter starts with no red packets and
     * replaces any earlier list and adapter on the view.
     */
    private void setAdapter() {
        list = new ArrayList<>();
        adapter = new RedPacketAdapter(mContext, list);
        listView.setAdapter(adapter);
    }
}
