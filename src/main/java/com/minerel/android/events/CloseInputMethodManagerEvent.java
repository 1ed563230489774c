package com.minerel.android.events;

/**
 * 关闭输入法
 */
public class CloseInputMethodManagerEvent {
}
