package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the app's chat server (the peer of com.dalretra.chatroom), which can't be had.
 * A loopback TCP server speaking its 22-byte header (version 2, type 4, total length 4, message
 * id 4, sender 4, receiver 4; big-endian). A reply echoes its request's message id; a notice has
 * id 0 and the user it comes from as sender. Each connection gets a fresh user id (10001, 10002,
 * ...), sent as the receiver of all it gets. Handles room login/logout/users/messages, P2P
 * messages, the gift list, expressions and heartbeats; rooms are kept apart. Gifts come from
 * chat.properties; each room's anchor and each user's nickname from the backend's backend.xml
 * (stubs/data), as the backend stand-in names them.
 */
public class ChatServer {
	private final Properties data = new Properties();
	private final String iconBase;
	/** room id -> {anchor id, anchor name}; user name -> nickname */
	private final Map<Integer, String[]> anchors = new HashMap<Integer, String[]>();
	private final Map<String, String> nickNames = new HashMap<String, String>();
	private final Map<Integer, Conn> users = new LinkedHashMap<Integer, Conn>();
	private int lastUserId = 10000;
	private ServerSocket server;

	public ChatServer() {
		this(null);
	}

	/** iconBase: prefix of the gift icon URLs; null keeps the data file's icon.base. */
	public ChatServer(String iconBase) {
		try (Reader r = new InputStreamReader(ChatServer.class.getResourceAsStream("/chat.properties"), StandardCharsets.UTF_8)) {
			data.load(r);
			Element backend = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(ChatServer.class.getResourceAsStream("/backend.xml")).getDocumentElement();
			Map<String, String> anchorNames = new HashMap<String, String>();
			for (Element a : elements(backend, "anchor")) anchorNames.put(a.getAttribute("anchorId"), a.getAttribute("nikeName"));
			for (Element p : elements(backend, "program")) {
				String anchor = p.getAttribute("anchor");
				if (anchorNames.containsKey(anchor)) anchors.put(Integer.valueOf(p.getAttribute("room")), new String[] { anchor, anchorNames.get(anchor) });
			}
			for (Element u : elements(backend, "user")) nickNames.put(u.getAttribute("userName"), u.getAttribute("nickName"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		this.iconBase = iconBase != null ? iconBase : data.getProperty("icon.base");
	}

	private static List<Element> elements(Element root, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = root.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	/** Listens on 127.0.0.1; port 0 takes any free port. Returns the port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread("ChatServer") {
			public void run() {
				try {
					while (true) new Conn(server.accept()).start();
				} catch (IOException closed) {
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Closes the listening socket and every connection. */
	public void stop() {
		if (server == null) return;
		try {
			server.close();
		} catch (IOException ignored) {
		}
		List<Conn> all;
		synchronized (this) {
			all = new ArrayList<Conn>(users.values());
		}
		for (Conn c : all) c.close();
	}

	/** A message body, big-endian; strings are UTF-8 behind a length of 1 or 2 bytes. */
	private static class Out extends ByteArrayOutputStream {
		Out b(int v) { write(v); return this; }
		Out i(int v) { return b(v >>> 24).b(v >>> 16).b(v >>> 8).b(v); }
		Out s1(String s) { byte[] x = s.getBytes(StandardCharsets.UTF_8); b(x.length); write(x, 0, x.length); return this; }
		Out s2(String s) { byte[] x = s.getBytes(StandardCharsets.UTF_8); b(x.length >>> 8).b(x.length); write(x, 0, x.length); return this; }
	}

	private static String s1(ByteBuffer b) {
		byte[] x = new byte[b.get() & 0xFF];
		b.get(x);
		return new String(x, StandardCharsets.UTF_8);
	}

	private class Conn extends Thread {
		final Socket socket;
		final int userId;
		int roomId = -1;
		String nick;

		Conn(Socket socket) {
			this.socket = socket;
			setDaemon(true);
			synchronized (ChatServer.this) {
				userId = ++lastUserId;
				users.put(userId, this);
			}
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					byte[] head = new byte[22];
					in.readFully(head);
					ByteBuffer h = ByteBuffer.wrap(head);
					short ver = h.getShort();
					int type = h.getInt(), length = h.getInt(), id = h.getInt();
					h.getInt(); // the sender the client names; the connection tells who it is
					int to = h.getInt();
					byte[] body = new byte[length - 22];
					in.readFully(body);
					handle(ver, type, id, to, body);
				}
			} catch (IOException | RuntimeException e) {
				// client gone or a message that does not parse: drop the connection
			} finally {
				synchronized (ChatServer.this) {
					leave();
					users.remove(userId);
				}
				close();
			}
		}

		void handle(short ver, int type, int id, int to, byte[] body) throws IOException {
			ByteBuffer b = ByteBuffer.wrap(body);
			switch (type) {
			case 0x10000005: // heartbeat
				send(this, 0x10000006, id, 0, new Out().i(0));
				break;
			case 0x10000011: { // room login: account, password, room id, grade, token, expand
				String account = s1(b);
				s1(b);
				int room = b.getInt();
				String[] anchor = anchors.get(room);
				String nickName = nickNames.get(account);
				synchronized (ChatServer.this) {
					leave();
					roomId = room;
					// the backend's nickname, else the account; a guest is named by its user id
					nick = nickName != null && nickName.length() > 0 ? nickName : account.length() > 0 ? account : String.valueOf(userId);
					Out reply = new Out().i(0).s1(nick);
					if (anchor == null) reply.b(0); // a room the backend names no anchor for
					else reply.b(1).i(Integer.parseInt(anchor[0])).s1(anchor[1]);
					send(this, 0x10000012, id, 0, reply);
					toRoom(0x1000001E, 0, new Out().b(0).b(0).i(userId).s1("").s1(nick).b(0).toByteArray(), false);
				}
				break;
			}
			case 0x10000013: // room logout
				synchronized (ChatServer.this) {
					int result = roomId < 0 ? 7 : 0;
					leave();
					send(this, 0x10000014, id, 0, new Out().i(result));
				}
				break;
			case 0x10000015: { // room users: user id (0 = all), sex, page, count (0 = all)
				int only = b.getInt();
				b.get();
				int page = b.get(), count = b.get() & 0xFF;
				List<Conn> found = new ArrayList<Conn>();
				synchronized (ChatServer.this) {
					for (Conn c : users.values())
						if (roomId >= 0 && c.roomId == roomId && (only == 0 || c.userId == only)) found.add(c);
				}
				if (count > 0) found = found.subList(Math.min(found.size(), page * count), Math.min(found.size(), page * count + count));
				Out o = new Out().i(0).b(page).b(found.size());
				for (Conn c : found) {
					o.b(0).b(0).i(c.userId).s1("").s1(c.nick);
					if (ver == 3002 || ver == 3003) o.b(0); // those versions read a user type
				}
				send(this, 0x10000016, id, 0, o);
				break;
			}
			case 0x10000017: { // room message: type, text, from, to name, time, secret
				int msgType = b.get();
				String text = s1(b), from = s1(b), toName = s1(b);
				b.getLong();
				int secret = b.get();
				byte[] ntf = new Out().b(msgType).s1(text).s1(from).s1(toName).i(0).i((int) (System.currentTimeMillis() / 1000)).b(secret).toByteArray();
				synchronized (ChatServer.this) {
					Conn target = users.get(to);
					if (roomId < 0) {
						send(this, 0x10000018, id, 0, new Out().i(7));
						break;
					} else if (secret != 0 && target != null && target.roomId == roomId) {
						target.sendNtf(0x10000017, userId, ntf);
					} else {
						toRoom(0x10000017, 0, ntf, false);
					}
					send(this, 0x10000018, id, 0, new Out().i(0));
				}
				break;
			}
			case 0x1000000B: { // P2P message to the receiver: type, text
				Conn target;
				synchronized (ChatServer.this) {
					target = users.get(to);
				}
				if (target != null) target.sendNtf(0x1000000B, userId, new Out().b(b.get()).s1(s1(b)).toByteArray());
				send(this, 0x1000000C, id, 0, new Out().i(target != null ? 0 : 6));
				break;
			}
			case 0x10000021: { // gift list: gift id (0 = all), page, count (0 = all)
				int only = b.getInt(), page = b.get(), count = b.get() & 0xFF;
				TreeMap<Integer, String[]> gifts = new TreeMap<Integer, String[]>();
				for (String k : data.stringPropertyNames())
					if (k.startsWith("gift.")) gifts.put(Integer.valueOf(k.substring(5)), data.getProperty(k).split("\\|"));
				List<Integer> ids = new ArrayList<Integer>(only != 0 ? gifts.subMap(only, true, only, true).keySet() : gifts.keySet());
				if (count > 0) ids = ids.subList(Math.min(ids.size(), page * count), Math.min(ids.size(), page * count + count));
				Out o = new Out().i(0).b(page).b(ids.size());
				for (int g : ids) {
					String[] f = gifts.get(g);
					// id, name, icon, fee code, tips, fee info, big icon, category number and name
					o.i(g).s1(f[0]).s1(iconBase + f[3]).s2("").s2("").s2("").s1(iconBase + f[3]).b(Integer.parseInt(f[1])).s1(f[2]);
				}
				send(this, 0x10000022, id, 0, o);
				break;
			}
			case 0x1000003E: // expression: the same body to the whole room as 0x10000042
				synchronized (ChatServer.this) {
					if (roomId < 0) send(this, 0x10000042, id, userId, body);
					else toRoom(0x10000042, id, body, true);
				}
				break;
			default: // a message this stand-in does not serve: no answer
			}
		}

		/** Sends to everyone in this room, self only when withMe (then with the request's id). Holds ChatServer.this. */
		void toRoom(int type, int id, byte[] body, boolean withMe) {
			for (Conn c : users.values())
				if (c.roomId == roomId && (c != this || withMe)) {
					try {
						send(c, type, c == this ? id : 0, userId, body);
					} catch (IOException gone) {
						// that connection's own thread cleans up
					}
				}
		}

		/** Leaves the current room, telling the others. Holds ChatServer.this. */
		void leave() {
			if (roomId < 0) return;
			toRoom(0x10000034, 0, new Out().i(userId).toByteArray(), false);
			roomId = -1;
		}

		void sendNtf(int type, int sender, byte[] body) {
			try {
				send(this, type, 0, sender, body);
			} catch (IOException gone) {
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void send(Conn c, int type, int id, int sender, Out body) throws IOException {
		send(c, type, id, sender, body.toByteArray());
	}

	private static void send(Conn c, int type, int id, int sender, byte[] body) throws IOException {
		ByteBuffer h = ByteBuffer.allocate(22 + body.length);
		h.putShort((short) 0x0BBD).putInt(type).putInt(22 + body.length).putInt(id).putInt(sender).putInt(c.userId).put(body);
		OutputStream os = c.socket.getOutputStream();
		synchronized (c.socket) {
			os.write(h.array());
			os.flush();
		}
	}
}
