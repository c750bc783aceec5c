/*
 * Keeps one process-wide Stack of live activities so callers can finish every one of them, or
 * every instance of one class.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.Activity;

import java.util.Stack;

/** The activities that are open, in start order; BaseActivity adds and removes itself. */
public final class AppActivityStack {
    private static final AppActivityStack INSTANCE = new AppActivityStack();
    private final Stack<Activity> stack = new Stack<>();

    public static AppActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live stack itself, so changes made by a caller change this registry.
     */
    public Stack<Activity> getActivityStack() {
        return stack;
    }

    public void addActivity(Activity activity) {
        stack.add(activity);
    }

    public void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    public void finishActivity(Class<?> cls) {
        // Iterates over a copy so that removing from the live stack inside the loop cannot throw
        // ConcurrentModificationException. Matching is by exact class, so subclasses are left
        // open.
        for (Activity a : new Stack<Activity>() {{ addAll(stack); }}) {
            if (a.getClass().equals(cls)) {
                a.finish();
                stack.remove(a);
            }
        }
    }

    public void finishAll() {
        while (!stack.isEmpty()) {
            // Finishes from the top, most recently added first. Each activity is popped before
            // finish, so a later removeActivity for it finds nothing to remove.
            stack.pop().finish();
        }
    }

    public void finishAllActivities() {
        finishAll();
    }

    public void clearStack() {
        finishAll();
    }

    public void clear() {
        finishAll();
    }

    public void exitApp() {
        finishAll();
    }
}
