/*
 * Reads a photo file's EXIF orientation as a turn in degrees and rotates a bitmap by an angle, so
 * the angle read by the first can be passed to the second.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns a camera photo upright: the EXIF orientation of the file, and the rotation of a bitmap.
 */
public class ImageDispose {

	private ImageDispose() {
	}

	/** Degrees (0, 90, 180, 270) the picture in the file is turned by. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				// Mirrored orientations and a missing tag both give 0, as does a file whose EXIF
				// data can't be read.
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// A new bitmap is returned; at 90 or 270 degrees its sides swap, so 4000×3000 becomes
		// 3000×4000.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
