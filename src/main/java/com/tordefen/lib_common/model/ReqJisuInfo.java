package com.tordefen.lib_common.model;

/**
 * Envelope type of JisuApiService; no caller reads it.
 */
public class ReqJisuInfo<T> {
}
