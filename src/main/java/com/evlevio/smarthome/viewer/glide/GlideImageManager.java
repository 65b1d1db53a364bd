/*
 * Builds Glide requests for three kinds of device images: recorded-event images, cloud-event
 * images and face images. Each method first skips the load when the hosting Activity is already
 * destroyed. It then fills a model object with the device id and image identifiers and hands that
 * model to Glide with disk caching and a placeholder. ZJGlideModule registers loaders for these
 * model classes, so Glide sends each model to its matching custom loader rather than a URL loader.
 * Callers share one lazily created instance through getInstance.
 */
package com.evlevio.smarthome.viewer.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evlevio.smarthome.viewer.api.impl.ApplicationProxy;
import com.evlevio.smarthome.viewer.glide.cloudImage.HMCloudImageModel;
import com.evlevio.smarthome.viewer.glide.faceImage.HMFaceImageModel;
import com.evlevio.smarthome.viewer.glide.recordImage.HMRecordImageModel;
import com.evlevio.smarthome.viewer.util.ZJUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 自定义图片管理类
 */

public class GlideImageManager {
    private static GlideImageManager instance;

    /**
     * Double-checked creation of the single shared instance. The lock is taken only while the
     * field is still null, so later calls return without synchronizing.
     */
    public static GlideImageManager getInstance() {
        if (instance == null) {
            synchronized (Glide.class) {
                if (instance == null) {
                    instance = new GlideImageManager();
                }
            }
        }
        return instance;
    }

    private GlideImageManager() {

    }

    /**
     * 录制事件列表展示录制页的图片
     *
     * @param context
     * @param imageName
     * @param target
     */
    public void requestRecordEventImage(Context context, String deviceId, String imageName, ImageView target, int placeId) {
        //Activity已被销毁，不需要加载
        Activity host = (Activity) context;
        // The context must be an Activity, or the cast above throws ClassCastException. A
        // destroyed Activity is skipped because Glide.with refuses to start requests for one.
        if (host.isDestroyed()) {
            return;
        }
        HMRecordImageModel model = new HMRecordImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);

        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId);

        // The model is resolved by the loader registered for HMRecordImageModel.
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk.
        Glide.with(context).load(model)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .into(target);
    }

    public void requestRecordEventImage(Context context, String deviceId, String imageName, ImageView target, int placeId, ILoadCallback callback) {
        //Activity已被销毁，不需要加载
        Activity host = (Activity) context;
        if (host.isDestroyed()) {
            return;
        }

        HMRecordImageModel model = new HMRecordImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);
        // The callback is carried inside the model, the only object Glide passes on to the
        // registered record loader.
        model.setLoadCallback(callback);

        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId);
        Glide.with(context).load(model)
                .apply(options)
                .into(target);

    }

    /**
     * 云管列表展示录制页的图片
     *
     * @param context
     * @param imageName
     * @param target
     */
    public void requestCloudEventImage(Context context, String deviceId, String imageName, String imageTime, ImageView target, int placeId) {
        //Activity已被销毁，不需要加载
        if (context instanceof Activity){
            final Activity host = (Activity) context;
            // Non-Activity contexts such as the Application skip this check, unlike the overloads
            // that cast without testing.
            if (host.isDestroyed()) {
                return;
            }
        }

        HMCloudImageModel model = new HMCloudImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);
        model.setImageTime(imageTime);

        //云管使用picFileId
        model.setPicFileId(imageName);

        // picFileId is not used by the model's equals or hashCode, so the cache key depends only
        // on deviceId, imageName and imageTime.
        Glide.with(context).load(model)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeId)
                .into(target);
    }

    public void requestCloudEventImageWithCorner(Context context, String deviceId, String imageName, String imageTime, ImageView target, int placeId) {
        //Activity已被销毁，不需要加载
        if (context instanceof Activity){
            final Activity host = (Activity) context;
            if (host.isDestroyed()) {
                return;
            }
        }

        HMCloudImageModel model = new HMCloudImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);
        model.setImageTime(imageTime);
        model.setPicFileId(imageName);

        // The corner radius is 8 dp, converted to pixels with the application context; the margin
        // is 0 and all four corners are rounded.
        Glide.with(context).load(model)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeId)
                .transform(new RoundedCornersTransformation(ZJUtil.dp2px(ApplicationProxy.application, 8.0F), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(target);
    }

    /**
     * 云管列表展示录制页的图片
     *
     * @param context
     * @param imageName
     * @param target
     */
    public void requestCloudEventImage(View context, String deviceId, String imageName, String imageTime, ImageView target, int placeId) {
        // The request is bound to this View's lifecycle instead of an Activity's. picFileId is
        // left at its default here.
        if (context == null) {
            return;
        }

        HMCloudImageModel model = new HMCloudImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);
        model.setImageTime(imageTime);

        Glide.with(context).load(model)
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeId)
                .into(target);
    }

    /**
     * 云管列表展示录制页的图片
     *
     * @param context
     * @param imageName
     * @param target
     */
    public void requestCloudEventImage(Context context, String deviceId, String imageName, String imageTime, ImageView target, int placeId, IGlideImageLoadCallback callback) {
        //Activity已被销毁，不需要加载
        final Activity host = (Activity) context;
        // As in the other casting overloads, the context must be an Activity.
        if (host.isDestroyed()) {
            return;
        }

        HMCloudImageModel model = new HMCloudImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);
        model.setImageTime(imageTime);

        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId);
        Glide.with(context).load(model)
                .apply(options)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        callback.onFailed();
                        // The callback must be non-null. Returning false in both methods lets
                        // Glide go on with its default handling, so the target still receives the
                        // drawable or the failure placeholder.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        callback.onSuccess(resource);
                        return false;
                    }
                })
                .into(target);

    }

    /**
     * 云管列表展示录制页的图片
     *
     * @param context
     * @param imageName
     * @param target
     */
    public void requestCloudEventImage(Context context, String deviceId, String imageName, String imageTime, ImageView target, int placeId, ILoadCallback callback) {
        //Activity已被销毁，不需要加载
        final Activity host = (Activity) context;
        if (host.isDestroyed()) {
            return;
        }

        HMCloudImageModel model = new HMCloudImageModel();
        model.setDeviceId(deviceId);
        model.setImageName(imageName);
        model.setImageTime(imageTime);
        // The ILoadCallback travels in the model; equals and hashCode ignore it, so requests that
        // differ only by callback share one cache key.
        model.setLoadCallback(callback);

        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId);
        Glide.with(context).load(model)
                .apply(options)
                .into(target);

    }

    /**
     * 展示人脸图片
     *
     * @param context
     * @param picFileId
     * @param target
     */
    public void requestCloudFaceImage(Context context, String deviceId, String picFileId, ImageView target, int placeId) {
        //Activity已被销毁，不需要加载
        Activity host = (Activity) context;
        if (host.isDestroyed()) {
            return;
        }

        HMFaceImageModel model = new HMFaceImageModel();
        model.setDeviceId(deviceId);
        model.setFaceFileId(picFileId);

        // fitCenter scales the face image to fit inside the view while keeping its aspect ratio.
        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .fitCenter();
        Glide.with(context).load(model)
                .apply(options)
                .into(target);

    }

    /**
     * 展示人脸图片
     *
     * @param context
     * @param picFileId
     * @param target
     */
    public void requestCloudFaceImageCircle(Context context, String deviceId, String picFileId, ImageView target, int placeId) {
        //Activity已被销毁，不需要加载
        Activity host = (Activity) context;
        if (host.isDestroyed()) {
            return;
        }

        HMFaceImageModel model = new HMFaceImageModel();
        model.setDeviceId(deviceId);
        model.setFaceFileId(picFileId);

        // CircleCrop center-crops the image to a circle before it is cached and shown.
        final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeId)
                .transform(new CircleCrop());
        Glide.with(context).load(model)
                .apply(options)
                .into(target);

    }

    /**
     * 展示人脸图片
     *
     * @param context
     * @param picFileId
     * @param target
     */
    public void requestCloudFaceImage(Context context, String deviceId, String picFileId, ImageView target, RequestOptions options, int placeId) {
        //Activity已被销毁，不需要加载
        Activity host = (Activity) context;
        if (host.isDestroyed()) {
            return;
        }

        HMFaceImageModel model = new HMFaceImageModel();
        model.setDeviceId(deviceId);
        model.setFaceFileId(picFileId);

        // Options passed in by the caller are used as they are, so placeId takes effect only in
        // this fallback.
        if (options == null) {
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeId)
                    .fitCenter();
        }
        Glide.with(context).load(model)
                .apply(options)
                .into(target);

    }
}
