/*
 * Reflection helpers that read, write and copy fields and call methods, including non-public ones,
 * by calling setAccessible before each access. Field lookups go through findFieldInHierarchy,
 * which climbs from a class through its superclasses and stops before Object. The field getters
 * and setters catch failures, print or log them, and report null or false. The invoke helpers let
 * reflection exceptions reach the caller.
 */
package com.dalvavex.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
	
	/**
	 * Only the superclass chain is walked, so an interface type gives false even when obj
	 * implements it. Object gives true for any non-null obj.
	 */
	public static boolean isInstanceOf(Object obj, Class<?> c) {
		if (obj == null || c == null) {
			return false;
		}
		if (c.equals(Object.class)) {
			return true;
		}
		Class<?> cls = obj.getClass();
		while (!cls.equals(c) && !cls.equals(Object.class)) {
			cls = cls.getSuperclass();
		}
		return !cls.equals(Object.class);
	}

	public static Object invokeMethod(Object obj, String methodName,
			Class<?>[] paramCls, Object... args) throws NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		// With no parameter types the args are replaced too, so any arguments passed are ignored
		// and a no-argument method is looked up.
		if (paramCls == null) {
			paramCls = new Class<?>[] {};
			args = new Object[] {};
		}

		// Search the declared methods of the class and its superclasses
		Method method = null;
		Class<?> clazz = obj.getClass();
		// The loop ends once the next class is Object, so methods declared only on Object are
		// never found. The most-derived declaration wins.
		do {
			try {
				method = clazz.getDeclaredMethod(methodName, paramCls);
			} catch (NoSuchMethodException e) {
			}
			clazz = clazz.getSuperclass();
		} while (method == null && !clazz.equals(Object.class));
		if (method == null) {
			throw new NoSuchMethodException("method:" + methodName + "("
					+ paramCls
					+ ") dont exists in "
					+ obj.getClass() + " and it's super classes");
		}
		// Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
		method.setAccessible(true);
		return method.invoke(obj, args);
	}
	
	
	private static final String tag = "au";

	/**
	 * Only clz itself is searched. A miss is logged and yields null.
	 */
	public static Method findDeclaredMethod(final Class<?> clz, final String name, final Class<?>...parameterTypes) {
        Method method = null;
        try {
            method = clz.getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
        	Log.e(tag, "", e);
        }
        return method;
    }

	public static Object invokeDeclaredMethod(Object obj, final Class<?> clz, String methodName,
			Class<?>[] paramCls, Object[] args) throws NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {

		if (paramCls == null) {
			paramCls = new Class<?>[] {};
			args = new Object[] {};
		}

		// Only clz's own declarations are searched, and obj may be null for a static method.
		Method method = clz.getDeclaredMethod(methodName, paramCls);
		method.setAccessible(true);
		return method.invoke(obj, args);
	}
	
	
	public static Object invokePublicMethod(Object obj, final Class<?> clz, String methodName,
			Class<?>[] paramCls, Object[] args) throws NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {

		if (paramCls == null) {
			paramCls = new Class<?>[] {};
			args = new Object[] {};
		}

		// getMethod finds public methods, inherited ones included, but never non-public ones.
		Method method = clz.getMethod(methodName, paramCls);
		method.setAccessible(true);
		return method.invoke(obj, args);
	}

	public static Object getFieldValue(Object obj, String fieldName) {
		if (obj == null) {
			return null;
		}
		return getFieldValue(obj, obj.getClass(), fieldName);
	}

	public static Object getFieldValue(Object obj, Class<?> cls, String fieldName) {
		if (obj == null) {
			return null;
		}
		// Null can mean a missing field, a failed read, or a field that holds null, and callers
		// cannot tell these apart.
		Field field = findField(cls, fieldName);
		if (field != null) {
			field.setAccessible(true);
			try {
				return field.get(obj);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static Object getFieldValue(Field field, Object obj, String fieldName) {
		if (field == null) {
			return null;
		}
		if (field != null) {
			field.setAccessible(true);
			try {
				return field.get(obj);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static Object getStaticFieldValue(Class c, String fieldName) {
		Field field = findField(c, fieldName);
		if (field != null) {
			field.setAccessible(true);
			try {
				// For a static field the object argument of get is ignored, so passing the Class
				// works.
				return field.get(c);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

	public static boolean copyField(Class<?> z, String fieldName, Object from, Object to) {
		Field field = findField(z, fieldName);
		if (field != null) {
			field.setAccessible(true);
			try {
				// Both from and to must be instances of the declaring class, or the access fails
				// and false is returned.
				Object obj = field.get(from);
				field.set(to, obj);
				return true;
			} catch (Exception e) {
				Log.e(tag, "", e);
			}
		}
		return false;
	}

	public static boolean setFieldValue(Object obj, Class<?> z, String fieldName, Object value) {
		if (obj == null) {
			return false;
		}
		Field field = findField(z, fieldName);
		if (field != null) {
			field.setAccessible(true);
			try {
				field.set(obj, value);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean setFieldValue(Object obj, String fieldName, Object value) {
		if (obj == null) {
			return false;
		}
		Class<?> z = obj.getClass();
		return setInheritedFieldValue(obj, z, fieldName, value);
	}

	public static boolean setInheritedFieldValue(Object obj, Class<?> z, String fieldName, Object value) {
		if (obj == null) {
			return false;
		}
		Field field = findFieldInHierarchy(z, fieldName);
		if (field != null) {
			field.setAccessible(true);
			try {
				field.set(obj, value);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public static boolean assignField(Object obj, String fieldName, Object value) {
		return setFieldValue(obj, fieldName, value);
	}

	// Sets the field in every class of the hierarchy that declares it
	public static void setFieldInHierarchy(Object obj, String fieldName, Object value) {
		if (obj == null) {
			return;
		}
		Class<?> cla = obj.getClass();
		// Unlike findFieldInHierarchy, this keeps climbing after a match: when B extends A and
		// both declare x, both copies are set.
		while (!cla.equals(Object.class)) {
			try {
				Field field = cla.getDeclaredField(fieldName);
				if(field != null){
					field.setAccessible(true);
					try {
						field.set(obj, value);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				
			} finally {
				cla = cla.getSuperclass();
			}
		}
	}

	public static boolean setStaticFieldValue(Class c, String fieldName, Object value) {
		Field field = findField(c, fieldName);
		if (field != null) {
			field.setAccessible(true);
			try {
				field.set(c, value);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public static Field findField(Class<?> c, String fieldName) {
		return findFieldInHierarchy(c, fieldName);
	}

	// Returns the first declared field with this name, walking up to (not including) Object
	public static Field findFieldInHierarchy(Class<?> c, String fieldName) {
		Class<?> cls = c;
		while (!cls.equals(Object.class)) {
			try {
				// The finally step still runs on return, but the field is already chosen, so the
				// most-derived declaration is returned.
				return cls.getDeclaredField(fieldName);
			} catch (Exception e) {
			} finally {
				cls = cls.getSuperclass();
			}
		}
		return null;
	}

	public static void copyAllFields(Object from, Object to) {
		// The runtime class of from drives the copy, so to should be of that class or a subclass.
		Class<?> cls = from.getClass();
		copyFields(from, to, cls);
	}

	public static void copyFieldsFrom(Object from, Object to) {
		Class<?> cls = from.getClass();
		copyFields(from, to, cls);
	}

	public static void copyFields(Object from, Object to, Class cls) {
		try {
			do {
				// Every declared field of each class below Object is copied, static ones included.
				// A failed write is printed and skipped, but a failed read ends the whole copy.
				for (Field field : cls.getDeclaredFields()) {
					field.setAccessible(true);
					Object value = field.get(from);
					try {
						field.set(to, value);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				cls = cls.getSuperclass();
			} while (!cls.equals(Object.class));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void printFields(Class cls) {
		// getFields lists public fields including inherited ones, while getDeclaredFields lists
		// every field of this class only.
		Field[] pu = cls.getFields();
		System.out.println("-----------Fields-------------");
		for (Field p : pu) {
			System.out.println(p.getName());
		}
		System.out.println("-----------DeclaredFields-------------");
		pu = cls.getDeclaredFields();
		for (Field p : pu) {
			System.out.println(p.getName());
		}
	}
	
	public static Class<?>[] getAllInterfaces(Class<?> c){
		List<Class<?>> ret = new ArrayList<Class<?>>();
		Class<?> cls = c;
		while(true){
			boolean isRoot = cls.equals(Object.class);
			if(isRoot){
				break;
			}
			// Only the interfaces each class lists directly are collected, without their
			// superinterfaces, and repeats stay: ArrayList yields List from itself and again from
			// AbstractList.
			Class<?>[] its = cls.getInterfaces();
			for (Class<?> it : its) {
				ret.add(it);
			}
			cls = cls.getSuperclass();
		}
		return ret.toArray(new Class<?>[] {});
	}
	
	
}
