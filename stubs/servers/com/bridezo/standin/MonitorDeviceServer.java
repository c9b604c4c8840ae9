package com.bridezo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * Stand-in for the sleep-monitor device (a plain stand-in, not the device): it listens on
 * 127.0.0.1 and speaks the frames of DataProtocol/DataProtocolBlueTooth ("#medica##start#",
 * 16-byte little-endian header, body 0x55AA55AA + payload + CRC32).
 *
 * Everything it answers comes from a simulated sleeper, one value set per minute: sleep stages
 * (awake, light, deep, REM in ~95-minute cycles) give quality 0-100, heart and breath rates, body
 * moves, and now and then a breath stop, a heart stop or a leave-bed spell (rates 0).
 * - Day file of date D (yyyymmdd): the night that starts on the evening of D, and on some days an
 *   afternoon nap before it, as STAT records. Days from 60 days ago to yesterday have a file,
 *   except about one in nine (chosen by the date); today, the future and older days have none.
 * - Live values (GET_CURRENT): tonight's night replayed from its start, one model minute per real
 *   minute since start(), with per-second jitter, a peak amplitude and the flags of that minute.
 */
public class MonitorDeviceServer
{
	private static final byte[] MARKER = "#medica##start#".getBytes(StandardCharsets.US_ASCII);
	private static final int HEARTBEAT = 0x84210000;
	private static final int FAILED = 0xDEADDEAD;
	private static final int OK = 0x55AA55AA;
	private static final int GET_ONE_MONTH_FILES_LENGTH = 0x95270010;
	private static final int GET_FILE_LENGTH = 0x9527000F;
	private static final int GET_FILE = 0x9527000E;
	private static final int GET_CURRENT = 0x95270000;
	private static final int GET_SERVER_INFO = 0x95270012;
	private static final int STAT = ('S' << 24) + ('T' << 16) + ('A' << 8) + 'T';
	private static final int DAYS_KEPT = 60;
	private static final int AWAKE = 0, LIGHT = 1, DEEP = 2, REM = 3;

	private final int mPort;
	private ServerSocket mServer;
	private final List<Socket> mClients = new ArrayList<Socket>();
	private long mLiveStart;
	private volatile byte[] mUserName = new byte[0];

	public MonitorDeviceServer(int port)
	{
		mPort = port;
	}

	public void start() throws IOException
	{
		mServer = new ServerSocket(mPort, 5, InetAddress.getByName("127.0.0.1"));
		mLiveStart = System.currentTimeMillis();
		Thread accept = new Thread("monitor-device-accept")
		{
			public void run()
			{
				while (!mServer.isClosed())
				{
					try
					{
						final Socket s = mServer.accept();
						synchronized (mClients)
						{
							mClients.add(s);
						}
						Thread t = new Thread("monitor-device-client")
						{
							public void run()
							{
								serve(s);
							}
						};
						t.setDaemon(true);
						t.start();
					}
					catch (IOException e)
					{
						// closed
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort()
	{
		return mServer.getLocalPort();
	}

	public void close()
	{
		try
		{
			mServer.close();
		}
		catch (IOException e)
		{
		}
		synchronized (mClients)
		{
			for (Socket s : mClients)
			{
				try
				{
					s.close();
				}
				catch (IOException e)
				{
				}
			}
			mClients.clear();
		}
	}

	/** Content length of the day file of dateNum (yyyymmdd), 0 when the device has none. */
	public int fileLength(int dateNum)
	{
		byte[] f = dayFile(dateNum);
		return f == null ? 0 : f.length;
	}

	private void serve(Socket s)
	{
		try
		{
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true)
			{
				if (!findMarker(in))
				{
					break;
				}
				byte[] h = new byte[16];
				in.readFully(h);
				ByteBuffer header = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
				int length = header.getInt(), cmd = header.getInt(), tid = header.getInt();
				if (header.getInt() != length + cmd + tid || length < 0 || length > 0x10000)
				{
					continue;
				}
				byte[] payload = new byte[length];
				in.readFully(payload);
				if (length > 0)
				{
					byte[] c = new byte[4];
					in.readFully(c);
					if (ByteBuffer.wrap(c).order(ByteOrder.LITTLE_ENDIAN).getInt() != crc(payload, 0, length))
					{
						send(out, cmd, tid, FAILED, new byte[0]);
						continue;
					}
				}
				answer(out, cmd, tid, ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN));
			}
		}
		catch (IOException e)
		{
			// the app closed the link
		}
		finally
		{
			try
			{
				s.close();
			}
			catch (IOException e)
			{
			}
			synchronized (mClients)
			{
				mClients.remove(s);
			}
		}
	}

	private static boolean findMarker(InputStream in) throws IOException
	{
		int i = 0;
		while (i < MARKER.length)
		{
			int b = in.read();
			if (b < 0)
			{
				return false;
			}
			i = b == (MARKER[i] & 0xFF) ? i + 1 : (b == (MARKER[0] & 0xFF) ? 1 : 0);
		}
		return true;
	}

	private void answer(OutputStream out, int cmd, int tid, ByteBuffer req) throws IOException
	{
		ByteBuffer p;
		switch (cmd)
		{
		case GET_CURRENT:
			send(out, cmd, tid, OK, current(System.currentTimeMillis()));
			return;
		case GET_SERVER_INFO:
			req.position(72);
			byte[] name = new byte[32];
			req.get(name);
			int n = 0;
			while (n < 31 && name[n] != 0)
			{
				n++;
			}
			mUserName = Arrays.copyOf(name, n);
			p = buffer(116);
			p.putInt((int) (System.currentTimeMillis() / 1000));
			p.putInt(req.getInt(4));
			p.put(Arrays.copyOf("MD001-0001".getBytes(StandardCharsets.US_ASCII), 32));
			p.put(Arrays.copyOf("md001-key".getBytes(StandardCharsets.US_ASCII), 32));
			p.put(name).putInt(req.getInt(104)).putInt(req.getInt(108)).putInt(140101);
			send(out, cmd, tid, OK, p.array());
			return;
		case GET_FILE_LENGTH:
			send(out, cmd, tid, OK, buffer(4).putInt(fileLength(req.getInt(0))).array());
			return;
		case GET_ONE_MONTH_FILES_LENGTH:
			// yyyymm00 and yyyymm01 both name the month: the day part is not used
			int month = req.getInt(0) / 100;
			p = buffer(31 * 4);
			for (int d = 1; d <= 31; d++)
			{
				p.putInt(fileLength(month * 100 + d));
			}
			send(out, cmd, tid, OK, p.array());
			return;
		case GET_FILE:
			// flag 16/17 (stop or keep sampling) changes nothing: this device is never sampling
			int dateNum = req.getInt(0);
			byte[] f = dayFile(dateNum);
			send(out, cmd, tid, f == null ? FAILED : OK,
					buffer(4 + (f == null ? 0 : f.length)).putInt(dateNum).put(f == null ? new byte[0] : f).array());
			return;
		case HEARTBEAT:
		case 0x95270016: // SET_LANGUAGE
		case 0x95272000: // UPDATE
			send(out, cmd, tid, OK, new byte[0]);
			return;
		default:
			send(out, cmd, tid, FAILED, new byte[0]);
		}
	}

	private static ByteBuffer buffer(int size)
	{
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static int crc(byte[] a, int off, int len)
	{
		CRC32 c = new CRC32();
		c.update(a, off, len);
		return (int) c.getValue();
	}

	private static void send(OutputStream out, int cmd, int tid, int magic, byte[] payload) throws IOException
	{
		ByteBuffer b = buffer(MARKER.length + 16 + 8 + payload.length);
		b.put(MARKER).putInt(payload.length).putInt(cmd).putInt(tid).putInt(payload.length + cmd + tid);
		b.putInt(magic).put(payload);
		b.putInt(crc(b.array(), MARKER.length + 16, 4 + payload.length));
		synchronized (out)
		{
			out.write(b.array());
			out.flush();
		}
	}

	/** GET_CURRENT: breath and heart peak amplitude, rates, body move, leave, breath/heart stop, alarm. */
	private byte[] current(long now)
	{
		LocalDate today = LocalDate.now();
		int[][] night = night(new Random(seed(today) + 7), 0);
		long sec = Math.max(0, (now - mLiveStart) / 1000);
		int[] m = night[(int) (sec / 60 % night.length)];
		Random r = new Random(sec * 31 + today.toEpochDay());
		int br = m[0] > 0 ? m[0] + r.nextInt(3) - 1 : 0;
		int hr = m[1] > 0 ? m[1] + r.nextInt(5) - 2 : 0;
		boolean move = sec % 60 < m[3] * 5;
		int breathStop = m[0] == 0 && m[1] > 0 ? 1 : 0, heartStop = m[1] == 0 && m[0] > 0 ? 1 : 0;
		return new byte[] {
			(byte) (br > 0 ? Math.min(255, 140 + r.nextInt(50) + (move ? 40 : 0)) : 0),
			(byte) (hr > 0 ? Math.min(255, 160 + r.nextInt(60) + (move ? 30 : 0)) : 0),
			(byte) br, (byte) hr, (byte) (move ? 1 : 0), (byte) (br == 0 && hr == 0 ? 1 : 0),
			(byte) breathStop, (byte) heartStop, (byte) (breathStop | heartStop) };
	}

	private static long seed(LocalDate d)
	{
		return d.toEpochDay() * 1000003L + 0x5EED;
	}

	/** The STAT records of one day, or null when the device holds no file for it. */
	private byte[] dayFile(int dateNum)
	{
		LocalDate date;
		try
		{
			date = LocalDate.of(dateNum / 10000, dateNum / 100 % 100, dateNum % 100);
		}
		catch (DateTimeException e)
		{
			return null;
		}
		LocalDate today = LocalDate.now();
		Random r = new Random(seed(date));
		if (!date.isBefore(today) || date.isBefore(today.minusDays(DAYS_KEPT)) || r.nextInt(9) == 0)
		{
			return null;
		}
		long midnight = date.toEpochDay() * 86400;
		ByteBuffer b = buffer(2 * 96 + 4 * (600 + 90));
		if (r.nextInt(5) == 0)
		{
			int napStart = 13 * 60 + r.nextInt(90);
			record(b, midnight + napStart * 60, night(new Random(seed(date) + 3), 25 + r.nextInt(60)));
		}
		int nightStart = 21 * 60 + 30 + r.nextInt(120);
		record(b, midnight + nightStart * 60, night(new Random(seed(date) + 7), 0));
		return Arrays.copyOf(b.array(), b.position());
	}

	/** One STAT record: 96 + 4n bytes. */
	private void record(ByteBuffer b, long startTime, int[][] items)
	{
		int n = items.length;
		int[] rep = new int[8]; // breath high, slow, stop times, stop s; heart high, slow, stop times, stop s
		int sum = 0, inBed = 0, asleep = 0, events = 0;
		for (int i = 0; i < n; i++)
		{
			int br = items[i][0], hr = items[i][1], q = items[i][2];
			boolean prevBreath = i > 0 && items[i - 1][0] == 0 && items[i - 1][1] > 0;
			boolean prevHeart = i > 0 && items[i - 1][1] == 0 && items[i - 1][0] > 0;
			boolean prevLeave = i > 0 && items[i - 1][0] == 0 && items[i - 1][1] == 0;
			if (br == 0 && hr == 0)
			{
				events += prevLeave ? 0 : 1;
				continue;
			}
			inBed++;
			rep[0] += br > 30 ? 60 : 0;
			rep[1] += br > 0 && br < 8 ? 60 : 0;
			rep[4] += hr > 120 ? 60 : 0;
			rep[5] += hr > 0 && hr < 50 ? 60 : 0;
			if (br == 0)
			{
				rep[2] += prevBreath ? 0 : 1;
				rep[3] += 60;
				events += prevBreath ? 0 : 1;
			}
			if (hr == 0)
			{
				rep[6] += prevHeart ? 0 : 1;
				rep[7] += 60;
				events += prevHeart ? 0 : 1;
			}
			sum += q <= 25 ? 20 : q <= 50 ? 55 : q <= 75 ? 80 : 100;
			asleep += q > 25 ? 1 : 0;
		}
		// points from the quality mix, less for stops, leaves and a short sleep
		int point = (inBed > 0 ? sum / inBed : 0) - 4 * events - Math.max(0, 360 - asleep) / 12;
		b.putInt(STAT).putInt(0).putInt(60).putInt((int) startTime);
		b.put(Arrays.copyOf(mUserName, 32));
		b.putInt(n).putInt(Math.max(0, Math.min(100, point))).putInt(0);
		for (int v : rep)
		{
			b.putInt(v);
		}
		for (int[] it : items)
		{
			b.put((byte) it[0]).put((byte) it[1]).put((byte) it[2]).put((byte) it[3]);
		}
		b.putInt(0);
	}

	/**
	 * Per-minute {breath rate, heart rate, quality, body moves} of one sleep; length 0 makes a
	 * night of 6-9 hours with its stops and leaves, else a nap of that many minutes.
	 */
	private static int[][] night(Random r, int length)
	{
		boolean nap = length > 0;
		int n = nap ? length : 360 + r.nextInt(180);
		int baseHr = 58 + r.nextInt(10), baseBr = 12 + r.nextInt(4);
		boolean slowHeart = r.nextInt(4) == 0;
		int onset = 5 + r.nextInt(nap ? 5 : 20), cycle = 85 + r.nextInt(20), tail = 3 + r.nextInt(8);
		int[][] m = new int[n][4];
		for (int i = 0; i < n; i++)
		{
			int pos = (i - onset) % cycle, deep = (int) (cycle * (0.35 - 0.25 * i / n)), rem = 10 + 20 * i / n;
			int stage = i < onset || i >= n - tail || r.nextInt(60) == 0 ? AWAKE
					: pos < 10 ? LIGHT : pos < 10 + deep ? DEEP : pos >= cycle - rem ? REM : LIGHT;
			int hr = baseHr + new int[] { 14, 4, -3, 9 }[stage] + r.nextInt(5) - 2;
			int br = baseBr + new int[] { 3, 1, -1, 2 }[stage] + r.nextInt(3) - 1;
			int q = stage == AWAKE ? 8 + r.nextInt(18) : stage == LIGHT ? 28 + r.nextInt(35)
					: stage == REM ? 50 + r.nextInt(25) : 76 + r.nextInt(22);
			int moves = stage == AWAKE ? r.nextInt(4) : stage == LIGHT && r.nextInt(8) == 0 ? 1 : 0;
			if (stage == DEEP && slowHeart)
			{
				hr -= 8;
			}
			if (moves == 3 && r.nextInt(3) == 0)
			{
				br = 31 + r.nextInt(4);
			}
			m[i] = new int[] { br, hr, q, moves };
		}
		if (nap || n < onset + 100)
		{
			return m;
		}
		// breath stops (1-2 min, slow breathing just before), a rare heart stop, leave-bed spells
		for (int k = r.nextInt(5) - 2; k > 0; k--)
		{
			int at = onset + 30 + r.nextInt(n - onset - 60), len = 1 + r.nextInt(2);
			m[at - 1][0] = 5 + r.nextInt(3);
			for (int i = at; i < at + len; i++)
			{
				m[i][0] = 0;
				m[i][2] = Math.min(m[i][2], 30 + r.nextInt(15));
			}
		}
		if (r.nextInt(12) == 0)
		{
			m[onset + 60 + r.nextInt(n - onset - 90)][1] = 0;
		}
		for (int k = r.nextInt(3); k > 0; k--)
		{
			int at = onset + 40 + r.nextInt(n - onset - 60), len = 2 + r.nextInt(8);
			m[at - 1][3] = 3;
			for (int i = at; i < at + len && i < n - 1; i++)
			{
				m[i] = new int[4];
			}
		}
		return m;
	}
}
