/*
 * Keeps one process-wide list of activities so callers can finish them by instance, by class or
 * all at once. getInstance creates the holder on first use, addActivity and removeActivity keep
 * the list current, and the finish methods walk that same list.
 */
package com.obvomex.dior.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class ActivityControlUtil {
    private static ActivityControlUtil mActivityControlUtil;
    public ArrayList<Activity> mActivityList = new ArrayList<>();

    private ActivityControlUtil() {
    }

    public static ActivityControlUtil getInstance() {
        if (mActivityControlUtil == null) {
            synchronized (ActivityControlUtil.class) {
                mActivityControlUtil = new ActivityControlUtil();
            }
        }
        return mActivityControlUtil;
    }

    /**
     * Null and an activity already listed are ignored, so registering the same activity twice
     * leaves one entry.
     */
    public void addActivity(Activity activity) {
        WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        if (weakReference.get() != null && !mActivityList.contains(weakReference.get())) {
            mActivityList.add(weakReference.get());
        }
    }

    public void removeActivity(Activity activity) {
        WeakReference<Activity> weakReference = new WeakReference<Activity>(activity);
        if (weakReference.get() != null) {
            mActivityList.remove(weakReference.get());
        }
    }

    /**
     * Matches the exact runtime class, so subclasses are not finished; matching activities stay in
     * the list, and any exception during the walk is swallowed.
     */
    public void removeActivity(Class cla) {
        try {
            Iterator<Activity> iterator = mActivityList.iterator();

            while (iterator.hasNext()) {
                Activity obj = iterator.next();
                if (obj.getClass().equals(cla)) {
                    obj.finish();
                }
            }
        } catch (Exception e) {

        }
    }

    public void finishAllActivity() {
        Iterator<Activity> iterator = mActivityList.iterator();

        while (iterator.hasNext()) {
            Activity obj = iterator.next();
            // Skips activities already finishing; the list is not cleared here, so entries stay
            // until removeActivity(Activity) drops them.
            if (!obj.isFinishing()){
                obj.finish();
            }
        }
    }

    public ArrayList<Activity> getActivityList(){
        return mActivityList;
    }
}
