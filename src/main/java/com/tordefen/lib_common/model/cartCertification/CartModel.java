package com.tordefen.lib_common.model.cartCertification;

/**
 * Element type of JisuApiService.carType; no caller reads it.
 */
public class CartModel {
}
