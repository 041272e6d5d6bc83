/*
 * Drives the records screens under Robolectric. Each test brings the app from its launcher to the
 * main tab with one camera logged in, then opens the phone-side or camera-side data screen, the
 * records tab, or a playback screen, and checks the listing, opening, sharing, downloading and
 * deleting of records. The helpers read the expandable lists through their adapters rather than
 * through laid-out rows, and they confirm the shared "__DEL_DLG__" dialog. Camera replies come on
 * other threads, so steps poll with StartTest.waitFor and then assert. Most helpers need the
 * device list that startWithCamera fills, so tests call it first.
 */
package com.milanor.cam;

import static com.milanor.cam.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.IlnkUtils;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.ui.aty.FileTransProgAty;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.data.MultiDevsDataAty;
import com.milanor.cam.ui.aty.playback.PlayBackMultiAty;
import com.milanor.cam.ui.aty.playback.PlayBackSingleAty;
import com.milanor.cam.ui.frag.HomeEvntFrag;
import com.nicky.framework.bean.EdwinEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records: phone and camera files (MultiDevsDataAty), the records tab, playback and downloads. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * Device ID of the only camera in these tests. Record names from the camera carry the same ID
     * without its dashes, which is checked in the records tab test.
     */
    private static final String CABIN = "ABC-345678-QRSTU";

    private Application app;

    /**
     * StartTest.newProcess runs here and again in tearDown, so every test is bracketed by it.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartTest.grantPermissions(app);
        StartTest.newProcess();
    }

    @After
    public void tearDown() throws Exception {
        StartTest.newProcess();
    }

    /** The app from its splash to the main screen, with the cabin camera added and logged in. */
    private ActivityController<TabMainActivity> startWithCamera() throws Exception {
        // The launcher runs first. TabMainActivity is then built from the next started intent that
        // StartTest.nextStarted returns within 10000 ms.
        Robolectric.buildActivity(LauncherAty.class).setup();
        ActivityController<TabMainActivity> tab = Robolectric.buildActivity(TabMainActivity.class, StartTest.nextStarted(10000)).setup();
        // The password is the camera's login. autoConn is set to 5 before the device enters the
        // manager's list.
        IlnkDevice dev = IlnkUtils.buildDevice(CABIN, null, "cabin2024");
        dev.setAutoConn(5);
        List<IlnkDevice> lst = Collections.singletonList(dev);
        MyApp.gFriendsMgr.gDevlistAddDevs(lst);
        // The same one-item list is also posted as event 110 through BaseMyAty.
        BaseMyAty.sendEdwinEvent(null, new EdwinEvent<>(110, lst));
        // waitFor returns on timeout without failing, as its use as a plain pause elsewhere shows.
        // The assert after it is what fails the test when status 10, the logged-in state, never
        // comes.
        waitFor(5000, () -> camera() != null && camera().getStatus() == 10);
        assertEquals(10, camera().getStatus());
        return tab;
    }

    /**
     * Looked up again on each call, so lambdas see the current status, and null is returned until
     * the camera is in the list.
     */
    private static IlnkDevice camera() {
        return MyApp.gFriendsMgr.gDeviceGet(0, CABIN, -1);
    }

    /** MultiDevsDataAty as the card menu opens it: phone files (local) or the camera's (peer). */
    private MultiDevsDataAty openData(boolean local) throws Exception {
        Bundle bundle = new Bundle();
        ArrayList<IlnkDevice> lstDev = new ArrayList<>();
        lstDev.add(camera());
        bundle.putParcelableArrayList("key_dev_list", lstDev);
        // key_playback_side true lists the phone's copies and false lists the camera's.
        bundle.putBoolean("key_playback_side", local);
        bundle.putInt("key_dev_type_group", 2);
        MultiDevsDataAty aty = Robolectric.buildActivity(MultiDevsDataAty.class,
                new Intent(app, MultiDevsDataAty.class).putExtras(bundle)).setup().get();
        // Returns only after at least one record is listed, so callers can tap row 0 at once. On
        // the camera side that first listing is its photos.
        waitFor(3000, () -> childCount(aty) > 0);
        return aty;
    }

    private static ExpandableListView list(Activity aty, int id) {
        return aty.findViewById(id);
    }

    private static int childCount(MultiDevsDataAty aty) {
        // Counts children across all groups, not the groups themselves.
        return names(list(aty, R.id.data_exlist_videos)).size();
    }

    private static List<String> names(ExpandableListView lv) {
        List<String> names = new ArrayList<>();
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        // A null adapter gives an empty list instead of throwing, so waits on the count work
        // before the screen has set its adapter.
        for (int g = 0; a != null && g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                names.add(((PlayBackFileBean) a.getChild(g, c)).getRec_name());
            }
        }
        return names;
    }

    private static boolean onPeer(ExpandableListView lv) {
        // Reads only the first record of the first group and throws on an empty list. Callers
        // first wait for a name to be present.
        return ((PlayBackFileBean) lv.getExpandableListAdapter().getChild(0, 0)).isOnPeer();
    }

    /** A tap on a record's row (in edit mode it selects the record). */
    private static PlayBackFileBean tapRow(ExpandableListView lv, int group, int child) {
        // A null convertView makes the adapter build a fresh row. Clicking it runs the same
        // listener as a real tap.
        lv.getExpandableListAdapter().getChildView(group, child, false, null, lv).performClick();
        // The main looper is idled so work posted by the click, such as starting an activity, is
        // done before the bean is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (PlayBackFileBean) lv.getExpandableListAdapter().getChild(group, child);
    }

    private static void okDialog(FragmentActivity aty) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm dialog is looked up by its tag and is expected to exist. The test throws
        // here if no dialog was shown.
        DialogFragment dlg = (DialogFragment) aty.getSupportFragmentManager().findFragmentByTag("__DEL_DLG__");
        dlg.getDialog().findViewById(R.id.dlg_btn_ok).performClick();
        // waitFor with a condition that never holds is a 100 ms pause, so the confirmed action can
        // start.
        waitFor(100, () -> false);
    }

    private static Intent nextStarted() {
        // Each call consumes one started intent. Calls must match starts one for one, or a later
        // assert reads the wrong intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean framesShown(ImageView iv) {
        // A frame counts as shown only once the view holds a BitmapDrawable with a bitmap in it.
        return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null;
    }

    @Test
    public void phoneRecordsAreListedByDateOpenedSharedAndDeleted() throws Exception {
        startWithCamera();
        // a picture as the live view saves it: <seq>_<epoch s>_0_1_0.jpg in the camera's photo folder
        File dir = new File(MyApp.getInstance().DevPhotoFolderGet(CABIN));
        dir.mkdirs();
        // The middle field is epoch seconds, and the list groups records by the date taken from
        // it.
        File photo = new File(dir, "1_1797400000_0_1_0.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64x48 JPEG is written so the list can decode a thumbnail.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MultiDevsDataAty aty = openData(true);
        ExpandableListView lv = list(aty, R.id.data_exlist_videos);
        assertEquals(Collections.singletonList(photo.getName()), names(lv));
        // The record's date equals its group's date, which shows records are grouped by day.
        assertEquals(((PlayBackFileBean) lv.getExpandableListAdapter().getChild(0, 0)).getDate(),
                ((com.milanor.cam.bean.PlayBackFileGroup) lv.getExpandableListAdapter().getGroup(0)).getDate());

        // open: the single playback screen with the record
        tapRow(lv, 0, 0);
        Intent open = nextStarted();
        assertEquals(PlayBackSingleAty.class.getName(), open.getComponent().getClassName());
        assertEquals(photo.getName(), ((PlayBackFileBean) open.getParcelableExtra("key_playback_item")).getRec_name());

        // share: a chooser around a send intent that carries the file
        aty.findViewById(R.id.title_tv_edit).performClick();
        tapRow(lv, 0, 0);
        aty.findViewById(R.id.data_fl_shr).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // startsWith accepts both ACTION_SEND and ACTION_SEND_MULTIPLE.
        assertTrue(send.getAction().startsWith(Intent.ACTION_SEND));

        // delete: the file goes and the list is empty
        aty.findViewById(R.id.data_fl_del).performClick();
        okDialog(aty);
        waitFor(2000, () -> childCount(aty) == 0);
        // Deleting from the phone side removes the file itself, not only the list entry.
        assertFalse(photo.exists());
    }

    @Test
    public void cameraRecordIsDownloadedWithProgressThenDeletedFromCamera() throws Exception {
        startWithCamera();
        MultiDevsDataAty aty = openData(false);
        ExpandableListView lv = list(aty, R.id.data_exlist_videos);
        // Asks the camera for its videos. The list keeps the photos until the reply replaces them,
        // hence the wait for an .avi name.
        aty.findViewById(R.id.data_tv_video).performClick();
        // the camera's photos stay listed until its videos replace them
        waitFor(3000, () -> childCount(aty) > 0 && names(lv).get(0).endsWith(".avi"));
        aty.findViewById(R.id.title_tv_edit).performClick();

        // an empty selection is refused with one notice and no dialog
        int toasts = ShadowToast.shownToastCount();
        aty.findViewById(R.id.data_fl_del).performClick();
        // Exactly one toast is added by the refused delete.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.file_no_selected), ShadowToast.getTextOfLatestToast());
        assertNull(aty.getSupportFragmentManager().findFragmentByTag("__DEL_DLG__"));

        // The selected record is kept so the downloaded file can be found by its name.
        PlayBackFileBean rec = tapRow(lv, 0, 0);
        aty.findViewById(R.id.data_fl_dwn).performClick();
        okDialog(aty);
        TextView status = aty.findViewById(R.id.tv_bottom_status);
        String downloading = app.getString(R.string.tips_downloading);
        waitFor(5000, () -> status.getText().toString().contains(downloading));
        status.performClick();
        Intent prog = nextStarted();
        assertEquals(FileTransProgAty.class.getName(), prog.getComponent().getClassName());
        // The progress screen is told to file the download under videos.
        assertEquals("video", prog.getStringExtra("key_dir_to"));
        FileTransProgAty progAty = Robolectric.buildActivity(FileTransProgAty.class, prog).setup().get();
        ListView files = progAty.findViewById(R.id.ftp_lv_files);
        File local = new File(MyApp.getInstance().DevVideoFolderGet(CABIN), rec.getRec_name());
        // Existence is tested first, so the wait cannot end before the download has begun, when no
        // transfer is on yet.
        waitFor(15000, () -> !local.exists() ? false : !MyApp.gFileTransMgr.isFileTransOn());
        assertTrue(local.length() > 0);
        // Row 0 is built straight from the adapter, the only transfer started in this test.
        View row = files.getAdapter().getView(0, null, files);
        assertTrue(((TextView) row.findViewById(R.id.ftp_item_tv_name)).getText().toString().endsWith(rec.getRec_name()));
        assertEquals(app.getString(R.string.file_download_finish), ((TextView) row.findViewById(R.id.ftp_item_tv_state)).getText().toString());

        // the file is in the phone-side list
        aty.findViewById(R.id.tv_title).performClick();
        waitFor(3000, () -> names(lv).contains(rec.getRec_name()) && !onPeer(lv));
        assertTrue(names(lv).contains(rec.getRec_name()) && !onPeer(lv));

        // back to the camera's files: delete the record there
        aty.findViewById(R.id.tv_title).performClick();
        waitFor(3000, () -> names(lv).contains(rec.getRec_name()) && onPeer(lv));
        // Row 0 may no longer be the downloaded record, so the deleted one is taken again from the
        // tap.
        int before = childCount(aty);
        PlayBackFileBean del = tapRow(lv, 0, 0);
        aty.findViewById(R.id.data_fl_del).performClick();
        okDialog(aty);
        waitFor(3000, () -> !names(lv).contains(del.getRec_name()));
        assertEquals(before - 1, childCount(aty));
        // a new listing from the camera no longer has it
        aty.findViewById(R.id.data_tv_video).performClick();
        waitFor(3000, () -> childCount(aty) == before - 1);
        assertFalse(names(lv).contains(del.getRec_name()));
    }

    @Test
    public void recordsTabListsAlarmRecordsAndPlaysDownloadsDeletes() throws Exception {
        ActivityController<TabMainActivity> ctl = startWithCamera();
        TabMainActivity tab = ctl.get();
        tab.findViewById(R.id.tab_record).performClick();
        HomeEvntFrag frag = null;
        // The last HomeEvntFrag among the tab's fragments is used.
        for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeEvntFrag) {
                frag = (HomeEvntFrag) f;
            }
        }
        ExpandableListView lv = frag.getView().findViewById(R.id.fragevnt_exlist_videos);
        waitFor(3000, () -> names(lv).size() >= 2);
        assertFalse(names(lv).isEmpty());
        for (String name : names(lv)) {
            // Every alarm record starts with the camera ID without dashes and has "3" as its
            // fourth underscore field.
            assertTrue(name, name.startsWith("ABC345678QRSTU_") && "3".equals(name.split("_")[3]));
        }

        // play one
        PlayBackFileBean rec = tapRow(lv, 0, 0);
        Intent play = nextStarted();
        assertEquals(PlayBackSingleAty.class.getName(), play.getComponent().getClassName());
        assertEquals(rec.getRec_name(), ((PlayBackFileBean) play.getParcelableExtra("key_playback_item")).getRec_name());
        ctl.pause().resume(); // back from the playback: the tab lists again
        // The tab lists again on resume, so the wait makes sure rows exist before the next tap.
        waitFor(3000, () -> names(lv).size() >= 2);

        // edit mode; the edit button then deletes, and with nothing selected it is refused once
        View edit = frag.getView().findViewById(R.id.btn_top_edit);
        edit.performClick();
        // A one-second pause lets the switch to edit mode settle before the second tap.
        waitFor(1000, () -> false);
        int toasts = ShadowToast.shownToastCount();
        edit.performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // download one
        rec = tapRow(lv, 0, 0);
        // Type 0 records are filed in the video folder and others in the photo folder, matching
        // the camera's own layout.
        File local = new File(rec.getType() == 0 ? MyApp.getInstance().DevVideoFolderGet(CABIN)
                : MyApp.getInstance().DevPhotoFolderGet(CABIN), rec.getRec_name());
        frag.getView().findViewById(R.id.data_fl_dwn).performClick();
        okDialog(tab);
        waitFor(15000, () -> local.exists() && !MyApp.gFileTransMgr.isFileTransOn());
        assertTrue(local.length() > 0);

        // delete the same one, still selected: it leaves the list
        int before = names(lv).size();
        // Copied into a final local so the lambda can use it.
        PlayBackFileBean del = rec;
        frag.getView().findViewById(R.id.data_fl_del).performClick();
        okDialog(tab);
        waitFor(3000, () -> !names(lv).contains(del.getRec_name()));
        assertEquals(before - 1, names(lv).size());
    }

    /** A camera record as the lists hold it. */
    private static PlayBackFileBean cameraRecord(String name) {
        // Builds the fields the playback screens read: camera ID, its session sit, video type, on
        // the peer, name and a size of 400000.
        PlayBackFileBean item = new PlayBackFileBean();
        item.setP2pID(CABIN);
        item.setSit(camera().getSit());
        item.setType(0);
        item.setOnPeer(true);
        item.setRec_name(name);
        item.setRec_size(400000);
        return item;
    }

    private static IlnkDevice self() {
        // The phone itself, as type -1, built from its own p2p ID. Playback screens receive it as
        // key_dev_info.
        IlnkDevice dev = IlnkUtils.buildDevice(MyApp.p2pParam.getP2pID(), "me", null);
        dev.setType(-1);
        return dev;
    }

    @Test
    public void singlePlaybackPlaysCameraRecording() throws Exception {
        startWithCamera();
        Bundle bundle = new Bundle();
        // true selects video playback.
        bundle.putBoolean("key_playback_videoorphoto", true);
        bundle.putParcelable("key_dev_info", self());
        bundle.putParcelable("key_playback_item", cameraRecord("ABC345678QRSTU_1797400000_20_3_9.avi"));
        ActivityController<PlayBackSingleAty> ctl = Robolectric.buildActivity(PlayBackSingleAty.class,
                new Intent(app, PlayBackSingleAty.class).putExtras(bundle)).setup();
        PlayBackSingleAty aty = ctl.get();
        TextView time = aty.findViewById(R.id.pbs_tv_time);
        ImageView frame = aty.findViewById(R.id.pbs_iv_frame);
        // Waits for a frame and for the time label not to show the failure text, so a failed start
        // is not taken as playing.
        waitFor(3000, () -> framesShown(frame) && !time.getText().toString().equals(aty.getString(R.string.tips_playback_failed)));
        String first = time.getText().toString();
        // A later change of the time label shows that playback advances past its first frame.
        waitFor(5000, () -> !time.getText().toString().equals(first));
        assertTrue(framesShown(frame));
        assertFalse(first.equals(time.getText().toString()));
        // back: the player's end comes after the pause and is shown after onDestroy
        aty.finish();
        ctl.pause();
        // The test thread sleeps, so the player's end arrives between pause and destroy.
        Thread.sleep(500);
        ctl.stop().destroy();
        // The main looper is idled after destroy, so the end that was posted is handled on a
        // destroyed screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void multiPlaybackPlaysTwoRecordsAtOnce() throws Exception {
        startWithCamera();
        ArrayList<PlayBackFileBean> items = new ArrayList<>();
        items.add(cameraRecord("ABC345678QRSTU_1797400000_20_3_8.avi"));
        // The second record is 3600 s after the first.
        items.add(cameraRecord("ABC345678QRSTU_1797403600_20_3_9.avi"));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_playback_list", items);
        bundle.putParcelable("key_dev_info", self());
        bundle.putBoolean("key_multiplay_type", true);
        PlayBackMultiAty aty = Robolectric.buildActivity(PlayBackMultiAty.class,
                new Intent(app, PlayBackMultiAty.class).putExtras(bundle)).setup().get();
        ImageView win0 = aty.findViewById(R.id.pbm_win0).findViewById(R.id.pbw_iv_frame);
        ImageView win1 = aty.findViewById(R.id.pbm_win1).findViewById(R.id.pbw_iv_frame);
        waitFor(3000, () -> framesShown(win0) && framesShown(win1));
        assertTrue(framesShown(win0));
        assertTrue(framesShown(win1));
        // With two records only the first two windows are used, and the third stays invisible.
        assertEquals(View.INVISIBLE, aty.findViewById(R.id.pbm_win2).getVisibility());
    }
}
