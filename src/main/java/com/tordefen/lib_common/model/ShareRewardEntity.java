/*
 * Holds one reward record from a share step and passes it between Android components as a
 * Parcelable. writeToParcel writes the ten fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Adding, removing or reordering a
 * field therefore means changing both methods together.
 */
package com.tordefen.lib_common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转发步骤获取奖励实体类
 */
public class ShareRewardEntity implements Parcelable {

    public String id;
    public String userId;
    public String reward;
    public String content;
    public int action;
    public int type;
    public String inviteId;
    public int state;
    public String time;
    public String num;

    /**
     * Leaves every String null and every int 0; Parcel.writeString accepts null, so such an object
     * still round-trips through a Parcel.
     */
    public ShareRewardEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShareRewardEntity> CREATOR = new Creator<ShareRewardEntity>() {
        @Override
        public ShareRewardEntity createFromParcel(Parcel source) {
            return new ShareRewardEntity(source);
        }

        @Override
        public ShareRewardEntity[] newArray(int size) {
            return new ShareRewardEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.reward);
        dest.writeString(this.content);
        dest.writeInt(this.action);
        dest.writeInt(this.type);
        dest.writeString(this.inviteId);
        dest.writeInt(this.state);
        dest.writeString(this.time);
        dest.writeString(this.num);
    }

    /**
     * Reads must mirror writeToParcel exactly: strings and ints are interleaved, so one read out
     * of place shifts every later field.
     */
    protected ShareRewardEntity(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.reward = in.readString();
        this.content = in.readString();
        this.action = in.readInt();
        this.type = in.readInt();
        this.inviteId = in.readString();
        this.state = in.readInt();
        this.time = in.readString();
        this.num = in.readString();
    }
}
