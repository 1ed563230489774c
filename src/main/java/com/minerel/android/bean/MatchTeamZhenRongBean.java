/*
 * Has no fields of its own and only scopes TiBuBean, which pairs a name with an int shirt_number.
 */
package com.minerel.android.bean;

/**
 * 球队阵容
 */
public class MatchTeamZhenRongBean {

    public static class TiBuBean {
        private String name;
        private int shirt_number;

        public String getName() {
            return name;
        }

        public int getShirt_number() {
            return shirt_number;
        }
    }
}
