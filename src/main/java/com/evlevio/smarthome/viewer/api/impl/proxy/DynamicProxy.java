/*
 * Wraps a target object in a JDK dynamic proxy that implements the interfaces of the target's
 * class and forwards every call to the target, logging before and after each one. newProxyInstance
 * must run first, because it stores the target that invoke forwards to.
 */
package com.evlevio.smarthome.viewer.api.impl.proxy;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DynamicProxy implements InvocationHandler {

    // 维护一个目标对象
    private Object proxyObject;
    private String deviceId;

    public DynamicProxy() {
    }

    /**
     * 为目标对象生成代理对象
     */
    public Object newProxyInstance(Object proxyObject) {
        // One handler keeps one target, so calling this again also redirects every proxy created
        // earlier from this handler.
        this.proxyObject = proxyObject;
        return Proxy.newProxyInstance(proxyObject.getClass().getClassLoader(),
                proxyObject.getClass().getInterfaces(), this);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Log.d("Dynamic", "代理对象准备开始调用目标对象方法");
        Object result;
        try {
            result = method.invoke(proxyObject, args);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause means callers of the proxy see the target's own exception, not
            // the reflection wrapper.
            throw e.getCause();
        }
        Log.d("Dynamic", "代理对象调用目标对象方法完毕");
        return result;
    }
}
