/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.ixsatro.mevoy.utils;

public class CodeComment {
}
