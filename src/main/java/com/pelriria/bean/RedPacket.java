/*
 * Records one red packet entry: action, amount, datetime and type, each kept as text exactly as
 * set.
 */
package com.pelriria.bean;

/**
 * A red packet record.
 */
public class RedPacket {

    private String action;
    /**
     * amount is a String, so no arithmetic happens here; "1.50" and "1.5" stay distinct until a
     * caller parses them.
     */
    private String amount;
    private String datetime;
    private String type;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
