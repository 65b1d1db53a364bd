package com.selnenix.hulaoweishi;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers for the native modules.
 */
public class Util {

  /**
   * JPEG-encodes the bitmap and returns it as Base64 without line breaks; null when there is no bitmap.
   */
  public static String bitmapToBase64(Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
  }
}
