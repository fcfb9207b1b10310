/*
 * Date picker dialog whose title shows the chosen date in Chinese form, set on creation and again
 * on every change in the picker.
 */
package com.pelriria.customview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker of the show forms; its title follows the chosen date as "yyyy年M月d日".
 */
public class ShowPickerDialog extends DatePickerDialog {

	public ShowPickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
		setTitle(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		super.onDateChanged(view, year, month, dayOfMonth);
		setTitle(year, month, dayOfMonth);
	}

	private void setTitle(int year, int month, int dayOfMonth) {
		// month counts from 0, so month 0 shows as 1月.
		setTitle(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
	}
}
