/*
 * Gives each thread a short random operation id, stored by thread id in a process-wide singleton.
 * get() creates the current thread's id on first use and records the Thread, so remove() can later
 * drop ids of threads that have ended. put() overrides the current thread's id, and remove(Thread)
 * drops one thread's id without touching the Thread record.
 */
package com.huawei.hae.mcloud.bundle.logbundle.utils;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OidManager {
    private static OidManager oidManager = new OidManager();
    private Map<Long, Thread> threads;
    private Map<Long, String> oids;

    private OidManager() {
        super();
        threads = new ConcurrentHashMap<Long, Thread>();
        oids = new ConcurrentHashMap<Long, String>();
    }

    private String generateOid() {
        String oid = UUID.randomUUID().toString();
        // Keeps only the part after the last hyphen of a random UUID, which is its final 12 hex
        // digits.
        int lastIndex = oid.lastIndexOf("-");
        return oid.substring(lastIndex + 1, oid.length());
    }

    static OidManager getInstance() {
        return oidManager;
    }

    String get() {
        Thread t = Thread.currentThread();
        long id = t.getId();

        String oid = oids.get(id);

        if (oid == null) {
            synchronized (this) {
                oid = oids.get(id);
                if (oid == null) {
                    oid = generateOid();
                    oids.put(id, oid);
                }
            }
        }
        // 这个Map并没有起到什么作用，为了方便后面对Thread的清理才保留
        threads.put(id, t);

        return oid;
    }

    void put(String oid) {
        Thread t = Thread.currentThread();
        long id = t.getId();
        oids.put(id, oid);
    }

    /**
     * Sweeps only threads recorded by get(); an id set by put() on a thread that never called
     * get() is not removed here.
     */
    synchronized void remove() {
        Iterator<Long> iterator = threads.keySet().iterator();

        while (iterator.hasNext()) {
            Long id = iterator.next();

            Thread t = threads.get(id);

            if (!t.isAlive()) {
                long alive = t.getId();
                oids.remove(alive);
                iterator.remove();
            }
        }
    }

    void remove(Thread t) {
        long id = t.getId();
        oids.remove(id);
    }
}
