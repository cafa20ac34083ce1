// Base of the pay gateway stand-ins: a com.sun.net.httpserver server on 127.0.0.1 and a free port that
// keeps its orders in memory. Every order stays UNPAID: nothing here pays. GET /order/<id> answers the
// order's status and GET /qrcode/<id>.png a PNG QR code of the order's address.
package com.selrito.androidtv.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public abstract class GatewayServer {

	public static final String UNPAID = "UNPAID";

	private HttpServer server;
	private int orderCount = 0;
	private final Map<String, String> orders = Collections.synchronizedMap(new HashMap<String, String>());

	/** Path of the order entry, e.g. "/gateway.do". */
	protected abstract String orderPath();

	/** The reply body to an order posted with this body. */
	protected abstract String answerOrder(String body) throws IOException;

	/** Binds 127.0.0.1 on a free port, starts, and returns the port. */
	public synchronized int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(orderPath(), new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if (!"POST".equals(ex.getRequestMethod())) {
					send(ex, 405, "text/plain", "POST only".getBytes("UTF-8"));
					return;
				}
				send(ex, 200, "text/xml; charset=UTF-8", answerOrder(readBody(ex)).getBytes("UTF-8"));
			}
		});
		server.createContext("/order/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String status = orders.get(ex.getRequestURI().getPath().substring("/order/".length()));
				if (status == null)
					send(ex, 404, "text/plain", "no such order".getBytes("UTF-8"));
				else
					send(ex, 200, "text/plain", status.getBytes("UTF-8"));
			}
		});
		server.createContext("/qrcode/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String name = ex.getRequestURI().getPath().substring("/qrcode/".length());
				String id = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
				if (!orders.containsKey(id)) {
					send(ex, 404, "text/plain", "no such order".getBytes("UTF-8"));
					return;
				}
				send(ex, 200, "image/png", qrPng(orderAddress(id)));
			}
		});
		server.start();
		return getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public synchronized int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The address the gateway takes orders at. */
	public String getOrderUrl() {
		return getBaseUrl() + orderPath();
	}

	/** Records a new UNPAID order and returns its id. */
	protected synchronized String newOrder(String prefix) {
		orderCount++;
		String id = prefix + orderCount;
		orders.put(id, UNPAID);
		return id;
	}

	protected String orderAddress(String id) {
		return getBaseUrl() + "/order/" + id;
	}

	protected String qrImageAddress(String id) {
		return getBaseUrl() + "/qrcode/" + id + ".png";
	}

	private static byte[] qrPng(String text) throws IOException {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (com.google.zxing.WriterException e) {
			throw new IOException(e);
		}
	}

	private static String readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
