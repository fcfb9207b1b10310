/*
 * A fragment with no layout of its own: once it is added, it builds its views in code and attaches
 * them directly to the activity window's decor view, so they cover the whole screen. Builder packs
 * the titles and the outside-touch flag into the fragment arguments, then adds the sheet through a
 * transaction. dismiss removes the fragment, and onDestroyView takes the views back off the decor
 * view before notifying the listener. mDismissed guards show and dismiss, so repeated calls do
 * nothing.
 */
package com.pelriria.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of buttons that rises from the bottom of the screen over a dimmed background, made with
 * {@link #createBuilder(Context, FragmentManager)}. A tap on button i calls
 * {@link ActionSheetListener#onOtherButtonClick(ActionSheet, int)} with i (the order of
 * {@link Builder#setOtherButtonTitles(String...)}); the sheet stays until {@link #dismiss()}.
 * Closing it calls {@link ActionSheetListener#onDismiss(ActionSheet, boolean)}, with isCancel true
 * unless a button was tapped.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	private static final String ARG_OTHER_TITLES = "other_button_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

	/** True while the sheet is not shown. */
	public boolean mDismissed = true;
	/**
	 * True until a button tap clears it, and read only in onDestroyView; nothing sets it back, so
	 * after any tap the instance reports false.
	 */
	private boolean isCancel = true;
	private ActionSheetListener mListener;
	private ViewGroup mGroup;
	private View mView;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public void show(FragmentManager manager, String tag) {
		// Ignores a sheet that is already showing or a manager that is already destroyed, so
		// calling show twice never adds a second copy.
		if (!mDismissed || manager.isDestroyed()) {
			return;
		}
		mDismissed = false;
		// commitAllowingStateLoss lets this run even after the activity has saved its state, at
		// the cost that the add is not kept if that state is restored.
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		// When there is no manager, only the flag changes and no transaction is made.
		if (getFragmentManager() != null) {
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	public void setActionSheetListener(ActionSheetListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = createView();
		// The views go on the decor view instead of a container, so the sheet overlays the whole
		// window; the super call returns the default view, which is null.
		mGroup = (ViewGroup) getActivity().getWindow().getDecorView();
		mGroup.addView(mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		if (mGroup != null && mView != null) {
			// Undoes the addView in onCreateView; without it the overlay would stay on screen
			// after the fragment is gone.
			mGroup.removeView(mView);
		}
		super.onDestroyView();
		if (mListener != null) {
			// Runs after super, so the listener sees the sheet already torn down.
			mListener.onDismiss(this, isCancel);
		}
	}

	private View createView() {
		Context context = getActivity();
		float density = getResources().getDisplayMetrics().density;
		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		View bg = new View(context);
		// Alpha 136 out of 255, a black layer about 53% opaque over the content.
		bg.setBackgroundColor(Color.argb(136, 0, 0, 0));
		bg.setOnClickListener(this);
		parent.addView(bg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// Titles are null when setOtherButtonTitles was never called; the panel is then empty and
		// only the dimmed background shows.
		String[] titles = getArguments().getStringArray(ARG_OTHER_TITLES);
		if (titles != null) {
			for (int i = 0; i < titles.length; i++) {
				panel.addView(createButton(context, titles[i], i, density));
			}
		}
		parent.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return parent;
	}

	private TextView createButton(Context context, String title, int index, float density) {
		TextView button = new TextView(context);
		// The Integer tag both marks the view as a button and carries its index, which onClick
		// reads back.
		button.setTag(index);
		button.setText(title);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setTextColor(Color.parseColor("#333333"));
		button.setBackgroundColor(Color.WHITE);
		button.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (50 * density));
		lp.bottomMargin = 1;
		button.setLayoutParams(lp);
		return button;
	}

	@Override
	public void onClick(View v) {
		// Only buttons carry an Integer tag, so any other view reaching here is the background.
		if (!(v.getTag() instanceof Integer)) {
			// The dimmed background.
			if (getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
				dismiss();
			}
			return;
		}
		// Set before the listener runs, so a dismiss called inside onOtherButtonClick reports
		// isCancel as false.
		isCancel = false;
		if (mListener != null) {
			mListener.onOtherButtonClick(this, (Integer) v.getTag());
		}
	}

	public static class Builder {

		private final FragmentManager mFragmentManager;
		private String[] mOtherButtonTitles;
		private boolean mCancelableOnTouchOutside;
		private ActionSheetListener mListener;

		public Builder(Context context, FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putStringArray(ARG_OTHER_TITLES, mOtherButtonTitles);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			ActionSheet sheet = new ActionSheet();
			sheet.setArguments(args);
			sheet.setActionSheetListener(mListener);
			// Every sheet made by a Builder is added under this same tag.
			sheet.show(mFragmentManager, "actionSheet");
			return sheet;
		}
	}

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		/** index: the button's position among the titles given to setOtherButtonTitles */
		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
