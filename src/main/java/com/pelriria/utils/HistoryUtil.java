/*
 * Caches several kinds of lists, and one FeedInfo, in the app's private files directory using Java
 * object serialization, so they can be shown while offline. Each save and get pair shares one
 * fixed file name, and the feed methods add nid to the name so that each nid gets its own file. A
 * save replaces the whole file, and the matching get reads it back with an unchecked cast. When
 * the file is missing, banners and both ranking lists come back as null. Sticks, system messages
 * and feeds come back as an empty list, and FeedInfo comes back as a new empty object.
 */
package com.pelriria.utils;

import android.content.Context;

import com.pelriria.base.Banner;
import com.pelriria.bean.FeedInfo;
import com.pelriria.bean.FeedItem;
import com.pelriria.bean.Ranking;
import com.pelriria.bean.ShowConversation;
import com.pelriria.bean.Stick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史消息数据工具类
 * 将数据序列化保存到本地文件，以便在离线状态下显示
 */
public class HistoryUtil {
    /**
     * Banner 历史消息保存
     *
     * @param context
     * @param banners
     * @throws IOException
     */
    public static void saveBannerMessage(Context context, List<Banner> banners) throws IOException {
        // This name is the only link to getBannerMessage; renaming it makes earlier saved data
        // unreachable.
        File file = new File(context.getFilesDir(), "Serializable_activity_banner.txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        // Opening a FileOutputStream truncates the file. The new list therefore replaces the old
        // one, and the old data is already gone if writing then fails.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Closing oos flushes the serialized bytes and also closes fos. The finally still
            // closes fos when writeObject throws, and closing an already closed FileOutputStream
            // has no effect.
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // The list and every element must be Serializable, otherwise NotSerializableException
            // propagates to the caller.
            oos.writeObject(banners);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Banner 历史消息读取
     *
     * @param context
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static List<Banner> getBannerMessage(Context context) throws IOException, ClassNotFoundException {
        // Stays null when no file exists, so callers must check for null rather than for an empty
        // list.
        List<Banner> banners = null;
        File file = new File(context.getFilesDir(), "Serializable_activity_banner.txt");
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                // The cast only checks that the object is a List; element types are not checked
                // here. A missing class raises ClassNotFoundException, and an incompatible change
                // to a serialized class raises InvalidClassException.
                banners = (List<Banner>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }

        return banners;
    }

    /**
     * Spoke man 排行 历史消息保存
     *
     * @param context
     * @param rankings
     * @throws IOException
     */
    public static void saveSpokeManMessage(Context context, List<Ranking> rankings) throws IOException {
        // This file is separate from the spoke back file, so the two Ranking lists never overwrite
        // each other.
        File file = new File(context.getFilesDir(), "Serializable_activity_spoke_man.txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(rankings);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Spoke man 排行 历史消息读取
     *
     * @param context
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static List<Ranking> getSpokeManMessage(Context context) throws IOException, ClassNotFoundException {
        // As with banners, a missing file yields null, not an empty list.
        List<Ranking> rankings = null;
        File file = new File(context.getFilesDir(), "Serializable_activity_spoke_man.txt");
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                rankings = (List<Ranking>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }

        return rankings;
    }

    /**
     * Spoke back 排行 历史消息保存
     *
     * @param context
     * @param rankings
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static void saveSpokeBackMessage(Context context, List<Ranking> rankings) throws IOException, ClassNotFoundException {
        File file = new File(context.getFilesDir(), "Serializable_activity_spoke_back.txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(rankings);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Spoke back 排行 历史消息读取
     *
     * @param context
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static List<Ranking> getSpokeBackMessage(Context context) throws IOException, ClassNotFoundException {
        // Returns null when the file is absent, matching getSpokeManMessage.
        List<Ranking> rankings = null;
        File file = new File(context.getFilesDir(), "Serializable_activity_spoke_back.txt");
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                rankings = (List<Ranking>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }

        return rankings;
    }


    /**
     * Stick 历史消息保存
     *
     * @param context
     * @param sticks
     * @throws IOException
     */
    public static void saveSticksMessage(Context context, List<Stick> sticks) throws IOException {
        File file = new File(context.getFilesDir(), "Serializable_activity_stick.txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(sticks);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Stick 历史消息读取
     *
     * @param context
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static List<Stick> getStickMessage(Context context) throws IOException, ClassNotFoundException {
        // Unlike banners and rankings, a missing file yields an empty list here, so callers can
        // iterate without a null check.
        List<Stick> sticks = new ArrayList<>();
        File file = new File(context.getFilesDir(), "Serializable_activity_stick.txt");
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                sticks = (List<Stick>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }

        return sticks;
    }

    /**
     * 系统通知消息保存
     * @param context
     * @param conversations
     * @throws IOException
     */
    public static void saveSystemsMessage(Context context, List<ShowConversation> conversations) throws IOException {
        // Shared name with getSystemMessage; the whole conversation list is replaced on each save.
        File file = new File(context.getFilesDir(), "Serializable_activity_system.txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(conversations);
            oos.close();
        } finally {
            fos.close();
        }
    }

    /**
     * 系统通知历史消息读取
     * @param context
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static List<ShowConversation> getSystemMessage(Context context) throws IOException, ClassNotFoundException {
        // Empty list when nothing has been saved yet.
        List<ShowConversation> conversations = new ArrayList<>();
        File file = new File(context.getFilesDir(), "Serializable_activity_system.txt");
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                conversations = (List<ShowConversation>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }

        return conversations;
    }
    /**
     * 保存请求默认的内容
     *
     * @param context
     * @param feeds
     * @throws IOException
     */
    public static void saveFeeds(Context context, List<FeedItem> feeds,int nid) throws IOException {
        // nid becomes part of the name; for example, nid 5 maps to "Serializable_feed_item_5.txt",
        // which getFeeds must rebuild exactly.
        File file = new File(context.getFilesDir(), "Serializable_feed_item_" + nid + ".txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // The inner finally closes fos and the outer finally closes it again; the second close
            // has no effect.
            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(feeds);
                oos.close();
            } finally {
                fos.close();
            }
        } finally {
            fos.close();
        }
    }

    /**
     * 保存FeedInfo内容
     *
     * @param context
     * @param feedInfo
     * @throws IOException
     */
    public static void saveFeedInfo(Context context, FeedInfo feedInfo,int nid) throws IOException {
        // The name is the Constants.Save.FeedInfo prefix followed by nid and ".txt"; getFeedInfo
        // builds the same name to find it.
        File file = new File(context.getFilesDir(), Constants.Save.FeedInfo + nid + ".txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(feedInfo);
            oos.close();
        } finally {
            fos.close();
        }
    }

    public static FeedInfo getFeedInfo(Context context,int nid) throws IOException, ClassNotFoundException {
        // A missing file returns this fresh FeedInfo instead of null.
        FeedInfo feedInfo = new FeedInfo();
        File file = new File(context.getFilesDir(), Constants.Save.FeedInfo + nid + ".txt");
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                feedInfo = (FeedInfo) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }

        return feedInfo;
    }

    /**
     * 获取请求默认内容
     *
     * @param context
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static List<FeedItem> getFeeds(Context context,int nid) throws IOException, ClassNotFoundException {
        // Reads the file written by saveFeeds for the same nid, or returns an empty list.
        List<FeedItem> feeds = new ArrayList<>();
        File file = new File(context.getFilesDir(), "Serializable_feed_item_" + nid + ".txt");
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                feeds = (List<FeedItem>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }

        return feeds;
    }

    public static void savePublishFeeds(Context context, List<FeedItem> feeds,int nid) throws IOException {
        // The "publish" prefix keeps these lists apart from the saveFeeds file with the same nid.
        File file = new File(context.getFilesDir(), "Serializable_publish_item_" + nid + ".txt");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(feeds);
            oos.close();
        } finally {
            fos.close();
        }
    }

    public static List<FeedItem> getPublishFeeds(Context context,int nid) throws IOException, ClassNotFoundException {
        // Empty list when no publish file exists for this nid.
        List<FeedItem> feeds = new ArrayList<>();
        File file = new File(context.getFilesDir(), "Serializable_publish_item_" + nid + ".txt");
        if (file != null && file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                feeds = (List<FeedItem>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        }

        return feeds;
    }


}
