// Stand-in for the ad config server (the ad network's server is not rebuilt here): serves the files of a
// folder over HTTPS on a loopback port by request path, so the config JSON sits at api/adconfig.ashx in that
// folder and each image at the path its URL names. The app reaches it as a proxy through Java's settings
// (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT), so the URL in AdHub stays as written; the stand-in's
// own certificate for that host is in server.p12 (password changeit), which the client is to trust.
package adserver;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class AdConfigServer {
	static final String KEYSTORE = "stubs/adserver/server.p12", PASSWORD = "changeit";

	// server.p12's key and certificate; a client trusts it through the same context
	public static SSLContext tls() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return context;
	}

	// reads a request's head, up to its blank line
	static String head(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		while (head.indexOf("\r\n\r\n") < 0) {
			int c = in.read();
			if (c < 0)
				throw new EOFException();
			head.append((char) c);
		}
		return head.toString();
	}

	public static ServerSocket start(File folder, int port) throws Exception {
		final Path root = folder.toPath().toAbsolutePath().normalize();
		final SSLSocketFactory tls = tls().getSocketFactory();
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					// each connection: the proxy's CONNECT, then TLS and one GET
					try (Socket socket = server.accept()) {
						head(socket.getInputStream());
						socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						SSLSocket ssl = (SSLSocket) tls.createSocket(socket, null, socket.getPort(), false);
						ssl.setUseClientMode(false);
						String path = URI.create(head(ssl.getInputStream()).split(" ")[1]).getPath();
						Path file = root.resolve("." + path).normalize();
						byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
						OutputStream out = ssl.getOutputStream();
						out.write(((body != null ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + (body == null ? 0 : body.length)
								+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
						if (body != null)
							out.write(body);
						ssl.close();
					} catch (Exception e) {
						if (!server.isClosed())
							e.printStackTrace();
					}
				}
			}
		}).start();
		return server;
	}

	// java -cp target/classes adserver.AdConfigServer FOLDER PORT   (from the project's root)
	public static void main(String[] args) throws Exception {
		ServerSocket server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("serving " + args[0] + " over HTTPS on 127.0.0.1:" + server.getLocalPort());
	}
}
