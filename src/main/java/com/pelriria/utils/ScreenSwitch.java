package com.pelriria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelriria.R;

/**
 * Starts and closes screens. switchActivity and finish slide the screens sideways,
 * startActivity and finishNormal use the system transition, and the _down_in_out forms slide
 * the new screen up from the bottom and back down.
 */
public class ScreenSwitch {

	/** Opens cls with the extras (may be null), sliding in from the right. */
	public static void switchActivity(Context context, Class<?> cls, Bundle bundle) {
		start(context, cls, bundle, -1);
		transition(context, R.anim.push_left_in, R.anim.push_left_out);
	}

	/** As switchActivity, but the result comes back to context's onActivityResult. */
	public static void switchActivity(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		start(context, cls, bundle, requestCode);
		transition(context, R.anim.push_left_in, R.anim.push_left_out);
	}

	/** As switchActivity, but the result comes back to the fragment's onActivityResult. */
	public static void switchActivity(Fragment fragment, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		fragment.startActivityForResult(intent, requestCode);
		transition(fragment.getActivity(), R.anim.push_left_in, R.anim.push_left_out);
	}

	/** Opens cls with the extras (may be null) and the system transition. */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		start(context, cls, bundle, -1);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		start(context, cls, bundle, requestCode);
	}

	/** Opens cls sliding up from the bottom. */
	public static void switchActivity_down_in_out(Context context, Class<?> cls, Bundle bundle) {
		start(context, cls, bundle, -1);
		transition(context, R.anim.push_drown_in, 0);
	}

	public static void switchActivity_down_in_out(Context context, Class<?> cls, Bundle bundle,
			int requestCode) {
		start(context, cls, bundle, requestCode);
		transition(context, R.anim.push_drown_in, 0);
	}

	/** Closes the screen, sliding it out to the right. */
	public static void finish(Context context) {
		finish(context, null, 0, false);
		transition(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/** Sets the result (data may be null), then closes the screen as finish does. */
	public static void finish(Context context, Intent data, int resultCode) {
		finish(context, data, resultCode, true);
		transition(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/** Closes the screen with the system transition. */
	public static void finishNormal(Context context) {
		finish(context, null, 0, false);
	}

	public static void finishNormal(Context context, Intent data, int resultCode) {
		finish(context, data, resultCode, true);
	}

	/** Closes the screen, sliding it down. */
	public static void finish_down_in_out(Context context) {
		finish(context, null, 0, false);
		transition(context, 0, R.anim.push_drown_out);
	}

	private static void start(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (context instanceof Activity) {
			if (requestCode >= 0) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		} else {
			// Outside an activity there is no caller to return a result to.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	private static void finish(Context context, Intent data, int resultCode, boolean withResult) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (withResult) {
				activity.setResult(resultCode, data);
			}
			activity.finish();
		}
	}

	private static void transition(Context context, int enterAnim, int exitAnim) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(enterAnim, exitAnim);
		}
	}
}
