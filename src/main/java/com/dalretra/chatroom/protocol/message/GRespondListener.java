/*
 * Callback with one method that receives a finished GRespond object.
 */
package com.dalretra.chatroom.protocol.message;

public interface GRespondListener {

	void onRespond(GRespond respond);
}
