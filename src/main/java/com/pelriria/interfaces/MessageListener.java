/*
 * Handler for an incoming list of TIMMessage objects that returns a boolean to its caller.
 */
package com.pelriria.interfaces;

import com.tencent.TIMMessage;

import java.util.List;

/**
 * @description:监听接收到的消息
 */
public interface MessageListener {
    boolean onNewMessages(List<TIMMessage> timMessages);
}
