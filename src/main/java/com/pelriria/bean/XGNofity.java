package com.pelriria.bean;

import org.json.JSONObject;

/**
 * A push notification: its type, action and the object that tells what it opens.
 */
public class XGNofity {

    private int action;
    private int type;
    private JSONObject isActive;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public JSONObject getIsActive() {
        return isActive;
    }

    public void setIsActive(JSONObject isActive) {
        this.isActive = isActive;
    }
}
