package com.ralvalia.standin;

import com.google.protobuf.CodedInputStream;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

/**
 * A stand-in for the log-upload server that the care client's logprotocol.SendLog sends to (a
 * plain stand-in, not that server). It listens on 127.0.0.1. For each file the client sends a
 * frame len i32 | id i32 (2) | CRC32 of the body i32 | LogUpLoad (protobuf: tType 1, hostId 2,
 * logType 3, logName 4, logLen 5, logMd5 6, logMax 7), little endian; logMax 0 announces no file.
 * The server answers in one write: 'T' when it already holds that file (or it is empty), 'N' to
 * have it sent from the start, or the i32 offset up to which it holds the file from an upload that
 * broke off. The client then sends the file's bytes from there; when logLen bytes are there and
 * their MD5 is logMd5 the server stores the file as &lt;dir&gt;/&lt;hostId&gt;/&lt;logName&gt; and
 * answers 'T', else it answers 'F' to have them sent again from the same offset (and after TRIES
 * tries it hangs up).
 */
public class LogServer implements AutoCloseable {

	private static final int TRIES = 3;
	private final ServerSocket server;
	private final File dir;

	public LogServer(int port, File dir) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		this.dir = dir;
	}

	public void start() {
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread link = new Thread(() -> serve(socket), "log-link");
					link.setDaemon(true);
					link.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "log-server");
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try (Socket s = socket; DataInputStream in = new DataInputStream(s.getInputStream())) {
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[12];
				in.readFully(head);
				ByteBuffer header = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
				byte[] body = new byte[header.getInt() - 12];
				int id = header.getInt();
				in.readFully(body);
				CRC32 crc = new CRC32();
				crc.update(body);
				if (id != 2 || header.getInt() != (int) crc.getValue()) {
					return;
				}
				String hostId = "", name = "", md5 = "";
				int length = 0, count = 0;
				CodedInputStream fields = CodedInputStream.newInstance(body);
				for (int tag; (tag = fields.readTag()) != 0;) {
					switch (tag >>> 3) {
						case 2: hostId = fields.readString(); break;
						case 4: name = fields.readString(); break;
						case 5: length = fields.readInt32(); break;
						case 6: md5 = fields.readString(); break;
						case 7: count = fields.readInt32(); break;
						default: fields.skipField(tag);
					}
				}
				if (count == 0) {
					continue;
				}
				File folder = new File(dir, new File(hostId).getName());
				folder.mkdirs();
				File done = new File(folder, new File(name).getName());
				File part = new File(folder, md5 + ".part");
				if (length == 0 || done.length() == length && md5(done).equalsIgnoreCase(md5)) {
					done.createNewFile();
					out.write('T');
					continue;
				}
				int offset = part.length() < length ? (int) part.length() : 0;
				byte[] reply = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(offset).array();
				if (offset == 0 || reply[0] == 'N' || reply[0] == 'T' || reply[0] == 'F') {
					offset = 0;
					reply = new byte[] {'N'};
				}
				out.write(reply);
				for (int tries = 1;; tries++) {
					receive(in, part, offset, length);
					if (md5(part).equalsIgnoreCase(md5)) {
						done.delete();
						part.renameTo(done);
						out.write('T');
						break;
					}
					if (tries == TRIES) {
						return;
					}
					out.write('F');
				}
			}
		} catch (IOException | RuntimeException e) {
			// the client hung up or sent a bad frame; a part received so far stays for a later resume
		}
	}

	/** Writes the bytes from offset up to length into part, as they come. */
	private static void receive(DataInputStream in, File part, int offset, int length) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(part, "rw")) {
			file.setLength(offset);
			file.seek(offset);
			byte[] buffer = new byte[8192];
			for (int left = length - offset; left > 0;) {
				int n = in.read(buffer, 0, Math.min(left, buffer.length));
				if (n < 0) {
					throw new IOException("upload broke off");
				}
				file.write(buffer, 0, n);
				left -= n;
			}
		}
	}

	private static String md5(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				md.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
