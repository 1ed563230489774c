package com.minerel.android.helper;

/**
 * 根据Fragment的onBackPressed方法判断是否响应Back建事件
 */

public interface FragmentBackHandler {

    /**
     * @return 是否拦截了back键
     */
    boolean onBackPressed();

}
