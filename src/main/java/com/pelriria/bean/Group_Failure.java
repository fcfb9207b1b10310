/*
 * A Serializable class with no fields, so each instance carries only its type.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * 群建立失败
 */

public class Group_Failure implements Serializable {

    private static final long serialVersionUID = 1205113852407946292L;

    public Group_Failure() {
    }
}
