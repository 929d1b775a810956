/*
 * Carries a set of nullable Integer flags and a few strings as a plain bean with getters and
 * setters, and can be sent through an Android Parcel. Only part of the state survives that trip:
 * writeToParcel and the Parcel constructor, used by CREATOR, handle four fields, so a copy rebuilt
 * from a parcel has every other field null. Fields are public, so callers can also read and write
 * them without the accessors.
 */
package com.tordefen.lib_common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GlobalConfigEntity implements Parcelable {

    /**
     * Integer rather than int lets each value be null, which is also what the fields left out of
     * the parcel hold after unparcelling.
     */
    public Integer aliPayState;
    public Integer wechatPayState;
    public  Integer yingOther;
    public  Integer yingOppo;
    public  Integer yingVivo;
    public  Integer meiZu;
    public  Integer huaWei;
    public  Integer wanDouJia;
    public  Integer xiaoMi;
    public  Integer baiDu;
    public  Integer ying360;
    public  Integer yingYongBao;
    public  Integer webOther;
    public  Integer webOfficial;
    /**
     * frameon, id, health and androidOn have no accessors and are reached only through direct
     * field access.
     */
    public String frameon;
    public String id;
    public String health;
    public Integer androidOn;

    public Integer getWebOfficial() {
        return webOfficial;
    }

    public void setWebOfficial(Integer webOfficial) {
        this.webOfficial = webOfficial;
    }


    public Integer getWebOther() {
        return webOther;
    }

    public void setWebOther(Integer webOther) {
        this.webOther = webOther;
    }

    public Integer getYingYongBao() {
        return yingYongBao;
    }

    public void setYingYongBao(Integer yingYongBao) {
        this.yingYongBao = yingYongBao;
    }

    public Integer getYing360() {
        return ying360;
    }

    public void setYing360(Integer ying360) {
        this.ying360 = ying360;
    }

    public Integer getBaiDu() {
        return baiDu;
    }

    public void setBaiDu(Integer baiDu) {
        this.baiDu = baiDu;
    }

    public Integer getXiaoMi() {
        return xiaoMi;
    }

    public void setXiaoMi(Integer xiaoMi) {
        this.xiaoMi = xiaoMi;
    }

    public Integer getWanDouJia() {
        return wanDouJia;
    }

    public void setWanDouJia(Integer wanDouJia) {
        this.wanDouJia = wanDouJia;
    }

    public Integer getHuaWei() {
        return huaWei;
    }

    public void setHuaWei(Integer huaWei) {
        this.huaWei = huaWei;
    }

    public Integer getMeiZu() {
        return meiZu;
    }

    public void setMeiZu(Integer meiZu) {
        this.meiZu = meiZu;
    }

    public Integer getYingVivo() {
        return yingVivo;
    }

    public void setYingVivo(Integer yingVivo) {
        this.yingVivo = yingVivo;
    }

    public Integer getYingOppo() {
        return yingOppo;
    }

    public void setYingOppo(Integer yingOppo) {
        this.yingOppo = yingOppo;
    }

    public Integer getYingOther() {
        return yingOther;
    }

    public void setYingOther(Integer yingOther) {
        this.yingOther = yingOther;
    }

    /**
     * Leaves every field null; values are filled in afterwards through setters or the public
     * fields.
     */
    public GlobalConfigEntity(){
        super();
    }

    public Integer getWechatPayState() {
        return wechatPayState;
    }

    public void setWechatPayState(Integer wechatPayState) {
        this.wechatPayState = wechatPayState;
    }

    public Integer getAliPayState() {
        return aliPayState;
    }

    public void setAliPayState(Integer aliPayState) {
        this.aliPayState = aliPayState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only id, frameon, health and androidOn are written to the parcel.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.frameon);
        dest.writeString(this.health);
        // writeValue stores a type tag before the value, so a null androidOn is written and read
        // back as null.
        dest.writeValue(this.androidOn);
    }

    /**
     * Reads id, frameon, health and androidOn in exactly the written order; any field added to
     * writeToParcel must be read here at the same position.
     */
    protected GlobalConfigEntity(Parcel in) {
        this.id = in.readString();
        this.frameon = in.readString();
        this.health = in.readString();
        // readValue returns Object, hence the cast; the class loader argument is what Parcel uses
        // to resolve the recorded type.
        this.androidOn = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances and arrays from
     * a parcel.
     */
    public static final Creator<GlobalConfigEntity> CREATOR = new Creator<GlobalConfigEntity>() {
        @Override
        public GlobalConfigEntity createFromParcel(Parcel source) {
            return new GlobalConfigEntity(source);
        }

        @Override
        public GlobalConfigEntity[] newArray(int size) {
            return new GlobalConfigEntity[size];
        }
    };

}
