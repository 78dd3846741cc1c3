/*
 * Pairs a lesson playback permission with a free viewing time, and can travel between Android
 * components as a Parcel or through Java serialization. The Parcel form writes the permission's
 * ordinal, or -1 for null, then the time; the Parcel constructor reads them back in that same
 * order.
 */
package com.evledex.yidong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evledex.yidong.util.LessonVideoPermission;

import java.io.Serializable;

/**
 * 课时的权限筛选器
 */
public class LessonVideoPermissionFilter implements Serializable,Parcelable {
    private LessonVideoPermission permission;
    private int freeTime; // 可播放时间

    public LessonVideoPermission getPermission() {
        return permission;
    }

    public void setPermission(LessonVideoPermission permission) {
        this.permission = permission;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    /**
     * Parses text such as "120" into 120; on a non-number, empty or null string the exception is
     * caught and printed, and freeTime keeps its old value.
     */
    public void setFreeTime(String freeTime) {
        try {
            this.freeTime = Integer.parseInt(freeTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stores the ordinal, so the order of LessonVideoPermission constants must match between
        // writing and reading.
        dest.writeInt(this.permission == null ? -1 : this.permission.ordinal());
        dest.writeInt(this.freeTime);
    }

    public LessonVideoPermissionFilter() {
    }

    protected LessonVideoPermissionFilter(Parcel in) {
        int tmpPermission = in.readInt();
        // An ordinal outside the constants' range throws ArrayIndexOutOfBoundsException here.
        this.permission = tmpPermission == -1 ? null : LessonVideoPermission.values()[tmpPermission];
        this.freeTime = in.readInt();
    }

    public static final Parcelable.Creator<LessonVideoPermissionFilter> CREATOR = new Parcelable.Creator<LessonVideoPermissionFilter>() {
        @Override
        public LessonVideoPermissionFilter createFromParcel(Parcel source) {
            return new LessonVideoPermissionFilter(source);
        }

        @Override
        public LessonVideoPermissionFilter[] newArray(int size) {
            return new LessonVideoPermissionFilter[size];
        }
    };
}
