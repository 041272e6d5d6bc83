/*
 * Lists the files of one device folder and downloads them one at a time. The list arrives in
 * pages, each one asked for only after the previous page's reply. Queued files sit in waitList,
 * and crntTrans holds the single file handed to gFileTransMgr. The next file leaves the queue only
 * when onP2PFileTrans sees event 6 for the current one or CB_FileCtrlAck reports it failed. Every
 * callback hands its work to runOnUiThread, so lists and queue change only there. A deleted file
 * leaves the list only after the device's ack.
 */
package com.milanor.cam.ui.aty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileCtrlBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.SdRecfileSearchBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.databinding.AtyDevVcardBinding;
import com.milanor.cam.databinding.FileUpdownListItemBinding;
import com.milanor.cam.databinding.FileUpdownOprBinding;
import com.milanor.cam.ui.dlg.TwoButtonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one device folder (key_dir_from; key_dir_to "photo" lists the pictures, "video" the
 * recordings): tap a file to see it in the play window, download it (one file at a time through
 * gFileTransMgr into the phone folder key_dir_to, with pause, resume and cancel of the rest),
 * download them all with the batch button, or delete it on the device.
 */
public class DevVCardAty extends BaseP2PAty implements AdapterView.OnItemClickListener {
    private static final int PAGE_SIZE = 20;
    /**
     * Command type of the download ack; CB_FileCtrlAck counts a negative cmdRet with this type as
     * a failed download.
     */
    private static final int ACK_FILE_DOWNLOAD = 16659;

    /**
     * Row states: NONE and FAILED may be queued, WAIT means the file is in waitList, TRANS means
     * it is crntTrans, and DONE means it has finished.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_WAIT = 1;
    private static final int STATE_TRANS = 2;
    private static final int STATE_DONE = 3;
    private static final int STATE_FAILED = 4;

    private AtyDevVcardBinding mBinding;
    private FileUpdownOprBinding mOprBinding;
    private TextView tvPath;
    private TextView tvStatus;
    private ImageView ivPlay;
    private BaseAdapter mAdapter;

    private String dirFrom = "/";
    private String dirTo = "photo";
    private int nodeType = 2;
    private boolean bVideo;
    private boolean bListLoaded;
    private int totalCount;

    /**
     * Every file listed, in page order; waitList and crntTrans hold items of this same list, so a
     * change of state shows up in that item's row.
     */
    private final List<FileItem> fileList = new ArrayList<>();
    private final List<FileItem> waitList = new ArrayList<>();
    /**
     * At most one file is in transfer at a time; null lets transNext start the next one.
     */
    private FileItem crntTrans;
    /**
     * Pausing only stops transNext from handing over new files; the file already with
     * gFileTransMgr carries on.
     */
    private boolean bTransPaused;

    private static class FileItem {
        String name;
        int size;
        int done;
        int state = STATE_NONE;

        FileItem(String name, int size) {
            this.name = name;
            this.size = size;
        }
    }

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            if (fromIntent.getStringExtra("key_dir_from") != null)
                dirFrom = fromIntent.getStringExtra("key_dir_from");
            if (fromIntent.getStringExtra("key_dir_to") != null)
                dirTo = fromIntent.getStringExtra("key_dir_to");
            nodeType = fromIntent.getIntExtra("key_node_type", 2);
        }
        // bVideo chooses the list command, which list callback is accepted, the delete command and
        // the text for an empty list.
        bVideo = "video".equals(dirTo);
        if (!super.initPrepareData())
            return false;
        // Without an explicit online extra, the device's own flag decides whether
        // onP2PStatusChanged asks for the list at start.
        if (!fromIntent.hasExtra("key_dev_online"))
            isOnline = mDevice.isOnline();
        return true;
    }

    @Override
    public View getVaryTargetView() {
        return mBinding.lyFile;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_dev_vcard;
    }

    @Override
    protected void initToolBar() {
        // The binding is made here from the inflated layout because initViewsAndEvents and
        // getVaryTargetView both read mBinding.
        mBinding = AtyDevVcardBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        initCommonToorBar(mBinding.toolbar);
        String name = mDevice.getDevName();
        mBinding.tvTitle.setText(name != null && !name.isEmpty() ? name : mDevice.getDevId());
    }

    @Override
    protected void initViewsAndEvents() {
        mBinding.flBack.setOnClickListener(this);
        mBinding.devalarmBatch.setOnClickListener(this);

        tvPath = new TextView(this);
        tvPath.setPadding(dp2px(8), dp2px(4), dp2px(8), dp2px(4));
        mBinding.lyPath.addView(tvPath);
        tvStatus = new TextView(this);
        tvStatus.setPadding(dp2px(8), dp2px(4), dp2px(8), dp2px(4));
        mBinding.llStatusBottom.addView(tvStatus);
        ivPlay = new ImageView(this);
        ivPlay.setAdjustViewBounds(true);
        ivPlay.setVisibility(View.GONE);
        ivPlay.setOnClickListener(this);
        mBinding.llPlaywin.addView(ivPlay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mOprBinding = FileUpdownOprBinding.inflate(getLayoutInflater(), mBinding.dataRlOpr, true);
        mOprBinding.updownPause.setOnClickListener(this);
        mOprBinding.updownResume.setOnClickListener(this);
        mOprBinding.updownCancel.setOnClickListener(this);

        mAdapter = new FileAdapter();
        mBinding.lvFile.setAdapter(mAdapter);
        mBinding.lvFile.setOnItemClickListener(this);

        // updateView needs mOprBinding and mAdapter, so it comes after both are set.
        // onP2PStatusChanged is then called directly, so an online device has its list asked for
        // at once.
        updateView();
        onP2PStatusChanged();
    }

    private void getFileList(int pageIndex) {
        // Asks for one page of PAGE_SIZE entries. The reply reaches CB_SdRecFileListEx for videos
        // or CB_SdPicFileListEx for pictures, and either one passes it to onFileList.
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 2, bVideo ? 9 : 8, new SdRecfileSearchBean(pageIndex, PAGE_SIZE));
    }

    private void onFileList(List<FileTransferBean> list, int nPageCount, int nPageIndex, int nTotalCount) {
        // Page 0 starts a fresh list and later pages append to it; the offset field of each entry
        // is kept as the row's size.
        if (nPageIndex == 0) {
            fileList.clear();
        }
        for (FileTransferBean f : list) {
            fileList.add(new FileItem(f.getFilename(), f.getOffset()));
        }
        totalCount = nTotalCount;
        bListLoaded = true;
        // Pages are chained: with nPageCount 3, page 0 asks for page 1, page 1 asks for page 2,
        // and page 2 stops because 3 < 3 is false. A reply with nPageCount 0 or 1 asks for nothing
        // more.
        if (nPageIndex + 1 < nPageCount) {
            getFileList(nPageIndex + 1);
        }
        updateView();
    }

    private void updateView() {
        // The header shows "…" until the first page arrives, then either the empty text or the
        // total count the device reported.
        String path = "/" + dirFrom + "  →  " + dirTo + "\n";
        if (!bListLoaded) {
            tvPath.setText(path + "…");
        } else if (fileList.isEmpty()) {
            tvPath.setText(path + getString(bVideo ? R.string.tips_empty_video : R.string.tips_empty_photo));
        } else {
            tvPath.setText(path + getString(R.string.sdcard_total, "" + totalCount));
        }
        // The pause, resume and cancel bar shows while a file is in transfer or waiting, and pause
        // and resume swap so that only one of them is visible.
        boolean bTrans = crntTrans != null || !waitList.isEmpty();
        mBinding.dataRlOpr.setVisibility(bTrans ? View.VISIBLE : View.GONE);
        mOprBinding.updownPause.setVisibility(bTransPaused ? View.GONE : View.VISIBLE);
        mOprBinding.updownResume.setVisibility(bTransPaused ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void showStatus(String text) {
        tvStatus.setText(text);
    }

    private void downloadAdd(FileItem item) {
        // Only idle or failed files are queued, each with its progress reset; a file already
        // waiting, in transfer or done is left alone. transNext runs either way, and it also
        // redraws.
        if (item.state == STATE_NONE || item.state == STATE_FAILED) {
            item.state = STATE_WAIT;
            item.done = 0;
            waitList.add(item);
        }
        transNext();
    }

    /** The next waiting file goes to gFileTransMgr once the one before has ended. */
    private void transNext() {
        // All four conditions must hold. A pause, a file in transfer, an empty queue or an offline
        // device leaves the queue as it is until a resume, event 6, a failure or a reconnection
        // calls transNext again.
        if (!bTransPaused && crntTrans == null && !waitList.isEmpty() && isOnline) {
            crntTrans = waitList.remove(0);
            crntTrans.state = STATE_TRANS;
            ArrayList<FileTransWithDstBean> lst = new ArrayList<>();
            // The source path is dirFrom plus the file name, and dirTo is the kind gFileTransMgr
            // uses to pick the phone folder. Each file is handed over on its own, so this screen
            // controls the order and can pause between files.
            lst.add(new FileTransWithDstBean(0, dirFrom + "/" + crntTrans.name, dirTo));
            MyApp.gFileTransMgr.addFileTrans(mDevice.getDevId(), mDevice.getSit(), nodeType, lst);
            showStatus(getString(R.string.down_start) + crntTrans.name);
        }
        updateView();
    }

    private static boolean isSameFile(String path, String name) {
        // Compares only the last path segment: "/photo/a.jpg" matches "a.jpg", and a null path
        // matches nothing.
        return path != null && path.substring(path.lastIndexOf('/') + 1).equals(name);
    }

    @Override
    protected void onP2PFileTrans(Object obj, int event) {
        FileTransferBean bean = (FileTransferBean) obj;
        // Events for other files, or events that arrive while nothing is in transfer, are ignored.
        if (crntTrans == null || bean == null || !isSameFile(bean.getFilename(), crntTrans.name))
            return;
        switch (event) {
            case 1:
                // The offset of event 1 becomes the total size and the offset of event 2 becomes
                // the bytes done; the row's progress bar divides the two.
                crntTrans.size = bean.getOffset();
                crntTrans.done = 0;
                break;
            case 2:
                crntTrans.done = bean.getOffset();
                break;
            case 6:
                crntTrans.state = STATE_DONE;
                crntTrans.done = crntTrans.size;
                showStatus(getString(R.string.file_download_finish) + ": " + crntTrans.name);
                // crntTrans must be cleared before transNext, which starts a file only when it is
                // null. transNext also redraws, which is why this case returns.
                crntTrans = null;
                transNext();
                return;
            // Any other event type changes nothing and skips the redraw.
            default:
                return;
        }
        updateView();
    }

    private void onDownloadFailed(String dstPath) {
        // Only a failure that names the file in transfer ends it. The file is marked FAILED, so
        // its row button or the batch button can queue it again.
        if (crntTrans == null || !isSameFile(dstPath, crntTrans.name))
            return;
        crntTrans.state = STATE_FAILED;
        showStatus(crntTrans.name + ": " + getString(R.string.tips_download_failed));
        crntTrans = null;
        transNext();
    }

    private void diagDelete(final FileItem item) {
        new TwoButtonDialog()
                .setTitle(getString(R.string.str_delete))
                .setDetail(getString(R.string.data_del, item.name))
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is not changed here; onFileDeleted removes the row once the
                        // device's ack arrives.
                        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 2, bVideo ? 12 : 13, new FileTransferBean(0, item.name));
                    }
                })
                .show(getSupportFragmentManager(), "__FILE_DEL__");
    }

    private void onFileDeleted(String name, int cmdRet) {
        // On a nonzero result the row stays, and only the status line reports the failure.
        if (cmdRet != 0) {
            showStatus(name + ": " + getString(R.string.file_del_failed));
            return;
        }
        // Walks backwards so that removing index i leaves the indices still to visit unchanged.
        // The file in transfer is kept; each other match also leaves waitList and lowers
        // totalCount once per removed row.
        for (int i = fileList.size() - 1; i >= 0; i--) {
            FileItem item = fileList.get(i);
            if (item.name.equals(name) && item != crntTrans) {
                fileList.remove(i);
                waitList.remove(item);
                totalCount--;
            }
        }
        updateView();
    }

    private void onSnapshot(byte[] data, int len) {
        // Bytes that do not decode give null, and the play window then stays as it is.
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, len);
        if (bmp == null)
            return;
        ivPlay.setImageBitmap(bmp);
        ivPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap sends a command carrying the row's name, and only while the device is online.
        if (!isOnline) {
            showStatus(getString(R.string.pppp_status_device_offline));
            return;
        }
        IlnkApiMgr.AsynCmdSend(mDevice.getDevId(), mDevice.getSit(), 2, 10, new FileTransferBean(0, fileList.get(position).name));
    }

    @Override
    protected void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.fl_back) {
            onBackPressed();
        } else if (v == ivPlay) {
            ivPlay.setVisibility(View.GONE);
        } else if (id == R.id.devalarm_batch) {
            if (fileList.isEmpty()) {
                showStatus(getString(R.string.file_no_selected));
                return;
            }
            // Queues every idle or failed file in list order, by the same rule as downloadAdd,
            // then starts the first one.
            for (FileItem item : fileList) {
                if (item.state == STATE_NONE || item.state == STATE_FAILED) {
                    item.state = STATE_WAIT;
                    item.done = 0;
                    waitList.add(item);
                }
            }
            transNext();
        } else if (id == R.id.updown_pause) {
            // Only the flag changes and transNext is not called, so nothing new starts.
            bTransPaused = true;
            updateView();
        } else if (id == R.id.updown_resume) {
            bTransPaused = false;
            transNext();
        } else if (id == R.id.updown_cancel) {
            // Cancel returns every waiting file to NONE and clears the pause. The file in transfer
            // is not stopped and still finishes through onP2PFileTrans.
            for (FileItem item : waitList) {
                item.state = STATE_NONE;
            }
            waitList.clear();
            bTransPaused = false;
            updateView();
        }
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public FileItem getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileUpdownListItemBinding b;
            if (convertView == null) {
                b = FileUpdownListItemBinding.inflate(LayoutInflater.from(DevVCardAty.this), parent, false);
                // The binding rides on the row's tag so a recycled row can reuse it; the seek bar
                // is disabled so it only shows progress.
                b.getRoot().setTag(b);
                b.sbPersent.setEnabled(false);
            } else {
                b = (FileUpdownListItemBinding) convertView.getTag();
            }
            final FileItem item = getItem(position);
            b.tvFname.setText(item.name);
            // Integer division: 2560 bytes show as "2 KB", and anything under 1024 bytes shows as
            // "0 KB".
            String size = item.size / 1024 + " KB";
            switch (item.state) {
                case STATE_WAIT:
                    size += " · " + getString(R.string.file_download_wait).trim();
                    break;
                case STATE_TRANS:
                    size += " · " + getString(R.string.file_updowning);
                    break;
                case STATE_DONE:
                    size += " · " + getString(R.string.file_download_finish);
                    break;
                case STATE_FAILED:
                    size += " · " + getString(R.string.tips_download_failed);
                    break;
                default:
                    break;
            }
            b.tvFsize.setText(size);
            b.sbPersent.setVisibility(item.state == STATE_TRANS || item.state == STATE_DONE ? View.VISIBLE : View.GONE);
            // Computed in long because done 30,000,000 times 100 would pass the int range.
            // Example: 512 of 2048 bytes gives 25. A zero size gives 0 instead of dividing by
            // zero.
            b.sbPersent.setProgress(item.size > 0 ? (int) (item.done * 100L / item.size) : 0);
            // Listeners are set on every bind because rows are recycled, and each click must reach
            // the item the row shows now.
            b.ibtnStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadAdd(item);
                }
            });
            b.ibtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    diagDelete(item);
                }
            });
            return b.getRoot();
        }
    }

    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        return new MyIpcLibCallBack() {
            @Override
            public void CB_SdPicFileListEx(String did, int sit, final List<FileTransferBean> list, final int nPageCount, final int nPageIndex, int nCount, final int nTotalCount) {
                super.CB_SdPicFileListEx(did, sit, list, nPageCount, nPageIndex, nCount, nTotalCount);
                // Only a reply that matches this screen's kind of list and this device is passed
                // on.
                if (bVideo || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFileList(list, nPageCount, nPageIndex, nTotalCount);
                    }
                });
            }

            @Override
            public void CB_SdRecFileListEx(String did, int sit, final List<FileTransferBean> list, final int nPageCount, final int nPageIndex, int nCount, final int nTotalCount) {
                super.CB_SdRecFileListEx(did, sit, list, nPageCount, nPageIndex, nCount, nTotalCount);
                if (!bVideo || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFileList(list, nPageCount, nPageIndex, nTotalCount);
                    }
                });
            }

            @Override
            public void CB_DevSdIdxFileDelAck(String did, int sit, int cmdType, final int cmdRet, final FileTransferBean fTrans) {
                super.CB_DevSdIdxFileDelAck(did, sit, cmdType, cmdRet, fTrans);
                if (fTrans == null || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFileDeleted(fTrans.getFilename(), cmdRet);
                    }
                });
            }

            @Override
            public void CB_Snapshot(String did, int sit, final byte[] data, final int len) {
                super.CB_Snapshot(did, sit, data, len);
                if (data == null || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSnapshot(data, len);
                    }
                });
            }

            @Override
            public void CB_FileCtrlAck(String did, int sit, int cmdType, int cmdRet, final FileCtrlBean fileCtrl) {
                super.CB_FileCtrlAck(did, sit, cmdType, cmdRet, fileCtrl);
                // Only a download ack with a negative result for this device counts as a failure;
                // a null bean gives a null path, which onDownloadFailed ignores.
                if (cmdType != ACK_FILE_DOWNLOAD || cmdRet >= 0 || !IlnkUtils.isSameId(mDevice.getDevId(), did))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadFailed(fileCtrl != null ? fileCtrl.getFilename() : null);
                    }
                });
            }
        };
    }

    /** The list is read once the device is online; downloads wait while it is not. */
    @Override
    protected void onP2PStatusChanged() {
        LogUtils.log("isOnline=" + isOnline);
        // While offline, the status line says so and nothing is asked for; queued files wait.
        if (!isOnline) {
            showStatus(getString(R.string.pppp_status_device_offline));
            return;
        }
        showStatus("");
        // Back online, the list is read if no page has arrived yet, and the queue resumes.
        if (!bListLoaded)
            getFileList(0);
        transNext();
    }

    @Override
    protected void onP2PStatusChangeEx(String did, int status) {
    }

    @Override
    protected void onP2PUserAuthencaed() {
    }

    @Override
    protected void onP2PNotify() {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {
    }
}
