package com.huawei.servicec;

import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.splash.SplashActivity;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        backend.Backend.ensureStarted();
    }

    /** The app installs LeakCanary once a process; the next test's Application installs it again. */
    @After
    public void endProcess() {
        LeakCanaryInternals.installedRefWatcher = null;
    }

    @Test
    public void launcherShowsSplashThenLogin() {
        Device device = Device.launch();
        assertTrue(device.current() instanceof SplashActivity);
        assertTrue(device.waitFor(LoginActivity.class, 30000));
        assertNotNull(device.find("et_username"));
        assertNotNull(device.find("et_password"));
        assertNotNull(device.find("btn_login"));
    }
}
