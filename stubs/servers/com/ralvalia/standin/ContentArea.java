package com.ralvalia.standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * The care server stand-in's part for the content screens (a plain stand-in, not that server):
 * - upload.aspx with fileType 0 (an exam report or case picture): each picture is kept under its
 *   upload time, and the answer is its name "yyyyMMddHHmmss.jpg".
 * - MedicalRecord(userid, fileType, startDate, endDate "yyyy-MM-dd", end day included): the
 *   account's kept pictures of that time, newest first, [{"FilePath","FileName","CreateDate"}], the
 *   picture at FilePath/FileName under /Aged/files/; an empty answer when there are none.
 * - Get_PersonStyle(pageIndex from 1, pageSize): a page of the gallery (乐龄风采) that the server holds,
 *   newest first, [{"Theme","UploadName","CoverImg","FilePath","UploadType" 0 picture, 1 video,
 *   2 voice,"Content","UploadTime"}]; a cover is a picture drawn for its item under /Aged/files/.
 *   The gallery starts with two items of each kind, posted in the hours before; post adds more.
 */
public class ContentArea {

	private static final String FILES = "/Aged/files/";
	private static final Map<CareServer, ContentArea> AREAS = new WeakHashMap<CareServer, ContentArea>();

	/** Gallery items {theme, uploader, cover, file, type, content, time}, oldest first. */
	private final List<String[]> gallery = new ArrayList<String[]>();
	/** The case pictures of each account {name, time "yyyy-MM-dd HH:mm:ss"}, oldest first. */
	private final Map<CareServer.Account, List<String[]>> cases = new HashMap<CareServer.Account, List<String[]>>();
	/** The files served under FILES, by their path there. */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static void register(CareServer s) {
		ContentArea area = new ContentArea();
		synchronized (AREAS) {
			AREAS.put(s, area);
		}
		String[][] seed = { { "重阳登高", "0" }, { "书法小组", "0" }, { "太极晨练", "1" }, { "合唱排练", "1" },
				{ "京剧清唱", "2" }, { "诗朗诵", "2" } };
		for (int i = 0; i < seed.length; i++) {
			area.post(seed[i][0], "社区" + (i + 1) + "号", Integer.parseInt(seed[i][1]), "乐龄风采:" + seed[i][0],
					System.currentTimeMillis() - (seed.length - i) * 3600 * 1000L);
		}
		s.uploads.put("0", (account, file) -> {
			synchronized (area) {
				List<String[]> cases = area.cases.computeIfAbsent(account, a -> new ArrayList<String[]>());
				long time = System.currentTimeMillis();
				String name;
				while (area.files.containsKey(FILES + account.id + "/" + (name = format("yyyyMMddHHmmss", time) + ".jpg"))) {
					time += 1000;
				}
				area.files.put(FILES + account.id + "/" + name, file);
				cases.add(new String[] { name, format("yyyy-MM-dd HH:mm:ss", time) });
				return name;
			}
		});
		s.http.put("MedicalRecord", form -> {
			CareServer.Account account = s.byId(form.get("userid"));
			StringBuilder json = new StringBuilder();
			synchronized (area) {
				List<String[]> cases = account == null || !"0".equals(form.get("fileType")) ? null : area.cases.get(account);
				for (int i = cases == null ? -1 : cases.size() - 1; i >= 0; i--) {
					String day = cases.get(i)[1].substring(0, 10);
					if (day.compareTo(form.get("startDate")) >= 0 && day.compareTo(form.get("endDate")) <= 0) {
						json.append(json.length() == 0 ? "[" : ",").append("{\"FilePath\":\"").append(FILES).append(account.id)
								.append("\",\"FileName\":\"").append(cases.get(i)[0]).append("\",\"CreateDate\":\"")
								.append(cases.get(i)[1]).append("\"}");
					}
				}
			}
			return CareServer.asmx(json.length() == 0 ? "" : json + "]");
		});
		s.http.put("Get_PersonStyle", form -> {
			int index = Integer.parseInt(form.get("pageIndex"));
			int size = Integer.parseInt(form.get("pageSize"));
			StringBuilder json = new StringBuilder("[");
			synchronized (area) {
				for (int i = area.gallery.size() - 1 - (index - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
					String[] item = area.gallery.get(i);
					json.append(n == 0 ? "" : ",").append(String.format("{\"Theme\":\"%s\",\"UploadName\":\"%s\",\"CoverImg\":\"%s\","
							+ "\"FilePath\":\"%s\",\"UploadType\":%s,\"Content\":\"%s\",\"UploadTime\":\"%s\"}", (Object[]) item));
				}
			}
			return CareServer.asmx(json + "]");
		});
		s.serve(FILES, exchange -> {
			byte[] bytes;
			synchronized (area) {
				bytes = area.files.get(exchange.getRequestURI().getPath());
			}
			respond(exchange, bytes);
		});
	}

	/**
	 * Adds an item to the gallery of a server, posted at a time: the cover of a picture or video is a
	 * picture of a colour drawn from the theme; a voice has none.
	 */
	public static void post(CareServer s, String theme, String uploader, int type, String content, long time) {
		ContentArea area;
		synchronized (AREAS) {
			area = AREAS.get(s);
		}
		area.post(theme, uploader, type, content, time);
	}

	private synchronized void post(String theme, String uploader, int type, String content, long time) {
		String cover = type == 2 ? "" : FILES + "style/" + gallery.size() + ".png";
		if (type != 2) {
			files.put(cover, picture(new Color(Color.HSBtoRGB((theme.hashCode() & 0xFF) / 255f, 0.6f, 0.9f))));
		}
		String file = type == 0 ? cover : FILES + "style/" + gallery.size() + (type == 1 ? ".mp4" : ".mp3");
		gallery.add(new String[] { theme, uploader, cover, file, String.valueOf(type), content, format("yyyy-MM-dd HH:mm", time) });
	}

	/** A 64x48 PNG of one colour. */
	private static byte[] picture(Color color) {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	private static void respond(HttpExchange exchange, byte[] bytes) throws IOException {
		exchange.getRequestBody().close();
		exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (bytes != null) {
				out.write(bytes);
			}
		}
	}
}
