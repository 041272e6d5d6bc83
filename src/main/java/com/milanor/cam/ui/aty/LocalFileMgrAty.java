/*
 * Browses a folder tree below the app's files directory and lists its entries through the inner
 * FileAdapter. loadDir is the one path that changes the current folder: it refills fileList,
 * empties selList and hides the image preview, then updateView refreshes the path label, the batch
 * bar and the list. Item taps go to onItemClick, which opens an entry or, in batch mode, toggles
 * it in the selection. Every delete goes through diagDelete's confirmation and ends by reloading
 * the folder. The activity and the adapter share fileList, selList, bBatch and crntDir.
 */
package com.milanor.cam.ui.aty;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseMyAty;
import com.milanor.cam.databinding.AtyDevVcardBinding;
import com.milanor.cam.databinding.FileUpdownListItemBinding;
import com.milanor.cam.databinding.FileUpdownOprBinding;
import com.milanor.cam.ui.dlg.TwoButtonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The app's folder on the phone (key_dir_from under the app files, starting at key_dir_to):
 * folders open on a tap and back goes up again; a file shows in the play window; each entry can
 * be deleted, and the batch button selects several to delete at once.
 */
public class LocalFileMgrAty extends BaseMyAty implements AdapterView.OnItemClickListener {
    /**
     * Set in initToolBar; every method that reads mBinding needs that call to have run first.
     */
    private AtyDevVcardBinding mBinding;
    /**
     * Inflated into dataRlOpr, whose visibility follows bBatch. Only its cancel button is used, as
     * the delete-selected action.
     */
    private FileUpdownOprBinding mOprBinding;
    private TextView tvPath;
    private ImageView ivPlay;
    private BaseAdapter mAdapter;

    /**
     * Top of the browsable tree: back and the path label stop going up once crntDir equals it by
     * absolute path.
     */
    private File rootDir;
    private File crntDir;
    /**
     * Entries of crntDir in display order; adapter positions index straight into it.
     */
    private final List<File> fileList = new ArrayList<>();
    /**
     * Batch selection. Every loadDir and each batch toggle empty it, so it only ever holds entries
     * of the current folder.
     */
    private final List<File> selList = new ArrayList<>();
    /**
     * While true, item taps toggle selection instead of opening, and the operation bar is shown.
     */
    private boolean bBatch;

    @Override
    protected boolean initPrepareData() {
        String dirFrom = fromIntent.getStringExtra("key_dir_from");
        String dirTo = fromIntent.getStringExtra("key_dir_to");
        LogUtils.log("nodeType=" + fromIntent.getIntExtra("key_node_type", 1) + ",dir=" + dirFrom + dirTo);
        rootDir = new File(IlnkUtils.getIlnkFile(this), dirFrom != null ? dirFrom : "");
        // dirTo is joined with a slash as a path below rootDir, and without it browsing starts at
        // rootDir. For example, dirFrom "a" and dirTo "b/c" give the root .../a and the start
        // folder .../a/b/c.
        crntDir = dirTo != null ? new File(rootDir.getPath() + "/" + dirTo) : rootDir;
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
        // The binding is taken from the first child of the content frame, which is the layout from
        // getLayoutId, so that layout must already be inflated here.
        mBinding = AtyDevVcardBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        initCommonToorBar(mBinding.toolbar);
        mBinding.tvTitle.setText(R.string.str_app_folder);
    }

    @Override
    protected void initViewsAndEvents() {
        mBinding.flBack.setOnClickListener(this);
        mBinding.devalarmBatch.setOnClickListener(this);

        // The path label is built in code and added to lyPath. Tapping it goes up one level unless
        // crntDir is already the root.
        tvPath = new TextView(this);
        tvPath.setPadding(8, 8, 8, 8);
        tvPath.setOnClickListener(this);
        mBinding.lyPath.addView(tvPath);
        // The image preview fills the width, and its height follows the image. It starts hidden,
        // and a tap on it hides it again.
        ivPlay = new ImageView(this);
        ivPlay.setAdjustViewBounds(true);
        ivPlay.setVisibility(View.GONE);
        ivPlay.setOnClickListener(this);
        mBinding.llPlaywin.addView(ivPlay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Pause and resume are hidden because nothing here transfers files; the cancel button
        // becomes the batch delete.
        mOprBinding = FileUpdownOprBinding.inflate(getLayoutInflater(), mBinding.dataRlOpr, true);
        mOprBinding.updownPause.setVisibility(View.GONE);
        mOprBinding.updownResume.setVisibility(View.GONE);
        mOprBinding.updownCancel.setOnClickListener(this);

        mAdapter = new FileAdapter();
        mBinding.lvFile.setAdapter(mAdapter);
        mBinding.lvFile.setOnItemClickListener(this);
        // The first listing needs the adapter and ivPlay in place, since loadDir updates both.
        loadDir(crntDir);
    }

    /** Folders first, then files, each by name. */
    private void loadDir(File dir) {
        crntDir = dir;
        fileList.clear();
        selList.clear();
        // listFiles returns null when dir is not a readable directory. The list then stays empty
        // and the path label shows the empty-folder note.
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Example: entries b.txt, a/ and c/ sort to a/, c/, b.txt. Names use
                    // String.compareTo, so the order is case-sensitive, with uppercase letters
                    // first.
                    if (a.isDirectory() != b.isDirectory())
                        return a.isDirectory() ? -1 : 1;
                    return a.getName().compareTo(b.getName());
                }
            });
            fileList.addAll(Arrays.asList(files));
        }
        // Changing folder always closes the preview.
        ivPlay.setVisibility(View.GONE);
        updateView();
    }

    private void updateView() {
        // The label is the root's name plus the rest of crntDir's absolute path after the root's,
        // so root /x/files/rec with crntDir /x/files/rec/day/a reads rec/day/a. This relies on
        // crntDir's path starting with rootDir's.
        String path = rootDir.getName() + crntDir.getAbsolutePath().substring(rootDir.getAbsolutePath().length());
        tvPath.setText(fileList.isEmpty() ? path + "\n" + getString(R.string.folder_empty) : path);
        mBinding.dataRlOpr.setVisibility(bBatch ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private boolean isRootDir() {
        // A plain string compare of absolute paths, with no canonicalization.
        return crntDir.getAbsolutePath().equals(rootDir.getAbsolutePath());
    }

    @Override
    public void onBackPressed() {
        // Back goes up one folder at a time and closes the screen only at the root, or when there
        // is no parent.
        if (!isRootDir() && crntDir.getParentFile() != null) {
            loadDir(crntDir.getParentFile());
            return;
        }
        super.onBackPressed();
    }

    /**
     * Folders are entered, and anything else is tried as an image. decodeFile returns null for a
     * file it cannot decode, which shows a toast and leaves the preview as it was.
     */
    private void openFile(File file) {
        if (file.isDirectory()) {
            loadDir(file);
            return;
        }
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bmp == null) {
            getContextDelegate().showToast(R.string.tips_play_failed);
            return;
        }
        ivPlay.setImageBitmap(bmp);
        ivPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Cancelling the dialog changes nothing. On OK every listed entry is deleted, folders with all
     * their contents, then batch mode ends and the folder reloads, which also clears selList.
     */
    private void diagDelete(final List<File> files) {
        if (files.isEmpty()) {
            getContextDelegate().showToast(R.string.file_no_selected);
            return;
        }
        // A single file is named in the text. Several files give a count instead, so three files
        // pass 3 to files_count.
        String detail = files.size() == 1 ? getString(R.string.data_del, files.get(0).getName())
                : getString(R.string.datas_del, getString(R.string.files_count, files.size()));
        new TwoButtonDialog()
                .setTitle(getString(R.string.str_delete))
                .setDetail(detail)
                .setOkStr(getString(R.string.str_ok))
                .setCancelStr(getString(R.string.str_cancel))
                .setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (File f : files) {
                            deleteFile(f);
                        }
                        bBatch = false;
                        loadDir(crntDir);
                    }
                })
                .show(getSupportFragmentManager(), "__FILE_DEL__");
    }

    /**
     * Children are deleted before the folder itself, since File.delete fails on a non-empty
     * directory. listFiles is null for a plain file, so the recursion ends there. A failed delete
     * is only logged, and the walk goes on.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteFile(c);
            }
        }
        if (!file.delete())
            LogUtils.log("delete failed: " + file);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = fileList.get(position);
        if (!bBatch) {
            openFile(file);
            return;
        }
        // remove returns false when the file was not selected, so one tap adds it and the next tap
        // removes it.
        if (!selList.remove(file))
            selList.add(file);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.fl_back) {
            onBackPressed();
        } else if (v == ivPlay) {
            ivPlay.setVisibility(View.GONE);
        } else if (v == tvPath) {
            // Tapping the path at the root does nothing instead of closing the screen.
            if (!isRootDir())
                onBackPressed();
        } else if (id == R.id.devalarm_batch) {
            // Switching batch mode on or off drops any selection.
            bBatch = !bBatch;
            selList.clear();
            updateView();
        } else if (id == R.id.updown_cancel) {
            // The selection is copied because the OK handler's loadDir clears selList, while the
            // dialog holds this list until OK.
            diagDelete(new ArrayList<>(selList));
        }
    }

    /**
     * Reads fileList and selList directly, so whoever changes them must call notifyDataSetChanged.
     */
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public File getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileUpdownListItemBinding b;
            // A new row stores its binding as the view tag, so recycled rows skip inflation. The
            // progress bar is hidden once, since rows here show no transfer.
            if (convertView == null) {
                b = FileUpdownListItemBinding.inflate(LayoutInflater.from(LocalFileMgrAty.this), parent, false);
                b.getRoot().setTag(b);
                b.sbPersent.setVisibility(View.GONE);
            } else {
                b = (FileUpdownListItemBinding) convertView.getTag();
            }
            final File file = getItem(position);
            if (file.isDirectory()) {
                // list() is null for an unreadable folder, which is shown as 0 items.
                String[] children = file.list();
                b.tvFname.setText(file.getName() + "/");
                b.tvFsize.setText(getString(R.string.folder_items, children != null ? children.length : 0));
            } else {
                b.tvFname.setText(file.getName());
                // Sizes are whole KB rounded down: a 1500-byte file shows 1 KB, and any file under
                // 1024 bytes shows 0 KB.
                b.tvFsize.setText(file.length() / 1024 + " KB");
            }
            // The background is set on every bind, so a recycled row never keeps the previous
            // row's highlight.
            b.getRoot().setBackgroundColor(selList.contains(file) ? Color.LTGRAY : Color.TRANSPARENT);
            // Listeners are replaced on each bind so they act on this row's file, not the file the
            // recycled view showed before.
            b.ibtnStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(file);
                }
            });
            // The row's cancel button deletes only this entry, through the same confirmation as
            // the batch delete.
            b.ibtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<File> lst = new ArrayList<>();
                    lst.add(file);
                    diagDelete(lst);
                }
            });
            return b.getRoot();
        }
    }
}
