package com.pelriria.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelriria.bean.MyUserInfo;
import com.pelriria.bean.ShowGroupInfo;
import com.pelriria.bean.VoteQrcode;
import com.pelriria.customview.LoadingDialog;

/**
 * Builds the app's dialogs. Each method returns the dialog unshown; the caller shows it and
 * closes it from its listener. In every dialog the left button calls onLeftClickListener, the
 * right (or only) button onRightClickListener, and the close mark at the top
 * onOtherClickListener.
 */
public class MyDialog {

	public interface OnDialogClickListener {
		void onLeftClickListener(View v);

		void onRightClickListener(View v);

		void onOtherClickListener(View v);
	}

	private static final String CANCEL = "取消";
	private static final String OK = "确定";

	private static MyDialog instance;

	public static MyDialog getInstance() {
		if (instance == null) {
			instance = new MyDialog();
		}
		return instance;
	}

	/** A spinning loading dialog; a null or empty msg keeps the layout's own text. */
	public LoadingDialog Loading(Context context, String msg) {
		return new LoadingDialog(context, msg);
	}

	/** A question with cancel (left) and confirm (right). */
	public Dialog ShowClearDialog(Context context, String message, OnDialogClickListener listener) {
		return new Builder(context, listener).message(message).buttons(CANCEL, OK).build();
	}

	/** A question with the given left and right button texts. */
	public Dialog ShowToasDialog(Context context, String leftText, String rightText, String message,
			OnDialogClickListener listener) {
		return new Builder(context, listener).message(message).buttons(leftText, rightText).build();
	}

	/** A notice with one button, which calls onRightClickListener. */
	public Dialog ShowToasSingleDialog(Context context, String message, String buttonText,
			OnDialogClickListener listener) {
		return new Builder(context, listener).message(message).buttons(null, buttonText).build();
	}

	/** A question with cancel and confirm, and a close mark. */
	public Dialog addShowDialog(Context context, String message, OnDialogClickListener listener) {
		return new Builder(context, listener).close().message(message).buttons(CANCEL, OK).build();
	}

	/**
	 * A notice. With withButton it has only a confirm button; without, only a close mark.
	 */
	public Dialog addShowShowDialog(boolean withButton, Context context, String message,
			OnDialogClickListener listener) {
		Builder b = new Builder(context, listener);
		if (withButton) {
			return b.message(message).buttons(null, OK).build();
		}
		return b.close().message(message).build();
	}

	/** A question with cancel and confirm, and a close mark. */
	public Dialog draftPayShowDialog(Context context, String message, OnDialogClickListener listener) {
		return new Builder(context, listener).close().message(message).buttons(CANCEL, OK).build();
	}

	/** A QR code with a close mark. */
	public Dialog addDraftQrcodeDialog(Context context, Bitmap bitmap, OnDialogClickListener listener) {
		return new Builder(context, listener).close().image(bitmap).message("扫一扫二维码").build();
	}

	/** A QR code with the time it is valid until (milliseconds) and a close mark. */
	public Dialog draftQrcodeDialog(Context context, Bitmap bitmap, long validUntil,
			OnDialogClickListener listener) {
		return new Builder(context, listener).close().image(bitmap)
				.message("有效期至 " + Tools.getShowGroupInvalidTime(validUntil)).build();
	}

	/**
	 * Choice of vote: free (left) or rightText (right). Without voteFlag the free vote is shown
	 * as already used; its button still reports the click.
	 */
	public Dialog showEntryDialog(Context context, String title, OnDialogClickListener listener,
			boolean voteFlag, String rightText) {
		Builder b = new Builder(context, listener).close().title(title)
				.buttons(voteFlag ? "免费投票" : "已免费投票", rightText);
		if (!voteFlag) {
			b.left.setTextColor(Color.GRAY);
		}
		return b.build();
	}

	/** The group's QR code; the close mark dismisses it. */
	public Dialog showGroupCodeDialog(Context context, Bitmap bitmap, ShowGroupInfo info) {
		Builder b = new Builder(context, null).close().title("" + info.getName()).image(bitmap)
				.message("扫一扫二维码，加入群聊");
		return b.build();
	}

	/** The user's own QR code; the close mark dismisses it. */
	public Dialog showPerCodeDialog(Context context, Bitmap bitmap, MyUserInfo info) {
		return new Builder(context, null).close().title("号码：" + info.getNumber()).image(bitmap)
				.message("扫一扫二维码，加我为秀友").build();
	}

	/** A QR code to upgrade to a business account; the close mark dismisses it. */
	public Dialog showUpgradeBusinessDialog(Context context, Bitmap bitmap) {
		return new Builder(context, null).close().image(bitmap).message("扫一扫二维码，升级为商家").build();
	}

	/** The canvass card: avatar, name and slogan, the QR code and its text, and a close mark. */
	public Dialog showMyScanDialg(Context context, VoteQrcode qrcode, Bitmap bitmap,
			OnDialogClickListener listener) {
		Builder b = new Builder(context, listener).close();
		ImageView avatar = new ImageView(context);
		int size = Tools.dp2px(context, 56);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		b.root.addView(avatar, lp);
		Tools.getImageCirle(context, avatar, qrcode.getAvatar());
		return b.title(qrcode.getName()).message(qrcode.getSlogan()).image(bitmap)
				.message(qrcode.getText()).build();
	}

	/** title, then text1 + name + text2 (resources; 0 or null parts are left out), cancel and confirm. */
	public Dialog showPaidDialog(Context context, String name, int titleRes, int text1Res, int text2Res,
			OnDialogClickListener listener) {
		StringBuilder message = new StringBuilder();
		if (text1Res != 0) {
			message.append(context.getString(text1Res));
		}
		if (name != null) {
			message.append(name);
		}
		if (text2Res != 0) {
			message.append(context.getString(text2Res));
		}
		Builder b = new Builder(context, listener);
		if (titleRes != 0) {
			b.title(context.getString(titleRes));
		}
		if (message.length() > 0) {
			b.message(message.toString());
		}
		return b.buttons(CANCEL, OK).build();
	}

	/** A prize won by shaking: see the red packets (left) or shake again (right). */
	public Dialog showPrizeDialog(Context context, String message, OnDialogClickListener listener) {
		return new Builder(context, listener).close().title("恭喜您").message(message)
				.buttons("查看红包", "再摇一次").build();
	}

	/** Sign-in succeeded; points is the text of the points earned. */
	public Dialog showSigninSuccessDialog(Context context, String points) {
		return new Builder(context, null).close().title("签到成功").message("积分" + points).build();
	}

	/** Sign-in failed, with the reason. */
	public Dialog showSigninLoserDialog(Context context, String message) {
		return new Builder(context, null).close().title("签到失败").message(message).build();
	}

	/** Asks to vote with money: cancel (left) or vote (right). */
	public Dialog showvoteDialog(Context context, String title, OnDialogClickListener listener) {
		return new Builder(context, listener).close().title(title).buttons(CANCEL, "去投票").build();
	}

	/** Assembles a plain dialog from parts, top to bottom in call order. */
	private static class Builder {
		final Context context;
		final OnDialogClickListener listener;
		final Dialog dialog;
		final LinearLayout root;
		TextView left;
		final int pad;

		Builder(Context context, OnDialogClickListener listener) {
			this.context = context;
			this.listener = listener;
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pad = Tools.dp2px(context, 16);
			root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.setPadding(pad, pad / 2, pad, pad);
			root.setMinimumWidth(Tools.dp2px(context, 260));
		}

		Builder close() {
			TextView close = text("×", 22);
			close.setGravity(Gravity.RIGHT);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onOtherClickListener(v);
					} else {
						dialog.dismiss();
					}
				}
			});
			root.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			return this;
		}

		Builder title(String title) {
			TextView tv = text(title, 18);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setPadding(0, pad / 2, 0, pad / 2);
			root.addView(tv);
			return this;
		}

		Builder message(String message) {
			TextView tv = text(message, 15);
			tv.setPadding(0, pad / 2, 0, pad / 2);
			root.addView(tv);
			return this;
		}

		Builder image(Bitmap bitmap) {
			ImageView iv = new ImageView(context);
			iv.setImageBitmap(bitmap);
			int size = Tools.dp2px(context, 200);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			root.addView(iv, lp);
			return this;
		}

		/** A row with a left button (left out when leftText is null) and a right button. */
		Builder buttons(String leftText, String rightText) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, pad / 2, 0, 0);
			if (leftText != null) {
				left = button(leftText, row);
				left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onLeftClickListener(v);
						}
					}
				});
			}
			TextView right = button(rightText, row);
			right.setTextColor(Color.parseColor("#ff8508"));
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRightClickListener(v);
					}
				}
			});
			root.addView(row);
			return this;
		}

		private TextView button(String label, LinearLayout row) {
			TextView tv = text(label, 16);
			tv.setPadding(0, pad / 2, 0, pad / 2);
			row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			return tv;
		}

		private TextView text(String s, int sp) {
			TextView tv = new TextView(context);
			tv.setText(s == null ? "" : s);
			tv.setTextSize(sp);
			tv.setTextColor(Color.BLACK);
			tv.setGravity(Gravity.CENTER);
			return tv;
		}

		Dialog build() {
			dialog.setContentView(root);
			return dialog;
		}
	}
}
