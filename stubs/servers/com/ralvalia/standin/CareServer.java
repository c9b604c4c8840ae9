/*
 * Accepts client links on a daemon thread once start is called. Each Link is a thread of its own
 * that skips bytes until 0xAA. It drops frames whose CRC does not match or whose id has no entry
 * in tcp, and runs the matching handler on that link's thread. Every frame sent on a link carries
 * the serial of the last frame read there, including frames that areas send later. Web calls run
 * on a cached pool and merge query and body fields into one form before the named Method answers.
 * The constructor fills tcp and http with the account messages and with whatever each area
 * registers. Accounts, codes, files and links are guarded by the server's lock. A successful login
 * or registration sets the link's account, which isOnline, links and pushDownLine then look for.
 */
package com.ralvalia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * A stand-in for the care service's server, a server that commands home hosts (a plain stand-in,
 * not that server). It listens on 127.0.0.1 for the care client's TCP protocol (frame
 * 0xAA | len i32 | msgId i16 | serial i16 | body | CRC32 i32, little endian, len = 8 + body, the CRC
 * over len..body; the generic reply 0xFFFF: unused byte, error i16, request id i16) and for the
 * HTTP calls of HttpRestClient (/emsService/aged_interface.asmx/&lt;Method&gt;, answered as an
 * asmx &lt;string&gt; of HTML-escaped text, and /Aged/upload/upload.aspx), over one in-memory store
 * of accounts: what a client registers, sets or uploads comes back in later answers.
 * Messages and web methods are dispatched by id and by name (tcp, http), so more can be added.
 */
public class CareServer implements AutoCloseable {

	/** One TCP message kind: the body of a frame that came in on a client's link. */
	interface Message {
		void handle(Link link, ByteBuffer body) throws IOException;
	}

	/** One kind of upload: stores the file for the account, returns the answer. */
	interface Upload {
		String store(Account account, byte[] file);
	}

	/** One web method: the form fields of the request, the answer's text. */
	interface Method {
		String answer(Map<String, String> form);
	}

	static final int PROFILE_LEN = 563;
	static final int ELDER_LEN = 317;
	private static final int PHONE_AT = 37;
	private static final int ACTOR_AT = 562;

	/** An account: login fields, the profile in the 563 bytes of UserDetailInfo, the elder block. */
	static class Account {
		String id = UUID.randomUUID().toString();
		String name;
		String password;
		byte role;
		int version;
		byte[] profile = new byte[PROFILE_LEN];
		byte[] elder = new byte[ELDER_LEN];
		Map<String, byte[]> files = new HashMap<String, byte[]>();

		String phone() {
			return string(ByteBuffer.wrap(profile, PHONE_AT, 16), 16);
		}
	}

	final Map<Integer, Message> tcp = new HashMap<Integer, Message>();
	final Map<String, Method> http = new HashMap<String, Method>();
	/** Uploads by fileType that are kept apart and answered otherwise than "0": the file, its answer. */
	final Map<String, Upload> uploads = new HashMap<String, Upload>();
	final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<Link> links = new ArrayList<Link>();
	private int connections;
	private final Random random = new Random();
	private final ServerSocket tcpServer;
	private final HttpServer httpServer;

	public CareServer(int tcpPort, int httpPort) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		tcpServer = new ServerSocket(tcpPort, 50, loopback);
		httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		httpServer.setExecutor(Executors.newCachedThreadPool());
		httpServer.createContext("/emsService/aged_interface.asmx/", this::serveMethod);
		httpServer.createContext("/Aged/upload/", this::serveUpload);
		addAccountMessages();
		BodyCheckArea.register(this);
		MattressArea.register(this);
		CrutchArea.register(this);
		ContentArea.register(this);
		HomeArea.register(this);
		ShellArea.register(this);
	}

	public void start() {
		httpServer.start();
		Thread accept = new Thread(() -> {
			while (!tcpServer.isClosed()) {
				try {
					new Link(tcpServer.accept()).start();
				} catch (IOException e) {
					return;
				}
			}
		}, "care-server");
		accept.setDaemon(true);
		accept.start();
	}

	/** Serves the HTTP paths under a prefix by an area's handler. */
	void serve(String prefix, HttpHandler handler) {
		httpServer.createContext(prefix, handler);
	}

	public int getTcpPort() {
		return tcpServer.getLocalPort();
	}

	public int getHttpPort() {
		return httpServer.getAddress().getPort();
	}

	@Override
	public void close() throws IOException {
		tcpServer.close();
		httpServer.stop(0);
		dropLinks();
	}

	/** Stores an account as a registration would; returns its user id. */
	public synchronized String addAccount(String name, String passwordMd5, String phone, String realName, int role) {
		Account account = new Account();
		account.name = name;
		account.password = passwordMd5;
		account.role = (byte) role;
		ByteBuffer profile = ByteBuffer.wrap(account.profile);
		put(profile, account.id, 37);
		put(profile, phone, 16);
		put(profile, realName, 64);
		account.profile[ACTOR_AT] = account.role;
		accounts.put(name, account);
		return account.id;
	}

	/** The stored password (MD5 text) of an account, null if there is none. */
	public synchronized String password(String name) {
		Account account = accounts.get(name);
		return account == null ? null : account.password;
	}

	/** The profile of an account as the server answers it (0x0052 layout, without the version). */
	public synchronized byte[] profile(String name) {
		return accounts.get(name).profile.clone();
	}

	/** A file an account uploaded (fileType "2": the head picture), null if none. */
	public synchronized byte[] file(String name, String type) {
		return accounts.get(name).files.get(type);
	}

	/** The SMS code last sent to a phone (what the phone would show). */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Whether a link is logged in as the account. */
	public synchronized boolean isOnline(String name) {
		for (Link link : links) {
			if (link.account != null && link.account.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The links logged in as the account. */
	synchronized List<Link> links(String name) {
		List<Link> found = new ArrayList<Link>();
		for (Link link : links) {
			if (link.account != null && link.account.name.equals(name)) {
				found.add(link);
			}
		}
		return found;
	}

	/** How many TCP links clients have opened so far. */
	public synchronized int connections() {
		return connections;
	}

	/** Tells every link logged in as the account that it logged in elsewhere, from ip (0x001C). */
	public synchronized void pushDownLine(String name, String ip) throws IOException {
		for (Link link : links) {
			if (link.account != null && link.account.name.equals(name)) {
				ByteBuffer body = body(128);
				put(body, name, 64);
				put(body, ip, 64);
				link.send(0x001C, body);
			}
		}
	}

	/** Drops every client link, as a lost network would. */
	public synchronized void dropLinks() {
		for (Link link : new ArrayList<Link>(links)) {
			link.close();
		}
	}

	private void addAccountMessages() {
		tcp.put(0x0105, (link, body) -> link.send(0x0105, body(8).putInt(0x0105).putInt((int) (System.currentTimeMillis() / 1000))));
		tcp.put(0x0004, (link, body) -> {
			String name = string(body, 64);
			String password = string(body, 64);
			ByteBuffer reply = body(43);
			synchronized (this) {
				Account account = accounts.get(name);
				int error = account == null ? 18 : !account.password.equals(password) ? 15 : 0;
				reply.putShort((short) error);
				if (error == 0) {
					link.account = account;
					put(reply, account.id, 37);
					reply.putInt(account.version);
				}
			}
			link.send(0x0104, reply);
		});
		tcp.put(0x0051, (link, body) -> {
			String name = string(body, 64);
			String password = string(body, 64);
			String phone = string(body, 16);
			String realName = string(body, 64);
			byte role = body.get();
			ByteBuffer reply = body(39);
			synchronized (this) {
				if (accounts.containsKey(name)) {
					reply.putShort((short) 5);
				} else {
					addAccount(name, password, phone, realName, role);
					link.account = accounts.get(name);
					reply.putShort((short) 0);
					put(reply, link.account.id, 37);
				}
			}
			link.send(0x0108, reply);
		});
		tcp.put(0x0100, (link, body) -> {
			Account account = byId(string(body, 37));
			if (account != null) {
				synchronized (this) {
					ByteBuffer reply = body(4 + PROFILE_LEN + (account.role == 0 ? ELDER_LEN : 0));
					reply.putInt(account.version).put(account.profile);
					if (account.role == 0) {
						reply.put(account.elder);
					}
					link.send(account.role == 0 ? 0x0055 : 0x0052, reply);
				}
			}
		});
		Message update = (link, body) -> {
			Account account = byId(string(body.duplicate(), 37));
			ByteBuffer reply = body(6);
			synchronized (this) {
				if (account == null) {
					reply.putShort((short) 18);
				} else if (body.limit() < PROFILE_LEN || body.get(ACTOR_AT) != account.role) {
					reply.putShort((short) 56);
				} else {
					body.get(account.profile);
					if (body.remaining() >= ELDER_LEN) {
						body.get(account.elder);
					}
					reply.putShort((short) 0).putInt(++account.version);
				}
			}
			link.send(0x0107, reply);
		};
		tcp.put(0x0052, update);
		tcp.put(0x0055, update);
		tcp.put(0x0005, (link, body) -> {
			Account account = byId(string(body, 37));
			String old = string(body, 64);
			String password = string(body, 64);
			int error;
			synchronized (this) {
				error = account == null ? 18 : !account.password.equals(old) ? 15 : 0;
				if (error == 0) {
					account.password = password;
				}
			}
			link.reply(error, 5);
		});
		tcp.put(0x0131, (link, body) -> {
			String name = string(body, 64);
			String phone = string(body, 16);
			String password = string(body, 64);
			int error;
			synchronized (this) {
				Account account = accounts.get(name);
				error = account == null ? 18 : !account.phone().equals(phone) ? 63 : 0;
				if (error == 0) {
					account.password = password;
				}
			}
			link.reply(error, 305);
		});
		tcp.put(0x002B, (link, body) -> link.account = null);
		http.put("GetMobileCode", form -> {
			String code = String.format("%04d", random.nextInt(10000));
			synchronized (this) {
				smsCodes.put(form.get("mobile"), code);
			}
			return asmx("<Response><Result>0</Result><mobile>" + form.get("mobile") + "</mobile><code>" + code
					+ "</code><error></error></Response>");
		});
		http.put("DownFile", form -> {
			Account account = byId(form.get("userid"));
			String type = form.get("fileType");
			synchronized (this) {
				return account == null || !account.files.containsKey(type) ? ""
						: "http://127.0.0.1:" + getHttpPort() + "/Aged/upload/" + account.id + "_" + type + ".jpg";
			}
		});
	}

	synchronized Account byId(String id) {
		for (Account account : accounts.values()) {
			if (account.id.equals(id)) {
				return account;
			}
		}
		return null;
	}

	/** An asmx answer: the text in a &lt;string&gt;, HTML-escaped. */
	static String asmx(String text) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/\">"
				+ text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
	}

	private void serveMethod(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Method method = http.get(path.substring(path.lastIndexOf('/') + 1));
		Map<String, String> form = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String text : new String[] {query, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)}) {
			for (String pair : text == null ? new String[0] : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		respond(exchange, method == null ? 404 : 200, method == null ? new byte[0]
				: method.answer(form).getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
	}

	/** POST upload.aspx (multipart userid, fileType, file0): "0" (or the answer of the fileType's Upload), "-1" no such user, "-2" no file. GET a file. */
	private void serveUpload(HttpExchange exchange) throws IOException {
		byte[] request = readAll(exchange.getRequestBody());
		if (exchange.getRequestMethod().equals("GET")) {
			String file = exchange.getRequestURI().getPath().substring("/Aged/upload/".length());
			int cut = file.lastIndexOf('_');
			byte[] bytes = null;
			Account account = cut < 0 ? null : byId(file.substring(0, cut));
			if (account != null) {
				synchronized (this) {
					bytes = account.files.get(file.substring(cut + 1, file.length() - 4));
				}
			}
			respond(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes, "image/jpeg");
			return;
		}
		Map<String, byte[]> parts = multipart(request, exchange.getRequestHeaders().getFirst("Content-Type"));
		Account account = parts.containsKey("userid") ? byId(new String(parts.get("userid"), StandardCharsets.UTF_8)) : null;
		String answer = account == null ? "-1" : !parts.containsKey("file0") ? "-2" : "0";
		if (account != null && parts.containsKey("file0")) {
			String type = new String(parts.get("fileType"), StandardCharsets.UTF_8);
			synchronized (this) {
				account.files.put(type, parts.get("file0"));
				if (uploads.containsKey(type)) {
					answer = uploads.get(type).store(account, parts.get("file0"));
				}
			}
		}
		respond(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	/** The parts of a multipart/form-data body by field name. */
	static Map<String, byte[]> multipart(byte[] body, String contentType) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		byte[] boundary = ("\r\n--" + contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int start = indexOf(data, boundary, 0);
		while (start >= 0) {
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start + boundary.length);
			int next = headEnd < 0 ? -1 : indexOf(data, boundary, headEnd);
			if (next < 0) {
				break;
			}
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			int name = head.indexOf("name=\"");
			if (name >= 0) {
				parts.put(head.substring(name + 6, head.indexOf('"', name + 6)), Arrays.copyOfRange(data, headEnd + 4, next));
			}
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void respond(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static ByteBuffer body(int length) {
		return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Puts text as a fixed-width, zero-padded UTF-8 field. */
	static void put(ByteBuffer buffer, String text, int width) {
		byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		int at = buffer.position();
		buffer.put(bytes, 0, Math.min(bytes.length, width));
		buffer.position(at + width);
	}

	/** Reads a fixed-width field, up to its first zero. */
	static String string(ByteBuffer buffer, int width) {
		byte[] bytes = new byte[width];
		buffer.get(bytes);
		int end = 0;
		while (end < width && bytes[end] != 0) {
			end++;
		}
		return new String(bytes, 0, end, StandardCharsets.UTF_8);
	}

	/** One client's TCP link: reads frames, hands each to its message, sends the answers. */
	class Link extends Thread {
		private final Socket socket;
		volatile Account account;
		/** The serial of the frame being answered, sent back in the answer. */
		private short serial;

		Link(Socket socket) {
			this.socket = socket;
			setDaemon(true);
			synchronized (CareServer.this) {
				links.add(this);
				connections++;
			}
		}

		@Override
		public void run() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				byte[] head = new byte[8];
				while (true) {
					if (in.readByte() != (byte) 0xAA) {
						continue;
					}
					in.readFully(head);
					ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
					int length = header.getInt();
					int id = header.getShort() & 0xFFFF;
					serial = header.getShort();
					byte[] body = new byte[length - 8];
					in.readFully(body);
					CRC32 crc = new CRC32();
					crc.update(head);
					crc.update(body);
					int sent = Integer.reverseBytes(in.readInt());
					Message message = tcp.get(id);
					if (sent == (int) crc.getValue() && message != null) {
						message.handle(this, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
					}
				}
			} catch (IOException | RuntimeException e) {
				close();
			}
		}

		/** The generic answer 0xFFFF to a request. */
		void reply(int error, int requestId) throws IOException {
			ByteBuffer body = body(5);
			body.put((byte) 0).putShort((short) error).putShort((short) requestId);
			send(0xFFFF, body);
		}

		synchronized void send(int id, ByteBuffer body) throws IOException {
			byte[] bytes = body.array();
			ByteBuffer frame = body(1 + 8 + bytes.length + 4);
			frame.put((byte) 0xAA).putInt(8 + bytes.length).putShort((short) id).putShort(serial).put(bytes);
			CRC32 crc = new CRC32();
			crc.update(frame.array(), 1, 8 + bytes.length);
			frame.putInt((int) crc.getValue());
			socket.getOutputStream().write(frame.array());
			socket.getOutputStream().flush();
		}

		void close() {
			synchronized (CareServer.this) {
				links.remove(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
