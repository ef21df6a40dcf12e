/*
 * Declares UrlListener with a String result and a boolean Estado, plus a no-argument Error.
 */
package com.ixsatro.mevoy.interfaces;

public interface Linkdatalistaner {
    void UrlListener(String result, boolean Estado);
    void Error();

}
