package com.ralvalia.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The care server stand-in's part for the main shell of the care client (a plain stand-in, not that
 * server): families and friends, the chat account, messages, the app update, feedback, reports and
 * the questionnaire, over the accounts of CareServer.
 * A family is set up on a home host (8-digit number and password): the first account to add the
 * host makes the family and sets its password, later accounts that give the same number and
 * password join it. The accounts that share a family are friends; a report or questionnaire is
 * about the account's elder (itself for an elder, else the first elder among its friends).
 * TCP (strings fixed-width; ids 37 bytes):
 * - 0x0106 add family {user64, name64, province, city, town, address200, service, host16, pwd64}:
 *   0xFFFF(err, 0x0106): 0, 18 no such account, 33 wrong host password; then each online member
 *   gets the family list 0x011E {n i16, n x (familyId, version i32)}.
 * - 0x0101 {userId, n i16, n x familyId} -> 0x0103 {n i16, n x 391: id, name64, province, city,
 *   county, address200, centre, version, creator}; 0x0119 (same request) -> 0x011A {families
 *   i16, hosts i16, families x (id, hosts i16), hosts x (number16, hostId)}; 0x011B (same request)
 *   -> 0x0120 (see sendMemberList); 0x011F -> 0x011C (see sendMemberInfo).
 * - 0x012A {userId} -> 0x012B {n i32, n x (userId, profile version i32)}, 0x011E and today's
 *   message 0x0132; 0x012C {userId, n i32, n x userId} -> 0x012D {n i32, n x 262: userId, role,
 *   name64, realName64, birthday11, sex, phone16, email64, version i32}.
 * - 0x012E feedback (see takeFeedback), 0x0124 answers (see takeAnswers).
 * - pushed when a test (or a start) asks: 0x0132 day message, 0x010F night report, 0x0133 report.
 * Web methods: GetRyData(userid) -> {"ryuserid","token"} (the token stands for the chat user);
 * GetDayMessages(userid, startDate, endDate) -> [{Id, UserId, Title, Weather, Temperature, PM25,
 * SolarTerm, Festival, Time, Content}] a day each, up to today; GetLifeReports(userid) ->
 * {"BPMS_LiftReportsDraftList":[...]}; GetQuestionnaire(userid, dateType 2 week / 1 month / 0
 * year, recordTime) -> [{Week, Create_DateTime, Diet, Sleep, Defecate, Mood, Sport}].
 * HTTP GET /XmlUpdate/apk_client.xml and /Aged/download/&lt;apk&gt;: the published release.
 */
public class ShellArea {

	/** A family and its home host. */
	static class Family {
		final String id = UUID.randomUUID().toString();
		final String hostId = UUID.randomUUID().toString();
		String name, address, hostNumber, hostPassword, creatorId;
		int province, city, county, version = 1;
		final List<CareServer.Account> members = new ArrayList<CareServer.Account>();
	}

	private static final Map<CareServer, ShellArea> AREAS = new WeakHashMap<CareServer, ShellArea>();

	private final CareServer server;
	private final Map<String, Family> families = new LinkedHashMap<String, Family>();
	private final List<String[]> feedback = new ArrayList<String[]>();
	/** Questionnaire answers: {elderId, week, time, diet, sleep, defecate, mood, sport}. */
	private final List<String[]> answers = new ArrayList<String[]>();
	private int version = 1, cut;
	private String versionName = "1.0", info = "";
	private byte[] apk;

	private ShellArea(CareServer server) {
		this.server = server;
	}

	static void register(CareServer s) {
		ShellArea area = new ShellArea(s);
		synchronized (AREAS) {
			AREAS.put(s, area);
		}
		s.tcp.put(0x0106, area::addFamily);
		s.tcp.put(0x0101, (link, body) -> area.sendFamilies(link, body, false));
		s.tcp.put(0x0119, (link, body) -> area.sendFamilies(link, body, true));
		s.tcp.put(0x011B, area::sendMemberList);
		s.tcp.put(0x011F, area::sendMemberInfo);
		s.tcp.put(0x012A, area::sendFriendList);
		s.tcp.put(0x012C, area::sendFriendData);
		s.tcp.put(0x012E, area::takeFeedback);
		s.tcp.put(0x0124, area::takeAnswers);
		s.serve("/XmlUpdate/", area::serveRelease);
		s.serve("/Aged/download/", area::serveRelease);
		s.http.put("GetDayMessages", form -> {
			CareServer.Account account = s.byId(form.get("userid"));
			StringBuilder rows = new StringBuilder();
			LocalDate end = LocalDate.parse(form.get("endDate"));
			for (LocalDate day = LocalDate.parse(form.get("startDate")); account != null && !day.isAfter(end)
					&& !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
				DayMessage m = new DayMessage(account, day);
				rows.append(rows.length() == 0 ? "" : ",").append("{\"Id\":\"").append(m.id).append("\",\"UserId\":\"")
						.append(account.id).append("\",\"Title\":\"").append(m.title).append("\",\"Weather\":\"")
						.append(m.weather).append("\",\"Temperature\":\"").append(m.temperature).append("\",\"PM25\":\"")
						.append(m.pm25).append("\",\"SolarTerm\":\"").append(m.solarTerm).append("\",\"Festival\":\"")
						.append(m.festival).append("\",\"Time\":\"").append(day).append("\",\"Content\":\"")
						.append(m.content).append("\"}");
			}
			return CareServer.asmx(account == null ? "-4" : "[" + rows + "]");
		});
		s.http.put("GetLifeReports", form -> {
			CareServer.Account account = s.byId(form.get("userid"));
			CareServer.Account elder = account == null ? null : area.elderOf(account);
			StringBuilder rows = new StringBuilder();
			for (LifeReport report : elder == null ? new ArrayList<LifeReport>() : LifeReport.all(elder, LocalDate.now())) {
				rows.append(rows.length() == 0 ? "" : ",").append(report.json());
			}
			return CareServer.asmx(account == null ? "-4" : "{\"BPMS_LiftReportsDraftList\":[" + rows + "]}");
		});
		s.http.put("GetQuestionnaire", form -> {
			CareServer.Account account = s.byId(form.get("userid"));
			CareServer.Account elder = account == null ? null : area.elderOf(account);
			String key = form.get("recordTime");
			StringBuilder rows = new StringBuilder();
			synchronized (area) {
				for (String[] a : area.answers) {
					if (elder != null && a[0].equals(elder.id) && ("2".equals(form.get("dateType")) ? a[1].equals(key) : a[2].startsWith(key))) {
						rows.append(rows.length() == 0 ? "" : ",").append("{\"Week\":\"").append(a[1]).append("\",\"Create_DateTime\":\"")
								.append(a[2]).append("\",\"Diet\":\"").append(a[3]).append("\",\"Sleep\":\"").append(a[4])
								.append("\",\"Defecate\":\"").append(a[5]).append("\",\"Mood\":\"").append(a[6])
								.append("\",\"Sport\":\"").append(a[7]).append("\"}");
					}
				}
			}
			return CareServer.asmx(account == null ? "-4" : "[" + rows + "]");
		});
		s.http.put("GetRyData", form -> {
			CareServer.Account account = s.byId(form.get("userid"));
			return CareServer.asmx(account == null ? "-4"
					: "{\"ryuserid\":\"" + account.id + "\",\"token\":\"" + account.id + "\"}");
		});
	}

	private static ShellArea of(CareServer server) {
		synchronized (AREAS) {
			return AREAS.get(server);
		}
	}

	/** Sets up a family on a home host for the accounts, as their adding it one after another would. */
	public static void addFamily(CareServer server, String name, String hostNumber, String password, String... accounts) {
		ShellArea area = of(server);
		for (String account : accounts) {
			ByteBuffer body = CareServer.body(424);
			CareServer.put(body, account, 64);
			CareServer.put(body, name, 64);
			body.position(344);
			CareServer.put(body, hostNumber, 16);
			CareServer.put(body, password, 64);
			body.flip();
			area.add(body);
		}
	}

	/**
	 * The message of a day for an account: the day's weather from a seasonal model (temperature
	 * around a yearly curve, sky and PM2.5 drawn from the day), the solar term the day falls in, a
	 * fixed-date festival, and advice that follows the weather.
	 */
	static class DayMessage {
		private static final String[] TERMS = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
				"芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至" };
		private static final int[] TERM_DAYS = { 106, 120, 204, 219, 306, 321, 405, 420, 506, 521, 606, 621, 707, 723,
				808, 823, 908, 923, 1008, 1023, 1107, 1122, 1207, 1222 };
		private static final String[] SKIES = { "晴", "多云", "阴", "小雨" };
		final String id, title, weather, solarTerm, festival, content;
		final float temperature, pm25;

		DayMessage(CareServer.Account account, LocalDate day) {
			Random random = new Random(day.toEpochDay() * 31 + account.id.hashCode());
			id = account.id.substring(0, 8) + "-" + day.toString().replace("-", "");
			title = day.getMonthValue() + "月" + day.getDayOfMonth() + "日 每日提醒";
			temperature = Math.round((15 - 12 * Math.cos(2 * Math.PI * (day.getDayOfYear() - 15) / 365.0)
					+ random.nextGaussian() * 2) * 10) / 10f;
			weather = SKIES[random.nextInt(SKIES.length)];
			pm25 = 20 + random.nextInt(150);
			int md = day.getMonthValue() * 100 + day.getDayOfMonth();
			int term = TERMS.length - 1;
			for (int i = 0; i < TERM_DAYS.length; i++) {
				if (TERM_DAYS[i] <= md) {
					term = i;
				}
			}
			solarTerm = TERMS[term];
			festival = md == 101 ? "元旦" : md == 308 ? "妇女节" : md == 501 ? "劳动节" : md == 601 ? "儿童节"
					: md == 910 ? "教师节" : md == 1001 ? "国庆节" : md == 1225 ? "圣诞节" : "无";
			content = (temperature < 5 ? "天气寒冷，注意保暖" : temperature > 30 ? "天气炎热，注意防暑多喝水" : "气温适宜，适合散步")
					+ (weather.equals("小雨") ? "，出门请带伞" : "") + (pm25 > 115 ? "，空气较差，减少户外活动" : "") + "。";
		}
	}

	/** Pushes today's message to the links logged in as the account (0x0132). */
	public static void pushDayMessage(CareServer server, String name) throws IOException {
		for (CareServer.Link link : server.links(name)) {
			DayMessage m = new DayMessage(link.account, LocalDate.now());
			byte[] content = m.content.getBytes(StandardCharsets.UTF_8);
			ByteBuffer body = CareServer.body(303 + content.length + 1);
			CareServer.put(body, link.account.id, 64);
			CareServer.put(body, m.id, 37);
			CareServer.put(body, m.title, 100);
			body.putInt(content.length + 1).putFloat(m.temperature);
			CareServer.put(body, m.weather, 50);
			body.putFloat(m.pm25);
			CareServer.put(body, m.solarTerm, 20);
			CareServer.put(body, m.festival, 20);
			body.put(content);
			link.send(0x0132, body);
		}
	}

	/**
	 * Pushes the night reports of the last two nights of the account's elder (0x010F): per night
	 * the get-ups (category 1: count, time out of bed, over the limit, grade) drawn from the elder
	 * and the night, and a breath-stop alarm (category 5) after a night with long get-ups. Returns
	 * the number of records sent to each link.
	 */
	public static int pushNightReport(CareServer server, String name) throws IOException {
		ShellArea area = of(server);
		int records = 0;
		for (CareServer.Link link : server.links(name)) {
			CareServer.Account elder = area.elderOf(link.account);
			if (elder == null) {
				continue;
			}
			ByteBuffer body = CareServer.body(2 + 2 * (330 + 140));
			records = 0;
			body.position(2);
			for (int night = 2; night >= 1; night--) {
				LocalDate day = LocalDate.now().minusDays(night);
				Random random = new Random(day.toEpochDay() * 17 + elder.id.hashCode());
				int times = random.nextInt(5);
				int seconds = times * (60 + random.nextInt(600));
				body.putShort((short) 1).putShort((short) 326);
				CareServer.put(body, UUID.randomUUID().toString(), 37);
				CareServer.put(body, elder.id, 37);
				CareServer.put(body, elder.name, 64);
				body.put(elder.profile, 53, 64).put(elder.profile[117]).put(elder.profile, 37, 16);
				CareServer.put(body, "", 37);
				CareServer.put(body, "", 37);
				CareServer.put(body, day.toString(), 11);
				body.putShort((short) times).putInt(seconds).put((byte) (times > 2 ? 1 : 0));
				body.putShort((short) Math.max(0, 100 - times * 15 - seconds / 120));
				CareServer.put(body, day.plusDays(1).toString(), 11);
				records++;
				if (seconds > 1200) {
					body.putShort((short) 5).putShort((short) 136);
					CareServer.put(body, UUID.randomUUID().toString(), 37);
					CareServer.put(body, elder.id, 37);
					CareServer.put(body, "", 16);
					CareServer.put(body, day + " 03:10:00", 20);
					body.putInt(seconds / 60);
					CareServer.put(body, day + " 03:12:00", 20);
					records++;
				}
			}
			body.putShort(0, (short) records);
			link.send(0x010F, ByteBuffer.wrap(Arrays.copyOf(body.array(), body.position())));
		}
		return records;
	}

	/**
	 * Publishes a release of the care client: the update check then offers it when its version is
	 * newer than the installed one. The next download of it breaks off after cut bytes (0: it
	 * doesn't), sent without a length so that the client sees the end as the lost connection it is.
	 */
	public static void publish(CareServer server, int version, String versionName, String info, byte[] apk, int cut) {
		ShellArea area = of(server);
		synchronized (area) {
			area.version = version;
			area.versionName = versionName;
			area.info = info;
			area.apk = apk;
			area.cut = cut;
		}
	}

	/** The feedback an account has sent, oldest first. */
	public static synchronized List<String> feedback(CareServer server, String name) {
		List<String> list = new ArrayList<String>();
		for (String[] item : of(server).feedback) {
			if (item[0].equals(name)) {
				list.add(item[1]);
			}
		}
		return list;
	}

	/** GET apk_client.xml: the published release; GET /Aged/download/&lt;name&gt;: its file, from a Range start on. */
	private void serveRelease(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] bytes;
		int status = 200;
		synchronized (this) {
			if (path.equals("/XmlUpdate/apk_client.xml")) {
				bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><version>" + version + "</version><versionname>"
						+ versionName + "</versionname><name>" + apkName() + "</name><url>http://127.0.0.1:"
						+ server.getHttpPort() + "/Aged/download/" + apkName() + "</url><info>" + info + "</info></update>")
						.getBytes(StandardCharsets.UTF_8);
			} else if (apk != null && path.equals("/Aged/download/" + apkName())) {
				String range = exchange.getRequestHeaders().getFirst("Range");
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
				status = from > 0 ? 206 : 200;
				if (from > 0) {
					exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
				}
				bytes = Arrays.copyOfRange(apk, from, apk.length);
			} else {
				bytes = null;
			}
		}
		if (bytes == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		int send = bytes.length;
		synchronized (this) {
			if (cut > 0 && path.startsWith("/Aged/download/")) {
				send = Math.min(cut, bytes.length);
				cut = 0;
			}
		}
		exchange.sendResponseHeaders(status, send < bytes.length ? 0 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes, 0, send);
		out.flush();
		if (send < bytes.length) {
			throw new IOException("the connection breaks off");
		}
		exchange.close();
	}

	private String apkName() {
		return "YFQClient_" + versionName + ".apk";
	}

	/** 0x012E {userId37, time20, n i32, text n, version i32, versionName15} -> 0xFFFF(err, 302): 0, 18 no such account. */
	private void takeFeedback(CareServer.Link link, ByteBuffer body) throws IOException {
		CareServer.Account account = server.byId(CareServer.string(body, 37));
		CareServer.string(body, 20);
		String text = CareServer.string(body, body.getInt());
		if (account != null) {
			synchronized (ShellArea.class) {
				feedback.add(new String[] { account.name, text });
			}
		}
		link.reply(account == null ? 18 : 0, 302);
	}

	/** The elder a report is about: the account itself for an elder, else the first elder among its friends. */
	CareServer.Account elderOf(CareServer.Account account) {
		if (account.role == 0) {
			return account;
		}
		for (CareServer.Account friend : friendsOf(account)) {
			if (friend.role == 0) {
				return friend;
			}
		}
		return null;
	}

	/**
	 * A quality-of-life report of an elder for a week (type 1, "yyyy-WW", weeks from Monday, week 1
	 * holding 1 January), a month (2, "yyyy-MM") or a year (3, "yyyy"): measurements drawn from the
	 * elder and the period around healthy values, and advice that follows them.
	 */
	static class LifeReport {
		final CareServer.Account elder;
		final int type;
		final String period, health, body, diet, activity, emotion, advice;
		final int age;

		LifeReport(CareServer.Account elder, int type, String period) {
			this.elder = elder;
			this.type = type;
			this.period = period;
			Random random = new Random(elder.id.hashCode() * 31L + period.hashCode() * 7L + type);
			int systolic = 115 + random.nextInt(40), diastolic = 70 + random.nextInt(20), heart = 60 + random.nextInt(30);
			float weight = 55 + random.nextInt(200) / 10f, temperature = 36.2f + random.nextInt(8) / 10f;
			int steps = 1500 + random.nextInt(6000), getUps = random.nextInt(4);
			health = "血压 " + systolic + "/" + diastolic + " mmHg，心率 " + heart + " 次/分，体温 " + temperature + "℃";
			body = "体重 " + weight + " kg";
			diet = getUps > 2 ? "晚餐后少饮水" : "饮食规律";
			activity = "日均步数 " + steps;
			emotion = steps > 4000 ? "情绪稳定" : "活动偏少，情绪略低";
			advice = (systolic >= 140 ? "血压偏高，请低盐饮食并按时服药；" : "血压正常；") + (steps < 3000 ? "建议每天散步半小时。" : "保持现有活动量。");
			String birthday = CareServer.string(ByteBuffer.wrap(elder.profile, 202, 20), 20);
			age = birthday.length() >= 4 ? LocalDate.now().getYear() - Integer.parseInt(birthday.substring(0, 4)) : 70;
		}

		/** The reports up to a day: each week and month of its year so far, and the years since 2013. */
		static List<LifeReport> all(CareServer.Account elder, LocalDate day) {
			List<LifeReport> list = new ArrayList<LifeReport>();
			int year = day.getYear();
			for (int week = 1; week <= weekOf(day); week++) {
				list.add(new LifeReport(elder, 1, String.format("%d-%02d", year, week)));
			}
			for (int month = 1; month <= day.getMonthValue(); month++) {
				list.add(new LifeReport(elder, 2, String.format("%d-%02d", year, month)));
			}
			for (int y = 2013; y <= year; y++) {
				list.add(new LifeReport(elder, 3, String.valueOf(y)));
			}
			return list;
		}

		static int weekOf(LocalDate day) {
			return (day.getDayOfYear() - 1 + day.withDayOfYear(1).getDayOfWeek().getValue() - 1) / 7 + 1;
		}

		String json() {
			return "{\"Name\":\"" + CareServer.string(ByteBuffer.wrap(elder.profile, 53, 64), 64) + "\",\"Age\":\"" + age
					+ "\",\"Gender\":\"" + elder.profile[117] + "\",\"UserId\":\"" + elder.id + "\",\"DateType\":\"" + type
					+ "\",\"LiftTime\":\"" + period + "\",\"HealthMeasurement\":\"" + health + "\",\"BodyMeasurement\":\"" + body
					+ "\",\"DietaryNutrition\":\"" + diet + "\",\"ActivityStatus\":\"" + activity + "\",\"EmotionalState\":\""
					+ emotion + "\",\"ExpertAdvice\":\"" + advice + "\"}";
		}
	}

	/** Pushes this week's report of the account's elder to its links, as a new report (0x0133). */
	public static void pushLifeReport(CareServer server, String name) throws IOException {
		ShellArea area = of(server);
		for (CareServer.Link link : server.links(name)) {
			CareServer.Account elder = area.elderOf(link.account);
			if (elder == null) {
				continue;
			}
			LocalDate today = LocalDate.now();
			LifeReport report = new LifeReport(elder, 1, String.format("%d-%02d", today.getYear(), LifeReport.weekOf(today)));
			ByteBuffer body = CareServer.body(908);
			CareServer.put(body, elder.id, 64);
			body.put((byte) 1);
			CareServer.put(body, report.period, 20);
			CareServer.put(body, CareServer.string(ByteBuffer.wrap(elder.profile, 53, 64), 64), 20);
			body.put(elder.profile[117]).put((byte) report.age);
			CareServer.put(body, report.body, 150);
			CareServer.put(body, report.health, 150);
			CareServer.put(body, report.diet, 100);
			CareServer.put(body, report.activity, 100);
			CareServer.put(body, report.emotion, 100);
			CareServer.put(body, report.advice, 200);
			body.put((byte) 1);
			link.send(0x0133, body);
		}
	}

	/**
	 * 0x0124 {userId37, diet, sleep, defecate, mood, sport i16, week8 "yyyy-WW", time20, olderId37}:
	 * the week's answers about the account's elder, one set per elder and week (a later one replaces
	 * it) -> 0xFFFF(err, 292): 0, 18 no such account, 62 no elder.
	 */
	private void takeAnswers(CareServer.Link link, ByteBuffer body) throws IOException {
		CareServer.Account account = server.byId(CareServer.string(body, 37));
		CareServer.Account elder = account == null ? null : elderOf(account);
		String[] answer = new String[8];
		for (int i = 3; i < 8; i++) {
			answer[i] = String.valueOf(body.getShort());
		}
		answer[1] = CareServer.string(body, 8);
		answer[2] = CareServer.string(body, 20);
		if (elder != null) {
			answer[0] = elder.id;
			synchronized (this) {
				answers.removeIf(a -> a[0].equals(answer[0]) && a[1].equals(answer[1]));
				answers.add(answer);
			}
		}
		link.reply(account == null ? 18 : elder == null ? 62 : 0, 292);
	}

	/** The families an account belongs to. */
	private synchronized List<Family> familiesOf(CareServer.Account account) {
		List<Family> list = new ArrayList<Family>();
		for (Family family : families.values()) {
			if (family.members.contains(account)) {
				list.add(family);
			}
		}
		return list;
	}

	private void addFamily(CareServer.Link link, ByteBuffer body) throws IOException {
		Object[] result = add(body);
		int error = (Integer) result[0];
		link.reply(error, 0x0106);
		if (error == 0) {
			for (CareServer.Account account : new ArrayList<CareServer.Account>(((Family) result[1]).members)) {
				for (CareServer.Link member : server.links(account.name)) {
					sendFamilyList(member);
				}
			}
		}
	}

	/** Adds the account in an 0x0106 body to the host's family; {error, family}. */
	private Object[] add(ByteBuffer body) {
		String user = CareServer.string(body, 64);
		String name = CareServer.string(body, 64);
		int province = body.getInt(), city = body.getInt(), county = body.getInt();
		String address = CareServer.string(body, 200);
		body.getInt();
		String hostNumber = CareServer.string(body, 16);
		String password = CareServer.string(body, 64);
		int error;
		Family family;
		synchronized (server) {
			CareServer.Account account = server.accounts.get(user);
			synchronized (this) {
				family = families.get(hostNumber);
				error = account == null ? 18 : family != null && !family.hostPassword.equals(password) ? 33 : 0;
				if (error == 0 && family == null) {
					family = new Family();
					family.name = name;
					family.address = address;
					family.province = province;
					family.city = city;
					family.county = county;
					family.hostNumber = hostNumber;
					family.hostPassword = password;
					family.creatorId = account.id;
					families.put(hostNumber, family);
				}
				if (error == 0 && !family.members.contains(account)) {
					family.members.add(account);
					family.version++;
				}
			}
		}
		return new Object[] { error, family };
	}

	/** Pushes the summaries of the link's families (0x011E). */
	private void sendFamilyList(CareServer.Link link) throws IOException {
		List<Family> list = familiesOf(link.account);
		ByteBuffer reply = CareServer.body(2 + list.size() * 41);
		reply.putShort((short) list.size());
		for (Family family : list) {
			CareServer.put(reply, family.id, 37);
			reply.putInt(family.version);
		}
		link.send(0x011E, reply);
	}

	/** The asked families of the account: their data (0x0103) or their hosts (0x011A). */
	private void sendFamilies(CareServer.Link link, ByteBuffer body, boolean hosts) throws IOException {
		CareServer.Account account = server.byId(CareServer.string(body, 37));
		List<Family> asked = new ArrayList<Family>();
		for (int i = body.getShort(); i > 0; i--) {
			String id = CareServer.string(body, 37);
			for (Family family : account == null ? new ArrayList<Family>() : familiesOf(account)) {
				if (family.id.equals(id)) {
					asked.add(family);
				}
			}
		}
		ByteBuffer reply;
		if (hosts) {
			reply = CareServer.body(4 + asked.size() * (39 + 53));
			reply.putShort((short) asked.size()).putShort((short) asked.size());
			for (Family family : asked) {
				CareServer.put(reply, family.id, 37);
				reply.putShort((short) 1);
			}
			for (Family family : asked) {
				CareServer.put(reply, family.hostNumber, 16);
				CareServer.put(reply, family.hostId, 37);
			}
		} else {
			reply = CareServer.body(2 + asked.size() * 391);
			reply.putShort((short) asked.size());
			for (Family family : asked) {
				CareServer.put(reply, family.id, 37);
				CareServer.put(reply, family.name, 64);
				reply.putInt(family.province).putInt(family.city).putInt(family.county);
				CareServer.put(reply, family.address, 200);
				CareServer.put(reply, "", 37);
				reply.putInt(family.version);
				CareServer.put(reply, family.creatorId, 37);
			}
		}
		link.send(hosts ? 0x011A : 0x0103, reply);
	}

	/** The members of the asked families of the account: {members i16, families i16, (id, members i16), (id, version)}. */
	private void sendMemberList(CareServer.Link link, ByteBuffer body) throws IOException {
		CareServer.Account account = server.byId(CareServer.string(body, 37));
		List<Family> asked = new ArrayList<Family>();
		for (int i = body.getShort(); i > 0; i--) {
			String id = CareServer.string(body, 37);
			for (Family family : account == null ? new ArrayList<Family>() : familiesOf(account)) {
				if (family.id.equals(id)) {
					asked.add(family);
				}
			}
		}
		List<CareServer.Account> members = new ArrayList<CareServer.Account>();
		synchronized (this) {
			for (Family family : asked) {
				members.addAll(family.members);
			}
		}
		ByteBuffer reply = CareServer.body(4 + asked.size() * 39 + members.size() * 41);
		reply.putShort((short) members.size()).putShort((short) asked.size());
		for (Family family : asked) {
			CareServer.put(reply, family.id, 37);
			reply.putShort((short) family.members.size());
		}
		synchronized (server) {
			for (CareServer.Account member : members) {
				CareServer.put(reply, member.id, 37);
				reply.putInt(member.version);
			}
		}
		link.send(0x0120, reply);
	}

	/** The data of the asked members that share a family with the link's account (0x011C, 198 bytes each). */
	private void sendMemberInfo(CareServer.Link link, ByteBuffer body) throws IOException {
		int members = body.getShort(), families = body.getShort();
		body.position(4 + families * 39);
		List<CareServer.Account> asked = new ArrayList<CareServer.Account>();
		List<CareServer.Account> shared = link.account == null ? new ArrayList<CareServer.Account>() : friendsOf(link.account);
		if (link.account != null) {
			shared.add(link.account);
		}
		for (int i = 0; i < members; i++) {
			CareServer.Account member = server.byId(CareServer.string(body, 37));
			if (shared.contains(member)) {
				asked.add(member);
			}
		}
		ByteBuffer reply = CareServer.body(2 + asked.size() * 198);
		reply.putShort((short) asked.size());
		synchronized (server) {
			for (CareServer.Account member : asked) {
				CareServer.put(reply, member.id, 37);
				reply.put(member.role);
				CareServer.put(reply, member.name, 64);
				reply.put(member.profile, 53, 64);
				CareServer.put(reply, CareServer.string(ByteBuffer.wrap(member.profile, 202, 20), 20), 11);
				reply.put(member.profile[117]).put(member.profile, 37, 16).putInt(member.version);
			}
		}
		link.send(0x011C, reply);
	}

	/** The accounts that share a family with the account, each once, in the order they joined. */
	private synchronized List<CareServer.Account> friendsOf(CareServer.Account account) {
		List<CareServer.Account> friends = new ArrayList<CareServer.Account>();
		for (Family family : familiesOf(account)) {
			for (CareServer.Account member : family.members) {
				if (member != account && !friends.contains(member)) {
					friends.add(member);
				}
			}
		}
		return friends;
	}

	private void sendFriendList(CareServer.Link link, ByteBuffer body) throws IOException {
		CareServer.Account account = server.byId(CareServer.string(body, 37));
		if (account == null) {
			return;
		}
		List<CareServer.Account> friends = friendsOf(account);
		ByteBuffer reply = CareServer.body(4 + friends.size() * 41);
		reply.putInt(friends.size());
		synchronized (server) {
			for (CareServer.Account friend : friends) {
				CareServer.put(reply, friend.id, 37);
				reply.putInt(friend.version);
			}
		}
		link.send(0x012B, reply);
		if (link.account == account) {
			sendFamilyList(link);
			pushDayMessage(server, account.name);
		}
	}

	private void sendFriendData(CareServer.Link link, ByteBuffer body) throws IOException {
		CareServer.Account account = server.byId(CareServer.string(body, 37));
		List<CareServer.Account> asked = new ArrayList<CareServer.Account>();
		for (int i = body.getInt(); i > 0; i--) {
			CareServer.Account friend = server.byId(CareServer.string(body, 37));
			if (account != null && friendsOf(account).contains(friend)) {
				asked.add(friend);
			}
		}
		ByteBuffer reply = CareServer.body(4 + asked.size() * 262);
		reply.putInt(asked.size());
		synchronized (server) {
			for (CareServer.Account friend : asked) {
				ByteBuffer profile = ByteBuffer.wrap(friend.profile);
				CareServer.put(reply, friend.id, 37);
				reply.put(friend.role);
				CareServer.put(reply, friend.name, 64);
				reply.put(friend.profile, 53, 64);
				profile.position(202);
				CareServer.put(reply, CareServer.string(profile, 20), 11);
				reply.put(friend.profile[117]);
				reply.put(friend.profile, 37, 16);
				reply.put(friend.profile, 118, 64);
				reply.putInt(friend.version);
			}
		}
		link.send(0x012D, reply);
	}
}
