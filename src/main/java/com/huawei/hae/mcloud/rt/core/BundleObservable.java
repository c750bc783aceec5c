package com.huawei.hae.mcloud.rt.core;

import java.util.Observable;
import java.util.Observer;

/** Base of the bundle data manager: observers are told of bundle changes. */
public class BundleObservable extends Observable {
    public void removeObserver(Observer observer) {
        deleteObserver(observer);
    }
}
