/*
 * Carries the settings for one dialog: title, a single message or a message list, confirm and
 * cancel texts, message alignment, a cancelable flag and a tag. It also holds callbacks for the
 * positive and negative buttons, dismissal and list-item clicks. An instance is created with a tag
 * and filled through setters. The positive and negative callbacks receive the HoloDialogFragment
 * that was clicked.
 */
package com.pelriria.customview;

import android.widget.AdapterView;

public class DialogData {
	/**
	 * This is one value for mMsgAlign, which otherwise stays 0 until setmMsgAlign is called.
	 */
	public static final int ALIGN_LEFT = 0x0001;
	private int mMsgAlign;

	public int getmMsgAlign() {
		return mMsgAlign;
	}

	public void setmMsgAlign(int mMsgAlign) {
		this.mMsgAlign = mMsgAlign;
	}

	public DisMissListener getDisMissListener() {
		return mDisMissListener;
	}

	public void setDisMissListener(DisMissListener mDisMissListener) {
		this.mDisMissListener = mDisMissListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getmConcleText() {
		return mConcleText;
	}

	public void setmConcleText(String mConcleText) {
		this.mConcleText = mConcleText;
	}

	public String getmConfirmText() {
		return mConfirmText;
	}

	public void setmConfirmText(String mConfirmText) {
		this.mConfirmText = mConfirmText;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public DialogOnNegativeClick getDialogOnNegativeClick() {
		return mDialogOnNegativeClick;
	}

	public void setDialogOnNegativeClick(
			DialogOnNegativeClick mDialogOnNegativeClick) {
		this.mDialogOnNegativeClick = mDialogOnNegativeClick;
	}

	public DialogOnPositiveClick getmDialogOnPositiveClick() {
		return mDialogOnPositiveClick;
	}

	public void setDialogOnPositiveClick(
			DialogOnPositiveClick mDialogOnPositiveClick) {
		this.mDialogOnPositiveClick = mDialogOnPositiveClick;
	}

	public String[] getMessages() {
		return messages;
	}

	public void setMessages(String[] messages) {
		this.messages = messages;
	}

	public boolean isCancleble() {
		return mCancleble;
	}

	public void setCancleble(boolean cancleble) {
		this.mCancleble = cancleble;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private DialogOnPositiveClick mDialogOnPositiveClick;
	private DialogOnNegativeClick mDialogOnNegativeClick;
	private DisMissListener mDisMissListener;
	/**
	 * These fields are package-private, so classes in this package can read them directly as well
	 * as through the getters.
	 */
	String title;
	/**
	 * The button texts start as the Chinese words for confirm and cancel and are replaced only
	 * through their setters.
	 */
	String mConfirmText = "确定";
	String mConcleText = "取消";
	String message;
	String messages[];
	/**
	 * Cancelable defaults to true. The pairs isCancleble/setCancleble and
	 * ismCancleble/setmCancleble both read and write this one field.
	 */
	boolean mCancleble = true;
	String mTag;
	private AdapterView.OnItemClickListener onItemClickListener;

	public boolean ismCancleble() {
		return mCancleble;
	}

	public void setmCancleble(boolean mCancleble) {
		this.mCancleble = mCancleble;
	}

	/**
	 * This is the only constructor, so every instance starts with a tag; setTag can replace it
	 * later.
	 */
	public DialogData(String tag) {
		this.mTag = tag;
	}

	public interface DialogOnPositiveClick {
		public void onPositiveClick(HoloDialogFragment dialog);
	}

	public interface DialogOnNegativeClick {
		public void onNegativeClick(HoloDialogFragment dialog);
	}

	public interface DisMissListener {
		public void onDismiss();
	}

}
