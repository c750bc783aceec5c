/*
 * Gives reflective access to declared fields, methods and constructors, including non-public ones,
 * by scanning a class's declared members and then its superclasses up to but not including Object.
 * The getPrivate* lookups search one class only, and findField, findMethod, getValue, setValue and
 * the invoke family walk the hierarchy with them. invoke and newInstance then make the member
 * accessible before calling it. Parameter types are matched by class name in checkargClasses,
 * either from an explicit type array or from the runtime classes of the arguments. Exceptions
 * raised while looking up or calling a member are usually caught, logged through LogTools and
 * turned into a null or false result.
 */
package com.huawei.hae.mcloud.rt.utils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.LogTools;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public abstract class ReflectUtils {
	/**
	 * Log tag for every message this class writes.
	 */
	private static final String TAG = ReflectUtils.class.getSimpleName();

	/**
	 * 判断调用方法的参数类型是否匹配
	 *
	 * @param argDst
	 *            已定义的参数类型集
	 * @param argSrc
	 *            拟定义的参数类型集
	 * @return 参数完全匹配则返回true,否则返回false
	 */
	private static boolean checkargClasses(Class<?>[] argDst, Class<?>[] argSrc) {
		// Two null arrays match, but reflection's getParameterTypes returns an empty array for
		// no-arg members, so pass an empty array, not null, to find those.
		if (argDst == null && argSrc == null) {
			return true;
		} else if (argDst == null || argSrc == null) {
			return false;
		} else if (argDst.length != argSrc.length) {
			return false;
		}

		for (int i = 0; i < argDst.length; i++) {
			// A null entry on either side acts as a wildcard, so {null, String.class} matches any
			// two-parameter member whose second parameter is String.
			if (argDst[i] == null || argSrc[i] == null) {
				continue;
			}

			// Matching is by exact class name, so subtypes and boxed/primitive pairs differ:
			// Integer against int compares "java.lang.Integer" with "int" and fails.
			if (!argDst[i].getName().equals(argSrc[i].getName())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 输出调试信息
	 */
	public static void dumpDeclaredMethods(Class<?> cls) {
		// Lists only methods declared on cls itself, not inherited ones, all logged at error level
		// between two banner lines.
		Method[] methods = cls.getDeclaredMethods();
		LogTools.getInstance().e(TAG, "==== Class " + cls.getSimpleName()
				+ " =====");
		for (Method m : methods) {
			LogTools.getInstance().e(TAG, m.toString());
		}
		LogTools.getInstance()
				.e(TAG, "=======================================");
	}

	/**
	 * 查找filed信息
	 */
	public static Field findField(Class<?> cls, String name) {
		Field ret = null;
		// Stops before Object, so Object's own members are never found; the most derived
		// declaration wins when a subclass hides a superclass field of the same name.
		while (cls != null && cls != Object.class) {
			try {
				ret = getPrivateField(cls, name);
				if (ret != null) {
					break;
				}
			} catch (Exception e) {
				// An exception on one class is logged and the search goes on with its superclass.
				LogTools.getInstance().e(TAG, e.getMessage(), e);
			}
			cls = cls.getSuperclass();
		}

		return ret;
	}

	/**
	 * Same hierarchy walk as findField, but for methods matched by name and parameter types;
	 * isStatic does not affect the lookup.
	 */
	public static Method findMethod(Class<?> cls, String name,
			boolean isStatic, Class<?>... types) {
		Method ret = null;
		try {
			// Exceptions from a lookup are dropped, so a failing class is treated like a miss.
			ret = getPrivateMethod(cls, name, types);
		} catch (Exception e) {
		}

		if (ret == null) {
			cls = cls.getSuperclass();
			while (ret == null && cls != null && cls != Object.class) {
				try {
					ret = getPrivateMethod(cls, name, types);
				} catch (Exception e) {
				}
				cls = cls.getSuperclass();
			}
		}

		if (ret == null) {
			// isStatic only decides whether the not-found log line carries a NoSuchMethodException
			// stack trace.
			NoSuchMethodException exception = isStatic ? new NoSuchMethodException()
					: null;
			LogTools.getInstance().e(TAG, "can not be found method: " + name,
					exception);

		}

		return ret;
	}

	/**
	 * 查找指定对象的方法信息
	 *
	 * @param cls
	 *            拟查找的对象的Class
	 * @param name
	 *            方法名
	 * @param types
	 *            参数列表
	 */
	public static Method findMethod(Class<?> cls, String name,
			Class<?>... types) {
		// Passes isStatic as true, so a miss is logged with a stack trace.
		return findMethod(cls, name, true, types);
	}

	/**
	 * 获取参数值数组的类型列表，当参数中存在有null类型时将抛出 NullPointException
	 *
	 * @param objs
	 *            参数值数组
	 * @return 对应的类型列表
	 */
	private static Class<?>[] getArgClasses(Object... objs) {
		// Uses runtime classes, so a null element throws NullPointerException, and a boxed 5
		// yields Integer.class, which does not match an int parameter. An empty array yields an
		// empty type array, which matches no-arg members.
		Class<?>[] argTypes = new Class[objs.length];
		for (int i = 0; i < argTypes.length; i++) {
			argTypes[i] = objs[i].getClass();
		}

		return argTypes;
	}

	/**
	 * 获取类指定参数类型的构造函数
	 */
	public static Constructor getPrivateConstructor(Class<?> cls,
			Class<?>[] types) {
		// Returns the first constructor that passes checkargClasses; getDeclaredConstructors has
		// no defined order, so with null wildcards the choice among several matches is not fixed.
		Constructor<?>[] constans = cls.getDeclaredConstructors();
		if (constans != null) {
			for (int i = 0; i < constans.length; i++) {
				if (checkargClasses(types, constans[i].getParameterTypes())) {
					return constans[i];
				}
			}
		}

		return null;
	}

	/**
	 * 获取类属性，包含private,protected及public
	 */
	public static Field getPrivateField(Class<?> cls, String name) {
		// Searches only fields declared on cls, not inherited ones, and returns the first with
		// that name.
		Field[] fields = cls.getDeclaredFields();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getName().equals(name)) {
					return fields[i];
				}
			}
		}

		return null;
	}

	/**
	 * 从class中查找指定的方法，包括私有、保护、公共和默认等
	 */
	public static Method getPrivateMethod(Class<?> cls, String name,
			Class<?>[] types) {
		// Overloads are told apart only by the types array; with null wildcards the first matching
		// overload found is returned.
		Method[] methods = cls.getDeclaredMethods();
		if (methods != null) {
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equals(name)
						&& checkargClasses(types, methods[i]
								.getParameterTypes())) {
					return methods[i];
				}
			}
		}

		return null;
	}

	/**
	 * 获取静态属性
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getStaticValue(Class<?> cls, String name) {
		Object ret = null;
		try {
			Field field = null;
			// Walks up the superclasses until a declared field with this name is found.
			while (field == null && cls != null && cls != Object.class) {
				try {
					field = getPrivateField(cls, name);
				} catch (Exception e) {
					LogTools.getInstance().e(TAG, e.getMessage());
				}

				cls = cls.getSuperclass();
			}

			if (field != null) {
				field.setAccessible(true);
				// A null target is only valid for a static field; an instance field makes get
				// throw, which the outer catch logs, leaving null.
				ret = field.get(null);
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "Failed to get value for:", e);
		}

		// The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
		// assignment, not here.
		return (T) ret;
	}

	/**
	 * 获取对象实例的域数值，实例或属性名称为null时返回null
	 *
	 * @param instance
	 *            指定的实例
	 * @param name
	 *            域的名称
	 * @return 对应域的数值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValue(Object instance, String name) {
		Object ret = null;
		// A null instance or name returns null without any log line.
		if (instance != null && name != null) {
			try {
				Class<?> cls = instance.getClass();
				Field field = null;

				while (field == null && cls != null && cls != Object.class) {
					field = getPrivateField(cls, name);
					cls = cls.getSuperclass();
				}

				if (field != null) {
					field.setAccessible(true);
					ret = field.get(instance);
				} else {
					// The new Exception is only there so the log records the caller's stack trace.
					LogTools.getInstance().e(
							TAG,
							"Failed to find filed:" + name + " in "
									+ instance,
							new Exception());
				}
			} catch (Exception e) {
				LogTools.getInstance().e(TAG, "Failed to get value for:", e);
			}
		}

		return (T) ret;
	}

	/**
	 *
	 * 方法调用
	 */
	@SuppressWarnings({ "unchecked" })
	public static <T> T invoke(Class<?> cls, Object targetObj, String name,
			Class<?>[] types, Object[] params) {
		// Shared core of every invoke and invokeStatic overload; targetObj is null when a static
		// method is called.
		Object ret = null;

		Method method = null;
		try {
			method = getPrivateMethod(cls, name, types);
		} catch (Exception e) {
		}

		if (method == null) {
			Class<?> superCls = cls.getSuperclass();
			while (method == null && superCls != null && superCls != Object.class) {
				try {
					method = getPrivateMethod(superCls, name, types);
				} catch (Exception e) {
				}
				superCls = superCls.getSuperclass();
			}
		}

		if (method == null) {

			LogTools.getInstance().e(TAG,
					"Cannot find method <" + name + "> in class:" + cls.getName(),
					new NoSuchMethodException());
		} else {
			try {
				method.setAccessible(true);
				// An exception thrown by the called method arrives wrapped in
				// InvocationTargetException and is logged here, so the caller gets null, just as
				// for a void method or a null result.
				ret = method.invoke(targetObj, params);
			} catch (Exception e) {
				LogTools.getInstance().e(TAG, "Failed to invoke method: " + name,
						e);
			}

		}
		return (T) ret;
	}

	/**
	 *
	 * 实例方法调用
	 */
	public static <T> T invoke(Object instance, String name, Class<?>[] types,
			Object... params) {
		// The method is resolved against the runtime class, and a null instance throws
		// NullPointerException here, outside any catch.
		return invoke(instance.getClass(), instance, name, types, params);
	}

	/**
	 * 实例方法调用
	 *
	 */
	public static <T> T invoke(Object instance, String name, Object... params) {
		// Types come from the arguments, so no argument may be null and primitive parameters are
		// not matched.
		Class<?>[] argTypes = getArgClasses(params);
		return invoke(instance.getClass(), instance, name, argTypes, params);
	}

	/**
	 * 实例方法调用
	 *
	 */
	public static <T> T invoke(String className, Object instance, String name,
			Class<?>[] types, Object... params) {
		Object ret = null;
		try {
			// An unknown class name throws ClassNotFoundException, which is logged, giving null.
			ret = invoke(Class.forName(className), instance, name, types,
					params);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "Failed to invoke method: " + name, e);
		}

		return (T) ret;
	}

	/**
	 * 实例方法调用
	 *
	 */
	public static <T> T invoke(String className, Object instance, String name,
			Object... params) {
		return invoke(className, instance, name, getArgClasses(params), params);
	}

	/**
	 * 静态方法调用
	 */
	public static <T> T invokeStatic(Class<?> clazz, String name,
			Object... params) {
		// A null target makes the core call the method statically.
		return invoke(clazz, null, name, getArgClasses(params), params);
	}

	/**
	 * 静态方法调用
	 */
	public static <T> T invokeStatic(String className, String name,
			Class<?>[] types, Object... params) {
		Object ret = null;
		try {
			ret = invoke(Class.forName(className), null, name, types, params);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "Failed to invoke method: " + name, e);
		}

		return (T) ret;
	}

	/**
	 * 静态方法调用。参数列表中不能含有null值，
	 *
	 * @param clsName
	 *            类名全称
	 * @param name
	 *            方法名
	 * @param params
	 *            参数列表
	 */
	public static <T> T invokeStatic(String clsName, String name,
			Object... params) {
		Object ret = null;
		try {
			// Class.forName failures are caught here; null arguments still fail inside
			// getArgClasses and are caught here too.
			ret = invokeStatic(Class.forName(clsName), name, params);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "Failed to invoke method: " + name, e);
		}

		return (T) ret;
	}

	/**
	 * 根据类信息及构造参数创建对象
	 */
	@SuppressWarnings("unchecked")
	public static <T> T newInstance(Class<?> cls, Class<?>[] types,
			Object... params) {
		Object ret = null;

		try {
			// When no constructor matches, this returns null and the next line throws
			// NullPointerException, which the catch logs without the exception, so the result is
			// null.
			Constructor constructor = getPrivateConstructor(cls, types);
			constructor.setAccessible(true);
			ret = constructor.newInstance(params);
		} catch (Exception e) {
			LogTools.getInstance().e(
					TAG,
					"newInstance(Class<?>,Class<?>[],Object...)Failed to create instance for class: "
							+ cls.getName());
		}

		return (T) ret;
	}

	/**
	 * 根据类型创建对象
	 *
	 * @param cls
	 *            类型
	 * @param params
	 *            构造参数
	 * @return new 出来的对象
	 */
	public static <T> T newInstance(Class<?> cls, Object... params) {
		// Types come from the runtime classes of params, with the same null and primitive limits
		// as invoke.
		return newInstance(cls, getArgClasses(params), params);
	}

	/**
	 * 根据类型创建对象
	 *
	 * @param clsName
	 *            类型class的全限定名称
	 * @param params
	 *            构造参数
	 * @return new 出来的对象
	 */
	public static <T> T newInstance(String clsName, Object... params) {
		Object obj = null;
		try {
			// Covers both an unknown class name and any exception from building the type list.
			obj = newInstance(Class.forName(clsName), params);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG,
					"Failed to create instance for class: " + clsName, e);
		}

		return (T) obj;
	}

	/**
	 * 设置对象属性值
	 */
	public static boolean setValue(Class<?> cls, Object instance, String name,
			Object value) {
		boolean ret = false;
		try {
			Field field = null;
			// Same upward walk as getValue, stopping at the first class that declares the name.
			while (field == null && cls != null && cls != Object.class) {
				field = getPrivateField(cls, name);
				cls = cls.getSuperclass();
			}

			if (field == null) {
				LogTools.getInstance().e(
						TAG,
						"Failed to find filed " + name + " in: " + cls);
			} else {
				field.setAccessible(true);
				// A value of the wrong type makes set throw; the catch logs it and the method
				// returns false.
				field.set(instance, value);
				ret = true;
			}
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "Failed to set value for: " + name, e);
		}

		return ret;
	}

	/**
	 * 设置对象实例的域值
	 *
	 * @param instance
	 *            指定的对象实例
	 * @param name
	 *            实例指定域
	 */
	public static boolean setValue(Object instance, String name, Object value) {
		boolean ret = false;
		try {
			// A null instance throws here and is caught, so the result is false.
			Class<?> clazz = instance.getClass();
			ret = setValue(clazz, instance, name, value);
		} catch (Exception e) {
			LogTools.getInstance().e(TAG, "Failed to set value for: " + name, e);
		}

		return ret;
	}
}
