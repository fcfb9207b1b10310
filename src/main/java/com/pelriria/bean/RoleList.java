/*
 * Holds one role's id and name and can be Java-serialized; the id reads 0 until setId runs.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A role.
 */
public class RoleList implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
