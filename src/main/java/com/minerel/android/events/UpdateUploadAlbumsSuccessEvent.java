package com.minerel.android.events;

/**
 * 友图提交成功刷新数据
 */
public class UpdateUploadAlbumsSuccessEvent {
}
