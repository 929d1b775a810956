/*
 * Declares an empty public class with no fields or methods.
 */
package com.tordefen.lib_common.view;

public class EmptyViewMarker {}
