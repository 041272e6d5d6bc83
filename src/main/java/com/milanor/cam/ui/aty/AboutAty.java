/*
 * Shows the app's About screen: a version label, the P2P ID from MyApp.p2pParam, two table views
 * of actions, and a RecyclerView that receives feed ads. initViewsAndEvents runs setup in order:
 * window flags and portrait lock, a null check on MyApp.p2pParam, the tables, the handler, the ad
 * list with its scroll listener, then the first ad load. Ad callbacks append text rows to
 * mNormalDataList and place ad views into CustomAdapter, with mIsLoading gating further loads.
 * Table and view clicks lead to a browser page, a file manager screen, a QR scan screen, an exit
 * confirmation, or an agreement dialog whose text comes from an asset file.
 */
package com.milanor.cam.ui.aty;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.nicky.framework.AppManager;
import com.nicky.framework.tableview.CustomTableItem;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.nicky.framework.utils.AppDevice;
import com.nicky.framework.widget.XRelativeLayout;
import com.unad.sdk.UNADFeedAd;
import com.unad.sdk.UNADFeedAdView;
import com.unad.sdk.dto.UnadError;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.ad.DownloadConfirmHelper;
import com.milanor.cam.adapter.CustomAdapter;
import com.milanor.cam.adapter.NormalItem;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.ui.aty.device.AddDevByQrScanAty;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.PxUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutAty extends BaseMyAty implements UITableView.TableClickListener {

    public static final int ITEMS_COUNT = 1;
    public static final int AD_COUNT = 1;
    /**
     * Offset added to the adapter position at which each received ad is placed; as a mutable
     * static it is shared by every instance and stays 0 unless assigned.
     */
    public static int FIRST_AD_POSITION;
    public  static  int ITEMS_PER_AD = 5;

    @BindView(R.id.tv_title)       TextView tvTitle;
    @BindView(R.id.toolbar)        Toolbar  toolbar;   //toolbar
    @BindView(R.id.ly_all)         View lyFile;    //主布局id

    @BindView(R.id.iv_about)        ImageView ivAbout;
    @BindView(R.id.tv_version)      TextView tvVersion;
    @BindView(R.id.layout_about_top) XRelativeLayout layoutAboutTop;
    @BindView(R.id.tv_xieyi)        TextView tvAgreement;
    @BindView(R.id.tv_yinsi)        TextView tvPrivacy;
    @BindView(R.id.tv_appidval)     TextView tvAppID;

    /**
     * Upper table holding the upgrade, agreement/policy and app folder rows; tb01 below holds only
     * the exit row, both filled in initTbView.
     */
    @BindView(R.id.tb_00)  UITableView tb00;

    @BindView(R.id.tb_01)   UITableView tb01;

    @BindView(R.id.adlayout)
    RecyclerView rvAd; // 广告容器

    private CustomTableItem itemUpgrade,itemAppFolder,itemPolicy,itemExit;

    private P2pParamBean p2pParam;

    /**
     * View IDs attached to each ViewItem in initTbView and matched in onTableClick; they must stay
     * distinct or two rows would run the same case.
     */
    private static final int ID_UPGRADE   = 2001;   //升级按钮
    private static final int ID_EXIT      = 1003;
    private static final int ID_FOLDER    = 1005;
    private static final int ID_POLICY = 1001;


    private Handler mHandler;

    @Override
    public View getVaryTargetView() {
        return lyFile;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initToolBar() {
        initCommonToorBar(toolbar);
        tvTitle.setText(R.string.title_about);
    }

    /**
     * Builds the rows for both tables with icons hidden and tags each with an ID constant. This
     * activity is the click listener of both tables, so onTableClick receives clicks from either
     * one. The policy row's label joins the agreement and policy strings with '&'.
     */
    private void initTbView(){
        itemUpgrade = new CustomTableItem(getActivity(), 0);
        itemUpgrade.setName(getString(R.string.app_upgrade));
        itemUpgrade.setIconVisibility(View.GONE);

        itemPolicy = new CustomTableItem(getActivity(), 0);
        itemExit = new CustomTableItem(getActivity(), 0);
        itemAppFolder = new CustomTableItem(getActivity(), 0);
        itemAppFolder.setName(getString(R.string.str_app_folder));
        itemAppFolder.setIconVisibility(View.GONE);

        itemPolicy.setName(getString(R.string.app_usr_agreement)+"&"+getString(R.string.app_usr_policy));
        itemPolicy.setIconVisibility(View.GONE);

        itemExit.setName(getString(R.string.str_exit));
        itemExit.setIconVisibility(View.GONE);

        tb01.clear();
        tb01.addViewItem(new ViewItem(itemExit,ID_EXIT));
        tb01.commit();

        tb00.clear();
        tb00.addViewItem(new ViewItem(itemUpgrade,ID_UPGRADE));
        tb00.addViewItem(new ViewItem(itemPolicy,ID_POLICY));
        tb00.addViewItem(new ViewItem(itemAppFolder,ID_FOLDER));

        tb00.commit();
        tb00.setTableClickListener(this);
        tb01.setTableClickListener(this);

    }

    @Override
    protected void initViewsAndEvents() {
        // Clears the fullscreen and layout-no-limits window flags and resets the system UI
        // visibility so the status bar shows on this screen, then locks the orientation to
        // portrait.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        p2pParam = MyApp.p2pParam;
        // Without the P2P parameters the method returns here, leaving the tables, click listeners,
        // handler and ad list uninitialised; the field p2pParam then stays null, which onResume
        // checks to skip its refresh.
        if(p2pParam==null) {
            LogUtils.log("p2pParam==null");
            return;
        }
        tvVersion.setText("V"+ AppDevice.getVersionName());
        ivAbout.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvAppID.setOnClickListener(this);
        tvAppID.setText(p2pParam.getP2pID());

        initTbView();
        initHandle();

        rvAd.setHasFixedSize(true);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        rvAd.setLayoutManager(mLinearLayoutManager);

        // Loads another ad only when the list comes to rest at its bottom and no load is pending;
        // because mIsLoading starts true, this cannot fire before the first load started in
        // initNativeExpressAD has answered.
        rvAd.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动到底部自动加载ad广告
                // 此处没有考虑顶部插入加载的广告
                if (!mIsLoading && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !recyclerView.canScrollVertically(1)) {
                    mIsLoading = true;
                    mADManager.loadAD();
                }
            }
        });

        // Must follow the layout manager setup, since it attaches the adapter and starts the first
        // ad request.
        initData();




    }

    @Override
    protected void onResume() {
        super.onResume();
        // The own-identity scan (AddDevByQrScanAty type 4) may have replaced MyApp.p2pParam.
        if (p2pParam != null && MyApp.p2pParam != null) {
            p2pParam = MyApp.p2pParam;
            tvAppID.setText(p2pParam.getP2pID());
        }
    }

    /**
     * The adapter is attached before the first ad request because onADReceive reads its item count
     * and its ad position map.
     */
    private void initData() {
        mAdapter = new CustomAdapter(mNormalDataList);
        rvAd.setAdapter(mAdapter);
        initNativeExpressAD();
    }

    private void initNativeExpressAD() {

        // Creates the feed ad loader; its listener clears mIsLoading on both success and error, so
        // the scroll listener can request again either way.
        mADManager = new UNADFeedAd(getActivity(), "YOUR_AD_UNIT_ID", new UNADFeedAd.UNADFeedAdListener() {

            /**
             * 广告数据返回
             * @param adView
             */
            @Override
            public void onADReceive(final UNADFeedAdView adView) {
                mIsLoading = false;
                Log.e(TAG, "UI   :onAdLoaded");
                // Worked case: if the adapter reports 3 items and one ad was received before, the
                // new text row reads ' 正文 : 2' and is announced as inserted at position 3.
                final int normalDataCount = mAdapter.getItemCount();
                final int adCount = mAdViewList.size();
                mNormalDataList.add(new NormalItem(" 正文 : " + (normalDataCount - adCount)));
                mAdapter.notifyItemInserted(normalDataCount);
                int adPositionEach = ITEMS_PER_AD ;

                // With FIRST_AD_POSITION at 0 the ad targets the position of the row just added.
                // It is placed only when that position is below the text list's size, and the
                // position is recorded in the adapter's map so onADClosed can find it later. Ads
                // that fail the check are still kept in mAdViewList.
                int adPosition = normalDataCount +FIRST_AD_POSITION;
                if (adPosition < mNormalDataList.size()) {
                    mAdapter.mAdViewPositionMap.put(adView, adPosition);
                    mAdapter.addADViewToPosition(adPosition, adView);
                    mAdapter.notifyItemInserted(adPosition);
                }
                mAdViewList.add(adView);

            }

            @Override
            public void onADPresent(UNADFeedAdView nativeExpressADView) {
            }

            @Override
            public void onADClicked(UNADFeedAdView nativeExpressADView) {
            }

            @Override
            public void onADClosed(UNADFeedAdView nativeExpressADView) {
                Log.e(TAG, "UI   :onClose");
                // 广告关闭后的回调，包括点击了广告的[x]不喜欢或者点击了视频播放完毕的[x]按钮
                if (mAdapter != null) {
                    // The map only holds ads that onADReceive placed; an ad never placed has
                    // nothing to remove.
                    Integer adPosition = mAdapter.mAdViewPositionMap.get(nativeExpressADView);
                    if (adPosition != null) mAdapter.removeADView(adPosition, nativeExpressADView);
                }
            }

            @Override
            public void onADError(UnadError error) {
                // Resetting the flag here lets the next bottom scroll retry after a failed load.
                mIsLoading = false;
                Log.e(TAG, String.format("onNoAD, error code: %S, error msg: %s", error.getCode(), error.getMessage()));
            }
        });
        //下载二次确认对话框
        mADManager.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
        // The ad width is the screen width in pixels converted to dp by PxUtils, minus 20; for
        // example a conversion result of 360 gives 340.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        mADManager.setAdWidth(PxUtils.pxToDp(getActivity(), width)-20);
        // 通过code拉取广告
        mADManager.loadAD();

    }

    private UNADFeedAd mADManager;//广告部件
    private boolean mIsLoading = true;//是否正在加载广告
    private List<NormalItem> mNormalDataList = new ArrayList<>();//正文列表
    /**
     * Every ad delivered to onADReceive, placed or not; its size is subtracted from the adapter
     * count to number the text rows.
     */
    private List<UNADFeedAdView> mAdViewList = new ArrayList<>();
    private CustomAdapter mAdapter;  //自定义列表，正文、广告等
    private HashMap<UNADFeedAdView, Integer> mAdViewPositionMap = new HashMap<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Hands a fixed web address to whichever app handles ACTION_VIEW, usually a browser; the app
     * itself does no upgrade check.
     */
    private void diagUpgrade(){
        Uri uri = Uri.parse("https://active.clewm.net/Ad7zjl?qrurl=http://qr06.cn/Ad7zjl&gtype=1&key=YOUR_KEY");// 需要访问的网站链接
        Intent it = new Intent(Intent.ACTION_VIEW, uri);// 启动浏览器
        startActivity(it);
    }
    @Override
    public void onTableClick(ViewItem item) {
        switch (item.getViewId())
        {
            case ID_UPGRADE:
                 diagUpgrade();
                break;

            case ID_EXIT:
                diagExit();
                break;

            case ID_FOLDER:
                toFileMgrAty(1, MyApp.libWkFolder,"/");
                break;

            case ID_POLICY:
                UserAgreementDialogShow();
                break;

        }
    }
    /**
     * 前往文件管理主页
     *
     * @param nodeType
     * @param dirFrom
     * @param dirTo
     */
    private void toFileMgrAty(int nodeType, String dirFrom, String dirTo) {
        // Packs the three arguments under fixed string keys; renaming a key changes what
        // LocalFileMgrAty receives.
        Bundle bd = new Bundle();
        bd.putString("key_dir_to", dirTo);
        bd.putString("key_dir_from", dirFrom);
        bd.putInt("key_node_type", nodeType);
        getContextDelegate().gotoActivity(LocalFileMgrAty.class, bd);
    }
    private void initHandle() {
        mHandler = new Handler(
                Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

    }

    private void diagExit()
    {
        // OK starts a background thread that waits 200 ms and then calls AppManager's AppExit, so
        // the click handler returns at once; if the sleep is interrupted the stack trace is
        // printed and the exit still runs. Cancel has no listener set here.
        TwoButtonDialog dlg = new TwoButtonDialog();
        dlg.setMessage(getString(R.string.str_exit))
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        new Thread(){
                            public void run(){
                                super.run();
                                try {
                                    sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppManager.getInstance().AppExit();
                            };
                        }.start();
                    }
                })
                .show(getSupportFragmentManager(), "__EXIT_DLG__");
    }
    @Override
    protected void onClickView(View v) {
        // The agreement and privacy labels both open the same asset-based dialog; the about image
        // opens the QR scan screen and the ID label calls toShareMySelf.
        Bundle bd = new Bundle();
        switch (v.getId()){

            case R.id.iv_about:
                toSetMySelf();
                break;

            case R.id.tv_xieyi:
            case R.id.tv_yinsi:
                bd.putString("url", "https://www.vendor.example/privacy/");
                UserAgreementDialogShow();
                break;

            case R.id.tv_appidval:
                toShareMySelf();
                break;

        }

    }

    /**
     * 前往手机二维码扫描添加
     */
    private void toSetMySelf() {
        Bundle bd = new Bundle();
        bd.putInt("key_qrscan_type", 4);
        getContextDelegate().gotoActivity(AddDevByQrScanAty.class, bd);
    }
    private void toShareMySelf() {
        String did=p2pParam.getP2pID();
        final String learnID1=p2pParam.getLearnID1();
        final IlnkDevice device=  IlnkUtils.buildDevice(did,null, p2pParam.getLearnID2());
        device.setUser(learnID1);
        Bundle bundle =new Bundle();
        bundle.putParcelable("key_dev_info",device);
        boolean isOnline = device.isOnline();
        bundle.putBoolean("key_dev_online",isOnline);
    }

    /**
     * 按UTF-8逐行读取输入流，每行后追加换行符
     */
    public static String getString(InputStream is) {
        // UTF-8 is a charset every Java platform must support, so this catch is not reached in
        // practice. Every line gets a trailing '\n', the last one too, so 'a\r\nb' becomes
        // 'a\nb\n' and an empty stream gives an empty string. On a read error the text read so far
        // is returned. The stream is not closed here; initAssets closes it.
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(isr);

        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();

    }


    /**
     * Held in a field because the OK and Cancel listeners built in UserAgreementDialogShow dismiss
     * it; it is assigned right after show returns, before any button click can be handled on the
     * main thread.
     */
    Dialog dialog;
    /**
     * Returns the asset's full text through getString and closes the stream via
     * try-with-resources; a missing or unreadable asset yields null.
     */
    public String initAssets(String str){
        try (InputStream inputStream = getActivity().getAssets().open(str)) {
            String html = getString(inputStream);
            return html;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the text of the yszc.txt asset in a custom dialog sized to 4/5 of the screen width and
     * 3/5 of its height, e.g. 864 by 1404 pixels on a 1080 by 2340 screen. The title always shows
     * the agreement string. OK only closes the dialog; Cancel closes it and exits the app after
     * the same 200 ms delay as diagExit.
     */
    private void UserAgreementDialogShow(){
        String txtName = "yszc.txt";
        String contextString = initAssets(txtName);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        View viewDialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_xieyi_yinsi,null);
        TextView toptitle = (TextView) viewDialog.findViewById(R.id.tv_title);
        String title = getString(R.string.app_usr_agreement);
        toptitle.setText(title);

        TextView tvContext = (TextView) viewDialog.findViewById(R.id.tv_content);
        //Button
        Button btnOk = (Button) viewDialog.findViewById(R.id.btn_ok);
        Button btnCancle = (Button) viewDialog.findViewById(R.id.btn_cancel);
        tvContext.setText(contextString);
        //set click listener:
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Thread(){
                    public void run(){
                        super.run();
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AppManager.getInstance().AppExit();
                    };
                }.start();
            }
        });

        dialog = new AlertDialog.Builder(getActivity()).setView(viewDialog).show();
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Integer math multiplies first, so a 1081 px width gives 4324 / 5 = 864.
        params.width = (int)(width*4/5);
        params.height = (int)(height*3/5);
        dialog.getWindow().setAttributes(params);
        // Touching outside closes the dialog without exiting, unlike Cancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
