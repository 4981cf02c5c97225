// Stand-in for the server API: the static way into the running server and its log.
package org.bukkit;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class Bukkit {
	private static Server server;
	private static final Logger logger = Logger.getLogger("Server");

	static { // Each log line goes to standard output as it is written
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) { System.out.println("[" + record.getLevel() + "] " + record.getMessage()); }
			public void flush() { System.out.flush(); }
			public void close() {}
		});
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Logger getLogger() {
		return logger;
	}
}
