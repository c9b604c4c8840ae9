package com.ralvalia.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * The care server stand-in's part for the smart crutch (a device: a plain stand-in that simulates
 * it). Each account has a crutch, made on first use, that keeps the contacts, SOS numbers and GPS
 * switch the client sets. While its GPS is on, the crutch reports a fix every FIX_STEP ms of real
 * time on a walk around its home point; its SOS button is pressed on about a third of the days, at
 * a time and with an outcome drawn from the account and the day, and the call is logged with the
 * walk's position at that time. Web methods (asmx answers; a short status code on no data or error:
 * -1 bad request, -2 no data, -4 no such user):
 * - Crutch_Inquery(userid): "Phone_con:" then ",name:phone" per contact (so that one contact still
 *   parses as a list), then ,{"data":{"sos_one","sos_two","gps_switch"},"Phone_num"}.
 * - Crutch_Set(userid, phone_con, sos_one, sos_two, gps_switch, phone_num): stores them; "0".
 * - Crutch_GPS(userid): {"Crutch_Gps_Collection":[{"Id","Latitude","Longitude","Created"}]}, newest
 *   first.
 * - Crutch_SOS(userid, startDate, endDate "yyyy-MM-dd", end day included):
 *   {"Crutch_Sos_Location":[{"Id","Latitude","Longitude","Time","State"}]}, newest first; State 1:
 *   the call got through.
 */
public class CrutchArea {

	static final long FIX_STEP = 60 * 1000L;
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static final int FIXES_KEPT = 24 * 60;
	private static final int FIXES_SENT = 20;
	private static final Map<CareServer.Account, Crutch> CRUTCHES = new WeakHashMap<CareServer.Account, Crutch>();

	/** One account's crutch. */
	static class Crutch {
		String contacts = "";
		String sosOne = "";
		String sosTwo = "";
		int phoneNum;
		boolean gps = true;
		final long seed;
		final double homeLat, homeLng;
		/** Fixes {time, latitude, longitude}, oldest first, and the time of the next one. */
		final List<double[]> fixes = new ArrayList<double[]>();
		long nextFix;

		Crutch(String accountId) {
			seed = accountId.hashCode();
			Random random = new Random(seed);
			homeLat = 31.2 + random.nextDouble() * 0.1;
			homeLng = 121.4 + random.nextDouble() * 0.1;
			nextFix = (System.currentTimeMillis() - DAY) / FIX_STEP * FIX_STEP;
		}

		/** Where the crutch is at a time: a slow loop of a few hundred metres around home, to 6 places. */
		double[] position(long time) {
			double lat = homeLat + 0.003 * Math.sin(2 * Math.PI * time / (47 * 60000.0));
			double lng = homeLng + 0.004 * Math.cos(2 * Math.PI * time / (61 * 60000.0));
			return new double[] { time, Math.round(lat * 1e6) / 1e6, Math.round(lng * 1e6) / 1e6 };
		}

		/** Takes the fixes the crutch has sent up to now, while its GPS is on. */
		void track() {
			long now = System.currentTimeMillis();
			for (; gps && nextFix <= now; nextFix += FIX_STEP) {
				fixes.add(position(nextFix));
			}
			if (!gps) {
				nextFix = (now / FIX_STEP + 1) * FIX_STEP;
			}
			while (fixes.size() > FIXES_KEPT) {
				fixes.remove(0);
			}
		}

		/** The SOS calls {time, latitude, longitude, state} from day start to before end, oldest first. */
		List<double[]> sos(long start, long end) {
			List<double[]> calls = new ArrayList<double[]>();
			long now = System.currentTimeMillis();
			for (long day = Math.floorDiv(start, DAY); day * DAY < end; day++) {
				Random random = new Random(seed * 31 + day);
				if (random.nextInt(3) == 0) {
					long time = day * DAY + (long) (random.nextDouble() * DAY) / 1000 * 1000;
					if (time >= start && time < end && time <= now) {
						double[] p = position(time);
						calls.add(new double[] { time, p[1], p[2], random.nextInt(5) == 0 ? 0 : 1 });
					}
				}
			}
			return calls;
		}
	}

	static void register(CareServer server) {
		server.http.put("Crutch_Inquery", form -> answer(server, form, crutch -> "Phone_con:"
				+ (crutch.contacts.isEmpty() ? "" : "," + crutch.contacts) + ",{\"data\":{\"sos_one\":\"" + crutch.sosOne
				+ "\",\"sos_two\":\"" + crutch.sosTwo + "\",\"gps_switch\":" + (crutch.gps ? 1 : 0) + "},\"Phone_num\":"
				+ crutch.phoneNum + "}"));
		server.http.put("Crutch_Set", form -> answer(server, form, crutch -> {
			String gps = form.get("gps_switch");
			if (!"0".equals(gps) && !"1".equals(gps) || form.get("phone_num") == null
					|| !form.get("phone_num").matches("\\d{1,4}")) {
				return "-1";
			}
			crutch.track();
			crutch.gps = "1".equals(gps);
			crutch.contacts = text(form.get("phone_con"));
			crutch.sosOne = text(form.get("sos_one"));
			crutch.sosTwo = text(form.get("sos_two"));
			crutch.phoneNum = Integer.parseInt(form.get("phone_num"));
			return "0";
		}));
		server.http.put("Crutch_GPS", form -> answer(server, form, crutch -> {
			crutch.track();
			StringBuilder rows = new StringBuilder();
			for (int i = crutch.fixes.size() - 1; i >= 0 && i >= crutch.fixes.size() - FIXES_SENT; i--) {
				double[] fix = crutch.fixes.get(i);
				rows.append(rows.length() == 0 ? "" : ",").append(String.format(Locale.US,
						"{\"Id\":\"%d\",\"Latitude\":\"%.6f\",\"Longitude\":\"%.6f\",\"Created\":\"%s\"}",
						(long) fix[0] / FIX_STEP, fix[1], fix[2], time(fix[0])));
			}
			return rows.length() == 0 ? "-2" : "{\"Crutch_Gps_Collection\":[" + rows + "]}";
		}));
		server.http.put("Crutch_SOS", form -> answer(server, form, crutch -> {
			List<double[]> calls;
			try {
				calls = sos(crutch, form.get("startDate"), form.get("endDate"));
			} catch (ParseException | NullPointerException e) {
				return "-1";
			}
			StringBuilder rows = new StringBuilder();
			for (int i = calls.size() - 1; i >= 0; i--) {
				double[] call = calls.get(i);
				rows.append(rows.length() == 0 ? "" : ",").append(String.format(Locale.US,
						"{\"Id\":\"%d\",\"Latitude\":\"%.6f\",\"Longitude\":\"%.6f\",\"Time\":\"%s\",\"State\":%d}",
						(long) call[0] / 1000, call[1], call[2], time(call[0]), (int) call[3]));
			}
			return rows.length() == 0 ? "-2" : "{\"Crutch_Sos_Location\":[" + rows + "]}";
		}));
	}

	/** The crutch's newest fix {time, latitude, longitude} as Crutch_GPS answers it now, or null. */
	public static double[] newestFix(CareServer server, String name) {
		synchronized (server) {
			Crutch crutch = crutch(server.accounts.get(name));
			crutch.track();
			return crutch.fixes.isEmpty() ? null : crutch.fixes.get(crutch.fixes.size() - 1);
		}
	}

	/** The SOS calls {time, latitude, longitude, state} logged from day from to day to, newest last. */
	public static List<double[]> sosCalls(CareServer server, String name, String from, String to) throws ParseException {
		synchronized (server) {
			return sos(crutch(server.accounts.get(name)), from, to);
		}
	}

	private interface Answer {
		String of(Crutch crutch);
	}

	private static String answer(CareServer server, Map<String, String> form, Answer answer) {
		synchronized (server) {
			CareServer.Account account = server.byId(form.get("userid"));
			return CareServer.asmx(account == null ? "-4" : answer.of(crutch(account)));
		}
	}

	private static Crutch crutch(CareServer.Account account) {
		synchronized (CRUTCHES) {
			Crutch crutch = CRUTCHES.get(account);
			if (crutch == null) {
				crutch = new Crutch(account.id);
				CRUTCHES.put(account, crutch);
			}
			return crutch;
		}
	}

	private static List<double[]> sos(Crutch crutch, String from, String to) throws ParseException {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return crutch.sos(day.parse(from).getTime(), day.parse(to).getTime() + DAY);
	}

	/** A value as the client sends it; the answer's JSON and list separators can't be in it. */
	private static String text(String value) {
		return value == null ? "" : value.replaceAll("[\"\\\\{}]", "");
	}

	private static String time(double millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date((long) millis));
	}
}
