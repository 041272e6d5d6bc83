package com.milanor.cam.ui.aty.data;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.IlnkApiMgr;
import com.lanviren.bean.FileTransProgBean;
import com.lanviren.bean.FileTransWithDstBean;
import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.bean.IntegerBean;
import com.lanviren.bean.SdRecfileSearchBean;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.MyApp;
import com.milanor.cam.R;
import com.milanor.cam.adapter.VideoPlayBackAdapter;
import com.milanor.cam.base.BaseMultiDevP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;
import com.milanor.cam.bean.PlayBackFileGroup;
import com.milanor.cam.utils.MessageUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description:所有数据和设备的关系,都是一对多的,
 * 包括图片,视频,上传的文件
 */
public class MultiDevsDataAty extends BaseMultiDevP2PAty
        implements AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener,ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupClickListener,
        VideoPlayBackAdapter.OnVideoClickListener, VideoPlayBackAdapter.OnCheckListener,
        VideoPlayBackAdapter.OnMenuClickListener, VideoPlayBackAdapter.OnItemLongClickListener{
    /**数据类别:0:图片, 1:视频, 2:抓拍*/
    private int cataIsVid = 0;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.title_tv_edit)
    TextView tvTopEdit;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_bottom_status)
    TextView tvStatusTips;

    @BindView(R.id.data_exlist_videos)
    ExpandableListView listVideo;

    @BindView(R.id.batchdev_chk_all)
    CheckBox chkAll;
    @BindView(R.id.data_fl_shr)
    View flShare;
    @BindView(R.id.data_fl_ply)
    View flPlay;
    @BindView(R.id.data_fl_dwn)
    View flDown;
    @BindView(R.id.data_iv_shr)
    ImageView ivShare;
    @BindView(R.id.data_iv_ply)
    ImageView ivPlay;
    @BindView(R.id.data_iv_dwn)
    ImageView ivDown;
    @BindView(R.id.data_iv_vcheck)
    ImageView ivVchk;

    @BindView(R.id.data_rl_listwin)
    RelativeLayout rlVListWin;
    @BindView(R.id.data_ll_vhd)
    View llVhd;
    @BindView(R.id.data_tv_vidtime)
    TextView tvVidFrmTime;
    @BindView(R.id.data_tv_video)
    TextView dataTvVideo;
    @BindView(R.id.data_tv_photo)
    TextView dataTvPhoto;
    private Vibrator mVibrator = null;

    private VideoPlayBackAdapter vAdapter;
    /**
     * -1 means no group has been chosen yet.
     */
    private int vGrpIdx = -1;
    private boolean vGrpExpand = true;
    private float playRatio = 0.0F;
    private List<PlayBackFileGroup>
            vGrpList = new ArrayList<PlayBackFileGroup>();

    private boolean isGetting = false;

    /**
     * This is the number of records per page passed to SdRecfileSearchBean.
     */
    private int pageSize = 8;
    private int pageIndex = 0;
    private int pageCount = 0;
    private IlnkDevice crntDev;
    /**
     * 上一次获取到的旋转值
     */
    private int presRotate;
    /**
     * 正在播放的项目数据
     */
    protected PlayBackFileBean crntPlayItem;
    /**
     * true:本地， false:异地
     */
    private boolean isLocalOrPeer = true;

    protected boolean bDisplayFinished = true;
    private boolean isFirstShow = true;
    private int playDuration = 0;
    private int playStartTime = 0;
    /**正在播放的图片位置*/
    private int playPhotoIdx = -1;
    private int crntStatus = 0;
    private boolean isPlaying = false;
    int ddOverNmb = 0;
    int ddNeedNmb = 0;
    private boolean bMulti = false;
    private int preTotalDown = 0;
    /**
     * Both times start at object creation, so presShow is not 0 on the first download event.
     */
    private long presShow = SystemClock.elapsedRealtime();
    private long nowShow = SystemClock.elapsedRealtime();

    private void cmdLocalAudioOnOff(int onOff) {
        IntegerBean bean = new IntegerBean();
        bean.setValue(onOff);
        IlnkApiMgr.AsynCmdSend(MyApp.p2pParam.getP2pID(), 255, 1, 9, bean);
    }

    @Override
    protected void onClickView(View view) {
        // Pattern {0, 100, 0} with repeat -1 plays once: no delay, then 100 ms of vibration.
        if (mVibrator != null)
            mVibrator.vibrate(new long[]{0, 100, 0}, -1);
        switch (view.getId()) {
            case R.id.fl_back:
            case R.id.iv_back:
                // In multi-select mode, the back button deletes the selected items instead of
                // leaving.
                if(!bMulti) {
                    onBackPressed();
                }else{
                    itemsDel();
                }
                break;
            case R.id.tv_bottom_status:
                String devName = tvStatusTips.getText().toString();
                LogUtils.log("click tv_devname-->" +devName);
                // The match is against localized strings. The first two may appear anywhere in the
                // text, the last two only at its end.
                if(devName.contains(getString(R.string.file_updown))
                        || devName.contains(getString(R.string.tips_downloading))
                        || devName.endsWith(getString(R.string.file_updown_timeout))
                        || devName.endsWith(getString(R.string.tips_download_failed))){
                    LogUtils.log("click tv_devname-->"+devName +"-->toUpDownAct");
                    // cataIsVid values other than 0, 1 and 2 open nothing.
                    switch (cataIsVid){
                        case 0:
                            toUpDownAct(2, "/", "photo", null);
                            break;
                        case 1:
                            toUpDownAct(2, "/", "video", null);
                            break;
                        case 2:
                            toUpDownAct(2, "/", "splcap", null);
                            break;
                    }
                }
                break;
            case R.id.ic_multi:
                bMulti = !bMulti;
                multiOprShow(bMulti);
                break;
            case R.id.batchdev_chk_all:
                chkAllDatas();
                break;
            case R.id.title_tv_edit: {
                // Text, back icon and bMulti are switched together so the title button and edit
                // mode stay in step.
                if (tvTopEdit.isSelected()) {
                    tvTopEdit.setSelected(false);
                    tvTopEdit.setText(R.string.view_mode);
                    ivBack.setImageResource(R.mipmap.tt_back_white);
                    bMulti = false;
                } else {
                    tvTopEdit.setSelected(true);
                    tvTopEdit.setText(R.string.edit_mode);
                    ivBack.setImageResource(R.mipmap.album_icon_del);
                    bMulti = true;
                }multiOprShow(bMulti);
            }
            break;
            case R.id.data_iv_vexpand:
            case R.id.data_ll_vhd:
                LogUtils.log("expand vGrpIdx=" + vGrpIdx);
                // vGrpExpand flips after the action, so it always records the state just set.
                // vGrpIdx must already point to a real group.
                if (!vGrpExpand) {
                    listVideo.expandGroup(vGrpIdx);
                } else {
                    // The group header is hidden only on collapse. Expanding does not show it
                    // again here.
                    llVhd.setVisibility(View.GONE);
                    listVideo.collapseGroup(vGrpIdx);
                }
                vGrpExpand = !vGrpExpand;
                break;
            case R.id.data_iv_vcheck: {
                vhdCheck();
            }
            break;
            case R.id.data_ll_photo:
            case R.id.data_tv_photo:
                // Switching category keeps the current local or remote choice and reloads through
                // toggleLocation.
                cataIsVid = 0;
                toggleLocation(isLocalOrPeer);
                break;
            case R.id.data_ll_video:
            case R.id.data_tv_video:
                cataIsVid = 1;
                toggleLocation(isLocalOrPeer);
                break;
            case R.id.tv_title:
                // A tap on the title flips between local and remote data.
                isLocalOrPeer = !isLocalOrPeer;
                toggleLocation(isLocalOrPeer);
                break;
            case R.id.data_fl_shr:
                itemsShare();
                break;

            case R.id.data_fl_ply:
                itemsPly();
                break;

            case R.id.data_fl_dwn:
               itemsDwn();
                break;
            case R.id.data_fl_del:
                itemsDel();
                break;
        }
    }

    private void chkAllDatas() {
        LogUtils.log("chkAll.isChecked()=" + chkAll.isChecked());
        // A CheckBox toggles itself before the click is handled, so isChecked is already the new
        // state.
        if (chkAll.isChecked()) {//全选
            if (vGrpList != null) {
                // The loop runs to vGrpList.size() but reads groups from vAdapter, so the adapter
                // must hold at least that many groups.
                for (int i = 0; i < vGrpList.size(); i++) {
                    vAdapter.getGroup(i).selectAll();
                }
            }
        } else {
            if (vGrpList != null) {
                for (int i = 0; i < vGrpList.size(); i++) {
                    vAdapter.getGroup(i).deselectAll();
                }
            }
        }
        vAdapter.notifyDataSetChanged();

    }

    private void multiOprShow(boolean b) {
        LogUtils.log("rlBottom--->set------");
        vAdapter.setEditMode(b);
        vAdapter.notifyDataSetChanged();
        List<PlayBackFileBean> delData = vAdapter.getSelectedDatas();
        // Shift binds tighter than the mask, so this takes bits 8 to 15 of vMain. For example,
        // 0x0F23 gives 0x0F.
        int dType = crntDev.getvMain() >> 8 & 0x0ff;
        LogUtils.log("dType--->"+dType);
        // The header check and the move of the list below the batch bar happen only in edit mode
        // and for dType other than 0x0f and 0x0e.
        if(b&&dType!=0x0f&&dType!=0x0e){
            ivVchk.setVisibility(View.VISIBLE);
            if (delData != null && delData.size() > 0) {
                LogUtils.log("rlBottom--->set visible");
            }
            playWinShow(false,false);
            RelativeLayout.LayoutParams padParam = (RelativeLayout.LayoutParams) rlVListWin.getLayoutParams();
            padParam.addRule(RelativeLayout.BELOW,R.id.layout_batch_data);
            rlVListWin.setLayoutParams(padParam);
        }else{
            ivVchk.setVisibility(View.GONE);
        }
    }

    private void vhdCheck() {
        // This selects or clears only the group at vGrpIdx, then re-runs multiOprShow with edit
        // mode on.
        if (ivVchk.isSelected()) {//选中，全不选
            ivVchk.setSelected(false);
            vAdapter.getGroup(vGrpIdx).deselectAll();
        } else {
            ivVchk.setSelected(true);
            vAdapter.getGroup(vGrpIdx).selectAll();
        }
        LogUtils.log("ivVchk.isSelected()=" + ivVchk.isSelected());
        vAdapter.notifyDataSetChanged();
        multiOprShow(true);
    }

    private void toggleLocation(boolean isLocal) {
        int dType = crntDev.getvMain() >> 8 & 0x0ff;
        LogUtils.log("dType="+dType);
        if (isLocal) {
            tvTitle.setText(getString(R.string.local_data));
            flShare.setEnabled(true);
            ivShare.setImageResource(R.mipmap.home_icon_option6);
            flPlay.setEnabled(true);
            ivPlay.setImageResource(R.mipmap.home_icon_option4);
            flDown.setEnabled(false);
            ivDown.setImageResource(R.mipmap.home_icon_option5_un);
        } else {
            tvTitle.setText(getString(R.string.remote_data));
            flShare.setEnabled(false);
            ivShare.setImageResource(R.mipmap.home_icon_option6_un);
            // For dType 0x0f, the download button keeps whatever state it had before.
            if (dType != 0x0f) {
                flDown.setEnabled(true);
                ivDown.setImageResource(R.mipmap.home_icon_option5);
            }
            // In remote mode only photos (cataIsVid 0) can be played.
            if(cataIsVid>0){
                flPlay.setEnabled(false);
                ivPlay.setImageResource(R.mipmap.home_icon_option4_un);
            }else{
                flPlay.setEnabled(true);
                ivPlay.setImageResource(R.mipmap.home_icon_option4);
            }
        }
        rlToggleCata(cataIsVid);
    }

    private void rlToggleCata(int cata) {
        // Paging restarts at page 0 so the new category is not fetched from the old offset.
        pageIndex = 0;
        pageCount = 0;
        switch (cata) {
            case 0:
                dataTvVideo.setSelected(false);
                dataTvPhoto.setSelected(true);
                break;
            case 1:
                dataTvVideo.setSelected(true);
                dataTvPhoto.setSelected(false);
                break;
            // Category 2 only dims both tab texts and leaves their selected state unchanged.
            case 2:
                dataTvPhoto.setTextColor(getResources().getColor(R.color.text_black_light));
                dataTvVideo.setTextColor(getResources().getColor(R.color.text_black_light));
                break;
        }
        playWinShow(false,false);
        resetAllStatus();
        refreshData();
    }

    private void resetAllStatus() {
        playRatio = 0;
        isFirstShow = true;
        bDisplayFinished = true;
        // -1 makes the next rotation value count as a change.
        presRotate = -1;
        crntStatus = 0;
        crntPlayItem = null;
        isPlaying = false;
        playDuration = 0;
        playPhotoIdx = -1;
        playStartTime = 0;
        // Clearing isGetting lets the following refreshData start a new fetch.
        isGetting = false;
    }

    /**
     * 数据大小显示为 MB 文本, 大小为 0 时显示下载完成
     * @param type 0:只显示大小, 其他:前面加上正在下载提示
     * @param num 字节数
     * @return
     */
    private String getStrOfData(int type, int num) {
        // Sizes use decimal units and truncate, e.g. num 2345678 gives mb 2 and kb 345, shown as
        // "2.345MB". The kb part is zero-padded, so 5007000 shows "5.007MB", not "5.7MB".
        int mb = num / 1000000;
        int kb = (num - 1000000 * mb) / 1000;
        String size = mb + "." + String.format(Locale.US, "%03d", kb) + "MB";
        String strSize = type == 0 ? size : getString(R.string.tips_downloading) + size;
        // A byte count of 0 always yields the download-finished text, whatever the type.
        return num == 0 ? getString(R.string.file_download_finish) : strSize;
    }

    @Override
    protected void onP2PStatusChanged(IlnkDevice dev) {
        int pStatus = dev.getStatus();
        MessageUtils msgUtils = new MessageUtils(getApplicationContext(), pStatus);
        boolean isNormal = msgUtils.getNormal();
        String strStatus = dev.getDevId() + msgUtils.getMsgDesc();

        if (isNormal) {
            tvVidFrmTime.setTextColor(getResources().getColor(R.color.white));
            tvVidFrmTime.setText(strStatus);
            updateBottomStatus(0, strStatus);
        } else {
            // Playback is stopped only when the playing item lies on the peer. Local playback
            // continues through a connection error.
            if (crntPlayItem != null && crntPlayItem.isOnPeer()) {
                playStop();
                tvVidFrmTime.setTextColor(getResources().getColor(R.color.red));
                tvVidFrmTime.setText(strStatus);
            }
            updateBottomStatus(1, strStatus);
        }
        LogUtils.log("----------------->" + strStatus);
    }

    @Override
    protected void onP2PUserAuthencaed(IlnkDevice dev) {
        refreshData();
    }


    @Override
    protected void onP2PNotify(IlnkDevice dev) {
        // mPppNotify holds the notification for this callback. Only category 1 (status) is
        // handled.
        if (dev != null && mPppNotify != null) {
            LogUtils.log("cata=" + mPppNotify.getnCata() + ",type=" + mPppNotify.getnType() + "," + dev.toString());
            switch (mPppNotify.getnCata()) {
                case 1://状态
                    p2pNotifyStatus(dev);
                    break;
                default:
                    break;

            }
        }
    }

    private void p2pNotifyStatus(IlnkDevice dev) {
        int notifyStatus = mPppNotify.getnType();
        switch (notifyStatus) {
            case 0: //SD卡状态
               p2pNotifySdStatus(dev);
                break;
            case 3:   //正在录像
                p2pNotifySdRecording(dev);
                break;
            case 4://存储图片.  只更新该设备下的列表
                p2pNotifyDataUpdate(dev,false);
                break;
            case 5://存储视频.只更新该设备下的列表
                p2pNotifyDataUpdate(dev,true);
                break;
            default:
                break;
        }
    }

    /**
     *  设备在列表中时显示保存提示并刷新数据
     * @param dev
     */
    private void p2pNotifyDataUpdate(IlnkDevice dev, boolean isVideo) {
        if (dev != null) {
            // Only devices in mDevLst react, and the loop stops at the first match.
            for (IlnkDevice iDev : mDevLst) {
                if (IlnkUtils.isSameId(dev.getDevId(), iDev.getDevId())) {
                        int msgId = isVideo ? R.string.ft_tips_vid_saved : R.string.ft_tips_pic_saved;
                        updateBottomStatus(0,dev.getDevId() + " " + getString(msgId) );
                        refreshData();
                    break;
                }
            }
        }
    }

    /**
     * 获取到录像状态提示.
     * @param dev
     */
    private void p2pNotifySdRecording(IlnkDevice dev) {
        if(dev!=null){
            for (IlnkDevice iDev : mDevLst) {
                if (IlnkUtils.isSameId(dev.getDevId(), iDev.getDevId())) {
                    // The status is set on both the notified device and the matching list entry,
                    // so reads through either one agree.
                    dev.setSdStatus(0x07);
                    iDev.setSdStatus(0x07);
                    // The value lies in [1, 4), so the cast gives 1 to 3 and the dot suffix has
                    // two to four dots.
                    double randomNum = (Math.random()*3+1);
                    String[] sdRecm = new String[]{".","..","...","...."};
                    updateBottomStatus(0,dev.getDevId() + " " + getString(R.string.sd_status_recording)+sdRecm[(int)randomNum]);
                    break;
                }
            }
        }
    }

    /**
     * 主要显示在下边状态
     *
     * @param event
     * @param obj
     */
    @Override
    protected void onP2PFileTrans(IlnkDevice dev,Object obj,int event) {
        String msg = "";
        String filename;
        FileTransferBean bean;
        switch(event){
            case 1://文件下载开始
                bean = (FileTransferBean) obj;
                // At download start the offset carries the file size, so preTotalDown sums the
                // sizes of started downloads.
                preTotalDown += bean.getOffset();
                msg = getString(R.string.down_start) + bean.getFilename() + ",size=" + bean.getOffset();
                break;
            case 2://文件正在下载
                bean = (FileTransferBean) obj;
                nowShow = SystemClock.elapsedRealtime();
                // presShow is set only when it is 0. It starts at the creation time.
                if (presShow == 0) {
                    presShow = nowShow;
                }
                filename = bean.getFilename();
                // The message is getTime(filename) followed by the downloaded size, or the
                // finished text when the offset is 0.
                msg = getTime(filename) + getStrOfData(1,bean.getOffset());
                break;
            case 3://文件开始上传
                bean = (FileTransferBean) obj;
                msg = "upload start:" + bean.getFilename() + "/" + bean.getOffset();
                break;
            case 4://upload 文件正在上传
                bean = (FileTransferBean) obj;
                msg = "uploading:" + bean.getFilename() + "/" + bean.getOffset();
                break;
            case 5://下载列表
                // For events 5 and 7, obj must be an ArrayList of FileTransWithDstBean, or this
                // cast throws.
                ArrayList<FileTransWithDstBean> pathList = (ArrayList<FileTransWithDstBean>) obj;
                msg = getString(R.string.file_download_wait)+ pathList.size() + ":\n";
                for (FileTransWithDstBean item : pathList) {
                    msg += item.getSrcName() + "\n";
                }
                break;
            case 6://文件下载完成
                filename = "";
                // The completion event may carry no bean, and then the message starts with an
                // empty file name.
                if(obj!=null)
                    filename = ((FileTransferBean) obj).getFilename();
                msg = filename+getString(R.string.file_download_finish);
                // Each completed download is counted, the status timer is restarted and the local
                // list is reloaded for the current page.
                ddOverNmb ++;
                initStatusBarTimer();
                getLocalVideoList(new SdRecfileSearchBean(pageIndex, pageSize));
                break;
            case 7://未完成上传的文件列表
                ArrayList<FileTransWithDstBean> patha = (ArrayList<FileTransWithDstBean>) obj;
                msg = "upload unfilisned "+ patha.size() + ":\n";
                for (FileTransWithDstBean item : patha) {
                    msg += item.getSrcName() + "\n";
                }
                break;
            case 8://upload 文件全部上传完成
                msg = "upload over";
                break;
            case 9://下载和上传进度, 不更新状态栏
                FileTransProgBean prog = (FileTransProgBean) obj;
                int down = prog.getfDownWaitList().size();//–等待下载文件个数
                int ddl = prog.getfTransDownList().size();//–正在下载文件个数
                int downRpt = prog.getfDownReq();
                int downOver = prog.getfDownOK();
                int uploadRpt = prog.getfDownRsp();
                int downTotal = prog.getfDownTotal();

                int up = prog.getfUpWaitList().size();//–等待上传文件个数
                int ddl1 = prog.getfTransUpList().size();//–正在上传文件个数
                int upRpt =  prog.getfUpReq();
                int upOver = prog.getfUpOK();
                int interrupt = prog.getfUpRsp();
                int upTotal = prog.getfUpTotal();
                // Progress events return here, before the log and updateBottomStatus, so they
                // never overwrite the status bar text.
                return;
            default:
                // Unknown events show their raw number.
                msg = "EventTypeFileTransEx = " + event;
                break;
        }
        LogUtils.log(msg+",ddOverNmb="+ddOverNmb+",ddNeedNmb="+ddNeedNmb);
        updateBottomStatus(0,msg);
    }
}
