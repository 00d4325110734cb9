/*
 * Stand-in for the image pack server, which can't be had here: a small HTTP
 * file server for this machine that serves the files under stubs/packserver/files
 * by the request's path. It answers proxy-style requests too, so the app's own
 * URLs reach it when the JVM's http.proxyHost/http.proxyPort point at it.
 */
package packserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PackServer {

	private static final File ROOT = new File("stubs/packserver/files");

	private final HttpServer mServer;

	/**
	 * Starts serving on 127.0.0.1 at the given port (0: any free port).
	 */
	public PackServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", exchange -> {
			File file = new File(ROOT, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() && file.getCanonicalPath().startsWith(ROOT.getCanonicalPath())
					? Files.readAllBytes(file.toPath()) : null;
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length); // sets Content-Length
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/**
	 * Points the JVM's HTTP proxy at this server.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
	}

	public void stop() {
		mServer.stop(0);
	}
}
