package com.pelriria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments. It holds the caller's list itself, so pages added to it show after
 * notifyDataSetChanged.
 */
public class ViewPagerFragementAdapter extends FragmentPagerAdapter {

    private final List<Fragment> list;

    public ViewPagerFragementAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
