package stub;

/**
 * Starts the stand-in servers on 127.0.0.1, fresh each time (the ones started before stop): the
 * backend, and the chat server whose port the backend's logon reply names.
 */
public class StandIns {
	public static BackendServer backend;
	public static ChatServer chat;
	public static int backendPort;
	public static int chatPort;

	public static synchronized void start() throws Exception {
		if (backend != null) {
			backend.stop();
			chat.stop();
		}
		backend = new BackendServer();
		backendPort = backend.start(0);
		chat = new ChatServer("http://127.0.0.1:" + backendPort + "/img/");
		chatPort = chat.start(0);
		backend.chatPort = chatPort;
	}
}
