/*
 * Declares no methods, so implementing it only marks a type as an IMsg.
 */
package com.tordefen.lib_common.model;

public interface IMsg {
}
