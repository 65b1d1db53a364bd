package com.evlevio.smarthome.viewer.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evlevio.smarthome.viewer.bean.config.FaceSampleBean;
import com.evlevio.smarthome.viewer.R;
import com.evlevio.smarthome.viewer.glide.GlideImageManager;
import com.evlevio.smarthome.viewer.glide.IGlideImageLoadCallback;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowEnvironment;
import android.os.Environment;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.cloud.CloudAreas;
import stubs.cloud.CloudState;

/**
 * GlideImageManager loads a cloud event picture, a face picture and a record picture through the
 * SDK's model loaders (ZJGlideModule, joined to the app's Glide module by Glide's processor) from the
 * camera-cloud stand-in into ImageViews. Glide decodes on its own threads and delivers on the main
 * looper, so the test drives the main looper while real time passes.
 */
public class UiGlideImagesTest extends CloudSdkTest {

    private Activity activity;

    private ImageView imageView() {
        ImageView view = new ImageView(activity);
        FrameLayout root = (FrameLayout) activity.findViewById(android.R.id.content);
        root.addView(view, new FrameLayout.LayoutParams(64, 36));
        view.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(36, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 64, 36);
        return view;
    }

    /** The 16:9 camera picture, not the square placeholder. */
    private static boolean loaded(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) return false;
        android.graphics.Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return b != null && b.getWidth() > b.getHeight();
    }

    /** A phone's storage is mounted (ZJUtil.readFile, which reads the cloud picture, checks it). */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void clearGlide() {
        Glide.tearDown();
    }

    @Test
    public void cloudFaceAndRecordPicturesReachTheirImageViews() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        runFor(300);

        // the camera's AI side holds face file face-7 (a face sample)
        FaceSampleBean sample = new FaceSampleBean();
        sample.setFaceID("f-7");
        sample.setFaceFileID("face-7");
        sample.setFaceLabelID("l-1");
        CloudAreas.more(CAM1).faceSamples.add(sample);
        ImageView cloud = imageView();
        ImageView face = imageView();
        ImageView record = imageView();
        GlideImageManager images = GlideImageManager.getInstance();
        images.requestCloudEventImage(activity, CAM1, "cloud_20240502100000.jpg", "2024-05-02 10:00:00", cloud, R.drawable.hm_snap_default);
        images.requestCloudFaceImage(activity, CAM1, "face-7", face, R.drawable.hm_face_default);
        images.requestRecordEventImage(activity, CAM1, "snap_20240502090000.jpg", record, R.drawable.hm_snap_default);
        // the placeholder shows until the picture arrives
        assertTrue(cloud.getDrawable() != null && !loaded(cloud));

        runUntil(() -> loaded(cloud) && loaded(face) && loaded(record), 15000);
        CloudState state = CloudState.get();
        assertEquals(Integer.valueOf(1), state.calls.get("downloadCloudImage"));
        assertEquals(Integer.valueOf(1), state.calls.get("downloadFaceImage"));
        assertEquals(Integer.valueOf(1), state.calls.get("downloadLocalImage"));
    }

    @Test
    public void aPictureTheCloudRefusesReportsFailure() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        runFor(300);

        ImageView view = imageView();
        Drawable[] result = {null};
        boolean[] failed = {false};
        GlideImageManager.getInstance().requestCloudEventImage(activity, "cam-unknown", "pic-x", "2024-05-02 08:15:00",
                view, R.drawable.hm_snap_default, new IGlideImageLoadCallback() {
                    @Override
                    public void onFailed() {
                        failed[0] = true;
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                        result[0] = drawable;
                    }
                });
        runUntil(() -> failed[0], 15000);
        assertSame(null, result[0]);
        assertNotNull(view.getDrawable()); // the placeholder stays
    }
}
