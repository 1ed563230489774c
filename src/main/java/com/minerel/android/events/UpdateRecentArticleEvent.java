package com.minerel.android.events;

/**
 * 刷新时刻最近文章bean
 */
public class UpdateRecentArticleEvent {
}
