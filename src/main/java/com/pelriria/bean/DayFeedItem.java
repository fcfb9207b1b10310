/*
 * Groups a day's FeedItem list under an id and a time. It implements Comparable on time alone, so
 * Collections.sort orders days oldest first.
 */
package com.pelriria.bean;

import java.util.List;

/**
 * The feed items of one day; days sort by time.
 */
public class DayFeedItem implements Comparable<DayFeedItem> {

    private int id;
    private long time;
    private List<FeedItem> feedItems;

    public void setId(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

    public void setFeedItems(List<FeedItem> feedItems) {
        this.feedItems = feedItems;
    }

    @Override
    public int compareTo(DayFeedItem another) {
        // A three-way compare instead of subtracting longs, which could overflow; for example,
        // time 5 against 9 gives -1.
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }
}
