package cn.brarotia.hf.securitycenter.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates instances of a class's generic arguments.
 */
public class ReflectUtil {

    /**
     * A new instance of the i-th type argument of o's generic superclass, made with its no-arg
     * constructor; null when there is no such argument or it can't be instantiated.
     */
    public static Object getT(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (i >= args.length || !(args[i] instanceof Class)) {
            return null;
        }
        try {
            return ((Class<?>) args[i]).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
