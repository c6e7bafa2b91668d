/*
 * Declares an empty interface that has no methods.
 */
package com.dalretra.chatroom.protocol.message.respond;

public interface IMarquee {
}
