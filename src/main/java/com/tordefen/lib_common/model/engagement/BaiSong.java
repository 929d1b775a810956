/*
 * Holds one gift record and can flatten it into a Parcel and rebuild it from one. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, and CREATOR is what
 * the platform calls to run that constructor.
 */
package com.tordefen.lib_common.model.engagement;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift sent in a chat; Parcelable because the list travels in an Intent.
 */
public class BaiSong implements Parcelable {

    private String baisongId;
    /**
     * Type, state and the two flags are ints, so an object built with the no-argument constructor
     * reports 0 for each until a setter runs; 0 cannot be told apart from a real value of 0.
     */
    private int type;
    private int state;
    private String giftImage;
    private long createTime;
    private int senderFlag;
    private int targetFlag;

    public String getBaisongId() {
        return baisongId;
    }

    public void setBaisongId(String baisongId) {
        this.baisongId = baisongId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSenderFlag() {
        return senderFlag;
    }

    public void setSenderFlag(int senderFlag) {
        this.senderFlag = senderFlag;
    }

    public int getTargetFlag() {
        return targetFlag;
    }

    public void setTargetFlag(int targetFlag) {
        this.targetFlag = targetFlag;
    }

    public BaiSong() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: String, int, int, String, long,
     * int, int. Adding, removing or reordering a field in only one of the two methods shifts every
     * later read, which gives wrong values or a failed read.
     */
    protected BaiSong(Parcel in) {
        this.baisongId = in.readString();
        this.type = in.readInt();
        this.state = in.readInt();
        this.giftImage = in.readString();
        this.createTime = in.readLong();
        this.senderFlag = in.readInt();
        this.targetFlag = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null String is written and read back as null, so baisongId and giftImage may come back
        // null after unparcelling.
        dest.writeString(this.baisongId);
        dest.writeInt(this.type);
        dest.writeInt(this.state);
        dest.writeString(this.giftImage);
        dest.writeLong(this.createTime);
        dest.writeInt(this.senderFlag);
        dest.writeInt(this.targetFlag);
    }

    /**
     * Parcelable unmarshalling looks this up by the exact name CREATOR. newArray lets the platform
     * build a typed BaiSong[] when it rebuilds arrays.
     */
    public static final Creator<BaiSong> CREATOR = new Creator<BaiSong>() {
        @Override
        public BaiSong createFromParcel(Parcel source) {
            return new BaiSong(source);
        }

        @Override
        public BaiSong[] newArray(int size) {
            return new BaiSong[size];
        }
    };
}
