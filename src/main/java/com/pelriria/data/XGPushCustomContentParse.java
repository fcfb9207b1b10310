/*
 * Copies web-page launch data from a clicked push notification into the same bundle. The
 * notification result's custom content is read as JSON. Its URL is stored under the WebActivity
 * key, along with the title text and post data when they are present.
 */
package com.pelriria.data;

import android.os.Bundle;

import com.pelriria.activity.WebActivity;
import com.tencent.android.tpush.XGPushClickedResult;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushCustomContentParse {

    public static void parseWebActivity(Bundle b) {
        if (b.containsKey("tag.tpush.NOTIFIC")) {

            XGPushClickedResult xcr = (XGPushClickedResult) b.
                    getSerializable("tag.tpush.NOTIFIC");

            String content = xcr.getCustomContent();

            try {
                JSONObject json = new JSONObject(content);

                // A missing URL throws here, so nothing at all is copied and the exception is only
                // printed.
                String url = json.getString(WebActivity.URL);

                b.putString(WebActivity.URL, url);

                if (json.has(WebActivity.TITLE_TEXT)) {
                    String title_text = json.getString(WebActivity.TITLE_TEXT);
                    b.putString(WebActivity.TITLE_TEXT, title_text);
                }

                if (json.has(WebActivity.POST_DATA)) {
                    String post_data = json.getString(WebActivity.POST_DATA);
                    b.putString(WebActivity.POST_DATA, post_data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
