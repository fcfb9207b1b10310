/*
 * Configures the title area of a loading shell: a constructor finds actionBar, the title container
 * and the default title bar either in the activity's window or in a given root view, then either
 * wires up the default bar or puts a custom one in its place. With no custom bar, the default back
 * button finishes the activity through ScreenSwitch and the title text comes from the activity
 * title. The setters return this so calls can be chained, and those for the default bar's text and
 * back button do nothing when the constructor got a custom bar, since those views are then never
 * looked up.
 */
package com.pelriria.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.utils.ScreenSwitch;

public class TitleBarManager {
	private Activity activity;
	private View customTitleBar = null;
	private View defaultTitleBar = null;

	private TextView defaultTitleText;
	private View defaultBackView;
	private RelativeLayout titleBarContainer;
	private LinearLayout actionBar;


	/**
	 * Searches the activity's window; unlike the root-view constructor it leaves the title area
	 * visible when cv is null.
	 */
	public TitleBarManager(boolean isActivity, Activity act, View cv) {
		this.activity = act;
		this.customTitleBar = cv;
		actionBar = ((LinearLayout) activity.findViewById(R.id.actionBar));
		titleBarContainer = (RelativeLayout) activity
				.findViewById(R.id.base_title_container);
		defaultTitleBar = activity
				.findViewById(R.id.base_default_title_bar);
		initTitleBar();

	}

	/**
	 * Searches the given root view, so the shell's views are found before the root is attached to
	 * any window.
	 */
	public TitleBarManager(boolean isActivity, Activity act, View cv, View root) {
		this.activity = act;
		this.customTitleBar = cv;
		actionBar = ((LinearLayout) root.findViewById(R.id.actionBar));
		titleBarContainer = (RelativeLayout) root
				.findViewById(R.id.base_title_container);
		defaultTitleBar = root.findViewById(R.id.base_default_title_bar);
		initTitleBar();
		if (customTitleBar == null) {
			noTitleBar();
		}

	}

	private void initTitleBar() {
		if (customTitleBar == null) {
			initDefaultTitleBar(); // init default titleBar
			// The activity title is shown unless it is null or equals app_name, e.g. an activity
			// with no label of its own falls back to the blank title.
			CharSequence title = activity.getTitle();
			if (title == null) {
				title = "";
			} else if (title.equals(activity.getString(R.string.app_name))) {
				title = "";
			}

			setTitleText(title.toString());
		} else {

			setCustomTitleBar(customTitleBar);
		}
	}

	public TitleBarManager setCustomTitleBar(int resID) {
		View v = LayoutInflater.from(activity).inflate(resID, null);
		return setCustomTitleBar(v);
	}

	/**
	 * Hides the default bar and puts the custom view in the container with full width and height;
	 * this can also be called after construction to swap bars.
	 */
	public TitleBarManager setCustomTitleBar(View cv) {
		this.customTitleBar = cv;
		defaultTitleBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Clearing only for a non-null view keeps the container's existing children when null is
		// passed.
		if (customTitleBar != null)
			titleBarContainer.removeAllViews();
		titleBarContainer.addView(customTitleBar, params);
		return this;
	}

	private void initDefaultTitleBar() {
		defaultBackView = defaultTitleBar
				.findViewById(R.id.default_title_bar_img_back);
		defaultBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The default back button closes the activity through ScreenSwitch unless
				// setDefaultBackViewOnClick replaces this listener.
				ScreenSwitch.finish(activity);
			}
		});
		defaultTitleText = (TextView) defaultTitleBar
				.findViewById(R.id.default_title_bar_tv_title);
	}

	public TitleBarManager setTitleText(int resId) {

		return setTitleText(activity.getString(resId));
	}

	public TitleBarManager setTitleText(String titleText) {
		if (defaultTitleText != null)
			defaultTitleText.setText(titleText);
		return this;
	}
    public TitleBarManager setTitleTextColor(int resID){
    	if(defaultTitleText!=null){
    		// The value goes straight to TextView.setTextColor, which reads it as a packed color
    		// value.
    		defaultTitleText.setTextColor(resID);
    	}
    	return this;
    }
	
	public TitleBarManager setTitleBarContainerBG(int resID) {
		if (titleBarContainer != null) {
			titleBarContainer.setBackgroundResource(resID);
		}
		return this;
	}

	public TitleBarManager hideTitleBackView() {
		if (defaultBackView != null)
			defaultBackView.setVisibility(View.GONE);
		return this;
	}

	public TitleBarManager setDefaultBackViewImgRes(int resID) {
		if (defaultBackView != null) {
			((ImageView) defaultBackView).setImageResource(resID);
		}
		return this;
	}

	public TitleBarManager setDefaultBackViewOnClick(View.OnClickListener l) {
		if (defaultBackView != null) {
			defaultBackView.setOnClickListener(l);
		}
		return this;
	}
	
	/**
	 * Hides both the title container and actionBar; the root-view constructor calls this when no
	 * custom bar is given.
	 */
	public TitleBarManager noTitleBar(){
		if(titleBarContainer!=null)
			titleBarContainer.setVisibility(View.GONE);
		
		if(actionBar!=null)
			actionBar.setVisibility(View.GONE);
			
		return this;
	}
	
	/**
	 * Only the title container is shown again; an actionBar hidden by noTitleBar stays GONE.
	 */
	public TitleBarManager showTitleBar(){
		if(titleBarContainer!=null&&titleBarContainer.getVisibility()!=View.VISIBLE)
			titleBarContainer.setVisibility(View.VISIBLE);
		return this;
	}
	
}
