/*
 * Orders contact items with a comparator whose compare ignores both items and always returns 1.
 */
package com.pelriria.customview.sortlistview;

import com.pelriria.bean.ContactsFriendItem;

import java.util.Comparator;

public class ContactsPinyinComparator implements Comparator<ContactsFriendItem> {

    @Override
    public int compare(ContactsFriendItem lhs, ContactsFriendItem rhs) {
        return 1;
    }
}
