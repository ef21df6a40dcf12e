/*
 * Holds a Context passed to its constructor, and no method reads it.
 */
package com.ixsatro.mevoy.utils;

import android.content.Context;

public class DataHelper {

    private Context context;
    public  DataHelper(Context context) {
        this.context = context;
    }
}
