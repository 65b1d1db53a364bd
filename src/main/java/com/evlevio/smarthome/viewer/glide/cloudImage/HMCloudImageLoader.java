/*
 * Maps an HMCloudImageModel to a ByteBuffer load. The model serves as the cache key, and the
 * actual download is left to HMCloudDataFetcher.
 */
package com.evlevio.smarthome.viewer.glide.cloudImage;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.nio.ByteBuffer;

/**
 * 图片加载器，返回Key：加载逻辑交由HMCloudDataFetcher实现
 */

public class HMCloudImageLoader implements ModelLoader<HMCloudImageModel, ByteBuffer> {

    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(HMCloudImageModel model, int width, int height, Options options) {
        //key：内存缓存和磁盘缓存参照物，保证唯一性
        //传递数据到Data
        return new LoadData<>(new ObjectKey(model), new HMCloudDataFetcher(model));
    }

    @Override
    public boolean handles(HMCloudImageModel model) {
        // Accepts every cloud model; the requested width, height and options affect neither the
        // key nor the fetch.
        return true;
    }
}
