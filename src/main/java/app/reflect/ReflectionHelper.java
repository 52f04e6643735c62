package app.reflect;

import support.LogSetup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionHelper {

    /**
     * Invokes the given method
     *
     * @param invocationSource source object of execution
     * @param method           method to invoke
     * @param methodArgs       list of execution arguments
     * @return result of the call, or null if it could not be made
     */
    public static Object invoke(Object invocationSource
            , Method method
            , Object... methodArgs) {

        // Set only by the catch branches; a successful call returns before this is read.
        String failureReason;
        // A null method yields null, the same as a failed call or a void method, so the return
        // value alone cannot tell these apart.
        if (method == null) {
            LogSetup.logError("Execution method cannot be called, because method is null");
            return null;
        }
        // Only access and target exceptions are caught here; an IllegalArgumentException for a
        // wrong argument count or type reaches the caller.
        try {
            return method.invoke(invocationSource, methodArgs);
        } catch (IllegalAccessException e) {
            failureReason = e.getMessage();
        } catch (InvocationTargetException e) {
            failureReason = e.getMessage();
        }
        LogSetup.logError("Callback '" + method
                + "' method has not been called, error:  '" + failureReason);
        return null;
    }

    /**
     * Find callable method by name
     *
     * @param sourceObjectClass source class of execution
     * @param methodName        executable name
     * @param methodParamTypes  list of execution arguments declared types
     * @return executable method
     */
    public static Method findMethod(Class sourceObjectClass
            , String methodName
            , Class... methodParamTypes) {
        // A null class is logged and yields null, as does a missing method.
        if (sourceObjectClass != null) {
            try {
                // getMethod finds only public methods, including inherited ones, and the parameter
                // types must match the declared ones exactly.
                return sourceObjectClass.getMethod(methodName, methodParamTypes);
            } catch (NoSuchMethodException e) {
                LogSetup.logError("Make sure that called method '" + methodName
                        + "' is implemented for class '" + sourceObjectClass.getName() + "'");
            }
        } else {
            LogSetup.logError("Execution method cannot be called, because source class is null");
        }
        return null;
    }

    /**
     * Find callable method by name
     *
     * @param sourceObject     source object of execution
     * @param methodName       executable name
     * @param methodParamTypes list of execution arguments declared types
     * @return executable method
     */
    public static Method findObjectMethod(Object sourceObject
            , String methodName
            , Class... methodParamTypes) {
        if (sourceObject != null) try {
            // The lookup uses the object's runtime class, so methods declared on a subclass are
            // found.
            return findMethod(Class.forName(sourceObject.getClass().getName())
                    , methodName, methodParamTypes);
        } catch (ClassNotFoundException e) {
            LogSetup.logError("Make sure that called method '" + methodName
                    + "' is implemented for class '" + sourceObject.getClass().getName() + "'");
        } else {
            LogSetup.logError("Execution method cannot be called, because source object is null");
        }
        return null;
    }
}
