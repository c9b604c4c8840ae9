package com.ralvalia.standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The care server's home area (part of the stand-in CareServer): each account's house plan, its
 * rooms, the Z-wave devices behind its home host and the host's rules. The devices are simulated:
 * a switch command changes a component's state, which the device then reports (0x001F) to every
 * client of the account. New devices join the host's network from a small stock of devices during
 * an add wizard; a remove wizard takes one out. The rules are kept as the client sets them.
 * TCP: house 0x0026 -> 0x0042, 0x0006 set, 0x0008 change; rooms 0x000A -> 0x000B, 0x0007 set,
 * 0x0022 rename; devices 0x000E -> 0x000F, 0x0020 switch (reply 32, then 0x001F), wizards 0x0010
 * (-> 0x0017 progress, 0x0019 new device), 0x0024 (-> 0x0025 progress), cancel 0x003F / 0x0040;
 * rules 0x0033 -> 0x0034, 0x0035 -> 0x0036, 0x002E add, 0x0032 edit, 0x002F delete, actions
 * 0x0030 add, 0x0037 edit, 0x0031 delete.
 */
class HomeArea {

	/** Delay of a device's answer (joining, leaving, reporting a new state), in ms. */
	private static final long DEVICE_DELAY = 300;
	/** The stock of devices that join a host in turn: name, type (passive ones have the top bit). */
	private static final Object[][] STOCK = {{"智能插座", 2}, {"报警器", 1}, {"门磁", 0x80000001}, {"呼救器", 0x80000004}};

	/** One component of a device, as the host lists it. */
	static class Device {
		int node;
		int type;
		String name;
		int domain;
		int component;
		int order;
		int componentType;
		int state;

		Device(int node, int type, String name, int domain) {
			this.node = node;
			this.type = type;
			this.name = name;
			this.domain = domain;
			component = node << 8 | 1;
			state = 1;
		}
	}

	/** A rule: its condition (a component reaching a state inside a time window) and its actions. */
	static class Rule {
		short id;
		String name;
		int service;
		boolean active;
		int start;
		int end;
		int component;
		int aim;
		/** Actions by act id: component, aim state, delay, insist. */
		Map<Integer, int[]> actions = new LinkedHashMap<Integer, int[]>();
	}

	/** One account's home. */
	static class Home {
		int house = 2;
		/** Rooms by domain id: room type and name. */
		Map<Integer, Object[]> rooms = new LinkedHashMap<Integer, Object[]>();
		List<Device> devices = new ArrayList<Device>();
		Map<Short, Rule> rules = new LinkedHashMap<Short, Rule>();
		int stock;
		ScheduledFuture<?> wizard;
		/** The account's name and the serial number of its home host. */
		final String name;
		final String host;

		/** The home as the installer left it: a two-room flat, two rooms bound, four devices, one rule. */
		Home(String name, String host) {
			this.name = name;
			this.host = host;
			rooms.put(0x20000, new Object[] {3, "卧室"});
			rooms.put(0x20001, new Object[] {6, "客厅"});
			for (int i = 0; i < STOCK.length; i++) {
				devices.add(new Device(i + 2, (Integer) STOCK[i][1], (String) STOCK[i][0], i % 2 == 0 ? 0x20000 : 0x20001));
			}
			Rule rule = new Rule();
			rule.name = "开门报警";
			rule.active = true;
			rule.end = 24 * 3600 - 60;
			rule.component = devices.get(2).component;
			rule.aim = 0;
			rule.actions.put(1, new int[] {devices.get(1).component, 0, 0, -1});
			rules.put(rule.id, rule);
		}

		Device device(int component) {
			for (Device device : devices) {
				if (device.component == component) {
					return device;
				}
			}
			return null;
		}
	}

	private final Map<String, Home> homes = new HashMap<String, Home>();
	private final ScheduledExecutorService devices = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "home-devices");
		thread.setDaemon(true);
		return thread;
	});

	private final CareServer server;

	private HomeArea(CareServer server) {
		this.server = server;
	}

	private synchronized Home home(CareServer.Link link) {
		CareServer.Account account = link.account;
		return account == null ? null : homes.computeIfAbsent(account.name, name -> new Home(name, account.id.substring(0, 8)));
	}

	static void register(CareServer s) {
		HomeArea area = new HomeArea(s);
		s.tcp.put(0x0026, (link, body) -> {
			Home home = area.home(link);
			if (home == null) {
				link.reply(53, 38);
			} else {
				link.send(0x0042, CareServer.body(2).putShort((short) home.house));
			}
		});
		s.tcp.put(0x0006, (link, body) -> area.setHouse(link, body, 6));
		s.tcp.put(0x0008, (link, body) -> area.setHouse(link, body, 8));
		s.tcp.put(0x000A, (link, body) -> {
			Home home = area.home(link);
			body.position(64);
			int house = body.get();
			if (home == null || house != home.house) {
				link.reply(home == null ? 53 : 11, 10);
				return;
			}
			synchronized (area) {
				List<Map.Entry<Integer, Object[]>> rooms = new ArrayList<Map.Entry<Integer, Object[]>>();
				for (Map.Entry<Integer, Object[]> room : home.rooms.entrySet()) {
					if (room.getKey() >> 16 == house) {
						rooms.add(room);
					}
				}
				ByteBuffer reply = CareServer.body(6 + 40 * rooms.size());
				reply.putShort((short) rooms.size()).putInt(house);
				for (Map.Entry<Integer, Object[]> room : rooms) {
					reply.putInt(room.getKey()).putInt((Integer) room.getValue()[0]);
					CareServer.put(reply, (String) room.getValue()[1], 32);
				}
				link.send(0x000B, reply);
			}
		});
		s.tcp.put(0x0007, (link, body) -> area.setRoom(link, body, 7));
		s.tcp.put(0x0022, (link, body) -> area.setRoom(link, body, 34));
		s.tcp.put(0x000E, (link, body) -> {
			Home home = area.home(link);
			if (home == null) {
				link.reply(53, 14);
				return;
			}
			synchronized (area) {
				ByteBuffer reply = CareServer.body(2 + 92 * home.devices.size());
				reply.putShort((short) home.devices.size());
				for (Device device : home.devices) {
					reply.putInt(device.node).putInt(device.type);
					CareServer.put(reply, device.name, 64);
					reply.putInt(device.domain).putInt(device.component).putInt(device.order).putInt(device.componentType)
							.putInt(device.state);
				}
				link.send(0x000F, reply);
			}
		});
		s.tcp.put(0x0020, (link, body) -> {
			body.position(64);
			int node = body.getInt();
			int component = body.getInt();
			body.getInt();
			body.getInt();
			int state = body.getInt();
			Home home = area.home(link);
			Device device;
			synchronized (area) {
				device = home == null ? null : home.device(component);
			}
			int error = home == null ? 53 : device == null ? 14 : device.node != node ? 23 : (device.type & 0x80000000) != 0 ? 25 : 24;
			link.reply(error, 32);
			if (error == 24) {
				area.devices.schedule(() -> area.report(home, device, state), DEVICE_DELAY, TimeUnit.MILLISECONDS);
			}
		});
		s.tcp.put(0x0010, (link, body) -> {
			Home home = area.home(link);
			if (home == null) {
				link.reply(53, 16);
				return;
			}
			area.progress(link, home, 0x0017, 7, 0, null);
			synchronized (area) {
				home.wizard = area.devices.schedule(() -> area.join(link, home), DEVICE_DELAY, TimeUnit.MILLISECONDS);
			}
		});
		s.tcp.put(0x0024, (link, body) -> {
			body.position(64);
			int node = body.getInt();
			int component = body.getInt();
			int type = body.getInt();
			Home home = area.home(link);
			if (home == null) {
				link.reply(53, 36);
				return;
			}
			area.progress(link, home, 0x0025, 1, node, new int[] {component, type});
			synchronized (area) {
				home.wizard = area.devices.schedule(() -> area.leave(link, home, node, component, type), DEVICE_DELAY,
						TimeUnit.MILLISECONDS);
			}
		});
		CareServer.Message cancel = (link, body) -> {
			Home home = area.home(link);
			synchronized (area) {
				if (home != null && home.wizard != null && home.wizard.cancel(false)) {
					home.wizard = null;
				}
			}
		};
		s.tcp.put(0x003F, cancel);
		s.tcp.put(0x0040, cancel);
		s.tcp.put(0x0033, (link, body) -> {
			Home home = area.home(link);
			if (home == null) {
				link.reply(53, 51);
				return;
			}
			synchronized (area) {
				ByteBuffer reply = CareServer.body(4 + 57 * home.rules.size());
				reply.putInt(home.rules.size());
				for (Rule rule : home.rules.values()) {
					reply.putShort(rule.id);
					CareServer.put(reply, rule.name, 34);
					reply.putInt(rule.service).put((byte) (rule.active ? 1 : 0)).putInt(rule.start).putInt(rule.end)
							.putInt(rule.component).putInt(rule.aim);
				}
				link.send(0x0034, reply);
			}
		});
		s.tcp.put(0x0035, (link, body) -> {
			Home home = area.home(link);
			if (home == null) {
				link.reply(53, 53);
				return;
			}
			synchronized (area) {
				List<int[]> actions = new ArrayList<int[]>();
				for (Rule rule : home.rules.values()) {
					for (Map.Entry<Integer, int[]> action : rule.actions.entrySet()) {
						int[] row = action.getValue();
						actions.add(new int[] {rule.id << 16 | action.getKey() & 0xFFFF, row[0], row[1], row[2], row[3]});
					}
				}
				ByteBuffer reply = CareServer.body(4 + 20 * actions.size());
				reply.putInt(actions.size());
				for (int[] action : actions) {
					for (int value : action) {
						reply.putInt(value);
					}
				}
				link.send(0x0036, reply);
			}
		});
		s.tcp.put(0x002E, (link, body) -> area.saveRule(link, body, true));
		s.tcp.put(0x0032, (link, body) -> area.saveRule(link, body, false));
		s.tcp.put(0x002F, (link, body) -> {
			body.position(64);
			short id = body.getShort();
			Home home = area.home(link);
			int error;
			synchronized (area) {
				error = home == null ? 53 : home.rules.remove(id) == null ? 0x31 : 0;
			}
			link.reply(error, 47);
		});
		s.tcp.put(0x0030, (link, body) -> area.saveActions(link, body, 48));
		s.tcp.put(0x0037, (link, body) -> area.saveActions(link, body, 55));
		s.tcp.put(0x0031, (link, body) -> area.saveActions(link, body, 49));
	}

	/** House 0x0006 (a first plan) or UpdateHouse 0x0008 (old plan, new plan). */
	private void setHouse(CareServer.Link link, ByteBuffer body, int request) throws IOException {
		Home home = home(link);
		body.position(64);
		int house = body.get();
		int error = 53;
		if (home != null) {
			synchronized (this) {
				int next = request == 8 ? body.get() : house;
				if (request == 8 && house != home.house) {
					error = 9;
				} else if (next < 0 || next > 5) {
					error = 11;
				} else {
					home.house = next;
					error = 0;
				}
			}
		}
		link.reply(error, request);
	}

	/** RoomSetting 0x0007 binds a room to a domain of the plan; 0x0022 (34) renames a bound one. */
	private void setRoom(CareServer.Link link, ByteBuffer body, int request) throws IOException {
		Home home = home(link);
		body.position(64);
		int type = body.getInt();
		String name = CareServer.string(body, 32);
		int house = body.getInt();
		int domain = body.getInt();
		int error = 53;
		if (home != null) {
			synchronized (this) {
				if (house != home.house || domain >> 16 != house) {
					error = 11;
				} else if (type < 1 || type > 9) {
					error = 10;
				} else if (request == 34 && !home.rooms.containsKey(domain)) {
					error = 13;
				} else {
					home.rooms.put(domain, new Object[] {type, name});
					error = 0;
				}
			}
		}
		link.reply(error, request);
	}

	/** A component reached a state: the device reports it to the account's clients. */
	private void report(Home home, Device device, int state) {
		synchronized (this) {
			if (!home.devices.contains(device)) {
				return;
			}
			device.state = state;
		}
		ByteBuffer push = CareServer.body(34);
		CareServer.put(push, home.host, 16);
		push.putInt(device.node).putInt(device.component).putInt(device.order).putInt(device.componentType).putShort((short) state);
		for (CareServer.Link watcher : server.links(home.name)) {
			try {
				watcher.send(0x001F, push);
			} catch (IOException e) {
				// that client left
			}
		}
	}

	/** The next device of the stock joins the host's network during an add wizard. */
	private void join(CareServer.Link link, Home home) {
		Device device;
		synchronized (this) {
			int node = 2;
			for (Device d : home.devices) {
				node = Math.max(node, d.node + 1);
			}
			Object[] stock = STOCK[home.stock++ % STOCK.length];
			device = new Device(node, (Integer) stock[1], stock[0] + "" + node, 0);
			home.devices.add(device);
			home.wizard = null;
		}
		try {
			progress(link, home, 0x0017, 2, device.node, null);
			ByteBuffer added = CareServer.body(154 + 16);
			CareServer.put(added, home.name, 64);
			CareServer.put(added, home.host, 16);
			added.putInt(device.node);
			CareServer.put(added, device.name, 64);
			added.putInt(device.type).putShort((short) 1).putInt(device.component).putInt(device.order).putInt(device.componentType)
					.putInt(device.state);
			link.send(0x0019, added);
			progress(link, home, 0x0017, 0x0A, device.node, null);
		} catch (IOException e) {
			// the client left
		}
	}

	/** A device leaves the host's network during a remove wizard. */
	private void leave(CareServer.Link link, Home home, int node, int component, int type) {
		boolean removed = false;
		synchronized (this) {
			for (Iterator<Device> it = home.devices.iterator(); it.hasNext();) {
				if (it.next().node == node) {
					it.remove();
					removed = true;
				}
			}
			for (Rule rule : home.rules.values()) {
				rule.actions.values().removeIf(action -> action[0] == component);
			}
			home.wizard = null;
		}
		try {
			progress(link, home, 0x0025, removed ? 5 : 6, node, new int[] {component, type});
		} catch (IOException e) {
			// the client left
		}
	}

	/** A wizard's progress: 0x0017 {name64, progress, node} or 0x0025 {name64, node, component, type, progress}. */
	private void progress(CareServer.Link link, Home home, int id, int progress, int node, int[] removal) throws IOException {
		ByteBuffer body = CareServer.body(removal == null ? 69 : 78);
		CareServer.put(body, home.name, 64);
		if (removal == null) {
			body.put((byte) progress).putInt(node);
		} else {
			body.putInt(node).putInt(removal[0]).putInt(removal[1]).putShort((short) progress);
		}
		link.send(id, body);
	}

	/** RuleCondition 0x002E (46: a new rule with its actions) or 0x0032 (50: a rule's condition). */
	private void saveRule(CareServer.Link link, ByteBuffer body, boolean add) throws IOException {
		Home home = home(link);
		body.position(64);
		Rule rule = new Rule();
		rule.id = body.getShort();
		rule.name = CareServer.string(body, 34);
		rule.service = body.getInt();
		rule.active = body.get() != 0;
		rule.start = body.getInt();
		rule.end = body.getInt();
		rule.component = body.getInt();
		rule.aim = body.getInt();
		int error = 53;
		if (home != null) {
			synchronized (this) {
				Rule old = home.rules.get(rule.id);
				if (add == (old != null)) {
					error = add ? 0x30 : 0x31;
				} else if (rule.start == rule.end) {
					error = 0x2D;
				} else {
					if (add) {
						readActions(body, rule);
					} else {
						rule.actions = old.actions;
					}
					home.rules.put(rule.id, rule);
					error = 0;
				}
			}
		}
		link.reply(error, add ? 46 : 50);
	}

	/** RuleAction 0x0030 (48 add), 0x0037 (55 edit) or 0x0031 (49 delete) of one rule. */
	private void saveActions(CareServer.Link link, ByteBuffer body, int request) throws IOException {
		Home home = home(link);
		body.position(64);
		short id = body.getShort();
		body.getInt();
		int error = 53;
		if (home != null) {
			synchronized (this) {
				Rule rule = home.rules.get(id);
				if (rule == null) {
					error = 0x31;
				} else if (request == 49) {
					int count = body.getInt();
					for (int i = 0; i < count && body.remaining() >= 4; i++) {
						rule.actions.remove(body.getInt() & 0xFFFF);
					}
					error = 0;
				} else {
					readActions(body, rule);
					error = 0;
				}
			}
		}
		link.reply(error, request);
	}

	private static void readActions(ByteBuffer body, Rule rule) {
		int count = body.getInt();
		for (int i = 0; i < count && body.remaining() >= 20; i++) {
			int act = body.getInt();
			rule.actions.put(act & 0xFFFF, new int[] {body.getInt(), body.getInt(), body.getInt(), body.getInt()});
		}
	}
}
