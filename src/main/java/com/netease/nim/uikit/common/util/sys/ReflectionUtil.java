package com.netease.nim.uikit.common.util.sys;

import java.lang.reflect.Method;

/**
 * Calls a method by name, looked up through the target's class and its superclasses.
 */
public class ReflectionUtil {
    /**
     * Returns the method's result, or null when it is not found or fails.
     */
    public static Object invokeMethod(Object target, String methodName, Object[] args) {
        int count = args == null ? 0 : args.length;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName) && m.getParameterTypes().length == count) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
