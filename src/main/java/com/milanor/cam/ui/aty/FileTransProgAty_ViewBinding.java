/*
 * Looks up six views of a FileTransProgAty screen by id, stores them into its fields, and clears
 * those fields again in unbind, which may be called only once. The one-argument constructor
 * searches the window's decor view, so the activity's content view must already be set when it
 * runs.
 */
package com.milanor.cam.ui.aty;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanor.cam.R;

public class FileTransProgAty_ViewBinding implements Unbinder {
  private FileTransProgAty target;

  public FileTransProgAty_ViewBinding(FileTransProgAty target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileTransProgAty_ViewBinding(FileTransProgAty target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source. The quoted text names the field in
    // that error, and the AsType form also casts the view to the given class.
    target.flBack = Utils.findRequiredView(source, R.id.fl_back, "field 'flBack'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.lyAll = Utils.findRequiredView(source, R.id.ftp_ll_content, "field 'lyAll'");
    target.tvDir = Utils.findRequiredViewAsType(source, R.id.ftp_tv_dir, "field 'tvDir'", TextView.class);
    target.tvSummary = Utils.findRequiredViewAsType(source, R.id.ftp_tv_summary, "field 'tvSummary'", TextView.class);
    target.lvFiles = Utils.findRequiredViewAsType(source, R.id.ftp_lv_files, "field 'lvFiles'", ListView.class);
  }

  @Override
  public void unbind() {
    FileTransProgAty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flBack = null;
    target.tvTitle = null;
    target.lyAll = null;
    target.tvDir = null;
    target.tvSummary = null;
    target.lvFiles = null;
  }
}
