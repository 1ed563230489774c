package com.minerel.android.events;

/**
 * 刷新时刻个人主页友图bean
 */
public class UpdateMomentAlbumListBean {
}
