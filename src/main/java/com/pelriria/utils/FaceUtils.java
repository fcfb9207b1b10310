/*
 * Holds one shared table of emoji faces, keyed by a running index. Each entry pairs a bracketed
 * text code with a drawable resource. getInstance creates the instance on its first call. The
 * constructor leaves the map empty, so initFaces must run before getFace returns any entries.
 * getFace hands out the live map rather than a copy, so every caller sees the same entries and any
 * change one caller makes.
 */
package com.pelriria.utils;

import android.support.v4.util.SimpleArrayMap;

import com.pelriria.R;
import com.pelriria.bean.Face;

/**
 * Function: 动态表情相关逻辑工具类
 */
public class FaceUtils {


    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static FaceUtils faceUtils;
    private SimpleArrayMap<Integer,Face> faceMap;


    public static FaceUtils getInstance() {
        if (faceUtils == null) {
            faceUtils = new FaceUtils();
        }
        return faceUtils;
    }

    /**
     * The constructor is public, so code can also build separate instances, each with its own
     * empty map.
     */
    public FaceUtils() {
        faceMap = new SimpleArrayMap<>();
    }

    public SimpleArrayMap<Integer,Face> getFace(){
        return faceMap;
    }

    public void initFaces(){
        // Clearing first makes repeated calls rebuild keys 0 to 23. Without it, keys come from the
        // current size, so a second call would add 24 more entries under keys 24 to 47.
        faceMap.clear();
        // faceMap.size() is read for both the key and the Face id before put runs, so the two
        // always match. The first entry gets 0, the second 1, and the last of the 24 gets 23.
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[你先说]", R.mipmap.emoji_001));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[美少女]",R.mipmap.emoji_002));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[开奖啦]", R.mipmap.emoji_003));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[大奖]", R.mipmap.emoji_004));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[得奖]",  R.mipmap.emoji_005));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[开车]",  R.mipmap.emoji_006));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[不开心]",  R.mipmap.emoji_007));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[啥都木有]",  R.mipmap.emoji_008));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[约么]",  R.mipmap.emoji_009));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[去旅游]",  R.mipmap.emoji_010));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[投票了吗]",  R.mipmap.emoji_011));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[都是天使]",  R.mipmap.emoji_012));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[美美美]",  R.mipmap.emoji_013));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[喜欢]",  R.mipmap.emoji_014));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[哭泣]",  R.mipmap.emoji_015));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[起来嗨]",  R.mipmap.emoji_016));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[萌萌哒]",  R.mipmap.emoji_017));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[完美]",  R.mipmap.emoji_018));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[伐开心]",  R.mipmap.emoji_019));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[PK吧]",  R.mipmap.emoji_020));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[退下]",  R.mipmap.emoji_021));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[怪我咯]",  R.mipmap.emoji_022));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[全是套路]",  R.mipmap.emoji_023));
        faceMap.put(faceMap.size(), new Face(faceMap.size(),"[又胖了]",  R.mipmap.emoji_024));
    }

}
