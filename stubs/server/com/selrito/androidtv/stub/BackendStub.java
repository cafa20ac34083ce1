/*
 * Stands in for the app's backend, the server that util.HttpURL.SERVER_URL names (manifest meta-data
 * server_url): an HTTP server on 127.0.0.1 that answers every endpoint AppContext calls with the JSON
 * the entity parsers read, from an in-memory store seeded by stubs/data/backend_seed.json. Shared
 * servlets (userInfoServlet, orderServlet, userPlayServlet) tell calls apart by the action parameter.
 * Billing answers unpaid: orders are created unpaid, and only a test's own markPaid(orderID) makes one
 * paid. A score or wallet payment succeeds when the user has the points or the balance: points come
 * from watch rewards, the day's first login (sign-in) and a test's own addPoints; a wallet holds only
 * what a test's own topUpWallet put in. Validation codes (three digits) go to standard output and
 * validationCode(userName).
 * Tests: BackendStub.start(0) on a free port, then HttpURL.SERVER_URL = stub.getAddress().
 * By hand: main [port], 18080 by default (the manifest's address).
 */
package com.selrito.androidtv.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub implements HttpHandler {

	/** Endpoints that answer without a session token. */
	private static final List<String> OPEN = Arrays.asList("gatewayAction", "userLogin", "userRegister", "userValidation",
			"userResetPassword", "getColumnList", "getRecommendProgramList", "getProgramListByColumnId", "getProgramById",
			"getFreshExpressList");
	private static final String FAMILY_PACKAGE = "2";
	private static final int SIGN_POINTS = 10;

	private final HttpServer server;
	private final String address;
	private final JSONObject seed;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final Random random = new Random();
	private final Map<String, JSONObject> topics = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> programs = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> packages = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, String> validationCodes = new HashMap<String, String>();
	private final List<Order> orders = new ArrayList<Order>();
	private int nextID = 1000;

	private static class User {
		String id, name, password, aliUserID;
		boolean anon;
		int points, signCount;
		double wallet; // yuan
		LocalDate signDay;
		final Map<String, String> favorites = new LinkedHashMap<String, String>(); // program id -> column id
		final LinkedList<JSONObject> plays = new LinkedList<JSONObject>(); // latest first, one per program
		final Set<String> pointedPrograms = new HashSet<String>();
	}

	private static class Order {
		String id, period, channel;
		JSONObject pkg;
		User user;
		double price;
		boolean paid, seen;
		long time = System.currentTimeMillis();
	}

	public static BackendStub start(int port) throws IOException {
		return new BackendStub(port);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("BackendStub at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).getAddress());
	}

	private BackendStub(int port) throws IOException {
		try {
			seed = new JSONObject(new String(BackendStub.class.getResourceAsStream("/backend_seed.json").readAllBytes(), "UTF-8"));
			JSONArray list = seed.getJSONArray("topics");
			for (int i = 0; i < list.length(); i++) {
				JSONObject topic = list.getJSONObject(i);
				topics.put(topic.getString("id"), topic);
				String name = topic.getString("name") + "专区";
				addPackage(new JSONObject().put("id", topic.getString("package")).put("name", name)
						.put("prices", seed.getJSONArray("topic_prices")));
			}
			addPackage(seed.getJSONObject("family"));
			list = seed.getJSONArray("programs");
			for (int i = 0; i < list.length(); i++) {
				programs.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
			}
			list = seed.getJSONArray("cards");
			for (int i = 0; i < list.length(); i++) {
				cards.put(list.getJSONObject(i).getString("verify_code"), list.getJSONObject(i).put("is_used", 0));
			}
		} catch (JSONException e) {
			throw new IOException("bad seed", e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private void addPackage(JSONObject pkg) throws JSONException {
		packages.put(pkg.getString("id"), pkg.put("description", "畅享" + pkg.getString("name") + "全部节目"));
	}

	/** The base address, ending in '/', to put in HttpURL.SERVER_URL. */
	public String getAddress() {
		return address;
	}

	public void stop() {
		server.stop(0);
	}

	/** The validation code last sent to the phone number (the real backend sends it by SMS). */
	public synchronized String validationCode(String userName) {
		return validationCodes.get(userName);
	}

	/** The test switch: the only way an order becomes paid. */
	public synchronized void markPaid(String orderID) {
		for (Order order : orders) {
			if (order.id.equals(orderID)) {
				order.paid = true;
				return;
			}
		}
		throw new IllegalArgumentException("no order " + orderID);
	}

	/** The test switch for money in a wallet: adds yuan to the user's balance. */
	public synchronized void topUpWallet(String userName, double yuan) {
		users.get(userName).wallet += yuan;
	}

	/** A test's own grant of points to the user, beside watch rewards and sign-in. */
	public synchronized void addPoints(String userName, int points) {
		users.get(userName).points += points;
	}

	/** The id of the order made last, for a test to pay it. */
	public synchronized String lastOrderID() {
		return orders.get(orders.size() - 1).id;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		try {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
		} catch (Exception e) {
			reply = fail(500, "服务器错误：" + e);
		}
		byte[] bytes = reply == null ? new byte[0] : reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			exchange.getResponseBody().write(bytes);
		}
		exchange.close();
	}

	private JSONObject answer(String endpoint, Map<String, String> p) throws Exception {
		User user = sessions.get(p.get("token"));
		if (user == null && !OPEN.contains(endpoint)) {
			return fail(10001, "请先登录");
		}
		String name = p.get("user_name");
		String password = p.get("password");
		String action = p.get("action");
		JSONObject program = programs.get(p.get("program_id"));
		switch (endpoint) {
		case "gatewayAction": {
			JSONObject enter = seed.getJSONObject("enter");
			return ok().put("info_bg", image(enter.getString("info_bg"))).put("info_start_screen", image(enter.getString("info_start_screen")))
					.put("info_end_screen", image(enter.getString("info_end_screen")))
					.put("info_version", new JSONObject().put("version_number", enter.getInt("version")));
		}
		case "userLogin": {
			User account = users.get(name);
			// A name that is no 11-digit phone number is a device id: it logs in anonymously.
			if (account == null && name != null && name.length() != 11) {
				account = newUser(name, password, true);
			}
			if (account == null || !account.password.equals(password)) {
				return fail(20001, "用户名或密码错误");
			}
			int signPoint = account.anon ? 0 : signIn(account);
			return session(account).put("sign_point", signPoint).put("sign_count", account.signCount);
		}
		case "userRegister":
			if (name == null || !name.matches("\\d{11}") || password == null || password.isEmpty()) {
				return fail(20002, "请输入11位手机号和密码");
			}
			if (users.containsKey(name)) {
				return fail(41008, "该手机号已注册");
			}
			return session(newUser(name, password, false));
		case "userValidation": {
			User account = users.get(name);
			if (account == null || account.anon) {
				return fail(20004, "该手机号未注册");
			}
			String code = String.format("%03d", random.nextInt(1000));
			validationCodes.put(name, code);
			System.out.println("BackendStub: validation code for " + name + ": " + code);
			return ok();
		}
		case "userResetPassword": {
			String code = validationCodes.get(name);
			if (code == null || !code.equals(p.get("valid_code")) || password == null || password.isEmpty()) {
				return fail(20005, "验证码错误");
			}
			validationCodes.remove(name);
			users.get(name).password = password;
			return session(users.get(name));
		}
		case "getColumnList": {
			JSONArray list = new JSONArray();
			for (JSONObject topic : topics.values()) {
				String id = topic.getString("id");
				list.put(new JSONObject().put("id", id).put("name", topic.getString("name"))
						.put("image_bg", image("topic_bg_" + id + ".png")).put("image_back", image("topic_icon_" + id + ".png")));
			}
			return ok().put("column_list", list);
		}
		case "getRecommendProgramList":
		case "getProgramListByColumnId": {
			JSONObject topic = topics.get(p.get("column_id"));
			if (topic == null) {
				return fail(30001, "栏目不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject item : programs.values()) {
				if (item.getString("column").equals(topic.getString("id"))) {
					list.put(programItem(item));
				}
			}
			JSONObject reply = ok().put("program_list", list);
			if (endpoint.equals("getRecommendProgramList")) {
				// On the theme page the topic's function items (other screens) follow its programs.
				JSONArray functions = topic.optJSONArray("functions");
				for (int i = 0; functions != null && i < functions.length(); i++) {
					JSONObject item = new JSONObject(functions.getJSONObject(i).toString());
					list.put(item.put("image", image(item.getString("image"))));
				}
				JSONArray entries = topic.getJSONArray("recommend");
				JSONArray recommend = new JSONArray();
				for (int i = 0; i < entries.length(); i++) {
					JSONObject ad = entries.optJSONObject(i);
					if (ad != null) {
						// An ad slot: a web page or a video under this server's address.
						recommend.put(new JSONObject().put("item_id", ad.getString("id")).put("item_type", ad.getInt("item_type"))
								.put("ext_name", ad.getString("ext_name")).put("image", image(ad.getString("image")))
								.put("image_vert", image(ad.getString("image"))).put("recommend_link", address + ad.getString("link")));
						continue;
					}
					String id = entries.getString(i);
					// The first item feeds the topic page's video panel, which plays its image URL.
					recommend.put(new JSONObject().put("item_id", id).put("item_type", 0).put("ext_name", programs.get(id).getString("name"))
							.put("image", i == 0 ? video(id, 1) : image("rec_" + id + ".png")).put("image_vert", image("rec_vert_" + id + ".png")));
				}
				reply.put("recommend_list", recommend);
			}
			return reply;
		}
		case "getProgramById": {
			if (program == null) {
				return fail(30002, "节目不存在");
			}
			String id = program.getString("id");
			boolean bought = paid(user, topics.get(program.getString("column")).getString("package"));
			JSONArray videos = new JSONArray();
			for (int i = 1; i <= program.getInt("episodes"); i++) {
				videos.put(new JSONObject().put("id", id + "_" + i).put("name", "第" + i + "集").put("url", video(id, i)));
			}
			JSONArray ids = program.getJSONArray("related");
			JSONArray related = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				related.put(programItem(programs.get(ids.getString(i))));
			}
			JSONObject detail = programItem(program).put("column_id", program.getString("column")).put("star", 4)
					.put("is_favorite", user != null && user.favorites.containsKey(id)).put("is_buy", bought)
					.put("has_permission", bought || program.getInt("type") == 0).put("allow_time", program.getInt("type") == 1 ? 30 : 0)
					.put("video_list", videos).put("related_list", related).put("description", program.getString("name") + "<br>共" + program.getInt("episodes") + "集")
					.put("qrc_image", image("qrc_" + id + ".png")).put("image_video_tv", image("cover_" + id + ".png"));
			return ok().put("program", detail).put("related_list", related);
		}
		case "setFavoriteStatus": {
			if (program == null) {
				return fail(30002, "节目不存在");
			}
			String id = program.getString("id");
			if ("-1".equals(p.get("status"))) {
				if (user.favorites.remove(id) == null) {
					return fail(30003, "该节目未收藏");
				}
			} else if (user.favorites.put(id, p.getOrDefault("column_id", program.getString("column"))) != null) {
				return fail(30004, "该节目已收藏");
			}
			return ok();
		}
		case "getFavoriteList": {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> favorite : user.favorites.entrySet()) {
				JSONObject item = programs.get(favorite.getKey());
				list.put(new JSONObject().put("program_id", favorite.getKey()).put("program_name", item.getString("name"))
						.put("program_image", image("program_" + favorite.getKey() + ".png")).put("from_column_id", favorite.getValue()));
			}
			return ok().put("favorite_list", list);
		}
		case "getFreshExpressList": {
			JSONArray fresh = seed.getJSONArray("fresh");
			JSONArray list = new JSONArray();
			for (int i = 0; i < fresh.length(); i++) {
				JSONObject item = fresh.getJSONObject(i);
				list.put(new JSONObject().put("id", item.getString("id")).put("content", address + "video/" + item.getString("content"))
						.put("image", image(item.getString("image"))));
			}
			return ok().put("fresh_list", list);
		}
		case "userPlayServlet":
			return play(user, action, program, p);
		case "orderServlet":
			return order(user, action, p);
		case "getOrderList": {
			JSONArray list = new JSONArray();
			for (Order order : orders) {
				if (order.user == user && order.paid) {
					list.put(orderItem(order));
				}
			}
			return ok().put("order_list", list);
		}
		case "userInfoServlet":
			return userInfo(user, action, p);
		}
		return null;
	}

	private JSONObject play(User user, String action, JSONObject program, Map<String, String> p) throws Exception {
		if ("recent_list".equals(action)) {
			return ok().put("play_list", new JSONArray(user.plays));
		}
		if (program == null) {
			return fail(30002, "节目不存在");
		}
		String id = program.getString("id");
		if ("save_log".equals(action)) {
			for (Iterator<JSONObject> it = user.plays.iterator(); it.hasNext();) {
				if (it.next().getString("program_id").equals(id)) {
					it.remove();
				}
			}
			user.plays.addFirst(new JSONObject().put("program_id", Integer.parseInt(id)).put("name", program.getString("name"))
					.put("image", image("program_" + id + ".png")).put("video_index", Integer.parseInt(p.get("video_index")))
					.put("from_column_id", p.getOrDefault("column_id", program.getString("column"))));
			program.put("visits", program.optInt("visits") + 1);
			return ok();
		}
		if ("watch_point".equals(action)) {
			if (!user.pointedPrograms.add(id)) {
				return fail(40001, "该节目已领取过观看积分");
			}
			user.points += 10;
			return ok().put("point_message", "观看节目获得10积分");
		}
		return null;
	}

	private JSONObject order(User user, String action, Map<String, String> p) throws Exception {
		if ("recent_orders".equals(action) || "clear_recent".equals(action)) {
			JSONArray list = new JSONArray();
			for (Order order : orders) {
				if (order.user == user && order.paid && !order.seen) {
					list.put(orderItem(order));
					order.seen = "clear_recent".equals(action);
				}
			}
			return ok().put("order_list", list);
		}
		if ("update_order".equals(action)) {
			for (Order order : orders) {
				if (order.user == user && order.id.equals(p.get("order_id"))) {
					return order.paid ? ok() : fail(41070, "订单尚未支付");
				}
			}
			return fail(41071, "订单不存在");
		}
		String productID = p.get("product_id");
		if ("product_list".equals(action)) {
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			if (productID != null && !productID.isEmpty()) {
				chosen.add(packages.get(productID));
			} else {
				String column = p.get("column_id");
				JSONObject program = programs.get(p.get("program_id"));
				JSONObject topic = topics.get(column == null || column.isEmpty() || column.equals("0") ? (program == null ? null : program.getString("column")) : column);
				chosen.add(topic == null ? null : packages.get(topic.getString("package")));
				chosen.add(packages.get(FAMILY_PACKAGE));
			}
			if (chosen.get(0) == null) {
				return fail(41002, "套餐不存在");
			}
			if (!"true".equals(p.get("is_renew")) && paid(user, chosen.get(0).getString("id"))) {
				return fail(41054, "您已订购该套餐");
			}
			JSONArray list = new JSONArray();
			for (JSONObject pkg : chosen) {
				JSONArray prices = pkg.getJSONArray("prices");
				JSONArray priceArray = new JSONArray();
				for (int i = 0; i < prices.length(); i++) {
					JSONArray price = prices.getJSONArray(i);
					priceArray.put(new JSONObject().put("time", price.getString(0)).put("new_price", price.getDouble(1))
							.put("old_price", price.getDouble(2)).put("sale_description", saleDescription(pkg, price.getString(0))));
				}
				list.put(new JSONObject().put("id", pkg.getString("id")).put("name", pkg.getString("name"))
						.put("description", pkg.getString("description")).put("price_array", priceArray));
			}
			return ok().put("product_list", list).put("balance", user.wallet).put("available_points", user.points)
					.put("token", p.get("token")).put("user_id", user.id).put("is_anon", user.anon ? 1 : 0);
		}
		JSONObject pkg = packages.get(productID);
		if (pkg == null) {
			return fail(41002, "套餐不存在");
		}
		JSONArray prices = pkg.getJSONArray("prices");
		JSONArray price = null;
		for (int i = 0; i < prices.length(); i++) {
			if (prices.getJSONArray(i).getString(0).equals(p.get("item_period"))) {
				price = prices.getJSONArray(i);
			}
		}
		if ("pay_by_score".equals(action) || "pay_by_wallet".equals(action) || "create_order".equals(action)) {
			if (price == null) {
				return fail(41003, "套餐时长不存在");
			}
			if ("create_order".equals(action)) {
				return ok().put("order_id", newOrder(user, pkg, price, p.get("pay_channel")).id);
			}
			// A score payment costs the period's new price in points, 100 a yuan; a wallet one the price itself.
			if ("pay_by_score".equals(action)) {
				int points = (int) (price.getDouble(1) * 100);
				if (user.points < points) {
					return fail(41080, "积分不足");
				}
				user.points -= points;
			} else {
				if (user.wallet < price.getDouble(1)) {
					return fail(41081, "钱包余额不足");
				}
				user.wallet -= price.getDouble(1);
			}
			newOrder(user, pkg, price, action.substring("pay_by_".length())).paid = true;
			return ok();
		}
		if ("create_multiple_order".equals(action)) {
			int type = Integer.parseInt(p.get("order_type"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < prices.length(); i++) {
				Order order = newOrder(user, pkg, prices.getJSONArray(i), type == 0 ? "alipay" : "wechat");
				JSONObject sign = type == 0
						? new JSONObject().put("service", "alipay.acquire.precreate").put("partner", "2088000000000000")
								.put("_input_charset", "utf-8").put("timestamp", timeFormat.format(new Date())).put("method", "add").put("biz_type", "10")
								.put("biz_data", new JSONObject().put("notify_url", address + "notify").put("goods_info",
								new JSONObject().put("id", order.id).put("name", pkg.getString("name")).put("price", order.price)
										.put("desc", pkg.getString("description"))))
						: new JSONObject().put("content", "<xml><out_trade_no>" + order.id + "</out_trade_no></xml>");
				list.put(new JSONObject().put("price", order.price).put("time", order.period).put("sign_content", sign));
			}
			return ok().put("order_type", type).put("order_list", list);
		}
		return null;
	}

	private JSONObject userInfo(User user, String action, Map<String, String> p) throws Exception {
		if ("user_info".equals(action)) {
			return ok().put("user_info", new JSONObject().put("nike_name", user.name).put("device_id", p.get("device_id"))
					.put("available_points", user.points).put("ali_user_id", user.aliUserID))
					.put("user_wallet_amount", user.wallet).put("user_wallet_list", new JSONArray());
		}
		if ("record_ali_account".equals(action)) {
			user.aliUserID = p.get("ali_user_id");
			return ok();
		}
		if ("card_list".equals(action)) {
			JSONArray list = new JSONArray();
			for (JSONObject card : cards.values()) {
				if (card.optString("owner", user.id).equals(user.id)) {
					list.put(cardItem(card));
				}
			}
			return ok().put("user_card_list", list);
		}
		if ("exchange_card".equals(action)) {
			JSONObject card = cards.get(p.get("verify_code"));
			if (card == null) {
				return fail(50001, "兑换码不存在");
			}
			if (card.getInt("is_used") == 1) {
				return fail(50002, "兑换码已使用");
			}
			if (card.getString("time_finish").compareTo(timeFormat.format(new Date()).substring(0, 10)) < 0) {
				return fail(50003, "兑换码已过期");
			}
			card.put("is_used", 1).put("owner", user.id);
			return ok().put("card_detail", cardItem(card));
		}
		return null;
	}

	private User newUser(String name, String password, boolean anon) {
		User user = new User();
		user.id = String.valueOf(nextID++);
		user.name = name;
		user.password = password;
		user.anon = anon;
		users.put(name, user);
		return user;
	}

	/** The day's first login grants sign-in points; the count runs over consecutive days, 1 after a gap. */
	private int signIn(User user) {
		LocalDate today = LocalDate.now();
		if (today.equals(user.signDay)) {
			return 0;
		}
		user.signCount = today.minusDays(1).equals(user.signDay) ? user.signCount + 1 : 1;
		user.signDay = today;
		user.points += SIGN_POINTS;
		return SIGN_POINTS;
	}

	private JSONObject session(User user) throws JSONException {
		String token = UUID.randomUUID().toString();
		sessions.put(token, user);
		return ok().put("token", token).put("user_id", user.id).put("available_points", String.valueOf(user.points));
	}

	private Order newOrder(User user, JSONObject pkg, JSONArray price, String channel) throws JSONException {
		Order order = new Order();
		order.id = String.valueOf(nextID++);
		order.user = user;
		order.pkg = pkg;
		order.period = price.getString(0);
		order.price = price.getDouble(1);
		order.channel = channel;
		orders.add(order);
		return order;
	}

	/** A paid order of the package, or of the family package, which covers every topic. */
	private boolean paid(User user, String packageID) {
		for (Order order : orders) {
			if (order.user == user && order.paid && (order.pkg.optString("id").equals(packageID) || order.pkg.optString("id").equals(FAMILY_PACKAGE))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject programItem(JSONObject program) throws JSONException {
		String id = program.getString("id");
		return new JSONObject().put("id", id).put("item_id", id).put("name", program.getString("name")).put("ext_name", program.getString("name"))
				.put("type", program.getInt("type")).put("column_name", topics.get(program.getString("column")).getString("name"))
				.put("image", image("program_" + id + ".png")).put("image_web", image("program_web_" + id + ".png"))
				.put("detail_image", image("detail_" + id + ".png")).put("total_visit", String.valueOf(program.optInt("visits")));
	}

	private JSONObject orderItem(Order order) throws JSONException {
		return new JSONObject().put("id", order.id).put("item_id", order.pkg.getString("id")).put("content", order.pkg.getString("name"))
				.put("price", String.valueOf(order.price)).put("status", 1).put("comment", order.channel)
				.put("time_add", timeFormat.format(new Date(order.time)))
				.put("time_finish", timeFormat.format(new Date(order.time + Long.parseLong(order.period) * 24 * 3600 * 1000)))
				.put("sale_description", saleDescription(order.pkg, order.period));
	}

	private JSONObject cardItem(JSONObject card) throws JSONException {
		return new JSONObject().put("verify_code", card.getString("verify_code")).put("gift_name", card.getString("gift_name"))
				.put("time_finish", card.getString("time_finish")).put("is_used", card.getInt("is_used")).put("image", image(card.getString("image")));
	}

	private static String saleDescription(JSONObject pkg, String period) throws JSONException {
		return "已开通" + pkg.getString("name") + period + "天";
	}

	private String image(String name) {
		return address + "img/" + name;
	}

	private String video(String programID, int episode) {
		return address + "video/" + programID + "_" + episode + ".mp4";
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("return_code", 0).put("return_msg", "成功");
	}

	private static JSONObject fail(int code, String message) {
		try {
			return new JSONObject().put("return_code", code).put("return_msg", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
