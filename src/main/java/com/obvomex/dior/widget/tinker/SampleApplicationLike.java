/*
 * Runs the app's startup inside Tinker's application delegate. When the base context is attached,
 * it stores the Application in SampleApplicationContext, installs Tinker at most once per process,
 * and then forwards the attach to an AppInitializer. onCreate forwards to the same initializer
 * after the superclass's own onCreate. Within this class the initializer always sees attach before
 * create, and both come after the Tinker install check.
 */
package com.obvomex.dior.widget.tinker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obvomex.dior.base.AppInitializer;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * 应用的生命周期：安装 Tinker，并按 BaseAppInitializer 的约定调用 AppInitializer。
 */
public class SampleApplicationLike extends DefaultApplicationLike {
    /**
     * One initializer per delegate instance, so the attach and create calls below reach the same
     * object and can share its state.
     */
    private final AppInitializer mAppInitializer = new AppInitializer();

    public SampleApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime, long applicationStartMillisTime,
                                 Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Both static fields take the same Application, and they are set before Tinker and the
        // initializer run, so code reached from either can read them.
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        // one Tinker a process: an Application made again in the same process (as tests do) keeps it
        if (!Tinker.isTinkerInstalled()) {
            TinkerInstaller.install(this);
        }
        // Comes after the install, which fixes the order as Tinker first, then the initializer's
        // attach step.
        mAppInitializer.onBaseContextAttached(base, getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after DefaultApplicationLike's own onCreate, matching the attach-then-create order
        // the initializer was given above.
        mAppInitializer.onCreate(getApplication());
    }
}
