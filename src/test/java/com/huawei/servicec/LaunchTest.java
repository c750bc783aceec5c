/*
 * Starts the app through Device.launch and checks that the first screen is the splash screen. The
 * login screen, with its username, password and login views, must then follow.
 */
package com.huawei.servicec;

import com.huawei.servicec.ui.login.LoginActivity;
import com.huawei.servicec.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestCase {

    @Test
    public void launcherShowsSplashThenLogin() {
        Device device = Device.launch();
        assertTrue(device.current() instanceof SplashActivity);
        // The app gets up to 30000 ms, that is 30 seconds, to move from the splash screen to the
        // login screen.
        assertTrue(device.waitFor(LoginActivity.class, 30000));
        assertNotNull(device.find("et_username"));
        assertNotNull(device.find("et_password"));
        assertNotNull(device.find("btn_login"));
    }
}
