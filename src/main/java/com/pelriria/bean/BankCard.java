/*
 * A serializable holder for a bank's id, name and icon, filled field by field through setters.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A bank that cards can be bound to.
 */
public class BankCard implements Serializable {

    /**
     * The explicit id keeps serialized copies compatible across recompiles.
     */
    private static final long serialVersionUID = 1L;

    private String icon;
    private String id;
    private String name;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
