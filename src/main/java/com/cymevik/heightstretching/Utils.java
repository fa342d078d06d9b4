package com.cymevik.heightstretching;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * State shared between MakeTallActivity and its caller.
 */
public class Utils {
	// The picture to stretch, set by the caller; replaced by the stretched picture on Apply.
	public static Bitmap realBitmap;
	// The header's font.
	public static Typeface tf = Typeface.DEFAULT;
}
