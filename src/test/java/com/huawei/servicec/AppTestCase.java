package com.huawei.servicec;

import org.junit.After;
import org.junit.BeforeClass;

/** Base of the tests that start the app: the backend stand-in runs, and each test ends its process state. */
public abstract class AppTestCase {

    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.reset();
    }

    /** LeakCanary installs once a process; the next test's Application installs it again. */
    @After
    public void endProcess() throws Exception {
        AppTestSupport.reset();
    }
}
