/*
 * Holds the details of one event as bean fields: text (name, summary, description), times, money
 * and prize, counts, a picture, a share link and a code, plus three int status codes. Most values,
 * including counts and times, are strings, so screens show them as given and must parse them
 * before any math. The inner EventPeople class is non-static and carries just a uid and an avatar
 * per person.
 */
package com.pelriria.bean;

/**
 * The details of a show event; EventPeople are the people shown with it.
 */
public class EventDetails {

    private String description;
    /**
     * The start, end and join-end times are strings in whatever format the source sends, so they
     * must be parsed before they can be compared in time order.
     */
    private String endTime;
    private String img;
    /**
     * A String, not a boolean, so its true or false meaning depends on the text values the source
     * uses.
     */
    private String isParticipated;
    private String joinEndTime;
    /**
     * Money and prize are strings too, so amounts keep their source formatting.
     */
    private String money;
    private String name;
    /**
     * Counts are strings; for example "12" + 1 gives "121" rather than 13, so parse them with
     * Integer.parseInt before any arithmetic.
     */
    private String participantCount;
    private String personCount;
    private String prize;
    private String qrcod;
    private String share_url;
    /**
     * sign_status, status and manageStatus are ints that start at 0 when never set; their codes
     * are decided by the code that fills them.
     */
    private int sign_status;
    private String startTime;
    private int status;
    private String summary;
    private String voteCount;
    private String votePersonCount;
    private int manageStatus;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsParticipated() {
        return isParticipated;
    }

    public void setIsParticipated(String isParticipated) {
        this.isParticipated = isParticipated;
    }

    public String getJoinEndTime() {
        return joinEndTime;
    }

    public void setJoinEndTime(String joinEndTime) {
        this.joinEndTime = joinEndTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(String participantCount) {
        this.participantCount = participantCount;
    }

    public String getPersonCount() {
        return personCount;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getQrcod() {
        return qrcod;
    }

    public void setQrcod(String qrcod) {
        this.qrcod = qrcod;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    public String getVotePersonCount() {
        return votePersonCount;
    }

    public void setVotePersonCount(String votePersonCount) {
        this.votePersonCount = votePersonCount;
    }

    public int getManageStatus() {
        return manageStatus;
    }

    public void setManageStatus(int manageStatus) {
        this.manageStatus = manageStatus;
    }

    /**
     * A non-static inner class: an instance is tied to an enclosing EventDetails and is built as
     * details.new EventPeople().
     */
    public class EventPeople {

        /**
         * Just a uid and an avatar string per person.
         */
        private String uid;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

    }
}
