package com.pelriria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Typed access to the app's shared preference file "dock_SharedPreference". Objects are stored
 * Java-serialized and Base64-encoded, string lists as a JSON array.
 */
public class UtilSharedPreference {

	private static final String PREFERENCE_FILE_NAME = "dock_SharedPreference";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/** A missing key gives "". */
	public static String getStringValue(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void savetotalSizeString(Context context, String key, String value) {
		saveString(context, key, value);
	}

	/** A missing key gives "". */
	public static String gettotalSizeStringValue(Context context, String key) {
		return getStringValue(context, key);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	/** A missing key gives 0. */
	public static int getIntValue(Context context, String key) {
		return sp(context).getInt(key, 0);
	}

	public static void saveLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	/** A missing key gives 0. */
	public static long getLongValue(Context context, String key) {
		return sp(context).getLong(key, 0L);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	/** Stores the strings in list order. */
	public static void setList(Context context, List<String> list, String key) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (String s : list) {
				array.put(s);
			}
		}
		saveString(context, key, array.toString());
	}

	/** The strings stored under key, in their stored order; empty when nothing is stored. */
	public static List<String> getList(Context context, String key) {
		List<String> list = new ArrayList<String>();
		String json = getStringValue(context, key);
		if (json.length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			list.clear();
		}
		return list;
	}

	/** Stores a Serializable object; anything else cannot be stored and is skipped. */
	public static void setObject(Context context, String key, Object object) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			Loger.e("UtilSharedPreference", "setObject " + key + ": " + e);
		}
	}

	/** The object stored under key, or defValue when nothing readable is stored. */
	public static Object getObject(Context context, String key, Object defValue) {
		String data = getStringValue(context, key);
		if (data.length() == 0) {
			return defValue;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			Loger.e("UtilSharedPreference", "getObject " + key + ": " + e);
			return defValue;
		}
	}

	/**
	 * Formats a time in milliseconds given as text as "yyyy-MM-dd HH:mm". Text that is not a
	 * number is returned as it is.
	 */
	public static String getDateTime(String millis) {
		return format(millis, 1L, "yyyy-MM-dd HH:mm");
	}

	/** Formats a time in seconds given as text as "yyyy-MM-dd"; other text is returned as it is. */
	public static String times(String seconds) {
		return format(seconds, 1000L, "yyyy-MM-dd");
	}

	private static String format(String value, long scale, String pattern) {
		if (value == null) {
			return "";
		}
		try {
			long time = Long.parseLong(value.trim()) * scale;
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
		} catch (NumberFormatException e) {
			return value;
		}
	}
}
