/*
 * Simulates device traffic for one CareServer. register binds four TCP message ids and six web
 * methods to one instance. Each TCP handler answers on the link at once, then schedules its later
 * frames through later on the single clock thread, which all servers share. As a result, delayed
 * frames from every server run one after another. Readings live in one Devices per account name,
 * which is created on first use and guarded by this instance's lock. A reading is stored before
 * its frame is sent, and the web methods find the account by userid and read those same lists. If
 * a delayed step fails to send, it closes the link. If the repeating thermometer task fails to
 * send, it also throws, which ends that task.
 */
package com.ralvalia.standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The thermometer, blood-pressure cuff and fat scale behind the home host, simulated for the care
 * server stand-in (not those devices): pairing 0x0038 answers the progress 0x0039; the thermometer
 * (0x003A start/stop) sends 0x0023 readings of a probe warming towards the body's temperature, the
 * cuff (0x003B) inflates and deflates (0x003D) and sends the pressures and pulse of its wearer
 * (0x001A), or 0x003C when it is not paired; the scale (0x003E) weighs its user and sends the
 * records it holds (0x001B) until told to clear them (op 2). Every reading is kept per account and
 * answers the web methods GetTemperature(ByTime), GetBloodPressure(ByTime) and
 * GetBodyComposition(ByTime).
 */
class BodyCheckArea {

	private static final int CUFF = 0x40000004;
	/** The home host the devices are paired with. */
	private static final String HOST = "10000001";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** Height (cm), age and sex (0 male) of the person who measures. */
	private static final int HEIGHT = 168, AGE = 68, SEX = 0;

	/** One stored reading: its time and values in the columns of the web methods. */
	static class Reading {
		final LocalDateTime time;
		final double[] values;

		Reading(LocalDateTime time, double... values) {
			this.time = time;
			this.values = values;
		}
	}

	/** What the devices of one account hold. */
	static class Devices {
		final List<Integer> paired = new ArrayList<Integer>();
		final List<Reading> temperatures = new ArrayList<Reading>();
		final List<Reading> pressures = new ArrayList<Reading>();
		final List<Reading> compositions = new ArrayList<Reading>();
		/** Records the scale holds until the host tells it to clear them. */
		final List<Reading> scaleMemory = new ArrayList<Reading>();
		ScheduledFuture<?> thermometer;
	}

	private final CareServer server;
	private final Map<String, Devices> devices = new HashMap<String, Devices>();
	private final Random random = new Random();
	/** The devices' clock, one for every server in the process. */
	private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "body-check-devices");
		thread.setDaemon(true);
		return thread;
	});

	private BodyCheckArea(CareServer server) {
		this.server = server;
	}

	static void register(CareServer s) {
		BodyCheckArea area = new BodyCheckArea(s);
		s.tcp.put(0x0038, area::pair);
		s.tcp.put(0x003A, area::thermometer);
		s.tcp.put(0x003B, area::cuff);
		s.tcp.put(0x003E, area::scale);
		s.http.put("GetTemperatureByTime", form -> area.range(form, d -> d.temperatures));
		s.http.put("GetBloodPressureByTime", form -> area.range(form, d -> d.pressures));
		s.http.put("GetBodyCompositionByTime", form -> area.range(form, d -> d.compositions));
		s.http.put("GetTemperature", form -> area.page(form, d -> d.temperatures));
		s.http.put("GetBloodPressure", form -> area.page(form, d -> d.pressures));
		s.http.put("GetBodyComposition", form -> area.page(form, d -> d.compositions));
	}

	private synchronized Devices devices(String name) {
		return devices.computeIfAbsent(name, n -> new Devices());
	}

	/** 0x0038 {name64, type}: the host searches, pairs and reports each step (0 searching, 2 pairing, 4 paired). */
	private void pair(CareServer.Link link, ByteBuffer body) throws IOException {
		String name = CareServer.string(body, 64);
		int type = body.getInt();
		boolean known;
		synchronized (server) {
			known = server.accounts.containsKey(name);
		}
		link.reply(known ? 0 : 18, 0x0038);
		int[] steps = {0, 2, 4};
		for (int i = 0; known && i < steps.length; i++) {
			int progress = steps[i];
			later(link, 300 * (i + 1), () -> {
				if (progress == 4) {
					synchronized (this) {
						devices(name).paired.add(type);
					}
				}
				ByteBuffer reply = CareServer.body(70);
				CareServer.put(reply, name, 64);
				reply.putInt(type).put((byte) progress);
				link.send(0x0039, reply);
			});
		}
	}

	/** 0x003A {name64, op 0 start / 1 stop}: a reading each half second while started. */
	private void thermometer(CareServer.Link link, ByteBuffer body) throws IOException {
		String name = CareServer.string(body, 64);
		byte op = body.get();
		Devices d = devices(name);
		synchronized (this) {
			if (d.thermometer != null) {
				d.thermometer.cancel(false);
				d.thermometer = null;
			}
			if (op == 0) {
				double core = core(LocalDateTime.now());
				long start = System.currentTimeMillis();
				d.thermometer = clock.scheduleAtFixedRate(() -> {
					// The probe warms from skin towards the body's temperature.
					double seconds = (System.currentTimeMillis() - start) / 1000.0;
					double value = round(core - (core - 34.0) * Math.exp(-seconds / 4) + random.nextGaussian() * 0.03, 1);
					LocalDateTime now = LocalDateTime.now();
					synchronized (this) {
						d.temperatures.add(new Reading(now, value));
					}
					ByteBuffer reading = CareServer.body(104);
					CareServer.put(reading, name, 64);
					CareServer.put(reading, HOST, 16);
					reading.putFloat((float) value);
					CareServer.put(reading, now.format(TIME), 20);
					send(link, 0x0023, reading);
				}, 500, 500, TimeUnit.MILLISECONDS);
			}
		}
		link.reply(0, 0x003A);
	}

	/** The body's temperature: a daily rhythm around 36.6 with a little variation. */
	private double core(LocalDateTime time) {
		return 36.6 + 0.3 * Math.sin((time.getHour() - 10) * Math.PI / 12) + random.nextGaussian() * 0.1;
	}

	/** 0x003B {name64, 0}: the cuff inflates past systolic, deflates, then reports. */
	private void cuff(CareServer.Link link, ByteBuffer body) throws IOException {
		String name = CareServer.string(body, 64);
		Devices d = devices(name);
		link.reply(0, 0x003B);
		boolean paired;
		synchronized (this) {
			paired = d.paired.contains(CUFF);
		}
		if (!paired) {
			ByteBuffer error = CareServer.body(66);
			CareServer.put(error, name, 64);
			error.put((byte) 0);
			later(link, 200, () -> link.send(0x003C, error));
			return;
		}
		LocalDateTime now = LocalDateTime.now();
		int systolic = (int) Math.round(120 + (AGE - 40) * 0.5 + 5 * Math.sin((now.getHour() - 8) * Math.PI / 12) + random.nextGaussian() * 5);
		int diastolic = (int) Math.round(systolic * 0.6 + random.nextGaussian() * 3);
		int pulse = (int) Math.round(70 + random.nextGaussian() * 5);
		int step = 0;
		for (int pressure = 0; pressure < systolic + 30; pressure += 30) {
			live(link, name, pressure, 150 * ++step);
		}
		for (int pressure = systolic + 30; pressure > diastolic - 20; pressure -= 15) {
			live(link, name, pressure, 150 * ++step);
		}
		later(link, 150 * ++step, () -> {
			LocalDateTime time = LocalDateTime.now();
			synchronized (this) {
				d.pressures.add(new Reading(time, systolic, diastolic, pulse));
			}
			ByteBuffer result = CareServer.body(106);
			CareServer.put(result, name, 64);
			CareServer.put(result, HOST, 16);
			result.putShort((short) systolic).putShort((short) diastolic).putShort((short) pulse);
			CareServer.put(result, time.format(TIME), 20);
			link.send(0x001A, result);
		});
	}

	private void live(CareServer.Link link, String name, int pressure, long delay) {
		ByteBuffer live = CareServer.body(66);
		CareServer.put(live, name, 64);
		live.putShort((short) pressure);
		later(link, delay, () -> link.send(0x003D, live));
	}

	/** 0x003E {name64, op 0 measure / 2 clear}: weighs and sends every record the scale holds. */
	private void scale(CareServer.Link link, ByteBuffer body) throws IOException {
		String name = CareServer.string(body, 64);
		byte op = body.get();
		Devices d = devices(name);
		link.reply(0, 0x003E);
		List<Reading> records;
		synchronized (this) {
			if (op == 2) {
				d.scaleMemory.clear();
				return;
			}
			Reading record = weigh(LocalDateTime.now());
			d.compositions.add(record);
			d.scaleMemory.add(record);
			records = new ArrayList<Reading>(d.scaleMemory);
		}
		ByteBuffer message = CareServer.body(84 + 53 * records.size());
		CareServer.put(message, name, 64);
		CareServer.put(message, HOST, 16);
		message.putInt(records.size());
		for (Reading r : records) {
			double[] v = r.values;
			message.put((byte) v[0]).put((byte) v[12]).put((byte) v[1]).putFloat((float) v[2]).put((byte) v[10]);
			for (int i = 3; i <= 7; i++) {
				message.putFloat((float) v[i]);
			}
			message.put((byte) v[8]).putShort((short) v[9]).putShort((short) v[11]);
			CareServer.put(message, r.time.format(TIME), 20);
		}
		later(link, 1000, () -> link.send(0x001B, message));
	}

	/**
	 * A weighing: sex, height, weight, BMI, fat and water fractions, muscle fraction, bone kg,
	 * visceral level, kcal, sport, impedance, age (the columns of GetBodyComposition less the
	 * account and the time). Fat from BMI and age (Deurenberg), the rest from the lean mass.
	 */
	private Reading weigh(LocalDateTime time) {
		double weight = round(66 + 1.5 * Math.sin(time.getDayOfYear() / 7.0) + random.nextGaussian() * 0.3, 1);
		double bmi = round(weight / Math.pow(HEIGHT / 100.0, 2), 1);
		double fat = round((1.2 * bmi + 0.23 * AGE - 10.8 * (1 - SEX) - 5.4) / 100, 3);
		double lean = weight * (1 - fat);
		double water = round(lean * 0.7 / weight, 3);
		double muscle = round(lean * 0.36 / weight, 3);
		double bone = round(lean * 0.05, 1);
		int visceral = (int) Math.round(bmi * 0.6 - 7 + AGE * 0.05);
		int kcal = (int) Math.round(10 * weight + 6.25 * HEIGHT - 5 * AGE + (SEX == 0 ? 5 : -161));
		int impedance = (int) Math.round(350 + fat * 600);
		return new Reading(time, SEX, HEIGHT, weight, bmi, fat, water, muscle, bone, visceral, kcal, 0, impedance, AGE);
	}

	/** The readings of a day range (startDate, endDate "yyyy/M/d" or "yyyy-MM-dd", inclusive), oldest first, as [[...]]. */
	private String range(Map<String, String> form, Function<Devices, List<Reading>> kind) {
		CareServer.Account account = server.byId(form.get("userid"));
		LocalDateTime from = day(form.get("startDate")).atStartOfDay();
		LocalDateTime to = day(form.get("endDate")).plusDays(1).atStartOfDay();
		List<Reading> rows = new ArrayList<Reading>();
		if (account != null) {
			synchronized (this) {
				for (Reading r : kind.apply(devices(account.name))) {
					if (!r.time.isBefore(from) && r.time.isBefore(to)) {
						rows.add(r);
					}
				}
			}
		}
		return CareServer.asmx(json(account, rows));
	}

	/** Page pageIndex (from 1) of pageSize readings up to the end of currentTime's day (none without one), newest first. */
	private String page(Map<String, String> form, Function<Devices, List<Reading>> kind) {
		String current = form.get("currentTime");
		CareServer.Account account = current == null || current.isEmpty() ? null : server.byId(form.get("userid"));
		LocalDateTime to = account == null ? null : day(current).plusDays(1).atStartOfDay();
		int size = Integer.parseInt(form.get("pageSize"));
		int skip = (Integer.parseInt(form.get("pageIndex")) - 1) * size;
		List<Reading> rows = new ArrayList<Reading>();
		if (account != null) {
			synchronized (this) {
				List<Reading> all = kind.apply(devices(account.name));
				for (int i = all.size() - 1; i >= 0 && rows.size() < size; i--) {
					if (all.get(i).time.isBefore(to) && skip-- <= 0) {
						rows.add(all.get(i));
					}
				}
			}
		}
		return CareServer.asmx(json(account, rows));
	}

	/**
	 * Rows [account, values..., time]; blood pressure [account, systolic, diastolic, pulse, time],
	 * body composition with its 13 values, a temperature [account, time, value].
	 */
	private static String json(CareServer.Account account, List<Reading> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (Reading r : rows) {
			sb.append(sb.length() > 1 ? "," : "").append("[\"").append(account.name).append('"');
			String time = ",\"" + r.time.format(TIME) + "\"";
			if (r.values.length == 1) {
				sb.append(time);
			}
			for (double v : r.values) {
				sb.append(',').append(v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v));
			}
			sb.append(r.values.length == 1 ? "" : time).append(']');
		}
		return sb.append(']').toString();
	}

	private static LocalDate day(String text) {
		return LocalDate.parse(text.trim().replace('/', '-').split(" ")[0], DateTimeFormatter.ofPattern("y-M-d", Locale.ROOT));
	}

	private static double round(double value, int places) {
		double scale = Math.pow(10, places);
		return Math.round(value * scale) / scale;
	}

	private interface Step {
		void run() throws IOException;
	}

	private void later(CareServer.Link link, long ms, Step step) {
		clock.schedule(() -> {
			try {
				step.run();
			} catch (IOException e) {
				link.close();
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	/** Sends from a repeating task; a lost link ends the task. */
	private static void send(CareServer.Link link, int id, ByteBuffer body) {
		try {
			link.send(id, body);
		} catch (IOException e) {
			link.close();
			throw new IllegalStateException(e);
		}
	}
}
