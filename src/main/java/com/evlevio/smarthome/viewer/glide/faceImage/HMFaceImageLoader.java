/*
 * Glide model loader that turns any face image model into a load job, keyed by the model and
 * fetched by the face data fetcher.
 */
package com.evlevio.smarthome.viewer.glide.faceImage;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class HMFaceImageLoader implements ModelLoader<HMFaceImageModel, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(HMFaceImageModel faceImageModel,
                                               int width, int height,
                                               Options options) {

        // The model itself is the cache key, so two loads share cached results only when the
        // model's equals and hashCode match; size and options are ignored.
        return new LoadData<>(new ObjectKey(faceImageModel),new HMFaceDataFetcher(faceImageModel));
    }

    @Override
    public boolean handles(HMFaceImageModel faceImageModel) {
        return true;
    }
}
