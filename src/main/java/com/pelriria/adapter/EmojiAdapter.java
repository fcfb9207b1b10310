/*
 * Feeds a grid from a list of Face objects. getView inflates item_face once per cell view, then on
 * each call sets the picture and the description of the face at that position.
 */
package com.pelriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelriria.R;
import com.pelriria.bean.Face;

import java.util.List;

/**
 * A grid of chat faces, one picture a cell.
 */
public class EmojiAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Face> faces;

    public EmojiAdapter(Context context, List<Face> faces) {
        this.inflater = LayoutInflater.from(context);
        this.faces = faces;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so getItem is never asked for a position.
        return faces == null ? 0 : faces.size();
    }

    @Override
    public Face getItem(int position) {
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell; only the image and the description are reset, which is all the
        // cell shows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_face, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_face);
        Face face = getItem(position);
        image.setImageResource(face.getResource());
        // The face's description becomes the content description, which accessibility services
        // read aloud.
        image.setContentDescription(face.getDes());
        return convertView;
    }
}
