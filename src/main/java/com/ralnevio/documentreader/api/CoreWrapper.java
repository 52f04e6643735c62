/*
 * Reaches the native wrapper by invoking NativeWrapper methods by name and argument types through
 * ReflectionHelper, so a name or signature mismatch shows up only at run time. initialize must run
 * before getInstance returns anything. It builds the single instance and fails with
 * NullPointerException when the native library cannot load. Each operation fetches the native
 * instance again, looks up the target method, and forwards its arguments.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;

import androidx.annotation.Keep;

import app.reflect.ReflectionHelper;

import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.core.NativeWrapper;

import java.lang.reflect.Array;

public class CoreWrapper {
    public final String nativeClassName = "com.ralnevio.core.NativeWrapper";

    /**
     * Public and mutable. It stays null until initialize succeeds.
     */
    public static CoreWrapper instance = null;

    /**
     * Construction triggers the native library load through initNativeWrapper. A null result means
     * the load failed, and the exception aborts initialize and leaves instance null.
     */
    private CoreWrapper() throws NullPointerException {
        if (ReflectionHelper.invoke(null, ReflectionHelper.findMethod(NativeWrapper.class, "initNativeWrapper")) == null) {
            throw new NullPointerException("Core was not initialized. API and Core versions are not compatible");
        }
    }

    public static CoreWrapper getInstance() {
        return instance;
    }

    /**
     * If the constructor throws, instance stays null, so a later call tries again.
     */
    public static void initialize() {
        if (instance == null) {
            instance = new CoreWrapper();
        }
    }

    public String processCommand(int command, byte[] buffer, String params) {
        // Passes no Android context, so the native side receives null.
        return processWithContext(null, command, buffer, params);
    }

    /**
     * Array.newInstance gives a real ImageResult[] rather than Object[], so
     * imgContainer.getClass() matches the Process overload's parameter type in the lookup. For
     * example, three entries become a three-element ImageResult[], and an entry whose conversion
     * returned null stays null. Context and the trailing byte array are passed as null.
     */
    public String processImages(int command, CoreImageData[] imgData, String params) {
        Class imageResultClass = CoreImageData.getImageResultClass();

        Object[] imgContainer = (Object[]) Array.newInstance(imageResultClass, imgData.length);
        for (int i = 0; i < imgData.length; i++) {
            Array.set(imgContainer, i, imgData[i].toImageResult());
        }

        Object instance = getNativeWrapperInstance();
        return (String) ReflectionHelper.invoke(instance,
                ReflectionHelper.findObjectMethod(instance, "Process", Context.class, int.class, imgContainer.getClass(), String.class, byte[].class),
                null, command, imgContainer, params, null);
    }

    public String processWithContext(Context context, int command, byte[] buffer, String params) {
        Object instance = getNativeWrapperInstance();
        return (String) ReflectionHelper.invoke(instance,
                ReflectionHelper.findObjectMethod(instance, "Process", Context.class, int.class, byte[].class, String.class),
                context, command, buffer, params);
    }

    public String readRfid(String params) {
        Object instance = getNativeWrapperInstance();
        return (String) ReflectionHelper.invoke(instance,
                ReflectionHelper.findObjectMethod(instance, "ReadRFID", String.class),
                params);
    }

    public void setDataTransceiver(final DataTransceiver transceiver) {
        Object instance = getNativeWrapperInstance();
        // The anonymous class declares send(Object) itself, which is the exact method
        // NativeWrapper looks up. A raw native payload is wrapped in RequestResponseData, handed
        // to the caller's transceiver, and the reply's data is returned.
        Object wrapper = new DataTransceiverWrapper() {
            public Object send(Object data) {
                RequestResponseData rrData = new RequestResponseData();
                rrData.setData(data);
                return transceiver.send(rrData).getData();
            }
        };
        ReflectionHelper.invoke(instance,
                ReflectionHelper.findObjectMethod(instance, "SetSender", Object.class),
                wrapper);
    }

    /**
     * Throws NullPointerException when no native wrapper has been created yet, so callers never
     * receive null.
     */
    public final Object getNativeWrapperInstance() {
        Object instance = ReflectionHelper.invoke(null,
                ReflectionHelper.findMethod(NativeWrapper.class, "getNativeWrapper"));
        if (instance == null) {
            throw new NullPointerException("API and Core versions are not compatible");
        }
        return instance;
    }

    public void setEnableLogs(boolean enableLogs) {
        Object instance = getNativeWrapperInstance();
        ReflectionHelper.invoke(instance,
                ReflectionHelper.findObjectMethod(instance, "setEnableLogs", boolean.class),
                enableLogs);
    }

    /**
     * Shape of the object handed to SetSender. Its send(Object) name and parameter type must match
     * the reflective lookup in NativeWrapper.
     */
    @Keep
    public interface DataTransceiverWrapper {
        Object send(Object data);
    }

    @Keep
    public interface DataTransceiver {
        RequestResponseData send(RequestResponseData data);
    }
}
