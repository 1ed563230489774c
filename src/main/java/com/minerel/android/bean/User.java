/*
 * Wraps the profile under a single user field, so callers go through getUser(), which is null when
 * absent, before reading anything. The profile has an int id and three int counters that default
 * to 0, while name, mobile, image and user type are strings.
 */
package com.minerel.android.bean;

/**
 * 用户信息接口返回，资料在 user 中
 */
public class User {
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private int id;
        private String name;
        private String mobile;
        private String headimg;
        private String user_type;
        private int comment;
        private int follow;
        private int fourm;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getUser_type() {
            return user_type;
        }

        public int getComment() {
            return comment;
        }

        public int getFollow() {
            return follow;
        }

        public int getFourm() {
            return fourm;
        }
    }
}
