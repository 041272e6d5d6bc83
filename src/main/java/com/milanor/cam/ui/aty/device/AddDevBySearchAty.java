/*
 * Lists cameras found by a LAN search so the user can pick one to add, with a feed of ads in a
 * RecyclerView below. NewSearchThread runs IlnkApiMgr.DevSearch off the main thread, drops IDs
 * already held by MyApp.gFriendsMgr, and posts each remaining node to the UI thread. There
 * onNewDevSearched checks the node and appends it to devList, the list shown by sAdapter.
 * Meanwhile a 200 ms RxJava timer in disposables drives progressVal to 100, and at 100
 * updateProgress stops the timer and the thread and shows either the list or the empty view.
 * Finishing the search early only pushes progressVal to 98, so the timer still ends the run.
 * Tapping a device, its add button or the confirm button opens AddOnlineDevAty.
 */
package com.milanor.cam.ui.aty.device;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.P2pNodeBase;
import com.lanviren.constants.IlnkConstant;
import com.lanviren.database.TbIlnkDev;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.log.XLog;
import com.nicky.framework.progressbar.CircularProgressBar;
import com.unad.sdk.UNADFeedAd;
import com.unad.sdk.UNADFeedAdView;
import com.unad.sdk.dto.UnadError;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.ad.DownloadConfirmHelper;
import com.milanor.cam.adapter.CustomAdapter;
import com.milanor.cam.adapter.DevAddAdapter;
import com.milanor.cam.adapter.NormalItem;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.ui.aty.setting.AddOnlineDevAty;
import com.milanor.cam.utils.PxUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddDevBySearchAty extends BaseMyAty implements AdapterView.OnItemClickListener {

    public static int FIRST_AD_POSITION = 0;
    public static int ITEMS_PER_AD = 5;
    public static final int ITEMS_COUNT = 0;
    public static final int AD_COUNT = 1;

    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.fl_back) View flBack;
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.iv_refresh) Button ivRefresh;

    @BindView(R.id.lv_dev) ListView lvDev;
    @BindView(R.id.devsearch_rl_lst) View rlDevLstView;
    @BindView(R.id.progress) ProgressBar progressBar;
    @BindView(R.id.ly_bg_enable) View lyBgEnable;
    @BindView(R.id.pb_search) CircularProgressBar pbSearch;
    @BindView(R.id.ly_empty) View emptyView;
    @BindView(R.id.ly_all) View viewAll;
    @BindView(R.id.addsearch_confirm) Button btnAddConfirm;
    @BindView(R.id.adlayout) RecyclerView rvAd;

    private CustomAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts true so the scroll listener asks for no more ads until the first load answers;
     * onADReceive and onADError set it back to false.
     */
    private boolean mIsLoading = true;

    @Override
    public View getVaryTargetView(){
        return viewAll;
    }

    private List<NormalItem> mNormalDataList = new ArrayList<>();
    private UNADFeedAd mADManager;
    /**
     * Every ad view received, kept so onDestroy can destroy each one and so onADReceive can number
     * its rows.
     */
    private List<UNADFeedAdView> mAdViewList = new ArrayList<>();
    private HashMap<UNADFeedAdView, Integer> mAdViewPositionMap = new HashMap<>();

    private List<IlnkDevice> mDbDevList;
    private DevAddAdapter sAdapter;
    private Thread searchThread;
    private Thread searchThreadNew;

    /**
     * Count of 200 ms timer ticks since the bar was last reset; reaching 100 ends the search run.
     */
    private int progressVal = 0;
    /**
     * The same list object is given to sAdapter, so adding to or clearing it and then calling
     * notifyDataSetChanged updates the ListView.
     */
    private List<IlnkDevice> devList = new ArrayList<>();
    /**
     * Holds the running timer; updateProgress clears it at 100, so an empty set means no timer is
     * running, which onResume checks.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private boolean searchStop = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Devices added meanwhile are known now; the new search lists the rest again.
        devList.clear();
        sAdapter.notifyDataSetChanged();
        startSearchNew();
        // A timer still in the set, such as the one added in initViewsAndEvents, keeps counting,
        // and no second one is added.
        if (disposables.size() == 0) {
            // The earlier timer ended at 100, so this search needs a new one and a reset bar.
            restartProgress();
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.aty_add_search;
    }

    @Override
    protected void initToolBar() {
        toolbar.setTitle("");
        toolbar.setNavigationIcon(null);
        toolbar.setLeft(0);
        getActivity().setSupportActionBar(toolbar);
    }

    @Override
    protected void initViewsAndEvents() {
        // Clearing the fullscreen and no-limits flags lets the status bar show and keeps the
        // window inside the screen; orientation 1 is portrait.
        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags = lp.flags &(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(lp);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setRequestedOrientation(1);

        mDbDevList = TbIlnkDev.shareInstance(this).getDevices();
        LayoutInflater.from(this);

        // sAdapter and devList share one list; a row's add button opens the add screen with that
        // row's device.
        sAdapter = new DevAddAdapter(this,devList);
        lvDev.setAdapter(sAdapter);

        sAdapter.setOnMenuClickListener(new DevAddAdapter.OnMenuClickListener() {
            @Override
            public void onAddClick(IlnkDevice dev) {
                AddDevBySearchAty.this.toAddOnline(dev,true);
            }
        });

        // First search timer: interval(0, 200 ms) ticks at once and then every 200 ms, so the
        // 100th tick, about 19.8 s in, brings progressVal to 100.
        disposables.add(getTimerObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getTimerObserver()));

        btnAddConfirm.setOnClickListener(this);
        lvDev.setOnItemClickListener(this);
        lyBgEnable.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        flBack.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);

        //ad
        rvAd.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rvAd.setLayoutManager(mLinearLayoutManager);
        // 加载更多
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads another ad only when none is loading, scrolling has stopped and the list
                // cannot scroll further down, that is, it sits at the bottom.
                if (!mIsLoading && newState == recyclerView.SCROLL_STATE_IDLE&& !recyclerView.canScrollVertically(1)) {
                    mIsLoading = true;
                    mADManager.loadAD();
                }
            }
        });

        initData();
    }

    private void initData() {
        mAdapter = new CustomAdapter(mNormalDataList);
        rvAd.setAdapter(mAdapter);
        initNativeExpressAD();
    }

    private void initNativeExpressAD() {
        mADManager = new UNADFeedAd(getActivity(), "YOUR_AD_UNIT_ID", new UNADFeedAd.UNADFeedAdListener() {
            @Override
            public void onADReceive(UNADFeedAdView adView) {
                mIsLoading = false;
                Log.e(TAG, "UI   :onAdLoaded");
                // The new ad goes after the items already in the adapter: with FIRST_AD_POSITION 0
                // and 3 items it lands at position 3, the slot of the row added just below.
                int lastAdPostion = mAdapter.getItemCount();
                int itemPosition = lastAdPostion + FIRST_AD_POSITION;
                // The label counts rows that are not ads: with 3 adapter items and 1 ad received
                // before, it reads 2.
                mNormalDataList.add(new NormalItem(" 正文 : " + (lastAdPostion - mAdViewList.size())));
                mAdapter.notifyItemInserted(lastAdPostion);
                if (itemPosition < mNormalDataList.size()) {
                    // The position is stored in the adapter's map so onADClosed can find which row
                    // belongs to this ad view.
                    mAdapter.mAdViewPositionMap.put(adView, itemPosition);
                    mAdapter.addADViewToPosition(itemPosition,adView);
                    mAdapter.notifyItemInserted(itemPosition);  // position 数据更新
                }
                mAdViewList.add(adView);
            }

            @Override
            public void onADClosed(UNADFeedAdView adView) {
                Log.e(TAG, "UI   :onClose");
                if (mAdapter != null) {
                    // Uses the position that onADReceive stored for this ad view.
                    int removedPosition = mAdapter.mAdViewPositionMap.get(adView).intValue();
                    mAdapter.removeADView(removedPosition, adView);
                }
            }

            @Override
            public void onADClicked(UNADFeedAdView adView) {
            }

            @Override
            public void onADPresent(UNADFeedAdView adView) {
            }

            @Override
            public void onADError(UnadError error) {
                mIsLoading = false;
                Log.e(TAG, String.format("onNoAD, error code: %S, error msg: %s",error.getCode(),error.getMessage()));
            }
        });

        //下载广告 安全弹框
        mADManager.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);

        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The ad width is the screen width in pixels run through PxUtils.pxToDp, minus 20.
        int screenWidth = outMetrics.widthPixels;
        int width = PxUtils.pxToDp(getActivity(), screenWidth);
        mADManager.setAdWidth(width-20);
        // 加载广告
        mADManager.loadAD();

    }

    @Override
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
            case R.id.iv_back:
                finish();
                break;
            // Refresh re-enables the confirm button, then starts a new search thread and a bar
            // from 0.
            case R.id.iv_refresh:
                emptyView.setVisibility(View.GONE);
                btnAddConfirm.setEnabled(true);

                startSearchNew();
                restartProgress();

                break;
            // Confirm opens the add screen with no device and key_dev_online set to true.
            case R.id.addsearch_confirm:
                toAddOnline(null,true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the timer first stops further ticks from reaching updateProgress; the search
        // thread is then interrupted and each received ad view destroyed.
        disposables.clear();
        stopSearchNew();
        if (mAdViewList != null) {
            for (UNADFeedAdView adView : mAdViewList) {
                adView.destroy();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtils.log("---------onItemClick "+position);
        // position indexes devList directly, since sAdapter shows that same list; because a device
        // is passed, the false flag is not put into the bundle.
        sAdapter.toggleCheck(position);
        toAddOnline(devList.get(position),false);
    }

    /**
     * The bundle carries either the device under key_dev_info or, only when dev is null, the
     * autoSearch flag under key_dev_online.
     */
    private void toAddOnline(IlnkDevice dev,boolean autoSearch){
        Bundle bundle = new Bundle();
        if(dev!=null){
            bundle.putParcelable("key_dev_info", dev);
        }else {
            bundle.putBoolean("key_dev_online", autoSearch);
        }
        getContextDelegate().gotoActivity(AddOnlineDevAty.class,bundle);
    }

    // --------------------------------------------------------------------
    private Observable<? extends Long> getTimerObservable() {
        // Emits at once and then every 200 ms; the emitted values are ignored, and only the number
        // of ticks matters.
        return Observable.interval(0, 200, TimeUnit.MILLISECONDS);
    }

    private DisposableObserver<Long> getTimerObserver() {
        return new DisposableObserver<Long>() {
            @Override
            public void onNext(Long value) {
                // Runs on the main thread because of observeOn, so updateProgress can touch views.
                progressVal++;
                updateProgress();
            }

            @Override
            public void onError(Throwable e) {
                XLog.e(TAG, " onError : " + e.getMessage());
            }

            @Override
            public void onComplete() {
                XLog.d(TAG, " onComplete");
            }
        };
    }

    /**
     * Its post is queued after the search thread's device posts, so it runs once they are in
     * devList; raising progressVal to 98 leaves two ticks, about 400 ms, before the run ends, e.g.
     * 30 becomes 98 while 99 stays 99.
     */
    private void notifyOver(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressVal = Math.max(progressVal, 98);
            }
        });
    }

    /**
     * Both branches build and start a new NewSearchThread; the field then points at the latest
     * thread, the only one stopSearchNew can interrupt.
     */
    private void startSearchNew(){
        if(searchThreadNew == null){
            searchThreadNew = new Thread(new NewSearchThread());
        }else {
            searchThreadNew = null;
            searchThreadNew = new Thread(new NewSearchThread());
        }
        searchThreadNew.start();
    }

    private void stopSearchNew(){
        if(searchThreadNew != null){
            // interrupt only sets the thread's flag; NewSearchThread checks no such flag itself.
            searchThreadNew.interrupt();
        }
    }

    /** The bar starts again from 0, over the list, with a new timer. */
    private void restartProgress() {
        // Changes views directly, so it must run on the main thread, as both callers, onResume and
        // onClickView, do.
        showEmpty(false);
        progressBar.setProgress(0);
        progressVal = 0;
        progressBar.setVisibility(View.VISIBLE);
        lyBgEnable.setVisibility(View.VISIBLE);
        disposables.add(getTimerObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(getTimerObserver()));
    }

    private synchronized void updateProgress() {
        if (progressVal < 100) {
            progressBar.setProgress(progressVal);
        }
        // At 100 the run ends: clearing disposables disposes this timer so no later tick arrives
        // and onResume finds an empty set; the thread is interrupted, the overlay and bar hidden,
        // and the list or the empty view shown.
        if (progressVal >= 100) {
            disposables.clear();
            stopSearchNew();

            lyBgEnable.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (!devList.isEmpty()) {
                showEmpty(false);
            }else {
                showEmpty(true);
            }

        }
    }

    private boolean isDevExist(String did){
        // Checks the trimmed ID as received against MyApp.gFriendsMgr's devices and then its
        // friends; a hit in either keeps the node off the list.
        if (MyApp.gFriendsMgr.gDeviceGet(0, did, -1) != null){
            LogUtils.log("is existed dev");
            return true;
        }
        if (MyApp.gFriendsMgr.gFriendGet(0, did, -1) != null) {
            LogUtils.log("is existed frd");
            return true;
        }
        return false;
    }

    private boolean chkIfExisted(String did){
        // Linear scan using IlnkUtils.isSameId, so a node reported twice in one run, or again
        // before devList is cleared, is listed once.
        for (int i = 0; i < devList.size(); i++) {
            if(IlnkUtils.isSameId(did,devList.get(i).getDevId())){
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the main thread, posted from NewSearchThread; position is the node's index in that
     * search result.
     */
    private void onNewDevSearched(int position, String did, String name, String ip, int type){
        // An empty ID shows a toast and is dropped, while a duplicate is dropped with only a log
        // line.
        if(StringUtils.isEmpty(did)){
            getContextDelegate().showToast(R.string.pppp_status_invalid_id);
            return;
        }

        if(chkIfExisted(did)){
            LogUtils.log("did is existed="+did);
            return;
        }

        // name is never null here, as the thread trimmed it; placeholder names become the default
        // name, and an empty one becomes Ipc plus the index, e.g. node 2 gives Ipc2.
        if(name.equalsIgnoreCase("noMac")||name.equalsIgnoreCase("oldNode")){
            name = IlnkConstant.DEFAULT_DEV_NAME;
        }
        if(StringUtils.isEmpty(name)){
            name = "Ipc" + position;
        }

        String regStr = "^[A-Za-z0-9]+$";
        Pattern p = Pattern.compile(regStr);
        // Dashes are removed before the check, so letter and digit groups joined by dashes pass,
        // while any other sign, such as an underscore or a space, shows a toast and drops the
        // node.
        Matcher m = p.matcher(did.replace("-",""));//设备ID只能为字母和数字
        boolean flag = m.matches();
        if(!flag){
            getContextDelegate().showToast(R.string.pppp_status_invalid_id);
            return;
        }

        String psw = null;
        // psw stays null unless the phone's current SSID is itself a legal P2P ID matching this
        // device; it is then passed to SharedPreferencesUtil.getStringData together with the
        // formatted ID as key.
        if(IlnkConstant.crntSSID!=null && !IlnkConstant.crntSSID.isEmpty()&&
                IlnkUtils.isP2pIDLegal(IlnkConstant.crntSSID)&&
                IlnkUtils.isSameId(IlnkConstant.crntSSID,did)){
            psw = IlnkConstant.DEFAULT_DEV_PWD;
        }
        String formtDid = IlnkUtils.formatP2pID(did);
        IlnkDevice dev = IlnkUtils.buildDevice(formtDid, name, SharedPreferencesUtil.getStringData(getActivity(),formtDid,psw));
        dev.setMacAddr(name);

        dev.setType(type);
        dev.setShareable(true);
        dev.setUser("");
        dev.setPwd("");
        dev.setIpAddr(ip);

        devList.add(dev);
        sAdapter.notifyDataSetChanged();
    }

    private class NewSearchThread implements Runnable {
        @Override
        public void run() {
            XLog.d(TAG, "startSearch1");

            // Room for 16 nodes; ret is how many DevSearch filled, and only that many are read, so
            // a ret of 0 or less adds nothing yet still ends with notifyOver.
            P2pNodeBase[] nodes = new P2pNodeBase[16];
            int scount = 16;
            int sFlag = 3;
            final int ret = IlnkApiMgr.DevSearch(scount, sFlag, nodes);
            if(ret > 0) {
                for(int i=0;i<ret; i++){
                    XLog.d(TAG, nodes[i].toString());

                    // Values are copied into finals for the posted Runnable; the listed ID is
                    // formatted, while isDevExist below gets the unformatted trimmed one.
                    final String did = IlnkUtils.formatP2pID(nodes[i].getsID().trim());
                    final String name = nodes[i].getsName().trim();
                    final String ip = nodes[i].getsIP().trim();
                    final int type = nodes[i].getiType();
                    LogUtils.log("onSearchResult :"+i+","+nodes.toString());

                    if(!isDevExist(nodes[i].getsID().trim())) {
                        final int index = i;
                        // Each new node is posted on its own, so rows appear one at a time on the
                        // main thread.
                        AddDevBySearchAty.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onNewDevSearched(index, did, name, ip, type);

                            }
                        });
                    }
                }
            }
            notifyOver();
        }
    }

    private void showEmpty(boolean beEmpty){
        // Posts to the main thread so any thread can call it; true shows the empty view in place
        // of the list, and false does the reverse.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(beEmpty) {
                    rlDevLstView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                }else {
                    rlDevLstView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

}
