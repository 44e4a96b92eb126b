/*
 * Loads images from content URIs into Bitmaps, either at full size or scaled so that the longer
 * side matches a requested size.
 */
package com.quamenix.apps.mobile.android.Dynomaster.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtil {

	public static Bitmap getScaledBitmap(Context context, String photoUriPath,
			float dim) throws Exception, OutOfMemoryError {

		Uri photoUri = Uri.parse(photoUriPath);

		InputStream photoStream = context.getContentResolver()
				.openInputStream(photoUri);

		Bitmap photoBitmap;
		try {
			photoBitmap = BitmapFactory.decodeStream(photoStream);
		} finally {
			// Closed in finally so the stream is released even when decoding throws.
			if (photoStream != null) photoStream.close();
		}

		int h = photoBitmap.getHeight();
		int w = photoBitmap.getWidth();
		int maxDim = h > w ? h : w;
		// Keeps the aspect ratio. An 800x600 image with dim 200 gives ratio 0.25 and becomes
		// 200x150. Smaller images are enlarged the same way.
		float ratio = dim / maxDim;

		Bitmap scaledPhoto = null;

		if (ratio != 1f) {

			w = (int) (w * ratio);
			h = (int) (h * ratio);

			// Once this copy exists the original is recycled, so only the returned bitmap stays
			// usable.
			scaledPhoto = Bitmap.createScaledBitmap(photoBitmap, w, h, true);

			// clean-up (may save precious memory)
			photoBitmap.recycle();
		}
		// ratio = 1: THIS CAN HAPPEN!
		else {
			scaledPhoto = photoBitmap;
		}

		return scaledPhoto;
	}

	public static Bitmap getBitmap(Context context, String photoUriPath)
			throws Exception, OutOfMemoryError {

		Uri photoUri = Uri.parse(photoUriPath);

		InputStream photoStream = context.getContentResolver()
				.openInputStream(photoUri);

		Bitmap photoBitmap;
		try {
			photoBitmap = BitmapFactory.decodeStream(photoStream);
		} finally {
			if (photoStream != null) photoStream.close();
		}

		return photoBitmap;
	}
}
