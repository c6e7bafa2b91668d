package stub;

/**
 * Starts the stand-in servers on 127.0.0.1, fresh each time (the ones started before stop).
 */
public class StandIns {
	public static BackendServer backend;
	public static int backendPort;

	public static synchronized void start() throws Exception {
		if (backend != null) {
			backend.stop();
		}
		backend = new BackendServer(0);
		backendPort = backend.start(0);
	}
}
