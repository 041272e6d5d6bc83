/*
 * Wires the views of one large device row into the fields of DevBigAdapter.DevViewHolder and
 * clears them again. ButterKnife.bind locates this class by its name. The constructor looks up
 * each view under source by layout id, casts it where a type is given, and assigns it to the
 * holder field named in the description string. unbind nulls the same fields and drops the target,
 * so it is meant to run once, after construction.
 */
package com.milanor.cam.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanor.cam.R;

public class DevBigAdapter$DevViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; it becomes null in unbind, which is how a repeated unbind is detected.
   */
  private DevBigAdapter.DevViewHolder target;

  public DevBigAdapter$DevViewHolder_ViewBinding(DevBigAdapter.DevViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing under source and names the field from the
    // description string, so a layout without one of these ids fails here rather than later with a
    // null field.
    target.ivMonitor = Utils.findRequiredViewAsType(source, R.id.iv_monitor, "field 'ivMonitor'", ImageView.class);
    target.bgItem = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'bgItem'", ImageView.class);
    target.bgItem2 = Utils.findRequiredViewAsType(source, R.id.bg_item, "field 'bgItem2'", FrameLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvP2pID = Utils.findRequiredViewAsType(source, R.id.itembig_tv_id, "field 'tvP2pID'", TextView.class);
    // The five menu areas are plain View with no cast; the adapter only sets their visibility and
    // click listeners.
    target.lyVid = Utils.findRequiredView(source, R.id.ly_vid, "field 'lyVid'");
    target.lyPic = Utils.findRequiredView(source, R.id.ly_pic, "field 'lyPic'");
    target.lyAlm = Utils.findRequiredView(source, R.id.ly_alm, "field 'lyAlm'");
    target.lyLog = Utils.findRequiredView(source, R.id.ly_log, "field 'lyLog'");
    target.lySet = Utils.findRequiredView(source, R.id.ly_set, "field 'lySet'");
    target.ivVid = Utils.findRequiredViewAsType(source, R.id.iv_vid, "field 'ivVid'", ImageView.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.ivAlm = Utils.findRequiredViewAsType(source, R.id.iv_alm, "field 'ivAlm'", ImageView.class);
    target.ivLog = Utils.findRequiredViewAsType(source, R.id.iv_log, "field 'ivLog'", ImageView.class);
    target.ivSet = Utils.findRequiredViewAsType(source, R.id.iv_set, "field 'ivSet'", ImageView.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.ivWlanSignal = Utils.findRequiredViewAsType(source, R.id.iv_wlan_signal, "field 'ivWlanSignal'", ImageView.class);
  }

  @Override
  public void unbind() {
    DevBigAdapter.DevViewHolder target = this.target;
    // The check comes before target is cleared, so a second call throws instead of quietly nulling
    // an already emptied holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMonitor = null;
    target.bgItem = null;
    target.bgItem2 = null;
    target.tvStatus = null;
    target.tvName = null;
    target.tvP2pID = null;
    target.lyVid = null;
    target.lyPic = null;
    target.lyAlm = null;
    target.lyLog = null;
    target.lySet = null;
    target.ivVid = null;
    target.ivPic = null;
    target.ivAlm = null;
    target.ivLog = null;
    target.ivSet = null;
    target.ivBattery = null;
    target.ivWlanSignal = null;
  }
}
