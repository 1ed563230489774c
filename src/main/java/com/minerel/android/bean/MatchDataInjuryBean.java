/*
 * Holds two separate lists of InjuryBean entries, home and away, which share one row type.
 */
package com.minerel.android.bean;

import java.util.List;

/**
 * 主客队伤停名单
 */
public class MatchDataInjuryBean {
    private List<InjuryBean> home;
    private List<InjuryBean> away;

    public List<InjuryBean> getHome() {
        return home;
    }

    public List<InjuryBean> getAway() {
        return away;
    }

    /**
     * Only name and hasEmpty have setters, so callers can create a row that holds just a name and
     * the flag, with reason and position left null.
     */
    public static class InjuryBean {
        private String name;
        private String reason;
        private String position;
        /**
         * Defaults to false and is not derived from the other fields.
         */
        private boolean hasEmpty;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReason() {
            return reason;
        }

        public String getPosition() {
            return position;
        }

        public boolean isHasEmpty() {
            return hasEmpty;
        }

        public void setHasEmpty(boolean hasEmpty) {
            this.hasEmpty = hasEmpty;
        }
    }
}
