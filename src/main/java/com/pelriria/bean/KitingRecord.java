/*
 * Holds one record's amount, bank name, card number, date-time, owner and status, all as strings
 * with accessors. It is not Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.pelriria.bean;

/**
 * A withdrawal record.
 */
public class KitingRecord {

    /**
     * The amount and date-time are kept as text, so sorting or summing records needs parsing
     * first; as text, "9" sorts after "10".
     */
    private String amount;
    private String bank_name;
    private String card_number;
    private String datetime;
    private String owner;
    private String status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
