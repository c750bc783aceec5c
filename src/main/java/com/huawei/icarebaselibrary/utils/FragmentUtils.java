/*
 * Fragment helpers of two kinds. Event dispatch walks every activity on AppActivityStack and calls
 * onBundleEvent on listener fragments, their listener children and the activity. showFragment puts
 * an instance of a fragment class into a container, tagging it with the class name so an instance
 * already registered under that tag is reused. getFragmentManager picks the support manager for an
 * activity or the child manager for a fragment.
 */
package com.huawei.icarebaselibrary.utils;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;
import java.util.Stack;

public final class FragmentUtils
{

    /**
     * Null for any other parent, which makes showFragmentInternal return without doing anything.
     */
    private static FragmentManager getFragmentManager(Object parent)
    {
        FragmentManager mgr = null;
        if (parent instanceof FragmentActivity) {
            mgr = ((FragmentActivity) parent).getSupportFragmentManager();
        } else if (parent instanceof Fragment) {
            mgr = ((Fragment) parent).getChildFragmentManager();
        }
        return mgr;
    }

    /**
     * Visits the stack in index order, index 0 first; a null stack means no dispatch.
     */
    public static void dispatchToActivities(int event, Bundle args)
    {
        Stack<Activity> activities = AppActivityStack.getInstance().getActivityStack();
        if (activities != null) {
            for (Activity activity : activities) {
                dispatchToActivity(activity, event, args);
            }
        }
    }

    /**
     * Order per activity: each top-level listener fragment, then that fragment's direct children
     * that are listeners, then the activity itself. Children of a fragment that is not a listener
     * are skipped, deeper nesting is never reached, and return values are ignored.
     */
    public static void dispatchToActivity(Activity activity, int event, Bundle args)
    {
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment1 : fragments) {
                    if (fragment1 instanceof BundleEventListener) {
                        ((BundleEventListener) fragment1).onBundleEvent(event, args);
                        if (fragment1.getChildFragmentManager() != null) {
                            List<Fragment> fs = fragment1.getChildFragmentManager().getFragments();
                            if (fs != null && !fs.isEmpty()) {
                                for (Fragment f : fs) {
                                    if (f instanceof BundleEventListener) {
                                        ((BundleEventListener) f).onBundleEvent(event, args);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (activity instanceof BundleEventListener) {
            ((BundleEventListener) activity).onBundleEvent(event, args);
        }
    }

    /**
     * Always replaces the container's contents and commits allowing state loss.
     */
    public static void showFragment(
            FragmentActivity activity,
            Class<? extends Fragment> fragment,
            int containerViewId,
            boolean addToBackStack,
            Bundle parms,
            boolean animated)
    {
        showFragmentInternal(activity, fragment,
                containerViewId, addToBackStack, animated, true, true, parms);
    }

    private static void showFragmentInternal(Object parent, Class<? extends Fragment> fragment,
                                             int containerViewId, boolean addToBackStack, boolean animated,
                                             boolean removeReplaceAdd, boolean allowLoss, Bundle parms)
    {
        if (parent == null) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager(parent);
        if (fragmentManager == null) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        transaction
                .setTransition(animated ? android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN
                        : android.support.v4.app.FragmentTransaction.TRANSIT_NONE);

        if (addToBackStack) {
            transaction.addToBackStack(null);
        }

        // The tag is the fully qualified class name, so a later call for the same class finds the
        // earlier instance.
        String tag = null;
        boolean existed = false;
        Fragment instance = null;
        try {
            tag = fragment.getName();
            instance = fragmentManager.findFragmentByTag(tag);
            existed = (instance != null);
        } catch (Exception e) {
            LogUtil.logError("FragmentUtils", e.toString());
        } finally {
            // Only a new instance gets parms; a reused one keeps its earlier arguments.
            // newInstance needs a public no-argument constructor; if it fails, the error is logged
            // and the method returns before committing.
            if (null == instance) {
                try {
                    instance = fragment.newInstance();
                    instance.setArguments(parms);
                } catch (Exception e) {
                    LogUtil.logError("FragmentUtils", e.toString());
                }
            }
        }

        if (instance == null) {
            return;
        }

        // replace removes the fragments already in the container before adding this one; otherwise
        // a new instance is added and a found one is only shown.
        if (removeReplaceAdd) {
            transaction.replace(containerViewId, instance, tag);
        } else {
            if (!existed) {
                transaction.add(containerViewId, instance, tag);
            } else {
                transaction.show(instance);
            }
        }

        // commitAllowingStateLoss commits even after the host saved its state, though the change
        // may then be lost on restore.
        if (allowLoss) {
            transaction.commitAllowingStateLoss();
        }
    }

}
