/*
 * Stand-in for the app's servers (the news feed, the candidates API, the diary and voter-record
 * server, the static-map pictures), none of which can be reached here. The test JVM's proxy
 * setting (http.proxyHost=127.0.0.1, http.proxyPort) sends every request of the app here: GET
 * http://HOST/PATH?QUERY is answered with the file ROOT/HOST/PATH?QUERY, else ROOT/HOST/PATH, else
 * 404. See README.md.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class StubServer {
	private static File root;

	/** Serves ROOT from now on; the first call in a JVM starts the server on http.proxyPort. */
	public static synchronized void serve(File dataRoot) throws IOException {
		root = dataRoot;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
					Integer.getInteger("http.proxyPort")), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					URI uri = exchange.getRequestURI();
					String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
					File file = new File(root, host + uri.getRawPath() + "?" + uri.getRawQuery());
					if (uri.getRawQuery() == null || !file.isFile()) {
						file = new File(root, host + uri.getRawPath());
					}
					byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
					exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
			});
			server.start();
		} catch (BindException alreadyServing) {
			// Started by an earlier call in this JVM.
		}
	}
}
