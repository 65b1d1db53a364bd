/*
 * Robolectric test that the app's string and layout resources, and the RecyclerView library's
 * styleable resources, resolve in the unit-test environment.
 */
package com.evlevio.smarthome.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void projectResourcesAndAnAarViewLoad() {
        Context context = RuntimeEnvironment.getApplication();
        // Checks the default-locale value of the string, not only that the id exists.
        assertEquals("Motion detected", context.getString(R.string.alarm_motion_detect_label));

        // Inflating with no parent still builds the whole view tree, so findViewById can reach its
        // children.
        View root = LayoutInflater.from(context).inflate(R.layout.play_back_video_list_layout, null);
        RecyclerView list = root.findViewById(R.id.videoListRV);
        assertNotNull(list);
        TextView download = root.findViewById(R.id.downloadBtn);
        assertEquals("Download", download.getText().toString());
        // A non-empty styleable in the library's own R class shows that the library's resources
        // were merged.
        assertTrue(androidx.recyclerview.R.styleable.RecyclerView.length > 0);
    }
}
