// Stand-in for the IM SDK: an image element; the cloud keeps the picture at its path.
package com.tencent;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final String uuid = UUID.randomUUID().toString();

    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** One entry per kept size, all served from the picture at the path. */
    public List<TIMImage> getImageList() {
        List<TIMImage> list = new ArrayList<TIMImage>();
        if (uploadError() == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            long size = new File(path).length();
            for (TIMImageType type : TIMImageType.values()) {
                list.add(new TIMImage(type, uuid, path, size, options.outWidth, options.outHeight));
            }
        }
        return list;
    }

    @Override
    String uploadError() {
        return path != null && new File(path).isFile() ? null : "image file not found: " + path;
    }
}
