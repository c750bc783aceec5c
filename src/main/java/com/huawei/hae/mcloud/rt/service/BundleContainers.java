package com.huawei.hae.mcloud.rt.service;

/**
 * Namespace of the container components that ApkPluginManager names for plug-in activities and
 * services ("$ProcessN$ActivityContainerM", "$ActivityContainer$ActivityContainerM", ...). The one
 * APK declares no such containers, so none are generated here.
 */
public final class BundleContainers {
    public static int sProcessContainerCount = 1;

    public static final class ActivityContainer {
    }

    public static final class ServiceContainer {
    }
}
