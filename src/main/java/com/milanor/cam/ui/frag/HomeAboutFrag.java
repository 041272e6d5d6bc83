/*
 * Shows the app version and this app's P2P ID, and turns taps on two click tables and on the
 * header views into dialogs or other activities. initViewsAndEvents runs the setup: it copies the
 * P2pParamBean from MyApp, fills the labels, builds the tables and creates a main-thread handler.
 * onTableClick and onClick then route each tap to an action. The shared state is the copied
 * P2pParamBean, which onResume refreshes after the scan activity returns, and the dialog field
 * that the agreement dialog's buttons dismiss. Confirming exit, or declining the agreement text,
 * ends the app through AppManager on a background thread after a short delay. The agreement text
 * is read from assets through initAssets and getString.
 */
package com.milanor.cam.ui.frag;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.lanviren.bean.AppInfBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.P2pParamBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.nicky.framework.AppManager;
import com.nicky.framework.tableview.CustomTableItem;
import com.nicky.framework.tableview.UITableView;
import com.nicky.framework.tableview.ViewItem;
import com.nicky.framework.utils.AppDevice;
import com.nicky.framework.widget.XRelativeLayout;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseMyFrag;
import com.milanor.cam.bean.ChooseValueItem;
import com.milanor.cam.ui.aty.LocalFileMgrAty;
import com.milanor.cam.ui.aty.device.AddDevByQrScanAty;
import com.milanor.cam.ui.dlg.TwoButtonDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 关于fragment
 */
public class HomeAboutFrag extends BaseMyFrag implements UITableView.TableClickListener, View.OnClickListener {


    @BindView(R.id.iv_about)
    ImageView ivAbout;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.layout_about_top)
    XRelativeLayout layoutAboutTop;
    @BindView(R.id.tv_xieyi)
    TextView tvAgreement;
    @BindView(R.id.tv_yinsi)
    TextView tvPrivacy;
    @BindView(R.id.tv_appidval)
    TextView tvAppID;
    @BindView(R.id.tb_00)
    UITableView tb00;
    @BindView(R.id.tb_01)
    UITableView tb01;


    /**
     * Copy of MyApp.p2pParam taken in initViewsAndEvents; it stays null when MyApp had none, and
     * then onResume leaves it and the ID label untouched.
     */
    private P2pParamBean p2pParam;

    private CustomTableItem itemAppFolder;
    private CustomTableItem itemUpgrade;
    private CustomTableItem itemPolicy;
    private CustomTableItem itemExit;
    /**
     * Mode id read by diagChgAppMode and saved under key_app_mode when confirmed; getModeName maps
     * 0 to 3 to names, and only 3 also sets key_app_asipc.
     */
    private int crntAppMode = 0;
    private List<ChooseValueItem> searchSetList = new ArrayList<>();
    /**
     * Search setting loaded in initSearchSetList; values 0, 1 and 2 match the item ids in
     * searchSetList and the cases in getSearchSetName.
     */
    private int crntSearchSet = 0;
    /**
     * View ids given to each ViewItem in initTbView and matched again in onTableClick; both tables
     * report through the same listener, so the ids must differ from each other.
     */
    private static final int ID_POLICY       = 1001;
    private static final int ID_GLOBALSET    = 1002;
    private static final int ID_EXIT         = 1003;
    private static final int ID_MODE         = 1004;
    private static final int ID_FOLDER       = 1005;
    private static final int ID_UPGRADE      = 2001;
    /**
     * Message what codes handled by mHandler; each one opens one dialog method.
     */
    private static final int MSG_APP_MODE    = 10001;
    private static final int MSG_SEARCH_SET  = 10002;

    /**
     * Bound to the main looper in initHandle, so handleMessage runs dialog code on the UI thread;
     * it stays null if initViewsAndEvents returned early.
     */
    private Handler mHandler;


    /**
     * Agreement dialog last shown by UserAgreementDialogShow; its button listeners dismiss
     * whatever this field holds at the moment of the click.
     */
    Dialog dialog;

    // 升级
    private void diagUpgrade() {
        Uri uri = Uri.parse("https://active.clewm.net/Ad7zjl?qrurl=http://qr06.cn/Ad7zjl&gtype=1&key=YOUR_QR_KEY");
        // ACTION_VIEW lets the system pick an app for the URI; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    private void initSearchSetList() {
        // A missing key yields 0; a stored -1 is turned into 2 and written back, so later reads
        // see 2.
        crntSearchSet = SharedPreferencesUtil.getIntData(getActivity().getApplicationContext(), "app auto search", 0);
        if (crntSearchSet == -1) {
            crntSearchSet = 2;
            SharedPreferencesUtil.saveIntData(getActivity(), "app auto search", crntSearchSet);
        }

        // Item ids equal the setting values so each setting can be matched to its label; each call
        // appends three more items.
        searchSetList.add(new ChooseValueItem(0, getString(R.string.app_search_disable)));
        searchSetList.add(new ChooseValueItem(1, getString(R.string.app_search_addbyusr)));
        searchSetList.add(new ChooseValueItem(2, getString(R.string.app_search_addall)));

    }

    private void toSelfAty() {
        // Device built from this app's own P2P ID, with status 10 and sit -1 set before the bundle
        // is filled.
        IlnkDevice devItem = IlnkUtils.buildDevice(MyApp.p2pParam.getP2pID(), null, null);
        devItem.setStatus(10);
        devItem.setSit(-1);
        Bundle bu = new Bundle();
        bu.putParcelable("key_dev_info", devItem);
        bu.putBoolean("key_dev_online", devItem.isOnline());
        // getDevId() must return at least three characters, otherwise substring throws
        // StringIndexOutOfBoundsException.
        String idPre = devItem.getDevId().substring(0, 3);
        LogUtils.log("idPre = " + idPre + ",need update it");
    }

    private void diagChgAppMode() {
        // Only mode 3 gets the app_ipc_set line; every other mode gets the app_close text after
        // the mode name.
        String strMode = getModeName(crntAppMode);
        String strAsIpcInfo = getString(R.string.app_close);
        if (crntAppMode == 3) {
            strAsIpcInfo = getString(R.string.app_ipc_set);
        }
        String strMsg = getString(R.string.app_mode_chg, strMode) + "\n" + strAsIpcInfo;

        TwoButtonDialog exitAtyDlg = new TwoButtonDialog()
                .setMessage(strMsg)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The mode is written only when OK is pressed; cancel keeps the stored
                        // mode as it was.
                        SharedPreferencesUtil.saveIntData(getActivity(), "key_app_mode", crntAppMode);
                        // Mode 3 also stores key_app_asipc as true and then runs toSelfAty.
                        if (crntAppMode == 3) {
                            SharedPreferencesUtil.saveBooleanData(getActivity(), "key_app_asipc", true);
                            toSelfAty();
                        }
                    }
                });
        exitAtyDlg.show(getSupportFragmentManager(), "__RECOVERY_DLG__");

    }

    private void diagChgSearchSet() {
        // Looks up the label for the current search setting; a value outside 0 to 2 gives null.
        String strExitAppInfo = getSearchSetName(crntSearchSet);
    }

    private void initTbView() {
        // Loads crntSearchSet and fills searchSetList before the tables are built.
        initSearchSetList();

        // Every item uses type 0 and has its icon hidden; only the names differ.
        itemUpgrade = new CustomTableItem(getActivity(), 0);
        itemUpgrade.setName(getString(R.string.app_upgrade));
        itemUpgrade.setIconVisibility(View.GONE);
        itemPolicy = new CustomTableItem(getActivity(), 0);
        itemExit = new CustomTableItem(getActivity(), 0);
        itemAppFolder = new CustomTableItem(getActivity(), 0);

        itemAppFolder.setName(getString(R.string.str_app_folder));
        itemAppFolder.setIconVisibility(View.GONE);
        itemPolicy.setName(getString(R.string.app_usr_agreement) + "&" + getString(R.string.app_usr_policy));
        itemPolicy.setIconVisibility(View.GONE);
        itemExit.setName(getString(R.string.str_exit));
        itemExit.setIconVisibility(View.GONE);

        // clear() before adding makes a repeated call replace the rows instead of stacking them,
        // and commit() applies the added rows; tb01 holds only the exit row.
        tb01.clear();
        tb01.addViewItem(new ViewItem(itemExit, ID_EXIT));
        tb01.commit();
        tb00.clear();
        // Rows show in the order upgrade, policy, folder; the ids passed here are what
        // onTableClick switches on.
        tb00.addViewItem(new ViewItem(itemUpgrade, ID_UPGRADE));
        tb00.addViewItem(new ViewItem(itemPolicy, ID_POLICY));
        tb00.addViewItem(new ViewItem(itemAppFolder, ID_FOLDER));
        tb00.commit();

        tb00.setTableClickListener(this);
        tb01.setTableClickListener(this);
    }

    @Override
    protected void initViewsAndEvents() {
        // Everything below needs the P2P params; when MyApp has none, the labels, listeners,
        // tables and handler are all left unset.
        p2pParam = MyApp.p2pParam;
        if (p2pParam == null) {
            LogUtils.log("p2pParam==null");
            return;
        }

        // The label reads, for example, "Ver  1.2.3", with two spaces after the prefix.
        tvVersion.setText("Ver  " + AppDevice.getVersionName());
        ivAbout.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);
        tvAppID.setOnClickListener(this);
        tvAppID.setText(p2pParam.getP2pID());

        initTbView();
        initHandle();

    }


    @Override
    public void onResume() {
        super.onResume();
        // The own-identity scan (AddDevByQrScanAty type 4) may have replaced MyApp.p2pParam.
        if (p2pParam != null && MyApp.p2pParam != null) {
            // Runs only when initViewsAndEvents got params, so a fragment that returned early
            // keeps no tables or listeners even if params arrive later.
            p2pParam = MyApp.p2pParam;
            tvAppID.setText(p2pParam.getP2pID());
        }
    }

    @Override
    public View getVaryTargetView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_home_about;
    }


    @Override
    protected void initToolBar() {

    }

    @Override
    protected void lazyLoad() {

    }


    @Override
    public void onTableClick(ViewItem item) {
        // 功能栏点击
        switch (item.getViewId()) {
            // Each case maps one id from initTbView to an action; ID_MODE and ID_GLOBALSET do
            // nothing here.
            case ID_EXIT: {
                diagExit();
            }
            break;
            case ID_POLICY: {
                UserAgreementDialogShow();
            }
            break;
            case ID_MODE: {

            }
            break;
            case ID_GLOBALSET: {

            }
            break;
            case ID_FOLDER: {
                // Opens the file manager with node type 1, the app work folder as the source and
                // "/" as the target.
                toFileMgrAty(1, MyApp.libWkFolder, "/");
            }
            break;
            case ID_UPGRADE: {
                diagUpgrade();
            }
            break;
            default:
                break;
        }

    }

    /**
     * Packs the three values under fixed keys and starts LocalFileMgrAty through the base class
     * delegate.
     */
    private void toFileMgrAty(int NodeType, String strDirFrom, String strDirTo) {
        Bundle bu = new Bundle();
        bu.putString("key_dir_to", strDirTo);
        bu.putString("key_dir_from", strDirFrom);
        bu.putInt("key_node_type", NodeType);
        getContextDelegate().gotoActivity(LocalFileMgrAty.class, bu);
    }


    ////////////////////////////////////////////////////////////////
    private String getModeName(int modeId) {
        String modeName;
        // The cases are listed as 0, 2, 1, 3 but map one to one: 1 gives learnp and 2 gives
        // learnc; any other id returns null.
        switch (modeId) {
            case 0:
                modeName = getStringForFrag(R.string.app_mode_normal);
                break;
            case 2:
                modeName = getStringForFrag(R.string.app_mode_learnc);
                break;
            case 1:
                modeName = getStringForFrag(R.string.app_mode_learnp);
                break;
            case 3:
                modeName = getStringForFrag(R.string.app_mode_app);
                break;
            default:
                modeName = null;
        }

        return modeName;
    }

    private String getSearchSetName(int setting) {
        String settingName;
        // Uses the same ids as searchSetList; values outside 0 to 2 give null.
        switch (setting) {
            case 0:
                settingName = getStringForFrag(R.string.app_search_disable);
                break;
            case 1:
                settingName = getStringForFrag(R.string.app_search_addbyusr);
                break;
            case 2:
                settingName = getStringForFrag(R.string.app_search_addall);
                break;
            default:
                settingName = null;
        }

        return settingName;
    }

    private void initHandle() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // What codes other than the two known ones fall through the switch and are
                // ignored.
                switch (msg.what) {
                    case MSG_APP_MODE:
                        diagChgAppMode();
                        break;
                    case MSG_SEARCH_SET:
                        diagChgSearchSet();
                        break;

                }
            }
        };
    }

    private void diagExit() {
        TwoButtonDialog exitAtyDlg = new TwoButtonDialog()
                .setMessage(getStringForFrag(R.string.str_exit))
                .setOkStr(getStringForFrag(R.string.str_ok))
                .setCancelStr(getStringForFrag(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exit runs on a new thread after a 200 ms sleep, so the click handler
                        // returns first; if the sleep is interrupted, the trace is printed and the
                        // exit happens at once.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                AppManager.getInstance().AppExit();
                            }
                        }.start();
                    }
                });
        exitAtyDlg.show(getSupportFragmentManager(), "__EXIT_DLG__");
    }

    private void diagClean() {
        // Follows the same confirm pattern as diagExit, but OK wipes all shared preferences after
        // the 200 ms delay instead of exiting.
        TwoButtonDialog exitAtyDlg = new TwoButtonDialog()
                .setMessage(getStringForFrag(R.string.local_setting_clean))
                .setOkStr(getStringForFrag(R.string.str_ok))
                .setCancelStr(getStringForFrag(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                SharedPreferencesUtil.clearAll(getActivity());
                            }
                        }.start();
                    }
                });
        exitAtyDlg.show(getSupportFragmentManager(), "__EXIT_DLG__");
    }

    @Override
    public void onClick(View v) {
        Bundle mBundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_about: {
                toSetMySelf();
            }
            break;
            // Both links open the same assets dialog, which always carries the agreement title.
            case R.id.tv_xieyi:
            case R.id.tv_yinsi: {
                mBundle.putString("url", "https://www.vendor.example/privacy/");
                UserAgreementDialogShow();
            }
            break;
            case R.id.tv_appidval: {
                toShareMySelf();
            }
            break;
            default:
                break;
        }
    }

    private void toSetMySelf() {
        Bundle bu = new Bundle();
        // Scan type 4 is passed under key_qrscan_type; when that activity returns, onResume shows
        // the ID from MyApp.p2pParam, which may now be new.
        bu.putInt("key_qrscan_type", 4);
        getContextDelegate().gotoActivity(AddDevByQrScanAty.class, bu);
    }

    private void toShareMySelf() {
        Bundle bu = new Bundle();

        // Describes this app as a device: its own P2P ID, with learn ID 2 passed to buildDevice
        // and learn ID 1 set as the user.
        IlnkDevice devItem = IlnkUtils.buildDevice(p2pParam.getP2pID(), null, p2pParam.getLearnID2());
        devItem.setUser(p2pParam.getLearnID1());
        bu.putParcelable("key_dev_info", devItem);
        bu.putBoolean("key_dev_online", devItem.isOnline());
    }

    /**
     * Reads the stream as UTF-8 line by line and appends \n after every line, so CRLF input comes
     * back as plain \n and non-empty text always ends with \n; for example, a\r\nb yields a\nb\n.
     * An empty stream yields an empty string, and an IOException during the read returns what was
     * read so far. The reader, and with it the stream, is closed in finally.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Opens the named asset through the activity's AssetManager; if it can't be opened, the error
     * is printed and null is returned.
     */
    public String initAssets(String name) {
        try {
            return getString(getActivity().getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }




    @Override
    protected void onNodeNew(int type, Object node) {
    }

    @Override
    protected void onNodeUpdate(int type, Object node) {

    }

    @Override
    protected void onBizNotify(int type, Object result) {
        switch (type) {
            // Type 91001 carries an AppInfBean, and a result of any other class here throws
            // ClassCastException; the only action is logging it next to the app version.
            case 91001: {
                AppInfBean appInfBean = (AppInfBean) result;
                LogUtils.log(AppDevice.getVersionName() + "," + appInfBean.toString());

            }
            break;
            default:
                break;
        }
    }


    private void UserAgreementDialogShow() {
        //读取assets中的内容
        String usercontent = initAssets("yszc.txt");
        //获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        // Metrics come from the default display, so the sizes below are whole-screen pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int Height = metrics.heightPixels;
        int Width = metrics.widthPixels;

        //加载控件视图
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_xieyi_yinsi, null);
        TextView tvtitle = (TextView) inflate.findViewById(R.id.tv_title);
        // The title is always the agreement string, even when the dialog is opened from the
        // privacy link.
        tvtitle.setText(getString(R.string.app_usr_agreement));
        TextView tvContent = (TextView) inflate.findViewById(R.id.tv_content);
        Button btn_ok = (Button) inflate.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        tvContent.setText(usercontent);

        // OK only dismisses the dialog; cancel dismisses it and then exits the app after 200 ms on
        // a separate thread, so declining the text closes the app.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        AppManager.getInstance().AppExit();
                    }
                }.start();

            }
        });
        // show() builds and displays the dialog and stores it in the field the button listeners
        // use; a tap can only reach them after this assignment has run.
        dialog = new AlertDialog.Builder(getActivity()).setView(inflate).show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The window is sized to 4/5 of the screen width and 3/5 of its height, with integer
        // division rounding down: a 1080 x 2340 screen gives 864 x 1404 pixels.
        params.width = Width * 4 / 5;
        params.height = Height * 3 / 5;
        dialog.getWindow().setAttributes(params);     //设置生效
        dialog.setCanceledOnTouchOutside(true);       //用户触摸对话框外部是否消失
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  //使用背景透明的背景

    }

}
