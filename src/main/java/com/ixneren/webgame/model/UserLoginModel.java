/*
 * Login and registration response: the envelope's token plus a data block with the uid, nickname,
 * guest flag and first-login details. data starts as an empty Data, and isGust and gameHistory
 * default to "0", so these fields hold values even when no response has set them.
 */
package com.ixneren.webgame.model;

public class UserLoginModel extends BaseBean {
    public Data data = new Data();

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * An inner class, not a static one, so each Data belongs to an enclosing UserLoginModel
     * instance.
     */
    public class Data {
        public String uid;
        public String isGust="0";
        public String nick_name;
        public IsFirst is_first;
        public String gameHistory="0";

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public IsFirst getIs_first() {
            return is_first;
        }
    }

    public class IsFirst {
        public int status;
        public int count;

        public int getStatus() {
            return status;
        }

        public int getCount() {
            return count;
        }
    }
}
