package com.milanor.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.lanviren.constants.IlnkConstant;
import com.milanor.cam.ui.aty.TabMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Grants what the manifest asks for, as the user does at the first start. */
    @Before
    public void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void tearDown() {
        IlnkConstant.isIlnkLibP2pOK = false;
    }

    /** Runs the main looper and the app's threads until an activity is started or the time is up. */
    static Intent nextStarted(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void splashShowsVersionThenOpensMainScreen() throws Exception {
        ActivityController<LauncherAty> splash = Robolectric.buildActivity(LauncherAty.class).setup();
        TextView version = splash.get().findViewById(R.id.tv_version);
        assertTrue(version.getText().toString().endsWith("1.0.0"));

        Intent started = nextStarted(10000);
        assertEquals(TabMainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void adEndedWhilePausedLeavesOnceServiceIsFoundReady() throws Exception {
        IlnkConstant.isIlnkLibP2pOK = true;
        ActivityController<LauncherAty> splash = Robolectric.buildActivity(LauncherAty.class).setup();
        splash.pause();
        // the ad ends while the splash is paused, so next() only records it
        assertNull(nextStarted(2000));

        splash.resume();
        Intent started = nextStarted(1000);
        assertEquals(TabMainActivity.class.getName(), started.getComponent().getClassName());
    }
}
