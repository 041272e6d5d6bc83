package com.milanor.cam.ui.aty.live;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import com.lanviren.IlnkService;
import com.lanviren.bean.IlnkDevice;
import com.lanviren.utils.LogUtils;
import com.milanor.cam.R;
import com.milanor.cam.base.BaseP2PAty;
import com.milanor.cam.constants.SystemValue;
import com.milanor.cam.logic.DataLogic;
import com.milanor.cam.ui.widget.CtrlLayout;
import com.milanor.cam.utils.MjpegView;

public class LiveDoubleAty extends BaseP2PAty
        implements CtrlLayout.AnimationListener, View.OnTouchListener {

    @BindView(R.id.liveadv_iv_micflash)
    ImageView ivAdvMicFlash;
    @BindView(R.id.lived_mjpgviewP)
    MjpegView mjpgviewLiveP;//竖屏
    @BindView(R.id.lived_mjpgviewS)
    MjpegView mjpgviewLiveS;//横屏


    @BindView(R.id.layout_liveadv_ptz)
    View flPtz;
    @BindView(R.id.liveadv_fl_mic)
    View flMic;


    @BindView(R.id.livecmm_iv_rotate)
    ImageView ivCmmRotate;

    private Handler myHandler;
    private PowerManager.WakeLock mWakelock;//屏幕常亮
    /**
     * Rotation index, kept in 0..3 by cmmCtrlRotate.
     */
    private int rotateValue = 0;
    /**
     * -1 until a sample has been loaded.
     */
    int sourceId = -1;
    private boolean isRingStarting = false;
    private boolean isRinging = false;
    private boolean vibrateEnable = true;
    private SoundPool mSoundPool;
    /**
     * -1 until onLoadComplete starts the looping stream.
     */
    private int playStreamId = -1;
    private Vibrator mVibrator = null;
    private boolean isCallAccept = false;
    protected boolean isMonitor;

    private synchronized void startRingAndVibrator() {
        LogUtils.log("<-------------------------0");
        // Guards against a second start while the loader thread from the first call is still
        // running; stopRingAndVibrator clears the flag.
        if (isRingStarting) {
            LogUtils.log("<-------------------------0 on start ring");
            return;
        }
        vibrateEnable = DataLogic.isVibrateEnable();
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        isRingStarting = true;
        if (vibrateEnable) {
            // Pattern {off 0, on 1000, off 1000} repeating from index 1 gives 1 s buzz / 1 s pause
            // until mVibrator.cancel() runs in stopRingAndVibrator.
            mVibrator.vibrate(new long[]{0, 1000, 1000}, 1);
        }
        LogUtils.log("<-------------------------1");
        //start incoming call sound
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSoundPool == null) {
                        LogUtils.log("<-------------------------101");
                        sleep(500);//延迟播放
                        // SoundPool.Builder and AudioAttributes exist only from API 21; older
                        // devices use the legacy constructor. Both route through the ring stream
                        // so ring volume applies, with at most one stream.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            SoundPool.Builder builder = new SoundPool.Builder();
                            builder.setMaxStreams(1);
                            AudioAttributes.Builder audioAttrBuilder = new AudioAttributes.Builder();
                            audioAttrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
                            builder.setAudioAttributes(audioAttrBuilder.build());
                            mSoundPool = builder.build();
                            LogUtils.log("<-------------------------102");
                        } else {
                            mSoundPool = new SoundPool(1, AudioManager.STREAM_RING, 50);
                            LogUtils.log("<-------------------------103");
                        }
                        sourceId = mSoundPool.load(getActivity(), R.raw.calling, 0);
                        playRing(sourceId);
                    } else {
                        LogUtils.log("already ringing");
                    }
                    LogUtils.log("<-------------------------103");
                } catch (Exception e) {
                    LogUtils.log("cannot handle incoming call" + e);
                }
                // isRinging turns true only after playRing has registered its listener, and
                // onLoadComplete plays only while it is still true, so a stop that lands before
                // loading finishes keeps the ring silent.
                isRinging = true;
                isRingStarting = false;
                LogUtils.log("<-------------------------103");
            }
        }).start();
        LogUtils.log("<-------------------------2");
    }

    private synchronized void stopRingAndVibrator() {
        if (mSoundPool != null) {
            LogUtils.log("sourceId=" + sourceId + "---------------->11");
            mSoundPool.stop(sourceId);
            if (playStreamId != -1) {
                LogUtils.log("---------------->111");
                mSoundPool.stop(playStreamId);
                LogUtils.log("---------------->12");
                mSoundPool.release();
                LogUtils.log("---------------->13");
            }
            // Dropping the pool reference makes the next startRingAndVibrator build and load a
            // fresh pool.
            mSoundPool = null;
            LogUtils.log("---------------->14");
        }
        LogUtils.log("---------------->141");
        if (mVibrator != null) {
            LogUtils.log("---------------->15");
            mVibrator.cancel();
            mVibrator = null;
        }
        LogUtils.log("---------------->16");
        isRinging = false;
        isRingStarting = false;
    }

    /**
     * 播放sourceId指定的声音
     *
     * @param sourceId
     */
    private void playRing(final int sourceId) {
        // -1 means no sample id, so no listener is set and nothing plays.
        if (sourceId == -1) {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
            return;
        }
        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
        try {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (soundPool != null && isRinging) {
                        // Loop -1 repeats the sample until the stream is stopped; rate 1 is normal
                        // speed.
                        playStreamId = soundPool.play(sourceId, 2f, 2f, 0, -1, 1);
                        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
                    } else {
                        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId + ",ex=" + e.getMessage());
        }
        LogUtils.log("sourceId=" + sourceId + "------>playStreamId=" + playStreamId);
    }

    private void callReject() {
        LogUtils.log("---------------->1");
        safelyReleaseWakelock();
        LogUtils.log("---------------->2");
        stopRingAndVibrator();
        LogUtils.log("---------------->3");
        stopConnectTimeThread();
        SystemValue.callingSet(false);
        SystemValue.ISPLAY = 0;
        LogUtils.log("---------------->4");
        // The timeout path and a user action can both reach here; the check keeps finish() from
        // running twice.
        if (!isFinishing()) {
            LogUtils.log("---------------->5");
            finish();
        }
        LogUtils.log("---------------->6");
    }

    private void safelyReleaseWakelock() {
        try {
            if (mWakelock != null) {
                // WakeLock.release() throws if the lock is not held, hence the catch; nulling the
                // field makes later calls no-ops.
                mWakelock.release();
                mWakelock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接时长显示
     */
    private Thread timeConnectThread;
    private volatile boolean threadConnectRunFlag = true;
    private long timeConnectSec = 0;
    protected boolean threadPauseFlag = false;//线程暂停标志
    private int maxCallWaitTime = 15;//最大等待时间


    protected Thread getConnectTimeThread() {
        if (timeConnectThread == null)
            return new Thread() {
                @Override
                public void run() {
                    while (threadConnectRunFlag) {
                        try {
                            // Ten 100 ms sleeps instead of one 1 s sleep let a stop be noticed
                            // within about 100 ms, inside the 150 ms join in
                            // stopConnectTimeThread.
                            for (int i = 0; i < 10; i++) {
                                Thread.sleep(100);
                                if (!threadConnectRunFlag) {
                                    break;
                                }
                            }

                            timeConnectSec++;
                            // While paused, seconds keep counting but no tick message is posted.
                            if (!threadPauseFlag) {
                                Message message = new Message();
                                message.what = 1234;
                                myHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            };
        return timeConnectThread;
    }

    /**
     * 开始计时
     */
    protected void startConnectTimeThread() {
        // Must be set before the thread starts; a previous stop leaves it false and the loop would
        // exit at once.
        threadConnectRunFlag = true;
        timeConnectThread = getConnectTimeThread();
        if (!timeConnectThread.isAlive()) {
            timeConnectThread.start();
        }
    }

    /**
     * 停止计时
     */
    protected void stopConnectTimeThread() {
        if (timeConnectThread != null) {
            if (timeConnectThread.isAlive()) {
                try {
                    threadConnectRunFlag = false;
                    // Waits at most 150 ms; the loop ends on its next flag check.
                    timeConnectThread.join(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            timeConnectThread = null;
            timeConnectSec = 0;
            // Drops ticks already queued so no stale tick arrives after the counter is reset.
            myHandler.removeMessages(1234);
        }
    }


    /**
     * 时间线程改变监听
     *
     * @param timeStr
     * @param timeSec
     */
    protected void onConnectTimeChanged(final String timeStr, final long timeSec) {
        //建立连接前监听
        if (!isMonitor && timeSec >= maxCallWaitTime && !isCallAccept) {
            //通话请求长时间未响应
            callReject();
        }
    }

    /**
     * HH:MM:SS
     *
     * @param seconds
     * @return
     */
    public static String getFormatTime(final long seconds) {
        // 3725 s gives 01:02:05; hours do not wrap, so 90000 s gives 25:00:00.
        final long sec = seconds % 60;
        final long min = seconds % 3600 / 60;
        final long hour = seconds / 3600;
        return String.format("%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * cmm rotateValue
     */
    private void cmmCtrlRotate() {
        LogUtils.log("rotateValue=" + rotateValue);
        // Cycles 0→1→2→3→0; the same value goes to both views and the device.
        if (rotateValue < 3) {
            rotateValue++;
        } else {
            rotateValue = 0;
        }
        switch (rotateValue) {
            case 0:
                ivCmmRotate.setImageResource(R.mipmap.video_icon_list1_def);
                break;
            case 1:
                ivCmmRotate.setImageResource(R.mipmap.video_icon_list1_sel);
                break;
            case 2:
                ivCmmRotate.setImageResource(R.mipmap.video_icon_list2_def);
                break;
            case 3:
                ivCmmRotate.setImageResource(R.mipmap.video_icon_list2_sel);
                break;
        }
        mjpgviewLiveS.setRotate(rotateValue);
        mjpgviewLiveP.setRotate(rotateValue);
        mDevice.setImgRotate(rotateValue);
        LogUtils.log("set rotateValue=" + rotateValue);
        // Pushes the device carrying the new rotation to the friends manager.
        IlnkService.gFriendsMgr.gDevListUpdateOne(mDevice);
    }

    AnimationDrawable animaition;

    private void stopAudOutTh() {
        // The icon is restored only when the talk animation was actually running.
        if (animaition != null && animaition.isRunning()) {
            animaition.stop();
            ivAdvMicFlash.setBackgroundResource(R.mipmap.video_icon_move);
        }
    }

    private void startAudOutTh() {
        ivAdvMicFlash.setBackgroundResource(R.drawable.anim_aud_out);
        // The cast requires anim_aud_out to be an animation-list drawable.
        animaition = (AnimationDrawable) ivAdvMicFlash.getBackground();
        animaition.setOneShot(false);
        animaition.start();
    }


    private void switchPtzOrMic(final int x) {
        // Fling velocity is in pixels per second; only a fast fling (over 1000) toggles between
        // panels, a slower one always shows the mic panel.
        if (Math.abs(x) > 1000) {
            if (flMic.getVisibility() != View.VISIBLE) {
                flMic.setVisibility(View.VISIBLE);
                flPtz.setVisibility(View.GONE);
            } else {
                flMic.setVisibility(View.GONE);
                flPtz.setVisibility(View.VISIBLE);
            }
        } else {
            flMic.setVisibility(View.VISIBLE);//打开对讲界面
            flPtz.setVisibility(View.GONE);
        }
    }

    /**
     * 滑动手势
     */
    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        //滑动
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtils.log("onFling  0  x=" + distanceX + ",y=" + distanceY + ",e1=" + e1.getAction() + ",e2=" + e2.getAction());
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        //滑动
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            LogUtils.log("onFling 1   x=" + vX + ",y=" + vY + ",e1=" + e1.getAction() + ",e2=" + e2.getAction());
            switchPtzOrMic((int) vX);
            return super.onFling(e1, e2, vX, vY);
        }

    }

    private Thread thRecorrectPtz;

    protected Thread getRecorrectPtzTh() {
        if (thRecorrectPtz == null) {
            return new Thread() {
                @Override
                public void run() {
                    ptzRecrect();
                }
            };
        }
        return thRecorrectPtz;
    }

    protected void startRecorrectPtzTh() {
        // Any previous thread is waited on for up to 150 ms, then released from the field so a new
        // one can start.
        stopRecorrectPtzTh();
        if (thRecorrectPtz == null) {
            thRecorrectPtz = getRecorrectPtzTh();
            if (!thRecorrectPtz.isAlive())
                thRecorrectPtz.start();
        }
    }

    protected void stopRecorrectPtzTh() {
        LogUtils.log("BBBBBBB--BBBBBBBB");
        if (thRecorrectPtz == null) return;
        if (thRecorrectPtz.isAlive()) {
            try {
                thRecorrectPtz.join(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        thRecorrectPtz = null;
    }

    protected void renderInit() {
    }

    private void resetRes(int pos) {
    }

    private void setRecSch(boolean isSch) {
    }

    private void toSdMgrAty() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_dlive;
    }

    @Override
    protected void initToolBar() {
    }

    @Override
    protected void onDevPush(IlnkDevice dev) {

    }

    @Override
    public void onAnimationStart() {
    }
}
