package com.evlevio.smarthome.viewer.glide;

import android.graphics.drawable.Drawable;

/**
 * Result of a Glide image request made through GlideImageManager.
 */
public interface IGlideImageLoadCallback {

    void onFailed();

    void onSuccess(Drawable drawable);
}
