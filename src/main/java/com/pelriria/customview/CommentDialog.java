/*
 * Inflates dialog_comment and wires its copy and delete rows to one click handler. The delete row
 * is shown only when the comment's uid matches the logged-in user's. Every tap closes the dialog
 * after its action.
 */
package com.pelriria.customview;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.pelriria.R;
import com.pelriria.base.User;
import com.pelriria.bean.CommentItem;
import com.pelriria.interfaces.IUpdateView;
import com.pelriria.net.FeedNetWork;

/**
 * Options for one comment of a feed: copy its text, and for the user's own comment, delete it.
 * Deleting stores the feed position and comment id on the screen (IUpdateView.updatePosition) and
 * sends the request; the screen removes the comment when the server confirms.
 */
public class CommentDialog extends Dialog implements View.OnClickListener {

	private final Context mContext;
	private final FeedNetWork mFeedNetWork;
	private final IUpdateView mUpdateView;
	private final CommentItem mCommentItem;
	private final int mFeedPosition;

	public CommentDialog(Context context, FeedNetWork feedNetWork, IUpdateView updateView, CommentItem commentItem,
			int feedPosition) {
		super(context);
		mContext = context;
		mFeedNetWork = feedNetWork;
		mUpdateView = updateView;
		mCommentItem = commentItem;
		mFeedPosition = feedPosition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, since a window feature cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_comment);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.tv_comment_copy).setOnClickListener(this);
		View delete = findViewById(R.id.tv_comment_delete);
		delete.setOnClickListener(this);
		delete.setVisibility(isOwnComment() ? View.VISIBLE : View.GONE);
	}

	private boolean isOwnComment() {
		// The uid becomes a String before equals, so the match is textual: uid 42 matches "42" but
		// not "042", and a null current uid never matches.
		return String.valueOf(mCommentItem.getUid()).equals(User.getInstance().getUid());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_comment_copy) {
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			// Null content is copied as an empty string.
			String text = mCommentItem.getContent() == null ? "" : mCommentItem.getContent();
			clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
		} else if (v.getId() == R.id.tv_comment_delete && mFeedNetWork != null) {
			if (mUpdateView != null) {
				// Runs before the request, so the screen already holds the position and id when
				// the reply arrives.
				mUpdateView.updatePosition(mFeedPosition, mCommentItem.getId());
			}
			mFeedNetWork.deleteComment(mCommentItem.getId());
		}
		// Reached on every click, so the dialog closes even when no action ran.
		dismiss();
	}
}
