/*
 * Gathers one feed item's author, text, share data, time and type codes with its comments, likes
 * and images. The three lists start empty rather than null, but the setters can replace them with
 * null, so hasComment, hasFavorite, hasImages and isFavorite check for null first. isFavorite
 * scans the likes for a matching uid, comparing as strings.
 */
package com.pelriria.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A feed item with its pictures, likes and comments.
 */
public class FeedItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String avatar;
    private String content;
    /**
     * Since FeedItem is Serializable, any LinkExtraType object stored here must be serializable
     * too, or writing the item out throws NotSerializableException.
     */
    private LinkExtraType extra;
    private String nickname;
    private int role;
    private String shareUrl;
    private String share_image;
    private String share_title;
    private int id;
    private int uid;
    /**
     * A long, leaving room for millisecond timestamps that would overflow an int.
     */
    private long createTime;
    private int shareType;
    private int feedType;
    /**
     * Starts as an empty list so a fresh item can be iterated and added to without null checks.
     */
    private List<CommentItem> comments = new ArrayList<>();
    private List<FavoriteItem> likes = new ArrayList<>();
    private List<ImageItem> images = new ArrayList<>();

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LinkExtraType getExtra() {
        return extra;
    }

    public void setExtra(LinkExtraType extra) {
        this.extra = extra;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public List<CommentItem> getComments() {
        return comments;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here; null is accepted.
     */
    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }

    public List<FavoriteItem> getLikes() {
        return likes;
    }

    public void setLikes(List<FavoriteItem> likes) {
        this.likes = likes;
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setImages(List<ImageItem> images) {
        this.images = images;
    }

    /**
     * True only for a non-null, non-empty list; an empty list and a null list both give false.
     */
    public boolean hasComment() {
        return comments != null && comments.size() > 0;
    }

    public boolean hasFavorite() {
        return likes != null && likes.size() > 0;
    }

    public boolean hasImages() {
        return images != null && images.size() > 0;
    }

    /**
     * Whether the user with this uid likes the item.
     */
    public boolean isFavorite(String uid) {
        // A null likes list or a null uid means not liked, without scanning.
        if (likes == null || uid == null) {
            return false;
        }
        for (FavoriteItem like : likes) {
            // Compares as strings: the int uid 42 becomes "42", so an argument of "42" matches but
            // "042" or " 42" does not.
            if (uid.equals(String.valueOf(like.getUid()))) {
                // Returns at the first match, so duplicate likes by the same uid make no
                // difference.
                return true;
            }
        }
        return false;
    }
}
