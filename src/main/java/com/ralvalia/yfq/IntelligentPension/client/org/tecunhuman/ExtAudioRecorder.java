/*
 * Records the microphone into a WAV file, 16-bit mono at 44100 Hz. Calls must come in order:
 * setOutputFile, then prepare, start, stop and release. prepare opens AudioRecord and the file and
 * writes a header. start runs a thread that appends each read buffer and adds to payloadSize. stop
 * ends that thread, then rewrites the header with the final sizes.
 */
package com.ralvalia.yfq.IntelligentPension.client.org.tecunhuman;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a WAV file (16-bit mono PCM) through AudioRecord: prepare writes the
 * header, a reader thread appends the samples while recording, and stop fills in the sizes.
 * Only the uncompressed form is made; the encoder of UploadVoiceActivity turns it into MP3.
 */
public class ExtAudioRecorder {

	private static final String TAG = "ExtAudioRecorder";
	private static final int SAMPLE_RATE = 44100;
	/**
	 * The size of the RIFF header, which is also where the samples begin.
	 */
	private static final int HEADER_LEN = 44;

	private AudioRecord audioRecord;
	private RandomAccessFile out;
	private String filePath;
	/**
	 * At least 4096 bytes, which is about 46 ms of audio at 88200 bytes per second.
	 */
	private int bufferSize;
	/**
	 * Bytes of samples written so far. Only the reader thread adds to it, and stop reads it after
	 * join.
	 */
	private int payloadSize;
	/**
	 * Written by both threads; it ends the read loop.
	 */
	private volatile boolean recording;
	private Thread readThread;

	private ExtAudioRecorder() {
	}

	/** @param compressed false for WAV, the one form this recorder makes */
	public static ExtAudioRecorder getInstanse(boolean compressed) {
		return new ExtAudioRecorder();
	}

	public void setOutputFile(String path) {
		filePath = path;
	}

	public void prepare() {
		bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			out = new RandomAccessFile(filePath, "rw");
			// Truncates any earlier file at this path, so an old recording's bytes do not stay
			// past the new end.
			out.setLength(0);
			writeHeader();
			payloadSize = 0;
		} catch (Exception e) {
			TLog.e(TAG, "prepare failed: " + e);
			// On any failure, the fields are nulled through release, and start then does nothing.
			release();
		}
	}

	public void start() {
		// Returns without effect unless prepare succeeded.
		if (audioRecord == null || out == null) {
			return;
		}
		audioRecord.startRecording();
		// Set before the thread starts, so the loop runs at least once.
		recording = true;
		readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[bufferSize];
				while (recording) {
					int len = audioRecord.read(buffer, 0, buffer.length);
					// Reads of 0 or an error code write nothing.
					if (len > 0) {
						try {
							out.write(buffer, 0, len);
							payloadSize += len;
						} catch (IOException e) {
							TLog.e(TAG, "write failed: " + e);
							// A write failure ends the loop; the samples already written stay in
							// the file.
							recording = false;
						}
					}
				}
			}
		});
		readThread.start();
	}

	public void stop() {
		if (!recording) {
			return;
		}
		recording = false;
		try {
			// join waits until the loop has finished, so payloadSize is final and no write runs
			// during the header's seek.
			readThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		audioRecord.stop();
		try {
			// Rewrites the header with the final sizes before the file is closed.
			writeHeader();
			out.close();
		} catch (IOException e) {
			TLog.e(TAG, "stop failed: " + e);
		}
		out = null;
	}

	public void release() {
		// Ends any recording first, so its header is written before the recorder is freed.
		if (recording) {
			stop();
		}
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			out = null;
		}
	}

	/** The 44-byte RIFF header for the samples written so far. */
	private void writeHeader() throws IOException {
		// RandomAccessFile writes big-endian, and WAV fields are little-endian, hence the
		// reverseBytes on each field.
		out.seek(0);
		out.writeBytes("RIFF");
		// RIFF size is the file length minus 8: 36 + payloadSize, for example 88236 after one
		// second.
		out.writeInt(Integer.reverseBytes(HEADER_LEN - 8 + payloadSize));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		// Format 1 is PCM, and the next field is one channel.
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
		// Byte rate is 44100 × 2 = 88200. Block align is 2 bytes, and 16 is the bits per sample.
		out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(payloadSize));
		// Returns the file pointer to the end of the samples, so later writes append.
		out.seek(HEADER_LEN + payloadSize);
	}
}
