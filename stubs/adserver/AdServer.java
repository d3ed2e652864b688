/*
 * A plain stand-in of the ad server, which can't be had here. It answers the SDK's two requests,
 * encoded with CryptDES as the real one does: /index.php/ad/config with the configuration in the
 * JSON file it is started with, and /index.php/notify/stats; it serves the other files beside that
 * one (the ads' icons). It listens on 127.0.0.1 and makes itself the JVM's HTTP proxy, so that the
 * SDK's fixed host stats.example reaches it.
 */
package adserver;

import com.raldalin.Tools.CryptDES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class AdServer {

	/** the decoded params of the last stats post */
	public volatile String lastStats;

	public AdServer(File ads) throws IOException {
		final File dir = ads.getParentFile();
		final String config = new String(Files.readAllBytes(ads.toPath()), "UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/index.php/ad/config", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				boolean app = keys(decode(exchange)).containsKey("app");
				send(exchange, 200, encode(app ? config : "{\"status\":0}"));
			}
		});
		server.createContext("/index.php/notify/stats", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String params = decode(exchange);
				System.out.println("AdServer stats: " + params);
				Map<String, String> keys = keys(params);
				boolean ok = keys.containsKey("package") && keys.containsKey("view") && keys.containsKey("ok");
				lastStats = params;
				send(exchange, 200, encode("{\"status\":" + (ok ? 1 : 0) + "}"));
			}
		});
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(dir, exchange.getRequestURI().getPath());
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static String decode(HttpExchange exchange) throws IOException {
		try {
			return CryptDES.decodeValue(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static byte[] encode(String json) throws IOException {
		try {
			return CryptDES.encode(json).getBytes("UTF-8");
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** key=value pairs joined by '&', by key */
	private static Map<String, String> keys(String params) {
		Map<String, String> keys = new HashMap<String, String>();
		for (String pair : params.split("&")) {
			String[] keyValue = pair.split("=", 2);
			keys.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
		}
		return keys;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
