package com.pelriria.adapter;

import android.content.Context;

import com.pelriria.bean.Area;
import com.fenbetec.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter showing the names of an array of areas
 */
public class AreaWheelAdapter extends AbstractWheelTextAdapter
{
    // Items
    private Area[] data;
    
    /**
     * Constructor
     * @param context the current context
     */
    public AreaWheelAdapter(Context context, Area[] data)
    {
        super(context);
        this.data=data;
    }
    
    @Override
    protected CharSequence getItemText(int index)
    {
    	// An index outside 0..length-1 gives null text instead of throwing.
    	return index>=0 && index<data.length ? data[index].getName():null;
    }
    
    
	@Override
	public int getItemsCount() {
		// A null array counts as zero items, so the wheel shows nothing.
		return data==null ? 0 :data.length;
	}
	
	 /**
	  * position must lie in 0..length-1, since no range check is made here.
	  */
	 public Area getSelectItem(int position) {
         return data[position];
     }
    
}
