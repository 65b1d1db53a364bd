/*
 * Stand-in for the display's part of a TextureView (its SurfaceTexture comes from the hardware-accelerated
 * renderer when the view is first drawn, which cannot run here; under Robolectric a TextureView never gets
 * one). Once the view is attached and laid out, its SurfaceTexture is made with the view's size and the
 * listener gets onSurfaceTextureAvailable, as TextureView.getTextureLayer does on the first draw; size changes
 * and the release on detach are TextureView's own code.
 */
package stubs.video;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(TextureView.class)
public class ShadowTextureView extends org.robolectric.shadows.ShadowTextureView {

    @RealObject
    private TextureView realView;

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onSizeChanged(int w, int h, int oldw, int oldh);

        @Accessor("mSurface")
        void setSurface(SurfaceTexture surface);
    }

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, realView).onAttachedToWindow();
        realView.post(this::firstDraw);
    }

    @Implementation
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        reflector(TextureViewReflector.class, realView).onSizeChanged(w, h, oldw, oldh);
        realView.post(this::firstDraw);
    }

    /** The first draw of an attached, laid-out view makes its surface. */
    private void firstDraw() {
        int w = realView.getWidth();
        int h = realView.getHeight();
        if (!realView.isAttachedToWindow() || w <= 0 || h <= 0 || realView.isAvailable()) {
            return;
        }
        SurfaceTexture surface = new SurfaceTexture(false);
        surface.setDefaultBufferSize(w, h);
        reflector(TextureViewReflector.class, realView).setSurface(surface);
        TextureView.SurfaceTextureListener listener = realView.getSurfaceTextureListener();
        if (listener != null) {
            listener.onSurfaceTextureAvailable(surface, w, h);
        }
    }
}
