package com.minerel.android.bean;

/**
 * 聊天室 "login" 消息（登录成功）；界面只用到消息类型，不读字段
 */
public class WSLoginSuccessBean {
}
