/*
 * Robolectric tests that drive the app through its screens: the about tab and about page, the
 * local folder browser, a camera's alarm picture list, and the about page's scan of the app's own
 * identity. Every test begins and ends with newProcess, which resets the app through StartTest and
 * restores the P2P parameters captured when the test instance was made, so a scan in one test does
 * not carry into the next. Small helpers find a fragment by class, read a TextView's text, pick an
 * about-table row and confirm a dialog fragment by tag.
 */
package com.milanor.cam;

import static com.milanor.cam.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanviren.IlnkApiMgr;
import com.lanviren.IlnkService;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.utils.IlnkUtils;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.ui.aty.AboutAty;
import com.milanor.cam.ui.aty.DevVCardAty;
import com.milanor.cam.ui.aty.LocalFileMgrAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.device.AddDevByQrScanAty;
import com.milanor.cam.ui.frag.HomeAboutFrag;
import com.milanor.cam.ui.frag.HomeDevicesFrag;
import com.nicky.framework.bean.EdwinEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The about tab and page, the app's folder, a camera's alarm pictures and the own-identity scan. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndFilesTest {
    /**
     * The camera id used by the alarm-picture test; the same string is looked up in the device
     * list there.
     */
    private static final String FRONT = "ABC-123456-DEFGH";

    private Application app;
    /**
     * Taken when the instance is built, which JUnit does for each test, before any test can change
     * MyApp.p2pParam.
     */
    private final P2pParamBean self = MyApp.p2pParam;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted before any activity is built, so no screen stops at a permission
        // request.
        StartTest.grantPermissions(app);
        newProcess();
    }

    /**
     * Runs after each test and is also called from setUp, so every test starts and ends from the
     * same state.
     */
    @After
    public void newProcess() throws Exception {
        StartTest.newProcess();
        // The parameters are held in two places, and the scan test expects them equal, so both are
        // reset to the same object.
        MyApp.p2pParam = IlnkService.p2pParam = self;
    }

    /**
     * Each call takes the next started intent off Robolectric's queue, so the tests read intents
     * in the order the clicks started them.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** From the splash to the main screen, as the app starts. */
    private TabMainActivity start() throws Exception {
        Robolectric.buildActivity(LauncherAty.class).setup();
        // The splash is set up first so that it starts the main screen; that intent is then used
        // to build the real TabMainActivity.
        TabMainActivity tab = Robolectric.buildActivity(TabMainActivity.class, StartTest.nextStarted(10000)).setup().get();
        // The condition never holds, so this call only lets 300 ms pass for the main screen to
        // settle.
        waitFor(300, () -> false);
        return tab;
    }

    /**
     * The first fragment of that class among the activity's fragments, or null if there is none.
     */
    private static <T extends Fragment> T frag(FragmentActivity aty, Class<T> cls) {
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row i of an about table (rows and dividers alternate). */
    private static View row(View root, int table, int i) {
        // Example: rows 0, 1 and 2 are children 0, 2 and 4, with dividers at 1 and 3.
        return ((ViewGroup) root.findViewById(table)).getChildAt(2 * i);
    }

    private static void dialogOk(FragmentActivity aty, String tag) {
        // Idling the main looper first finishes the pending fragment transaction, so
        // findFragmentByTag can see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dlg = (DialogFragment) aty.getSupportFragmentManager().findFragmentByTag(tag);
        dlg.getDialog().findViewById(R.id.dlg_btn_ok).performClick();
    }

    @Test
    public void aboutTabShowsOwnIdAndItsRowsOpenBrowserAgreementFolderAndExit() throws Exception {
        TabMainActivity tab = start();
        View page = frag(tab, HomeAboutFrag.class).getView();
        // The tab prints the version as "Ver  1.0.0" with two spaces, while the about page below
        // prints "V1.0.0".
        assertEquals("Ver  1.0.0", text(page, R.id.tv_version));
        assertEquals(MyApp.p2pParam.getP2pID(), text(page, R.id.tv_appidval));

        // The first row opens an https address in a browser through ACTION_VIEW.
        row(page, R.id.tb_00, 0).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));

        row(page, R.id.tb_00, 1).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The second row shows the agreement, whose text must match the assets file yszc.txt as
        // read by AboutAty.getString.
        assertEquals(AboutAty.getString(app.getAssets().open("yszc.txt")),
                ((TextView) agreement.findViewById(R.id.tv_content)).getText().toString());
        agreement.findViewById(R.id.btn_ok).performClick();
        assertFalse(agreement.isShowing());
        page.findViewById(R.id.tv_yinsi).performClick(); // the link below opens it too
        // The link must open a new dialog, not show the closed one again.
        assertTrue(ShadowDialog.getLatestDialog() != agreement && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        row(page, R.id.tb_00, 2).performClick();
        Intent folder = nextStarted();
        assertEquals(LocalFileMgrAty.class.getName(), folder.getComponent().getClassName());
        // The folder screen is opened at the app's work folder (key_dir_from), shown from "/",
        // with node type 1.
        assertEquals(1, folder.getIntExtra("key_node_type", 0));
        assertEquals(MyApp.libWkFolder, folder.getStringExtra("key_dir_from"));
        assertEquals("/", folder.getStringExtra("key_dir_to"));

        // The first row of the second table asks to exit; confirming the dialog must finish the
        // main screen within 1.5 s.
        row(page, R.id.tb_01, 0).performClick();
        dialogOk(tab, "__EXIT_DLG__");
        waitFor(1500, tab::isFinishing);
        assertTrue(tab.isFinishing());
    }

    @Test
    public void aboutPageFromDevicesShowsOwnIdAndDecliningTheAgreementClosesTheApp() throws Exception {
        TabMainActivity tab = start();
        frag(tab, HomeDevicesFrag.class).getView().findViewById(R.id.homedev_my).performClick();
        AboutAty about = Robolectric.buildActivity(AboutAty.class, nextStarted()).setup().get();
        // The about page reached from the devices tab shows the same version and own id.
        assertEquals("V1.0.0", text(about.getWindow().getDecorView(), R.id.tv_version));
        assertEquals(MyApp.p2pParam.getP2pID(), text(about.getWindow().getDecorView(), R.id.tv_appidval));

        about.findViewById(R.id.tv_xieyi).performClick(); // the link below opens it as the row does
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        row(about.getWindow().getDecorView(), R.id.tb_00, 1).performClick();
        // Declining the agreement, here opened from its row, closes both the about page and the
        // main screen, so the whole app.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        waitFor(1500, () -> about.isFinishing() && tab.isFinishing());
        assertTrue(about.isFinishing());
        assertTrue(tab.isFinishing());
    }

    /**
     * Each adapter item is rendered with no view to reuse, so the names read are the adapter's
     * current data, whatever is on screen.
     */
    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_fname));
        }
        return names;
    }

    @Test
    public void appFolderListsFoldersFirstShowsEmptyFolderOnceAndDeletesTheSelection() throws Exception {
        File root = new File(IlnkUtils.getIlnkFile(app), MyApp.libWkFolder);
        // Builds root with CAM1/photo/p.jpg, an empty folder named empty and a file a.jpg.
        assertTrue(new File(root, "CAM1/photo").mkdirs());
        assertTrue(new File(root, "empty").mkdirs());
        assertTrue(new File(root, "a.jpg").createNewFile());
        assertTrue(new File(root, "CAM1/photo/p.jpg").createNewFile());
        Intent intent = new Intent(app, LocalFileMgrAty.class).putExtra("key_node_type", 1)
                .putExtra("key_dir_from", MyApp.libWkFolder).putExtra("key_dir_to", "/");
        ActivityController<LocalFileMgrAty> ctrl = Robolectric.buildActivity(LocalFileMgrAty.class, intent).setup();
        LocalFileMgrAty aty = ctrl.get();
        ListView lv = aty.findViewById(R.id.lv_file);
        // Folders come first with a trailing slash, then files; CAM1 is listed although its files
        // sit one level deeper.
        assertEquals(java.util.Arrays.asList("CAM1/", "empty/", "a.jpg"), names(lv));

        // Entry 1 is empty/. Opening it shows no entries, and the path bar must say "Empty folder"
        // exactly once.
        lv.performItemClick(null, 1, 1);
        assertEquals(0, lv.getAdapter().getCount());
        String path = ((TextView) ((ViewGroup) aty.findViewById(R.id.ly_path)).getChildAt(0)).getText().toString();
        // The first and last index of the text are equal only when it appears at most once; the
        // next line makes sure it appears at all.
        assertEquals(path, path.indexOf("Empty folder"), path.lastIndexOf("Empty folder"));
        assertTrue(path.contains("Empty folder"));
        // Back returns to the root listing with its three entries.
        aty.onBackPressed();
        assertEquals(3, lv.getAdapter().getCount());

        // In batch mode, taps select entries 0 (CAM1/) and 2 (a.jpg). The delete button and its
        // dialog then remove both, CAM1 with its nested photo, leaving only empty/.
        aty.findViewById(R.id.devalarm_batch).performClick();
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 2, 2);
        aty.findViewById(R.id.updown_cancel).performClick();
        dialogOk(aty, "__FILE_DEL__");
        assertEquals(Collections.singletonList("empty/"), names(lv));
        assertFalse(new File(root, "CAM1").exists());
        assertFalse(new File(root, "a.jpg").exists());
    }

    @Test
    public void alarmCardListsCameraPicturesPreviewsDownloadsAndDeletesOnTheCamera() throws Exception {
        TabMainActivity tab = start();
        IlnkDevice front = IlnkUtils.buildDevice(FRONT, null, "888888");
        front.setAutoConn(5);
        MyApp.gFriendsMgr.gDevlistAddDevs(Collections.singletonList(front));
        // The device is added to the list, event 110 is sent with it, and the test waits up to 5 s
        // until its status is 10.
        BaseMyAty.sendEdwinEvent(null, new EdwinEvent<>(110, Collections.singletonList(front)));
        waitFor(5000, () -> MyApp.gFriendsMgr.gDeviceGet(0, FRONT, -1).getStatus() == 10);
        IlnkDevice dev = MyApp.gFriendsMgr.gDeviceGet(0, FRONT, -1);
        // a picture taken onto the card now: the test deletes it again below
        IlnkApiMgr.AsynCmdSend(FRONT, dev.getSit(), 1, 8, null);
        // The condition never holds, so this only gives the command 500 ms to take effect.
        waitFor(500, () -> false);

        View rv = frag(tab, HomeDevicesFrag.class).getView().findViewById(R.id.rv_dev);
        // A RecyclerView creates its item views only when measured and laid out, so this is needed
        // before ly_alm can be found and clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 5000);
        rv.findViewById(R.id.ly_alm).performClick();
        Intent alarm = nextStarted();
        assertEquals(DevVCardAty.class.getName(), alarm.getComponent().getClassName());
        DevVCardAty aty = Robolectric.buildActivity(DevVCardAty.class, alarm).setup().get();
        ListView lv = aty.findViewById(R.id.lv_file);
        // Waits for at least two entries, since the test uses entries 0 and 1.
        waitFor(3000, () -> lv.getAdapter().getCount() > 1);
        List<String> before = names(lv);
        // Entry 0 is treated as the picture just taken; the test deletes it at the end.
        String added = before.get(0);

        // Tapping entry 1 previews it; the first child of the play window must become visible
        // within 2 s.
        lv.performItemClick(null, 1, 1);
        ViewGroup playWin = aty.findViewById(R.id.ll_playwin);
        waitFor(2000, () -> playWin.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, playWin.getChildAt(0).getVisibility());

        // The downloaded copy of entry 1 is expected under the camera's photo folder with the same
        // name.
        File local = new File(MyApp.getInstance().DevPhotoFolderGet(FRONT), before.get(1));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ibtn_status).performClick();
        String done = app.getString(R.string.file_download_finish);
        // A fresh row view is rendered on each check, so the size text reflects the download's
        // current state until it ends with the finished string.
        waitFor(5000, () -> text(lv.getAdapter().getView(1, null, lv), R.id.tv_fsize).endsWith(done));
        assertTrue(text(lv.getAdapter().getView(1, null, lv), R.id.tv_fsize).endsWith(done));
        assertTrue(local.length() > 0);

        // The cancel button of entry 0, after the dialog is confirmed, deletes the picture on the
        // camera; the list must then be the old one without its first entry.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.ibtn_cancel).performClick();
        dialogOk(aty, "__FILE_DEL__");
        waitFor(3000, () -> !names(lv).contains(added));
        assertEquals(before.subList(1, before.size()), names(lv));
    }

    @Test
    public void ownIdentityScanFromAboutPageSetsTheAppsIdAndTheLearnedLogin() throws Exception {
        // The service is started so that IlnkService holds the parameters the scan must update.
        MyApp.getInstance().startIlnkService(app);
        P2pParamBean own = MyApp.p2pParam;
        ActivityController<AboutAty> ctrl = Robolectric.buildActivity(AboutAty.class).setup();
        AboutAty about = ctrl.get();
        about.findViewById(R.id.iv_about).performClick();
        Intent scan = nextStarted();
        // The about page opens the scan screen with scan type 4.
        assertEquals(4, scan.getIntExtra("key_qrscan_type", 0));

        // A text that is not a device code shows the invalid-code toast and leaves the app's
        // parameters unchanged.
        scanPicture(scan, "not a device code");
        assertEquals(app.getString(R.string.invalid_qr_code), ShadowToast.getTextOfLatestToast());
        assertEquals(own, MyApp.p2pParam);

        // The test expects the second field grouped and uppercased as the id, and the third and
        // fourth fields kept as the learned values.
        scanPicture(scan, "3;app100002phone;learn1;learn2");
        assertEquals("APP-100002-PHONE", MyApp.p2pParam.getP2pID());
        assertEquals("learn1", MyApp.p2pParam.getLearnID1());
        assertEquals("learn2", MyApp.p2pParam.getLearnID2());
        assertEquals(MyApp.p2pParam, IlnkService.p2pParam);
        // Pausing and resuming makes the page read the parameters again, so it shows the new id.
        ctrl.pause().resume();
        assertEquals("APP-100002-PHONE", ((TextView) about.findViewById(R.id.tv_appidval)).getText().toString());
    }

    /** Starts the scan screen, answers its gallery pick with a picture of the code, and waits until it closes. */
    private void scanPicture(Intent scan, String code) throws Exception {
        AddDevByQrScanAty aty = Robolectric.buildActivity(AddDevByQrScanAty.class, scan).setup().get();
        aty.findViewById(R.id.tv_photo).performClick();
        Intent pick = nextStarted();
        // Renders the code as a 300x300 picture, black where the matrix is set and white
        // elsewhere, saves it as a temporary PNG and returns it as the gallery pick's result.
        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(img, "png", png);
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The scan screen closes after handling the code, valid or not, so the caller's checks run
        // only after that.
        waitFor(5000, aty::isFinishing);
    }
}
