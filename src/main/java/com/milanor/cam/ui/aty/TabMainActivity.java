/*
 * Runs the main screen: a three-page pager that cannot be swiped, with bottom tab views that
 * change the page and are highlighted through selectTab whenever the pager reports a new page.
 * Setup clears the full-screen window flags, requests portrait orientation, stores a device token
 * and creates the media directories before building the pager. A static instance, set in onResume
 * and cleared in onDestroy, lets other code check readiness and reach the activity. A background
 * sync reloads records from the picture/video and background tables, then walks the photo and
 * video directories and deletes files of those types that neither table lists.
 */
package com.milanor.cam.ui.aty;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.lanviren.utils.ThreadPoolMgr;
import com.nicky.framework.log.XLog;
import com.nicky.framework.widget.XViewPager;
import com.milanor.cam.R;
import com.milanor.cam.adapter.HomePageAdapter;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.bean.PhotoVideo;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.db.TbBgPhoto;
import com.milanor.cam.db.TbPicVideo;
import com.milanor.cam.logic.DataLogic;
import com.milanor.cam.utils.AndroidMark;
import com.milanor.cam.utils.EdwinFileUtil;
import com.milanor.cam.utils.ImageUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class TabMainActivity extends BaseMyAty {

    /**
     * Page indexes into the pager; they follow the order in which the tab views are added to
     * mTabs, so page i highlights mTabs.get(i).
     */
    private static final int TAB_DEV = 0;
    private static final int TAB_RECORD = 1;
    private static final int TAB_ABOUT = 2;

    @BindView(R.id.main_bg)
    View mainBg;
    @BindView(R.id.main_bottom)
    View mainBottom;
    @BindView(R.id.vp_main)
    XViewPager vpMain;
    @BindView(R.id.tv_dev)
    TextView tvDev;
    @BindView(R.id.tv_record)
    TextView tvRecord;
    @BindView(R.id.tv_alarm)
    TextView tvAlarm;
    @BindView(R.id.tab_dev)
    View tabDev;
    @BindView(R.id.tab_record)
    View tabRecord;
    /**
     * The view with id tab_alarm is held as tabAbout and leads to the TAB_ABOUT page.
     */
    @BindView(R.id.tab_alarm)
    View tabAbout;
    private HomePageAdapter mAdapter;
    private List<View> mTabs = new ArrayList<>();
    /**
     * 照片或视频信息的同步线程
     */
    private AsyncTask<Void, Void, Void> syncTask;
    /**
     * Union of both tables' records, rebuilt from scratch at the start of each sync.
     */
    private List<PhotoVideo> mPhotoVideoList = new ArrayList<>();
    /**
     * Records from TbPicVideo; syncFile removes each one whose file it finds, so after a walk only
     * records without a matching file remain.
     */
    private List<PhotoVideo> mPVList = new ArrayList<>();
    /**
     * Records from TbBgPhoto, consumed by syncFile in the same way as mPVList.
     */
    private List<PhotoVideo> mBGList = new ArrayList<>();
    /**
     * Page shown and highlighted at startup; 0 is TAB_DEV.
     */
    private int mCrntTab = 0;
    private float flingXS = 0.f;
    private float flingXE = 0.f;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    /**
     * Non-null only from onResume until onDestroy; read by isReady and getInstance.
     */
    private static TabMainActivity instance;

    @Override
    protected void initViewsAndEvents() {
        final Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Clearing FLAG_FULLSCREEN and then FLAG_LAYOUT_NO_LIMITS makes the window show the status
        // bar and lay out inside the system bars.
        winParams.flags &= ~bits;
        win.setAttributes(winParams);
        win.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Logs the gap from SystemValue.startupTime, e.g. startupTime 1000 and nowTime 1450 log
        // "stage 2--->450".
        long nowTime = SystemClock.elapsedRealtime();
        LogUtils.log("stage 2--->" + (nowTime - SystemValue.startupTime) + ",nowTime=" + nowTime);

        if (SystemValue.appIlnkMode == 2) {
            // 应用状态是横屏界面
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 应用状态是竖面
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs after the branch above, so the requested orientation ends up portrait whatever
        // appIlnkMode holds.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initDeviceToken();
        initPhotoVideoDir();

        // Added in the same order as TAB_DEV, TAB_RECORD and TAB_ABOUT, so page indexes and list
        // indexes agree.
        mTabs.clear();
        mTabs.add(tabDev);
        mTabs.add(tabRecord);
        mTabs.add(tabAbout);
        mAdapter = new HomePageAdapter(getSupportFragmentManager());
        vpMain.setAdapter(mAdapter);
        // A limit equal to the tab count, 3, keeps every page alive while the user switches tabs.
        vpMain.setOffscreenPageLimit(mTabs.size());
        vpMain.setCurrentItem(mCrntTab);
        // With swiping off, the page changes only through onClickView or setDftTab.
        vpMain.setEnableScroll(false);
        // The first highlight is set directly because the listener is registered only afterwards.
        selectTab(mCrntTab);
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the highlight in step with every later page change, including those made
                // by onClickView and setDftTab.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        tabDev.setOnClickListener(this);
        tabRecord.setOnClickListener(this);
        tabAbout.setOnClickListener(this);
        long nowTime1 = SystemClock.elapsedRealtime();
        LogUtils.log("stage 3--->" + (nowTime1 - SystemValue.startupTime) + ",nowTime=" + nowTime1);
    }

    @Override
    protected void onClickView(View v) {
        SystemValue.backNmb = 0;
        switch (v.getId()) {
            // The device page uses the primary color as header background, while the other two use
            // the album_bg_top image; ids without a case change nothing.
            case R.id.tab_dev:
                mainBg.setBackground(getResources().getDrawable(R.color.colorPrimary));
                vpMain.setCurrentItem(TAB_DEV);
                break;
            case R.id.tab_record:
                mainBg.setBackground(getResources().getDrawable(R.mipmap.album_bg_top));
                vpMain.setCurrentItem(TAB_RECORD);
                break;
            case R.id.tab_alarm:
                mainBg.setBackground(getResources().getDrawable(R.mipmap.album_bg_top));
                vpMain.setCurrentItem(TAB_ABOUT);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initToolBar() {

    }

    @Override
    public View getVaryTargetView() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.e(TAG, "onDestroy");
        instance = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemValue.appIsStarting = false;
        instance = this;
    }

    /**
     * True from the first onResume until onDestroy of the activity held in instance.
     */
    public static boolean isReady() {
        return instance != null;
    }

    /**
     * Returns null before the first onResume or after onDestroy, so callers can check isReady
     * first.
     */
    public static TabMainActivity getInstance() {
        return instance;
    }

    /**
     * Maps 0, 1 and 2 to their pages; any other index leaves the page as is, and onPageSelected
     * then moves the highlight.
     */
    public void setDftTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                vpMain.setCurrentItem(TAB_DEV);
                break;
            case 1:
                vpMain.setCurrentItem(TAB_RECORD);
                break;
            case 2:
                vpMain.setCurrentItem(TAB_ABOUT);
                break;
        }
    }

    /**
     * An index at or beyond the tab count is ignored; otherwise every tab view is deselected and
     * only the one at index is selected, e.g. index 2 selects tabAbout.
     */
    private void selectTab(int index) {
        if (mTabs == null || mTabs.size() <= index) {
            return;
        }
        for (View v : mTabs) {
            v.setSelected(false);
        }
        mTabs.get(index).setSelected(true);
    }

    /**
     * @Description: 初始化设备token
     * @param: []
     * @return: void
     */
    private void initDeviceToken() {

        // Since token starts empty, the check always passes, and the device UUID from AndroidMark
        // is fetched and saved on every setup.
        String token = "";
        if (StringUtils.isEmpty(token)) {
            LogUtils.log("get --uuid");
            token = AndroidMark.getDevUuid(this);
            DataLogic.saveJpushDeviceToken(token);
        }
    }

    /**
     * @Description: 初始化图片/视频的保存路径
     * @param: []
     * @return: void
     */
    private void initPhotoVideoDir() {
        // Each directory is created only when missing; passing true gives the directory held as
        // bgPhotoDir.
        File photoDir = EdwinFileUtil.getPhotoDir(getApplicationContext(), false);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        File bgPhotoDir = EdwinFileUtil.getPhotoDir(getApplicationContext(), true);
        if (!bgPhotoDir.exists()) {
            bgPhotoDir.mkdirs();
        }
        File videoDir = EdwinFileUtil.getVideoDir(getApplicationContext());
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        File downloadDir = EdwinFileUtil.getDownloadDir(getApplicationContext());
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
    }

    /**
     * @Description: 取消目前的照片视频同步任务
     * @param: []
     * @return: void
     */
    private void cancelSync() {
        // Cancels with interruption allowed and drops the reference; does nothing when no task is
        // held.
        if (syncTask != null) {
            syncTask.cancel(true);
            syncTask = null;
        }
    }

    /**
     * @Description: 在线程内同步数据，删除数据库内没有记录的照片/视频文件
     * @param: []
     * @return: void
     */
    private synchronized void syncPhotoVideo() {
        // Cancelling first leaves at most one task referenced by syncTask, and the synchronized
        // modifier stops two callers from interleaving the cancel and replace.
        cancelSync();
        syncTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog opens on the UI thread before the background work and closes
                // in onPostExecute.
                getContextDelegate().showLoadDialog(R.string.tips_synchronizing_data, null, null);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                mPhotoVideoList.clear();
                // Both lists are replaced with fresh table contents here, since syncFile removes
                // entries from them as it walks.
                mPVList = TbPicVideo.getInstance().getAllPhotoVideos();
                mBGList = TbBgPhoto.getInstance().getAllBgs();
                mPhotoVideoList.addAll(mPVList);
                mPhotoVideoList.addAll(mBGList);
                // Photos are walked before videos, and both walks draw on the same mPVList and
                // mBGList.
                syncAllPhotos();
                syncAllVideos();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // After the walks, the photo and video directory paths are passed to
                // ImageUtil.scanFile before the dialog closes.
                ImageUtil.scanFile(EdwinFileUtil.getPhotoDirPath(getApplicationContext(), false), getActivity());
                ImageUtil.scanFile(EdwinFileUtil.getVideoDirPath(getApplicationContext()), getActivity());
                getContextDelegate().hideLoadDialog();
            }
        };
        // Runs on ThreadPoolMgr's custom pool instead of AsyncTask's default executor.
        syncTask.executeOnExecutor(ThreadPoolMgr.getCustomThreadPool());

    }

    /**
     * @Description: 遍历照片目录内所有图片并同步
     * @param: []
     * @return: void
     */
    private void syncAllPhotos() {
        // A missing directory is only created, since a new empty directory has no files to check.
        File photoDir = EdwinFileUtil.getPhotoDir(getApplicationContext(), false);
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        } else {
            syncFile(photoDir, true);
        }
    }

    /**
     * @Description: 遍历视频目录内所有视频并同步
     * @param: []
     * @return: void
     */
    private void syncAllVideos() {
        File videoDir = EdwinFileUtil.getVideoDir(getApplicationContext());
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        } else {
            syncFile(videoDir, false);
        }
    }

    /**
     * @Description: 遍历文件夹，删除数据库内没有记录的图片/视频文件
     * @param: [file, isPhoto]
     * @return: void
     */
    private void syncFile(File file, final boolean isPhoto) {
        // The walk happens inside accept and the array listFiles returns is not used;
        // subdirectories recurse with the same isPhoto flag.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    syncFile(file, isPhoto);
                } else {
                    boolean flag = false;
                    String fileName = file.getName();
                    String filePath = file.getAbsolutePath();
                    // The suffix keeps its dot and is compared ignoring case: "clip.MP4" gives
                    // ".MP4", which counts as video, while "notes" has no dot and is never
                    // deleted.
                    int poi = fileName.lastIndexOf(".");
                    if (poi != -1) {
                        String subfix = fileName.substring(poi);
                        if (isPhoto) {
                            if (subfix.equalsIgnoreCase(".jpg") || subfix.equalsIgnoreCase(".jpeg")) {
                                // 类型为照片
                                flag = true;
                            }
                        } else {
                            if (subfix.equalsIgnoreCase(".mp4") || subfix.equalsIgnoreCase(".avi")) {
                                // 类型为视频
                                flag = true;
                            }
                        }
                        if (flag) {
                            // Matching depends on PhotoVideo.equals for a record built from the
                            // absolute path; a file matched in either list is kept and its record
                            // removed, and any other file of the chosen type is deleted.
                            PhotoVideo photoVideo = new PhotoVideo(filePath);
                            if (mPVList.contains(photoVideo)) {
                                mPVList.remove(photoVideo);
                            } else if (mBGList.contains(photoVideo)) {
                                mBGList.remove(photoVideo);
                            } else {
                                file.delete();
                            }
                            // The boolean only decides what goes into the unused array and has no
                            // effect on the walk.
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void setMainBottomShow(boolean isShow) {
        if (isShow) {
            mainBottom.setVisibility(View.VISIBLE);
        } else {
            mainBottom.setVisibility(View.VISIBLE);
        }

    }
}
