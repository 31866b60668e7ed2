/* Stand-in for the social share SDK: a picture to share. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public String toString() {
		return MediaType.IMAGE + " " + bitmap.getWidth() + "x" + bitmap.getHeight();
	}
}
