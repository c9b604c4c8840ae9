/*
 * Produces bitmaps for views: a user's avatar, downloaded on a worker thread into a file under the
 * SD card and then shown on the UI thread, and app drawables scaled by a factor. The saved avatar
 * file doubles as a cache and is shown directly when no URL is given.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	private BitmapUtil() {
	}

	/**
	 * Shows the user's avatar. With a URL the picture is downloaded first and kept as fileName
	 * (a path under the SD card), else the kept file is shown if there is one.
	 */
	public static void LoadHeadImg(final String userId, final String url, final String fileName,
			final Activity activity, final ImageView imageView) {
		final File file = new File(DirectoryUtli.getSdcardPath(), fileName);
		// This branch runs on the caller's thread, and a missing or undecodable file leaves the
		// ImageView unchanged.
		if (url == null || url.trim().equals("")) {
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
					conn.setConnectTimeout(10000);
					InputStream in = conn.getInputStream();
					// The parent folder must exist before createTempFile can place the partial
					// file in it.
					DirectoryUtli.createDirectory(file.getParent());
					// Written beside the file and renamed, so a load running at the same time never
					// decodes half a picture.
					File part = File.createTempFile("head", ".part", file.getParentFile());
					FileOutputStream out = new FileOutputStream(part);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					part.renameTo(file);
				} catch (Exception e) {
					// userId is used only in this message; after any failure the view keeps what
					// it already showed.
					TLog.e(TAG, "avatar of " + userId + " not loaded: " + e);
					return;
				}
				// Decoding the saved file rather than the stream means the view shows exactly the
				// cached copy.
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null && activity != null) {
					// Views may only be touched on the main thread, so the finished bitmap is
					// handed over to it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	/** A drawable of the app scaled by the factor. */
	public static Bitmap ReadBitmapById(int resId, float scale) {
		Bitmap bitmap = BitmapFactory.decodeResource(TLApplication.getInstance().getResources(), resId);
		if (bitmap == null || scale == 1f) {
			return bitmap;
		}
		// createScaledBitmap rejects sizes below 1, so tiny factors are held at one pixel: 100×40
		// at 0.01 gives 1×0, which is raised to 1×1.
		int width = Math.max(1, (int) (bitmap.getWidth() * scale));
		int height = Math.max(1, (int) (bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
