package com.pelriria.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.SimpleArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.pelriria.bean.Face;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji names in a text, such as "[喜欢]", into their pictures (see FaceUtils).
 */
public class EmojiUtil {

	private static EmojiUtil instance;
	private static final Pattern EMOJI = Pattern.compile("\\[[^\\[\\]]+\\]");

	private final Map<String, Integer> emojis = new HashMap<String, Integer>();

	public static EmojiUtil getInstace() {
		if (instance == null) {
			instance = new EmojiUtil();
		}
		return instance;
	}

	/** Reads the emoji names and pictures from FaceUtils, filling it first if it is empty. */
	public void initData() {
		FaceUtils faceUtils = FaceUtils.getInstance();
		if (faceUtils.getFace().isEmpty()) {
			faceUtils.initFaces();
		}
		SimpleArrayMap<Integer, Face> faces = faceUtils.getFace();
		emojis.clear();
		for (int i = 0; i < faces.size(); i++) {
			Face face = faces.valueAt(i);
			emojis.put(face.getDes(), face.getResource());
		}
	}

	/**
	 * The text with each known emoji name shown as its picture, sizeDp high. Unknown names stay
	 * as text. A null text gives an empty result.
	 */
	public SpannableString getSpannableString(Context context, String text, int sizeDp) {
		if (emojis.isEmpty()) {
			initData();
		}
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		int size = Tools.dp2px(context, sizeDp);
		Matcher m = EMOJI.matcher(spannable);
		while (m.find()) {
			Integer res = emojis.get(m.group());
			if (res == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(res);
			if (drawable == null) {
				continue;
			}
			drawable.setBounds(0, 0, size, size);
			spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
