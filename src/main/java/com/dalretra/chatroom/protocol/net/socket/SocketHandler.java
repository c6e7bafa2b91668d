/*
 * Opens a TCP connection and runs two threads over it: a sender that queues outgoing requests and
 * writes them in order, and a receiver that reads packages, parses them and routes each response.
 * A response goes to the listener registered for its request when their "type|id" keys match, and
 * otherwise to the protocol listener. open must run before send. When either thread ends, its
 * finally block calls close, and the receiver then also reports the disconnect to the protocol
 * listener.
 */
package com.dalretra.chatroom.protocol.net.socket;

import com.dalretra.chatroom.protocol.GLog;
import com.dalretra.chatroom.protocol.GProtocolListener;
import com.dalretra.chatroom.protocol.message.GRequest;
import com.dalretra.chatroom.protocol.message.GRespond;
import com.dalretra.chatroom.protocol.message.GRespondListener;
import com.dalretra.chatroom.protocol.message.GRespondParser;
import com.dalretra.chatroom.protocol.net.NetHandler;
import com.dalretra.chatroom.protocol.net.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 负责Socket收发消息
 *
 */
public class SocketHandler implements NetHandler {
	
	/**
	 * Connect timeout in milliseconds: 25 * 1000 = 25 seconds, passed to Socket.connect.
	 */
	public static final int CONNCETION_TIME_OUT = 25 * 1000;
	
	private Socket sochetConnection;
	private OutputStream os;
	private InputStream is;
	private MessageSender sender;
	private MessageReceiver  receiver;
	/**
	 * Hashtable is synchronized, so puts from send and gets and removes on the receiver thread
	 * need no extra lock; sending again with the same key replaces the earlier listener.
	 */
	private Hashtable<String, GRespondListener> respondListeners = new Hashtable<String, GRespondListener>();
	private GProtocolListener protocolListener;
	
	@Override
	public synchronized void open(String ip, int port, GProtocolListener protocolListener)
			throws UnknownHostException, IOException {
		// Rejecting null here, before connecting, means the receiver's callbacks never run against
		// a null listener.
		if(protocolListener == null)
			throw new IllegalArgumentException("SocketHandler.open: protocolListener can not be null!");

		this.protocolListener = protocolListener;
		
		InetSocketAddress remoteAddress = new InetSocketAddress(ip, port);
		sochetConnection = new Socket();
		// Blocks for up to the timeout; on failure it throws before the streams and threads are
		// created.
		sochetConnection.connect(remoteAddress, CONNCETION_TIME_OUT);
		
		os = sochetConnection.getOutputStream();
		is = sochetConnection.getInputStream();
		GLog.v("CharRoomProtocol", "os = " + os);
		GLog.v("CharRoomProtocol", "is = " + is);
		
		// Both threads start inside their constructors, so the streams must be assigned first: the
		// receiver begins reading is at once.
		sender = new MessageSender();
		receiver = new MessageReceiver();
	}

	/**
	 * 发送消息
	 * @param request the GRequest instance
	 * @param respondListener the GRespondListener instance
	 * @throws IOException 
	 */
	@Override
	public synchronized void send(GRequest request, GRespondListener respondListener) throws IOException {
		if(sochetConnection == null) {
			throw new IllegalStateException("SocketSender:send(GRequest, GRespondListener) connection is null");
		}
		
		if(os == null) {
			throw new IllegalStateException("SocketSender:send(GRequest, GRespondListener) outputstream is null");
		}
		
		if(is == null) {
			throw new IllegalStateException("SocketSender:send(GRequest, GRespondListener) inputStream is null");
		}
		
		// The listener is registered before the request is queued, so even a very fast response
		// finds it.
		if(respondListener != null) {
			respondListeners.put(getGRequestKey(request), respondListener);
		}
		
		// Only queues the request; the write happens on the sender thread, so a write failure ends
		// that thread instead of being thrown from here.
		sender.sendMessage(request);
		
	}
	
	/**
	 * @param reqest
	 * @return MessageType|MessageID
	 */
	private String getGRequestKey(GRequest reqest) {
		// Example: message type 3 and ID 17 give "3|17".
		return new StringBuilder().append(reqest.getMessageType()).append("|").append(reqest.getMessageID()).toString();
	}
	
	
	/**
	 * @param respond
	 * @return RequestMessageType|MessageID
	 */
	private String getGRespondKey(GRespond respond) {
		// Must build the same format as getGRequestKey, using the request type the response
		// carries, so a reply to request "3|17" looks up "3|17".
		return new StringBuilder().append(respond.getRequestMessageType()).append("|").append(respond.getMessageID()).toString();
	}

	@Override
	public synchronized void  close() {
		GLog.v("CharRoomProtocol", "SocketHandler.close()");
		// Both helpers only clear a field, and the socket branch is skipped once the field is
		// null, so the close calls from each thread's finally and from the caller can overlap.
		receiver.close();
		sender.close();
		
		if(sochetConnection != null) {
			try {
				sochetConnection.shutdownInput();
				sochetConnection.shutdownOutput();
				// Closing the socket makes a read blocked on the receiver thread throw a
				// SocketException, which that thread catches before it runs its finally block.
				sochetConnection.close();
				sochetConnection = null;
			} catch (IOException e) {
				// If any step throws, the later steps are skipped and the field keeps its socket.
				e.printStackTrace();
			}
		}
		
	}
	
	private void onDisconnected() {
		// Runs only from the receiver's finally block, after close.
		protocolListener.onConnectionClosed();
	}

	
	/**
	 * 消息接收线程
	 *
	 */
	private class MessageReceiver extends Thread {
		public MessageReceiver() {
			this.start();
		}
		@Override
		public void run() {
			try {
				byte[] data = null;
				 // The loop ends when close() sets is to null, or when no package comes (the server
				 // closed the stream); a read failure ends it through the exception path.
				 while(is != null) {
					data =  NetUtils.readOnePackageFromServer(is);
					if (data == null) break;
					// Packages that parse to null are dropped without notice.
					GRespond respond = GRespondParser.parseRespond(data);
					 if(respond != null) {
						 String messageID = getGRespondKey(respond);
						 GRespondListener listener = respondListeners.get(messageID);
						 if(listener != null) {
							 // Each listener is used once: it is removed after its first matching
							 // response, and it runs on this thread, so an exception it throws
							 // ends the loop and closes the connection.
							 listener.onRespond(respond);
							 respondListeners.remove(messageID);
						 } else {
							 // Responses with no registered listener, such as server pushes, go to
							 // the protocol listener.
							 protocolListener.onReceive(respond);
						 }
					 }
				 }
				GLog.w("CharRoomProtocol", "SocketHandler:MessageReceiver.run(): inputStream is null, going to break the thread");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The connection is closed before the listener hears of the disconnect.
				SocketHandler.this.close();
				onDisconnected();
			}
			
		}
		
		synchronized void close() {
			is = null;
		}
	}
	
	
	/**
	 * 消息发送线程
	 *
	 */
	private class MessageSender extends Thread {
		
		/**
		 * FIFO queue of pending requests; close sets it to null to signal the thread to stop.
		 */
		private Vector<GRequest> requests = new Vector<GRequest>();
		
		public MessageSender() {
			this.start();
		}
		
		/**
		 * Synchronized on this thread object so that notify holds its monitor; after close the
		 * request is dropped, but notify still runs.
		 */
		synchronized void sendMessage(GRequest r) {
			if(os == null) {
				GLog.w("CharRoomProtocol", "SocketHandler:MessageSender.sendCommand(GRequest r): outputString is null");
				throw new IllegalStateException("outputString is null!");
			}
			
			if(requests != null) {
				requests.add(r);
			}
			notify();
		}

		@Override
		public void run() {
			try {
				while(true) {
					synchronized (this) {
						// Waits only while the queue is empty, until sendMessage or close calls
						// notify.
						if(requests.size() == 0) {
							wait();
						} 
					}
					// Checked after waking, so a close during the wait ends the thread here.
					if(requests == null) {//closed
						GLog.w("CharRoomProtocol", "SocketHandler:MessageSender.run(): requests is null, going to break the thread");
						return;
					}
					// The head is written before it is removed, so a request stays queued until
					// its write returns.
					NetUtils.sendMessageToServer(os, requests.get(0));
					requests.remove(0);
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				SocketHandler.this.close();
			}
		}
		
		/**
		 * Wakes the thread if it is waiting, so it sees the null queue and returns.
		 */
		synchronized void close() {
			requests = null;
			notify();
		}
		
	}
}
