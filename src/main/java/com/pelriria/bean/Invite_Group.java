/*
 * A Serializable class with no fields beyond its serialVersionUID, so instances carry no data.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 邀请进群
 */

public class Invite_Group implements Serializable {

    private static final long serialVersionUID = -6792679907167863991L;

    public Invite_Group() {

    }
}
