/*
 * Callback for the protocol layer, told of each server response and of the connection closing.
 */
package com.dalretra.chatroom.protocol;

import com.dalretra.chatroom.protocol.message.GRespond;

public interface GProtocolListener
{
	void onReceive(GRespond message);
	void onConnectionClosed();
}
