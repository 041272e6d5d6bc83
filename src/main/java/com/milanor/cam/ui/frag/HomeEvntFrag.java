/*
 * Shows the recordings and snapshots held on the user's online cameras as an expandable, grouped
 * list, and lets the user play, export or delete them. A feed-ad SDK fills a separate RecyclerView
 * with ads. On resume or lazy load, refreshData sends a list request to each online device. The
 * device callbacks merge the returned names into ovDataList under the IlnkLstHandle lock and post
 * MSG_DATA_REFRESH to a main-looper handler. That handler rebuilds a de-duplicated dataList, sorts
 * it, and regroups it into mGrpList, which the list adapter reads directly. Deletes send a command
 * per file, and each acknowledgement posts MSG_FILEDEL_RESULT, which drops that name from every
 * list and regroups.
 */
package com.milanor.cam.ui.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileCtrlBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.SdRecfileSearchBean;
import com.lanviren.callback.SimpleIpcLibCallBack;
import com.lanviren.utils.DateTimeUtil;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.utils.DateUtil;
import com.unad.sdk.UNADFeedAd;
import com.unad.sdk.UNADFeedAdView;
import com.unad.sdk.dto.UnadError;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.ad.DownloadConfirmHelper;
import com.milanor.cam.adapter.AlarmVidPicAdapter;
import com.milanor.cam.adapter.CustomAdapter;
import com.milanor.cam.adapter.NormalItem;
import com.milanor.cam.base.BaseMyFrag;
import com.milanor.cam.bean.EdwinItem;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.ui.aty.TabMainActivity;
import com.milanor.cam.ui.aty.playback.PlayBackMultiAty;
import com.milanor.cam.ui.aty.playback.PlayBackSingleAty;
import com.milanor.cam.ui.dlg.ChooseDataDialog;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.PxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is its own listener for list scrolling, group expand, collapse and click, adapter
 * item clicks, checks and menus, and view clicks. All of those events therefore land on this
 * instance and its shared fields rather than on separate objects.
 */
public class HomeEvntFrag extends BaseMyFrag implements AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener, AlarmVidPicAdapter.OnVideoClickListener,
        AlarmVidPicAdapter.OnCheckListener, AlarmVidPicAdapter.OnMenuClickListener, View.OnClickListener {

    //广告需求的变量----------------------------------
    //广告加载管理器
    private UNADFeedAd mADManager;
    /**
     * Starts true because initNativeExpressAD issues the first ad request straight away. The
     * receive and error callbacks clear it, and only then does the RecyclerView scroll listener
     * request another, so two loads never overlap.
     */
    private boolean mIsLoading = true;
    /**
     * Backing data of the ad RecyclerView's CustomAdapter. One numbered text item is appended for
     * each ad received.
     */
    private List<NormalItem> mNormalDataList = new ArrayList<>();
    //广告view列表
    private List<UNADFeedAdView> mAdViewList = new ArrayList<>();
    //广告与位置映射
    private HashMap<UNADFeedAdView, Integer> mAdViewPositionMap = new HashMap<>();
    public static int ITEMS_PER_AD = 5;
    /**
     * Has no initializer, so it is 0 until something assigns it. It is added to the adapter item
     * count to choose where a new ad view is inserted.
     */
    public static int FIRST_AD_POSITION;

    public static final int ITEMS_COUNT = 1;
    public static final int AD_COUNT = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.btn_top_edit)
    Button btnMulti;

    @BindView(R.id.fl_back)
    View flBack;

    @BindView(R.id.layout_batch_data)
    View llBatchOpr;

    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;

    @BindView(R.id.data_fl_ply)
    View flPlay;

    @BindView(R.id.data_fl_dwn)
    View flDown;

    @BindView(R.id.data_fl_del)
    View flDel;

    @BindView(R.id.data_iv_empty)
    ImageView ivEmpty;

    @BindView(R.id.data_tv_empty)
    TextView tvEmpty;

    @BindView(R.id.data_ll_empty)
    View llEmpty;

    @BindView(R.id.fragevnt_ll_content)
    View lyAll;


    @BindView(R.id.fragevnt_ll_vhd)
    View llVhd;

    @BindView(R.id.fragevnt_iv_vcheck)
    ImageView ivVchk;

    @BindView(R.id.fragevnt_iv_vexpand)
    ImageView ivVexpand;

    @BindView(R.id.fragevnt_tv_vdate)
    TextView tvVdate;

    @BindView(R.id.fragevnt_tv_vtcount)
    TextView tvVTcount;

    private Vibrator mVibrator = null;

    /**
     * Set by onScroll when the last row of the expandable list is on screen, and read when
     * scrolling stops to decide on paging.
     */
    boolean isLoad = false;
    /**
     * Raw list results, guarded by IlnkLstHandle. getVidList clears the video list before
     * requesting, and both list callbacks add into it. opDataList is cleared by getPicList, and
     * both lists are merged in localRefreshData.
     */
    private List<PlayBackFileBean> ovDataList = new ArrayList<>();
    private List<PlayBackFileBean> opDataList = new ArrayList<>();

    /**
     * The same list object is handed to the AlarmVidPicAdapter constructor, so clearing and
     * refilling it in place changes what the list shows after notifyDataSetChanged.
     */
    private List<PlayBackFileGroup> mGrpList = new ArrayList<>();

    /**
     * Merged, de-duplicated and sorted view of both raw lists. It is the only source for grouping,
     * and deletes also remove entries from it directly.
     */
    private List<PlayBackFileBean> dataList = new ArrayList<>();
    protected PlayBackFileBean crntPlayItem = null;

    /**
     * One shared lock for the raw lists and dataList. The device callbacks and the refresh and
     * delete paths all take it before touching those lists.
     */
    private static final Object IlnkLstHandle = new Object();

    private AlarmVidPicAdapter sAdapter = null;
    /**
     * Both start at -1, meaning nothing is current. mCrntGrpIdx is a group position in mGrpList,
     * while mCrntVideoIdx is set from getCrntIdx, an index into dataList.
     */
    private int mCrntGrpIdx = -1;
    private int mCrntVideoIdx = -1;
    private List<EdwinItem> sortChoiceList = new ArrayList<>();
    private List<EdwinItem> groupChoiceList = new ArrayList<>();

    /**
     * sortBy selects one of the comparators in updateVideoListUI (0 to 3). groupBy takes the
     * values produced by getGroupBy (0, 1 or 3), which findGrpExt matches on.
     */
    private int sortBy = 0;
    private int groupBy = 0;
    /**
     * Edit (multi-select) mode. The top button, back handling and item clicks all branch on it.
     */
    private boolean bMulti = false;
    private static final int MSG_LIST_CHANGED = 1007;
    private boolean isGetting = false;
    private int keyBackCnt = 0;

    private static final int MSG_FILEDWN_RESULT = 1011;
    /**
     * Group whose header is currently mirrored into the floating header (llVhd). It is set by
     * onScroll and used by vhdCheck to select or deselect that group.
     */
    private int mGrpIdx = -1;
    private boolean mGrpExpand = false;
    private View mCrntGrpView;
    @BindView(R.id.fragevnt_exlist_videos)
    ExpandableListView listItems;

    @BindView(R.id.adlayout)
    RecyclerView rvAd;
    private CustomAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private boolean isAutoload = false;
    private boolean isPrompts = false;
    /**
     * ddNeedNmb grows by the number of remote deletes confirmed in the dialog, and ddOverNmb grows
     * per matching delete acknowledgement.
     */
    private int ddNeedNmb = 0;
    private int ddOverNmb = 0;

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected void onBizNotify(int action, Object result) {

    }

    @Override
    protected void onNodeNew(int action, Object result) {

    }

    @Override
    protected void onNodeUpdate(int action, Object result) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_event;
    }

    @Override
    protected void initToolBar() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(null);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);  // 标题的文字需在setSupportActionBar之前，不然会无效

    }

    /**
     * The adapter wraps mGrpList itself, and the fragment registers as its video, check and menu
     * listener. Edit mode starts off, and the list's group and scroll events are routed back to
     * this fragment.
     */
    private void initExpListView() {
        sAdapter = new AlarmVidPicAdapter(getActivity(), 1, mGrpList);
        sAdapter.setVideoListener(this);
        sAdapter.setOnCheckListener(this);
        sAdapter.setOnMenuClickListener(this);
        sAdapter.setEditMode(false);
        listItems.setAdapter(sAdapter);
        listItems.setOnGroupClickListener(this);
        listItems.setOnGroupCollapseListener(this);
        listItems.setOnGroupExpandListener(this);
        listItems.setOnScrollListener(this);
    }


    /**
     * The int values 0 to 3 line up with the sortBy cases in updateVideoListUI: time descending,
     * time ascending, size descending, size ascending.
     */
    private void initSortChoice() {
        sortChoiceList.clear();
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_time_dec), 0));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_time_inc), 1));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_size_dec), 2));
        sortChoiceList.add(new EdwinItem(getString(R.string.sort_by_size_inc), 3));
    }

    /**
     * Dialog values are 0, 1 and 2. getGroupBy maps 2 to 3, the record-type case in findGrpExt,
     * before the value is stored in groupBy.
     */
    private void initGroupChoice() {
        groupChoiceList.clear();
        groupChoiceList.add(new EdwinItem(getString(R.string.str_date), 0));
        groupChoiceList.add(new EdwinItem(getString(R.string.str_camera), 1));
        groupChoiceList.add(new EdwinItem(getString(R.string.alarm_rec_type), 2));

    }

    @Override
    protected void initViewsAndEvents() {

        // The choice lists are filled before any dialog can open. initHandle runs before
        // refreshData can be reached from onResume, so mHandler exists when the first callback
        // posts to it.
        initSortChoice();
        initGroupChoice();

        initHandle();
        initView();
        initExpListView();
        // onPause cancels and nulls the vibrator, so it is fetched again here only when missing.
        if (mVibrator == null) {
            mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        }
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rvAd.setLayoutManager(mLinearLayoutManager);
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load more ads once the list is idle at its bottom
                if (!mIsLoading && newState == RecyclerView.SCROLL_STATE_IDLE
                        && !recyclerView.canScrollVertically(1)) {
                    mIsLoading = true;
                    mADManager.loadAD();
                }
            }
        });

        initData();
    }

    private void initData() {
        // The adapter must be attached before the first ad request, because onADReceive reads
        // mAdapter's item count and position map.
        mAdapter = new CustomAdapter(mNormalDataList);
        rvAd.setAdapter(mAdapter);
        initNativeExpressAD();
    }

    private void initNativeExpressAD() {
        mADManager = new UNADFeedAd(getActivity(), "YOUR_AD_UNIT_ID", new UNADFeedAd.UNADFeedAdListener() {
            @Override
            public void onADReceive(UNADFeedAdView UNADFeedAdView) {
                // The loading flag is cleared first so the next scroll to the bottom can ask for
                // more. The text item's number is the adapter count minus the ads received so far,
                // so it keeps counting only non-ad rows.
                mIsLoading = false;
                Log.e(TAG, "UI   :onAdLoaded");
                int itemCount = mAdapter.getItemCount();
                int size = mAdViewList.size();
                mNormalDataList.add(new NormalItem(" 正文 : " + (itemCount-size)));
                mAdapter.notifyItemInserted(itemCount);

                // The ad goes in only when the chosen position falls inside the text list. For
                // example, an adapter count of 3 with FIRST_AD_POSITION 0 gives position 3, which
                // is placed once the new item makes the text list longer than 3. Otherwise the
                // view is kept only in mAdViewList.
                int position = itemCount + FIRST_AD_POSITION;
                int itemsPerAd = ITEMS_PER_AD;
                if (position < mNormalDataList.size()) {
                    mAdapter.mAdViewPositionMap.put(UNADFeedAdView, position);
                    mAdapter.addADViewToPosition(position, UNADFeedAdView);
                    mAdapter.notifyItemInserted(position);
                }
                //添加广告到列表中
                mAdViewList.add(UNADFeedAdView);

            }

            @Override
            public void onADClicked(UNADFeedAdView UNADFeedAdView) {

            }

            @Override
            public void onADPresent(UNADFeedAdView UNADFeedAdView) {

            }

            @Override
            public void onADClosed(UNADFeedAdView UNADFeedAdView) {
                // Removal needs the position recorded in the adapter's map when the ad was placed.
                // An ad that was never placed has no entry and is left alone.
                Log.e(TAG, "UI   :onClose");
                if (mAdapter != null) {
                    //获取该广告view的位置
                    Integer position = mAdapter.mAdViewPositionMap.get(UNADFeedAdView);
                    if (position != null)
                        mAdapter.removeADView(position, UNADFeedAdView);
                }
            }

            @Override
            public void onADError(UnadError unadError) {
                // Clearing the flag on error lets the RecyclerView scroll listener retry on the
                // next scroll to the bottom.
                mIsLoading = false;
                Log.e(TAG, String.format("onNoAD, error code: %S, error msg: %s", unadError.getCode(), unadError.getMessage()));
            }
        }
        );
        mADManager.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        // The ad width is the screen width converted to dp by PxUtils, minus 20. If the conversion
        // gives 360, the SDK is asked for 340-wide ads.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int px2dp = PxUtils.pxToDp(getActivity(), widthPixels);
        //设置期望的广告展示大小，屏幕宽度减去20dp
        mADManager.setAdWidth(px2dp - 20);
        mADManager.loadAD();
    }

    /**
     * Toggles the floating header's check box and applies it to the whole group mGrpIdx. mGrpIdx
     * must already point at a valid group, which onScroll ensures before showing the header.
     * Either way the fragment is then switched into edit mode so the selection is visible.
     */
    private void vhdCheck() {
        if (ivVchk.isSelected()) {
            ivVchk.setSelected(false);
            sAdapter.getGroup(mGrpIdx).deselectAll();
            sAdapter.notifyDataSetChanged();
            LogUtils.log("ivVchk.isSelected()=" + ivVchk.isSelected());
        } else {
            ivVchk.setSelected(true);
            sAdapter.getGroup(mGrpIdx).selectAll();
            sAdapter.notifyDataSetChanged();
            LogUtils.log("ivVchk.isSelected()=" + ivVchk.isSelected());
        }
        updateEditMode(true);
    }

    private void initView() {
        ivBack.setOnClickListener(this);
        flBack.setOnClickListener(this);
        llVhd.setOnClickListener(this);
        ivVchk.setOnClickListener(this);
        ivVexpand.setOnClickListener(this);
        btnMulti.setOnClickListener(this);
        flPlay.setOnClickListener(this);
        flDel.setOnClickListener(this);
        flDown.setOnClickListener(this);

    }

    /**
     * Bound to the main looper, so messages posted from device callbacks or the timer thread are
     * handled where views may be touched.
     */
    private Handler mHandler = null;
    private static final int MSG_FILEDEL_RESULT = 44446;
    private static final int MSG_STATUSBAR_CLOSE = 121212;
    private static final int MSG_P2P_CUSTNOTIFY = 44445;
    private static final int MSG_DATA_REFRESH = 44447;

    private int totalCount = 0;
    private int curntCount = 0;
    private int pageCount = 0;
    private int pageIndex = 0;
    /**
     * Page size for photo list requests. Video requests use their own fixed page of 128 starting
     * at 0.
     */
    private int pageSize = 64;
    private int preTotalDown = 0;
    private int diffDown = 0;
    /**
     * Created with the fragment. deInitStatusBarTimer cancels it and sets it to null in onPause.
     */
    private Timer statusBarTimer = new Timer();

    /**
     * Reacts only to the first back press, ignoring key repeats. The press is consumed only when
     * custBack leaves for the main tab, and leaving edit mode lets it fall through.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return custBack();
            }
            return false;
        }
    };


    private void initHandle() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_FILEDEL_RESULT:
                        // Delete acknowledgements carry the FileTransferBean under "data". Its
                        // file name is matched by substring against every list.
                        FileTransferBean ftb = data.getParcelable("data");

                        updateLocalListViewByDel(ftb.getFilename());
                        LogUtils.log("ddNeedNmb--->" + ddNeedNmb);
                        break;
                    case MSG_DATA_REFRESH:
                        localRefreshData();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any vibration and drops the vibrator, then cancels the status-bar timer before
        // pausing completes.
        if (mVibrator != null) {
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            mVibrator = null;
        }
        deInitStatusBarTimer();
        System.gc();
    }


    /**
     * Under the list lock, removes entries whose name contains fname from dataList and both raw
     * lists, then re-sorts and regroups. Matching is by substring, so any name that contains fname
     * anywhere counts as a match.
     */
    private void updateLocalListViewByDel(String fname) {
        synchronized (IlnkLstHandle) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataList.removeIf(ftb -> ftb.getRec_name().contains(fname));
                ovDataList.removeIf(ftb -> ftb.getRec_name().contains(fname));
                opDataList.removeIf(ftb -> ftb.getRec_name().contains(fname));
            } else {
                // remove the last matching entry of each list
                int idx = -1;
                int cnt = 0;
                for (PlayBackFileBean ftb : dataList) {
                    if (ftb.getRec_name().contains(fname)) {
                        idx = cnt;
                    }
                    cnt++;
                }
                if (idx >= 0) {
                    dataList.remove(idx);
                }

                idx = -1;
                cnt = 0;
                for (PlayBackFileBean ftb : ovDataList) {
                    if (ftb.getRec_name().contains(fname)) {
                        idx = cnt;
                    }
                    cnt++;
                }
                if (idx >= 0) {
                    ovDataList.remove(idx);
                }

                idx = -1;
                cnt = 0;
                for (PlayBackFileBean ftb : opDataList) {
                    if (ftb.getRec_name().contains(fname)) {
                        idx = cnt;
                    }
                    cnt++;
                }
                if (idx >= 0) {
                    opDataList.remove(idx);
                }
            }
            // Runs while still holding the lock. updateVideoListUI only posts its expand work to
            // the UI thread, so it does not wait on the main thread here.
            updateVideoListUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment re-requests both lists from every online device.
        refreshData();
    }

    /**
     * Rebuilds groups from dataList, picks the group holding crntPlayItem (or the first group),
     * expands it and collapses every other group. With an empty dataList it just clears the
     * groups. Hides the loading dialog and message view in either case.
     */
    private void updateLstView() {
        isGetting = false;
        int grpCnt = 0;
        getContextDelegate().hideLoadDialog();
        getContextDelegate().hideMsgView();
        LogUtils.log("mDataList.size=" + dataList.size() + ",mGrpList.size=" + mGrpList.size() + ",crntGrpIdx=" + mCrntGrpIdx);

        if (!dataList.isEmpty()) {
            mGrpList.clear();
            getGrpListExt(groupBy);
            mCrntGrpIdx = getCrntGrpIdx();
            LogUtils.log("get record=" + dataList.size() + ",groupNmb=" + mGrpList.size());
            grpCnt = sAdapter.getGroupCount();
            // The adapter's group count reads mGrpList, so it reflects the rebuild just done by
            // getGrpListExt.
            if (grpCnt > 0) {
                if (mCrntGrpIdx < 0) {
                    mCrntGrpIdx = 0;
                }
                listItems.expandGroup(mCrntGrpIdx);
                reScroll2crntPos();
                for (int idx = 0; idx < grpCnt; idx++) {
                    if (idx != mCrntGrpIdx) {
                        listItems.collapseGroup(idx);
                    }
                }
            }
            if (crntPlayItem != null) {
                LogUtils.log("mDataList.size=" + dataList.size() + ",mGrpList.size=" + mGrpList.size() + ",crntGrpIdx=" + mCrntGrpIdx + ",crntVideo=" + crntPlayItem.getRec_name());
            } else {
                LogUtils.log("mDataList.size=" + dataList.size() + ",mGrpList.size=" + mGrpList.size() + ",crntGrpIdx=" + mCrntGrpIdx + ",crntVideo=" + null);
            }
        } else {
            mGrpList.clear();
        }
        sAdapter.notifyDataSetChanged();
    }

    /**
     * Pushes the mode to the adapter first so rows redraw with or without check boxes. In edit
     * mode the top button becomes a red delete button with the delete icon and the floating check
     * is shown. Otherwise it reverts to the plain edit label with no icon.
     */
    private void updateEditMode(boolean status) {
        LogUtils.log("rlBottom--->set------");
        sAdapter.setEditMode(status);
        sAdapter.notifyDataSetChanged();
        List<PlayBackFileBean> list = sAdapter.getSelectedDatas();
        if (status) {
            ivBack.setImageResource(R.mipmap.tt_back_white);
            ivVchk.setVisibility(View.VISIBLE);
            btnMulti.setText(getString(R.string.str_delete));
            btnMulti.setTextColor(getResources().getColor(R.color.text_red));
            Drawable drawable = getResources().getDrawable(R.mipmap.album_icon_del);
            btnMulti.setCompoundDrawables(drawable, null, null, null);
        } else {
            ivBack.setImageResource(R.mipmap.tt_back_white);
            ivVchk.setVisibility(View.GONE);
            btnMulti.setText(getString(R.string.str_edit));
            btnMulti.setTextColor(getResources().getColor(R.color.text_black_light));
            btnMulti.setCompoundDrawables(null, null, null, null);
        }
    }




    /**
     * Opens a chooser preselected with the current groupBy. The picked value goes through
     * getGroupBy before updateVideoListUI re-sorts and regroups.
     */
    private void groupSwitch() {
        new ChooseDataDialog().setTitle(getString(R.string.str_group)).setCurData(new EdwinItem(String.valueOf(groupBy), groupBy)).setDatas(groupChoiceList).setOkStr(getString(R.string.str_ok)).setCancelStr(getString(R.string.str_cancel)).setOnDataChooseListener(new ChooseDataDialog.OnDataChooseListener() {
            @Override
            public void onDataChoose(EdwinItem edwinItem) {
                LogUtils.log("choose delete" + edwinItem.getVal());
                groupBy = getGroupBy(edwinItem.getVal());
                updateVideoListUI();
            }
        }).show(getSupportFragmentManager(), "__choose_count_down_time__");
    }

    /**
     * Maps dialog values to grouping keys. 0 stays 0 (date), 1 stays 1 (camera) and 2 becomes 3
     * (record type). Any other value falls back to 0.
     */
    private int getGroupBy(int val) {
        int groupby = 0;
        switch (val) {
            case 0:
                groupby = 0;
                break;
            case 1:
                groupby = 1;
                break;
            case 2:
                groupby = 3;
                break;
            default:
                break;
        }
        return groupby;
    }

    /**
     * Shows the empty-list panel. When exactly one device is known and it is offline, the text
     * becomes the disconnect message instead of the generic empty tip.
     */
    private void showEmpty(boolean bshow) {
        if (bshow) {
            llEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(getString(R.string.tips_empty_event));
            if ((MyApp.gFriendsMgr != null) && (MyApp.gFriendsMgr.devArrayList != null) && (MyApp.gFriendsMgr.devArrayList.size() == 1)) {
                if (!MyApp.gFriendsMgr.devArrayList.get(0).isOnline()) {
                    tvEmpty.setText(getString(R.string.pppp_status_disconnect));
                }
            }
        } else {
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the selection in order. Nothing selected gives a toast, and mixed videos and photos
     * give a toast. More than 4 videos also gives a toast, while photo selections have no cap
     * here. For example, 5 videos are refused, but 5 photos go on to playMulti with ret 1.
     */
    private void playItems() {
        List<PlayBackFileBean> list = sAdapter.getSelectedDatas();
        if (list == null || list.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        int ret = chkSelectedType(list);
        if (ret == 2) {
            getContextDelegate().showToast(getString(R.string.tips_multipaly_onlyonetype));
            return;
        }
        if (ret == 0 && list.size() > 4) {
            getContextDelegate().showToast(getString(R.string.max_playfiles));
            return;
        }
        // With a single selection, only the single-item screen is started, after the audio
        // permission check.
        if (list.size() == 1) {
            crntPlayItem = list.get(0);
            permissionAudMicChk();
            return;
        }
        playMulti(ret, list);
    }

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. A grant goes straight to full-screen play, and a
     * denial explains why in a dialog.
     */
    ActivityResultLauncher<String> permissionAudMicLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
        LogUtils.log("result=" + result);
        if (result.equals(true)) {
            toFullscreenPlay();
        } else {
            permissionAudMicDiag(getString(R.string.tips_audio_permission));
        }
    });

    public void permissionAudMicReq(Context context) {
    }

    /**
     * The exit button only closes the dialog. The apply button calls permissionAudMicReq with the
     * host activity.
     */
    private void permissionAudMicDiag(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.str_tips));
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.str_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.str_apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionAudMicReq(getActivity());
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Below API 23 playback starts directly, since runtime permissions do not apply there. Always
     * returns 0.
     */
    public int permissionAudMicChk() {
        int permission = 0;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // RECORD_AUDIO is checked at runtime. When it is missing, the launcher's result
            // decides whether playback starts, so this call returns before any play happens.
            permission = ActivityCompat.checkSelfPermission(getActivity(), "android.permission.RECORD_AUDIO");
            LogUtils.log("permission  = " + permission);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // If we do not have permission to capture audio, request it.
                permissionAudMicLauncher.launch("android.permission.RECORD_AUDIO");
            } else {
                toFullscreenPlay();
            }
        } else {
            toFullscreenPlay();
        }

        return 0;
    }

    /**
     * Walks the records in order. Photos only give 1, non-photos only give 0, and a mix gives 2,
     * so [video, photo] and [photo, video] both give 2. An empty list gives -1.
     */
    private int chkSelectedType(List<PlayBackFileBean> list) {
        /**
         * 0 video
         * 1 photo
         * 2 both
         */
        int ret = -1;
        for (PlayBackFileBean record : list) {
            if (record.getType() == 1) {
                ret = ret < 0 ? 1 : ret;
                ret = ret == 0 ? 2 : ret;
            } else {
                // A non-photo after any photo (state 1 or 2) yields 2, otherwise 0. Tracing
                // [photo, photo, video] gives -1, then 1, then 1, then 2.
                ret = ret > 0 ? 2 : 0;
            }
        }
        return ret;
    }

    /**
     * ret 1 (all photos) sends false as the multi-play type and anything else sends true. The
     * selected list, the type flag and a device built from the app's own P2P ID with type -1 go to
     * PlayBackMultiAty. Nothing starts if buildDevice returns null.
     */
    private void playMulti(int videoOrphoto, List<PlayBackFileBean> list) {
        boolean vope = false;
        if (videoOrphoto == 1) {
            vope = false;
        } else {
            vope = true;
        }
        IlnkDevice device = IlnkUtils.buildDevice(MyApp.p2pParam.getP2pID(), getString(R.string.str_myself), null);
        if (device != null) {
            device.setType(-1);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("key_playback_list", (ArrayList<? extends Parcelable>) list);
            bundle.putBoolean("key_multiplay_type", vope);
            bundle.putParcelable("key_dev_info", device);
            LogUtils.log("play mulitvideos ---> " + list.size());
            getContextDelegate().gotoActivity(PlayBackMultiAty.class, bundle);

        }

    }

    /**
     * Turns a seconds timestamp into a per-day folder. Subtracting time % 86400 rounds down to the
     * start of its UTC day, and the folder is chosen by type: 0 record, 1 snapshot, 2 splcap,
     * other types null. For example, 1700000000 leaves remainder 80000 and becomes 1699920000
     * before formatting.
     */
    @Override
    protected String getFilePath(int filetype, String timeOffset) {
        long time = StringUtils.toLong(timeOffset);
        long delHour = time % 86400;
        long delTime = time - delHour;
        String path = DateTimeUtil.getDateStr3(delTime * 1000);
        String fpath = "";
        LogUtils.log(delTime + ",get[" + timeOffset + "]");
        if (filetype == 0) {
            fpath = "/record/" + path;
        } else if (filetype == 1) {
            fpath = "/snapshot/" + path;
        } else if (filetype == 2) {
            fpath = "/splcap/" + path;
        } else {
            fpath = null;
        }
        return fpath;
    }

    /**
     * Keeps only records that are on a peer device. Each name is split on "_", with field 1 read
     * as seconds and field 2 as an int, so a name needs at least three parts. The first three
     * files are listed by date and time and later ones collapse into a single "......" line.
     */
    private void diagDownload(ArrayList<PlayBackFileBean> list, boolean plural) {
        ArrayList<PlayBackFileBean> finalList = new ArrayList<>();
        String filename = "";
        int cnt = 0;
        boolean et = false;
        for (PlayBackFileBean pftrans : list) {
            if (!pftrans.isOnPeer()) {
                continue;
            }
            FileTransferBean filetrans = pftrans.getFiletrans();
            String[] recLetters = filetrans.getSrcName().split("_");
            String time = recLetters[1].trim();
            String tmdt = DateUtil.getTimeStr((StringUtils.toLong(time) * 1000));
            String date = DateUtil.getDateStr3((StringUtils.toLong(time) * 1000));
            int recType = StringUtils.toInt(recLetters[2].trim());
            finalList.add(pftrans);
            cnt++;
            // With five files, three date lines are written, then one ellipsis line on the fourth,
            // and the fifth adds nothing.
            if (cnt > 3) {
                if (!et) {
                    filename += "......\n";
                    et = true;
                }
                continue;
            }
            filename += date + ", " + tmdt + "\n";
        }
        filename += getString(R.string.str_summry) + finalList.size();
        String title = plural ? getString(R.string.datas_export, "") : getString(R.string.data_export, "");
        // When some files were filtered out, a notice is added. If every file was filtered, a
        // toast is shown and no dialog opens.
        if (finalList.size() != list.size()) {
            filename += "\n" + getString(R.string.tips_somefilesfilted);
            if (finalList.size() == 0) {
                getContextDelegate().showToast(getString(R.string.no_invalid_selected));
                return;
            }

        }
        new TwoButtonDialog().setTitle(title).setDetail(filename).setOkStr(getString(R.string.str_ok)).setCancelStr(getString(R.string.str_cancel)).setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<FileTransWithDstBean> ftList = new ArrayList<>();
                String pid = "";
                String lastPid = "";
                int sit = -1
                        , lastSit = -1;
                int diffP2pNmb=0;
                // queue one download batch per device
                for (PlayBackFileBean vi : finalList) {
                    pid = vi.getP2pID();
                    sit = vi.getSit();
                    if (!IlnkUtils.isSameId(lastPid, pid)) {
                        LogUtils.log("diffP2pNmb="+diffP2pNmb+",p2pId="+lastPid+",sit="+lastSit+",ftList.size()=" + ftList.size());
                        if (ftList.size() > 0 && !lastPid.isEmpty() && (lastSit >= 0)) {
                                LogUtils.log("diffP2pNmb="+diffP2pNmb+",p2pId="+lastPid+",sit="+lastSit+",ftList.size()=" + ftList.size());
                                MyApp.gFileTransMgr.addFileTrans(lastPid, lastSit, 2, ftList);
                        }
                        diffP2pNmb++;
                        ftList.clear();
                        lastSit = sit;
                        lastPid = pid;
                    }
                    String[] fileNote = vi.getRec_name().trim().split("_");
                    // Field 1 of the record name is the timestamp that picks the day folder. Type
                    // 0 goes under the record folder, and every other type under the snapshot
                    // folder.
                    FileTransWithDstBean ftb = vi.getType() == 0 ? new FileTransWithDstBean(0, getFilePath(0, fileNote[1]) + "/" + vi.getRec_name(), "video") : new FileTransWithDstBean(0, getFilePath(1, fileNote[1]) + "/" + vi.getRec_name(), "photo");
                    ftList.add(ftb);
                }

                // Submits the final run, which the loop never flushes because no later ID change
                // follows it.
                if (ftList.size() > 0 && (!lastPid.isEmpty()) && lastSit >= 0) {
                    LogUtils.log("diffP2pNmb="+diffP2pNmb+",p2pId="+lastPid+",sit="+lastSit+",ftList.size()=" + ftList.size());
                    MyApp.gFileTransMgr.addFileTrans(lastPid, lastSit, 2, ftList);
                }
            }
        }).show(getSupportFragmentManager(), "__DEL_DLG__");
    }

    /**
     * Splits the selection into remote (onPeer) and local records, both counted in the summary.
     * Confirming sends delete commands only for the remote list and adds its size to ddNeedNmb.
     * Record names need at least three "_" fields here too.
     */
    private void diagDelete(ArrayList<PlayBackFileBean> list, boolean plural) {
        ArrayList<PlayBackFileBean> finalRmtList = new ArrayList<>();
        ArrayList<PlayBackFileBean> finalList = new ArrayList<>();
        String filename = "";
        int cnt = 0;
        boolean et = false;
        boolean onPeer = true;
        int recType = -1;
        for (PlayBackFileBean pftrans : list) {
            onPeer = pftrans.isOnPeer();
            String[] recLetters = pftrans.getRec_name().split("_");
            String time = recLetters[1].trim();
            String tmdt = DateUtil.getTimeStr((StringUtils.toLong(time) * 1000));
            String date = DateUtil.getDateStr3((StringUtils.toLong(time) * 1000));
            recType = StringUtils.toInt(recLetters[2].trim());
            if (onPeer) {
                finalRmtList.add(pftrans);
            } else {
                finalList.add(pftrans);
            }
            cnt++;
            if (cnt > 3) {
                if (!et) {
                    filename += "......\n";
                    et = true;
                }
                continue;
            }
            filename += date + ", " + tmdt + "\n";
        }
        if (finalRmtList.size() > 0) {
            filename += getString(R.string.str_remote) + getString(R.string.str_summry) + finalRmtList.size();
        }
        if (finalList.size() > 0) {
            filename += "\n" + getString(R.string.str_local) + getString(R.string.str_summry) + finalList.size();
        }
        String title = plural ? getString(R.string.datas_del, "") : getString(R.string.datas_del, "");
        new TwoButtonDialog().setTitle(title).setDetail(filename).setOkStr(getString(R.string.str_ok)).setCancelStr(getString(R.string.str_cancel)).setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delRmtVidPics(finalRmtList);
                ddNeedNmb += finalRmtList.size();
            }
        }).show(getSupportFragmentManager(), "__DEL_DLG__");
    }

    /**
     * Removes the first ovDataList entry whose name is contained in ftb's name. When none matches,
     * eV stays null and remove(null) leaves the list unchanged.
     */
    private void delNodeFromOD(PlayBackFileBean ftb) {
        PlayBackFileBean eV = null;
        int idx = 0;
        synchronized (IlnkLstHandle) {
            for (PlayBackFileBean v : ovDataList) {
                LogUtils.log(idx + "--ftb=" + ftb.getRec_name() + ",eV=" + v.getRec_name());
                if (ftb.getRec_name().contains(v.getRec_name())) {
                    eV = v;
                    LogUtils.log("ok---->" + idx + "--" + ftb.getRec_name());
                    break;
                }
                idx++;
            }

            ovDataList.remove(eV);
        }
    }

    /**
     * For each record, sends the device its delete command and immediately drops it from
     * ovDataList. dataList and opDataList are trimmed later, when the acknowledgement arrives
     * through MSG_FILEDEL_RESULT. Type 0 counts as video and type 1 as photo.
     */
    private void delRmtVidPics(ArrayList<PlayBackFileBean> list) {
        String pid = "";
        int sit = -1;
        for (PlayBackFileBean vi : list) {
            pid = vi.getP2pID();
            sit = vi.getSit();
            String[] fileNote = vi.getRec_name().trim().split("_");
            FileTransWithDstBean ftb = null;
            boolean isVideo = true;
            if (vi.getType() == 0) {
                ftb = new FileTransWithDstBean(0, vi.getRec_name(), "video");
            } else if (vi.getType() == 1) {
                ftb = new FileTransWithDstBean(0, vi.getRec_name(), "photo");
                isVideo = false;
            }
            FileTransferBean srcBean = new FileTransferBean(0, ftb.getSrcName());
            cmdPlayFileDel(pid, sit,isVideo,srcBean);
            delNodeFromOD(vi);
        }

    }

    /**
     * Video and photo deletes use different command codes on the same channel. The send result is
     * not checked.
     */
    private void cmdPlayFileDel(String pid, int sit,boolean isVideo, FileTransferBean srcBean) {
        if (isVideo) {
            IlnkApiMgr.SynCmdSend(pid, sit, 2, 12, srcBean);
        } else {
            IlnkApiMgr.SynCmdSend(pid, sit, 2, 13, srcBean);
        }
    }

    /**
     * Passes the adapter's selection to the export dialog after rejecting an empty or null
     * selection with a toast. The cast needs getSelectedDatas to return an ArrayList.
     */
    private void downItems() {
        List<PlayBackFileBean> list = sAdapter.getSelectedDatas();
        if (list == null || list.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        diagDownload((ArrayList<PlayBackFileBean>) list, false);
    }

    /**
     * Same guard as downItems, then opens the delete confirmation.
     */
    private void deleItems() {
        List<PlayBackFileBean> list = sAdapter.getSelectedDatas();
        if (list == null || list.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        diagDelete((ArrayList<PlayBackFileBean>) list, false);
    }

    /**
     * Adds a record unless one with the same name (case-insensitive, existing name trimmed), the
     * same camera ID and the same onPeer flag is already present. Returns 1 when added and 0 when
     * skipped. Each call scans the whole list, so merging n records costs about n² comparisons.
     */
    private int listKickRepeatAdd(List<PlayBackFileBean> dstList, String p2pId, int sit, boolean onPeer, int type, String recName, int recSize) {
        int ret = 1;
        for (PlayBackFileBean ftb : dstList) {
            if ((recName.equalsIgnoreCase(ftb.getRec_name().trim()) && (onPeer == ftb.isOnPeer()) && IlnkUtils.isSameId(p2pId, ftb.getP2pID()))) {
                ret = 0;
            }
            ftb.getType();
        }
        // On a duplicate, the first copy's channel, type and size are kept and the later copy is
        // dropped rather than merged.
        if (ret == 1) {
            getTypeOfRec(recName);
            PlayBackFileBean dstBean = new PlayBackFileBean();
            dstBean.setP2pID(p2pId);
            dstBean.setSit(sit);
            dstBean.setOnPeer(onPeer);
            dstBean.setRec_name(recName);
            dstBean.setRec_size(recSize);
            dstBean.setType(type);
            dstList.add(dstBean);
        }
        LogUtils.log("dstList=" + dstList.size());
        return ret;
    }

    /**
     * Reads the record type from the name's fourth "_"-separated field. A name needs at least five
     * fields, and a null, empty or short name gives 0. For example, "a_b_c_3_e" gives 3, the only
     * value the list callbacks accept.
     */
    private int getTypeOfRec(String recName) {
        int filetype = 0;
        if (recName == null || recName.isEmpty()) {
            return 0;
        }
        String[] vimlst = recName.split("_");
        if (vimlst == null || vimlst.length < 5) {
            return 0;
        }
        String sType = vimlst[3].trim();
        if (sType != null && sType.length() > 0) {
            filetype = StringUtils.toInt(sType);
        }
        return filetype;
    }

    /**
     * Decimal megabytes, with the thousands part zero-padded. For example, 12,345,678 gives
     * "12.345MB", and 1,050,000 gives "1.050MB".
     */
    private String getStrOfData(int size) {
        int m = size / 1000000;
        int k = (size - 1000000*m)/1000;

        return "" + m + "." + String.format(Locale.US, "%03d", k) + "MB";
    }

    /**
     * Adds one for each online device in both getVidList and getPicList, so the total is 0 only
     * when no device is online. In that case the empty panel shows, and otherwise a loading
     * indicator waits for the callbacks.
     */
    private void refreshData() {
        int nPeerCnt = getVidList() + getPicList();
        if (nPeerCnt == 0) {
            showEmpty(true);
        } else {
            getContextDelegate().showLoading();
        }
    }

    /**
     * Clears the photo list, then asks each online device for a page built from the current
     * pageIndex and pageSize. Those fields are overwritten by whichever list callback arrived
     * last.
     */
    private int getPicList() {
        int nPeerCnt = 0;
        SdRecfileSearchBean bean = new SdRecfileSearchBean(0, 128);
        synchronized (IlnkLstHandle) {
            opDataList.clear();
        }
        if ((MyApp.gFriendsMgr != null) && (MyApp.gFriendsMgr.devArrayList != null)) {
            for (IlnkDevice dev : MyApp.gFriendsMgr.devArrayList) {
                if (dev.isOnline()) {
                    nPeerCnt++;
                    cmdRemotePhotoListGet(dev, new SdRecfileSearchBean(pageIndex, pageSize));
                }
            }
        }
        return nPeerCnt;
    }

    /**
     * Clears the video list, then sends the same fixed request (page 0, 128 entries) to every
     * online device.
     */
    private int getVidList() {
        int nPeerCnt = 0;
        SdRecfileSearchBean bean = new SdRecfileSearchBean(0, 128);
        synchronized (IlnkLstHandle) {
            ovDataList.clear();
        }
        if ((MyApp.gFriendsMgr != null) && (MyApp.gFriendsMgr.devArrayList != null)) {
            for (IlnkDevice dev : MyApp.gFriendsMgr.devArrayList) {
                if (dev.isOnline()) {
                    nPeerCnt++;
                    cmdRemoteVideoListGet(dev, bean);
                }
            }
        }
        return nPeerCnt;
    }

    /**
     * The result code is only logged. Data arrives later through CB_SdRecFileListEx.
     */
    private void cmdRemoteVideoListGet(IlnkDevice dev, SdRecfileSearchBean bean) {
        LogUtils.log(bean.toString());
        int ret = IlnkApiMgr.SynCmdSend(dev.getDevId(), dev.getSit(), 2, 9, bean);
        LogUtils.log("ret=" + ret);
    }

    /**
     * The result code is only logged. Data arrives later through CB_SdPicFileListEx.
     */
    private void cmdRemotePhotoListGet(IlnkDevice dev, SdRecfileSearchBean bean) {
        int ret = IlnkApiMgr.SynCmdSend(dev.getDevId(), dev.getSit(), 2, 8, bean);
        LogUtils.log("ret=" + ret);
    }

    /**
     * Returns -1 for no groups and 0 when nothing is playing. Otherwise it returns the position of
     * the first group holding a member with crntPlayItem's name, ignoring case. For groups [a, b]
     * and [c] with c playing, the outer loop counts past group 0 and stops at 1. A name in no
     * group gives -1.
     */
    private int getCrntGrpIdx() {
        int idx = 0;
        if (mGrpList == null || mGrpList.size() == 0) {
            idx = -1;
            return idx;
        }
        int grpCnt = mGrpList.size();
        if (grpCnt > 0) {
            if (crntPlayItem != null) {
                // index of the group holding the current item
                boolean found = false;
                for (PlayBackFileGroup grp : mGrpList) {
                    for (PlayBackFileBean md : grp.getMemberList()) {
                        LogUtils.log("crntVideo=" + crntPlayItem.getRec_name() + ",eV=" + md.getRec_name());
                        if (crntPlayItem.getRec_name().equalsIgnoreCase(md.getRec_name())) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                    idx++;
                }
                if (idx < grpCnt) {
                    return idx;
                }
                return -1;
            }
        } else {
            return -1;
        }
        return idx;
    }


    /**
     * Uses the visible row range to bring the current child into view after a regroup. For
     * example, rows 0 to 9 give a visible count of 9. With group 0 and mCrntVideoIdx 12, the first
     * branch applies, since 12 >= 8, and selects child 12 - 8 = 4. A negative target becomes -1.
     */
    private void reScroll2crntPos() {
        int firstVisibleItem = listItems.getFirstVisiblePosition();
        long packPos = listItems.getExpandableListPosition(firstVisibleItem);
        int group = ExpandableListView.getPackedPositionGroup(packPos);
        int child = ExpandableListView.getPackedPositionChild(packPos);
        // A null convertView and parent make the adapter build a fresh header view rather than
        // reuse one on screen.
        mCrntGrpView = sAdapter.getGroupView(group, true, null, null);
        int lastVisibleItem = listItems.getLastVisiblePosition();
        int visibleItemCount = lastVisibleItem - firstVisibleItem;
        int smoothScrollToPosition = mCrntVideoIdx - (visibleItemCount - mCrntGrpIdx - 1);
        LogUtils.log("1--smoothScrollToPosition=" + smoothScrollToPosition + ",group=" + group + ",child=" + child + "--firstVisibleItem=" + firstVisibleItem + ",lastVisible=" + listItems.getLastVisiblePosition() + ",crntVideoIdx=" + mCrntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + 0);

        if (lastVisibleItem > firstVisibleItem && mCrntVideoIdx >= lastVisibleItem - mCrntGrpIdx - 1) {
            // Posted so the selection runs after the list has laid out the group that was just
            // expanded.
            listItems.post(new Runnable() {
                @Override
                public void run() {
                    int smoothScrollToPosition = mCrntVideoIdx - (visibleItemCount - mCrntGrpIdx - 1);
                    if (smoothScrollToPosition < 0) {
                        smoothScrollToPosition = -1;
                    }
                    listItems.setSelectedChild(mCrntGrpIdx, smoothScrollToPosition, true);
                    int firstVisiblePosition = listItems.getFirstVisiblePosition();
                    int lastVisiblePosition = listItems.getLastVisiblePosition();
                    int totalItemCount = 0;
                    long packPos = listItems.getExpandableListPosition(firstVisiblePosition);
                    int group = ExpandableListView.getPackedPositionGroup(packPos);
                    int child = ExpandableListView.getPackedPositionChild(packPos);
                    LogUtils.log("2--smoothScrollToPosition=" + smoothScrollToPosition + ",group=" + group + ",child=" + child + "--firstVisibleItem=" + firstVisiblePosition + ",lastVisible=" + lastVisiblePosition + ",crntVideoIdx=" + mCrntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);
                }
            });
        }

        // Handles a current item at or above the first visible row. It scrolls using the visible
        // span minus the group index, again clamped to -1.
        if (mCrntVideoIdx <= mCrntGrpIdx + firstVisibleItem) {
            listItems.post(new Runnable() {
                @Override
                public void run() {
                    int smoothScrollToPosition = -1;
                    if (lastVisibleItem > firstVisibleItem) {
                        smoothScrollToPosition = mCrntVideoIdx - (lastVisibleItem - firstVisibleItem - mCrntGrpIdx);
                    }
                    if (smoothScrollToPosition < 0) {
                        smoothScrollToPosition = -1;
                    }
                    listItems.setSelectedChild(mCrntGrpIdx, smoothScrollToPosition, true);
                    int firstVisiblePosition = listItems.getFirstVisiblePosition();
                    int lastVisiblePosition = listItems.getLastVisiblePosition();
                    int totalItemCount = 0;
                    long packPos = listItems.getExpandableListPosition(firstVisiblePosition);
                    int group = ExpandableListView.getPackedPositionGroup(packPos);
                    int child = ExpandableListView.getPackedPositionChild(packPos);
                    LogUtils.log("3--smoothScrollToPosition=" + smoothScrollToPosition + ",group=" + group + ",child=" + child + "--firstVisibleItem=" + firstVisiblePosition + ",lastVisible=" + lastVisiblePosition + ",crntVideoIdx=" + mCrntVideoIdx + ",visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);
                }
            });
        }
    }

    /**
     * Rebuilds dataList from scratch, videos first and then photos, each merge inside its own
     * locked section. listKickRepeatAdd drops repeats of name, device and onPeer across both
     * lists. The panel toggles between empty and content before the sort and regroup.
     */
    private void localRefreshData() {
        LogUtils.log("----------------->");
        getContextDelegate().hideLoadDialog();
        getContextDelegate().hideMsgView();
        synchronized (IlnkLstHandle) {
            dataList.clear();
            for (PlayBackFileBean bean : ovDataList) {
                String[] fileNote = bean.getRec_name().trim().split("_");
                listKickRepeatAdd(dataList, bean.getP2pID(), bean.getSit(), bean.isOnPeer(), bean.getType(), bean.getRec_name(), bean.getRec_size());
            }

        }

        synchronized (IlnkLstHandle) {
            for (PlayBackFileBean bean : opDataList) {
                String[] fileNote = bean.getRec_name().trim().split("_");
                listKickRepeatAdd(dataList, bean.getP2pID(), bean.getSit(), bean.isOnPeer(), bean.getType(), bean.getRec_name(), bean.getRec_size());
            }
        }
        int dataNmb = dataList.size();
        LogUtils.log("dataList=" + dataNmb);
        if (dataNmb == 0) {
            showEmpty(true);
        } else {
            showEmpty(false);
        }
        updateVideoListUI();
        isGetting = false;
    }

    /**
     * Appends v to the first existing group matching the chosen key and returns true. The keys are
     * date (0), camera ID (1), onPeer (2) and record type (3). It returns false when no group
     * matches or the key is unknown.
     */
    private boolean findGrpExt(PlayBackFileBean v, int groupType) {
        boolean find = false;
        switch (groupType) {
            case 0://date
                String date = v.getDate();
                for (PlayBackFileGroup grp : mGrpList) {
                    if (grp.getDate().equalsIgnoreCase(date)) {
                        grp.getMemberList().add(v);
                        return true;
                    }
                }
                break;
            case 1://camera
                String p2pId = v.getP2pID();
                for (PlayBackFileGroup grp : mGrpList) {
                    if (grp.getP2pId().equalsIgnoreCase(p2pId)) {
                        grp.getMemberList().add(v);
                        return true;
                    }
                }
                break;
            case 2://online type
                boolean onPeer = v.isOnPeer();
                for (PlayBackFileGroup grp : mGrpList) {
                    if (onPeer == grp.isOnPeer()) {
                        grp.getMemberList().add(v);
                        return true;
                    }
                }
                break;
            case 3://record type
                int type = v.getType();
                for (PlayBackFileGroup grp : mGrpList) {
                    if (type == grp.getIdxType()) {
                        grp.getMemberList().add(v);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return find;
    }

    /**
     * Builds groups in order of first appearance in dataList, so group order follows the current
     * sort. A record with no matching group creates one from its own fields and is then added by
     * the second findGrpExt call, so every group holds at least one member.
     */
    private void getGrpListExt(int groupBy) {
        String date = "";
        String p2pId = "";
        boolean onPeer = true;
        int type = 0;
        mGrpList.clear();
        for (PlayBackFileBean v : dataList) {
            if (!findGrpExt(v, groupBy)) {
                date = v.getDate();
                p2pId = v.getP2pID();
                onPeer = v.isOnPeer();
                type = v.getType();
                PlayBackFileGroup grp = new PlayBackFileGroup(new ArrayList<PlayBackFileBean>(), groupBy, onPeer, date, p2pId, type);
                mGrpList.add(grp);
                findGrpExt(v, groupBy);
            }
        }
    }

    /**
     * Sorts dataList by sortBy, with unknown values falling back to size descending, then
     * regroups. Expanding the current group runs through runOnUiThread, which executes at once on
     * the UI thread and is otherwise posted.
     */
    private void updateVideoListUI() {

        switch (sortBy) {
            case 0://time desc
                Collections.sort(dataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean vi1, PlayBackFileBean vi2) {
                        return (int) (vi2.getVideoCreateTime() - vi1.getVideoCreateTime());
                    }
                });
                break;
            case 1://time inc
                Collections.sort(dataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean vi1, PlayBackFileBean vi2) {
                        return (int) (vi1.getVideoCreateTime() - vi2.getVideoCreateTime());
                    }
                });
                break;
            case 2://size desc
                Collections.sort(dataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean vi1, PlayBackFileBean vi2) {
                        return vi2.getFiletrans().getOffset() - vi1.getFiletrans().getOffset();
                    }
                });
                break;
            case 3://size inc
                Collections.sort(dataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean vi1, PlayBackFileBean vi2) {
                        return vi1.getFiletrans().getOffset() - vi2.getFiletrans().getOffset();
                    }
                });
                break;
            default://size desc
                Collections.sort(dataList, new Comparator<PlayBackFileBean>() {
                    @Override
                    public int compare(PlayBackFileBean vi1, PlayBackFileBean vi2) {
                        return vi2.getFiletrans().getOffset() - vi1.getFiletrans().getOffset();
                    }
                });
                break;
        }
        getGrpListExt(groupBy);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int grpCnt = sAdapter.getGroupCount();
                if (grpCnt > 0) {
                    if (mCrntGrpIdx < 0) {
                        mCrntGrpIdx = 0;
                    }
                    listItems.expandGroup(mCrntGrpIdx);
                    reScroll2crntPos();
                    for (int i = 0; i < grpCnt; i++) {
                        if (i != mCrntGrpIdx) {
                            listItems.collapseGroup(i);
                        }
                    }
                }
            }
        });
        sAdapter.notifyDataSetChanged();
        isGetting = false;
        LogUtils.log("vAdapter.getDatas().size()=" + sAdapter.getDatas().size());

    }

    /**
     * When scrolling stops with the last row visible and autoload enabled, either a prompt or the
     * next page is requested, depending on isPrompts.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (isLoad && isAutoload) {
                LogUtils.log("firstVisibleItem=?");
                if (isPrompts) {
                    diagNextPage();
                } else {
                    getNextPage();
                }
            } else {
                int firstVisibleItem = listItems.getFirstVisiblePosition();
                int lastVisibleItem = listItems.getLastVisiblePosition();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is on screen. For example, first row 10 with 8 visible and 18 in
        // total.
        isLoad = (firstVisibleItem + visibleItemCount) == totalItemCount;

        ExpandableListView eListView = (ExpandableListView) view;
        long packedPos = eListView.getExpandableListPosition(firstVisibleItem);
        int group = ExpandableListView.getPackedPositionGroup(packedPos);
        // A negative group means the top row maps to no group, as with an empty list. The header
        // update is skipped then.
        if (group < 0 || sAdapter.getGroupCount() == 0) {
            return;
        }
        mCrntGrpView = sAdapter.getGroupView(group, true, null, null);
        int child = ExpandableListView.getPackedPositionChild(packedPos);
        listItems.getLastVisiblePosition();

        // mirror the header of the group at the top into the floating header
        if (child != AdapterView.INVALID_POSITION) {
            mGrpIdx = group;
            mGrpExpand = true;
            ImageView iv = mCrntGrpView.findViewById(R.id.iv_check);
            ivVchk.setImageResource(R.drawable.ic_check_selector);
            // selectedState 0 clears the check and 1 sets it. 2 swaps in the partial-selection
            // icon.
            switch (mGrpList.get(mGrpIdx).selectedState()) {
                case 0:
                    ivVchk.setSelected(false);
                    break;
                case 1:
                    ivVchk.setSelected(true);
                    break;
                case 2:
                    ivVchk.setImageResource(R.mipmap.st_check_some);
                    break;
                default:
                    break;
            }
            ImageView iv2 = mCrntGrpView.findViewById(R.id.iv_expand);
            ivVexpand.setSelected(iv2.isSelected());
            TextView tvDate = mCrntGrpView.findViewById(R.id.tv_date);
            tvVdate.setText(tvDate.getText());
            TextView tvTcnt = mCrntGrpView.findViewById(R.id.tv_tcount);
            tvVTcount.setText(tvTcnt.getText());
            llVhd.setVisibility(View.VISIBLE);
        } else {
            LogUtils.log("llVhd.setVisibility(View.GONE)");
            llVhd.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored in edit mode. Otherwise, expanding another group makes it current, with
     * mCrntVideoIdx set to the dataList index of its first member. Every other group is then
     * collapsed, so at most one stays open. Groups never come out empty from getGrpListExt, so
     * get(0) has a member.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        int index = 0;
        List<PlayBackFileBean> vi = new ArrayList<>();
        if (sAdapter.isEditMode()) {
            return;
        }

        if (mCrntGrpIdx != groupPosition) {
            vi = mGrpList.get(groupPosition).getMemberList();
            index = getCrntIdx(vi.get(0));
            if (index >= 0) {
                mCrntVideoIdx = index;
                mCrntGrpIdx = groupPosition;
            }
        }

        for (int i = 0; i < mGrpList.size(); i++) {
            if (i != groupPosition) {
                listItems.collapseGroup(i);
            }
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * Returns the first dataList position whose name matches ignoring case and whose onPeer flag
     * is equal. It returns -1 for a null record or no match.
     */
    private int getCrntIdx(PlayBackFileBean vi) {
        int index = 0;
        for (PlayBackFileBean eV : dataList) {
            if (vi != null && vi.getRec_name().equalsIgnoreCase(eV.getRec_name()) && (vi.isOnPeer() == eV.isOnPeer())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * In edit mode, leaves it, resets SystemValue.backNmb and returns false so the key is not
     * consumed. Otherwise it switches the main activity to tab 0 and returns true.
     */
    private boolean custBack() {
        if (bMulti) {
            bMulti = !bMulti;
            updateEditMode(bMulti);
            SystemValue.backNmb = 0;
        } else {
            toTabMainAty();
            return true;
        }
        return false;
    }

    private void toTabMainAty() {
        LogUtils.log("goto TabMainActivity");
        TabMainActivity.getInstance().setDftTab(0);

    }

    /**
     * The clicked record is re-read from the adapter by position, and its selected flag is
     * toggled. Outside edit mode it becomes crntPlayItem and goes through the audio permission
     * check to full-screen play. In edit mode only the bar is refreshed.
     */
    @Override
    public void OnVideoClick(PlayBackFileGroup group, int groupPosition, PlayBackFileBean vi, int childPosition) {
        vi = sAdapter.getChild(groupPosition, childPosition);
        keyBackCnt = 0;
        crntPlayItem = vi;
        crntPlayItem.setSelected(!crntPlayItem.isSelected());
        mCrntGrpIdx = groupPosition;
        LogUtils.log("mCrntGrpIdx=" + mCrntGrpIdx);
        if (!bMulti) {
            permissionAudMicChk();
        } else {
            updateEditMode(true);
        }
    }

    /**
     * Records the clicked group so later regrouping keeps it current, and refreshes the bar
     * without changing the mode.
     */
    @Override
    public void OnCheckChange(boolean isChecked, int childPosition, int groupPosition) {
        mCrntGrpIdx = groupPosition;
        updateEditMode(this.bMulti);
        LogUtils.log("mCrntGrpIdx=" + mCrntGrpIdx);
    }

    @Override
    public void onChkSelect(PlayBackFileBean video) {
    }


    /**
     * One-shot task 3 seconds later. The task only posts MSG_STATUSBAR_CLOSE to the handler.
     */
    private void initStatusBarTimer() {
        statusBarTimer.schedule(new StatusBarTimerTask(), 3000);
    }

    private void deInitStatusBarTimer() {
        if (statusBarTimer != null) {
            statusBarTimer.cancel();
            statusBarTimer.purge();
            statusBarTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The top button enters edit mode on its first press. While in edit mode it deletes the
        // selection instead. Back leaves edit mode, and the floating check toggles the mirrored
        // group.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.fl_back:
                custBack();
                break;
            case R.id.btn_top_edit:
                if (!bMulti) {
                    bMulti = !bMulti;
                    sAdapter.setEditMode(bMulti);
                    if (bMulti) {
                        updateEditMode(bMulti);
                    } else {
                        updateEditMode(bMulti);
                    }
                } else {
                    deleItems();
                }
                break;
            case R.id.fragevnt_iv_vcheck:
                vhdCheck();
                break;
            case R.id.data_fl_ply:
                playItems();
                break;
            case R.id.data_fl_dwn:
                downItems();
                break;
            case R.id.data_fl_del:
                deleItems();
                break;
            default:
                break;
        }
    }

    /**
     * Sends crntPlayItem to the single-item player with a flag that is true for type 0 (video) and
     * false otherwise. The device is built from the app's own P2P ID with type -1. If nothing is
     * current, it only logs.
     */
    private void toFullscreenPlay() {
        if (crntPlayItem != null) {
            LogUtils.log(crntPlayItem.toString());
            IlnkDevice device = IlnkUtils.buildDevice(MyApp.p2pParam.getP2pID(), getString(R.string.str_myself), null);
            if (device != null) {
                device.setType(-1);
                Bundle bundle = new Bundle();
                if (crntPlayItem.getType() == 0) {
                    bundle.putBoolean("key_playback_videoorphoto", true);
                } else {
                    bundle.putBoolean("key_playback_videoorphoto", false);
                }
                bundle.putParcelable("key_dev_info", device);
                bundle.putParcelable("key_playback_item", crntPlayItem);
                getContextDelegate().gotoActivity(PlayBackSingleAty.class, bundle);
            }
        } else {
            String newline = "\n";
            LogUtils.log("error---->" + "crntPlayItem is null" + newline);
        }
    }

    @Override
    protected SimpleIpcLibCallBack getP2PCallBack() {
        return new SimpleIpcLibCallBack() {
            /**
             * 录像列表回调
             */
            @Override
            public void CB_SdRecFileListEx(String did, int channel, List<FileTransferBean> list, int nPageCount, int nPageIndex, int nCount, int nTotalCount) {
                super.CB_SdRecFileListEx(did, channel, list, nPageCount, nPageIndex, nCount, nTotalCount);
                LogUtils.log("did=" + did + ", gwChannel=" + channel + ",  nPageCount=" + nPageCount + ",nPageIndex=" + nPageIndex + ",nCount=" + nCount + ",nTotalCount=" + nTotalCount);
                synchronized (IlnkLstHandle) {
                    int type = 0;
                    for (FileTransferBean filetrans : list) {
                        type = getTypeOfRec(filetrans.getFilename());
                        if (type == 3) {
                            listKickRepeatAdd(ovDataList, did, channel, true, 0, filetrans.getFilename(), filetrans.getOffset());
                        }
                    }
                    pageCount = nPageCount;
                    pageIndex = nPageIndex;
                    curntCount = nCount;
                    totalCount = nTotalCount;
                }
                mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
            }

            @Override
            public void CB_SdPicFileListEx(String did, int channel, List<FileTransferBean> list, int nPageCount, int nPageIndex, int nCount, int nTotalCount) {
                super.CB_SdPicFileListEx(did, channel, list, nPageCount, nPageIndex, nCount, nTotalCount);
                LogUtils.log("did=" + did + ", gwChannel=" + channel + ",  nPageCount=" + nPageCount + ",nPageIndex=" + nPageIndex + ",nCount=" + nCount + ",nTotalCount=" + nTotalCount);

                synchronized (IlnkLstHandle) {
                    int type = 0;
                    for (FileTransferBean filetrans : list) {
                        type = getTypeOfRec(filetrans.getFilename());
                        if (type == 3) {
                            // Photos are stored in ovDataList as well, with type 1, so the record
                            // type is what distinguishes them in sorting, grouping and playback.
                            listKickRepeatAdd(ovDataList, did, channel, true, 1, filetrans.getFilename(), filetrans.getOffset());
                        }
                    }

                    pageCount = nPageCount;
                    pageIndex = nPageIndex;
                    curntCount = nCount;
                    totalCount = nTotalCount;
                }

                mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
            }

            /**
             * 删除远端视频回调
             */
            @Override
            public void CB_DevSdIdxFileDelAck(String did, int channel, int cmd, int result, FileTransferBean obj) {
                super.CB_DevSdIdxFileDelAck(did, channel, cmd, result, obj);
                LogUtils.log("did=" + did + ",del[" + cmd + "],cmdRet=" + result + "," + obj.getFilename());
                // Only the two listed command codes count as delete results. The filename and
                // result go to the handler, where the name is removed from every list.
                if (cmd == 8459 || cmd == 8460) {
                    ddOverNmb++;
                    Message msg = mHandler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putParcelable("data", obj);
                    data.putInt("cmdRet", result);
                    msg.setData(data);
                    msg.what = MSG_FILEDEL_RESULT;
                    msg.sendToTarget();
                }

            }

            @Override
            public void CB_FileUpDownMsg(String p2pid, int sit, int eType, FileTransferBean obj) {
                super.CB_FileUpDownMsg(p2pid, sit, eType, obj);
                LogUtils.log("eType=" + eType + ", fTrans=" + obj.toString());
                // Forwards every transfer event with its type under "eType" and the bean under
                // "data" to the main-thread handler.
                Message msg = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("data", obj);
                data.putInt("eType", eType);
                msg.setData(data);
                msg.what = MSG_FILEDWN_RESULT;
                msg.sendToTarget();
            }

            @Override
            public void CB_FileCtrlAck(String did, int channel, int cmd, int result, FileCtrlBean obj) {
                super.CB_FileCtrlAck(did, channel, cmd, result, obj);
                LogUtils.log("CB_FileCtrlAck--->cmdType=" + cmd);
                // Only command 16659 is forwarded, as a transfer message with null data and event
                // type 6.
                if (cmd != 16659) {
                    return;
                }
                Message msg = mHandler.obtainMessage();
                Bundle data = new Bundle();
                data.putParcelable("data", null);
                data.putInt("eType", 6);
                msg.setData(data);
                msg.what = MSG_FILEDWN_RESULT;
                msg.sendToTarget();
            }

            @Override
            public void CB_CmdAck(String did, int gwChannel, int cmdType, int cmdRet) {
                super.CB_CmdAck(did, gwChannel, cmdType, cmdRet);
                LogUtils.log("did=" + did + ", gwChannel=" + gwChannel + ",CmdType=" + cmdType + ",cmdRet=" + cmdRet);
                // Either of these two command acknowledgements triggers the same local rebuild as
                // a list response.
                switch (cmdType) {
                    case 8453:
                    case 8457:
                        mHandler.sendEmptyMessage(MSG_DATA_REFRESH);
                        break;

                }
            }
        };
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the views to the
     * main-thread handler.
     */
    public class StatusBarTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_STATUSBAR_CLOSE);
        }
    }

    private void diagNextPage() {
    }

    private void getNextPage() {
    }

    /**
     * The base class's deferred load runs the same device-list refresh as onResume.
     */
    @Override
    protected void lazyLoad() {
        refreshData();
    }



}
