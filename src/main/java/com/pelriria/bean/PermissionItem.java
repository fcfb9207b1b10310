/*
 * Pairs a permission string with its description and a checked flag, so a list of choices can
 * record which ones are selected.
 */
package com.pelriria.bean;

/**
 * A permission choice.
 */
public class PermissionItem {

    private String description;
    private String permission;
    /**
     * checked starts false, so a new item counts as unselected until setChecked(true) is called.
     */
    private boolean checked;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
