/*
 * Collects the details of a show being sponsored across several screens. Each screen sets its own
 * fields, and the draft keeps them until all are gathered. It implements Serializable, so the
 * whole draft, image File included, can be written out and restored with Java serialization.
 */
package com.pelriria.bean;

import java.io.File;
import java.io.Serializable;

/**
 * A show being sponsored, filled in over the sponsor screens.
 */
public class SponsorDraft implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field except image is a String, so values such as is_charity and limit are kept as
     * typed text, with no parsing or validation here.
     */
    private String applicant;
    private String description;
    /**
     * starttime and endtime are free text; nothing in this class checks their format or that
     * endtime falls after starttime.
     */
    private String endtime;
    private String is_charity;
    private String limit;
    private String mobile;
    private String name;
    private String prize;
    private String publi;
    private String starttime;
    private String summary;
    private String type;
    /**
     * java.io.File serializes as its path only, so a serialized draft carries the image's
     * location, not its bytes.
     */
    private File image;

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIs_charity() {
        return is_charity;
    }

    public void setIs_charity(String is_charity) {
        this.is_charity = is_charity;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getPubli() {
        return publi;
    }

    public void setPubli(String publi) {
        this.publi = publi;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public File getImage() {
        return image;
    }

    public void setImage(File image) {
        this.image = image;
    }
}
