/*
 * Payment-result event. The constructor fixes the kind, payment method, item id and success flag,
 * while the order id is set only afterwards through setIndentId and stays null until then.
 */
package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**支付状态
 */

public class PayMsg implements Serializable {

    private String type;
    private String payType;
    private String albumId;
    private boolean isSuccess;

    public PayMsg(String type, String payType,String albumId, boolean isSuccess) {
        this.type = type;//是礼物还是播放券充值
        this.payType = payType;//支付类型，支付宝还是微信
        this.albumId = albumId;//支付的那个礼物就是type
        this.isSuccess = isSuccess;//是否支付成功
    }

    /**
     * 订单id
     */
    private String indentId;

    public String getIndentId() {
        return indentId;
    }

    public void setIndentId(String mIndentId) {
        this.indentId = mIndentId;
    }
    /**
     * There is no setter, so the success flag cannot change after construction. Only the other
     * fields can be replaced later.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String mAlbumId) {
        this.albumId = mAlbumId;
    }
}
