package com.pelriria.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 相册类的数据适配器
 */
public abstract class AlbumAdapter {

	

	/**
	 *  显示
	 * @param index
	 * @param convertView
	 */
	public abstract void display(int index, View convertView, int translateX, int translateY);

	/**
	 * Called with the index and view of the item that has just been selected.
	 */
	public abstract  void onItemSelected(int index, View convertView);

	/**
	 * Creates the view for the item at the given position inside parent; the position parameter
	 * keeps its name as written.
	 */
	public abstract View initView(int positioni,ViewGroup parent);
	
	/**
	 *
	 * @return 每一行显示的个数
	 */
	public abstract int columnNum();

	/**
	 *
	 * @return 元素间隔
	 */
	public abstract int spacing();
	

	/**
	 * 
	 * @return 数据集的长度
	 */
	public abstract int size();
	
}
