package com.quamenix.apps.mobile.android.Dynomaster.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapLoader {

	public static Bitmap loadScaledBitmap(Context context, String imageURI, float desiredMaxDimension) throws FileNotFoundException {
		Bitmap scaledBitmap = null;
		
		// Retrieve the image data
		Uri imageUri = Uri.parse(imageURI);
		InputStream imageStream = context.getContentResolver().openInputStream(imageUri);

		// Create a reduced-size image data to work with
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and height, so a 4000x3000 image arrives as 2000x1500 before
		// scaling.
		options.inSampleSize = 2;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(imageStream, null, options);
		} finally {
			try {
				imageStream.close();
			} catch (IOException e) {
				// Nothing useful can be done if closing fails.
			}
		}
		int oldHeight = bitmap.getHeight();
		int oldWidth = bitmap.getWidth();
		float longestEdge = oldWidth;
		if (oldHeight > longestEdge) {
			longestEdge = oldHeight;
		}
		// A ratio above 1 enlarges. With 500 desired, a 2000x1500 decode gives 0.25 and so
		// 500x375.
		float ratio = desiredMaxDimension / longestEdge;

		// If we don't already have the right size, re-size it
		if (ratio != 1) {
			int newHeight = (int) (oldHeight * ratio);
			int newWidth = (int) (oldWidth * ratio);
			scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
			// The half-size decode is freed once the scaled copy exists.
			bitmap.recycle();
		} else {
			scaledBitmap = bitmap;
		}
		
		return scaledBitmap;
	}
}
