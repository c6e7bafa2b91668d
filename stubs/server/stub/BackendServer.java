package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the app's HTTP backend, which can't be had here. A loopback server that answers the
 * XML POSTs the app sends (gzip-zipped both ways, or plain) from the data file backend.xml and from
 * what earlier requests changed: logon by user name (registering a new one), channel and program
 * lists with paging, changes of a user's own data, favourites per user, the update check, the
 * items of special topics, anchors' spaces; it serves the pictures the data names under /img/ and
 * the weibo providers' sign-in page /weibo/authorize.
 */
public class BackendServer {
	private HttpServer server;
	private String host;
	/** the chat server's port, which the logon reply names */
	int chatPort;
	private final Element data;
	private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, LinkedHashSet<String>> favors = new HashMap<String, LinkedHashSet<String>>();
	private final Random random = new Random();
	private int grants;

	public BackendServer() throws Exception {
		InputStream is = BackendServer.class.getResourceAsStream("/backend.xml");
		data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement();
		for (Element u : children(data, "user")) {
			users.put(u.getAttribute("userName"), attributes(u));
		}
	}

	/** Starts on 127.0.0.1 (port 0: any free one) and answers the port. */
	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
		host = "127.0.0.1:" + server.getAddress().getPort();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests only: changes an attribute of the data's root (version, updateType ...). */
	public synchronized void setData(String name, String value) {
		data.setAttribute(name, value);
	}

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/img/")) {
			InputStream is = BackendServer.class.getResourceAsStream(path);
			if (is == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] png = is.readAllBytes();
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			return;
		}
		if (path.equals("/weibo/authorize")) {
			authorize(ex);
			return;
		}
		boolean zip = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"));
		InputStream in = ex.getRequestBody();
		Map<String, String> req = attributes(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream((zip ? new GZIPInputStream(in) : in).readAllBytes())).getDocumentElement());
		String reply = answer(path, req);
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + reply).getBytes("UTF-8");
		if (zip) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gos = new GZIPOutputStream(bos);
			gos.write(body);
			gos.close();
			body = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
	}

	private synchronized String answer(String path, Map<String, String> req) {
		switch (path) {
		case "/wbsc/logon":
			return logon(req.get("userName"), req.get("version"));
		case "/wbsc/getProgram":
			return "2".equals(req.get("type")) ? topic(req) : programs(req);
		case "/wbsc/anchorSpace":
			return anchorSpace(req.get("roomId"));
		case "/wbsc/personData":
			return personData(req);
		case "/wbsc/favor":
			return favor(req);
		case "/wbsc/checkUpdate":
			return "<updateInfor>" + update(req.get("version")) + "</updateInfor>";
		default:
			return null;
		}
	}

	/** Logs a user on, registering a user name it doesn't know; a guest (no user name) stays without a user. */
	private String logon(String userName, String version) {
		Map<String, String> user = users.get(userName);
		if (user == null && userName != null && userName.length() > 0) {
			user = new LinkedHashMap<String, String>();
			for (String key : new String[] { "userName", "nickName", "signature", "userPic", "sex", "birthday", "province", "city" }) {
				user.put(key, "");
			}
			user.put("userName", userName);
			user.put("userPic", "0"); // Tools.setUserPhoto needs a number
			users.put(userName, user);
		}
		StringBuilder sb = new StringBuilder("<response>");
		sb.append("<loginInfo><result>").append(user == null ? 1 : 0).append("</result></loginInfo>");
		sb.append("<resource><chatPort>").append(chatPort).append("</chatPort></resource>");
		sb.append("<charge><productId>").append(data.getAttribute("productId")).append("</productId></charge>");
		sb.append("<updateInfor>").append(update(version)).append("</updateInfor>");
		if (user != null) {
			sb.append("<userInfor>");
			for (Map.Entry<String, String> e : user.entrySet()) {
				if (e.getValue().length() > 0) {
					sb.append(tag(e.getKey(), e.getValue()));
				}
			}
			sb.append("</userInfor>");
		}
		sb.append("<channelList>");
		for (Element c : children(data, "channel")) {
			sb.append("<channel>").append(tag("channelId", c.getAttribute("id"))).append(tag("channelName", c.getAttribute("name")))
					.append(tag("iconIndex", c.getAttribute("icon")));
			for (Element s : children(c, "sub")) {
				sb.append("<subChannel>").append(tag("subChannelId", s.getAttribute("id")))
						.append(tag("subChannelName", s.getAttribute("name"))).append(tag("layoutType", s.getAttribute("layout")))
						.append("</subChannel>");
			}
			sb.append("</channel>");
		}
		return sb.append("</channelList></response>").toString();
	}

	/** Update offer for a client version: type 0 unless the data holds a newer version. */
	private String update(String version) {
		if (version == null || newer(data.getAttribute("version"), version)) {
			return tag("updateType", version == null ? "0" : data.getAttribute("updateType"))
					+ tag("message", data.getAttribute("updateMessage")) + tag("url", data.getAttribute("updateUrl"));
		}
		return tag("updateType", "0");
	}

	/** A provider's sign-in page, granting at once: forwards to redirect_uri with a new token. */
	private synchronized void authorize(HttpExchange ex) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
			String[] p = kv.split("=", 2);
			q.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
		}
		String back = q.get("redirect_uri");
		ex.getResponseHeaders().set("Location", back + (back.endsWith("#") ? "" : "?") + "access_token="
				+ Long.toHexString(random.nextLong()) + "&openid=" + q.get("provider") + (++grants)
				+ "&expires_in=" + data.getAttribute("tokenExpires"));
		ex.sendResponseHeaders(302, -1);
	}

	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d > 0;
			}
		}
		return false;
	}

	private String programs(Map<String, String> req) {
		String userName = req.get("userName");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> adverts = new ArrayList<Map<String, String>>();
		String channel = req.get("channel");
		if ("999002".equals(channel)) {
			for (String room : favors.containsKey(userName) ? favors.get(userName) : new LinkedHashSet<String>()) {
				list.add(programOfRoom(room));
			}
		} else if ("999003".equals(channel)) {
			List<Map<String, String>> live = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : allPrograms()) {
				if ("0".equals(p.get("type")) && "0".equals(p.get("vip"))) {
					live.add(p);
				}
			}
			list.add(live.get(random.nextInt(live.size())));
		} else {
			for (Element c : children(data, "channel")) {
				for (Element s : children(c, "sub")) {
					if (c.getAttribute("id").equals(channel) && s.getAttribute("id").equals(req.get("sub"))) {
						list = programsOf(s);
						for (Element a : children(s, "advert")) {
							adverts.add(attributes(a));
						}
					}
				}
			}
		}
		int page = Integer.parseInt(req.get("page")), size = Integer.parseInt(req.get("pageSize"));
		int from = Math.min(page * size, list.size()), to = Math.min(from + size, list.size());
		StringBuilder sb = new StringBuilder("<response><result>0</result>");
		sb.append(tag("hasNext", to < list.size() ? "1" : "0")).append("<advList>");
		if (page == 0) {
			for (Map<String, String> a : adverts) {
				sb.append(program(a, userName));
			}
		}
		sb.append("</advList><programList>");
		for (Map<String, String> p : list.subList(from, to)) {
			sb.append(program(p, userName));
		}
		return sb.append("</programList></response>").toString();
	}

	/** A sub-channel's programs: those it lists, or `count` made from its attributes. */
	private static List<Map<String, String>> programsOf(Element sub) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Element p : children(sub, "program")) {
			list.add(attributes(p));
		}
		if (sub.hasAttribute("count")) {
			for (int i = 1; i <= Integer.parseInt(sub.getAttribute("count")); i++) {
				Map<String, String> p = new LinkedHashMap<String, String>();
				p.put("id", String.valueOf(Integer.parseInt(sub.getAttribute("first")) + i));
				p.put("name", sub.getAttribute("name") + " " + i);
				p.put("nick", sub.getAttribute("name") + " 第" + i + "名");
				p.put("room", String.valueOf(Integer.parseInt(sub.getAttribute("room")) + i));
				p.put("type", "0");
				p.put("vip", "0");
				p.put("online", String.valueOf(1000 - i * 10));
				p.put("icon", sub.getAttribute("icon"));
				p.put("big", sub.getAttribute("big"));
				list.add(p);
			}
		}
		return list;
	}

	private List<Map<String, String>> allPrograms() {
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		for (Element c : children(data, "channel")) {
			for (Element s : children(c, "sub")) {
				all.addAll(programsOf(s));
			}
		}
		return all;
	}

	private Map<String, String> programOfRoom(String room) {
		for (Map<String, String> p : allPrograms()) {
			if (p.get("room").equals(room)) {
				return p;
			}
		}
		return null;
	}

	private String program(Map<String, String> p, String userName) {
		boolean favor = favors.containsKey(userName) && favors.get(userName).contains(p.get("room"));
		return "<program>" + tag("programId", p.get("id")) + tag("programName", p.get("name")) + tag("roomId", p.get("room"))
				+ tag("nick", p.get("nick")) + tag("iconUrl", "http://" + host + "/img/" + p.get("icon"))
				+ tag("bigIconUrl", "http://" + host + "/img/" + p.get("big")) + tag("onlineNum", p.get("online"))
				+ tag("programType", p.get("type")) + tag("isVIP", p.get("vip")) + tag("isFavor", favor ? "1" : "0")
				+ "</program>";
	}

	/** One page of the items (with their messages) of the topic of the request's room (type 2). */
	private String topic(Map<String, String> req) {
		List<Element> items = new ArrayList<Element>();
		for (Element t : children(data, "topic")) {
			if (t.getAttribute("room").equals(req.get("roomId"))) {
				items = children(t, "item");
			}
		}
		int page = Integer.parseInt(req.get("page")), size = Integer.parseInt(req.get("pageSize"));
		int from = Math.min(page * size, items.size()), to = Math.min(from + size, items.size());
		StringBuilder sb = new StringBuilder("<response><result>0</result>");
		sb.append(tag("hasNext", to < items.size() ? "1" : "0")).append("<programList>");
		for (Element i : items.subList(from, to)) {
			sb.append("<program>").append(tag("programId", i.getAttribute("id"))).append(tag("nick", i.getAttribute("nick")))
					.append(tag("iconUrl", "http://" + host + "/img/" + i.getAttribute("icon")))
					.append(tag("description", i.getAttribute("description")));
			List<Element> messages = children(i, "message");
			if (!messages.isEmpty()) {
				sb.append("<messages>");
				for (Element m : messages) {
					sb.append(tag("message", m.getTextContent()));
				}
				sb.append("</messages>");
			}
			sb.append("</program>");
		}
		return sb.append("</programList></response>").toString();
	}

	/** The space of the anchor of a room: profile (the anchor's attributes), pictures and fans; result 1 for none. */
	private String anchorSpace(String room) {
		Map<String, String> p = programOfRoom(room);
		for (Element a : children(data, "anchor")) {
			if (p == null || !a.getAttribute("anchorId").equals(p.get("anchor"))) {
				continue;
			}
			List<Element> fans = children(a, "fan");
			StringBuilder sb = new StringBuilder("<response><result>0</result><personalInfo>");
			for (int i = 0; i < a.getAttributes().getLength(); i++) {
				Node at = a.getAttributes().item(i);
				sb.append(tag(at.getNodeName(), at.getNodeValue()));
			}
			sb.append(tag("FansCount", String.valueOf(fans.size()))).append("</personalInfo><personalPicList>");
			for (Element pic : children(a, "pic")) {
				sb.append("<personalPic>").append(tag("picUrl", "http://" + host + "/img/" + pic.getAttribute("url")))
						.append(tag("picDescription", pic.getAttribute("description"))).append("</personalPic>");
			}
			sb.append("</personalPicList><fansList>");
			for (Element f : fans) {
				Map<String, String> user = users.get(f.getAttribute("user"));
				sb.append("<fans>").append(tag("fansName", f.getAttribute("user"))).append(tag("fansNick", user.get("nickName")))
						.append(tag("fansPic", user.get("userPic"))).append(tag("fansCount", f.getAttribute("count"))).append("</fans>");
			}
			return sb.append("</fansList></response>").toString();
		}
		return "<response><result>1</result></response>";
	}

	/** Changes the fields the request names of a known user. */
	private String personData(Map<String, String> req) {
		Map<String, String> user = users.get(req.get("userName"));
		if (user == null) {
			return "<response><result>1</result></response>";
		}
		for (Map.Entry<String, String> e : req.entrySet()) {
			if (user.containsKey(e.getKey()) && !e.getKey().equals("userName")) {
				user.put(e.getKey(), e.getValue());
			}
		}
		return "<response><result>0</result></response>";
	}

	/** Adds (type 1) or removes (type 0) a room of the user's favourites; removing one not there fails. */
	private String favor(Map<String, String> req) {
		String room = req.get("roomId");
		if (!users.containsKey(req.get("userName")) || programOfRoom(room) == null) {
			return "<response><result>1</result></response>";
		}
		LinkedHashSet<String> rooms = favors.computeIfAbsent(req.get("userName"), k -> new LinkedHashSet<String>());
		boolean done = true;
		if ("1".equals(req.get("type"))) {
			rooms.add(room);
		} else {
			done = rooms.remove(room);
		}
		return "<response><result>" + (done ? 0 : 1) + "</result></response>";
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + (value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;")) + "</" + name + ">";
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeName().equals(name)) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}

	/** An element's attributes, or else its child elements' texts, by name. */
	private static Map<String, String> attributes(Element e) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < e.getAttributes().getLength(); i++) {
			Node a = e.getAttributes().item(i);
			map.put(a.getNodeName(), a.getNodeValue());
		}
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element) {
				map.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent());
			}
		}
		return map;
	}
}
