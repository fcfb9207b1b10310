package com.pelriria.bean;

/**
 * Where a comment being written goes: the feed item, the comment it answers and to whom.
 */
public class CommentConfig {

    public enum Type {
        PUBLIC, REPLY
    }

    public int feedPosition;
    public int commentPosition;
    public Type commentType;
    public int nid;
    public String toReplayName;
}
