/*
 * Fills a grid of up to four cells from a list of records and streams the P2P library's callbacks
 * into the matching cell. initViewsAndEvents makes one PlayBackWin for each of the first four list
 * items and attaches it to its cell as the tag. It hides the cells that have no item and hides the
 * second row when there are two items or fewer, then starts each window. Playback start and end
 * events are routed by file through findFileWin, frame callbacks by device and stream through
 * findWin, and photo replies go to the first window of their device that has no picture yet. All
 * windows are stopped in onPause once the activity is finishing.
 */
package com.milanor.cam.ui.aty.playback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanviren.bean.FileTransferBean;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.IlnkUtils;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.bean.PlayBackFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows two to four items at once in a grid: records (photos, or videos when key_multiplay_type is
 * true) or, for items of type 3, the live streams of devices. A tap on a video pauses or resumes it.
 */
public class PlayBackMultiAty extends BaseP2PAty {
    @BindView(R.id.fl_back)
    View flBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.pbm_ll_content)
    View lyAll;
    @BindView(R.id.pbm_ll_row2)
    View llRow2;
    @BindView(R.id.pbm_win0)
    View vWin0;
    @BindView(R.id.pbm_win1)
    View vWin1;
    @BindView(R.id.pbm_win2)
    View vWin2;
    @BindView(R.id.pbm_win3)
    View vWin3;

    /**
     * Items past the fourth are never shown.
     */
    private ArrayList<PlayBackFileBean> playList;
    /**
     * Defaults to video when the extra is missing.
     */
    private boolean isVideo = true;
    /**
     * Kept in grid order, which decides which window wins in findWin, findFileWin and CB_Snapshot;
     * CB_Snapshot locks on this list.
     */
    private List<PlayBackWin> playWins = new ArrayList<>();

    /**
     * Scales a picture down so that its longer side is at most 640 pixels.
     */
    public static Bitmap compressScale(Bitmap image) {
        // For 1920x1080 the scale is min(1, 640/1920) = 1/3, which gives 640x360; pictures already
        // within 640 keep scale 1, and Math.max(1, ...) keeps a very thin side such as 2000x1 from
        // becoming 0.
        int w = image.getWidth();
        int h = image.getHeight();
        float scale = Math.min(1.0f, 640.0f / Math.max(w, h));
        return Bitmap.createScaledBitmap(image, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
    }

    @Override
    protected boolean initPrepareData() {
        if (fromIntent != null) {
            playList = fromIntent.getParcelableArrayListExtra("key_playback_list");
            isVideo = fromIntent.getBooleanExtra("key_multiplay_type", true);
        }
        return super.initPrepareData();
    }

    @Override
    public View getVaryTargetView() {
        return lyAll;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_playback_multi;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void initViewsAndEvents() {
        flBack.setOnClickListener(this);
        // Finishes before any window is built, so onPause then has no windows to stop.
        if (playList == null || playList.isEmpty()) {
            LogUtils.log("error---->playList is empty");
            finish();
            return;
        }
        View[] wins = new View[]{vWin0, vWin1, vWin2, vWin3};
        // With three items, cells 0 to 2 get windows and cell 3 turns INVISIBLE, which keeps its
        // space so the other cell in its row does not stretch.
        for (int i = 0; i < wins.length; i++) {
            if (i >= playList.size()) {
                wins[i].setVisibility(View.INVISIBLE);
                continue;
            }
            PlayBackWin win = new PlayBackWin(this, playList.get(i), isVideo,
                    wins[i].findViewById(R.id.pbw_iv_frame), wins[i].findViewById(R.id.pbw_tv_time),
                    wins[i].findViewById(R.id.pbw_ll_progress));
            playWins.add(win);
            // The tag is how onClickView finds the window of the tapped cell; cells without an
            // item have neither a tag nor a listener.
            wins[i].setTag(win);
            wins[i].setOnClickListener(this);
        }
        // GONE rather than INVISIBLE, so with one or two items the first row takes the whole
        // height.
        llRow2.setVisibility(playList.size() > 2 ? View.VISIBLE : View.GONE);
        // The count is the number of windows built, at most four, not the size of the list.
        tvTitle.setText(getString(isVideo ? R.string.str_video : R.string.str_photo) + " (" + playWins.size() + ")");
        // Windows are started only after all of them are in playWins, so a callback from any start
        // can find its target.
        for (PlayBackWin win : playWins) {
            win.start();
        }
    }

    @Override
    protected void onClickView(View v) {
        if (v.getId() == R.id.fl_back) {
            onBackPressed();
            return;
        }
        PlayBackWin win = (PlayBackWin) v.getTag();
        // Photos and live streams ignore taps; only recorded video toggles.
        if (win != null && win.isVideo() && !win.isLive()) {
            win.pauseOrResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Windows keep running while the activity is only in the background, and are stopped once
        // when it is finishing.
        if (isFinishing()) {
            for (PlayBackWin win : playWins) {
                win.stop();
            }
        }
    }

    /**
     * Two passes: the first picks a window whose item has exactly this stream among those
     * matches() accepts, and the second falls back to the first accepting window in grid order, so
     * when two windows share a device the exact stream wins. Returns null when none accepts.
     */
    private PlayBackWin findWin(String did, int stream) {
        for (PlayBackWin win : playWins) {
            if (win.matches(did, stream) && win.item.getStream() == stream) {
                return win;
            }
        }
        for (PlayBackWin win : playWins) {
            if (win.matches(did, stream)) {
                return win;
            }
        }
        return null;
    }

    /**
     * Returns the first window in grid order whose isFile accepts the device and transfer, or
     * null.
     */
    private PlayBackWin findFileWin(String did, FileTransferBean fTrans) {
        for (PlayBackWin win : playWins) {
            if (win.isFile(did, fTrans)) {
                return win;
            }
        }
        return null;
    }

    @Override
    protected MyIpcLibCallBack getP2PCallBack() {
        return new MyIpcLibCallBack() {
            @Override
            public void CB_PlaybackStartAck(String did, int sit, int cmdRet, FileTransferBean fTrans) {
                super.CB_PlaybackStartAck(did, sit, cmdRet, fTrans);
                PlayBackWin win = findFileWin(did, fTrans);
                if (win != null) {
                    // The library's command result is passed on as given.
                    win.onStarted(cmdRet);
                }
            }

            @Override
            public void CB_PlaybackEndAck(String did, int sit, int cmdRet, FileTransferBean fTrans) {
                super.CB_PlaybackEndAck(did, sit, cmdRet, fTrans);
                PlayBackWin win = findFileWin(did, fTrans);
                if (win != null) {
                    win.onEnd();
                }
            }

            @Override
            public void CB_EvntLocalPlayBack(String did, int sit, int localPlyInf, FileTransferBean fTrans) {
                super.CB_EvntLocalPlayBack(did, sit, localPlyInf, fTrans);
                PlayBackWin win = findFileWin(did, fTrans);
                if (win == null) {
                    return;
                }
                // The value 1 ends the window; any other value passes the transfer's offset to
                // onStarted.
                if (localPlyInf == 1) {
                    win.onEnd();
                } else {
                    win.onStarted(fTrans.getOffset());
                }
            }

            /** Remote photos are requested together; each reply goes to the next waiting window of its device. */
            @Override
            public void CB_Snapshot(String did, int sit, byte[] jpeg, int len) {
                super.CB_Snapshot(did, sit, jpeg, len);
                // In video mode photo replies are not routed to any window.
                if (isVideo) {
                    return;
                }
                synchronized (playWins) {
                    for (PlayBackWin win : playWins) {
                        // The break hands each reply to a single window, and windows that already
                        // show a picture or are not on the peer are skipped.
                        if (!win.picShown && win.item.isOnPeer() && IlnkUtils.isSameId(win.item.getP2pID(), did)) {
                            win.onSnapshot(jpeg, len);
                            break;
                        }
                    }
                }
            }

            @Override
            public void CB_PeerPlayMjpg(String did, int sit, int stream, byte[] data, int len, int time, int ts) {
                super.CB_PeerPlayMjpg(did, sit, stream, data, len, time, ts);
                // Playback frames, from the peer or from the phone, go to a window without an
                // isLive check, unlike the live callbacks below.
                PlayBackWin win = findWin(did, stream);
                if (win != null) {
                    win.onJpg(data, len, time);
                }
            }

            @Override
            public void CB_LocalPlayMjpg(String did, int sit, int stream, byte[] data, int len, int time, int ts) {
                super.CB_LocalPlayMjpg(did, sit, stream, data, len, time, ts);
                PlayBackWin win = findWin(did, stream);
                if (win != null) {
                    win.onJpg(data, len, time);
                }
            }

            @Override
            public void CB_PeerPlayYuv(String did, int sit, int stream, byte[] data, int len, int time, int seq, int w, int h) {
                super.CB_PeerPlayYuv(did, sit, stream, data, len, time, seq, w, h);
                PlayBackWin win = findWin(did, stream);
                if (win != null) {
                    win.onYuv(data, w, h, time);
                }
            }

            @Override
            public void CB_LocalPlayYuv(String did, int sit, int stream, byte[] data, int len, int time, int seq, int w, int h) {
                super.CB_LocalPlayYuv(did, sit, stream, data, len, time, seq, w, h);
                PlayBackWin win = findWin(did, stream);
                if (win != null) {
                    win.onYuv(data, w, h, time);
                }
            }

            @Override
            public void CB_PeerPlayH264(String did, int sit, int stream, byte[] data, int len, int time, int frameType, int frameNo) {
                super.CB_PeerPlayH264(did, sit, stream, data, len, time, frameType, frameNo);
                PlayBackWin win = findWin(did, stream);
                if (win != null) {
                    win.onH264(did, sit, stream, data, len, frameType, time);
                }
            }

            @Override
            public void CB_LocalPlayH264(String did, int sit, int stream, byte[] data, int len, int time, int frameType, int frameNo) {
                super.CB_LocalPlayH264(did, sit, stream, data, len, time, frameType, frameNo);
                PlayBackWin win = findWin(did, stream);
                if (win != null) {
                    win.onH264(did, sit, stream, data, len, frameType, time);
                }
            }

            @Override
            public void CB_LiveMjpg(String did, int sit, int stream, byte[] data, int len, int time, int extra) {
                super.CB_LiveMjpg(did, sit, stream, data, len, time, extra);
                PlayBackWin win = findWin(did, stream);
                // Live frames reach only a window that reports itself live, even when findWin
                // found a match.
                if (win != null && win.isLive()) {
                    win.onJpg(data, len, time);
                }
            }

            @Override
            public void CB_LiveYuv(String did, int sit, int stream, byte[] data, int len, int time, int extra, int w, int h) {
                super.CB_LiveYuv(did, sit, stream, data, len, time, extra, w, h);
                PlayBackWin win = findWin(did, stream);
                if (win != null && win.isLive()) {
                    win.onYuv(data, w, h, time);
                }
            }

            @Override
            public void CB_LiveH264(String did, int sit, int stream, byte[] data, int len, int time, int frameType, int extra) {
                super.CB_LiveH264(did, sit, stream, data, len, time, frameType, extra);
                PlayBackWin win = findWin(did, stream);
                if (win != null && win.isLive()) {
                    win.onH264(did, sit, stream, data, len, frameType, time);
                }
            }
        };
    }

    /**
     * Connection status, notify, file-transfer and push events are not used by this screen.
     */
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
    protected void onP2PFileTrans(Object obj, int event) {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {
    }
}
