/*
 * Holds the details for a withdrawal as a Serializable bean with plain accessors: a name, the
 * chosen channel, and an Alipay or bank card account. Nothing ties chooseType to which account
 * field is filled, so a reader must pick the field that matches the type.
 */
package com.tordefen.lib_common.model;

import java.io.Serializable;

/**
 * 提现信息保存
 *
 */
public class WithdrawInfo implements Serializable {

    private String name;

    /**
     * 提现类型，1=微信，2=支付宝，3=银行卡)
     */
    private int chooseType;

    /**
     * 支付宝账号
     */
    private String alipayAccount;

    /**
     * 银行卡账号
     */
    private String bankCardNumber;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns 0 when never set, which is none of the three documented types.
     */
    public int getChooseType() {
        return chooseType;
    }

    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }


}
