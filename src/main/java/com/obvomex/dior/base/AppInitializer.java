/*
 * Application-wide startup, driven by the BaseAppInitializer hooks. The main process and any
 * unknown process run the same setup: network config, a background restore of the cached remote
 * config, image cache, page-state layouts, Stetho, event-bus registration, default pull-to-refresh
 * header and footer, and the push SDK. Other named processes do nothing. It also registers
 * preference keys, clears cookies when device info changes, and sets the https-forbidden flag in
 * LocalConfigs on SSL handshake errors.
 */
package com.obvomex.dior.base;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import cn.briletia.common.AppContext;
import cn.briletia.common.BaseAppInitializer;
import cn.briletia.common.asynctask.CustomExecutors;
import cn.briletia.common.file.ImageBuffer;
import cn.briletia.common.net.NetConfig;
import cn.briletia.common.net.api.SSLHandshakeErrorEvent;
import cn.briletia.common.net.http.cookie.APICookieManager;
import cn.briletia.common.net.http.resolver.SessionExpireResolver;
import cn.briletia.common.pref.PrefManager;
import cn.briletia.common.rx.JobSet;
import cn.briletia.common.util.Dog;

import com.facebook.stetho.Stetho;
import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.R;
import com.obvomex.dior.base.pagestate.BasePageManager;
import com.obvomex.dior.config.LocalConfigs;
import com.obvomex.dior.http.Authorization;
import com.obvomex.dior.http.InitializationAPIExecutorImp;
import com.obvomex.dior.logic.push.XingeManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.concurrent.ExecutorService;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppInitializer extends BaseAppInitializer {

    private static final String TAG = "AppInitializer";


    /**
     * The base hook runs first. MultiDex.install then runs at base-context attach, before classes
     * in secondary dex files are needed.
     */
    public void onBaseContextAttached(Context base, Application application) {
        onBaseContextAttached(base);
        MultiDex.install(application);

    }

    @Override
    protected void onInitMainProcess() {
        // App setup runs before the base class's own main-process work.
        initMainProcess();
        super.onInitMainProcess();

    }

    @Override
    public void initPrefManagerRegister() {
        // Base keys are registered first. LOGIN_INFO and most PrefRegisterKey entries are not
        // registered here.
        super.initPrefManagerRegister();
        PrefManager.registerKey(DiorConstans.UserDeviceInfo.DEVICE_TOKEN);
        PrefManager.registerKey(DiorConstans.UserDeviceInfo.IS_CURRENT_DAY);
        PrefManager.registerKey(DiorConstans.UserDeviceInfo.IS_FIRST_INIT);
        PrefManager.registerKey(DiorConstans.UserDeviceInfo.USER_LOGIN_INFO);
        PrefManager.registerKey(DiorConstans.PrefRegisterKey.PRIVACY_STATEMENT);
        PrefManager.registerKey(DiorConstans.Down.IS_SHOW_DOWN_LOAD);
        PrefManager.registerKey(DiorConstans.Down.IS_DOWN_LOAD_VERSION);
        PrefManager.registerKey(DiorConstans.PrefRegisterKey.DEVICEID);
    }

    @Override
    protected void onInitNonMainProcess(String processName) {

    }

    @Override
    protected void onInitUnknownProcess(String processName) {
        // A process whose name could not be classified gets the full main-process setup.
        initMainProcess();
    }

    @Override
    protected void onApplicationUpgraded(int lastVersionCode, int currentVersionCode) {

    }


    @Override
    protected void onDeviceInfoChanged() {
        // Cookies cached for the old device state are dropped when device info changes.
        APICookieManager.clearCookie();
    }

    private void initMainProcess() {
        // configNet runs first, so the network layer is configured before the rest of startup.
        configNet();
        initMainProcessAsync(AppContext.getAppContext());
        //图片缓存初始化
        ImageBuffer.init(AppContext.getAppContext(), 32 * 1024 * 1024, 1  * 1024 * 1024);
        //空界面初始化
        BasePageManager.initWhenAppOnCreate(AppContext.getAppContext(), R.layout.pager_empty,
                R.layout.pager_loading, R.layout.pager_error_activity);
        //开启调试工具
        Stetho.initializeWithDefaults(AppContext.getAppContext());

        // Registration is what delivers SSLHandshakeErrorEvent to onSSLHandshakeErrorEvent. It is
        // never undone, so it lasts for the application's lifetime.
        EventBus.getDefault().register(this);

        initSmartRefreshLayout();

        XingeManager.initXinGeSdk();
    }

    private void initMainProcessAsync(Context appContext) {
        // Restoring the config from preferences and parsing its JSON run on a pooled thread
        // instead of the caller's.
        ExecutorService defaultParallelExecutor = CustomExecutors.getDefaultParallelExecutor();
        defaultParallelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AsyncInit();
            }
        });
    }


    private void AsyncInit() {
        // initJob only loads the cached config from preferences into RemoteConfig. Fetching from
        // the server happens in RemoteConfig.refresh.
        JobSet.newIns().add(RemoteConfig.getInstance().initJob()).execute();
    }

    private void initSmartRefreshLayout(){
        // These creators are static defaults, used by every SmartRefreshLayout that builds a
        // header or footer after this point.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {

                ClassicsHeader classicsHeader = new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate);
                classicsHeader.setPrimaryColorId(R.color.white);
                classicsHeader.setAccentColorId(R.color.bwg_000000);

                classicsHeader.setTextSizeTitle(14);
                classicsHeader.setTextSizeTime(10);
                return classicsHeader;
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {

            // Besides building the footer, each call enables load-more on the given layout even
            // when its content does not fill it.
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                layout.setEnableLoadMoreWhenContentNotFull(true);
                ClassicsFooter classicsFooter = new ClassicsFooter(context);
                classicsFooter.setBackgroundResource(android.R.color.white);
                classicsFooter.setSpinnerStyle(SpinnerStyle.Scale);

                classicsFooter.setTextSizeTitle(10);

                return classicsFooter ;
            }
        });
    }

    /**
     * Any SSL handshake error is recorded; the API host keeps https (LocalConfigs.getApiHost).
     */
    @Subscribe
    public void onSSLHandshakeErrorEvent(SSLHandshakeErrorEvent event) {
        // The flag is only ever set to true here, and nothing in this class clears it.
        LocalConfigs.setForbiddenHttps(true);
    }

    private void configNet() {
        new NetConfig.Builder()
                .cookieUpdateListener( new NetConfig.CookieUpdateListener() {
                    @Override
                    public void onCookieUpdate(HttpUrl httpUrl, String cookie) {
                        Dog.d(TAG, "cookie = " + cookie);
                        // Each cookie the network layer reports is logged and pushed into
                        // APICookieManager's cache.
                        APICookieManager.updateCookieCache(cookie);
                    }
                } )
                .authorizationStrategy (new NetConfig.AddAuthorizationStrategy() {
                    @Override
                    public void addAuthorization(Request request, Request.Builder outBuilder) {
                        // Authorization writes each outgoing request's authorization onto the
                        // output builder.
                        Authorization.addAuthorization(request, outBuilder);
                    }
                })
                .issueResolverFactory (new NetConfig.IssueResolverFactory() {
                    @Override
                    public NetConfig.IssueResolver getIssueResolver(int errorCode) {
                        Dog.d(TAG, "errorCode = " + errorCode);
                        // Server error codes map to resolvers: 40001 gets a SessionExpireResolver,
                        // 40003 gets a LoginResolver, and any other code gets null, meaning no
                        // resolver.
                        switch (errorCode) {
                            // 会话过期
                            case 40001:
                                return new SessionExpireResolver();

                            // 需要登录
                            case 40003:
                                return new LoginResolver();

                        }
                        return null;
                    }
                })
                .initializationAPIExecutor(new InitializationAPIExecutorImp())
                .apiHost(Uri.parse(LocalConfigs.getApiHost()).getHost())
                .build();

    }

}
