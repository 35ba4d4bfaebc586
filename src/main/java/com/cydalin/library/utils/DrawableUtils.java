/*
 * Decodes an image resource into a BitmapDrawable, and walks a view tree to detach backgrounds
 * whose bitmaps are already recycled; the two methods share no state.
 */
package com.cydalin.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class DrawableUtils {

	public static Drawable loadDrawable(Context context, int resourceId) {
		Bitmap bitmap;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = 1;
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// A 64 KB scratch buffer that the decoder uses while reading the resource.
		opt.inTempStorage = new byte[64 * 1024];

		bitmap = BitmapFactory.decodeResource(context.getResources(),
				resourceId, opt);

		return new BitmapDrawable(context.getResources(),
				bitmap);
	}

	public static void unbindDrawables(View view) {

		if (view != null) {
			if (view.getBackground() != null
					&& view.getBackground() instanceof BitmapDrawable) {
				BitmapDrawable b = (BitmapDrawable) view.getBackground();
				// Only a background whose bitmap is already recycled is detached; a live bitmap is
				// left in place.
				if (b.getBitmap().isRecycled()) {
					view.destroyDrawingCache();
					view.getBackground().setCallback(null);
					view.setBackgroundDrawable(null);
				}
			}

			// Recurses into every child, so the whole subtree is visited depth-first; a null view
			// ends that branch.
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}
