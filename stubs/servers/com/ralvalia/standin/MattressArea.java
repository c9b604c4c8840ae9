package com.ralvalia.standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The care server's mattress and home-sensor area (part of the stand-in CareServer): a simulated
 * sleeper on an HSKL mattress behind each account's home host, and the host's night and room
 * sensors. Every reading is computed from a simple model of the account's days (a night in bed
 * inside the night window that the account set, a few get-ups, a daily round of the rooms), so the
 * night guide, the indoor track and the mattress pages answer from the same nights.
 * TCP: 0x0126 -> 0x0127 type, 0x0050 enter/leave (then 0x0121 online and a 0x0128 wave a second),
 * 0x0139 -> 0x013A one night's sleep split, 0x0018 night window, 0x0028 -> 0x0043 the window.
 * HTTP: NightGuide_Day, NightGuide_Date, NightGuide_Week, NightGuide, IndoorTrack.
 */
class MattressArea {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] ROOMS = {"卧室", "卫生间", "客厅", "厨房", "阳台"};
	/** Days of history the sensors hold. */
	private static final int HISTORY_DAYS = 60;

	private final CareServer server;
	/** Night window of an account (by name): seconds of the day it goes to bed and gets up. */
	private final Map<String, int[]> windows = new HashMap<String, int[]>();
	/** The links that watch their mattress now, each with the token of its wave thread. */
	private final Map<CareServer.Link, Object> watching = new ConcurrentHashMap<CareServer.Link, Object>();

	private MattressArea(CareServer server) {
		this.server = server;
	}

	static void register(CareServer s) {
		MattressArea area = new MattressArea(s);
		s.tcp.put(0x0126, (link, body) -> {
			ByteBuffer reply = CareServer.body(65);
			CareServer.put(reply, CareServer.string(body, 64), 64);
			link.send(0x0127, reply.put((byte) 2));
		});
		s.tcp.put(0x0050, (link, body) -> {
			String name = CareServer.string(body, 64);
			boolean enter = body.get() == 0;
			link.reply(link.account == null ? 53 : 0, 80);
			if (link.account != null && enter) {
				area.watch(link, name);
			} else {
				area.watching.remove(link);
			}
		});
		s.tcp.put(0x0139, (link, body) -> {
			String name = CareServer.string(body, 64);
			LocalDate day = LocalDate.parse(CareServer.string(body, 20), DAY);
			int[] split = area.sleepSplit(name, day);
			ByteBuffer reply = CareServer.body(66 + (split == null ? 0 : 36));
			CareServer.put(reply, name, 64);
			reply.putShort((short) (split == null ? 0 : 1));
			if (split != null) {
				CareServer.put(reply, day.format(DAY), 20);
				for (int minutes : split) {
					reply.putInt(minutes);
				}
			}
			link.send(0x013A, reply);
		});
		s.tcp.put(0x0018, (link, body) -> {
			String name = CareServer.string(body, 64);
			int[] window = {body.getInt(), body.getInt()};
			synchronized (area) {
				area.windows.put(name, window);
			}
			link.reply(0, 24);
		});
		s.tcp.put(0x0028, (link, body) -> {
			int[] window = area.window(CareServer.string(body, 64));
			link.send(0x0043, CareServer.body(8).putInt(window[0]).putInt(window[1]));
		});
		s.http.put("NightGuide_Day", form -> area.nightDay(form));
		s.http.put("NightGuide_Date", form -> area.getUps(form));
		s.http.put("NightGuide_Week", form -> area.nightWeek(form));
		s.http.put("NightGuide", form -> area.nightList(form));
		s.http.put("IndoorTrack", form -> area.indoorTrack(form));
	}

	synchronized int[] window(String name) {
		int[] window = windows.get(name);
		return window == null ? new int[] {22 * 3600, 6 * 3600} : window.clone();
	}

	/** The same numbers for the same account and day, other numbers for other days. */
	private static Random random(String name, LocalDate day, int salt) {
		return new Random(name.hashCode() * 1000003L + day.toEpochDay() * 31 + salt);
	}

	/** One night: from bedtime to get-up time, with its get-ups (those begun by now). */
	private class Night {
		final String hostId;
		LocalDateTime sleep;
		LocalDateTime wake;
		/** Each get-up: {seconds after bedtime, seconds out of bed, room}. */
		final List<int[]> getUps = new ArrayList<int[]>();

		Night(String name, LocalDate day) {
			hostId = name;
			int[] window = window(name);
			wake = day.atStartOfDay().plusSeconds(window[1]);
			sleep = day.minusDays(window[0] > window[1] ? 1 : 0).atStartOfDay().plusSeconds(window[0]);
			Random random = random(name, day, 0);
			long length = Duration.between(sleep, wake).getSeconds();
			int count = random.nextInt(5);
			long at = 0;
			for (int i = 0; i < count; i++) {
				long gap = (length - at - 1800) / (count - i + 1);
				at += 1800 + (gap > 0 ? random.nextInt((int) gap) : 0);
				int out = 120 + random.nextInt(900);
				if (at + out > length || sleep.plusSeconds(at).isAfter(LocalDateTime.now())) {
					break;
				}
				getUps.add(new int[] {(int) at, out, random.nextInt(3) == 0 ? 2 : 1});
				at += out;
			}
		}

		int outTotal() {
			int total = 0;
			for (int[] getUp : getUps) {
				total += getUp[1];
			}
			return total;
		}

		/** A row of a get-up as the get-up lists hold it: [host, room, time, out sec, asleep before sec]. */
		String row(int[] getUp, int before) {
			return "[\"" + hostId + "\",\"" + ROOMS[getUp[2]] + "\",\"" + sleep.plusSeconds(getUp[0]).format(TIME) + "\","
					+ getUp[1] + "," + (getUp[0] - before) + "]";
		}

		/** The get-up rows between from and to. */
		void rows(LocalDateTime from, LocalDateTime to, List<String> rows) {
			int before = 0;
			for (int[] getUp : getUps) {
				LocalDateTime at = sleep.plusSeconds(getUp[0]);
				if (!at.isBefore(from) && !at.isAfter(to)) {
					rows.add(row(getUp, before));
				}
				before = getUp[0] + getUp[1];
			}
		}
	}

	/** Minutes awake, in light, middle and deep sleep of the night that ends on day; null before it began. */
	int[] sleepSplit(String name, LocalDate day) {
		Night night = new Night(name, day);
		if (night.sleep.isAfter(LocalDateTime.now())) {
			return null;
		}
		LocalDateTime end = night.wake.isAfter(LocalDateTime.now()) ? LocalDateTime.now() : night.wake;
		int minutes = (int) Duration.between(night.sleep, end).toMinutes();
		Random random = random(name, day, 1);
		int awake = Math.min(minutes, 10 + random.nextInt(20) + night.outTotal() / 60);
		int deep = (minutes - awake) * (15 + random.nextInt(10)) / 100;
		int middle = (minutes - awake) * (30 + random.nextInt(10)) / 100;
		return new int[] {awake, minutes - awake - deep - middle, middle, deep};
	}

	/** Sends the mattress online and then, while the link watches, a wave of the sleeper each second. */
	private void watch(CareServer.Link link, String name) throws IOException {
		ByteBuffer state = CareServer.body(81);
		CareServer.put(state, name, 64);
		CareServer.put(state, link.account.name, 16);
		link.send(0x0121, state.put((byte) 1));
		Object token = new Object();
		watching.put(link, token);
		Thread thread = new Thread(() -> {
			try {
				for (long second = 0; watching.get(link) == token; second++) {
					link.send(0x0128, wave(name, second));
					Thread.sleep(1000);
				}
			} catch (IOException | InterruptedException e) {
				watching.remove(link, token);
			}
		}, "mattress-" + name);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * One second of the sleeper at 100 samples: a pulse wave (0..100) at the heart rate and a
	 * breath wave (0..20) at the breath rate, the rates, and state1 (bit 1 out of bed during a
	 * get-up, bit 0 a body move, every so often).
	 */
	private ByteBuffer wave(String name, long second) {
		LocalDateTime now = LocalDateTime.now();
		boolean out = false;
		for (LocalDate day : new LocalDate[] {now.toLocalDate(), now.toLocalDate().plusDays(1)}) {
			Night night = new Night(name, day);
			for (int[] getUp : night.getUps) {
				LocalDateTime at = night.sleep.plusSeconds(getUp[0]);
				out |= !now.isBefore(at) && now.isBefore(at.plusSeconds(getUp[1]));
			}
		}
		double t = now.toLocalTime().toSecondOfDay();
		int heart = out ? 0 : (int) Math.round(64 + 6 * Math.sin(t / 300) + 2 * Math.sin(t / 7));
		int breath = out ? 0 : (int) Math.round(16 + 2 * Math.sin(t / 400));
		boolean move = !out && second % 8 == 2;
		ByteBuffer body = CareServer.body(496);
		CareServer.put(body, name, 64);
		CareServer.put(body, now.format(TIME), 20);
		CareServer.put(body, "HSKL01", 6);
		for (int i = 0; i < 100; i++) {
			double s = t + i / 100.0;
			double beat = (s * heart / 60) % 1;
			int pulse = out ? 0 : (int) Math.round(20 + 80 * Math.exp(-beat * 12) + (move ? 10 * Math.sin(s * 40) : 0));
			int air = out ? 0 : (int) Math.round(10 + 9 * Math.sin(2 * Math.PI * s * breath / 60));
			body.put((byte) 0).put((byte) Math.min(100, Math.max(0, pulse))).put((byte) 0).put((byte) air);
		}
		byte state = (byte) ((out ? 2 : 0) | (move ? 1 : 0));
		return body.put(state).put((byte) heart).put((byte) breath).put((byte) 0).put((byte) 0).put((byte) 0);
	}

	private CareServer.Account account(Map<String, String> form) {
		return server.byId(form.get("userid"));
	}

	private static String json(List<String> rows) {
		return CareServer.asmx("[" + String.join(",", rows) + "]");
	}

	/** The summary of the night that ends on the day (startDate). */
	private String nightDay(Map<String, String> form) {
		CareServer.Account account = account(form);
		List<String> rows = new ArrayList<String>();
		LocalDate day = LocalDate.parse(form.get("startDate"), DAY);
		Night night = account == null ? null : new Night(account.name, day);
		if (night != null && night.sleep.isBefore(LocalDateTime.now())) {
			int count = night.getUps.size();
			int out = night.outTotal();
			int grade = Math.max(10, 100 - 6 * count - out / 120);
			String last = count == 0 ? "" : night.sleep.plusSeconds(night.getUps.get(count - 1)[0]).format(TIME);
			rows.add("[\"" + account.name + "\",\"" + day.format(DAY) + "\"," + out + "," + count + ","
					+ (count > 2 ? 1 : 0) + ",0,\"" + last + "\",\"" + (count > 2 ? "起夜偏多,睡前少饮水" : "睡眠良好") + "\","
					+ grade + ",\"" + night.sleep.format(TIME) + "\",\"" + night.wake.format(TIME) + "\"]");
		}
		return json(rows);
	}

	private static LocalDateTime at(String text, boolean end) {
		return text.length() > 10 ? LocalDateTime.parse(text, TIME)
				: end ? LocalDate.parse(text, DAY).atTime(23, 59, 59) : LocalDate.parse(text, DAY).atStartOfDay();
	}

	/** The get-ups between startDate and endDate (days or times), oldest first. */
	private String getUps(Map<String, String> form) {
		CareServer.Account account = account(form);
		List<String> rows = new ArrayList<String>();
		LocalDateTime from = at(form.get("startDate"), false);
		LocalDateTime to = at(form.get("endDate"), true);
		for (LocalDate day = from.toLocalDate(); account != null && !day.isAfter(to.toLocalDate().plusDays(1)); day = day.plusDays(1)) {
			new Night(account.name, day).rows(from, to, rows);
		}
		return json(rows);
	}

	/** The summary of a week ("yyyy" + week number, weeks from Monday, week 1 holds 1 January). */
	private String nightWeek(Map<String, String> form) {
		CareServer.Account account = account(form);
		String key = form.get("yearWeek");
		LocalDate first = LocalDate.of(Integer.parseInt(key.substring(0, 4)), 1, 1)
				.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).plusWeeks(Integer.parseInt(key.substring(4)) - 1);
		List<String> rows = new ArrayList<String>();
		int count = 0;
		int out = 0;
		int nights = 0;
		for (LocalDate day = first; account != null && day.isBefore(first.plusDays(7)); day = day.plusDays(1)) {
			Night night = new Night(account.name, day);
			if (night.sleep.isBefore(LocalDateTime.now())) {
				nights++;
				count += night.getUps.size();
				out += night.outTotal();
			}
		}
		if (nights > 0) {
			rows.add("[\"" + account.name + "\",\"" + key + "\"," + out + "," + (count == 0 ? 0 : out / count) + "," + count
					+ ",\"" + String.format("%.1f", count / (double) nights) + "\"," + (count > 2 * nights ? 1 : 0) + ",0,\""
					+ first.format(DAY) + "\",\"" + (count > 2 * nights ? "起夜偏多,睡前少饮水" : "睡眠良好") + "\","
					+ Math.max(10, 100 - 6 * count / nights) + "]");
		}
		return json(rows);
	}

	/** One page of the get-ups up to the end of currentTime's day (today if empty), newest first. */
	private String nightList(Map<String, String> form) {
		CareServer.Account account = account(form);
		List<String> rows = new ArrayList<String>();
		LocalDate last = lastDay(form);
		for (LocalDate day = last; account != null && day.isAfter(last.minusDays(HISTORY_DAYS)); day = day.minusDays(1)) {
			List<String> night = new ArrayList<String>();
			new Night(account.name, day).rows(LocalDateTime.MIN, LocalDateTime.MAX, night);
			for (int i = night.size() - 1; i >= 0; i--) {
				rows.add(night.get(i));
			}
		}
		return json(page(rows, form));
	}

	/**
	 * One page of the room changes up to the end of currentTime's day (today if empty): the
	 * newest day first, each day's changes in time order: [flag, time, room].
	 */
	private String indoorTrack(Map<String, String> form) {
		CareServer.Account account = account(form);
		List<String> rows = new ArrayList<String>();
		LocalDate last = lastDay(form);
		for (LocalDate day = last; account != null && day.isAfter(last.minusDays(HISTORY_DAYS)); day = day.minusDays(1)) {
			Random random = random(account.name, day, 2);
			Night night = new Night(account.name, day);
			int room = 0;
			LocalDateTime at = night.wake.isBefore(day.atStartOfDay()) ? day.atStartOfDay() : night.wake;
			LocalDateTime bed = new Night(account.name, day.plusDays(1)).sleep;
			while (at.isBefore(bed) && at.toLocalDate().equals(day) && at.isBefore(LocalDateTime.now())) {
				rows.add("[\"1\",\"" + at.truncatedTo(ChronoUnit.SECONDS).format(TIME) + "\",\"" + ROOMS[room] + "\"]");
				room = (room + 1 + random.nextInt(ROOMS.length - 1)) % ROOMS.length;
				at = at.plusSeconds(600 + random.nextInt(5400));
			}
		}
		return json(page(rows, form));
	}

	private static LocalDate lastDay(Map<String, String> form) {
		String current = form.get("currentTime");
		return current == null || current.isEmpty() ? LocalDate.now() : LocalDate.parse(current, DAY);
	}

	private static List<String> page(List<String> rows, Map<String, String> form) {
		int size = Integer.parseInt(form.get("pageSize"));
		int from = Math.min(rows.size(), (Integer.parseInt(form.get("pageIndex")) - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}
}
