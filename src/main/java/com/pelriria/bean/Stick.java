/*
 * Pairs an id with a long stickTime, and offers a static lookup that scans a list for the first
 * entry whose id equals a given key.
 */
package com.pelriria.bean;

import java.io.Serializable;
import java.util.List;

public class Stick implements Serializable {
    private static final long serialVersionUID = 6020582435767960780L;
    private String id;
    private long stickTime;

    public Stick() {
    }

    public Stick(String id, long stickTime) {
        this.id = id;
        this.stickTime = stickTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStickTime() {
        return stickTime;
    }

    public void setStickTime(long stickTime) {
        this.stickTime = stickTime;
    }


    /**
     * Linear scan that returns the first match, or null when none is found, the list is empty, or
     * key is null, because String.equals(null) is false.
     */
    public static Stick containsKey(List<Stick> stickList, String key) {
        Stick stick = null;
        for (int i = 0; i < stickList.size(); i++) {
            if (stickList.get(i).getId().equals(key)) {
                stick = stickList.get(i);
                break;
            }
        }
        return stick;
    }
}
