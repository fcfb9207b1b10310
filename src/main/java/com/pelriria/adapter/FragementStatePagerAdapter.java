package com.pelriria.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * Pages of fragments that may be rebuilt: the caller's list can be cleared and refilled with new
 * fragments, and notifyDataSetChanged then replaces every page.
 */
public class FragementStatePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> list;

    public FragementStatePagerAdapter(FragmentManager fm, List<Fragment> list) {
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

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
