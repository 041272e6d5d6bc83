/*
 * Robolectric tests of the devices page and the device list behind it. start launches the splash
 * activity, takes the intent it starts and builds the tab activity from it, then returns the
 * devices fragment. Cameras are added through the app-wide manager plus an event for the page.
 * Tests poll with waitFor until a device's status or battery changes, because connection work runs
 * on other threads. Cards are read from the fragment's RecyclerView after a forced layout.
 */
package com.milanor.cam;

import static com.milanor.cam.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.DatetimeBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.database.TbIlnkDev;
import com.lanviren.utils.IlnkUtils;
import com.milanor.cam.adapter.DevBigAdapter;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.base.BaseMyFrag;
import com.nicky.framework.bean.EdwinEvent;
import com.milanor.cam.ui.aty.DevVCardAty;
import com.milanor.cam.ui.aty.SetWifiAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.data.MultiDevsDataAty;
import com.milanor.cam.ui.aty.live.LiveSingleAty;
import com.milanor.cam.ui.aty.setting.DevSettingEntryAty;
import com.milanor.cam.ui.frag.HomeDevicesFrag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** The device list on the devices page: cards, login, refresh, card menu and device notices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * Ids in dashed form; the list also treats them as equal in lower case and without dashes (see
     * listKeepsOneEntryPerId...).
     */
    private static final String FRONT = "ABC-123456-DEFGH";
    private static final String GARAGE = "ABC-234567-KLMNP";
    private static final String CABIN = "ABC-345678-QRSTU";

    private Application app;
    /**
     * The tab activity from the latest start(). One test stops it to put the page under another
     * screen.
     */
    private ActivityController<TabMainActivity> tab;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the first start, so no permission request interrupts
        // start().
        StartTest.grantPermissions(app);
        newProcess();
    }

    /** As in a new process, the service, its callbacks and the database belong to this test's application. */
    @After
    public void newProcess() throws Exception {
        StartTest.newProcess();
    }

    /** Starts the app from its splash to the devices page. */
    private HomeDevicesFrag start() throws Exception {
        // The splash activity is only built, not followed. The intent it starts within the timeout
        // is taken and used to build the tab activity, so the main screen gets the real intent
        // with its extras.
        Robolectric.buildActivity(LauncherAty.class).setup();
        Intent main = StartTest.nextStarted(10000);
        tab = Robolectric.buildActivity(TabMainActivity.class, main).setup();
        HomeDevicesFrag frag = null;
        // The last HomeDevicesFrag found is kept; frag stays null if the tab added none.
        for (Fragment f : tab.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDevicesFrag) {
                frag = (HomeDevicesFrag) f;
            }
        }
        // A condition that is never true makes waitFor a plain wait, here half a second for the
        // page to finish starting.
        waitFor(500, () -> false);
        return frag;
    }

    /** Adds the cameras while the page is up, as the add-by-id screen does. */
    private static void add(IlnkDevice... devs) {
        // Asserts that every device was new: the manager returns the number it added, and 0 for a
        // duplicate. Event 110 then carries the same list to the page.
        List<IlnkDevice> lst = java.util.Arrays.asList(devs);
        assertEquals(devs.length, MyApp.gFriendsMgr.gDevlistAddDevs(lst));
        BaseMyAty.sendEdwinEvent(null, new EdwinEvent<>(110, lst));
    }

    private static IlnkDevice cam(String did, String pwd) {
        // The password may be null. Auto-connect 5 is also what a camera that announces itself
        // gets (see camerasThePageAddsItselfShowTheirCards).
        IlnkDevice dev = IlnkUtils.buildDevice(did, null, pwd);
        dev.setAutoConn(5);
        return dev;
    }

    private static IlnkDevice listed(String did) {
        // The manager's entry for the id, or null when the id is not listed.
        return MyApp.gFriendsMgr.gDeviceGet(0, did, -1);
    }

    private static void waitStatus(String did, int status) throws InterruptedException {
        waitStatus(did, status, 5000);
    }

    private static void waitStatus(String did, int status, long millis) throws InterruptedException {
        // Polls until the device is listed with that status, then asserts it, so a timeout fails
        // showing the expected and actual status.
        waitFor(millis, () -> listed(did) != null && listed(did).getStatus() == status);
        assertEquals(status, listed(did).getStatus());
    }

    /** The card of the device, laid out. */
    private static View card(HomeDevicesFrag frag, String did) {
        // A forced measure and layout at 720x5000 px gives the RecyclerView children without a
        // window, for the rows that fit. Rows are matched by the text of their id view, not their
        // name, which the learn-mode test relies on.
        RecyclerView rv = frag.getView().findViewById(R.id.rv_dev);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            TextView id = v.findViewById(R.id.itembig_tv_id);
            if (id != null && did.equals(id.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        // Each call takes one started intent off the application's queue, or null. Successive
        // calls therefore pair each click with the screen it started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static DialogFragment dialog(HomeDevicesFrag frag, String tag) {
        // Looked up by tag in the page's parent fragment manager; null until that dialog has been
        // shown.
        return (DialogFragment) frag.getParentFragmentManager().findFragmentByTag(tag);
    }

    private void onWifi() {
        // Same switch as the runner's setWifi, without WifiManager: a connected Wi-Fi network
        // becomes active and a connectivity broadcast follows.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void savedCameraShowsAsCardAndSurvivesRestart() throws Exception {
        HomeDevicesFrag frag = start();
        add(cam(GARAGE, "garage42"));
        // Status 10 is the one whose card shows the authenticated text, as asserted below. The
        // battery wait lets a reported value arrive before the icons are checked.
        waitStatus(GARAGE, 10);
        waitFor(1500, () -> listed(GARAGE).getBattery() > 0);
        View card = card(frag, GARAGE);
        assertEquals(GARAGE, text(card, R.id.tv_name));
        assertEquals(app.getString(R.string.pppp_status_user_authenticated), text(card, R.id.tv_status));
        // The device's toString is the failure message, so a hidden icon shows the device's state.
        assertEquals(listed(GARAGE).toString(), View.VISIBLE, card.findViewById(R.id.iv_battery).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_wlan_signal).getVisibility());

        // the next start reads the list back from the database
        setUp();
        frag = start();
        assertNotNull(card(frag, GARAGE));
        assertEquals("garage42", listed(GARAGE).getPwd());
    }

    @Test
    public void camerasThePageAddsItselfShowTheirCards() throws Exception {
        onWifi();
        HomeDevicesFrag frag = start();
        // a camera that announces itself on the LAN goes into the empty list, with auto-connect, and connects
        p2pCallBack(frag).CB_DevBroadcast(0, new P2pNodeBase(CABIN, "Cabin", "127.0.0.1", 0));
        waitStatus(CABIN, 11);
        assertEquals(5, listed(CABIN).getAutoConn());
        assertTrue(TbIlnkDev.shareInstance(app).getDevices().contains(listed(CABIN)));
        assertEquals(View.VISIBLE, frag.getView().findViewById(R.id.swipe_refresh).getVisibility());
        assertNotNull(card(frag, CABIN));

        // pull to refresh offers a LAN camera: OK adds it, its session starts and its card shows
        frag.onRefresh();
        waitFor(4000, () -> dialog(frag, "__DEL_DLG__") != null);
        DialogFragment offer = dialog(frag, "__DEL_DLG__");
        // The offer's detail text begins with the 16-character id, as in 'ABC-123456-DEFGH'.
        String did = ((TextView) offer.getDialog().findViewById(R.id.dlg_tv_detail)).getText().toString().substring(0, 16);
        offer.getDialog().findViewById(R.id.dlg_btn_ok).performClick();
        // Any status of 10 or more counts here.
        waitFor(2000, () -> listed(did).getStatus() >= 10);
        assertTrue(listed(did).getStatus() >= 10);
        assertNotNull(card(frag, did));
    }

    @Test
    public void cameraFoundWhileThePageIsUnderAnotherScreenIsNotOffered() throws Exception {
        HomeDevicesFrag frag = start(); // on mobile data
        // Pausing, saving state and stopping put the page under another screen. After Wi-Fi comes
        // on and 3 s pass, no offer dialog may exist.
        tab.pause().saveInstanceState(new Bundle()).stop();
        onWifi(); // the page searches the LAN and hears of both cameras
        waitFor(3000, () -> false);
        assertNull(dialog(frag, "__DEL_DLG__"));
    }

    private static SimpleIpcLibCallBack p2pCallBack(HomeDevicesFrag frag) throws Exception {
        // The field is declared on BaseMyFrag, so getDeclaredField must be called on that class;
        // on the fragment's own class it would not be found.
        Field f = BaseMyFrag.class.getDeclaredField("mP2pCallBack");
        f.setAccessible(true);
        return (SimpleIpcLibCallBack) f.get(frag);
    }

    @Test
    public void tapOnOfflineOrUnknownCameraShowsItsStatus() throws Exception {
        HomeDevicesFrag frag = start();
        // A well-formed id that nothing answers for and a malformed id reach different statuses (4
        // and 3), each with its own card text.
        add(cam("ABC-999999-ZZZZZ", null), cam("QQQ-1", null));
        waitStatus("ABC-999999-ZZZZZ", 4);
        waitStatus("QQQ-1", 3);
        assertEquals(app.getString(R.string.pppp_status_invalid_id), text(card(frag, "QQQ-1"), R.id.tv_status));
        View offline = card(frag, "ABC-999999-ZZZZZ");
        assertEquals(app.getString(R.string.pppp_status_device_offline), text(offline, R.id.tv_status));
        // Tapping an offline card only toasts its status and opens no screen.
        offline.performClick();
        waitFor(300, () -> false);
        assertEquals(app.getString(R.string.pppp_status_device_offline), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void wrongPasswordAsksLoginThenRightOneConnectsAndOpensLiveView() throws Exception {
        HomeDevicesFrag frag = start();
        add(cam(GARAGE, "888888"));
        // From status 11 a tap opens the login dialog. With the right password the status becomes
        // 10, and the new password is saved in the database.
        waitStatus(GARAGE, 11);
        card(frag, GARAGE).performClick();
        waitFor(300, () -> false);
        DialogFragment login = dialog(frag, "__login_dlg__");
        ((TextView) login.getDialog().findViewById(R.id.login_et_pwd)).setText("garage42");
        login.getDialog().findViewById(R.id.dlg_btn_ok).performClick();
        waitStatus(GARAGE, 10);
        // The database holds only this camera, because each test starts from a new process.
        assertEquals("garage42", TbIlnkDev.shareInstance(app).getDevices().get(0).getPwd());
        // the camera runs on a low battery: it says so once logged in
        waitFor(2000, () -> app.getString(R.string.ft_tips_low_power).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.ft_tips_low_power), ShadowToast.getTextOfLatestToast());

        waitFor(1000, () -> false);
        card(frag, GARAGE).performClick();
        Intent live = StartTest.nextStarted(1000);
        assertEquals(LiveSingleAty.class.getName(), live.getComponent().getClassName());
        IlnkDevice dev = live.getExtras().getParcelable("key_dev_info");
        assertEquals(GARAGE, dev.getDevId());
        assertTrue(live.getBooleanExtra("key_dev_online", false));
    }

    @Test
    public void cardMenuOpensRecordsAlarmFilesAndSettingsWithTheDevice() throws Exception {
        HomeDevicesFrag frag = start();
        add(cam(FRONT, "888888"));
        waitStatus(FRONT, 10);
        waitFor(1500, () -> listed(FRONT).getBattery() > 0);
        View card = card(frag, FRONT);
        // The video entry's second child is its label.
        assertEquals(app.getString(R.string.local_data), ((TextView) ((ViewGroup) card.findViewById(R.id.ly_vid)).getChildAt(1)).getText());
        card.findViewById(R.id.ly_vid).performClick();
        Intent phone = nextStarted();
        assertEquals(MultiDevsDataAty.class.getName(), phone.getComponent().getClassName());
        // Default false here and true below, so a missing extra fails the check.
        assertTrue(phone.getBooleanExtra("key_playback_side", false));
        assertEquals(FRONT, ((IlnkDevice) phone.getExtras().getParcelableArrayList("key_dev_list").get(0)).getDevId());
        card.findViewById(R.id.ly_pic).performClick();
        Intent camera = nextStarted();
        assertEquals(MultiDevsDataAty.class.getName(), camera.getComponent().getClassName());
        assertFalse(camera.getBooleanExtra("key_playback_side", true));
        card.findViewById(R.id.ly_alm).performClick();
        Intent alarm = nextStarted();
        assertEquals(DevVCardAty.class.getName(), alarm.getComponent().getClassName());
        assertEquals(FRONT, ((IlnkDevice) alarm.getExtras().getParcelable("key_dev_info")).getDevId());
        card.findViewById(R.id.ly_set).performClick();
        Intent set = nextStarted();
        assertEquals(DevSettingEntryAty.class.getName(), set.getComponent().getClassName());
        assertEquals(FRONT, ((IlnkDevice) set.getExtras().getParcelable("key_dev_info")).getDevId());

        // types 7 and 8 set the Wi-Fi of their type-9 node, once it is online
        add(cam("ABC-888888-YYYYY", null));
        waitFor(1000, () -> false);
        // The type is set on the listed object itself, so the card's next tap sees it without any
        // save.
        listed("ABC-888888-YYYYY").setType(7);
        card(frag, "ABC-888888-YYYYY").findViewById(R.id.ly_set).performClick();
        waitFor(1000, () -> false);
        assertEquals(app.getString(R.string.tips_tnoded_lost), ShadowToast.getTextOfLatestToast());
        // FRONT, which is online at status 10, becomes the type-9 node whose sub id is the new
        // camera. Tapping that camera's settings then opens Wi-Fi setup for FRONT.
        listed(FRONT).setType(9);
        listed(FRONT).setSubDevId("ABC-888888-YYYYY");
        card(frag, "ABC-888888-YYYYY").findViewById(R.id.ly_set).performClick();
        Intent wifi = nextStarted();
        assertEquals(SetWifiAty.class.getName(), wifi.getComponent().getClassName());
        assertEquals(FRONT, ((IlnkDevice) wifi.getExtras().getParcelable("key_dev_info")).getDevId());
    }

    @Test
    public void learnModeCardOfATypeNineNodeShowsThatNode() throws Exception {
        HomeDevicesFrag frag = start();
        add(cam(FRONT, null), cam(GARAGE, null));
        assertNotNull(card(frag, FRONT));
        SystemValue.appIlnkMode = 1; // as saved under key_app_mode
        // The static mode is restored in finally, so it cannot leak into later tests in the same
        // JVM.
        try {
            listed(GARAGE).setType(9);
            MyApp.gFriendsMgr.gDevlistDelByID(FRONT);
            // the manager's whole list, as the page gives it after a delete: Front door's row shows Garage
            RecyclerView rv = frag.getView().findViewById(R.id.rv_dev);
            ((DevBigAdapter) rv.getAdapter()).setNewData(MyApp.gFriendsMgr.devArrayList);
            View row = card(frag, FRONT); // mode 1 leaves the row's id text as it was
            assertEquals(listed(GARAGE).getDevName(), text(row, R.id.tv_name));
        } finally {
            SystemValue.appIlnkMode = 0;
        }
    }

    @Test
    public void cameraNoticesRefreshStatusAndTellReboot() throws Exception {
        start();
        add(cam(CABIN, "cabin2024"));
        waitStatus(CABIN, 10);
        waitFor(1500, () -> listed(CABIN).getBattery() > 0);
        // a time set changes the camera's status: it asks the app to read it again
        listed(CABIN).setBattery(0);
        DatetimeBean time = new DatetimeBean();
        time.setNow((int) (System.currentTimeMillis() / 1000));
        // Commands 8 and 11 are sent the way the app sends them. The test checks only what
        // follows: the battery is read again at 4100, and then the rebooting toast.
        IlnkApiMgr.AsynCmdSend(CABIN, listed(CABIN).getSit(), 0, 8, time);
        waitFor(2000, () -> listed(CABIN).getBattery() > 0);
        assertEquals(4100, listed(CABIN).getBattery());

        IlnkApiMgr.AsynCmdSend(CABIN, listed(CABIN).getSit(), 0, 11, null);
        waitFor(1000, () -> app.getString(R.string.tips_rebooting).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.tips_rebooting), ShadowToast.getTextOfLatestToast());
        Thread.sleep(5000); // the camera is back for the next test
    }

    @Test
    public void listKeepsOneEntryPerIdAndSavesUpdatesAndDeletes() throws Exception {
        // Only the service is started, not the page, so the list and the database are checked
        // without the UI.
        MyApp.getInstance().startIlnkService(app);
        assertEquals(1, MyApp.gFriendsMgr.gDevlistAddDevs(Collections.singletonList(cam("ABC-777777-XXXXX", null))));
        // The same id in lower case and without dashes is not added again.
        assertEquals(0, MyApp.gFriendsMgr.gDevlistAddDevs(Collections.singletonList(cam("abc777777xxxxx", null))));

        // a copy handed back by another screen updates the listed device and its row
        IlnkDevice copy = parcelled(listed("ABC-777777-XXXXX"));
        copy.setDevName("Porch");
        copy.setPwd("secret");
        // The copy's name and password have changed, yet indexOf still finds it at 0, so equality
        // ignores those fields.
        assertEquals(0, MyApp.gFriendsMgr.gDevicesGet().indexOf(copy));
        MyApp.gFriendsMgr.gDevListUpdateOne(copy);
        assertEquals("Porch", listed("ABC-777777-XXXXX").getDevName());
        IlnkDevice row = TbIlnkDev.shareInstance(app).getDevices().get(0);
        assertEquals("Porch", row.getDevName());
        assertEquals("secret", row.getPwd());

        // Delete also accepts the id without dashes.
        MyApp.gFriendsMgr.gDevlistDelByID("ABC777777XXXXX");
        assertNull(listed("ABC-777777-XXXXX"));
        assertTrue(TbIlnkDev.shareInstance(app).getDevices().isEmpty());
    }

    private static IlnkDevice parcelled(IlnkDevice dev) {
        Parcel p = Parcel.obtain();
        dev.writeToParcel(p, 0);
        // Rewinds to the start before reading back, as happens when a device is passed between
        // screens.
        p.setDataPosition(0);
        IlnkDevice copy = IlnkDevice.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    @Test
    public void deviceParcelKeepsStateForOtherScreens() {
        IlnkDevice dev = cam(FRONT, "888888");
        dev.setStatus(10);
        dev.setSdStatus(200);
        dev.setSdTotal(30720);
        dev.setBattery(3800);
        dev.setBgPath("/bg.jpg");
        IlnkDevice copy = parcelled(dev);
        assertEquals(200, copy.getSdStatus());
        assertEquals(30720, copy.getSdTotal());
        assertEquals(3800, copy.getBattery());
        assertEquals(10, copy.getStatus());
        assertEquals("888888", copy.getPwd());
        assertEquals("/bg.jpg", copy.getBgPath());
        // Equality and hash follow the id, with dashes and case ignored: 'abc123456defgh' hashes
        // like FRONT, while GARAGE is a different device.
        assertEquals(dev, copy);
        assertEquals(dev.hashCode(), IlnkUtils.buildDevice("abc123456defgh").hashCode());
        assertFalse(dev.equals(IlnkUtils.buildDevice(GARAGE)));
    }
}
