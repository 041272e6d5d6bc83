/*
 * Drives the app's live-view screens under Robolectric against a running IlnkService and the
 * camera whose id is TWIN. Results are checked on the views and in a properties file where the
 * camera records its state. Most tests call open, which runs connect to log the camera in and then
 * waits until the progress view hides. They then click views or inject library callbacks, and poll
 * with waitFor until the file or the views change. Callbacks are injected by calling every
 * SimpleIpcLibCallBack in IlnkService's static list, which is read by reflection. setUp and
 * tearDown each run StartTest.newProcess, and tearDown destroys any screen still held in live.
 */
package com.milanor.cam;

import static com.milanor.cam.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.IlnkService;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.PassThroughBean;
import com.lanviren.bean.SysOprBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.utils.IlnkUtils;
import com.milanor.cam.bean.NotifyBean;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PhotoVideo;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.custcmd.CmdPack;
import com.milanor.cam.db.TbPicVideo;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.data.MultiDevsDataAty;
import com.milanor.cam.ui.aty.live.LiveDoubleAty;
import com.milanor.cam.ui.aty.live.LiveSingleAty;
import com.milanor.cam.ui.aty.setting.DevSettingEntryAty;
import com.milanor.cam.ui.frag.HomeDevicesFrag;
import com.milanor.cam.utils.EdwinFileUtil;
import com.milanor.cam.utils.MjpegView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;

/** Live view: LiveSingleAty's jobs and the two-pane LiveDoubleAty, on the two-lens stand-in camera (only these tests change it). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest {
    /**
     * Camera id used by every test except firstFrameLargerThanTheBufferIsShown; each key in the
     * state file is this id, a dot, then the name passed to state.
     */
    private static final String TWIN = "ABC-456789-VWXYZ";

    private Application app;
    /**
     * Set by open, or directly in firstFrameLargerThanTheBufferIsShown; tearDown only acts on it
     * when it is set and the activity is not already destroyed.
     */
    private ActivityController<? extends Activity> live;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted and storage is reported mounted before the process is reset, so
        // code run during the reset sees both.
        StartTest.grantPermissions(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StartTest.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        // A screen the test already destroyed is skipped; any other goes through pause, stop and
        // destroy in that order, as a real lifecycle requires.
        if (live != null && !live.get().isDestroyed()) {
            live.pause().stop().destroy();
        }
        // The calling flag is cleared before the process reset so the next test does not start
        // with it set.
        SystemValue.callingSet(false);
        StartTest.newProcess();
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private static List<SimpleIpcLibCallBack> appCallBacks() throws Exception {
        // The field is private and static, so it needs setAccessible, and get(null) reads it
        // without an instance; the cast list is the service's own, so later iteration sees
        // whatever callbacks are registered at that moment.
        Field f = IlnkService.class.getDeclaredField("appCallBacks");
        f.setAccessible(true);
        return (List<SimpleIpcLibCallBack>) f.get(null);
    }

    private static IlnkDevice twin() {
        // Looked up afresh on each call rather than cached, so status and vMain reads always
        // reflect the manager's current object for TWIN.
        return MyApp.gFriendsMgr.gDeviceGet(0, TWIN, -1);
    }

    /** The service runs and the two-lens camera is added and logged in. */
    private void connect() throws Exception {
        IlnkService.start(app);
        // waitFor returns when its timeout ends even if the condition never held; tests rely on
        // this when they call waitFor with a condition that is always false as a plain pause.
        waitFor(5000, () -> IlnkConstant.isIlnkLibP2pOK);
        IlnkDevice dev = IlnkUtils.buildDevice(TWIN, null, "twin4567");
        // The device is built with the third buildDevice argument and an auto-connect value of 5
        // before it is added, so the manager gets it already configured.
        dev.setAutoConn(5);
        MyApp.gFriendsMgr.gDevlistAddDevs(Collections.singletonList(dev));
        // Status 10 is the logged-in state this helper waits for; the session is only restarted
        // when the camera is not already there, so a live session is left alone.
        if (twin().getStatus() != 10) {
            MyApp.gFriendsMgr.thSessionReStartEx(0, true, twin());
        }
        waitFor(8000, () -> twin().getStatus() == 10);
        // Repeats the condition as an assertion because waitFor does not fail on timeout; a camera
        // that never logged in fails here with its actual status.
        assertEquals(10, twin().getStatus());
    }

    /** Opens a live screen with the extras HomeDevicesFrag.toSingleMonitor gives it, and waits for the picture. */
    private <T extends Activity> T open(Class<T> cls) throws Exception {
        connect();
        Intent intent = new Intent(app, cls);
        intent.putExtra("key_dev_info", twin());
        intent.putExtra("key_dev_online", true);
        intent.putExtra("key_is_monitor", true);
        // setup runs create, start and resume, and keeping the controller in live lets tearDown
        // close the screen.
        live = Robolectric.buildActivity(cls, intent).setup();
        T aty = cls.cast(live.get());
        // The two screens name their progress view differently: ll_progress is used for
        // LiveSingleAty and lived_ll_progress for any other class, which here is LiveDoubleAty.
        waitFor(5000, () -> hidden(aty, cls == LiveSingleAty.class ? R.id.ll_progress : R.id.lived_ll_progress));
        return aty;
    }

    private static boolean hidden(Activity aty, int id) {
        // INVISIBLE and GONE both count as hidden.
        return aty.findViewById(id).getVisibility() != View.VISIBLE;
    }

    private static String state(String key) throws Exception {
        Properties p = new Properties();
        // The path comes from the ilnk.cameras.state system property, defaulting to
        // target/ilnk-cameras.state, and the file is reloaded on every call so each read sees the
        // camera's latest writes.
        try (InputStream in = new FileInputStream(System.getProperty("ilnk.cameras.state", "target/ilnk-cameras.state"))) {
            p.load(in);
        }
        // For example state("listen") reads the property ABC-456789-VWXYZ.listen; a missing key
        // gives null, while an unreadable file throws.
        return p.getProperty(TWIN + "." + key);
    }

    private static int stateInt(String key, int def) throws Exception {
        String v = state(key);
        // Integer.decode accepts plain decimal as well as 0x-prefixed hex; def is returned only
        // when the key is absent, not when the value is malformed.
        return v == null ? def : Integer.decode(v);
    }

    private static void click(Activity aty, int id) {
        aty.findViewById(id).performClick();
        // Idling the main looper runs everything the click posted, so assertions right after a
        // click see the updated views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event whose down time equals its event time and has no meta state; it
        // is recycled once dispatched because MotionEvent objects are pooled.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String text(Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private String lastToast() {
        // Text of the most recent toast Robolectric recorded, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A notice from the camera, as the library hands it to the app (CMD_CUSTNOTIFY 20592). */
    private void notice(int cata, int type, int value) throws Exception {
        NotifyBean n = new NotifyBean();
        n.setnCata(cata);
        n.setnType(type);
        IntegerBean v = new IntegerBean();
        v.setValue(value);
        n.setnObj(v);
        // The bean is packed as custom command 20592 and wrapped as pass-through data, the same
        // shape CB_DevPassThrough receives from the library.
        PassThroughBean data = new PassThroughBean(CmdPack.PackCustCmd(20592, n));
        for (SimpleIpcLibCallBack cb : appCallBacks()) {
            cb.CB_DevPassThrough(TWIN, twin().getSit(), 0, data);
        }
        // Idling after delivery means toasts and views changed by the notice can be asserted
        // straight after this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- LiveSingleAty ----

    @Test
    public void framesShowChangeAndSaveTheBackground() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        MjpegView view = aty.findViewById(R.id.livesinglemj_mjpgview);
        Bitmap first = view.getBitmap();
        assertNotNull(first);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(hidden(aty, R.id.ll_progress));
        assertEquals(640, first.getWidth());
        // A new frame counts only when both the reference and the pixels differ, so redrawing the
        // same bitmap object or an identical picture does not pass.
        waitFor(3000, () -> view.getBitmap() != first && !view.getBitmap().sameAs(first));
        assertFalse(view.getBitmap().sameAs(first));
        // The background snapshot is expected at the photo folder path with TWIN appended, and is
        // checked by decoding it, not just by its existence.
        File bg = new File(EdwinFileUtil.getPhotoDirPath(app, false) + TWIN, "bgphoto.jpg");
        waitFor(3000, bg::isFile);
        assertNotNull(android.graphics.BitmapFactory.decodeFile(bg.getPath()));
    }

    /** The first video file under dir. */
    private static File findVideo(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder, which is treated as empty, so
        // a missing folder yields null instead of throwing.
        for (File f : files == null ? new File[0] : files) {
            // Depth first: a subfolder is searched fully before later entries, and the first .avi
            // in listFiles order wins; that order is not sorted.
            File found = f.isDirectory() ? findVideo(f) : f.getName().endsWith(".avi") ? f : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void stalledVideoBringsSpinnerBackAndIsAskedForAgain() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        MjpegView view = aty.findViewById(R.id.livesinglemj_mjpgview);
        // the camera stops sending, as a stalled stream does
        IntegerBean stop = new IntegerBean();
        stop.setValue(0);
        // Sends an IntegerBean with value 0 synchronously with command arguments 1 and 0; the
        // bitmap is read after the pause so frames already in flight have landed.
        IlnkApiMgr.SynCmdSend(TWIN, twin().getSit(), 1, 0, stop);
        waitFor(500, () -> false);
        Bitmap stalled = view.getBitmap();
        // the watchdog shows the spinner and asks again; the answer's first frame hides it, so each task is run alone
        boolean spinner = false;
        // At most 150 rounds of 50 ms on the shadow clock, so the watchdog gets up to 7.5 s of
        // virtual time; the 30 ms real sleep lets library threads post frames and answers.
        for (int i = 0; i < 150 && !spinner; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            Thread.sleep(30);
            while (!spinner && !shadowOf(Looper.getMainLooper()).isIdle()) {
                // idle() would also run the first-frame task that hides the spinner again, so
                // tasks run one by one and the spinner is checked after each.
                shadowOf(Looper.getMainLooper()).runOneTask();
                spinner = !hidden(aty, R.id.ll_progress);
            }
        }
        assertTrue(spinner);
        // the watchdog asked for the video again: frames come back and the spinner goes
        waitFor(5000, () -> hidden(aty, R.id.ll_progress) && view.getBitmap() != stalled);
        assertTrue(hidden(aty, R.id.ll_progress));
        assertFalse(view.getBitmap().sameAs(stalled));
    }

    @Test
    public void snapshotSavesJpegWithRowAndToast() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        // Counted before the click so the check below needs exactly one new row, whatever earlier
        // tests left in the table.
        int rows = TbPicVideo.getInstance().getAllPhotoVideos().size();
        click(aty, R.id.dockoprc_iv_cap);
        waitFor(5000, () -> app.getString(R.string.photo_success).equals(lastToast()));
        assertEquals(app.getString(R.string.photo_success), lastToast());
        List<PhotoVideo> all = TbPicVideo.getInstance().getAllPhotoVideos();
        assertEquals(rows + 1, all.size());
        // The newest row is taken as the last one the table returns; its file is checked by name
        // suffix, by parent folder and by decoding.
        File jpg = new File(all.get(all.size() - 1).getPath());
        assertTrue(jpg.getName().endsWith("_0_1_0.jpg"));
        assertTrue(jpg.getParent().endsWith("ABC456789VWXYZ/photo"));
        assertNotNull(android.graphics.BitmapFactory.decodeFile(jpg.getPath()));
    }

    @Test
    public void recordingStartsCountsAndStops() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        click(aty, R.id.dockoprc_iv_rec);
        // The pattern needs a nonzero counter: "Rec 1" and "Rec 12" match, "Rec 0" does not, so
        // the recording has really begun counting.
        waitFor(4000, () -> text(aty, R.id.livesingle_tv_rec).matches("Rec [1-9]\\d*"));
        assertTrue(text(aty, R.id.livesingle_tv_rec).matches("Rec [1-9]\\d*"));
        assertTrue(aty.findViewById(R.id.dockoprc_iv_rec).isSelected());
        File video = findVideo(new File(IlnkUtils.getIlnkFile(app), MyApp.libWkFolder + "/ABC456789VWXYZ/video"));
        assertNotNull(video);
        click(aty, R.id.dockoprc_iv_rec);
        waitFor(2000, () -> hidden(aty, R.id.livesingle_ll_inf));
        assertTrue(hidden(aty, R.id.livesingle_ll_inf));
        assertFalse(aty.findViewById(R.id.dockoprc_iv_rec).isSelected());
        // Searched again in the same folder after the stop, so the size read below is of the
        // finished file.
        video = findVideo(video.getParentFile());
        long size = video.length();
        waitFor(500, () -> false);
        assertTrue(size > 0);
        // An unchanged size after a half-second pause shows nothing is still writing the file
        // after the stop.
        assertEquals(size, video.length());
        // the phone's Videos list it, with its length
        Intent data = new Intent(app, MultiDevsDataAty.class).putExtra("key_playback_side", true).putExtra("key_playback_videoorphoto", 1)
                .putParcelableArrayListExtra("key_dev_list", new ArrayList<>(Collections.singletonList(twin())));
        // The data screen is built with the extras it reads for the phone-side video list of this
        // device; its list is filled after setup, hence the wait below.
        ExpandableListView lv = Robolectric.buildActivity(MultiDevsDataAty.class, data).setup().get().findViewById(R.id.data_exlist_videos);
        waitFor(3000, () -> lv.getExpandableListAdapter() != null && lv.getExpandableListAdapter().getGroupCount() > 0);
        PlayBackFileBean rec = (PlayBackFileBean) lv.getExpandableListAdapter().getChild(0, 0);
        assertEquals(video.getName(), rec.getRec_name());
        assertTrue(rec.getVideoPlayTime() > 0);
    }

    @Test
    public void listenAndTalkToggleTheCameraAudio() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        click(aty, R.id.dockoprc_iv_spk);
        // stateQuiet is used inside the poll so a moment when the file cannot be read just keeps
        // polling, while the assertion after it uses state and fails on a real error.
        waitFor(1000, () -> "1".equals(stateQuiet("listen")));
        assertEquals("1", state("listen"));
        assertTrue(aty.findViewById(R.id.livesinglemj_iv_spk).isSelected());
        // talking turns listening off
        click(aty, R.id.dockoprc_iv_mic);
        waitFor(1000, () -> "1".equals(stateQuiet("talk")));
        assertEquals("1", state("talk"));
        // Talking is checked to switch listening off on the camera as well as on the speaker icon.
        assertEquals("0", state("listen"));
        assertFalse(aty.findViewById(R.id.livesinglemj_iv_spk).isSelected());
        click(aty, R.id.dockoprc_iv_mic);
        waitFor(1000, () -> "0".equals(stateQuiet("talk")));
        assertEquals("0", state("talk"));
    }

    private static String stateQuiet(String key) {
        try {
            return state(key);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void irAndStatusLedsChangeTheCamera() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        // With no ir key the camera counts as 0.
        int ir = stateInt("ir", 0);
        click(aty, R.id.dockopr_iv_irled);
        waitFor(1000, () -> stateQuietInt("ir", 0) != ir);
        // The click flips bit 0 of the value: 0 becomes 1 and 1 becomes 0.
        assertEquals(ir ^ 1, stateInt("ir", 0));
        // Read before the click so the expected indicator value follows the icon's current state:
        // selected expects 0, unselected expects 1.
        boolean led = aty.findViewById(R.id.dockopr_iv_statusled).isSelected();
        click(aty, R.id.dockopr_iv_statusled);
        waitFor(1000, () -> stateQuietInt("indicator", 1) == (led ? 0 : 1));
        assertEquals(led ? 0 : 1, stateInt("indicator", 1));
        // the camera's answer (20846) sets the icon
        assertEquals(!led, aty.findViewById(R.id.dockopr_iv_statusled).isSelected());
        click(aty, R.id.dockopr_iv_statusled);
        waitFor(1000, () -> stateQuietInt("indicator", 1) == (led ? 1 : 0));
        // The second click must bring the indicator back, which also leaves the camera as it was
        // for later tests.
        assertEquals(led ? 1 : 0, stateInt("indicator", 1));
    }

    private static int stateQuietInt(String key, int def) {
        String v = stateQuiet(key);
        // Quiet form of stateInt for use inside polls; a missing key or unreadable file gives def.
        return v == null ? def : Integer.decode(v);
    }

    @Test
    public void resolutionMenuSetsTheCameraPicture() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        click(aty, R.id.dockopr_iv_res);
        // The resolution menu is a PopupWindow whose content is the ListView of choices.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // Item 0 is expected to set img.7 to 160 and img.1 to 2 with the FHD label; item 2 to set
        // img.7 to 32 and img.1 to 0 with the QVGA label.
        list.performItemClick(null, 0, 0);
        waitFor(1000, () -> stateQuietInt("img.7", 0) == 160);
        assertEquals(160, stateInt("img.7", 0));
        assertEquals(2, stateInt("img.1", 0));
        assertEquals(app.getString(R.string.res_fhd), text(aty, R.id.dockopr_iv_res));
        list.performItemClick(null, 2, 2);
        waitFor(1000, () -> stateQuietInt("img.7", 0) == 32);
        // Default -1 here so a missing img.1 key fails instead of matching 0.
        assertEquals(0, stateInt("img.1", -1));
        assertEquals(app.getString(R.string.res_qvga), text(aty, R.id.dockopr_iv_res));
        waitFor(500, () -> false);
        // Choosing an item closes the menu, checked after a pause.
        assertFalse(popup.isShowing());
    }

    @Test
    public void resolutionMenuSetsThePictureOfACameraWithAVideoScale() throws Exception {
        connect();
        // Sent before the screen opens so the policy bean, whose thirteenth argument is 1, is in
        // place when the screen starts; the finally block sends the same bean with it 0.
        IlnkApiMgr.AsynCmdSend(TWIN, twin().getSit(), 0, 0, new SysOprBean(2, 30, 2, 1, 0, 1, 10, 0, 0, 0, 0, 0, 1, 0, 0));
        try {
            LiveSingleAty aty = open(LiveSingleAty.class);
            waitFor(500, () -> false); // the camera's policy, with its video scale, has come in
            click(aty, R.id.dockopr_iv_res);
            ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
            // Choices run in the reverse order of the test above, item 2 then item 0, so the
            // labels are checked going both ways.
            list.performItemClick(null, 2, 2);
            waitFor(1000, () -> stateQuietInt("img.7", 0) == 32);
            assertEquals(app.getString(R.string.res_qvga), text(aty, R.id.dockopr_iv_res));
            list.performItemClick(null, 0, 0);
            waitFor(1000, () -> stateQuietInt("img.7", 0) == 160);
            assertEquals(160, stateInt("img.7", 0));
            assertEquals(app.getString(R.string.res_fhd), text(aty, R.id.dockopr_iv_res));
        } finally {
            // In finally so the camera gets the bean back with that argument 0 even when an
            // assertion fails.
            IlnkApiMgr.AsynCmdSend(TWIN, twin().getSit(), 0, 0, new SysOprBean(2, 30, 2, 1, 0, 1, 10, 0, 0, 0, 0, 0, 0, 0, 0));
        }
    }

    @Test
    public void firstFrameLargerThanTheBufferIsShown() throws Exception {
        // a high-resolution camera that streams nothing else here: its first frame is over 128 KiB
        String hiRes = "ABC-678901-HIRES";
        IlnkService.start(app);
        waitFor(5000, () -> IlnkConstant.isIlnkLibP2pOK);
        MyApp.gFriendsMgr.gDevlistAddDevs(Collections.singletonList(IlnkUtils.buildDevice(hiRes, null, null)));
        Intent intent = new Intent(app, LiveSingleAty.class);
        intent.putExtra("key_dev_info", MyApp.gFriendsMgr.gDeviceGet(0, hiRes, -1));
        intent.putExtra("key_is_monitor", true);
        live = Robolectric.buildActivity(LiveSingleAty.class, intent).setup();
        LiveSingleAty aty = (LiveSingleAty) live.get();
        Bitmap big = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        // Seed 1 makes the picture the same on every run; random opaque colours keep the JPEG
        // large.
        Random rnd = new Random(1);
        for (int y = 0; y < 720; y++) {
            for (int x = 0; x < 1280; x++) {
                big.setPixel(x, y, 0xff000000 | rnd.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        big.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Guards the premise: the encoded frame must be over 128 KiB or the test proves nothing.
        assertTrue(jpeg.size() > 128 * 1024);
        for (SimpleIpcLibCallBack cb : appCallBacks()) {
            // Delivered to every registered callback with the full array and its length, as a
            // library frame would arrive.
            cb.CB_LiveMjpg(hiRes, 0, 0, jpeg.toByteArray(), jpeg.size(), 0, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A 1280-pixel width means the oversized frame was decoded whole; the hidden spinner shows
        // it counted as the first frame.
        assertEquals(1280, ((MjpegView) aty.findViewById(R.id.livesinglemj_mjpgview)).getBitmap().getWidth());
        assertTrue(hidden(aty, R.id.ll_progress));
    }

    @Test
    public void rotateFullScreenSettingsAndBack() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        click(aty, R.id.dockopr_iv_rh);
        click(aty, R.id.dockopr_iv_rv);
        // Pressing the horizontal then the vertical rotation button gives 3 on the device;
        // pressing vertical again gives 2.
        assertEquals(3, twin().getImgRotate());
        click(aty, R.id.dockopr_iv_rv);
        assertEquals(2, twin().getImgRotate());

        click(aty, R.id.livesinglemj_iv_szoom);
        // The zoom button only requests landscape; the configuration change below is what turns
        // the screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, aty.getRequestedOrientation());
        // the phone turns: the same screen shows the picture full screen, without its title bar, then turns back
        RuntimeEnvironment.setQualifiers("+land");
        live.configurationChange();
        // The same activity object after the change shows the screen handles the rotation itself
        // instead of being recreated.
        assertSame(aty, live.get());
        assertEquals(View.GONE, aty.findViewById(R.id.toolbar).getVisibility());
        click(aty, R.id.livesinglemj_iv_szoom);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, aty.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        live.configurationChange();

        click(aty, R.id.iv_set);
        Intent settings = shadowOf(aty).getNextStartedActivity();
        // The settings screen gets the same device, checked through its id.
        assertEquals(DevSettingEntryAty.class.getName(), settings.getComponent().getClassName());
        assertEquals(TWIN, ((IlnkDevice) settings.getParcelableExtra("key_dev_info")).getDevId());

        backKey(aty); // in portrait it leaves at once
        Intent main = shadowOf(aty).getNextStartedActivity();
        assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
        // Leaving in portrait opens the main tab screen and finishes the live screen.
        assertTrue(aty.isFinishing());
    }

    private static void backKey(Activity aty) {
        // A down then an up, as a real press delivers, since many screens act only on the up.
        aty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        aty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void panTiltByButtonsAndBySwipe() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        // With no stored position, x is taken as 246 and y as 62.
        int x = stateInt("ptz.x", 246);
        int y = stateInt("ptz.y", 62);
        // the pad: press up (1) and release (12, stop)
        View up = aty.findViewById(R.id.live_ptz_up);
        touch(up, MotionEvent.ACTION_DOWN, 1, 1);
        // The pad button shows selected only while it is held.
        assertTrue(up.isSelected());
        touch(up, MotionEvent.ACTION_UP, 1, 1);
        assertFalse(up.isSelected());
        // Expected y drops by 10, clamped at 0: y 62 gives 52, y 5 gives 0.
        waitFor(1000, () -> stateQuietInt("ptz.y", 62) == Math.max(0, y - 10));
        assertEquals(Math.max(0, y - 10), stateInt("ptz.y", 62));
        // a swipe to the left over the picture, as a fling moves the finger
        View video = aty.findViewById(R.id.livesinglemj_mjpgview);
        long t0 = SystemClock.uptimeMillis();
        // One down, two moves and an up 20 ms apart, from x 400 to 300 at y 100, so a gesture
        // detector sees a leftward fling.
        MotionEvent down = MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 400, 100, 0);
        MotionEvent move1 = MotionEvent.obtain(t0, t0 + 20, MotionEvent.ACTION_MOVE, 350, 100, 0);
        MotionEvent move2 = MotionEvent.obtain(t0, t0 + 40, MotionEvent.ACTION_MOVE, 300, 100, 0);
        MotionEvent upEv = MotionEvent.obtain(t0, t0 + 60, MotionEvent.ACTION_UP, 300, 100, 0);
        for (MotionEvent e : new MotionEvent[]{down, move1, move2, upEv}) {
            video.dispatchTouchEvent(e);
        }
        // the finger moves left: direction 3, x - 10
        waitFor(1000, () -> stateQuietInt("ptz.x", 246) == Math.max(0, x - 10));
        assertEquals(Math.max(0, x - 10), stateInt("ptz.x", 246));
    }

    @Test
    public void noticesShowWhatTheCameraReports() throws Exception {
        LiveSingleAty aty = open(LiveSingleAty.class);
        // Each notice idles the looper, so its toast can be asserted straight away: (0,0)
        // rebooting, (0,2) motion, (3,3) low power, which also shows the battery icon.
        notice(0, 0, 0);
        assertEquals(app.getString(R.string.tips_rebooting), lastToast());
        notice(0, 2, 0);
        assertEquals(app.getString(R.string.str_motiondetect), lastToast());
        notice(3, 3, 0);
        assertEquals(app.getString(R.string.ft_tips_low_power), lastToast());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.iv_lowpower).getVisibility());
        // recording on the camera: its counter shows, then goes at the stop notice
        notice(1, 3, 7);
        // The notice value becomes the counter text, 7 giving "Rec 7".
        assertEquals("Rec 7", text(aty, R.id.livesingle_tv_rec));
        assertTrue(aty.findViewById(R.id.dockoprc_iv_rec).isSelected());
        notice(1, 5, 0);
        assertTrue(hidden(aty, R.id.livesingle_ll_inf));
        assertFalse(aty.findViewById(R.id.dockoprc_iv_rec).isSelected());
    }

    // ---- LiveDoubleAty ----

    @Test
    public void twoLensCameraCardOpensTheTwoPaneView() throws Exception {
        // The app is started from the launcher as a user would; StartTest.nextStarted waits up to
        // 10 s for the intent it starts.
        Robolectric.buildActivity(LauncherAty.class).setup();
        Intent mainIntent = StartTest.nextStarted(10000);
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class, mainIntent).setup().get();
        HomeDevicesFrag frag = null;
        // The device list fragment is taken from the tab screen's fragments; the last match is
        // kept.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDevicesFrag) {
                frag = (HomeDevicesFrag) f;
            }
        }
        waitFor(500, () -> false);
        IlnkDevice dev = IlnkUtils.buildDevice(TWIN, null, "twin4567");
        dev.setAutoConn(5);
        List<IlnkDevice> lst = Collections.singletonList(dev);
        MyApp.gFriendsMgr.gDevlistAddDevs(lst);
        // Event 110 with the new list is posted, as the app's add flow does, so the home list
        // picks up the device.
        com.milanor.cam.base.BaseMyAty.sendEdwinEvent(null, new com.nicky.framework.bean.EdwinEvent<>(110, lst));
        // logged in, and its status tells the two-lens type (65)
        waitFor(8000, () -> twin() != null && twin().getStatus() == 10 && ((twin().getvMain() >> 8) & 0xFF) == 65);
        waitFor(500, () -> false);
        RecyclerView rv = frag.getView().findViewById(R.id.rv_dev);
        // The list has no window, so it is measured and laid out by hand at 720 by 5000 to make it
        // bind its cards.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        View card = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView id = rv.getChildAt(i).findViewById(R.id.itembig_tv_id);
            // The card is matched by its id text, so other cards in the list are ignored.
            if (id != null && TWIN.equals(id.getText().toString())) {
                card = rv.getChildAt(i);
            }
        }
        // Earlier starts are cleared so the intent read below is the one the card click produced.
        shadowOf(app).clearNextStartedActivities();
        card.performClick();
        waitFor(500, () -> false);
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(LiveDoubleAty.class.getName(), started.getComponent().getClassName());
        // The type read from vMain is passed on as the key_dev_type extra.
        assertEquals(65, started.getIntExtra("key_dev_type", 0));
    }

    /** A two-lens camera sends one lens at a time: the pane of the lens it reports (20846/20847) shows it. */
    @Test
    public void doublePanesShowEachLensFrames() throws Exception {
        LiveDoubleAty aty = openDouble();
        MjpegView p = aty.findViewById(R.id.lived_mjpgviewP);
        MjpegView s = aty.findViewById(R.id.lived_mjpgviewS);
        // Indicator 1, or no key, picks the P pane as the lens now streaming; 0 picks the S pane.
        MjpegView active = stateInt("indicator", 1) == 1 ? p : s;
        MjpegView other = active == p ? s : p;
        waitFor(3000, () -> active.getBitmap() != null);
        Bitmap first = active.getBitmap();
        assertNotNull(first);
        // Pixels must change, proving a stream and not one still frame.
        waitFor(3000, () -> !active.getBitmap().sameAs(first));
        assertFalse(active.getBitmap().sameAs(first));
        // the eye swaps the lens: the other pane gets the frames
        Bitmap before = other.getBitmap();
        click(aty, R.id.lived_iv_eye);
        waitFor(4000, () -> other.getBitmap() != null && other.getBitmap() != before);
        // After the swap the indicator is 0 if P had been active, 1 if S had.
        assertEquals(active == p ? 0 : 1, stateInt("indicator", 1));
        assertTrue(other.getBitmap() != null && other.getBitmap() != before);
    }

    private LiveDoubleAty openDouble() throws Exception {
        connect();
        // Set after connect so the added device gets it; (0x03024102 >> 8) & 0xFF is 0x41, which
        // is 65, the two-lens type.
        twin().setvMain(0x03024102);
        return open(LiveDoubleAty.class);
    }

    @Test
    public void doubleSnapshotRecordListenTalk() throws Exception {
        LiveDoubleAty aty = openDouble();
        waitFor(3000, () -> ((MjpegView) aty.findViewById(R.id.lived_mjpgviewP)).getBitmap() != null
                || ((MjpegView) aty.findViewById(R.id.lived_mjpgviewS)).getBitmap() != null);
        File photos = new File(IlnkService.getInstance().DevPhotoFolderGet(TWIN));
        // list returns null when the folder does not exist yet, counted as 0 files.
        int before = photos.list() == null ? 0 : photos.list().length;
        click(aty, R.id.liveadv_iv_cap);
        waitFor(3000, () -> photos.list() != null && photos.list().length > before);
        assertTrue(photos.list().length > before);

        click(aty, R.id.liveadv_iv_rec);
        waitFor(4000, () -> text(aty, R.id.lived_tv_rec).matches("Rec [1-9]\\d*"));
        assertTrue(text(aty, R.id.lived_tv_rec).matches("Rec [1-9]\\d*"));
        click(aty, R.id.liveadv_iv_rec);
        waitFor(2000, () -> hidden(aty, R.id.lived_ll_inf));
        // Searched over the whole device folder, subfolders included.
        assertNotNull(findVideo(new File(IlnkUtils.getIlnkFile(app), MyApp.libWkFolder + "/ABC456789VWXYZ")));

        // listening follows the speaker icon, both ways
        for (int i = 0; i < 2; i++) {
            click(aty, R.id.lived_iv_spk);
            // The expected value is read from the icon after each click, so the loop passes
            // whichever state listening starts in.
            String want = aty.findViewById(R.id.lived_iv_spk).isSelected() ? "1" : "0";
            waitFor(1000, () -> want.equals(stateQuiet("listen")));
            assertEquals(want, state("listen"));
        }
        // talk while the button is held
        View mic = aty.findViewById(R.id.liveadv_iv_mic);
        // Talk is held, not toggled: down should set talk to 1 and up back to 0.
        touch(mic, MotionEvent.ACTION_DOWN, 1, 1);
        waitFor(1000, () -> "1".equals(stateQuiet("talk")));
        assertEquals("1", state("talk"));
        touch(mic, MotionEvent.ACTION_UP, 1, 1);
        waitFor(1000, () -> "0".equals(stateQuiet("talk")));
        assertEquals("0", state("talk"));
    }

    @Test
    public void doubleResolutionAndPanTilt() throws Exception {
        LiveDoubleAty aty = openDouble();
        click(aty, R.id.livecmm_iv_resolution);
        // This screen's resolution choices open as a dialog fragment found by its tag, not a
        // popup.
        DialogFragment dlg = (DialogFragment) ((FragmentActivity) aty).getSupportFragmentManager().findFragmentByTag("__DEV_WIFI_DLG__");
        assertNotNull(dlg);
        ListView items = dlg.getDialog().findViewById(R.id.choose_lv_items);
        items.performItemClick(null, 0, 0);
        // On this camera the first choice sets img.7 to 210, not the 160 of the single screen.
        waitFor(1000, () -> stateQuietInt("img.7", 0) == 210);
        assertEquals(210, stateInt("img.7", 0));
        assertEquals(app.getString(R.string.res_fhd), text(aty, R.id.livecmm_iv_resolution));

        // the pan/tilt pad: down on a two-lens camera is 1 (y - 10), release stops (12)
        int y = stateInt("ptz.y", 62);
        View down = aty.findViewById(R.id.liveadv_ptz_down);
        touch(down, MotionEvent.ACTION_DOWN, 1, 1);
        touch(down, MotionEvent.ACTION_UP, 1, 1);
        // The poll waits for any change; the assertion then requires y - 10 clamped at 0, e.g. 62
        // gives 52.
        waitFor(1000, () -> stateQuietInt("ptz.y", 62) != y);
        assertEquals(Math.max(0, y - 10), stateInt("ptz.y", 62));
    }
}
