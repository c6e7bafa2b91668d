/*
 * Opens a socket connection to the chat server and passes each response to one listener. A
 * background thread sends a heartbeat request every 20 seconds. Static fields hold the protocol
 * version and user id that GRequest reads when building headers, plus a server id, so every
 * instance shares them. On connection close, the manager stops the heartbeat, closes the socket
 * handler and resets both ids, and only then tells its listener.
 */
package com.dalretra.chatroom.protocol;

import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.GRespondListener;
import com.dalretra.chatroom.protocol.message.request.GRequestHeart;
import com.dalretra.chatroom.protocol.net.NetHandler;
import com.dalretra.chatroom.protocol.net.socket.SocketHandler;

import java.io.IOException;
import java.net.UnknownHostException;

public class GProtocolManager implements GProtocolListener
{
	public static final String DEBUG_TAG = "CharRoomProtocol";
	private static final int TICK_TIME = 20000;
	private static short protocolVer = 0x0BBD;
	private static int myUserId, serverId;
	/**
	 * 设置debug logs
	 * 
	 * logger传null则不再输出logs
	 */
	public static void setDebugLogger(GLogI logger)
	{
		GLog.setLogger(logger);
	}

	public static GProtocolManager open(String host, int port, GProtocolListener protocolListener)
	{
		// The listener is checked first because responses and close events are forwarded to it
		// with no further null check.
		if (protocolListener == null) throw new IllegalArgumentException("GProtocolManager.open: protocolListener can not be null!");
		GLog.v(DEBUG_TAG, "GProtocolManager.open  host=" + host + " port=" + port);
		try
		{
			return new GProtocolManager(host, port, protocolListener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure to resolve the host or connect is printed and turned into null, so
			// callers must check the result instead of catching an exception.
			return null;
		}
	}
	private NetHandler sender;
	private TickSender tickSender;
	private GProtocolListener protocolListener;

	private GProtocolManager()
	{
	}
	private GProtocolManager(String host, int port, GProtocolListener protocolListener) throws UnknownHostException, IOException
	{
		this.protocolListener = protocolListener;
		
		sender = new SocketHandler();
		sender.open(host, port, this);
		
		// The heartbeat thread is created only after open returns, so a failed connection never
		// starts it.
		tickSender = new TickSender(sender);
	}

	public void sendMessage(GRequest request, GRespondListener respondListener) throws IOException
	{
		sender.send(request, respondListener);
	}
	public static short getProtocolVer()
	{
		return protocolVer;
	}
	public static void setProtocolVer(short protocolVer)
	{
		GProtocolManager.protocolVer = protocolVer;
	}
	public static int getMyUserId()
	{
		return myUserId;
	}
	public static void setMyUserId(int myUserId)
	{
		GProtocolManager.myUserId = myUserId;
	}
	public static int getServerId()
	{
		return serverId;
	}
	public static void setServerId(int serverId)
	{
		GProtocolManager.serverId = serverId;
	}
	public void close()
	{
		GLog.v(DEBUG_TAG, "GProtocolManager.close()");
		tickSender.close();
		sender.close();
		// These ids are static, so closing any manager clears them for all requests built
		// afterwards.
		myUserId = 0;
		serverId = 0;
	}

	@Override
	public void onReceive(GRespond respond)
	{
		protocolListener.onReceive(respond);
	}

	@Override
	public void onConnectionClosed()
	{
		close();
		protocolListener.onConnectionClosed();
	}

	/**
	 * 定时发送心跳包
	 */
	private class TickSender extends Thread implements GRespondListener
	{
		private NetHandler sender;
		private boolean running = true;
		private GRequestHeart heart = new GRequestHeart();

		private TickSender(NetHandler sender)
		{
			this.sender = sender;
			start();
		}
		@Override
		public void run()
		{
			try
			{
				while (running)
				{
					// The thread sleeps before each send, so the first heartbeat goes out 20
					// seconds after opening. close interrupts the sleep, which throws and ends the
					// loop through the catch.
					sleep(TICK_TIME);
					if (sender != null) sender.send(heart, this);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		private synchronized void close()
		{
			running = false;
			sender = null;
			interrupt();
		}
		@Override
		public void onRespond(GRespond respond)
		{
			GLog.v("tick", "TipSender.onRespond@ " + respond);
		}
	}

}
