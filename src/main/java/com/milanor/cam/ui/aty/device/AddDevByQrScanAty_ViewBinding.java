/*
 * Binds five views of AddDevByQrScanAty into fields of that activity, including the preview
 * SurfaceView and a ViewfinderView from the zxing package, and nulls them on unbind.
 */
package com.milanor.cam.ui.aty.device;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milanor.cam.R;
import com.zxing.view.ViewfinderView;

/**
 * Declared final, so it cannot be subclassed.
 */
public final class AddDevByQrScanAty_ViewBinding implements Unbinder {
  private AddDevByQrScanAty target;

  public AddDevByQrScanAty_ViewBinding(AddDevByQrScanAty target) {
    // Searches from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddDevByQrScanAty_ViewBinding(AddDevByQrScanAty target, View source) {
    this.target = target;

    // A missing id or a view of another class throws here, naming the field in the message.
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'surfaceView'", SurfaceView.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  public void unbind() {
    AddDevByQrScanAty target = this.target;
    // Throws if unbind already ran, since this.target is cleared on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewfinderView = null;
    target.toolbar = null;
    target.surfaceView = null;
    target.tvPhoto = null;
    target.tvTips = null;
  }
}
