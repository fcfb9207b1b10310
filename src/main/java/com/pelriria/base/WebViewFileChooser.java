package com.pelriria.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Lets a page in BaseWebView pick a file: opens the system chooser and hands the picked file
 * back to the page. The hosting activity passes its result on through onActivityResult.
 */
public class WebViewFileChooser {

	private final Activity activity;
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> filePathCallback;

	public WebViewFileChooser(Activity activity) {
		this.activity = activity;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		openFileChooser(uploadMsg, acceptType, null);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		cancelPending();
		uploadMessage = uploadMsg;
		start(acceptType);
	}

	@SuppressLint("NewApi")
	public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
			WebChromeClient.FileChooserParams params) {
		cancelPending();
		filePathCallback = callback;
		String type = null;
		if (params != null && params.getAcceptTypes() != null && params.getAcceptTypes().length > 0) {
			type = params.getAcceptTypes()[0];
		}
		start(type);
	}

	private void start(String acceptType) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
		try {
			activity.startActivityForResult(Intent.createChooser(intent, null),
					BaseWebView.FILECHOOSER_RESULTCODE);
		} catch (ActivityNotFoundException e) {
			deliver(null);
		}
	}

	/** Hands the picked file (or none) to the page when requestCode is the chooser's. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != BaseWebView.FILECHOOSER_RESULTCODE) {
			return;
		}
		Uri result = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
		deliver(result);
	}

	/** A page waiting on an earlier chooser is told that nothing was picked. */
	private void cancelPending() {
		deliver(null);
	}

	private void deliver(Uri result) {
		if (uploadMessage != null) {
			uploadMessage.onReceiveValue(result);
			uploadMessage = null;
		}
		if (filePathCallback != null) {
			filePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
			filePathCallback = null;
		}
	}
}
