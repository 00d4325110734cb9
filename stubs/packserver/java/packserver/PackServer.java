/*
 * Stand-in for the image pack server, which can't be had here: a small HTTPS
 * file server for this machine that serves the files under stubs/packserver/files
 * by the request's path. It takes the tunnel requests (CONNECT) that the JVM sends
 * when https.proxyHost/https.proxyPort point at it, so the app's own https URLs
 * reach it, and answers inside the tunnel with a certificate for the server's host
 * that keytool makes on its first start. Plain http requests are refused.
 */
package packserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class PackServer {

	private static final File ROOT = new File("stubs/packserver/files");
	private static final File KEYSTORE = new File("target/packserver.p12");
	private static final String HOST = "imagepacks.example", PASSWORD = "packserver";

	private final ServerSocket mSocket;
	private final SSLContext mTls;

	/**
	 * Starts serving on 127.0.0.1 at the given port (0: any free port).
	 */
	public PackServer(int port) throws Exception {
		if (!KEYSTORE.isFile()) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", KEYSTORE.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", HOST,
					"-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "3650")
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool could not make the server's certificate");
			}
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keyManagers.init(keys, PASSWORD.toCharArray());
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry(HOST, keys.getCertificate(HOST));
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trustManagers.init(trusted);
		mTls = SSLContext.getInstance("TLS", "SunJSSE");
		mTls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

		mSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!mSocket.isClosed()) {
				try {
					Socket client = mSocket.accept();
					Thread connection = new Thread(() -> serve(client));
					connection.setDaemon(true);
					connection.start();
				} catch (IOException e) {
					// stopped
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	/**
	 * Opens the tunnel that a CONNECT asks for, then answers one GET inside it.
	 */
	private void serve(Socket client) {
		try (Socket plain = client) {
			plain.setSoTimeout(10000);
			OutputStream out = plain.getOutputStream();
			if (!readRequest(plain.getInputStream())[0].equals("CONNECT")) {
				out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				return;
			}
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
			out.flush();
			SSLSocket tls = (SSLSocket) mTls.getSocketFactory().createSocket(plain, HOST, plain.getPort(), true);
			tls.setUseClientMode(false);
			File file = new File(ROOT, readRequest(tls.getInputStream())[1].replaceFirst("\\?.*", ""));
			boolean found = file.isFile() && file.getCanonicalPath().startsWith(ROOT.getCanonicalPath());
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			String status = found ? "200 OK" : "404 Not Found";
			OutputStream tlsOut = tls.getOutputStream();
			tlsOut.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes());
			tlsOut.write(body);
			tlsOut.flush();
			tls.close();
		} catch (IOException e) {
			// the client went away
		}
	}

	/**
	 * Reads a request's head; returns the words of its first line.
	 */
	private static String[] readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		while (!head.toString().endsWith("\r\n\r\n")) {
			int b = in.read();
			if (b == -1) {
				throw new IOException("request ended early");
			}
			head.write(b);
		}
		return head.toString().split(" ");
	}

	public int getPort() {
		return mSocket.getLocalPort();
	}

	/**
	 * Points the JVM's HTTPS proxy at this server, and has HTTPS connections
	 * trust its certificate, as a test device trusts a test authority.
	 */
	public void useAsProxy() {
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(getPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(mTls.getSocketFactory());
	}

	public void stop() {
		try {
			mSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
