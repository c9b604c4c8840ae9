/*
 * Queues outgoing byte chunks first in, first out, each copied into its own ByteBuffer and paired
 * with an optional OnSendListener. A consumer peeks at the head with get and discards it with
 * remove. Every list access holds one lock, so adding and taking can happen on different threads.
 */
package com.network.ftnio.net;

import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class SendBuffer {

	private final String TAG = "FtNio.SendBuffer";

	private Object lock = new Object();
	private List<FtRequest> buf = new LinkedList<FtRequest>();

	public boolean add(byte[] bytes) {
		if (bytes == null || bytes.length <= 0)
			return false;
		return add(bytes, 0, bytes.length);
	}

	public boolean add(byte[] bytes, int start, int byteCount) {
		return add(bytes, start, byteCount, null);
	}

	public boolean add(byte[] bytes, OnSendListener listener) {
		if (bytes == null)
			return false;
		return add(bytes, 0, bytes.length, listener);
	}

	public boolean add(byte[] bytes, int start, int byteCount, OnSendListener listener) {
		boolean result = false;
		// An empty or out-of-range slice is logged and rejected with false, and nothing is queued.
		if (bytes == null || start < 0 || byteCount <= 0 || start + byteCount > bytes.length) {
			TLog.v(TAG, "add(): failed to append " + byteCount + " bytes");
			return result;
		}
		synchronized (lock) {
			// Copying lets the caller reuse or change its array after add returns.
			byte[] arr = new byte[byteCount];
			System.arraycopy(bytes, start, arr, 0, byteCount);
			FtRequest msg = new FtRequest(ByteBuffer.wrap(arr), listener);
			buf.add(msg);
			result = true;
		}
		return result;
	}

	public FtRequest get() {
		synchronized (lock) {
			if (buf.size() <= 0)
				return null;
			// Peeks without removing, so the same head is returned until remove takes it off.
			return buf.get(0);
		}
	}

	public FtRequest remove() {
		synchronized (lock) {
			if (buf.size() <= 0)
				return null;
			return buf.remove(0);
		}
	}

	public void clear() {
		synchronized (lock) {
			buf.clear();
		}
	}

	public boolean isEmpty() {
		synchronized (lock) {
			return buf.isEmpty();
		}
	}

	public interface OnSendListener {
		void onSend();
	}

	public class FtRequest {
		public ByteBuffer data;
		public OnSendListener listener;

		FtRequest(ByteBuffer data, OnSendListener listener) {
			this.data = data;
			this.listener = listener;
		}
	}

}
