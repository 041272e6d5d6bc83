package com.milanor.cam.ui.aty.data;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import androidx.core.content.FileProvider;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.lanviren.utils.SharedPreferencesUtil;
import com.lanviren.utils.StringUtils;
import com.nicky.framework.utils.DateUtil;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.ui.aty.FileTransProgAty;
import com.milanor.cam.ui.aty.playback.PlayBackMultiAty;
import com.milanor.cam.ui.dlg.TwoButtonDialog;
import com.milanor.cam.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists recorded files from several devices and runs download, delete, play and share on the
 * selected ones. cataIsVid picks the category: 0 is photos, 1 is video, 2 is the "splcap" kind.
 */
public class MultiDevsDataAty extends BaseMultiDevP2PAty implements AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupClickListener, VideoPlayBackAdapter.OnVideoClickListener, VideoPlayBackAdapter.OnCheckListener, VideoPlayBackAdapter.OnMenuClickListener, VideoPlayBackAdapter.OnItemLongClickListener {
    protected PlayBackFileBean crntPlayItem;
    private VideoPlayBackAdapter vAdapter;
    private int mPageSize = 8;
    private boolean mPrompts = true;
    private int pageSize = 8;
    /**
     * Set to the number of files handed over by the last download or delete confirmation.
     */
    int ddNeedNmb = 0;
    private int cataIsVid = 0;

    /**
     * Opens the transfer progress screen for the first device in mDevLst. That device is always
     * flagged online, and dstSit is passed as the node type.
     */
    void toUpDownAct(int dstSit, String srcDir, String dstDir, ArrayList<FileTransWithDstBean> fs) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dev_info", mDevLst.get(0));
        bundle.putBoolean("key_dev_online", true);
        bundle.putString("key_dir_from", srcDir);
        bundle.putString("key_dir_to", dstDir);
        bundle.putInt("key_node_type", dstSit);
        bundle.putSerializable("key_file_list", fs);
        getContextDelegate().gotoActivity(FileTransProgAty.class, bundle);
        LogUtils.log("to FileTransProgAty----------------------- ");
    }

    /**
     * Builds and shows the export dialog. Only files still on the peer can be downloaded; the rest
     * are counted as filtered. EquOne picks the singular title instead of the plural one.
     */
    private void diagDownload(ArrayList<PlayBackFileBean> list, boolean EquOne) {
        ArrayList<PlayBackFileBean> validItems = new ArrayList<>();
        String title = "";
        String detail = "";
        int nmb = 0;
        boolean addEllipsis = false;
        for (PlayBackFileBean data : list) {
            if (!data.isOnPeer())
                continue;
            // The transfer source name must have at least three "_"-separated fields. Field 1 is a
            // time in seconds and field 2 is a length in seconds; fewer fields throw
            // ArrayIndexOutOfBounds. For example, "a_1000_15" gives 1000000 ms and 15 s.
            String[] parts = data.getFiletrans().getSrcName().split("_");
            String filetime = parts[1].trim();
            String tmStr = DateUtil.getTimeStr(StringUtils.toLong(filetime) * 1000);
            String dtStr = DateUtil.getDateStr3(StringUtils.toLong(filetime) * 1000);
            int len = StringUtils.toInt(parts[2].trim());
            validItems.add(data);
            nmb++;
            // Only the first three valid files get a line. One "......" line stands for all the
            // others, so five files show three lines, the ellipsis, and a total of 5.
            if (nmb > 3) {
                if (!addEllipsis) {
                    addEllipsis = true;
                    detail += "......\n";
                }
                continue;
            }
            detail += dtStr + ", " + tmStr + ", " + len + getString(R.string.unit_sec) + "\n";
        }
        detail += getString(R.string.str_summry) + ":" + validItems.size();

        if (EquOne) {
            // Cases 1 and 2 share the video label. Any other value leaves the title empty.
            switch (cataIsVid) {
                case 0:
                    title = getString(R.string.data_export, getString(R.string.str_photo));
                    break;

                case 1:
                case 2:
                    title = getString(R.string.data_export, getString(R.string.str_video));
                    break;

                default:
                    break;
            }
        } else {
            switch (cataIsVid) {
                case 0:
                    title = getString(R.string.datas_export, getString(R.string.str_photo));
                    break;

                case 1:
                case 2:
                    title = getString(R.string.datas_export, getString(R.string.str_video));
                    break;

                default:
                    break;
            }
        }

        // When nothing survives the filter, a toast is shown instead of a dialog.
        if (validItems.size() != list.size()) {
            detail += "\n" + getString(R.string.tips_somefilesfilted);
            if (validItems.size() == 0) {
                getContextDelegate().showToast(getString(R.string.no_invalid_selected));
                return;
            }
        }

        new TwoButtonDialog()
                .setTitle(title)
                .setDetail(detail)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playStop();
                        String p2pId = "";
                        int sit = -1, diffP2pNmb = 0;
                        ArrayList<FileTransWithDstBean> fileList = new ArrayList<>();
                        // Files are sent in runs of consecutive items with the same P2P id. A run
                        // is flushed when the id changes, and sit is taken from the first item of
                        // each run. If one device's items are not next to each other, that device
                        // gets one addFileTrans call per run.
                        for (PlayBackFileBean data : validItems) {
                            String newP2pId = data.getP2pID();
                            int newSit = data.getSit();
                            if (!IlnkUtils.isSameId(p2pId, newP2pId)) {
                                LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + fileList.size());
                                // The first pass has an empty p2pId and sit -1, so nothing is
                                // flushed before the first run starts.
                                if (fileList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
                                    LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + fileList.size());
                                    MyApp.gFileTransMgr.addFileTrans(p2pId, sit, 2, fileList);
                                }
                                diffP2pNmb++;
                                fileList.clear();
                                p2pId = newP2pId;
                                sit = newSit;
                            }

                            String[] parts = data.getRec_name().trim().split("_");
                            String tgtFile = null;
                            // The category and getFilePath's first argument do not match one to
                            // one: photos use 1, video uses 0, splcap uses 2. The folder segment
                            // comes from field 1 of the record name.
                            switch (cataIsVid) {
                                case 0:
                                    tgtFile = getFilePath(1, parts[1]) + "/" + data.getRec_name();
                                    fileList.add(new FileTransWithDstBean(0, tgtFile, "photo"));
                                    break;

                                case 1:
                                    tgtFile = getFilePath(0, parts[1]) + "/" + data.getRec_name();
                                    fileList.add(new FileTransWithDstBean(0, tgtFile, "video"));
                                    break;

                                case 2:
                                    tgtFile = getFilePath(2, parts[1]) + "/" + data.getRec_name();
                                    fileList.add(new FileTransWithDstBean(0, tgtFile, "splcap"));
                                    break;

                                default:
                                    fileList.add(null);
                                    break;
                            }
                        }
                        ddNeedNmb = fileList.size();
                        // Flushes the last run, which the loop never sends on its own.
                        if (fileList.size() > 0 && !p2pId.isEmpty() && sit >= 0) {
                            LogUtils.log("diffP2pNmb=" + diffP2pNmb + ",p2pId=" + p2pId + ",sit=" + sit + ",ftList.size()=" + fileList.size());
                            MyApp.gFileTransMgr.addFileTrans(p2pId, sit, 2, fileList);
                        }
                    }
                }).show(getSupportFragmentManager(), "__DEL_DLG__");
    }

    /**
     * Builds and shows the delete dialog for every selected file. Each file is split into a remote
     * set (on the peer) and a local set, and each non-empty set shows its own count.
     */
    private void diagDelete(ArrayList<PlayBackFileBean> list, boolean EqualOne) {
        ArrayList<PlayBackFileBean> validRmtItems = new ArrayList<>();
        ArrayList<PlayBackFileBean> validLclItems = new ArrayList<>();
        String title = "";
        String detail = "";
        int nmb = 0;
        boolean addEllipsis = false;
        for (PlayBackFileBean data : list) {
            boolean isOnPeer = data.isOnPeer();
            // Uses the record name, not the transfer source name as in the download dialog. It
            // needs the same three "_" fields.
            String[] parts = data.getRec_name().split("_");
            String filetime = parts[1].trim();

            String tmStr = DateUtil.getTimeStr(StringUtils.toLong(filetime) * 1000);
            String dtStr = DateUtil.getDateStr3(StringUtils.toLong(filetime) * 1000);
            int len = StringUtils.toInt(parts[2].trim());
            if (isOnPeer) {
                validRmtItems.add(data);
            } else {
                validLclItems.add(data);
            }

            nmb++;
            if (nmb > 3) {
                if (!addEllipsis) {
                    addEllipsis = true;
                    detail += "......\n";
                }
                continue;
            }
            detail += dtStr + ", " + tmStr + ", " + len + getString(R.string.unit_sec) + "\n";
        }
        if (validRmtItems.size() > 0) {
            detail += getString(R.string.str_remote) + getString(R.string.str_summry) + validRmtItems.size();
        }
        if (validLclItems.size() > 0) {
            detail += "\n" + getString(R.string.str_local) + getString(R.string.str_summry) + validLclItems.size();
        }

        if (EqualOne) {
            switch (cataIsVid) {
                case 0:
                    title = getString(R.string.data_del, getString(R.string.str_photo));
                    break;

                case 1:
                case 2:
                    title = getString(R.string.data_del, getString(R.string.str_video));
                    break;

                default:
                    break;
            }
        } else {
            switch (cataIsVid) {
                case 0:
                    title = getString(R.string.datas_del, getString(R.string.str_photo));
                    break;

                case 1:
                case 2:
                    title = getString(R.string.datas_del, getString(R.string.str_video));
                    break;

                default:
                    break;
            }
        }

        new TwoButtonDialog()
                .setTitle(title)
                .setDetail(detail)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playStop();
                        // Local files are deleted before remote ones. ddNeedNmb ends up as the sum
                        // of both sets.
                        delLocalVidPics(validLclItems);
                        ddNeedNmb = validLclItems.size();
                        delRmtVidPics(validRmtItems);
                        ddNeedNmb += validRmtItems.size();
                    }
                }).show(getSupportFragmentManager(), "__DEL_DLG__");
    }


    /**
     * When pathName is true, each entry gets the full path under the video folder (getFilePath(0,
     * ...)). Otherwise it holds only the bare record name. Every entry is tagged "video" whatever
     * the category.
     */
    private ArrayList<FileTransWithDstBean> getEditSelectedItems(boolean pathName) {
        List<PlayBackFileBean> selVdLst = vAdapter.getSelectedDatas();
        ArrayList<FileTransWithDstBean> rll = new ArrayList<>();
        for (PlayBackFileBean data : selVdLst) {
            String[] parts = data.getRec_name().trim().split("_");
            if (pathName) {
                rll.add(new FileTransWithDstBean(0, getFilePath(0, parts[1]) + "/" + data.getRec_name(), "video"));
            } else {
                rll.add(new FileTransWithDstBean(0, data.getRec_name(), "video"));
            }
        }
        return rll;
    }

    private void itemsDwn() {
        List<PlayBackFileBean> items = vAdapter.getSelectedDatas();
        switch (cataIsVid) {
            case 0:
                items = vAdapter.getSelectedDatas();
                break;
            case 1:
                items = vAdapter.getSelectedDatas();
                break;
            case 2:
                items = vAdapter.getSelectedDatas();
                break;
            default:
                break;
        }
        if (items == null || items.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        if (items.size() > 1) {
            // The cast needs getSelectedDatas to return an ArrayList; any other List throws
            // ClassCastException.
            diagDownload((ArrayList<PlayBackFileBean>) items, false);
        } else {
            diagDownload((ArrayList<PlayBackFileBean>) items, true);
        }
    }

    private void itemsDel() {
        List<PlayBackFileBean> items = null;
        switch (cataIsVid) {
            case 0:
                items = vAdapter.getSelectedDatas();
                break;
            case 1:
                items = vAdapter.getSelectedDatas();
                break;
            case 2:
                items = vAdapter.getSelectedDatas();
                break;
            default:
                break;
        }
        if (items == null || items.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        if (items.size() > 1) {
            diagDelete((ArrayList<PlayBackFileBean>) items, false);
        } else {
            diagDelete((ArrayList<PlayBackFileBean>) items, true);
        }
    }

    private void itemsPly() {
        List<PlayBackFileBean> items = null;
        switch (cataIsVid) {
            case 0:
                items = vAdapter.getSelectedDatas();
                break;
            case 1:
                items = vAdapter.getSelectedDatas();
                break;
            case 2:
                items = vAdapter.getSelectedDatas();
                break;
            default:
                break;
        }
        if (items == null || items.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }
        // Video categories allow at most four files at once; photos have no limit.
        if (cataIsVid > 0 && items.size() > 4) {
            getContextDelegate().showToast(getString(R.string.max_playfiles));
            return;
        }
        if (items.size() > 1) {
            for (PlayBackFileBean data : items) {
                LogUtils.log("" + data.toString());
            }
            actionPlayMulti((List<PlayBackFileBean>) items);
        } else {
            // A single item is stored in crntPlayItem before the permission check runs.
            crntPlayItem = items.get(0);
            permissionAudMicChk();
        }
    }

    private void itemsShare() {
        List<PlayBackFileBean> validItems = new ArrayList<>();
        List<PlayBackFileBean> items = null;

        switch (cataIsVid) {
            case 0:       //picture
                items = vAdapter.getSelectedDatas();
                break;
            case 1:       //video
                items = vAdapter.getSelectedDatas();
                break;
            case 2:       //simple
                items = vAdapter.getSelectedDatas();
                break;
            default:
                break;
        }

        if (items == null || items.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.file_no_selected));
            return;
        }

        for (PlayBackFileBean data : items) {
            // Only files that are no longer only on the peer are shared, because they have a local
            // path.
            if (!data.isOnPeer()) {
                validItems.add(data);
            }
        }
        if (validItems.isEmpty()) {
            getContextDelegate().showToast(getString(R.string.tips_share_onlylocal));
            return;
        }
        LogUtils.log("validItems--->" + validItems.size());
        actionShareMulti(validItems);
    }

    private void actionPlaySingle(PlayBackFileBean data) {
        // Ignores a null item and one that getCrntIdx reports as below 0.
        if (data == null || getCrntIdx(data) < 0)
            return;
        permissionAudMicChk();
    }

    /**
     * Opens multi-playback with a device built from the global P2P parameters and type -1.
     * key_multiplay_type is true for the video categories.
     */
    private void actionPlayMulti(List<PlayBackFileBean> items) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("key_playback_list", (ArrayList<PlayBackFileBean>) items);
        IlnkDevice dev = IlnkUtils.buildDevice(MyApp.p2pParam.getP2pID(), getString(R.string.title_about), null);
        dev.setType(-1);
        bundle.putParcelable("key_dev_info", dev);
        bundle.putBoolean("key_multiplay_type", cataIsVid > 0);

        getContextDelegate().gotoActivity(PlayBackMultiAty.class, bundle);
    }

    private void actionShareMulti(List<PlayBackFileBean> items) {
        if (items != null && items.size() > 0) {
            ArrayList<Uri> uris = new ArrayList<>();
            for (PlayBackFileBean one : items) {
                String fpm = AppUtils.getIlnkFileFullPathName(getApplicationContext(), one.getP2pID(), one.getRec_name());
                LogUtils.log("" + fpm);
                File fl = new File(fpm);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri shUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".fileProvider", fl);
                    uris.add(shUri);
                } else {
                    Uri shUri = Uri.fromFile(fl);
                    uris.add(shUri);
                }
            }

            boolean multi = uris.size() > 1;
            Intent shareIntent = new Intent(multi ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the receiving app read the content URIs.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Several files are always sent as a list with a wildcard type.
            if (multi) {
                shareIntent.setType("*/*");
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                switch (cataIsVid) {
                    case 0:       //picture
                        // A single photo is still sent as ACTION_SEND_MULTIPLE with a one-element
                        // list.
                        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("*/*");

                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        break;
                    case 1:       //video
                    case 2:       //simple
                        // A single video or splcap file is sent as one stream with a generic
                        // binary type.
                        shareIntent.setType("application/octet-stream");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                        break;
                    default:
                        break;
                }
            }
            startActivity(Intent.createChooser(shareIntent, "分享文件"));
        }
    }

    /**
     * Asks whether to keep the page size before leaving. Both buttons finish the activity, but
     * only OK stores pageSize.
     */
    private void diagSaveParam() {
        String detail = "old pageSize is " + mPageSize + ",now pageSize is " + pageSize + "\n" + "old prompts is " + mPrompts + ",now prompts is " + 0;
        LogUtils.log(detail);
        new TwoButtonDialog()
                .setTitle(getString(R.string.tips_save))
                .setDetail(detail)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesUtil.saveIntData(MultiDevsDataAty.this, "key_global_rvideo_pagesize", pageSize);
                        // The check keeps finish from being called again on an activity that is
                        // already finishing.
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                })
                .show(getSupportFragmentManager(), "__DEL_DLG__");
    }

}
