package com.dalretra.chatroom.protocol.net;

import com.dalretra.chatroom.protocol.GProtocolListener;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.GRespondListener;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Connection to the protocol server. Each send takes its own response listener, separate from the
 * listener given to open.
 */
public interface NetHandler {
    /**
     *
     * <br>功能描述:连接协议服务器
     *
     * @param host
     * @param port
     * @param listener
     * @throws java.net.UnknownHostException
     * @throws java.io.IOException
     */
    public void open(String host, int port, GProtocolListener listener) throws UnknownHostException, IOException;
    /**
     *
     * <br>功能描述:发送请求
     *
     * @param request
     * @param listener
     * @throws java.io.IOException
     */
    public void send(GRequest request, GRespondListener listener) throws IOException;
    /**
     *
     * <br>功能描述:断开连接协议服务器
     *
     */
    public void close();
}
