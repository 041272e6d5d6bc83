/*
 * Looks up the views of a settings layout by resource id and stores each one in a field of
 * SetRecSchAty, then clears those fields again on unbind. Construction does all the lookups in one
 * pass, and unbind reverses it once. Every lookup is required, so the layout must contain each id
 * with a compatible view type. Fields are null before binding and after unbind, so the activity
 * should touch them only between the two calls.
 */
package com.milanor.cam.ui.aty.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nicky.framework.tableview.UITableView;
import com.milanor.cam.R;
import com.milanor.cam.base.IlnkRulerPrgsView;

/**
 * Follows the ButterKnife Unbinder contract: the constructor fills the target's fields, and a
 * single unbind call empties them. The binding keeps its own reference to the target, and that
 * reference is what unbind checks to reject a second call.
 */
public class SetRecSchAty_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind and null afterwards. unbind uses this null as its
   * marker that the bindings were already cleared.
   */
  private SetRecSchAty target;

  /**
   * Uses the activity window's decor view as the search root. The activity's content view must
   * already be set, or the required lookups below throw because the ids are absent.
   */
  public SetRecSchAty_ViewBinding(SetRecSchAty target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view whose subtree holds every id below. The search is not limited to the
   * decor view, so a detached or inflated root also works.
   */
  public SetRecSchAty_ViewBinding(SetRecSchAty target, View source) {
    this.target = target;

    // Each findRequired call throws if the id is missing or the view has the wrong class, and the
    // message names the field. The lookups run in order, so a failure partway leaves earlier
    // fields assigned and later ones untouched.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Container fields such as lyAll, lySchSet and the recschsub_ll_* sections are fetched with
    // findRequiredView and no class argument. They are typed only as View, so any view class in
    // the layout satisfies them.
    target.lyAll = Utils.findRequiredView(source, R.id.ly_all, "field 'lyAll'");
    target.tvSysMode = Utils.findRequiredViewAsType(source, R.id.atyrecsch_tv_sysmodeval, "field 'tvSysMode'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_status_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStatusTips = Utils.findRequiredViewAsType(source, R.id.tv_bottom_status, "field 'tvStatusTips'", TextView.class);
    target.lySchSet = Utils.findRequiredView(source, R.id.recsch_ll_schset, "field 'lySchSet'");
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.recsch_btn_save, "field 'btnSave'", Button.class);
    // UITableView is a custom view type. The view inflated for this id must be that class or a
    // subclass, or the cast check in findRequiredViewAsType fails.
    target.tbRecType = Utils.findRequiredViewAsType(source, R.id.recsch_tb_type, "field 'tbRecType'", UITableView.class);
    target.chkAllDay = Utils.findRequiredViewAsType(source, R.id.recsch_chk_allday, "field 'chkAllDay'", CheckBox.class);
    target.tbRecDuration = Utils.findRequiredViewAsType(source, R.id.recsch_tb_startend, "field 'tbRecDuration'", UITableView.class);
    target.lyNormal = Utils.findRequiredView(source, R.id.recschsub_ll_normal, "field 'lyNormal'");
    target.tbRecNormalSeg = Utils.findRequiredViewAsType(source, R.id.recschnormal_tb_seg, "field 'tbRecNormalSeg'", UITableView.class);
    target.lyLapsed = Utils.findRequiredView(source, R.id.recschsub_ll_lapsed, "field 'lyLapsed'");
    target.ibtnLapsedDec = Utils.findRequiredViewAsType(source, R.id.recschlapsed_ibtn_lapseddecr, "field 'ibtnLapsedDec'", ImageButton.class);
    target.ibtnLapsedInc = Utils.findRequiredViewAsType(source, R.id.recschlapsed_ibtn_lapsedincr, "field 'ibtnLapsedInc'", ImageButton.class);
    target.etLapsedInterval = Utils.findRequiredViewAsType(source, R.id.recschlapsed_et_interval, "field 'etLapsedInterval'", EditText.class);
    target.tbRecLapsedSeg = Utils.findRequiredViewAsType(source, R.id.recschlapsed_tb_sizeseg, "field 'tbRecLapsedSeg'", UITableView.class);
    target.llLpsSample = Utils.findRequiredView(source, R.id.recschlapsed_ll_sample, "field 'llLpsSample'");
    target.tvVidOrigd = Utils.findRequiredViewAsType(source, R.id.recschlapsed_tv_origd, "field 'tvVidOrigd'", TextView.class);
    target.tvVidOrigdTm = Utils.findRequiredViewAsType(source, R.id.recschlapsed_tv_origdtime, "field 'tvVidOrigdTm'", TextView.class);
    target.ivVidOrigd = Utils.findRequiredViewAsType(source, R.id.recschlapsed_iv_origd, "field 'ivVidOrigd'", ImageView.class);
    target.tvVidLapsed = Utils.findRequiredViewAsType(source, R.id.recschlapsed_tv_lapsed, "field 'tvVidLapsed'", TextView.class);
    target.tvVidLapsedTm = Utils.findRequiredViewAsType(source, R.id.recschlapsed_tv_lapsedtime, "field 'tvVidLapsedTm'", TextView.class);
    target.ivVidLapsed = Utils.findRequiredViewAsType(source, R.id.recschlapsed_iv_lapsed, "field 'ivVidLapsed'", ImageView.class);
    // Each sub-layout block (normal, lapsed, photo, alarm) binds its container first and then the
    // controls inside it. All of them are still searched from the same source root, not from the
    // container.
    target.lyPhoto = Utils.findRequiredView(source, R.id.recschsub_ll_photo, "field 'lyPhoto'");
    target.ibtnPhontoIntDec = Utils.findRequiredViewAsType(source, R.id.recschphoto_ibtn_intdecr, "field 'ibtnPhontoIntDec'", ImageButton.class);
    target.ibtnPhontoIntInc = Utils.findRequiredViewAsType(source, R.id.recschphoto_ibtn_intincr, "field 'ibtnPhontoIntInc'", ImageButton.class);
    target.etPhotoInterval = Utils.findRequiredViewAsType(source, R.id.recschphoto_et_interval, "field 'etPhotoInterval'", EditText.class);
    target.lyAlarm = Utils.findRequiredView(source, R.id.recschsub_ll_alarm, "field 'lyAlarm'");
    target.tbAlarmRec = Utils.findRequiredViewAsType(source, R.id.recschalarm_tb_recevent, "field 'tbAlarmRec'", UITableView.class);
    target.tbAlarmRecSub = Utils.findRequiredViewAsType(source, R.id.recschalarm_tb_recsub, "field 'tbAlarmRecSub'", UITableView.class);
    target.tbAlarmCap = Utils.findRequiredViewAsType(source, R.id.recschalarm_tb_capevent, "field 'tbAlarmCap'", UITableView.class);
    target.tbAlarmCapSub = Utils.findRequiredViewAsType(source, R.id.recschalarm_tb_capsub, "field 'tbAlarmCapSub'", UITableView.class);
    target.btnRecSchCreate = Utils.findRequiredViewAsType(source, R.id.recsch_btn_create, "field 'btnRecSchCreate'", Button.class);
    target.btnRecSchEnd = Utils.findRequiredViewAsType(source, R.id.recsch_btn_end, "field 'btnRecSchEnd'", Button.class);
    target.btnRecSchCancel = Utils.findRequiredViewAsType(source, R.id.recsch_btn_cancel, "field 'btnRecSchCancel'", Button.class);
    target.btnRecSchEdit = Utils.findRequiredViewAsType(source, R.id.recsch_btn_edit, "field 'btnRecSchEdit'", Button.class);
    target.lySchInf = Utils.findRequiredView(source, R.id.recsch_ll_inf, "field 'lySchInf'");
    target.tvSchType = Utils.findRequiredViewAsType(source, R.id.recsch_tv_taskdesc, "field 'tvSchType'", TextView.class);
    // IlnkRulerPrgsView is a project view class. The id recsch_rlr_sch must resolve to it in every
    // layout variant this binding is used with.
    target.rulerSch = Utils.findRequiredViewAsType(source, R.id.recsch_rlr_sch, "field 'rulerSch'", IlnkRulerPrgsView.class);
    target.lvRecSch = Utils.findRequiredViewAsType(source, R.id.recsch_lv_sch, "field 'lvRecSch'", ListView.class);
    target.lySchInfLwpwr = Utils.findRequiredView(source, R.id.recsch_ll_inflwrpwr, "field 'lySchInfLwpwr'");
    target.tvSchLwpwr = Utils.findRequiredViewAsType(source, R.id.recsch_tv_setlwpwr, "field 'tvSchLwpwr'", TextView.class);
    target.btnRecSchLwpwr = Utils.findRequiredViewAsType(source, R.id.recsch_btn_setlwpwr, "field 'btnRecSchLwpwr'", Button.class);
    target.tvSchInt = Utils.findRequiredViewAsType(source, R.id.recsch_tv_intval, "field 'tvSchInt'", TextView.class);
    target.tvSchDur = Utils.findRequiredViewAsType(source, R.id.recsch_tv_durval, "field 'tvSchDur'", TextView.class);
  }

  /**
   * Must be called at most once per binding instance. A later call throws instead of silently
   * doing nothing.
   */
  @Override
  public void unbind() {
    // Copies the target into a local first, so the field can be cleared before the view fields are
    // nulled through the local reference.
    SetRecSchAty target = this.target;
    // A null target can only mean unbind already ran, so a second call fails here before touching
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree. This list must mirror
    // the constructor: a field bound there but missing here would keep its view reachable after
    // unbind.
    target.toolbar = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.lyAll = null;
    target.tvSysMode = null;
    target.llBottom = null;
    target.tvStatusTips = null;
    target.lySchSet = null;
    target.btnSave = null;
    target.tbRecType = null;
    target.chkAllDay = null;
    target.tbRecDuration = null;
    target.lyNormal = null;
    target.tbRecNormalSeg = null;
    target.lyLapsed = null;
    target.ibtnLapsedDec = null;
    target.ibtnLapsedInc = null;
    target.etLapsedInterval = null;
    target.tbRecLapsedSeg = null;
    target.llLpsSample = null;
    target.tvVidOrigd = null;
    target.tvVidOrigdTm = null;
    target.ivVidOrigd = null;
    target.tvVidLapsed = null;
    target.tvVidLapsedTm = null;
    target.ivVidLapsed = null;
    target.lyPhoto = null;
    target.ibtnPhontoIntDec = null;
    target.ibtnPhontoIntInc = null;
    target.etPhotoInterval = null;
    target.lyAlarm = null;
    target.tbAlarmRec = null;
    target.tbAlarmRecSub = null;
    target.tbAlarmCap = null;
    target.tbAlarmCapSub = null;
    target.btnRecSchCreate = null;
    target.btnRecSchEnd = null;
    target.btnRecSchCancel = null;
    target.btnRecSchEdit = null;
    target.lySchInf = null;
    target.tvSchType = null;
    target.rulerSch = null;
    target.lvRecSch = null;
    target.lySchInfLwpwr = null;
    target.tvSchLwpwr = null;
    target.btnRecSchLwpwr = null;
    target.tvSchInt = null;
    target.tvSchDur = null;
  }
}
