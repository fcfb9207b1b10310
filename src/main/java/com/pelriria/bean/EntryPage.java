/*
 * EntryPage itself has no fields; its only content is the inner Vote class, one row of a vote list
 * with avatar, id, name, vote count, timestamp, money and an int type.
 */
package com.pelriria.bean;

/**
 * The entry page of a show; its vote list holds Vote rows.
 */
public class EntryPage {

    /**
     * Being non-static, each Vote holds a reference to an enclosing EntryPage and is created as
     * page.new Vote().
     */
    public class Vote {

        private String avatar;
        private String id;
        private String name;
        /**
         * The vote count, timestamp and money are all strings, so callers must parse them before
         * doing arithmetic or comparing by value.
         */
        private String voteCount;
        private String timestamp;
        private String money;
        private int type;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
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

        public String getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(String voteCount) {
            this.voteCount = voteCount;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }
}
