/*
 * Stand-in for the upay server (push, update, order, Alipay page and Alipay result), on a free
 * localhost port; starting it points SmsConfigs' addresses at it. Push messages are queued per
 * UpayKey and answered once each; the Alipay result is unpaid unless a test's own call marked the
 * order paid.
 */
package stub;

import com.galriria.sms.SmsConfigs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class UpayServer {
	private final HttpServer server;
	private final Map<String, Queue<JSONObject>> pushes = new ConcurrentHashMap<>();
	private final Map<String, Integer> versions = new ConcurrentHashMap<>();
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	/** Every order reported to the order address or opened on the Alipay page. */
	public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();

	public UpayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/push", exchange -> {
			Queue<JSONObject> queue = pushes.get(query(exchange).get("upaykey"));
			JSONObject message = queue == null ? null : queue.poll();
			String json = message == null ? "{\"r\":\"1\"}" : message.toString();
			answer(exchange, 200, URLEncoder.encode(json, "UTF-8"));
		});
		server.createContext("/update", exchange -> {
			Map<String, String> query = query(exchange);
			try {
				int asked = Integer.parseInt(query.get("code"));
				Integer latest = versions.get(query.get("name"));
				answer(exchange, 200, latest != null && latest > asked ? "{\"update\":1,\"code\":" + latest + "}"
						: "{\"update\":0}");
			} catch (NumberFormatException e) {
				answer(exchange, 400, "bad code");
			}
		});
		server.createContext("/order", exchange -> {
			orders.add(query(exchange));
			answer(exchange, 200, "ok");
		});
		server.createContext("/alipay", exchange -> {
			Map<String, String> order = query(exchange);
			orders.add(order);
			answer(exchange, 200, "<html><body>" + order.get("productName") + ": " + order.get("point")
					+ "</body></html>");
		});
		server.createContext("/alipay/result", exchange -> answer(exchange, 200,
				paid.contains(query(exchange).get("tradeId")) ? "paid" : "unpaid"));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		SmsConfigs.pushUrl = base + "/push";
		SmsConfigs.updateUrl = base + "/update";
		SmsConfigs.orderUrl = base + "/order";
		SmsConfigs.alipayUrl = base + "/alipay";
		SmsConfigs.alipayResultUrl = base + "/alipay/result";
	}

	public void queuePush(String upaykey, int id, String title, String content, String url) {
		pushes.computeIfAbsent(upaykey, key -> new ConcurrentLinkedQueue<>()).add(new JSONObject(
				Map.of("r", "0", "id", id, "title", title, "content", content, "url", url)));
	}

	public void release(String packageName, int versionCode) {
		versions.put(packageName, versionCode);
	}

	public void markPaid(String tradeId) {
		paid.add(tradeId);
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] parts = pair.split("=", 2);
			query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : null);
		}
		return query;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
