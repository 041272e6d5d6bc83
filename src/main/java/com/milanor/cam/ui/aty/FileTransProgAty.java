/*
 * Shows the download queue that gFileTransMgr keeps for one device. Any file list passed in the
 * extras is queued first. After that, every file event from onP2PFileTrans updates a row and is
 * followed by a fresh snapshot from getFileTrans. That snapshot adds rows for files waiting or in
 * transfer and rewrites the summary. Rows are never removed, so finished files stay listed with
 * full progress.
 */
package com.milanor.cam.ui.aty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.bean.FileTransProgBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;

import java.util.ArrayList;
import java.util.List;

/**
 * Download progress of one device: the files waiting, the file in transfer with its progress, and
 * the finished ones. A file list in the extras is queued for download first.
 */
public class FileTransProgAty extends BaseP2PAty {
    @BindView(R.id.fl_back)
    View flBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ftp_ll_content)
    View lyAll;
    @BindView(R.id.ftp_tv_dir)
    TextView tvDir;
    @BindView(R.id.ftp_tv_summary)
    TextView tvSummary;
    @BindView(R.id.ftp_lv_files)
    ListView lvFiles;

    private String dirFrom = "/";
    private String dirTo = "";
    private int nodeType = 2;
    /**
     * Files to queue when the screen opens; when it is null or empty, the screen only watches the
     * existing queue.
     */
    private ArrayList<FileTransWithDstBean> fileList;
    private List<TransItem> transItems = new ArrayList<>();
    private BaseAdapter mAdapter;

    private static class TransItem {
        String name;
        int size = 0;
        int done = 0;
        /**
         * Set by event 6; a finished row shows full progress whatever size and done hold.
         */
        boolean finished = false;

        TransItem(String name) {
            this.name = name;
        }
    }

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            dirFrom = fromIntent.getStringExtra("key_dir_from");
            dirTo = fromIntent.getStringExtra("key_dir_to");
            nodeType = fromIntent.getIntExtra("key_node_type", 2);
            fileList = (ArrayList<FileTransWithDstBean>) fromIntent.getSerializableExtra("key_file_list");
        }
        return super.initPrepareData();
    }

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_file_trans_prog;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initViewsAndEvents() {
        flBack.setOnClickListener(this);
        tvTitle.setText(getString(R.string.file_updown));
        tvDir.setText(mDevice.getDevId() + ": " + dirFrom + " -> " + dirTo);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return transItems.size();
            }

            @Override
            public TransItem getItem(int position) {
                return transItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(FileTransProgAty.this).inflate(R.layout.item_file_trans_prog, parent, false);
                }
                TransItem item = getItem(position);
                ((TextView) convertView.findViewById(R.id.ftp_item_tv_name)).setText(item.name);
                TextView tvState = convertView.findViewById(R.id.ftp_item_tv_state);
                ProgressBar pbProg = convertView.findViewById(R.id.ftp_item_pb);
                if (item.finished) {
                    tvState.setText(getString(R.string.file_download_finish));
                    pbProg.setProgress(100);
                } else if (item.size > 0 || item.done > 0) {
                    // Shown in thousands of bytes: done 2,500,000 of 5,000,000 reads 2500/5000KB
                    // at 50 percent. With no size yet, only the done part is shown and the bar
                    // stays at 0.
                    tvState.setText(getString(R.string.tips_downloading) + item.done / 1000 + (item.size > 0 ? "/" + item.size / 1000 : "") + "KB");
                    pbProg.setProgress(item.size > 0 ? (int) (item.done * 100L / item.size) : 0);
                } else {
                    tvState.setText(getString(R.string.file_download_wait));
                    pbProg.setProgress(0);
                }
                return convertView;
            }
        };
        lvFiles.setAdapter(mAdapter);
        if (fileList != null && !fileList.isEmpty()) {
            // Queued before the first snapshot, so the new files already appear as waiting rows.
            MyApp.gFileTransMgr.addFileTrans(mDevice.getDevId(), mDevice.getSit(), nodeType, fileList);
        }
        updateProg(MyApp.gFileTransMgr.getFileTrans(mDevice.getDevId()));
    }

    /** Rows are matched by file name, as the source path on the device and the path on the phone differ. */
    private TransItem getTransItem(String name) {
        // Example: "/sd/photo/IMG1.JPG" matches an existing row "photo/img1.jpg", because only the
        // segment after the last '/' is compared and case is ignored. An unknown name adds a new
        // row, so each call may grow the list.
        String fname = name.substring(name.lastIndexOf('/') + 1);
        for (TransItem item : transItems) {
            if (item.name.substring(item.name.lastIndexOf('/') + 1).equalsIgnoreCase(fname)) {
                return item;
            }
        }
        TransItem item = new TransItem(name);
        transItems.add(item);
        return item;
    }

    private void updateProg(FileTransProgBean prog) {
        // The manager has no entry for a device that never queued a file, so the summary then
        // shows zero waiting.
        if (prog == null) {
            tvSummary.setText(getString(R.string.file_download_wait) + 0);
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The file in transfer is looked up before the waiting ones, so on first sight it gets its
        // row ahead of them; a file already known finds its row and nothing is added.
        for (FileTransWithDstBean f : prog.getfTransDownList()) {
            getTransItem(f.getSrcName());
        }
        for (FileTransWithDstBean f : prog.getfDownWaitList()) {
            getTransItem(f.getSrcName());
        }
        // The counts come from the manager: the size of its wait list, the files that reached
        // event 6, and every file ever queued for the device.
        tvSummary.setText(getString(R.string.file_download_wait) + prog.getfDownWaitList().size()
                + ", " + getString(R.string.file_download_finish) + prog.getfDownOK() + "/" + prog.getfDownTotal());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onP2PFileTrans(Object obj, int event) {
        LogUtils.log("event=" + event);
        FileTransferBean bean = (FileTransferBean) obj;
        switch (event) {
            case 1:
                // Event 1 carries the size in its offset and starts the row from zero; event 2
                // carries the bytes done so far.
                TransItem item = getTransItem(bean.getFilename());
                item.size = bean.getOffset();
                item.done = 0;
                break;
            case 2:
                getTransItem(bean.getFilename()).done = bean.getOffset();
                break;
            case 6:
                if (bean != null) {
                    getTransItem(bean.getFilename()).finished = true;
                } else {
                    // Without a bean the end cannot be tied to one file, so every row that has a
                    // size is marked finished.
                    for (TransItem t : transItems) {
                        if (t.size > 0) {
                            t.finished = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event, handled or not, refreshes the rows and the summary from the manager.
        updateProg(MyApp.gFileTransMgr.getFileTrans(mDevice.getDevId()));
    }

    @Override
    protected void onClickView(View v) {
        if (v.getId() == R.id.fl_back) {
            onBackPressed();
        }
    }

    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        // No callback is overridden; this screen reacts only through onP2PFileTrans.
        return new MyIpcLibCallBack();
    }

    @Override
    protected void onP2PStatusChanged() {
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
