// Stand-in for the broadcast feed servers (http://feed.example/ and the app's *.updates.example
// host): a small HTTP server on 127.0.0.1 that also answers as the HTTP proxy the app is pointed at
// (http.proxyHost/http.proxyPort), serving for each host the broadcast JSON it was given.
// Unknown hosts get 404. Start: java -cp target/classes feedserver.FeedServer PORT HOST=FILE.json...
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FeedServer implements HttpHandler {

	private final Map<String, String> feeds = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	/** Port 0 picks a free port. */
	public FeedServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	public void put(String host, String json) {
		feeds.put(host, json);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// As a proxy the request line holds the absolute URL; as a plain server the Host header names it.
		String host = exchange.getRequestURI().getHost();
		if (host == null) {
			host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		}
		String json = feeds.get(host);
		byte[] body = (json != null ? json : "No feed for " + host).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				json != null ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(json != null ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		FeedServer feedServer = new FeedServer(Integer.parseInt(args[0]));
		for (int i = 1; i < args.length; i++) {
			int split = args[i].indexOf('=');
			feedServer.put(args[i].substring(0, split), new String(
					Files.readAllBytes(Paths.get(args[i].substring(split + 1))), StandardCharsets.UTF_8));
		}
		feedServer.start();
		System.out.println("Feed stand-in on 127.0.0.1:" + feedServer.getPort());
	}
}
