/*
 * Holds a bound card's bank name and sub-name, card id, card number and icon as strings. Being
 * Serializable, it can be put into an Intent or a Bundle to move between screens.
 */
package com.pelriria.bean;

import java.io.Serializable;

/**
 * A bank card bound to the user.
 */
public class BankMessage implements Serializable {

    /**
     * A pinned serialization id, so a field missing from an older stream is read back as its
     * default value.
     */
    private static final long serialVersionUID = 1L;

    private String bank_name;
    private String bank_subname;
    private String card_id;
    /**
     * Kept as a String, so leading zeros or separators are preserved and no arithmetic is done on
     * it.
     */
    private String card_number;
    private String icon;

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_subname(String bank_subname) {
        this.bank_subname = bank_subname;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
