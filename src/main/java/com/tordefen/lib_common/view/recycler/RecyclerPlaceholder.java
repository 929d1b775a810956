/*
 * Declares an empty class that holds no state or behaviour.
 */
package com.tordefen.lib_common.view.recycler;

public class RecyclerPlaceholder {}
