/*
 * Parcelable event carrying one tab position. writeToParcel writes it as a single int, the
 * protected Parcel constructor reads it back, and CREATOR is what Android uses to rebuild
 * instances and arrays.
 */
package com.tordefen.lib_common.util.rx;

import android.os.Parcel;
import android.os.Parcelable;

/**保存状态值
 */

public class MainTabChengeMsg implements Parcelable {
    public int position;
    public MainTabChengeMsg(int mPosition) {
        position=mPosition;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
    }
    /**
     * Reads must follow the same order as writeToParcel, so any field added later has to be
     * written and read in matching order.
     */
    protected MainTabChengeMsg(Parcel in) {
        this.position = in.readInt();
    }
    public static final Creator<MainTabChengeMsg> CREATOR = new Creator<MainTabChengeMsg>() {
        @Override
        public MainTabChengeMsg createFromParcel(Parcel source) {
            return new MainTabChengeMsg(source);
        }

        @Override
        public MainTabChengeMsg[] newArray(int size) {
            return new MainTabChengeMsg[size];
        }
    };
}
