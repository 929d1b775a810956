/*
 * Holds three string fields and moves them through an Android Parcel: writeToParcel writes
 * version, url and id in that order, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.tordefen.lib_common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionEntity implements Parcelable {
    public String version;
    public String url;
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeString(this.url);
        dest.writeString(this.id);
    }

    public AppVersionEntity() {
    }

    /**
     * Reads must follow the write order in writeToParcel; swapping two would quietly put each
     * value into the other's field.
     */
    protected AppVersionEntity(Parcel in) {
        this.version = in.readString();
        this.url = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<AppVersionEntity> CREATOR = new Parcelable.Creator<AppVersionEntity>() {
        @Override
        public AppVersionEntity createFromParcel(Parcel source) {
            return new AppVersionEntity(source);
        }

        @Override
        public AppVersionEntity[] newArray(int size) {
            return new AppVersionEntity[size];
        }
    };
}
