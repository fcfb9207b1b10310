/*
 * Serializable holder of six string fields with plain setters and getters; it has no logic, so
 * each value is stored and returned exactly as given, and a field that was never set reads as
 * null.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * An entry of the user page.
 */
public class UserPro implements Serializable {

    /**
     * Fixed serialization version; if it changes, instances serialized under the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String action_path;
    private String action_type;
    private String action_url;
    private String icon;
    private String icon_url;
    private String text;

    public void setAction_path(String action_path) {
        this.action_path = action_path;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public String getAction_url() {
        return action_url;
    }

    public void setAction_url(String action_url) {
        this.action_url = action_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
