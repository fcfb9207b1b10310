/*
 * Finds a QR code in a picture the user picks and lets the server say what it means. pickImage
 * starts a picker; onActivityResult passes the returned uri through loadBitmap, which decodes a
 * downsampled bitmap, and decode, which copies its pixels into a luminance source for the QR
 * reader. The decoded text is shown and sent through ShowFriendNetWork, whose reply arrives in
 * response. There the reply is filtered by url, parsed, and given to handle, which chooses between
 * a toast, a web page and a user page.
 */
package com.pelriria.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.ScanQRCode;
import com.pelriria.comm.CommToast;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.ShowFriendNetWork;
import com.pelriria.net.URLConstant;
import com.pelriria.showActivity.ShowDetailsInfo;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.ScreenSwitch;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * "Scan": reads a QR code from a picture the user picks (the camera is not used), shows its text
 * and asks the server what the code is (FEED_SCAN_QR_CODE, parsed into a {@link ScanQRCode}).
 * The reply's action decides what follows: a toast, a web page (data "url") or, for a friend's
 * code, that user's page (data "uid").
 */
public class ZingCodeActivity extends LoadActivity {

	private static final int REQUEST_PICK_IMAGE = 1;
	/** Longest side the picture is decoded at. */
	private static final int MAX_SIDE = 1024;

	private TextView tv_result;
	private ShowFriendNetWork netWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zing_code);
		getTitleBarManager().setTitleText(getString(R.string.zing_code_title));
		tv_result = (TextView) findViewById(R.id.tv_zing_result);
		findViewById(R.id.btn_zing_pick).setOnClickListener(this);
		// This activity is passed as the callback, so replies of this object come back through
		// response below.
		netWork = new ShowFriendNetWork(this, this);
		LoadSuccess();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_zing_pick) {
			pickImage();
		}
	}

	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			// ACTION_GET_CONTENT is tried first, then ACTION_PICK on the media store; when neither
			// has a handler only a toast is shown.
			startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} catch (ActivityNotFoundException e) {
			try {
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						REQUEST_PICK_IMAGE);
			} catch (ActivityNotFoundException e2) {
				CommToast.showToast(this, getString(R.string.zing_code_no_album));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without a uri leaves the last shown result as it is.
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String text = decode(data.getData());
		if (text == null) {
			tv_result.setText(R.string.zing_code_not_found);
			return;
		}
		tv_result.setText(text);
		// The decoded text goes to the server with the user's uid and sign; nothing else happens
		// here until the reply reaches response.
		netWork.scanQRCode(User.getInstance().getUid(), User.getInstance().getSign(), text, 0, "");
	}

	/** The text of the QR code in the picture, or null when there is none or it can't be read. */
	private String decode(Uri uri) {
		Bitmap bitmap = loadBitmap(uri);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1000 x 750 bitmap needs 750,000 ints, which is why loadBitmap caps
		// the size first.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The bitmap is recycled as soon as its pixels are copied, since only the array is used
		// after this.
		bitmap.recycle();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER trades speed for accuracy, CHARACTER_SET says how to read the code's bytes,
		// and POSSIBLE_FORMATS limits the search to QR codes.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		try {
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
			// ReaderException is the parent of zxing's not-found, checksum and format errors, so
			// each of them ends as null and the "not found" text.
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		} catch (ReaderException e) {
			return null;
		}
	}

	/** The picture, sampled down so that its longest side is at most about MAX_SIDE. */
	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions; the stream cannot be rewound, so it is
			// opened again for the real decode.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// The sample doubles until the longest side fits: for 4000 x 3000, 4000/1 and 4000/2
			// are over 1024 and 4000/4 = 1000 is not, so the sample is 4 and the bitmap is about
			// 1000 x 750.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			// Fresh options clear inJustDecodeBounds, so this pass returns pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// decodeStream returns null for data it cannot decode, which decode turns into "not
			// found".
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			// A failed read, or a provider that refuses access, gives null as well, so the user
			// sees the same "not found" text.
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}

	@Override
	public void response(boolean isSuccess, RequestConfig rc, ResponseResult rt) {
		super.response(isSuccess, rc, rt);
		// response also receives replies to other requests, so only a non-null reply to the scan
		// url is handled, and only while the activity is alive.
		if (isDestroy || rt == null || !rc.url.equals(URLConstant.FEED_SCAN_QR_CODE)) {
			return;
		}
		if (!isSuccess) {
			CommToast.showToast(this, getString(R.string.zing_code_failed));
			return;
		}
		try {
			SimpleArrayMap<String, Object> map = JsonParseUtils.getScanQRCodeMessage(rt.responseData.toString().trim());
			// Concatenating with "" turns a missing value into the text "null"; in the same way
			// the error check below accepts both a number 0 and the text "0".
			String message = map.get("message") + "";
			ScanQRCode qrCode = (ScanQRCode) map.get("qrCode");
			if (!"0".equals(map.get("error") + "") || qrCode == null) {
				CommToast.showToast(this, message);
				return;
			}
			handle(qrCode, message);
		} catch (JSONException e) {
			CommToast.showToast(this, getString(R.string.zing_code_failed));
		}
	}

	/** Acts on the server's reading of the code. */
	private void handle(ScanQRCode qrCode, String message) {
		// A missing data object becomes an empty one, so each optString below falls back to its
		// default.
		JSONObject data = qrCode.getData() == null ? new JSONObject() : qrCode.getData();
		int action = qrCode.getAction();
		// The toast text comes from data "message" when present, else from the reply's own
		// message.
		if (action == ScanQRCode.Toast || action == ScanQRCode.Toast_JUmp || action == ScanQRCode.Toast_Native) {
			CommToast.showToast(this, data.optString("message", message));
		}
		// optString gives "" for a missing url, so nothing opens; as an else-if, a combined action
		// first shows its toast and then opens at most one screen.
		if (action == ScanQRCode.Jump || action == ScanQRCode.Toast_JUmp) {
			String url = data.optString("url");
			if (url.length() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString(WebActivity.URL, url);
				bundle.putString(WebActivity.TITLE_TEXT, data.optString("title"));
				ScreenSwitch.switchActivity(this, WebActivity.class, bundle);
			}
		} else if ((action == ScanQRCode.Native || action == ScanQRCode.Toast_Native)
				&& qrCode.getType() == ScanQRCode.ShowFriendCode) {
			// Only a friend's code opens a user page; a native action of any other type does
			// nothing beyond its toast.
			String uid = data.optString("uid");
			if (uid.length() > 0) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				ScreenSwitch.switchActivity(this, ShowDetailsInfo.class, bundle);
			}
		}
	}

	@Override
	public void reLoad() {
		LoadSuccess();
	}

	@Override
	protected void onDestroy() {
		if (netWork != null) {
			// The activity is detached as the network callback before it is destroyed, alongside
			// the isDestroy check in response.
			netWork.setCallBackResponseListener(null);
		}
		super.onDestroy();
	}
}
