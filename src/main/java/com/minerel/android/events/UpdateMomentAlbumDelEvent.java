package com.minerel.android.events;

/**
 * 友图删除其中一张图片
 */
public class UpdateMomentAlbumDelEvent {
}
