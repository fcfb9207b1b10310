package com.pelriria.customview;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * Time picker of the show forms, opened after {@link ShowPickerDialog}; its title follows the
 * chosen time as "H:mm".
 */
public class ShowTimeDialog extends TimePickerDialog {

	public ShowTimeDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
		super(context, listener, hourOfDay, minute, is24HourView);
		setTitle(hourOfDay, minute);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		super.onTimeChanged(view, hourOfDay, minute);
		setTitle(hourOfDay, minute);
	}

	private void setTitle(int hourOfDay, int minute) {
		setTitle(hourOfDay + ":" + (minute < 10 ? "0" : "") + minute);
	}
}
