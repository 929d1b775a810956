/*
 * Bundles four strings (password, sign, token, userId) so they can be passed as a Parcelable;
 * writeToParcel and the Parcel constructor, used by CREATOR, must keep a matching field order.
 */
package com.tordefen.lib_common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LogOffInfo implements Parcelable {
    public String password;
    public String sign;
    public String token;
    public String userId;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.password);
        dest.writeString(this.sign);
        dest.writeString(this.token);
        dest.writeString(this.userId);
    }

    public LogOffInfo() {
    }

    /**
     * Field order here mirrors writeToParcel; readString returns null where a null was written, so
     * unset fields stay null.
     */
    protected LogOffInfo(Parcel in) {
        this.password = in.readString();
        this.sign = in.readString();
        this.token = in.readString();
        this.userId = in.readString();
    }

    public static final Parcelable.Creator<LogOffInfo> CREATOR = new Parcelable.Creator<LogOffInfo>() {
        @Override
        public LogOffInfo createFromParcel(Parcel source) {
            return new LogOffInfo(source);
        }

        @Override
        public LogOffInfo[] newArray(int size) {
            return new LogOffInfo[size];
        }
    };
}
