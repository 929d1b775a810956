/*
 * Keeps a static on/off flag, 1 by default, that appIsOn tests against 1. setIsOn overwrites it
 * from one per-channel field of a GlobalConfigEntity.
 */
package com.fenmerex.fenmerex.util;

import com.tordefen.lib_common.model.GlobalConfigEntity;

public class ApplicationIsOn {

    /**
     * Public and mutable, so it may also be assigned directly; appIsOn reads whatever was last
     * stored.
     */
    public static Integer isOn = 1;

    public static boolean appIsOn() {
        return isOn == 1;
    }

    public static void setIsOn(GlobalConfigEntity globalConfigEntity) {
        // 当前渠道号
        switch (6) {
            case 1:
                isOn = globalConfigEntity.getYingYongBao();
                break;
            case 2:
                isOn = globalConfigEntity.getWanDouJia();
                break;
            case 3:
                isOn = globalConfigEntity.getHuaWei();
                break;
            case 4:
                isOn = globalConfigEntity.getYingVivo();
                break;
            case 5:
                isOn = globalConfigEntity.getYingOppo();
                break;
            case 6:
                isOn = globalConfigEntity.getXiaoMi();
                break;
            case 7:
                isOn = globalConfigEntity.getYing360();
                break;
            case 8:
                isOn = globalConfigEntity.getWebOfficial();
                break;
        }
    }

}
