/*
 * Fills a pull-to-refresh XListView with generated text rows and reloads them after a two-second
 * wait. setView builds the adapter over the shared list field, then setData fills that list and
 * calls refrushData. A refresh clears the list and adds 15 rows, while load-more appends 15, so
 * the list grows 15, 30, 45. LoadMsg first ends both list indicators and then picks the mode.
 */
package com.pelriria.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.pelriria.R;
import com.pelriria.adapter.TestAdapter;
import com.pelriria.base.LoadFragment;
import com.pelriria.utils.Tools;
import com.alvoria.XListView;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends LoadFragment implements XListView.IXListViewListener {

    private View view;
    private FragmentActivity context;
    private LayoutInflater inflater;
    private XListView xListView;
    private TestAdapter listAdapter;
    private Button btn;

    public static TestFragment createFeagment(Bundle bundle) {
        TestFragment f = new TestFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        this.inflater = inflater;
        //设置布局
        inflater.inflate(R.layout.fragment_test, container, false);

        // The root returned by the base class is the view searched in setView, so this assignment
        // must precede setView.
        this.view = SetContentView(inflater, container, savedInstanceState, R.layout.fragment_test);
        hide();
        setView();
        // setView must come first, because setData calls refrushData on the adapter that setView
        // creates.
        setData(false);

        return view;
    }

    private void setView() {
        View header = LayoutInflater.from(context).inflate(R.layout.spoke_back_header, null);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        xListView = (XListView) view.findViewById(R.id.xListView);
        // The adapter receives the same list object that setData clears and fills.
        listAdapter = new TestAdapter(context, xListView, list);
        xListView.addHeaderView(header); //添加HeaderView
        xListView.setAdapter(listAdapter); //添加Adapter
        xListView.setXListViewListener(this);//添加滑动监听
        xListView.setPullRefreshEnable(true);//true可以下拉刷新 ,false不可以下拉刷新
        xListView.setPullLoadEnable(true);//true可以上拉着加载 ,false不可以上拉加载
        xListView.setAutoLoadEnable(true);
        xListView.setRefreshTime(Tools.getTime());

    }

    /**
     * Initialized when the fragment is constructed, so it already exists when setView passes it to
     * the adapter.
     */
    List<String> list = new ArrayList<>();

    private void setData(boolean isLoadMore) {
        if (!isLoadMore) {
            list.clear();
        }

        // Each call adds exactly 15 rows, named with the indices 0 to 14.
        for (int i = 0; i < 15; i++) {
            list.add("王尼玛" + i);
        }
        listAdapter.refrushData(list);
    }

    /**
     * Both indicators are stopped whatever the type; 0 rebuilds the list, 1 appends to it, and any
     * other value changes no data.
     */
    protected void LoadMsg(final int loadType) {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        switch (loadType) {
            case 0: //下拉刷新数据
                setData(false);
                break;
            case 1:
                setData(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

        // Waits 2000 ms and then runs LoadMsg(0) on the looper thread where this Handler was
        // created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMsg(0);
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {

        // Same two-second wait, after which 15 more rows are appended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadMsg(1);
            }
        }, 2000);

    }

    @Override
    public void reLoad() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

}
