/*
 * Encodes a bitmap to bytes and falls back to JPEG output of falling quality when the PNG exceeds
 * maxsize.
 */
package com.ixnedex.banpeiuser.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	public static byte[] bitmap2Bytes(Bitmap bm,int maxsize) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		int quality = 100;
		// Tries JPEG qualities 100, 90 … 20 and stops at 10 without trying it, so the result may
		// still exceed maxsize. If the PNG fits, PNG bytes are returned.
		while (baos.toByteArray().length > maxsize) {
			if(quality==10){
				break;
			}
			baos.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			quality -= 10;
		}
		
		return baos.toByteArray();
	}
}
