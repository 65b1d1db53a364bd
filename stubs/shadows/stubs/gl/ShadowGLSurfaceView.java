/*
 * Stand-in for the display's part of a GLSurfaceView (the window's surface composition and the EGL behind
 * GLSurfaceView's GL thread, which cannot run here; under Robolectric a GLSurfaceView runs no render thread).
 * The window side: once the view is attached and laid out, its surface is created, and the holder's callbacks
 * (the GLSurfaceView itself first, as it registers first) get surfaceCreated, then surfaceChanged with the
 * view's size (again on each size change); on detach, surfaceDestroyed. The GL thread side, as GLThread does:
 * while there is a surface and the view is not paused, the set renderer runs on its own thread:
 * onSurfaceCreated, onSurfaceChanged with the surface's size, a first onDrawFrame, then onDrawFrame on each
 * requestRender() (or one after another in RENDERMODE_CONTINUOUSLY); queueEvent's runnables run on it first.
 * onPause or the surface's end ends the thread (as requestExitAndWait does); onResume starts it again (a new
 * context: onSurfaceCreated again). GL calls stay Robolectric's no-ops. Robolectric never detaches the windows
 * of a test, so the threads still running end when the test ends (reset, run by stubs.host.StandInResets).
 */
package stubs.gl;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

    /** Render threads running now, in every view. */
    private static final Set<RenderThread> running = ConcurrentHashMap.newKeySet();

    @RealObject
    private GLSurfaceView realView;
    private GLSurfaceView.Renderer renderer;
    private volatile int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean paused;
    /** The window's surface and the size last told to the callbacks. */
    private boolean windowSurface;
    private int windowWidth;
    private int windowHeight;
    /** The surface as the GL thread knows it (from the view's own callbacks). */
    private boolean hasSurface;
    private int surfaceWidth;
    private int surfaceHeight;
    private volatile RenderThread thread;
    private boolean attaching;
    /** Events queued while no thread runs: the next thread runs them first. */
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> v.post(this::updateSurface);

    @ForType(GLSurfaceView.class)
    interface GLSurfaceViewReflector {
        @Direct
        void onAttachedToWindow();

        @Direct
        void onDetachedFromWindow();
    }

    // --- the window side: the surface follows attach, layout and detach ---

    @Implementation
    protected void onAttachedToWindow() {
        if (attaching) {
            // SurfaceView's own part (super.onAttachedToWindow), which Robolectric's SurfaceView shadow leaves out
            return;
        }
        attaching = true;
        try {
            reflector(GLSurfaceViewReflector.class, realView).onAttachedToWindow();
        } finally {
            attaching = false;
        }
        realView.addOnLayoutChangeListener(layoutListener);
        realView.post(this::updateSurface);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        realView.removeOnLayoutChangeListener(layoutListener);
        if (windowSurface) {
            windowSurface = false;
            for (SurfaceHolder.Callback callback : callbacks()) {
                callback.surfaceDestroyed(getHolder());
            }
        }
        reflector(GLSurfaceViewReflector.class, realView).onDetachedFromWindow();
    }

    /** Creates the surface of an attached, laid-out view, or tells its new size. */
    private void updateSurface() {
        int w = realView.getWidth();
        int h = realView.getHeight();
        if (!realView.isAttachedToWindow() || w <= 0 || h <= 0 || (windowSurface && w == windowWidth && h == windowHeight)) {
            return;
        }
        if (!windowSurface) {
            windowSurface = true;
            for (SurfaceHolder.Callback callback : callbacks()) {
                callback.surfaceCreated(getHolder());
            }
        }
        windowWidth = w;
        windowHeight = h;
        for (SurfaceHolder.Callback callback : callbacks()) {
            callback.surfaceChanged(getHolder(), getFakeSurfaceHolder().getRequestedFormat(), w, h);
        }
    }

    /** The holder's callbacks, the view's own first (it registers in its constructor). */
    private List<SurfaceHolder.Callback> callbacks() {
        List<SurfaceHolder.Callback> list = new ArrayList<>(getFakeSurfaceHolder().getCallbacks());
        if (list.remove(realView)) {
            list.add(0, realView);
        }
        return list;
    }

    // --- GLSurfaceView's own surface callbacks: the GL thread follows the surface ---

    @Implementation
    protected void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startThread();
    }

    @Implementation
    protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        surfaceWidth = w;
        surfaceHeight = h;
        if (thread != null) {
            thread.resize(w, h);
        }
    }

    @Implementation
    protected void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stopThread();
    }

    // --- the renderer and its thread ---

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        if (this.renderer != null) {
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
        this.renderer = renderer;
        startThread();
    }

    @Implementation
    protected void setRenderMode(int mode) {
        renderMode = mode;
        requestRender();
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        RenderThread t = thread;
        if (t != null) {
            t.request(null);
        }
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        RenderThread t = thread;
        if (t != null) {
            t.request(r);
        } else {
            synchronized (events) {
                events.add(r);
            }
        }
    }

    @Implementation
    protected void onPause() {
        paused = true;
        stopThread();
    }

    @Implementation
    protected void onResume() {
        paused = false;
        startThread();
    }

    private synchronized void startThread() {
        if (thread == null && renderer != null && hasSurface && !paused) {
            thread = new RenderThread(renderer, surfaceWidth, surfaceHeight);
            synchronized (events) {
                thread.queue.addAll(events);
                events.clear();
            }
            running.add(thread);
            thread.start();
        }
    }

    private synchronized void stopThread() {
        if (thread != null) {
            thread.exit();
            thread = null;
        }
    }

    /** Ends the render threads still running (their views were never detached). */
    public static void reset() {
        for (RenderThread t : running) {
            t.exit();
        }
    }

    /** One GL thread: the renderer's calls, in GLThread's order. */
    private final class RenderThread extends Thread {
        private final GLSurfaceView.Renderer renderer;
        final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        private boolean exit;
        private boolean sizeChanged = true;
        private boolean renderRequested = true;
        private int width;
        private int height;

        RenderThread(GLSurfaceView.Renderer renderer, int width, int height) {
            super("GLThread " + System.identityHashCode(realView));
            setDaemon(true);
            this.renderer = renderer;
            this.width = width;
            this.height = height;
        }

        synchronized void request(Runnable event) {
            if (event != null) {
                queue.add(event);
            } else {
                renderRequested = true;
            }
            notifyAll();
        }

        synchronized void resize(int w, int h) {
            width = w;
            height = h;
            sizeChanged = true;
            renderRequested = true;
            notifyAll();
        }

        /** Asks the thread to end and waits for it (not for ever: a renderer may wait on the main thread). */
        void exit() {
            synchronized (this) {
                exit = true;
                notifyAll();
            }
            if (Thread.currentThread() != this) {
                try {
                    join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            try {
                synchronized (this) {
                    // the EGL surface is made once the surface has a size
                    while (!exit && (width <= 0 || height <= 0)) {
                        wait();
                    }
                    if (exit) {
                        return;
                    }
                }
                renderer.onSurfaceCreated(null, null);
                while (true) {
                    Runnable event;
                    boolean changed;
                    int w;
                    int h;
                    synchronized (this) {
                        while (!exit && queue.isEmpty() && !renderRequested
                                && renderMode != GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                            wait();
                        }
                        if (exit) {
                            return;
                        }
                        event = queue.poll();
                        changed = event == null && sizeChanged;
                        if (event == null) {
                            sizeChanged = false;
                            renderRequested = false;
                        }
                        w = width;
                        h = height;
                    }
                    if (event != null) {
                        event.run();
                        continue;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(null, w, h);
                    }
                    renderer.onDrawFrame(null);
                    if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                        synchronized (this) {
                            // a display refresh (about 60 Hz) between frames, as eglSwapBuffers waits for
                            if (!exit) {
                                wait(16);
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                running.remove(this);
            }
        }
    }
}
