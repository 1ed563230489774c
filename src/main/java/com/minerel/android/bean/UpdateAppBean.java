/*
 * Version update info: version name, download URL, log text and a force flag. The flag is a
 * string, so it has to be compared with "1" using equals and not as a number.
 */
package com.minerel.android.bean;

/**
 * 版本更新信息；isForceUpdate 为 "1" 时强制更新
 */
public class UpdateAppBean {
    private String versionName;
    private String downurl;
    private String updateLog;
    private String isForceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }
}
