/*
 * Shows a holo-style message dialog with confirm and cancel buttons. getInstance stores the dialog
 * kind in the arguments, and setDialogData supplies the texts, alignment flag and click callbacks.
 * On show, onCreate drops the fragment if it has no data; otherwise onCreateDialog builds one of
 * the two inner Dialog classes, fills it from DialogData and routes both buttons to onClick, which
 * calls the matching callback. show and dismiss wrap the support-library calls so that their
 * exceptions are printed instead of thrown.
 */
package com.pelriria.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelriria.R;

/**
 * 仿holo alertdialog
 * 
 */
public class HoloDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Values for the "type" argument read in onCreateDialog: 0 builds the message-only dialog and
	 * 1 builds the one with a title.
	 */
	public static final int AlertDialogType = 0;
	public static final int AlertTitleDialogType = 1;

	// dialog数据
	private DialogData mDialogData;

	/**
	 * Set in onCreateDialog from the finished dialog. The builder methods use same-named locals
	 * for the same buttons to set their texts.
	 */
	private Button mConfirmButton;
	private Button mCancleButton;

	/**
	 * 给Fragment设置数据
	 * 
	 * @param dialogData
	 */
	public void setDialogData(DialogData dialogData) {
		// Must be called before the dialog is created, because the dialog builders and onClick()
		// read mDialogData without a null check. It is held only in this field, not in the
		// arguments bundle, so a fragment rebuilt after rotation or a process restore closes in
		// onCreate.
		mDialogData = dialogData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no DialogData, the fragment turns off dialog display and removes itself, so
		// onCreateDialog never reads a null mDialogData.
		if (mDialogData == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void dismiss() {
		// With no fragment manager the fragment is not attached, so the call does nothing;
		// exceptions from the super call are printed, not rethrown.
		if (getFragmentManager() != null) {
			try {
				super.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (manager != null) {
			try {
				super.show(manager, tag);
			} catch (Exception e) {
				// If the normal show throws, for example after the host saved its state, the
				// fragment is added again in a transaction committed with state loss allowed, so
				// the dialog can still appear.
				try {
					FragmentTransaction ft = manager.beginTransaction();
					ft.add(this, tag);
					ft.commitAllowingStateLoss();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				e.printStackTrace();
			}
		}
	}

	/**
	 * The type goes into the arguments bundle, which is kept when the fragment is recreated;
	 * setDialogData must still be called on the returned instance.
	 */
	public static HoloDialogFragment getInstance(int type) {
		HoloDialogFragment holoAlertDialogFragment = new HoloDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		holoAlertDialogFragment.setArguments(bundle);

		return holoAlertDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Expects the arguments bundle set by getInstance.
		int type = getArguments().getInt("type");

		Dialog dialog = null;
		switch (type) {
		case AlertDialogType:
			dialog = getAlertDialog();
			break;

		case AlertTitleDialogType:
			dialog = getAlertTitleDialog();
			break;

		default:
			break;
		}

		// Both dialog kinds use the same confirm and cancel ids, so this wiring serves either
		// type.
		mConfirmButton = (Button) dialog.findViewById(R.id.dialog_confirm);
		mCancleButton = (Button) dialog.findViewById(R.id.dialog_cancle);
		mCancleButton.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
		return dialog;
	}

	/**
	 * Fills the message-only dialog. Button texts come first, then the optional left alignment
	 * with 17sp text, then the message.
	 */
	private Dialog getAlertDialog() {
		Dialog dialog = new HoloAlertDialog(getActivity());
		TextView messageTextView = (TextView) dialog
				.findViewById(R.id.alert_dialog_text);
		Button mConfirmButton = (Button) dialog
				.findViewById(R.id.dialog_confirm);
		Button mCancleButton = (Button) dialog.findViewById(R.id.dialog_cancle);

		mConfirmButton.setText(mDialogData.getmConfirmText());
		mCancleButton.setText(mDialogData.getmConcleText());

		// 1：消息左对齐
		if (mDialogData.getmMsgAlign() == 1) {
			messageTextView.setGravity(Gravity.LEFT);
			messageTextView.setTextSize(17f);
		}

		messageTextView.setText(mDialogData.getMessage());

		// The line count decides the final gravity and overrides the alignment flag: a count of 0
		// or 1 centers the text, while 2 or more aligns it left.
		int lines = messageTextView.getLineCount();
		if (lines <= 1) {
			messageTextView.setGravity(Gravity.CENTER);
		} else {
			messageTextView.setGravity(Gravity.LEFT);
		}
		// Lets the back key dismiss the dialog.
		setCancelable(true);
		return dialog;
	}

	/**
	 * Same steps as getAlertDialog, plus the title text for the layout that has a title view.
	 */
	private Dialog getAlertTitleDialog() {
		Dialog dialog = new HoloAlertTitleDialog(getActivity());
		TextView title = (TextView) dialog.findViewById(R.id.alert_dialog_title);
		TextView messageTextView = (TextView) dialog
				.findViewById(R.id.alert_dialog_text);
		Button mConfirmButton = (Button) dialog
				.findViewById(R.id.dialog_confirm);
		Button mCancleButton = (Button) dialog.findViewById(R.id.dialog_cancle);

		mConfirmButton.setText(mDialogData.getmConfirmText());
		mCancleButton.setText(mDialogData.getmConcleText());

		// 1：消息左对齐
		if (mDialogData.getmMsgAlign() == 1) {
			messageTextView.setGravity(Gravity.LEFT);
			messageTextView.setTextSize(17f);
		}

		title.setText(mDialogData.getTitle());
		messageTextView.setText(mDialogData.getMessage());

		int lines = messageTextView.getLineCount();
		if (lines <= 1) {
			messageTextView.setGravity(Gravity.CENTER);
		} else {
			messageTextView.setGravity(Gravity.LEFT);
		}
		setCancelable(true);
		return dialog;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Confirm does not dismiss here; the positive callback gets this fragment and must dismiss
		// it if it wants the dialog closed.
		case R.id.dialog_confirm:
			if (mDialogData.getmDialogOnPositiveClick() != null) {
				mDialogData.getmDialogOnPositiveClick().onPositiveClick(this);
			}
			break;

		// Cancel always dismisses, after the optional negative callback has run.
		case R.id.dialog_cancle:
			if (mDialogData.getDialogOnNegativeClick() != null) {
				mDialogData.getDialogOnNegativeClick().onNegativeClick(this);
			}
			dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * The one- and two-argument constructors chain to the three-argument one, defaulting to the
	 * no_title style and the alert_dialog_holo layout; the window is then centered on screen.
	 */
	class HoloAlertDialog extends Dialog {

		public HoloAlertDialog(Context context) {
			this(context, R.style.no_title);
		}

		public HoloAlertDialog(Context context, int theme) {
			this(context, theme, R.layout.alert_dialog_holo);
		}

		public HoloAlertDialog(Context context, int theme, int layout) {
			super(context, theme);
			setContentView(layout);

			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
		}

	}

	/**
	 * Same as HoloAlertDialog but with the alert_dialog_title_holo layout, which has the title
	 * view.
	 */
	class HoloAlertTitleDialog extends Dialog {

		public HoloAlertTitleDialog(Context context) {
			this(context, R.style.no_title);
		}

		public HoloAlertTitleDialog(Context context, int theme) {
			this(context, theme, R.layout.alert_dialog_title_holo);
		}

		public HoloAlertTitleDialog(Context context, int theme, int layout) {
			super(context, theme);
			setContentView(layout);

			Window window = getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			window.setAttributes(params);
		}

	}

}
