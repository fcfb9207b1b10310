/*
 * Serves one page of faces out of a shared map keyed by global face index. getKey turns a cell
 * position into that index. getCount, getItem, getItemId and the tap handler all go through it, so
 * a page sees only its own slice. The page size is the static ShowChatActivity.faceCount.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelriria.R;
import com.pelriria.bean.Face;
import com.pelriria.showActivity.ShowChatActivity;

/**
 * One page of the chat face panel. The faces are keyed 0..n-1; page i shows the keys from
 * i * ShowChatActivity.faceCount on, and a tap reports the key of the face.
 */
public class FaceAdapter extends BaseAdapter {

    public interface OnFaceClickListener {
        void onFaceClick(int position);
    }

    private final LayoutInflater inflater;
    private final SimpleArrayMap<Integer, Face> faces;
    private final int pageCount;
    private final int pageIndex;
    private final OnFaceClickListener listener;

    public FaceAdapter(Context context, SimpleArrayMap<Integer, Face> faces, int pageCount, int pageIndex,
                       OnFaceClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.faces = faces;
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        int start = pageIndex * ShowChatActivity.faceCount;
        // Every page but the last is full. With faceCount 20, 45 faces and pageCount 3, pages 0
        // and 1 show 20 and page 2 shows 45 - 40 = 5; Math.max keeps the count at 0 if the last
        // page starts past the end.
        if (pageIndex < pageCount - 1) {
            return ShowChatActivity.faceCount;
        }
        return Math.max(0, faces.size() - start);
    }

    @Override
    public Face getItem(int position) {
        // SimpleArrayMap.get returns null for a missing key, and getView checks for that.
        return faces.get(getKey(position));
    }

    @Override
    public long getItemId(int position) {
        return getKey(position);
    }

    private int getKey(int position) {
        // For example, page 2, position 3 with faceCount 20 gives key 43.
        return pageIndex * ShowChatActivity.faceCount + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_face, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_face);
        Face face = getItem(position);
        // Skips filling the cell when the key has no face in the map.
        if (face != null) {
            image.setImageResource(face.getResource());
            image.setContentDescription(face.getDes());
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the global key, not the cell position, so the listener can look the
                    // face up in the full map.
                    listener.onFaceClick(getKey(position));
                }
            }
        });
        return convertView;
    }
}
