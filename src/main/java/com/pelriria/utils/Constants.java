package com.pelriria.utils;

import android.os.Environment;

/**
 * Constants shared across the app.
 */
public class Constants {

	/** Chat (IM) settings and the folders its pictures go to. */
	public static class Show {
		/** IM SDK app id, set by URLConstant.init from the release or debug resource. */
		public static int SDK_APPID = 0;
		/** IM account type, set by URLConstant.init together with SDK_APPID. */
		public static int ACCOUNT_TYPE = 0;

		private static final String ROOT = Environment.getExternalStorageDirectory().getPath()
				+ "/pelriria/";
		/** Photos taken from the chat screen. */
		public static final String IMAG_DIR = ROOT + "image/";
		/** Downloaded thumbnails of chat pictures. */
		public static final String TH_IMG_CACHE_DIR = ROOT + "cache/thumb/";
		/** Downloaded originals of chat pictures. */
		public static final String ORG_IMG_CACHE_DIR = ROOT + "cache/original/";
	}

	/** Sex filter of the spokesman ranking: the names shown and the codes sent, index for index. */
	public static class SpokeSex {
		public static final String[] sex = {"不限", "男", "女"};
		public static final String[] SpokeSex = {"0", "1", "2"};
	}

	/** Prefixes of files saved in the app's files directory. */
	public static class Save {
		public static final String FeedInfo = "feed_info_";
	}
}
