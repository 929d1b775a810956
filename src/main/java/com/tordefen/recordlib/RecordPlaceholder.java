/*
 * An empty class with no fields, methods or constructors declared.
 */
package com.tordefen.recordlib;

public class RecordPlaceholder {}
