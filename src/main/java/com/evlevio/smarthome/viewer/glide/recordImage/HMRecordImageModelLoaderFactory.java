/*
 * Factory Glide calls to obtain the recording image loader; each build returns a new stateless
 * loader, and teardown releases nothing.
 */
package com.evlevio.smarthome.viewer.glide.recordImage;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class HMRecordImageModelLoaderFactory implements ModelLoaderFactory<HMRecordImageModel, InputStream> {
    @NonNull
    @Override
    public ModelLoader<HMRecordImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiModelLoaderFactory) {
        return new HMRecordImageLoader();
    }

    @Override
    public void teardown() {

    }
}
