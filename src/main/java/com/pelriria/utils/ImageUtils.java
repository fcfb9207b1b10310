package com.pelriria.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.pelriria.activity.PickOrTakeImageActivity;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.ActionSheet;
import com.pelriria.interfaces.IGetImageListener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers: taking or picking a picture, cropping it with the system cropper, and making
 * the compressed copy that is uploaded. Results come back to the calling activity's
 * onActivityResult: 100 from the camera (file in mPhotoFile), 200 from the picker (paths in the
 * "data" string list), 300 from the cropper (file in mCropFile).
 */
public class ImageUtils {

	/** Extra key: how many pictures the picker may return. */
	public static final String PICK_IMAGE_SIZE = "pick_image_size";

	private static final int REQUEST_CAMERA = 100;
	private static final int REQUEST_PICK = 200;
	private static final int REQUEST_CROP = 300;

	/** Working folder for photos, crops and upload copies; screens empty it when they close. */
	public static String saveDir = Environment.getExternalStorageDirectory().getPath()
			+ "/pelriria/temp/";

	/** The last photo asked from the camera. */
	public static File mPhotoFile;
	/** Where the last crop was asked to be written. */
	public static File mCropFile;

	/** Longest side of an upload copy, in pixels. */
	private static final int MAX_SIDE = 1280;

	private static File newFile(String prefix) {
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * Offers "take a photo" (result 100) and "pick from album" (result 200, at most size pictures;
	 * type is passed on to the picker and comes back in its TakePicEvent).
	 */
	public static ActionSheet justGetImage(final FragmentActivity activity, final int size, final int type) {
		return ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
				.setOtherButtonTitles("拍照", "从相册选择", "取消")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						if (index == 0) {
							takePhoto(activity);
						} else if (index == 1) {
							Bundle b = new Bundle();
							b.putInt(PICK_IMAGE_SIZE, size);
							b.putInt("type", type);
							ScreenSwitch.switchActivity(activity, PickOrTakeImageActivity.class, b, REQUEST_PICK);
						}
						actionSheet.dismiss();
					}
				}).show();
	}

	private static void takePhoto(Activity activity) {
		mPhotoFile = newFile("photo_");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		try {
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			CommToast.showToast(activity, "没有可用的相机");
		}
	}

	/** Crops freely; the result comes back as 300 with the picture in mCropFile. */
	public static void cropImage(Context context, File file) {
		crop(context, file, 0, 0, 0, 0);
	}

	/** Crops at aspectX:aspectY to outputX x outputY pixels; result 300, picture in mCropFile. */
	public static void cropImage(Context context, File file, int aspectX, int aspectY, int outputX, int outputY) {
		crop(context, file, aspectX, aspectY, outputX, outputY);
	}

	private static void crop(Context context, File file, int aspectX, int aspectY, int outputX, int outputY) {
		mCropFile = newFile("crop_");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		if (aspectX > 0 && aspectY > 0) {
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
		}
		if (outputX > 0 && outputY > 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		try {
			((Activity) context).startActivityForResult(intent, REQUEST_CROP);
		} catch (ActivityNotFoundException e) {
			CommToast.showToast(context, "无法裁剪图片");
		}
	}

	/** Path of the tag copy (e.g. "big") made from the picture at filePath; the same path each call. */
	public static String getImageFilePath(String filePath, String tag) {
		return saveDir + tag + "_" + Integer.toHexString(filePath.hashCode()) + ".jpg";
	}

	/**
	 * Writes the upload copy of the picture: upright, at most 1280 px on its longest side and at
	 * most maxKb kilobytes where the JPEG quality allows. Reports the copy's path, or the source
	 * path on failure. Runs on the calling thread.
	 */
	public static void getThumbImage(String filePath, IGetImageListener listener, int maxKb) {
		Bitmap bitmap = decode(filePath, MAX_SIDE);
		if (bitmap == null) {
			listener.loadError(new String[]{filePath});
			return;
		}
		bitmap = rotate(bitmap, readDegree(filePath));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		String target = getImageFilePath(filePath, "big");
		try {
			new File(saveDir).mkdirs();
			FileOutputStream fos = new FileOutputStream(target);
			try {
				out.writeTo(fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			new File(target).delete();
			listener.loadError(new String[]{filePath});
			return;
		}
		listener.loadSuccess(new String[]{target});
	}

	/** Decodes the file sampled down so its longest side is about maxSide. */
	private static Bitmap decode(String filePath, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > maxSide) {
			float scale = (float) maxSide / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}

	/** BitmapFactory.decodeFile, reading the file through a stream this class opens and closes. */
	static Bitmap decodeFile(String filePath, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(filePath));
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
					// Nothing more to release.
				}
			}
		}
	}

	private static int readDegree(String filePath) {
		try {
			int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	/** Deletes everything inside dir; dir itself stays. */
	public static void clearDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				clearDirectory(f);
			}
			f.delete();
		}
	}

	/** Screen width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Scale that fits width x height inside maxWidth x maxHeight; 1 when a size is unknown. */
	public static float getProportion(int width, int height, int maxWidth, int maxHeight) {
		if (width <= 0 || height <= 0) {
			return 1f;
		}
		return Math.min((float) maxWidth / width, (float) maxHeight / height);
	}
}
