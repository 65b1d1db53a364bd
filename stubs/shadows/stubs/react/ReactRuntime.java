/*
 * Stand-in for React Native's JS runtime and native bridge (a JS engine and JNI, which cannot run here).
 * In place of the JS engine it builds the React context from the ReactInstanceManager's own package list
 * (as ReactInstanceManager.createReactContext does, without the CatalystInstance) and keeps what the native
 * side sends to JS: every call on a JavaScriptModule (events) is recorded, readable by the start and tests.
 * Once the context is built, the JS instance is up as CatalystInstanceImpl.initialize has it: the React queue
 * threads run, and on the native-modules thread each module's initialize() runs, as the registry's
 * notifyJSInstanceInitialized has it. The host's lifecycle reaches the context as ReactInstanceManager hands it over (see
 * ShadowReactInstanceManager), so getCurrentActivity() is the resumed activity. One JS instance at a time: when
 * a new one starts, the previous one is torn down as tearDownReactContext does (its modules destroyed on their
 * thread, its queue threads ended). mountView does UIManager's part for a view that JS renders.
 */
package stubs.react;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Shadows;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public final class ReactRuntime {

    /** One call the native side made on a JS module, e.g. RCTDeviceEventEmitter.emit("QRAddDeviceEvent", {...}). */
    public static final class JsCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JsCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? Collections.emptyList() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    private static ReactApplicationContext context;
    private static NativeModuleRegistry registry;
    private static final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
    private static final List<String> unavailable = new ArrayList<>();
    private static final List<JsCall> jsCalls = Collections.synchronizedList(new ArrayList<>());

    private ReactRuntime() {
    }

    /** Builds the React context from the manager's packages: their native modules (lazy, as React keeps them) and view managers. */
    static synchronized void start(ReactInstanceManager manager, Context application) {
        tearDown();
        context = new ReactApplicationContext(application);
        NativeModuleRegistryBuilder builder = new NativeModuleRegistryBuilder(context, manager);
        for (ReactPackage p : manager.getPackages()) {
            builder.processPackage(p);
        }
        registry = builder.build();
        unavailable.clear();
        viewManagers.clear();
        for (ReactPackage p : manager.getPackages()) {
            try {
                for (ViewManager vm : p.createViewManagers(context)) {
                    viewManagers.put(vm.getName(), vm);
                }
            } catch (LinkageError e) {
                // e.g. the core package's views need AndroidX and Fresco widgets this build does not carry
                unavailable.add(p.getClass().getSimpleName() + " view managers: " + e);
            }
        }
        initializeInstance();
    }

    /** Packages whose view managers could not be made here, and modules whose initialize() could not run, with why. */
    public static List<String> unavailable() {
        return new ArrayList<>(unavailable);
    }

    public static boolean started() {
        return context != null;
    }

    public static ReactApplicationContext context() {
        return context;
    }

    /** Names of the registered native modules, in registration order (none is created for this). */
    @SuppressWarnings("unchecked")
    public static List<String> moduleNames() {
        try {
            Field f = NativeModuleRegistry.class.getDeclaredField("mModules");
            f.setAccessible(true);
            return new ArrayList<>(((Map<String, ModuleHolder>) f.get(registry)).keySet());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The native module JS reaches as NativeModules.NAME (created on first use, as React does). */
    @SuppressWarnings("unchecked")
    public static <T extends NativeModule> T module(String name) {
        return (T) registry.getModule(name);
    }

    public static List<String> viewManagerNames() {
        return new ArrayList<>(viewManagers.keySet());
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewManager> T viewManager(String name) {
        return (T) viewManagers.get(name);
    }

    /** What the native side has sent to JS so far. */
    public static List<JsCall> jsCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }

    public static void clearJsCalls() {
        jsCalls.clear();
    }

    /** A JS module as ReactContext.getJSModule hands it out: a recorder of the calls made on it. */
    @SuppressWarnings("unchecked")
    static <T extends JavaScriptModule> T jsModule(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    default: return "JS module " + type.getSimpleName();
                }
            }
            jsCalls.add(new JsCall(type.getSimpleName(), method.getName(), args));
            return null;
        });
    }

    // --- the JS instance's start and end, the host's lifecycle, UIManager's part ---

    private static ReactQueueConfigurationImpl queues;

    /** The registry's and holders' members CatalystInstanceImpl uses (package-private in React). */
    @ForType(NativeModuleRegistry.class)
    interface RegistryReflector {
        @Accessor("mModules")
        Map<String, ModuleHolder> getModules();

        void notifyJSInstanceDestroy();
    }

    @ForType(ModuleHolder.class)
    interface HolderReflector {
        void markInitializable();
    }

    /**
     * The queue threads start; then, on the native-modules thread, the modules are told the JS instance is up,
     * as NativeModuleRegistry.notifyJSInstanceInitialized does: each holder is made initializable, so a created
     * module's initialize() runs now and a lazy one's when it is created. It is done module by module, so that a
     * module whose initialize() needs what this build does not carry (the core FrescoModule: Fresco's OkHttp
     * backend and drawee) is listed in unavailable() instead of stopping the others.
     */
    private static void initializeInstance() {
        queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(), e -> {
            throw new IllegalStateException(e);
        });
        context.initializeMessageQueueThreads(queues);
        onNativeModulesThread(() -> {
            context.assertOnNativeModulesQueueThread();
            for (Map.Entry<String, ModuleHolder> e : reflector(RegistryReflector.class, registry).getModules().entrySet()) {
                try {
                    reflector(HolderReflector.class, e.getValue()).markInitializable();
                } catch (LinkageError error) {
                    unavailable.add(e.getKey() + " initialize(): " + error);
                }
            }
        });
    }

    /** Ends the current JS instance: host paused, context destroyed, modules destroyed, queue threads ended. */
    private static void tearDown() {
        if (queues == null) {
            return;
        }
        if (context.getLifecycleState() == LifecycleState.RESUMED) {
            context.onHostPause();
        }
        context.destroy();
        onNativeModulesThread(() -> reflector(RegistryReflector.class, registry).notifyJSInstanceDestroy());
        queues.destroy();
        queues = null;
    }

    /** Runs the work on the native-modules thread and waits for it (its errors come back here). */
    private static void onNativeModulesThread(Runnable work) {
        try {
            queues.getNativeModulesQueueThread().callOnQueue(() -> {
                try {
                    work.run();
                } catch (Throwable t) {
                    throw new ExecutionException(t);
                }
                return null;
            }).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The manager's lifecycle moved {@code from} -> {@code to} (with {@code activity} current): the context gets
     * the calls ReactInstanceManager makes on its current context in moveToResumedLifecycleState,
     * moveToBeforeResumeLifecycleState and moveToBeforeCreateLifecycleState.
     */
    static synchronized void lifecycle(LifecycleState from, LifecycleState to, boolean force, Activity activity) {
        if (context == null) {
            return;
        }
        if (to == LifecycleState.RESUMED) {
            if (force || from != LifecycleState.RESUMED) {
                context.onHostResume(activity);
            }
        } else if (to == LifecycleState.BEFORE_RESUME) {
            if (from == LifecycleState.BEFORE_CREATE) {
                context.onHostResume(activity);
                context.onHostPause();
            } else if (from == LifecycleState.RESUMED) {
                context.onHostPause();
            }
        } else {
            if (from == LifecycleState.RESUMED) {
                context.onHostPause();
            }
            if (from != LifecycleState.BEFORE_CREATE) {
                context.onHostDestroy();
            }
        }
    }

    /**
     * UIManager's part for {@code <name tag={tag} {...props} />} rendered by JS at the top of the activity's React
     * root view: the view is made by its manager with its first props (ViewManager.createView), added to the root
     * view and laid out to fill it (NativeViewHierarchyManager.manageChildren and updateLayout). The root view
     * has its size once the window's layout has run, so pending main-looper work runs first.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V mountView(String name, int tag, Activity activity, Object... props) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        View view = viewManagers.get(name).createView(tag, new ThemedReactContext(context, activity),
                new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
        root.addView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, root.getWidth(), root.getHeight());
        return (V) view;
    }
}
