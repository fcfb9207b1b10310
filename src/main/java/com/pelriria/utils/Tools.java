package com.pelriria.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.pelriria.app.Foreground;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers: device and screen facts, text checks, time formats, network state and image
 * loading (Glide).
 */
public class Tools {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]{2,}(·[\\u4e00-\\u9fa5]+)*$");
	/** Two chat messages further apart than this (seconds) each show their time. */
	private static final long CHAT_TIME_GAP = 5 * 60;
	/** Default corner radius (dp) of getImageRound. */
	private static final int DEFAULT_RADIUS = 4;

	// ---------------------------------------------------------------- device and screen

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The IMEI, or the Android id where the phone gives none; "" when neither is known. */
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			id = null;
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** Height of the status bar in pixels; 25 dp where the system names none. */
	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			int height = context.getResources().getDimensionPixelSize(id);
			if (height > 0) {
				return height;
			}
		}
		return dp2px(context, 25);
	}

	public static int getSystemBarHeight(Context context) {
		return getStatusBarHeight(context);
	}

	public static int dp2px(Context context, float dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5f);
	}

	public static void showSoftInput(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Puts the text on the clipboard. */
	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True while one of the app's screens is in front. */
	public static boolean isAppOnForeground(Context context) {
		Foreground foreground = Foreground.get();
		if (foreground != null) {
			return foreground.isForeground();
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/** True when the screen in front is the activity with this class name. */
	public static boolean isFrontActivity(Context context, String className) {
		Foreground foreground = Foreground.get();
		return foreground != null && className.equals(foreground.getCurrentActivityName());
	}

	// ---------------------------------------------------------------- text checks

	/** True when any of the values is null, blank or the text "null". */
	public static boolean isNull(String... values) {
		if (values == null) {
			return true;
		}
		for (String value : values) {
			if (value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNotNull(String value) {
		return !isNull(value);
	}

	/** An optionally signed whole number, e.g. "12" or "-3". */
	public static boolean isNumber(String value) {
		return value != null && value.matches("-?\\d+");
	}

	/** Digits only, e.g. a postcode or a timestamp. */
	public static boolean isNumeric(String value) {
		return value != null && value.matches("\\d+");
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isMobileNO(String value) {
		return value != null && MOBILE.matcher(value).matches();
	}

	public static boolean isPhoneNum(String value) {
		return isMobileNO(value);
	}

	/** 6 to 16 letters or digits. */
	public static boolean checkPwd(String value) {
		return value != null && PWD.matcher(value).matches();
	}

	/** Two or more Chinese characters; parts may be joined with "·". */
	public static boolean isChineseName(String value) {
		return value != null && CHINESE_NAME.matcher(value).matches();
	}

	/** 15 to 19 digits passing the Luhn check. */
	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{15,19}")) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int d = cardNo.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}

	private static final String ID_VALID = "该身份证有效！";
	private static final String[] ID_AREAS = {"11", "12", "13", "14", "15", "21", "22", "23", "31",
			"32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
			"53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91"};
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * Checks a resident id number (15 or 18 characters). Returns "该身份证有效！" when it is valid,
	 * otherwise the reason it is not.
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		String id = idCard == null ? "" : idCard.trim().toUpperCase(Locale.US);
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
		if (!body.matches("\\d{17}")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		String birth = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		Calendar min = Calendar.getInstance();
		min.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
		if (date.after(new Date()) || date.before(min.getTime())) {
			return "身份证生日不在有效范围。";
		}
		boolean area = false;
		for (String a : ID_AREAS) {
			if (a.equals(body.substring(0, 2))) {
				area = true;
				break;
			}
		}
		if (!area) {
			return "身份证地区编码错误。";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * ID_WEIGHTS[i];
			}
			if (ID_CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return ID_VALID;
	}

	// ---------------------------------------------------------------- times

	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** The current time, shown as the last refresh time of a list. */
	public static String getTime() {
		return format("MM-dd HH:mm", System.currentTimeMillis());
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String getShowGroupInvalidTime(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** A time in milliseconds as "yyyy-MM-dd HH:mm". */
	public static String getTimeBy(long millis) {
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** A time in milliseconds as "yyyy-MM-dd". */
	public static String getTimeYMD(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	/** Whole days from the day of millis to today: 0 today, 1 yesterday, negative ahead. */
	private static int daysAgo(long millis) {
		long diff = startOfDay(System.currentTimeMillis()) - startOfDay(millis);
		return (int) Math.round(diff / (24 * 3600 * 1000.0));
	}

	private static long startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static boolean sameYear(long millis) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Time of a chat message (milliseconds): "HH:mm" today, "昨天 HH:mm", then the date. */
	public static String getChatTime(long millis) {
		int days = daysAgo(millis);
		if (days == 0) {
			return format("HH:mm", millis);
		} else if (days == 1) {
			return "昨天 " + format("HH:mm", millis);
		} else if (sameYear(millis)) {
			return format("MM-dd HH:mm", millis);
		}
		return format("yyyy-MM-dd HH:mm", millis);
	}

	/** Time of the last message in the conversation list (milliseconds). */
	public static String getChatList(long millis) {
		int days = daysAgo(millis);
		if (days == 0) {
			return format("HH:mm", millis);
		} else if (days == 1) {
			return "昨天";
		} else if (sameYear(millis)) {
			return format("MM-dd", millis);
		}
		return format("yyyy-MM-dd", millis);
	}

	/** True when two chat timestamps (seconds) are more than five minutes apart. */
	public static boolean getTimeDistance(long seconds, long lastSeconds) {
		return Math.abs(seconds - lastSeconds) > CHAT_TIME_GAP;
	}

	/** How long ago a time in seconds was, e.g. "刚刚", "5分钟前", "3小时前", "2天前", or the date. */
	public static String convertTimeToFormat(long seconds) {
		long diff = System.currentTimeMillis() / 1000 - seconds;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		} else if (diff < 30 * 24 * 3600L) {
			return diff / (24 * 3600) + "天前";
		}
		return format("yyyy-MM-dd", seconds * 1000);
	}

	// ---------------------------------------------------------------- images

	/** Glide for this context, or null when the context is an activity already gone. */
	private static RequestManager glide(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()
					|| (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
				return null;
			}
		}
		return Glide.with(context);
	}

	/** Loads url (or a local path) into the view; placeholder shows while loading and on failure. */
	public static void getImage(Context context, ImageView view, String url, Drawable placeholder) {
		RequestManager rm = glide(context);
		if (rm != null) {
			rm.load(url).placeholder(placeholder).error(placeholder).into(view);
		}
	}

	public static void getImageCenterCrop(Context context, ImageView view, String url, Drawable placeholder) {
		RequestManager rm = glide(context);
		if (rm != null) {
			rm.load(url).centerCrop().placeholder(placeholder).error(placeholder).into(view);
		}
	}

	public static void getImageCenterInside(Context context, ImageView view, String url, Drawable placeholder) {
		RequestManager rm = glide(context);
		if (rm != null) {
			view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			rm.load(url).dontTransform().placeholder(placeholder).error(placeholder).into(view);
		}
	}

	public static void getImageFitXY(Context context, ImageView view, String url, Drawable placeholder) {
		RequestManager rm = glide(context);
		if (rm != null) {
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			rm.load(url).dontTransform().placeholder(placeholder).error(placeholder).into(view);
		}
	}

	public static void getImageRound(Context context, ImageView view, String url) {
		getImageRound(context, view, url, DEFAULT_RADIUS, null);
	}

	public static void getImageRound(Context context, ImageView view, String url, Drawable placeholder) {
		getImageRound(context, view, url, DEFAULT_RADIUS, placeholder);
	}

	/** Loads the image cropped to the view with corners rounded by radius dp. */
	public static void getImageRound(Context context, ImageView view, String url, int radius, Drawable placeholder) {
		RequestManager rm = glide(context);
		if (rm != null) {
			rm.load(url).transform(new RoundTransform(context, dp2px(context, radius)))
					.placeholder(placeholder).error(placeholder).into(view);
		}
	}

	public static void getImageCirle(Context context, ImageView view, String url) {
		getImageCirle(context, view, url, null);
	}

	/** Loads the image cut to a circle. */
	public static void getImageCirle(Context context, ImageView view, String url, Drawable placeholder) {
		RequestManager rm = glide(context);
		if (rm != null) {
			rm.load(url).transform(new RoundTransform(context, -1))
					.placeholder(placeholder).error(placeholder).into(view);
		}
	}

	/** Loads a local image file. */
	public static void getImageLoaction(Context context, ImageView view, String path, Drawable placeholder) {
		RequestManager rm = glide(context);
		if (rm != null) {
			rm.load(new File(path)).placeholder(placeholder).error(placeholder).into(view);
		}
	}

	/** Loads a local image file decoded at width x height pixels. */
	public static void getImageLoaction(Context context, ImageView view, String path, int width, int height,
			Drawable placeholder) {
		RequestManager rm = glide(context);
		if (rm != null) {
			if (width > 0 && height > 0) {
				rm.load(new File(path)).override(width, height).placeholder(placeholder)
						.error(placeholder).into(view);
			} else {
				rm.load(new File(path)).placeholder(placeholder).error(placeholder).into(view);
			}
		}
	}

	/** Width and height of the image file in pixels; 0 and 0 when it cannot be read. */
	public static int[] getImageWidthAndHeight(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		ImageUtils.decodeFile(path, options);
		return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
	}

	/** Crops to the view size and rounds the corners; a negative radius gives a circle. */
	private static class RoundTransform extends BitmapTransformation {
		private final int radius;

		RoundTransform(Context context, int radius) {
			super(context);
			this.radius = radius;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			int w = outWidth;
			int h = outHeight;
			if (radius < 0) {
				w = h = Math.min(outWidth, outHeight);
			}
			Bitmap cropped = TransformationUtils.centerCrop(pool.get(w, h, Bitmap.Config.ARGB_8888),
					toTransform, w, h);
			Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			if (radius < 0) {
				canvas.drawCircle(w / 2f, h / 2f, w / 2f, paint);
			} else {
				canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
			}
			if (cropped != toTransform && !pool.put(cropped)) {
				cropped.recycle();
			}
			return result;
		}

		@Override
		public String getId() {
			return "com.pelriria.utils.Tools.RoundTransform" + radius;
		}
	}
}
