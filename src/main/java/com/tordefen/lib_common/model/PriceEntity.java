/*
 * Carries a set of price values as public Strings and makes them Parcelable so they can be passed
 * between Android components. writeToParcel writes the eighteen fields in a fixed order, and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order. A
 * Parcel holds values by position, not by name, so adding, removing or reordering a field needs
 * the same change in both places.
 */
package com.tordefen.lib_common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>描述：会员列表</p>
 */
public class PriceEntity implements Parcelable {

    /**
     * day2Vip : 1000
     * monthVip : 18000
     * quarterVip : 32400
     * halfYearVip : 51000
     * yearVip : 70800
     * renew1Month : 6800
     * trendsPrice : 20
     * authCar : 100
     * authZhima : 100
     * lookManPhoto : 60
     * lookWomenPhoto : 200
     * lookWomenPhotoVip : 80
     * lookWechat : 100
     * lookPhone : 30
     * womenDrawRmb : 100
     * registerMoney : 10
     * globalScale : 0.5
     */

    public String id;
    /**
     * Every value, globalScale included, is a String, so numeric use needs parsing; a null field
     * comes back null after the parcel round trip.
     */
    public String day2Vip;
    public String monthVip;
    public String quarterVip;
    public String halfYearVip;
    public String yearVip;
    public String renew1Month;
    public String trendsPrice;
    public String authCar;
    public String authZhima;
    public String lookManPhoto;
    public String lookWomenPhoto;
    public String lookWomenPhotoVip;
    public String lookWechat;
    public String lookPhone;
    public String womenDrawRmb;
    public String registerMoney;
    public String globalScale;

    /**
     * Leaves every field null; callers create an instance with it and then fill the public fields
     * one by one.
     */
    public PriceEntity() {

    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.day2Vip);
        dest.writeString(this.monthVip);
        dest.writeString(this.quarterVip);
        dest.writeString(this.halfYearVip);
        dest.writeString(this.yearVip);
        dest.writeString(this.renew1Month);
        dest.writeString(this.trendsPrice);
        dest.writeString(this.authCar);
        dest.writeString(this.authZhima);
        dest.writeString(this.lookManPhoto);
        dest.writeString(this.lookWomenPhoto);
        dest.writeString(this.lookWomenPhotoVip);
        dest.writeString(this.lookWechat);
        dest.writeString(this.lookPhone);
        dest.writeString(this.womenDrawRmb);
        dest.writeString(this.registerMoney);
        dest.writeString(this.globalScale);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reading one out of order
     * would shift every later value into the wrong field.
     */
    protected PriceEntity(Parcel in) {
        this.id = in.readString();
        this.day2Vip = in.readString();
        this.monthVip = in.readString();
        this.quarterVip = in.readString();
        this.halfYearVip = in.readString();
        this.yearVip = in.readString();
        this.renew1Month = in.readString();
        this.trendsPrice = in.readString();
        this.authCar = in.readString();
        this.authZhima = in.readString();
        this.lookManPhoto = in.readString();
        this.lookWomenPhoto = in.readString();
        this.lookWomenPhotoVip = in.readString();
        this.lookWechat = in.readString();
        this.lookPhone = in.readString();
        this.womenDrawRmb = in.readString();
        this.registerMoney = in.readString();
        this.globalScale = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array whose elements are all null.
     */
    public static final Parcelable.Creator<PriceEntity> CREATOR = new Parcelable.Creator<PriceEntity>() {
        @Override
        public PriceEntity createFromParcel(Parcel source) {
            return new PriceEntity(source);
        }

        @Override
        public PriceEntity[] newArray(int size) {
            return new PriceEntity[size];
        }
    };
}
