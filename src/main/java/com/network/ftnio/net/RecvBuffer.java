/*
 * Accumulates received bytes in a growable array and, after each append, hands all pending data to
 * the Splitter, dropping from the front whatever prefix it reports as parsed, so unparsed bytes
 * wait for the next append.
 */
package com.network.ftnio.net;

public class RecvBuffer {

	public interface Splitter {
		/**
		 * 通信协议拆包器<br/>
		 * 说明：自定义的拆包器，需要识别一次通信的开始和结束，并返回已解析完成的数据长度。<br/>
		 * 
		 * @param buf
		 *            缓存
		 * @param size
		 *            buf内总的数据量
		 * @return 已解析的字节数，这些字节将从buf头部删除
		 */
		public int split(byte[] buf, int size);
	}

	private byte[] buf;
	private int size = 0;
	private int byteCount = 0;
	private Splitter splitter;

	public RecvBuffer(Splitter splitter) {
		this.splitter = splitter;
	}

	public void append(byte[] arr, int start, int byteCount) {
		if (arr == null || start < 0 || byteCount <= 0 || start + byteCount > arr.length)
			return;
		// size is the array capacity; it grows to exactly the bytes held plus the new chunk, e.g.
		// 10 held and 4 arriving gives a 14-byte array with the 10 old bytes copied in first.
		if (size < this.byteCount + byteCount) {
			if (size == 0) {
				size = this.byteCount + byteCount;
				buf = new byte[size];
			} else {
				size = this.byteCount + byteCount;
				byte[] tmpBuf = new byte[size];
				System.arraycopy(buf, 0, tmpBuf, 0, this.byteCount);
				buf = tmpBuf;
			}
		}
		System.arraycopy(arr, start, buf, this.byteCount, byteCount);

		this.byteCount += byteCount;

		if (splitter != null) {
			// A parsed length of zero or less, or one larger than the bytes held, makes remove
			// leave the data unchanged.
			int parsedLen = splitter.split(buf, this.byteCount);
			remove(0, parsedLen);
		}
	}

	public int getByteCount() {
		return byteCount;
	}

	/**
	 * 从内部缓存中删除数组
	 * 
	 * @param start
	 *            起始位置
	 * @param count
	 *            删除元素的数量
	 * @return 剩余元素数量
	 */
	private int remove(int start, int count) {
		if (buf == null)
			return 0;
		if (start < 0 || count <= 0 || (start + count) > byteCount)
			return byteCount;

		if ((start + count) == byteCount) {
			// 删除范围到达数据末尾，直接截断
			byteCount = start;
		} else {
			byteCount -= (start + count);
			System.arraycopy(buf, start + count, buf, start, byteCount);
		}
		return byteCount;
	}

}
