/*
 * Reflection helpers that reach private members: setting a declared field, printing every declared
 * field of an object and its superclasses, and finding then invoking a declared method by class
 * and method name. Each helper turns on accessibility only when it was off and turns it back off
 * afterwards. invokeMethodByName chains findMethod and invokeMethod.
 */
package app.video;

import android.content.Context;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil2 {

    /**
     * Any failure from setField, such as a missing field or a type mismatch, is printed and
     * swallowed, so callers get no signal that the write failed.
     */
    public static final void setFieldQuietly(Class<?> context, Object obj, String k, Object v) {
        try {
            setField(context, obj, k, v);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static final void setField(Class<?> context, Object obj, String k, Object v) throws NoSuchFieldException, IllegalAccessException {
        // getDeclaredField searches only the given class, not its superclasses, so the field must
        // be declared exactly on context; obj is ignored when the field is static.
        Field f = context.getDeclaredField(k);
        boolean isFAccessible = f.isAccessible();
        if (!isFAccessible) f.setAccessible(true);
        f.set(obj, v);
        if (!isFAccessible) f.setAccessible(isFAccessible);
    }

    public static final void dump(final Object obj, FileDescriptor fd, PrintWriter pw, String[] args) {
        try {
            Class<?> c = obj.getClass();
            // The do-while prints the object's own class first, then climbs superclasses, stopping
            // before Object or Context, so their fields are never listed.
            do {
                pw.println("c=" + c.getName());
                Field[] fs = c.getDeclaredFields();
                for (Field field : fs) {
                    boolean isFAccessible = field.isAccessible();
                    if (!isFAccessible) {
                        field.setAccessible(true);
                    }
                    Object fv = field.get(obj);
                    pw.print(field.getName());
                    pw.print("=");
                    if (null != fv) {
                        pw.println(fv.toString());
                    } else {
                        pw.println("null");
                    }
                    if (!isFAccessible) {
                        field.setAccessible(isFAccessible);
                    }
                }
                c = c.getSuperclass();
            } while (null != c && !c.equals(Object.class) && !c.equals(Context.class));
        } catch (Throwable e) {
            // Any failure ends the dump at that point; lines already printed stay in the writer.
            Logger.e("ws002", e.getMessage(), e);
        }
    }

    /**
     * 通过反射调用指定类的方法
     *
     * @param classLoader 加载类的classLoader
     * @param className   类名
     * @param methodName  方法名
     * @param obj         方法所处类的实例
     * @param params_type 方法参数的类型
     * @param params      方法参数
     * @return Object 调用方法的返回值，obj为null时返回null
     */
    public static Object invokeMethodByName(ClassLoader classLoader, String className,
                                            String methodName, Object obj,
                                            Class<?>[] params_type, Object... params)
            throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        if (null == obj) {
            return null;
        }
        Method method = findMethod(classLoader, className, methodName, params_type);
        return invokeMethod(method, obj, params);
    }

    public static Method findMethod(ClassLoader classLoader, String className, String methodName, Class<?>[] params_type)
            throws ClassNotFoundException, NoSuchMethodException {
        // Passing false loads the class without running its static initializers.
        Class<?> obj_Class = Class.forName(className, false, classLoader);
        if (obj_Class != null) {
            // Only methods declared on this class itself are found; inherited ones raise
            // NoSuchMethodException.
            return obj_Class.getDeclaredMethod(methodName, params_type);
        }
        return null;
    }

    /**
     * 通过method&object直接反射调用方法
     */
    public static Object invokeMethod(Method method, Object obj, Object... params)
            throws InvocationTargetException, IllegalAccessException {
        if (null != method) {
            boolean accessible = method.isAccessible();
            if (!accessible)
                method.setAccessible(true);
            // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
            Object result = method.invoke(obj, params);
            if (!accessible)
                method.setAccessible(false);
            return result;
        }
        return null;
    }

}
