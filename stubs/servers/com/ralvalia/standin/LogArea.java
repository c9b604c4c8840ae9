package com.ralvalia.standin;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The care server stand-in's part for log uploads: told to, it asks the clients logged in as an
 * account to upload their logs to a log server (push 0x0134, HostSendLogMsg: ip 16, port i32,
 * terminal type u8, terminal id 64, log type u8 (0 crash, 1 run), start and end time
 * "yyyy-MM-dd HH:mm:ss" 20 each).
 */
public class LogArea {

	/** Sends the push; the client uploads under the terminal id its logs from start to end. */
	public static void requestLogs(CareServer server, String name, LogServer logs, String terminalId, int logType,
			String start, String end) throws IOException {
		ByteBuffer body = CareServer.body(126);
		CareServer.put(body, "127.0.0.1", 16);
		body.putInt(logs.getPort());
		body.put((byte) 1);
		CareServer.put(body, terminalId, 64);
		body.put((byte) logType);
		CareServer.put(body, start, 20);
		CareServer.put(body, end, 20);
		for (CareServer.Link link : server.links(name)) {
			link.send(0x0134, body);
		}
	}
}
