/*
 * Holds a process-wide Application and Context in public static fields, both null until assigned.
 */
package com.obvomex.dior.widget.tinker;

import android.app.Application;
import android.content.Context;

public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;
}
