/*
 * Reflection helpers that build an instance of a class and return null instead of throwing. The
 * vararg form looks for a declared constructor whose arity and argument types fit the given
 * arguments. On no match, an empty argument list or any exception, it hands over to the
 * no-argument form. That form invokes a declared zero-parameter constructor, even a private one,
 * and otherwise tries Class.newInstance. Failures are printed and yield null.
 */
package com.bravivio.android.base.utils;

import org.apache.commons.lang3.ClassUtils;

import java.lang.reflect.Constructor;

public class SelfClassUtils {

    /**
     * 反射创建实例,建议少用
     *
     * @param clazz 实例Class
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> clazz) {
        if (clazz != null) {
            try {
                for (Constructor constructor : clazz.getDeclaredConstructors()) {
                    if (constructor != null && constructor.getParameterTypes().length == 0) {
                        // Access is opened only for this call and closed again afterwards, so a
                        // private constructor can be used without staying accessible.
                        constructor.setAccessible(true);
                        Object object = constructor.newInstance();
                        constructor.setAccessible(false);
                        return (T) object;
                    }
                }
                // Reached only when no declared constructor takes zero parameters; the exception
                // this raises is caught below, so the result is null.
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 反射创建实例,建议少用
     *
     * @param clazz         实例Class
     * @param initargs      构造参数
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> clazz, Object... initargs) {
        if (initargs.length > 0) {
            try {
                // The first constructor that fits, in getDeclaredConstructors order, is the one
                // used.
                for (Constructor constructor : clazz.getDeclaredConstructors()) {
                    if (constructor.getParameterTypes().length == initargs.length) {
                        boolean result = true;
                        for (int i = 0; i < constructor.getParameterTypes().length; i++) {
                            // A null argument throws here, so it falls back to the no-argument
                            // path. Boxed arguments match primitive parameters.
                            if (!ClassUtils.isAssignable(initargs[i].getClass(), constructor.getParameterTypes()[i])) {
                                result = false;
                                break;
                            }
                        }
                        if (result) {
                            return (T) constructor.newInstance(initargs);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newInstance(clazz);
    }
}
