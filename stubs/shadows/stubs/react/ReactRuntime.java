/*
 * Stand-in for React Native's JS runtime and native bridge (a JS engine and JNI, which cannot run here).
 * In place of the JS engine it builds the React context from the ReactInstanceManager's own package list
 * (as ReactInstanceManager.createReactContext does, without the CatalystInstance) and keeps what the native
 * side sends to JS: every call on a JavaScriptModule (events) is recorded, readable by the start and tests.
 */
package stubs.react;

import android.content.Context;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    }

    /** Packages whose view managers could not be made here, with why. */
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
}
