/*
 * Supplies HMCloudImageLoader instances when Glide builds the model loaders registered in
 * ZJGlideModule.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.nio.ByteBuffer;

/**
 * 图片加载器工厂
 */
public class HMCloudImageModelLoaderFactory implements ModelLoaderFactory<HMCloudImageModel, ByteBuffer> {
    @Override
    public ModelLoader<HMCloudImageModel, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
        // The loader keeps no state, so a new instance per build holds nothing that teardown would
        // need to release.
        return new HMCloudImageLoader();
    }

    @Override
    public void teardown() {

    }
}
