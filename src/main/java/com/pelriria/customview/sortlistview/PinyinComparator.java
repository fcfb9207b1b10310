/*
 * Orders friends by their first-character key: equal keys tie, "#" goes last, "@" goes first, and
 * any other keys compare as plain strings.
 */
package com.pelriria.customview.sortlistview;

import com.pelriria.bean.ShowFriend;

import java.util.Comparator;

/**
 * 排序条目比较器
 */
public class PinyinComparator implements Comparator<ShowFriend> {

    @Override
    public int compare(ShowFriend lhs, ShowFriend rhs) {
        if (lhs.getFristChar().equals(rhs.getFristChar())) {
            return 0;
        } else if (lhs.getFristChar().equals("#") || rhs.getFristChar().equals("@")) {
            return 1;
        } else if (rhs.getFristChar().equals("#") || lhs.getFristChar().equals("@")) {
            return -1;
        } else {
            return lhs.getFristChar().compareTo(rhs.getFristChar());
        }
    }
}
