/*
 * Tests the per-camera settings screens against a live camera session. Each test connects through
 * IlnkService and opens screens with open, which records every controller so tearDown can destroy
 * it. Rows are found by their visible text with tap and find. state reads a properties file keyed
 * by the camera ID, so each test checks what the camera side kept as well as what the screen
 * shows. Tests that change the camera restore it in finally blocks, and tests whose steps restart
 * the camera end with reconnect.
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanviren.IlnkApiMgr;
import com.lanviren.IlnkService;
import com.lanviren.bean.DevAliasBean;
import com.lanviren.bean.DevUserBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.SysOprBean;
import com.lanviren.bean.WifiScanBean;
import com.lanviren.bean.WifiSettingBean;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.database.TbIlnkDev;
import com.lanviren.utils.IlnkUtils;
import com.milanor.cam.bean.AlarmMotionDetect;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.ui.aty.DevUpgradAty;
import com.milanor.cam.ui.aty.SetWifiAty;
import com.milanor.cam.ui.aty.setting.SetNmlSDCardAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.setting.DevAccessMgrAty;
import com.milanor.cam.ui.aty.setting.DevAlarmSetAty;
import com.milanor.cam.ui.aty.setting.DevSettingEntryAty;
import com.nicky.framework.utils.ClickUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** Device settings on the Front door camera, opened as the devices page opens them; each test puts the camera back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    /**
     * Device ID of the camera under test, also the prefix of every key in the state file.
     */
    private static final String FRONT = "ABC-123456-DEFGH";

    private Application app;
    /**
     * Every screen opened through open, in order of opening. Index 0 is the first one opened,
     * usually the settings screen.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartTest.grantPermissions(app);
        StartTest.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : screens) {
            // Screens already destroyed by a test are skipped. The others run through pause, stop
            // and destroy before the process is reset.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        StartTest.newProcess();
    }

    // ---- helpers ----

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // Static field set by reflection, so the receiver is null and private fields work too.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static IlnkDevice front() {
        return MyApp.gFriendsMgr.gDeviceGet(0, FRONT, -1);
    }

    private static String state(String key) {
        Properties p = new Properties();
        // The file path comes from the system property ilnk.cameras.state and defaults to
        // target/ilnk-cameras.state.
        try (InputStream in = new FileInputStream(System.getProperty("ilnk.cameras.state", "target/ilnk-cameras.state"))) {
            p.load(in);
        } catch (Exception e) {
            // A missing or unreadable file gives null, the same as an absent key, so waits treat
            // both as "not yet".
            return null;
        }
        // The file is read again on every call, so polls see each new write. For example, key
        // "name" is looked up as FRONT + ".name".
        return p.getProperty(FRONT + "." + key);
    }

    /** The service runs and the camera is in the list and logged in with the given password. */
    private void connect(String pwd) throws Exception {
        IlnkService.start(app);
        // Waits up to 5 s for the library flag set by the service.
        waitFor(5000, () -> IlnkConstant.isIlnkLibP2pOK);
        // The device is added only when it is not yet listed. A camera that is already known keeps
        // its own password, and pwd is then ignored.
        if (front() == null) {
            IlnkDevice dev = IlnkUtils.buildDevice(FRONT, null, pwd);
            dev.setAutoConn(5);
            MyApp.gFriendsMgr.gDevlistAddDevs(Collections.singletonList(dev));
        }
        reconnect();
    }

    /** Logs in again until the camera answers, as after its restart. */
    private void reconnect() throws Exception {
        // stuck records that the last round's wait left the status where it started.
        boolean stuck = false;
        for (int i = 0; i < 10; i++) {
            int st = front().getStatus();
            // not while a login is under way (1, 2), unless it made no progress
            if (st != 10 && (st != 1 && st != 2 || stuck)) {
                MyApp.gFriendsMgr.thSessionReStartEx(0, true, front());
            }
            waitFor(3000, () -> front().getStatus() == 10);
            stuck = front().getStatus() == st;
            // Returns early if the status leaves 10 within 1.5 s. The check after it breaks out
            // only while the login held.
            waitFor(1500, () -> front().getStatus() != 10); // and stays logged in
            if (front().getStatus() == 10) {
                break;
            }
        }
        assertEquals(10, front().getStatus());
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass changes the caller's intent in place before the activity is built.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup();
        screens.add(c);
        return c.get();
    }

    /** The settings screen with the extras that HomeDevicesFrag.toDevSetAty gives it, after the camera's status came. */
    private DevSettingEntryAty settings() throws Exception {
        connect("888888");
        Intent intent = new Intent().putExtra("key_dev_info", front()).putExtra("key_dev_online", true);
        DevSettingEntryAty aty = open(DevSettingEntryAty.class, intent);
        // The version text is empty until the camera's status reply fills it, so the screen is
        // only returned once it shows that data.
        waitFor(3000, () -> !text(aty, R.id.tv_devver).isEmpty());
        return aty;
    }

    /** The screen that a tap on a row with this text starts, started. */
    private <T extends Activity> T openRow(Activity from, String row, Class<T> cls) throws Exception {
        tap(from, row);
        // The tap must start an activity within 2000 ms, and it must be of the expected class.
        Intent next = StartTest.nextStarted(2000);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private static void tap(Activity aty, String text) {
        View v = find(aty.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        // Climbs from the matched text to the nearest ancestor with a click listener, since a
        // row's label is often not clickable itself.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // Depth first in child order, so the first exact text match wins, the decor view included.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dialog(AppCompatActivity aty, String tag) {
        DialogFragment dlg = (DialogFragment) aty.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dlg);
        // Returns the fragment's content view, where its buttons are looked up.
        return dlg.getView();
    }

    private static void click(Activity aty, int id) {
        click(aty.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IlnkDevice saved() {
        // Reads the saved device table rather than memory, so a test can check what survives a
        // restart. Returns null once the camera is deleted.
        for (IlnkDevice dev : TbIlnkDev.shareInstance(app).getDevices()) {
            if (FRONT.equals(dev.getDevId())) {
                return dev;
            }
        }
        return null;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- DevSettingEntryAty ----

    @Test
    public void headerShowsWhatTheCameraReports() throws Exception {
        DevSettingEntryAty aty = settings();
        // The header formats the camera's reported version through getDevVersion.
        assertEquals(app.getString(R.string.firmware_version, IlnkUtils.getDevVersion(0x03023102)), text(aty, R.id.tv_devver));
        assertEquals(app.getString(R.string.dev_prd_a9q11), text(aty, R.id.tv_devtype));
        // on the charger at 4100 mV, -50 dBm
        assertEquals(R.mipmap.st_bat_charge_80, shadowOf(((ImageView) aty.findViewById(R.id.iv_batlevel)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.st_wifi, shadowOf(((ImageView) aty.findViewById(R.id.iv_wifisignal)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void renameReadsBackFromCameraAndListAndRefusesEmptyName() throws Exception {
        DevSettingEntryAty aty = settings();
        try {
            click(aty, R.id.tv_devname);
            // The name input uses the "__DEL_DLG__" tag as well.
            View dlg = dialog(aty, "__DEL_DLG__");
            ((EditText) dlg.findViewById(R.id.dlg_et_input)).setText("Porch");
            click(dlg, R.id.dlg_btn_ok);
            // The new name is checked on the camera, on screen, in memory and in the saved table.
            waitFor(1000, () -> "Porch".equals(state("name")));
            assertEquals("Porch", state("name"));
            assertEquals("Porch", text(aty, R.id.tv_devname));
            assertEquals("Porch", front().getDevName());
            assertEquals("Porch", saved().getDevName());

            click(aty, R.id.tv_devname);
            // Confirming with the text left empty is refused with a toast, and the name stays the
            // same everywhere.
            click(dialog(aty, "__DEL_DLG__"), R.id.dlg_btn_ok);
            assertEquals(app.getString(R.string.tips_name_empty), toast());
            assertEquals("Porch", text(aty, R.id.tv_devname));
            assertEquals("Porch", front().getDevName());
        } finally {
            // The alias is sent directly, so the camera gets its name back even when an assert
            // above failed.
            IlnkApiMgr.AsynCmdSend(FRONT, front().getSit(), 0, 15, new DevAliasBean("Front door"));
            waitFor(1000, () -> "Front door".equals(state("name")));
        }
    }

    @Test
    public void qrCodeCarriesIdUserAndPassword() throws Exception {
        DevSettingEntryAty aty = settings();
        ImageView iv = aty.findViewById(R.id.iv_typeimg);
        waitFor(2000, () -> iv.getDrawable() instanceof BitmapDrawable);
        Bitmap bmp = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // The QR image is read pixel by pixel and decoded with ZXing, so the check is on the
        // encoded text.
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
        // Fields are separated by semicolons: a leading field, the camera ID, the user and the
        // password.
        assertEquals("3;" + FRONT + ";admin;888888", payload);

        click(aty, R.id.set_btn_share);
        Intent chooser = shadowOf(aty).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ArrayList<Uri> files = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The share carries a list of streams, and the first is the saved QR image.
        assertTrue(files.get(0).toString().endsWith("drcode_id.jpg"));
    }

    @Test
    public void factoryResetAfterConfirmBringsBackCameraSettings() throws Exception {
        DevSettingEntryAty aty = settings();
        // A name is set first so that the reset shows by clearing the name key.
        IlnkApiMgr.AsynCmdSend(FRONT, front().getSit(), 0, 15, new DevAliasBean("Porch"));
        waitFor(1000, () -> "Porch".equals(state("name")));
        tap(aty, app.getString(R.string.reset_factory_all));
        click(dialog(aty, "__RESET_DLG__"), R.id.dlg_btn_ok);
        waitFor(1000, () -> state("name") == null);
        assertNull(state("name"));
        waitFor(2500, aty::isFinishing);
        assertTrue(aty.isFinishing());
        // The reset restarts the camera, so the session is rebuilt for what follows.
        reconnect();
    }

    @Test
    public void rebootAfterConfirmTakesCameraDown() throws Exception {
        DevSettingEntryAty aty = settings();
        tap(aty, app.getString(R.string.str_reboot));
        click(dialog(aty, "__RESET_DLG__"), R.id.dlg_btn_ok);
        waitFor(2500, () -> front().getStatus() != 10);
        assertTrue(front().getStatus() != 10);
        waitFor(2500, aty::isFinishing);
        assertTrue(aty.isFinishing());
        reconnect();
    }

    @Test
    public void deleteAfterConfirmRemovesTheCamera() throws Exception {
        DevSettingEntryAty aty = settings();
        // ClickUtil's static lastViewId is reset to 0 before the menu handler is called.
        setStatic(ClickUtil.class, "lastViewId", 0);
        // The menu handler is called directly with a fake item in place of an opened options menu.
        aty.onOptionsItemSelected(new RoboMenuItem(R.id.item_delete));
        shadowOf(Looper.getMainLooper()).idle();
        click(dialog(aty, "__RESET_DLG__"), R.id.dlg_btn_ok);
        // Deletion removes the camera from memory and from the saved table.
        assertNull(front());
        assertNull(saved());
        assertTrue(aty.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownConfigGoesBackWithThePhonesLanguageAndNotAnotherCamerasConfig() throws Exception {
        settings();
        waitFor(1000, () -> state("opr") != null && "1".equals(state("opr").split(",")[7]));
        // Field 7 of the camera's config is the language.
        assertEquals("1", state("opr").split(",")[7]); // English, as the screen's language list numbers it
        String own = state("opr");
        SysOprBean other = new SysOprBean(0, 45, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Every registered library callback gets a config reply for another camera ID.
        for (com.lanviren.callback.SimpleIpcLibCallBack cb : (List<com.lanviren.callback.SimpleIpcLibCallBack>)
                StartTest.field(IlnkService.class, "appCallBacks").get(null)) {
            cb.CB_SysOprPolicy("ABC-234567-KLMNP", 1, 0, other); // the reply to another screen's request to Garage
        }
        waitFor(1000, () -> false);
        // The reply for the other camera must not cause this camera's config to be written over.
        assertEquals(own, state("opr"));
    }

    @Test
    public void screenOfACameraNotInTheListCloses() throws Exception {
        // as when Android brings the screen back in a new process, before the service has listed the cameras
        Intent intent = new Intent().putExtra("key_dev_info", IlnkUtils.buildDevice(FRONT)).putExtra("key_dev_online", true);
        assertTrue(open(DevSettingEntryAty.class, intent).isFinishing());
    }

    // ---- DevAccessMgrAty ----

    @Test
    public void passwordChangeRefusesWrongOldOneAndKeepsNewOne() throws Exception {
        DevAccessMgrAty aty = openRow(settings(), app.getString(R.string.title_access_ctrl), DevAccessMgrAty.class);
        try {
            ((EditText) aty.findViewById(R.id.et_old_pwd)).setText("wrong");
            ((EditText) aty.findViewById(R.id.et_new_pwd0)).setText("abc123");
            ((EditText) aty.findViewById(R.id.et_new_pwd1)).setText("abc123");
            // A wrong old password is refused on the phone with a toast. After 300 ms the camera
            // still has no new password.
            click(aty, R.id.accesss_confirm);
            assertEquals(app.getString(R.string.tips_pwd_unfitold), toast());
            waitFor(300, () -> false);
            assertFalse("abc123".equals(state("pwd")));

            ((EditText) aty.findViewById(R.id.et_old_pwd)).setText("888888");
            click(aty, R.id.accesss_confirm);
            waitFor(1000, () -> "abc123".equals(state("pwd")) && app.getString(R.string.tips_success_setdev).equals(toast()));
            assertEquals("abc123", state("pwd"));
            assertEquals(app.getString(R.string.tips_success_setdev), toast());
            // The new password is also saved, which the later login depends on.
            assertEquals("abc123", saved().getPwd());

            // a restart: the app logs in with the password it kept, the old one is refused
            tearDown();
            setUp();
            connect("888888");
            // connect finds the saved camera, so the kept password is used rather than the one
            // passed in.
            assertEquals("abc123", front().getPwd());
            front().setPwd("888888");
            MyApp.gFriendsMgr.thSessionReStartEx(0, true, front());
            // The old password must now end at status 11, the refusal, instead of 10.
            waitFor(5000, () -> front().getStatus() == 11);
            assertEquals(11, front().getStatus());
            front().setPwd("abc123");
            MyApp.gFriendsMgr.thSessionReStartEx(0, true, front());
            waitFor(5000, () -> front().getStatus() == 10);
        } finally {
            // The user and password are sent straight to the camera. The list entry is then
            // updated so the saved password matches again.
            IlnkApiMgr.AsynCmdSend(FRONT, front().getSit(), 0, 7, new DevUserBean("admin", "888888"));
            waitFor(1000, () -> "888888".equals(state("pwd")));
            front().setPwd("888888");
            MyApp.gFriendsMgr.gDevListUpdateOne(front());
        }
    }

    // ---- DevAlarmSetAty ----

    @Test
    public void motionDetectionAndSwitchesAreKeptByCameraAndReadBack() throws Exception {
        DevSettingEntryAty set = settings();
        DevAlarmSetAty aty = openRow(set, app.getString(R.string.str_motiondetect), DevAlarmSetAty.class);
        // The config handed over by the settings screen is kept so the finally block can send it
        // back.
        SysOprBean orig = aty.getIntent().getParcelableExtra("key_sys_opr");
        try {
            // The motion section shows only once the camera's motion settings have arrived.
            waitFor(2000, () -> aty.findViewById(R.id.ly_all).getVisibility() == View.VISIBLE);
            tap(aty, app.getString(R.string.str_level_medium_s)); // the camera's sensitivity, read with 20577
            ListView lv = dialog(aty, "__DEV_WIFI_DLG__").findViewById(R.id.choose_lv_items);
            lv.performItemClick(null, 3, 3); // low
            // The md value is "enable,sensitivity", as the restore to enable 1 and sensitivity 2
            // giving "1,2" shows. Low is stored as 3.
            waitFor(1000, () -> "1,3".equals(state("md")));
            assertEquals("1,3", state("md"));

            // event recording and capture off: rcdAvEnable and rcdPicEnable go from 2 to 0
            ((Switch) find(aty.findViewById(R.id.tb_rec), Switch.class)).performClick();
            ((Switch) find(aty.findViewById(R.id.tb_cap), Switch.class)).performClick();
            click(aty, R.id.alarmset_confirm);
            waitFor(1000, () -> state("opr") != null && state("opr").startsWith("0,30,0,"));
            assertTrue(state("opr"), state("opr").startsWith("0,30,0,"));
            waitFor(2500, aty::isFinishing);
            // Resuming the settings screen makes it read the camera again, so the next motion
            // screen gets the new values.
            screens.get(0).pause().resume(); // back on the settings screen, which reads the camera again
            waitFor(1000, () -> false);

            DevAlarmSetAty again = openRow(set, app.getString(R.string.str_motiondetect), DevAlarmSetAty.class);
            waitFor(2000, () -> again.findViewById(R.id.ly_all).getVisibility() == View.VISIBLE);
            assertNotNull(find(again.getWindow().getDecorView(), app.getString(R.string.str_level_low_s)));
            assertFalse(((Switch) find(again.findViewById(R.id.tb_rec), Switch.class)).isChecked());
            assertFalse(((Switch) find(again.findViewById(R.id.tb_cap), Switch.class)).isChecked());

            // off hides the rest of the screen, but not its own switch, and is kept too
            tap(again, app.getString(R.string.str_level_low_s));
            ((ListView) dialog(again, "__DEV_WIFI_DLG__").findViewById(R.id.choose_lv_items)).performItemClick(null, 0, 0);
            waitFor(1000, () -> state("md") != null && state("md").startsWith("0,"));
            assertTrue(state("md").startsWith("0,"));
            assertEquals(View.GONE, again.findViewById(R.id.ly_all).getVisibility());
            assertTrue(again.findViewById(R.id.tb_md).isShown());
        } finally {
            AlarmMotionDetect md = new AlarmMotionDetect();
            md.setbEnable(1);
            md.setSensitivity(2);
            // Motion detection is restored with the custom command 20578, then the original config
            // is sent back.
            IlnkApiMgr.CustCmdSend(FRONT, front().getSit(), CmdPack.PackCustCmd(20578, md));
            IlnkApiMgr.AsynCmdSend(FRONT, front().getSit(), 0, 0, orig);
            waitFor(1000, () -> "1,2".equals(state("md")));
        }
    }

    @Test
    public void firmwarePromptLeadsToUpgrade() throws Exception {
        DevSettingEntryAty set = settings();
        // An older main version is set on the device before the motion row is tapped.
        front().setvMain(0x03020118); // a version-24 firmware
        // The settings screen's own intent is updated so that the tap passes on the changed
        // device.
        set.getIntent().putExtra("key_dev_info", front());
        tap(set, app.getString(R.string.str_motiondetect));
        Intent next = StartTest.nextStarted(2000);
        next.putExtra("key_dev_info", front());
        DevAlarmSetAty aty = open(DevAlarmSetAty.class, next);
        // A half-second pause lets the firmware prompt dialog appear.
        waitFor(500, () -> false);
        click(dialog(aty, "__LCLSVC_DLG__"), R.id.dlg_btn_ok);
        Intent main = StartTest.nextStarted(2000);
        assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
        waitFor(5000, () -> front().getStatus() != 10); // the camera restarts into the new firmware
        assertTrue(front().getStatus() != 10);
        reconnect();
    }

    // ---- SetWifiAty and SetNmlSDCardAty from settings ----

    @Test
    public void wifiListFromCameraAndChangeOfNetwork() throws Exception {
        SetWifiAty aty = openRow(settings(), app.getString(R.string.title_wifi_set), SetWifiAty.class);
        WifiSettingBean orig = aty.getIntent().getParcelableExtra("key_dev_wifi");
        try {
            ListView lv = aty.findViewById(R.id.wifiset_lv_otherwifi);
            // Waits until the adapter lists exactly the three networks the camera reports.
            waitFor(5000, () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
            int office = -1;
            // The index of the last row named Office-5G is kept, and -1 means none was found.
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if ("Office-5G".equals(((WifiScanBean) lv.getAdapter().getItem(i)).getSsid())) {
                    office = i;
                }
            }
            assertTrue(office >= 0);
            lv.performItemClick(null, office, office);
            assertEquals("60%", text(aty, R.id.tv_crnt_signal)); // -67 dBm
            ((EditText) aty.findViewById(R.id.et_psk)).setText("office-pass");
            click(aty, R.id.wifiset_confirm);
            View dlg = null;
            // The confirm dialog's tag is not used, so the last DialogFragment found is the one
            // confirmed.
            for (androidx.fragment.app.Fragment f : aty.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    dlg = ((DialogFragment) f).getView();
                }
            }
            click(dlg, R.id.dlg_btn_ok);
            waitFor(1000, () -> "Office-5G".equals(state("wifi.ssid")));
            assertEquals("Office-5G", state("wifi.ssid"));
            assertEquals("office-pass", state("wifi.psk"));
        } finally {
            // Changing the network drops the session. The wait ends after 1 s even if the drop
            // never came.
            waitFor(1000, () -> front().getStatus() != 10);
            reconnect();
            // The original network is sent back only when the camera's SSID differs from it, and
            // each change is followed by a new login.
            if (orig != null && !orig.getSsid().equals(state("wifi.ssid"))) {
                IlnkApiMgr.AsynCmdSend(FRONT, front().getSit(), 3, 0, orig);
                waitFor(1000, () -> front().getStatus() != 10);
                reconnect();
            }
        }
    }

    @Test
    public void sdCardStateAndFormat() throws Exception {
        SetNmlSDCardAty aty = openRow(settings(), app.getString(R.string.title_sd_mgr), SetNmlSDCardAty.class);
        TextView status = aty.findViewById(R.id.tv_sdstatus);
        assertEquals(app.getString(R.string.sd_status_ready, "30.0 GB"), status.getText().toString());
        tap(aty, app.getString(R.string.sd_format));
        click(dialog(aty, "__SD_FORMAT__"), R.id.dlg_btn_ok);
        // A format empties sd.rec, and the wait also needs a toast to have been shown.
        waitFor(2000, () -> "".equals(state("sd.rec")) && toast() != null);
        assertEquals("", state("sd.rec"));
        assertEquals(app.getString(R.string.sd_format_done), toast());

        // the recording switch rides on the camera settings that the settings screen handed over
        SysOprBean orig = aty.getIntent().getParcelableExtra("key_sys_opr");
        try {
            ((Switch) find(aty.findViewById(R.id.tb_sdrecsch), Switch.class)).performClick();
            click(aty, R.id.sdsch_confirm);
            waitFor(1000, () -> state("opr") != null && state("opr").startsWith("0,"));
            assertTrue(state("opr"), state("opr").startsWith("0,"));
        } finally {
            IlnkApiMgr.AsynCmdSend(FRONT, front().getSit(), 0, 0, orig);
            // A half-second pause lets the restore reach the camera before tearDown.
            waitFor(500, () -> false);
        }
    }

    // ---- DevUpgradAty ----

    @Test
    public void upgradeShowsItsProgress() throws Exception {
        DevUpgradAty aty = openRow(settings(), app.getString(R.string.title_upgrade), DevUpgradAty.class);
        click(aty, R.id.upgrade_confirm);
        click(dialog(aty, "__UPGRADE_DLG__"), R.id.dlg_btn_ok);
        // The tips text moves through three phases. Each wait is longer than the last: 1 s, 8 s
        // and 12 s.
        waitFor(1000, () -> text(aty, R.id.tv_upgrade_tips).equals(app.getString(R.string.upgrade_ongoing)));
        assertEquals(app.getString(R.string.upgrade_ongoing), text(aty, R.id.tv_upgrade_tips));
        waitFor(8000, () -> text(aty, R.id.tv_upgrade_tips).equals(app.getString(R.string.upgrade_rebooting)));
        assertEquals(app.getString(R.string.upgrade_rebooting), text(aty, R.id.tv_upgrade_tips));
        waitFor(12000, () -> text(aty, R.id.tv_upgrade_tips).equals(app.getString(R.string.upgrade_done)));
        assertEquals(app.getString(R.string.upgrade_done), text(aty, R.id.tv_upgrade_tips));
    }

    private static View find(View v, Class<?> cls) {
        // v itself is checked first, so a view passed in that already is of cls comes back
        // unchanged. Otherwise the first match in depth-first order is returned.
        if (cls.isInstance(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
