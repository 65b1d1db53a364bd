/*
 * Registers the custom loaders when Glide builds its registry. Record and face models are decoded
 * from an InputStream, while cloud models are decoded from a ByteBuffer. prepend puts each loader
 * ahead of any loader already registered for the same model and data types.
 */
package com.evlevio.smarthome.viewer.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.LibraryGlideModule;
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModel;
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModelLoaderFactory;
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModel;
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModelLoaderFactory;
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModel;
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModelLoaderFactory;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * 注册录制事件图片、云端事件图片和人脸图片的自定义模型加载器
 */

@GlideModule
public class ZJGlideModule extends LibraryGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 使用prepend，让自定义加载器优先于已注册的加载器处理对应模型
        registry.prepend(HMRecordImageModel.class, InputStream.class, new HMRecordImageModelLoaderFactory());
        // Cloud images arrive as a ByteBuffer from HMCloudDataFetcher, so this loader is
        // registered for ByteBuffer rather than InputStream.
        registry.prepend(HMCloudImageModel.class, ByteBuffer.class, new HMCloudImageModelLoaderFactory());
        registry.prepend(HMFaceImageModel.class, InputStream.class, new HMFaceImageModelLoaderFactory());
    }

}
