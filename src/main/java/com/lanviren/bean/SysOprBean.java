/*
 * Holds fifteen int settings of the device and two phone-side flags, builds them from a
 * constructor or a Parcel, and compares, hashes, parcels and prints only the fifteen ints. Both
 * constructors derive videoCheck and photoCheck from rcdAvEnable and rcdPicEnable, but after that
 * the setters keep each flag apart from its enable value, so the two can disagree until both are
 * set. clone and equals let an edited copy be checked against the bean it came from for changes in
 * the fifteen ints.
 */
package com.lanviren.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's working policy: event recording and capture, push, language, sleep and video scale.
 * videoCheck and photoCheck are kept on the phone only and follow the enable values (2 = on).
 */
public class SysOprBean implements Parcelable, Cloneable {
    /**
     * The fifteen ints appear in the same order in the main constructor, the Parcel constructor,
     * writeToParcel, equals, hashCode and toString; a new setting has to be added to each of them.
     */
    private int rcdAvEnable;
    private int rcdAvTime;
    private int rcdPicEnable;
    private int rcdPicSize;
    private int rcdPicInterval;
    private int pushEnable;
    private int pushInterval;
    private int language;
    private int apSleepEnable;
    private int timedSleepEnable;
    private int timedWakeUpEnable;
    private int mcuFun;
    private int vidScale;
    private int vidScaleCX;
    private int vidScaleCY;
    /**
     * The two flags are not parceled: the Parcel constructor recomputes them from the enable
     * values, so a flag set by hand is lost once the bean crosses a Parcel.
     */
    private boolean videoCheck;
    private boolean photoCheck;

    /**
     * Takes all fifteen settings in field order; for example rcdAvEnable 2 and rcdPicEnable 1 give
     * videoCheck true and photoCheck false.
     */
    public SysOprBean(int rcdAvEnable, int rcdAvTime, int rcdPicEnable, int rcdPicSize, int rcdPicInterval, int pushEnable, int pushInterval, int language, int apSleepEnable, int timedSleepEnable, int timedWakeUpEnable, int mcuFun, int vidScale, int vidScaleCX, int vidScaleCY) {
        this.rcdAvEnable = rcdAvEnable;
        this.rcdAvTime = rcdAvTime;
        this.rcdPicEnable = rcdPicEnable;
        this.rcdPicSize = rcdPicSize;
        this.rcdPicInterval = rcdPicInterval;
        this.pushEnable = pushEnable;
        this.pushInterval = pushInterval;
        this.language = language;
        this.apSleepEnable = apSleepEnable;
        this.timedSleepEnable = timedSleepEnable;
        this.timedWakeUpEnable = timedWakeUpEnable;
        this.mcuFun = mcuFun;
        this.vidScale = vidScale;
        this.vidScaleCX = vidScaleCX;
        this.vidScaleCY = vidScaleCY;
        // Only the value 2 sets a flag; 0, 1 or any other value leaves it false.
        videoCheck = rcdAvEnable == 2;
        photoCheck = rcdPicEnable == 2;
    }

    /**
     * Reads the fifteen ints in writeToParcel's order, then recomputes the two flags just as the
     * main constructor does.
     */
    protected SysOprBean(Parcel in) {
        rcdAvEnable = in.readInt();
        rcdAvTime = in.readInt();
        rcdPicEnable = in.readInt();
        rcdPicSize = in.readInt();
        rcdPicInterval = in.readInt();
        pushEnable = in.readInt();
        pushInterval = in.readInt();
        language = in.readInt();
        apSleepEnable = in.readInt();
        timedSleepEnable = in.readInt();
        timedWakeUpEnable = in.readInt();
        mcuFun = in.readInt();
        vidScale = in.readInt();
        vidScaleCX = in.readInt();
        vidScaleCY = in.readInt();
        videoCheck = rcdAvEnable == 2;
        photoCheck = rcdPicEnable == 2;
    }

    public static final Creator<SysOprBean> CREATOR = new Creator<SysOprBean>() {
        @Override
        public SysOprBean createFromParcel(Parcel in) {
            return new SysOprBean(in);
        }

        @Override
        public SysOprBean[] newArray(int size) {
            return new SysOprBean[size];
        }
    };

    public int getRcdAvEnable() {
        return rcdAvEnable;
    }

    /**
     * Leaves videoCheck as it was; setVideoCheck has to be called too if the flag should follow.
     */
    public void setRcdAvEnable(int rcdAvEnable) {
        this.rcdAvEnable = rcdAvEnable;
    }

    public int getRcdAvTime() {
        return rcdAvTime;
    }

    public void setRcdAvTime(int rcdAvTime) {
        this.rcdAvTime = rcdAvTime;
    }

    public int getRcdPicEnable() {
        return rcdPicEnable;
    }

    /**
     * Leaves photoCheck as it was; setPhotoCheck has to be called too if the flag should follow.
     */
    public void setRcdPicEnable(int rcdPicEnable) {
        this.rcdPicEnable = rcdPicEnable;
    }

    public int getRcdPicSize() {
        return rcdPicSize;
    }

    public void setRcdPicSize(int rcdPicSize) {
        this.rcdPicSize = rcdPicSize;
    }

    public int getRcdPicInterval() {
        return rcdPicInterval;
    }

    public int getPushEnable() {
        return pushEnable;
    }

    public int getPushInterval() {
        return pushInterval;
    }

    public void setPushInterval(int pushInterval) {
        this.pushInterval = pushInterval;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * Like rcdPicInterval and pushEnable, the sleep, mcuFun and scale values have only getters, so
     * they change only by building a new bean.
     */
    public int getApSleepEnable() {
        return apSleepEnable;
    }

    public int getTimedSleepEnable() {
        return timedSleepEnable;
    }

    public int getTimedWakeUpEnable() {
        return timedWakeUpEnable;
    }

    public int getMcuFun() {
        return mcuFun;
    }

    public int getVidScale() {
        return vidScale;
    }

    public int getVidScaleCX() {
        return vidScaleCX;
    }

    public int getVidScaleCY() {
        return vidScaleCY;
    }

    public boolean isVideoChecked() {
        return videoCheck;
    }

    /**
     * Changes only the phone-side flag; rcdAvEnable keeps its value, and equals does not see the
     * change.
     */
    public void setVideoCheck(boolean videoCheck) {
        this.videoCheck = videoCheck;
    }

    public boolean isPhotoChecked() {
        return photoCheck;
    }

    public void setPhotoCheck(boolean photoCheck) {
        this.photoCheck = photoCheck;
    }

    /**
     * Object.clone copies every field, the two flags included, into a new bean; all fields are
     * primitives, so the copy shares nothing with the original.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Compares the fifteen ints one by one; videoCheck and photoCheck are left out, so two beans
     * that differ only in those flags are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SysOprBean)) return false;
        SysOprBean that = (SysOprBean) o;
        return rcdAvEnable == that.rcdAvEnable
                && rcdAvTime == that.rcdAvTime
                && rcdPicEnable == that.rcdPicEnable
                && rcdPicSize == that.rcdPicSize
                && rcdPicInterval == that.rcdPicInterval
                && pushEnable == that.pushEnable
                && pushInterval == that.pushInterval
                && language == that.language
                && apSleepEnable == that.apSleepEnable
                && timedSleepEnable == that.timedSleepEnable
                && timedWakeUpEnable == that.timedWakeUpEnable
                && mcuFun == that.mcuFun
                && vidScale == that.vidScale
                && vidScaleCX == that.vidScaleCX
                && vidScaleCY == that.vidScaleCY;
    }

    @Override
    public int hashCode() {
        // Hashes the same fifteen ints as equals, in field order, so equal beans get equal hashes.
        return java.util.Arrays.hashCode(new int[]{rcdAvEnable, rcdAvTime, rcdPicEnable, rcdPicSize, rcdPicInterval, pushEnable, pushInterval, language, apSleepEnable, timedSleepEnable, timedWakeUpEnable, mcuFun, vidScale, vidScaleCX, vidScaleCY});
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ints in the Parcel constructor's read order; the two flags are not written.
        dest.writeInt(rcdAvEnable);
        dest.writeInt(rcdAvTime);
        dest.writeInt(rcdPicEnable);
        dest.writeInt(rcdPicSize);
        dest.writeInt(rcdPicInterval);
        dest.writeInt(pushEnable);
        dest.writeInt(pushInterval);
        dest.writeInt(language);
        dest.writeInt(apSleepEnable);
        dest.writeInt(timedSleepEnable);
        dest.writeInt(timedWakeUpEnable);
        dest.writeInt(mcuFun);
        dest.writeInt(vidScale);
        dest.writeInt(vidScaleCX);
        dest.writeInt(vidScaleCY);
    }

    @Override
    public String toString() {
        // Lists the fifteen ints but not the two flags.
        return "SysOprBean{"
                + "rcdAvEnable=" + rcdAvEnable
                + ", rcdAvTime=" + rcdAvTime
                + ", rcdPicEnable=" + rcdPicEnable
                + ", rcdPicSize=" + rcdPicSize
                + ", rcdPicInterval=" + rcdPicInterval
                + ", pushEnable=" + pushEnable
                + ", pushInterval=" + pushInterval
                + ", language=" + language
                + ", apSleepEnable=" + apSleepEnable
                + ", timedSleepEnable=" + timedSleepEnable
                + ", timedWakeUpEnable=" + timedWakeUpEnable
                + ", mcuFun=" + mcuFun
                + ", vidScale=" + vidScale
                + ", vidScaleCX=" + vidScaleCX
                + ", vidScaleCY=" + vidScaleCY + '}';
    }
}
