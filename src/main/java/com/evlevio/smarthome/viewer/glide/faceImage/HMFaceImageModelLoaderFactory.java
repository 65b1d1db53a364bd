/*
 * Factory Glide calls to obtain the face image loader; each build returns a new stateless loader,
 * and teardown has nothing to release.
 */
package com.evlevio.smarthome.viewer.glide.faceImage;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class HMFaceImageModelLoaderFactory implements ModelLoaderFactory<HMFaceImageModel, InputStream> {
    @NonNull
    @Override
    public ModelLoader<HMFaceImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiModelLoaderFactory) {
        return new HMFaceImageLoader();
    }

    @Override
    public void teardown() {

    }
}
