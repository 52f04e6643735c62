/*
 * Loads the native library once and exposes its document processing, image retrieval, certificate
 * and RFID calls to Java callers. Most wrappers turn a native failure into a null result plus a
 * log line or stack trace. initNativeWrapper must run first. It creates the shared instance and
 * keeps it only if the library loads, and getNativeWrapper then returns that instance, or null.
 * For RFID traffic, SetSender gives the native side a RequestResponseTransceiver around any object
 * that declares send(Object), and each native call through it finds and invokes that method by
 * reflection.
 */
package com.ralnevio.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import logging.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class NativeWrapper
{
    /**
     * Tag for every Logger line written by this class and its inner transceiver.
     */
    private final String DEBUG = "NativeWrapper";
    /**
     * Set by initNativeWrapper. It stays null until a library load succeeds, so a later call after
     * a failed load tries again.
     */
    private static NativeWrapper instance;

    private static native Bitmap[] getDocumentImages(Context context);

    private native void addPKDCertificates(PKDCertificate[] pkdCertificates);

    private native void clearPKDCertificates();

    private static native Bitmap getImageResults(Context context);

    private static native ImageResult[] getRichDocumentImages(Context context);

    /**
     * Returns false if loading fails. Catching Throwable is needed because a missing or broken
     * library raises UnsatisfiedLinkError, which is an Error and not an Exception.
     */
    private boolean init()
    {
        try
        {
            System.loadLibrary("AndroidSdk");
            Logger.log(DEBUG, "Native wrapper created v.7.5.12253");
        }
        catch (Throwable ex)
        {
            Logger.log(DEBUG, "NativeWrapper creating failed!");
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    private static native String process(Context context, int mode,
                                         byte[] container, String scenario);

    private static native String processImgContainer(Context context, int mode,
                                                         ImageResult[] container, String scenario, byte[] img);

    public static NativeWrapper initNativeWrapper()
    {
        // On a failed load the field is cleared, so callers get null rather than an instance whose
        // native methods are not bound.
        if (instance == null)
        {
            instance = new NativeWrapper();
            if (!instance.init())
            {
                instance = null;
            }
        }
        return instance;
    }

    public static NativeWrapper getNativeWrapper()
    {
        return instance;
    }

    public void AddPKDCertificates(PKDCertificate[] pkdCertificates)
    {
        addPKDCertificates(pkdCertificates);
    }

    public void ClearPKDCertificates()
    {
        clearPKDCertificates();
    }

    /**
     * Only Exception is caught here, so an Error from the native call still propagates, whereas
     * both Process overloads catch Throwable.
     */
    public Bitmap[] GetDocumentImages(Context context)
    {
        Bitmap[] result = null;
        try
        {
            result = getDocumentImages(context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    public Bitmap GetImageResults(Context context)
    {
        Bitmap result = null;
        try
        {
            result = getImageResults(context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    public ImageResult[] GetRichDocumentImages(Context context)
    {
        ImageResult[] result = null;
        try
        {
            result = getRichDocumentImages(context);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the native string reply for command demand, or null if the call throws anything. The
     * command number is logged so a failure can be matched to its request.
     */
    public String Process(Context context, int demand, byte[] container, String scenario)
    {
        String result = null;
        try
        {
            result = process(context, demand, container, scenario);
        }
        catch (Throwable th)
        {
            Logger.log(DEBUG, "Failed on command:" + demand);
            th.printStackTrace();
        }

        return result;
    }

    /**
     * Same contract as the byte-array overload, but it sends an image container and an extra byte
     * array. CoreWrapper.processImages reaches this overload by reflection and passes null for the
     * context and for imageRFID.
     */
    public String Process(Context context, int demand, ImageResult[] container, String scenario,
                          byte[] imageRFID)
    {
        String result = null;
        try
        {
            result = processImgContainer(context, demand, container, scenario, imageRFID);
        }
        catch (Throwable th)
        {
            Logger.log(DEBUG, "Failed on command:" + demand);
            th.printStackTrace();
        }

        return result;
    }

    /**
     * Logger.enabled is a static flag, so this turns logging on or off for every user of Logger,
     * not only this wrapper.
     */
    public void setEnableLogs(boolean enableLogs)
    {
        Logger.enabled = enableLogs;
    }

    @Keep
    public class RequestResponseTransceiver
    {
        Object callback;

        public RequestResponseTransceiver(Object object) {
        	callback = object;
        }

        /**
         * The method is looked up again on every call. If it is missing, a NullPointerException
         * comes from getExecutionCallbackMethod, and a failed invoke yields null. A reply that is
         * not a RequestResponse throws ClassCastException.
         */
        public RequestResponse send(RequestResponse req) {
            return (RequestResponse) executeCallback(callback, getExecutionCallbackMethod(callback, "send", Object.class), req);
        }
    }

    private native void setSender(RequestResponseTransceiver callback);
    private native String readRfid(String content);
    /**
     * Reflection failures are logged and produce null. An exception thrown inside the callback
     * arrives wrapped in InvocationTargetException and is handled the same way.
     */
    private Object executeCallback(Object o, Method method, Object... args) {
        Object result = null;
        try {
            result = method.invoke(o , args);
        }
        catch (IllegalAccessException e)
        {
            Logger.log(DEBUG, "callback method has not been called: "+e.getMessage());
        }
        catch (InvocationTargetException e)
        {
            Logger.log(DEBUG, "callback method has not been called: "+e.getMessage());
        }
        return result;
    }

    /**
     * The object's class must declare send(Object) itself, because the lookup uses
     * getDeclaredMethod, which does not see inherited methods.
     */
    public void SetSender(Object callback) {
        setSender(new RequestResponseTransceiver(callback));
    }

    /**
     * Calls straight into native code with no catch, unlike the Process overloads.
     */
    public String ReadRFID(String data) {return readRfid(data);}

    /**
     * Both lookup failures are reported as NullPointerException, with a message that names the
     * missing class or method. getDeclaredMethod searches only the object's own class, not its
     * superclasses.
     */
    private Method getExecutionCallbackMethod(Object o, String method, Class<?>... parametersTypes) {
        String clazzName = o.getClass().getName();
        Method resultMethod;
        try {
            Class clazz = Class.forName(clazzName);
            resultMethod = clazz.getDeclaredMethod(method, parametersTypes);
            // The callback is usually an anonymous class of another package: open its method to the call.
            resultMethod.setAccessible(true);
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Make sure that class '"+clazzName+"' is exist");
        } catch (NoSuchMethodException e2) {
            throw new NullPointerException("Make sure that called method '"+ method +"' is implemented");
        }
        return resultMethod;
    }

}
