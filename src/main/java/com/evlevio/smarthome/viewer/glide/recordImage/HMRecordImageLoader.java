/*
 * Glide model loader that turns any recording image model into a load job, keyed by the model and
 * fetched by the record data fetcher.
 */
package com.evlevio.smarthome.viewer.glide.recordImage;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class HMRecordImageLoader implements ModelLoader<HMRecordImageModel, InputStream> {
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(HMRecordImageModel hmRecordImageModel,
                                               int width, int height,
                                               Options options) {

        // The model instance is the cache key, so cache hits depend on the model's equals and
        // hashCode; width, height and options play no part.
        return new LoadData<>(new ObjectKey(hmRecordImageModel),new HMRecordDataFetcher(hmRecordImageModel));
    }


    @Override
    public boolean handles(HMRecordImageModel hmRecordImageModel) {
        return true;
    }
}
