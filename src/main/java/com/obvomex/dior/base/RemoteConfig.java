/*
 * Keeps one in-memory GlobalConfig and a JSON copy of it in preferences. initJob fills memory from
 * that copy on first use. refresh fetches a new config through an APIJob and stores it via
 * saveConfig. getConfig returns whatever is in memory, which is null before any of these has run.
 */
package com.obvomex.dior.base;

import cn.briletia.common.collection.PersistList;
import cn.briletia.common.net.api.APIJob;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.pref.PrefManager;
import cn.briletia.common.rx.IJob;
import cn.briletia.common.rx.JobResult;
import cn.briletia.common.rx.JobSet;
import cn.briletia.common.rx.SingleStepJob;
import cn.briletia.common.util.JsonUtils;

import com.obvomex.dior.config.GlobalConfig;
import com.obvomex.dior.http.APIHelper;

import rx.functions.Action1;

public class RemoteConfig {

    /**
     * Registered once, when the class is first initialized.
     */
    public static final String KEY_GLOBAL_CONFIG = PrefManager.registerKey("global_config", "preference");

    private GlobalConfig mConfig;

    private RemoteConfig() {

    }

    public static RemoteConfig getInstance() {
        return InitHelper.INSTANCE;
    }

    public GlobalConfig getConfig() {
        return mConfig;
    }

    public void saveConfig(GlobalConfig config) {
        // A null config is ignored. Otherwise memory is updated first and the JSON is written
        // asynchronously; a serialization failure is swallowed and leaves only the in-memory copy
        // changed.
        if (config != null) {
            mConfig = config;
            try {
                String jsonConfig = JsonUtils.toJsonString(config);
                PrefHelper.putAsync(KEY_GLOBAL_CONFIG, jsonConfig);
            } catch (Exception e) {
            }
        }
    }

    public void upDataConfig(GlobalConfig config) {
        if (config != null) {
            saveConfig(config);
        }
    }

    public void refresh() {
        refresh(null);
    }

    public void refresh(final Action1<JobResult> callback) {
        JobSet jobSet = JobSet.newIns();
        // The restore job is added only when nothing is in memory yet, and "A>B" is then set as
        // the job set's order.
        if (mConfig == null) {
            jobSet.add(initJob());
            jobSet.order("A>B");
        }

        APIJob<GlobalConfig> getConfigJob = new APIJob<>(APIHelper.getAllConfigParams());
        jobSet.add(getConfigJob);

        getConfigJob.whenCompleted(new Action1<GlobalConfig>() {
            @Override
            public void call(GlobalConfig config) {
                saveConfig(config);
            }
        });

        if (callback != null) {
            jobSet.lifecycle(new Action1<PersistList<JobResult>>() {
                @Override
                public void call(PersistList<JobResult> jobResults) {
                    // The callback gets only the last entry of the results list, not every job's
                    // result.
                    callback.call(jobResults.get(jobResults.size() - 1));
                }
            });
        }

        jobSet.execute();
    }

    public GlobalConfig restoreConfig() {
        String stringConfig = PrefHelper.getString(KEY_GLOBAL_CONFIG);
        GlobalConfig config;

        // A missing or unparsable stored string yields a default GlobalConfig, so this never
        // returns null.
        if (stringConfig == null) {
            config = new GlobalConfig();
        } else {
            try {
                config = JsonUtils.fromJson(stringConfig, GlobalConfig.class);
            } catch (Exception e) {
                config = new GlobalConfig();
            }
        }

        return config;
    }

    public IJob<GlobalConfig> initJob() {

        return new SingleStepJob<GlobalConfig>() {
            @Override
            protected GlobalConfig doJob() throws Throwable {
                // Restores only once; later runs return the cached instance.
                return mConfig != null ? mConfig : (mConfig = restoreConfig());
            }
        };
    }

    private static class InitHelper {

        /**
         * Created on the first getInstance call, when the JVM initializes this holder class.
         */
        public static RemoteConfig INSTANCE = new RemoteConfig();
    }

}
