// Stand-in for the Dorratix sign-in server (not rebuilt here): a plain HTTP server on 127.0.0.1,
// on a free port, that answers each path with the JSON its caller gave it and keeps the form last
// posted to each path. Point the SDK at it with the system properties dorratix.server and
// dorratix.auth.
package com.dorratix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DorratixServer {

	private final HttpServer server;
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final Map<String, Map<String, String>> posted = new ConcurrentHashMap<String, Map<String, String>>();

	public DorratixServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				posted.put(path, parseForm(read(exchange.getRequestBody())));
				String answer = answers.get(path);
				byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** http://127.0.0.1:port followed by the path. */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void answer(String path, String json) {
		answers.put(path, json);
	}

	/** The form last posted to the path, or null. */
	public Map<String, String> posted(String path) {
		return posted.get(path);
	}

	public void stop() {
		server.stop(0);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}
}
