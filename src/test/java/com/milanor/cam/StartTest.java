/*
 * Robolectric tests of the splash screen LauncherAty: its version text and ad, the agreement
 * dialogs that hold back the move to TabMainActivity, the toast for a denied permission, and an ad
 * that ends while the screen is paused. Before each test every permission the manifest requests is
 * granted, and the app's static state is reset before and after each test. The helpers advance the
 * main looper in 50 ms steps and also sleep in real time, so work on the app's own threads can
 * finish and post back.
 */
package com.milanor.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanviren.IlnkP2pNodesMgr;
import com.lanviren.IlnkService;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.database.TbIlnkDev;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.nicky.framework.utils.ClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Grants what the manifest asks for, as the user does at the first start. */
    @Before
    public void grantPermissions() throws Exception {
        // All permissions are granted first so the splash asks for none. deniedPermissionIsNamed
        // then takes one away.
        grantPermissions(RuntimeEnvironment.getApplication());
        newProcess();
    }

    static void grantPermissions(Application app) throws Exception {
        // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission list.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Runs the main looper and the app's threads until done or the time is up. */
    static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        // idleFor only moves the main looper's clock, so the 30 ms sleep gives other threads real
        // time. done is checked before each step, and millis 10000 allows at most 200 steps.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        // Runs whatever the last step posted for now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        newProcess();
    }

    /** The app's static state as a new process has it: no service, database, devices or screens of another test. */
    static void newProcess() throws Exception {
        // Clears the singletons held in static instance fields, so no service or database object
        // outlives a test.
        field(IlnkService.class, "instance").set(null, null);
        field(TbIlnkDev.class, "instance").set(null, null);
        ((List<?>) field(IlnkService.class, "appCallBacks").get(null)).clear();
        ((List<?>) field(BaseMyAty.class, "sEventReceivers").get(null)).clear();
        // The clear above also removed the file transfer manager's callback. It is added back so
        // it still gets P2P callbacks in the next test.
        MyApp.addP2PAppCallBack(MyApp.gFileTransMgr);
        IlnkP2pNodesMgr.devArrayList.clear();
        // The library is marked not ready, as at a fresh start. A test that needs it ready sets it
        // itself.
        IlnkConstant.isIlnkLibP2pOK = false;
        // Resets ClickUtil's last clicked view id, so no view id carries over from an earlier
        // test's click.
        field(ClickUtil.class, "lastViewId").set(null, View.NO_ID);
    }

    static Field field(Class<?> cls, String name) throws Exception {
        // getDeclaredField sees only fields declared on cls itself, and setAccessible opens
        // private ones. A renamed field throws NoSuchFieldException.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper and the app's threads until an activity is started or the time is up. */
    static Intent nextStarted(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // getNextStartedActivity consumes the intent, so each start is returned once. Callers
            // rely on null to mean nothing started within millis.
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
        // setup() takes the activity through create, start and resume.
        ActivityController<LauncherAty> splash = Robolectric.buildActivity(LauncherAty.class).setup();
        TextView version = splash.get().findViewById(R.id.tv_version);
        assertTrue(version.getText().toString().endsWith("1.0.0"));
        assertTrue(((ViewGroup) splash.get().findViewById(R.id.splashLayout)).getChildAt(0).isShown()); // the ad

        // Up to 10 s of looper time, which leaves room for the splash delay and the ad.
        Intent started = nextStarted(10000);
        assertEquals(TabMainActivity.class.getName(), started.getComponent().getClassName());
        // The splash finishes itself once the main screen is started.
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void privacyLinkShowsTheAgreement() throws Exception {
        LauncherAty splash = Robolectric.buildActivity(LauncherAty.class).setup().get();
        splash.findViewById(R.id.tv_yinsi).performClick();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertTrue(content.isShown());
        assertTrue(content.getText().toString().contains("privacy policy"));
        // 2000 ms is 40 steps of looper time with no start while the dialog is open.
        assertNull(nextStarted(2000)); // the splash waits while it is read
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(TabMainActivity.class.getName(), nextStarted(2000).getComponent().getClassName());

        // the other link, closed with back: the splash goes on as well
        splash = Robolectric.buildActivity(LauncherAty.class).setup().get();
        splash.findViewById(R.id.tv_xieyi).performClick();
        assertNull(nextStarted(2000));
        // Closing the dialog with back instead of its button also lets the splash continue.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals(TabMainActivity.class.getName(), nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionIsNamed() throws Exception {
        // Denied after @Before granted everything, so this is the only permission missing and the
        // only one requested.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LauncherAty splash = Robolectric.buildActivity(LauncherAty.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(asked.requestedPermissions));
        // Answers the request as a user who refuses. The idle call then runs the posted toast.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The toast starts with the permission_need text followed by a numbered list, where "1."
        // is the first denied permission.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(splash.getString(R.string.permission_need) + "\n1."));
    }

    @Test
    public void adEndedWhilePausedLeavesOnceServiceIsFoundReady() throws Exception {
        // Marks the P2P library ready, so the splash waits only on the ad.
        IlnkConstant.isIlnkLibP2pOK = true;
        ActivityController<LauncherAty> splash = Robolectric.buildActivity(LauncherAty.class).setup();
        // Paused before the ad ends, so its end is only recorded.
        splash.pause();
        // the ad ends while the splash is paused, so next() only records it
        assertNull(nextStarted(2000));

        splash.resume();
        // After resume the recorded end plus the ready library start the main screen within 1 s.
        Intent started = nextStarted(1000);
        assertEquals(TabMainActivity.class.getName(), started.getComponent().getClassName());
    }
}
