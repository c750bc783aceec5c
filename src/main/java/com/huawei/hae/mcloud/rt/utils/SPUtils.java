/*
 * Wraps one private SharedPreferences file, named by FILE_NAME, with static helpers to read,
 * write, remove, list and clear values. Reads choose the typed getter from the runtime type of the
 * default value, and writes choose the typed putter from the value's type, falling back to its
 * string form. Every write goes through SharedPreferencesCompat, which calls Editor.apply through
 * reflection when it exists and otherwise commits synchronously. isUniportal reads one flag that
 * may be stored either as a boolean or as a string.
 */
package com.huawei.hae.mcloud.rt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.logbundle.utils.MLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * SharedPreferences工具类
 *
 */
public class SPUtils {

    public static final String FILE_NAME = "function_preferences";

    private static final String UNIPORTAL_KEY = "uniportal";

    /**
     * 不允许外部实例化
     */
    public SPUtils() {
        // Throwing here keeps the class usable only through its static methods.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).contains(key);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter: get(ctx, "n", 0) calls getInt and returns an
        // Integer. A null default or any other type returns null even when the key exists, and a
        // stored value of another type makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // SharedPreferences documents that the returned map must not be modified.
        return sp.getAll();
    }

    /**
     * 获得 SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(Context context, String fileName) {
        SharedPreferences sp = null;

        // A null context yields null, so put fails with NullPointerException at edit().
        if (context != null) {
            sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }

        return sp;
    }

    public static Boolean isUniportal(Context context) {
        try {
            // A stored boolean is returned directly; a stored string makes getBoolean throw
            // ClassCastException, and the fallback then compares it case-insensitively, so
            // "Uniportal" gives true and "no" gives false.
            return (Boolean) get(context, UNIPORTAL_KEY, false);
        } catch (Exception e) {
            try {
                String value = String.valueOf(get(context, UNIPORTAL_KEY, "no_uniportal"));
                return  UNIPORTAL_KEY.equalsIgnoreCase(value);
            } catch (Exception ex) {
                return false;
            }
        }
    }

    /**
     * 保存key/value对
     *
     * @param context
     * @param key      保存项的Key
     * @param value    保存项的Value，该项只支持：String、int、boolean、float、long，其余数据一概调用toString
     */
    public static void put(Context context, String key, Object value) {
        // A null value is only logged; the existing entry for key is left unchanged.
        if (value == null) {
            MLog.d("LoginBundle", "value is null." + "key=" + key);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(context, FILE_NAME).edit();
        if (value instanceof String) {
            // An empty string is not written, so any earlier value for key stays in place.
            if (!TextUtils.isEmpty((String) value)) {
                editor.putString(key, (String) value);
            }
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as toString(), so they read back only as String.
            editor.putString(key, value.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 删除指定Key/value对
     */
    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is loaded; null when Editor has no public apply
         * method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Commits synchronously when apply is unavailable or invoking it threw.
            editor.commit();
        }

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return null;
        }
    }
}
