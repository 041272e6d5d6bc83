/*
 * Tests the add-camera screens under Robolectric, with each test leaving its service, callbacks
 * and database to the next test's application through tearDown. setUp grants permissions and puts
 * the phone on HomeWiFi before any screen opens. Most tests then call start to walk from the
 * splash screen to the main tabs, so the device list exists before an add screen writes into it.
 * Results are read from the friends manager's device list, the device table, toasts and the
 * intents each screen starts. Logins and searches finish on other threads, so checks poll with
 * waitFor and then assert again, so that a timeout fails on the assertion.
 */
package com.milanor.cam;

import static com.milanor.cam.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanviren.IlnkApiMgr;
import com.lanviren.SimBleCamera;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.bean.WifiScanBean;
import com.lanviren.database.TbIlnkDev;
import com.lanviren.utils.SharedPreferencesUtil;
import com.milanor.cam.ui.aty.SetWifiAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.device.AddDevByApConnAty;
import com.milanor.cam.ui.aty.device.AddDevByBleAty;
import com.milanor.cam.ui.aty.device.AddDevByQrScanAty;
import com.milanor.cam.ui.aty.device.AddDevBySearchAty;
import com.milanor.cam.ui.aty.device.AddDevModeChooseAty;
import com.milanor.cam.ui.aty.setting.AddOnlineDevAty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;

/** Adding a camera: by id, LAN search, QR picture, camera hotspot with its Wi-Fi set, and Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceTest {
    /**
     * FRONT and GARAGE are added by id, search and QR code. NEW is the camera the hotspot and
     * Bluetooth tests configure.
     */
    private static final String FRONT = "ABC-123456-DEFGH";
    private static final String GARAGE = "ABC-234567-KLMNP";
    private static final String NEW = "ABC-567890-BCDEF";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Robolectric supplies a fresh Application for each test, so app must be read again in
        // every setUp.
        app = RuntimeEnvironment.getApplication();
        StartTest.grantPermissions(app);
        // Every test begins on HomeWiFi. The hotspot test later switches the SSID to NEW.
        wifi("HomeWiFi");
    }

    /** As in a new process: the service, its callbacks and the database belong to the next test's application. */
    @After
    public void tearDown() throws Exception {
        StartTest.newProcess();
    }

    /** The phone joins the Wi-Fi network ssid. */
    private void wifi(String ssid) {
        // Marks the active network as connected Wi-Fi so that connectivity checks pass before the
        // SSID is read.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is wrapped in quotes, the form WifiManager reports for a named network.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        // The broadcast lets receivers registered in the app see the changed network at once.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The app from its splash to the devices page, as the add screens find it. */
    private void start() throws Exception {
        // LauncherAty is set up only for the activity it starts. StartTest.nextStarted waits up to
        // 10000 ms for that intent and builds TabMainActivity from it. The waitFor with an
        // always-false condition just lets 500 ms pass.
        Robolectric.buildActivity(LauncherAty.class).setup();
        Robolectric.buildActivity(TabMainActivity.class, StartTest.nextStarted(10000)).setup();
        waitFor(500, () -> false);
    }

    /**
     * Returns null while did is not in the friends manager's list. The arguments 0 and -1 are
     * passed as given.
     */
    private static IlnkDevice listed(String did) {
        return MyApp.gFriendsMgr.gDeviceGet(0, did, -1);
    }

    private static void waitOnline(String did, long millis) throws InterruptedException {
        // Polls for did being listed with status 10, then asserts both separately. A camera that
        // never appears fails with did named in the message rather than a null pointer.
        waitFor(millis, () -> listed(did) != null && listed(did).getStatus() == 10);
        assertNotNull(did + " listed", listed(did));
        assertEquals(10, listed(did).getStatus());
    }

    /**
     * Pops the next activity a started from its shadow's queue, or returns null when there is
     * none. Callers then fail on a NullPointerException where a start was expected.
     */
    private static Intent nextStarted(Activity a) {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        return r == null ? null : r.intent;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void chooserOpensEachWay() {
        // With Bluetooth off, the Bluetooth tile asks the system to enable it and the chooser
        // stays open.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AddDevModeChooseAty chooser = Robolectric.buildActivity(AddDevModeChooseAty.class).setup().get();
        chooser.findViewById(R.id.devadd_ll_ble).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, nextStarted(chooser).getAction());
        assertFalse(chooser.isFinishing());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // tiles[i] must open screens[i]. A new chooser is built for each tile because every
        // successful click finishes the previous one.
        int[] tiles = {R.id.devadd_ll_ble, R.id.devadd_ll_onlinedev, R.id.devadd_ll_directconn};
        Class<?>[] screens = {AddDevByBleAty.class, AddOnlineDevAty.class, AddDevByApConnAty.class};
        for (int i = 0; i < tiles.length; i++) {
            chooser = Robolectric.buildActivity(AddDevModeChooseAty.class).setup().get();
            chooser.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(chooser).getComponent().getClassName());
            assertTrue(chooser.isFinishing());
        }
    }

    @Test
    public void byIdRefusesIllegalIdAndCameraRefusesWrongPassword() throws Exception {
        start();
        AddOnlineDevAty add = Robolectric.buildActivity(AddOnlineDevAty.class).setup().get();
        // "ABC-12" is too short for an id, so the invalid-id toast shows and the screen stays
        // open.
        type(add, R.id.et_id, "ABC-12");
        add.findViewById(R.id.addonline_confirm).performClick();
        assertEquals(app.getString(R.string.pppp_status_invalid_id), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // Lowercase text without dashes is accepted, since the screen finishes, and is then listed
        // as GARAGE. With the wrong password the camera's status becomes 11.
        type(add, R.id.et_id, "abc234567klmnp");
        type(add, R.id.et_pwd, "wrong1");
        add.findViewById(R.id.addonline_confirm).performClick();
        assertTrue(add.isFinishing());
        waitFor(3000, () -> listed(GARAGE).getStatus() == 11);
        assertEquals(11, listed(GARAGE).getStatus());

        add = Robolectric.buildActivity(AddOnlineDevAty.class).setup().get();
        type(add, R.id.et_id, FRONT);
        type(add, R.id.et_pwd, "888888");
        add.findViewById(R.id.addonline_confirm).performClick();
        waitOnline(FRONT, 3000);
        // Both cameras end up in the device table, GARAGE despite its status 11.
        assertEquals(2, TbIlnkDev.shareInstance(app).getDevices().size());
    }

    @Test
    public void searchListsLanCamerasAndPickedOneIsAdded() throws Exception {
        start();
        AddDevBySearchAty search = Robolectric.buildActivity(AddDevBySearchAty.class).setup().get();
        ListView list = search.findViewById(R.id.lv_dev);
        // Waits for at least two LAN results. The loop assumes FRONT is among them and walks the
        // positions until its id matches.
        waitFor(3000, () -> list.getCount() >= 2);
        int pos = 0;
        while (!FRONT.equals(((IlnkDevice) list.getItemAtPosition(pos)).getDevId())) {
            pos++;
        }
        assertEquals("Front door", ((IlnkDevice) list.getItemAtPosition(pos)).getDevName()); // the name it gives
        // A click opens AddOnlineDevAty with the id already filled in, so only the password is
        // typed.
        list.performItemClick(null, pos, 0);
        Intent open = nextStarted(search);
        assertEquals(AddOnlineDevAty.class.getName(), open.getComponent().getClassName());

        AddOnlineDevAty add = Robolectric.buildActivity(AddOnlineDevAty.class, open).setup().get();
        assertEquals(FRONT, ((EditText) add.findViewById(R.id.et_id)).getText().toString());
        type(add, R.id.et_pwd, "888888");
        add.findViewById(R.id.addonline_confirm).performClick();
        waitOnline(FRONT, 3000);
    }

    @Test
    public void qrPictureOfACameraAddsItAndAnotherKindIsRefused() throws Exception {
        start();
        // A plain web address is not a camera code, so the invalid-QR toast shows. scanPicture
        // still expects the screen to finish.
        scanPicture("https://example.org/x");
        assertEquals(app.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());

        // A camera's QR text adds GARAGE. The 12000 ms allows for its login after the decode.
        scanPicture("3;" + GARAGE + ";admin;garage42");
        waitOnline(GARAGE, 12000);
    }

    /** Opens the QR screen as the devices page does and answers its picker with a picture of text's QR code. */
    private void scanPicture(String text) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("key_qrscan_type", 3);
        AddDevByQrScanAty scan = Robolectric.buildActivity(AddDevByQrScanAty.class,
                new Intent(app, AddDevByQrScanAty.class).putExtras(extras)).setup().get();
        // The photo button asks for a picture. Its intent is kept so that receiveResult answers
        // that exact request.
        scan.findViewById(R.id.tv_photo).performClick();
        Intent picker = nextStarted(scan);
        // The QR matrix is scaled to 240 by 240 and copied pixel by pixel, black for set modules
        // and white elsewhere, giving an image a decoder can read. The PNG quality of 100 has no
        // effect on lossless PNG.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bmp = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File png = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's Uri is handed back as the picker's result. The screen decodes it and, on both
        // a valid and an invalid code, finishes within 3000 ms.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(3000, scan::isFinishing);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void hotspotCameraGetsHomeWifiAndJoinsIt() throws Exception {
        // The service is started directly instead of through start, so no main screen exists here.
        MyApp.getInstance().startIlnkService(app);
        ActivityController<AddDevByApConnAty> onHome = Robolectric.buildActivity(AddDevByApConnAty.class).setup();
        waitFor(3000, () -> listed(FRONT) != null); // on HomeWiFi a LAN search fills the drop-down
        assertNull(listed(FRONT)); // a selection in the drop-down adds nothing
        // The first screen is paused and stopped before the SSID changes, so only the second
        // screen is resumed when the phone joins NEW.
        onHome.pause().stop();
        wifi(NEW);
        AddDevByApConnAty ap = Robolectric.buildActivity(AddDevByApConnAty.class).setup().get();
        // On a network named NEW the screen adds that camera. It must come online within 15000 ms
        // and be the only row in the device table.
        waitOnline(NEW, 15000);
        assertEquals(1, TbIlnkDev.shareInstance(app).getDevices().size());
        // Clears earlier starts so nextStarted returns the intent from the config button.
        shadowOf(app).clearNextStartedActivities();
        ap.findViewById(R.id.adddevconn_btn_cfg).performClick();
        Intent open = nextStarted(ap);
        assertEquals(SetWifiAty.class.getName(), open.getComponent().getClassName());

        SetWifiAty set = Robolectric.buildActivity(SetWifiAty.class, open).setup().get();
        ListView nets = set.findViewById(R.id.wifiset_lv_otherwifi);
        waitFor(3000, () -> nets.getCount() > 0);
        // The first scanned network must be HomeWiFi, the network the camera is then given.
        assertEquals("HomeWiFi", ((WifiScanBean) nets.getItemAtPosition(0)).getSsid());
        nets.performItemClick(null, 0, 0);
        type(set, R.id.et_psk, "home1234");
        set.findViewById(R.id.wifiset_confirm).performClick();
        // Idling the main looper commits the dialog fragment tagged __REBOOT_DLG__, so its dialog
        // exists before its OK button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) set.getSupportFragmentManager().findFragmentByTag("__REBOOT_DLG__"))
                .getDialog().findViewById(R.id.dlg_btn_ok).performClick();
        waitFor(4000, set::isFinishing);
        assertTrue(set.isFinishing());

        // the camera restarts on the home Wi-Fi, where a LAN search finds it
        P2pNodeBase[] nodes = new P2pNodeBase[8];
        boolean found = false;
        // Up to 8 search rounds, each filling at most 8 nodes. The rounds stop after the first one
        // that returns NEW.
        for (int tries = 0; tries < 8 && !found; tries++) {
            int n = IlnkApiMgr.DevSearch(8, 3, nodes);
            for (int i = 0; i < n; i++) {
                found |= NEW.equals(nodes[i].getsID());
            }
        }
        assertTrue(found);
    }

    @Test
    public void bluetoothCameraGetsHomeWifiAndIsAdded() throws Exception {
        start();
        // SimBleCamera.offer puts NEW in range for the Bluetooth search that follows.
        SimBleCamera.offer(app, NEW);
        ActivityController<AddDevByBleAty> bleScreen = Robolectric.buildActivity(AddDevByBleAty.class).setup();
        AddDevByBleAty ble = bleScreen.get();
        ble.findViewById(R.id.ble_btn_blesearch).performClick();
        ListView found = ble.findViewById(R.id.addble_lstvw_ble);
        waitFor(2000, () -> found.getCount() > 0);
        // The list's items are id strings, so the first one is compared directly with NEW.
        assertEquals(NEW, found.getItemAtPosition(0));
        ble.findViewById(R.id.ble_tv_ssid).performClick(); // the system's Wi-Fi picker, and back
        // The screen is taken through pause, stop, restart and resume, as when the system picker
        // returns, so its resume path runs before the password is typed.
        bleScreen.pause().stop().restart().start().resume();

        type(ble, R.id.et_psk, "home1234");
        ble.findViewById(R.id.addble_btn_cfgwifi).performClick();
        // Allows up to 300 × 50 ms = 15 s for status 10. Then up to 2 s for the status to leave 10
        // as the camera restarts.
        for (int t = 0; t < 300 && listed(NEW).getStatus() != 10; t++) {
            Thread.sleep(50); // the just-added camera's first login lands before the GATT connect runs
        }
        waitFor(2000, () -> listed(NEW).getStatus() != 10);
        assertFalse(ble.isFinishing()); // the Wi-Fi is written; the camera restarts on it
        waitFor(40000, ble::isFinishing); // back after its restart, at the status check's next round (every 10 s of real time)
        assertTrue(ble.isFinishing());
        assertEquals(10, listed(NEW).getStatus());
        // The SSID written to the camera is kept in preferences under key_wifista_ssid.
        assertEquals("HomeWiFi", SharedPreferencesUtil.getStringData(app, "key_wifista_ssid", null));
    }
}
