/*
 * Adapts an array of Area objects to the wheel text adapter: each index shows that area's name,
 * and getSelectItem returns the Area at a given index.
 */
package com.fenbetec;

import android.content.Context;

import com.fenbetec.adapters.AbstractWheelTextAdapter;

/**
 * Area wheel adapter.
 */
public class AreaWheelAdapter extends AbstractWheelTextAdapter {
	private Area[] data;

	public AreaWheelAdapter(Context context, Area[] area) {
		super(context);

		data = area;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index outside 0..length-1 yields null text rather than throwing; getSelectItem has no
		// such check, so its index must be in range.
		return index >= 0 && index < data.length ? data[index].getName() : null;
	}

	@Override
	public int getItemsCount() {
		return data.length;
	}
	
	public Area getSelectItem(int index){
		return data[index];
	}
}
