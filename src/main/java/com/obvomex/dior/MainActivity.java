/*
 * Home screen: a ViewPager with two EvaluateFragment pages, built with true and then false, under
 * a badge tab indicator, plus a button that opens settings. On creation it may request the
 * phone-state permission, starts the push SDK and hands any push URL to UrlJumpManager. On a first
 * entry it checks for an APK update, whose dialog then blocks back presses and touches. Tabs use
 * one flat 1-based index across both pages' child fragments; showTab reads it from intents and
 * refreshData from event-bus events.
 */
package com.obvomex.dior;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briletia.common.util.Dog;
import cn.briletia.common.widget.MyToast;

import com.gyf.immersionbar.ImmersionBar;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IView;
import com.obvomex.dior.base.art.mvp.Message;
import com.obvomex.dior.eventbus.RecycleValuationEventBus;
import com.obvomex.dior.logic.home.EvaluateFragment;
import com.obvomex.dior.logic.home.EvaluatePendingFragment;
import com.obvomex.dior.logic.home.adapter.HomePagerAdapter;
import com.obvomex.dior.logic.login.LoginPresenter;
import com.obvomex.dior.logic.push.UrlJumpManager;
import com.obvomex.dior.logic.push.XingeManager;
import com.obvomex.dior.logic.setting.SettingActivity;
import com.obvomex.dior.widget.indictor.IndictorParams;
import com.obvomex.dior.widget.indictor.factory.BadgeIndictorFactory;
import com.obvomex.dior.widget.updateapp.ApkUpdateUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页
 */
public class MainActivity extends MVPBaseActivity implements IView {

    @BindView(R.id.magic_indictor_main)
    MagicIndicator mIndicator;
    @BindView(R.id.view_pager_mian)
    ViewPager mViewPager;
    @BindView(R.id.tv_mian_logout)
    TextView mTvMainLogout;

    private static final String TAG = "MainActivity";

    public static final String CURRENT_TAB ="current_tab";

    public static final String IS_FIRST_ENTER ="is_first_enter";
    // 最后操作的时间
    private long mLastBackClickTime = 0;

    private ApkUpdateUtils mApkUpdateUtils;

    private EvaluateFragment mEvaluateFragment;

    private EvaluateFragment mRecycleFragment;


    public static final String PUSH_URL = "push_url";

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        List<Fragment> fragmentList  = new ArrayList<>();
        // List order fixes the pager positions: 0 is the true fragment and 1 is the false one,
        // which showTab relies on.
        mEvaluateFragment = EvaluateFragment.newInstance(true);
        mRecycleFragment = EvaluateFragment.newInstance(false);

        fragmentList.add(mEvaluateFragment);
        fragmentList.add(mRecycleFragment);

        HomePagerAdapter pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(),fragmentList);
        mViewPager.setAdapter(pagerAdapter);


        boolean hasPermissions = AndPermission.hasPermissions(this, android.Manifest.permission.READ_PHONE_STATE);

        if (!hasPermissions){
            requestPermission();
        }

        XingeManager.initXinGeSdk();

        // getStringExtra gives null when the extra is absent, and the value is passed to jumpLogic
        // either way.
        String pushUrl = getIntent().getStringExtra(PUSH_URL);

        Dog.d(TAG,"initData: " + pushUrl);



        UrlJumpManager urlJumpManager = new UrlJumpManager();

        urlJumpManager.jumpLogic(this,pushUrl,null);

        // Defaults to false, so intents built by jumpMainActivity never trigger the update check.
        boolean isFirst = getIntent().getBooleanExtra(IS_FIRST_ENTER,false);
        if(isFirst){
            checkUpDateApk();
        }
    }

    /**
     * Both the grant and deny callbacks are empty, so the outcome does not change what initData
     * does next.
     */
    private void requestPermission() {
        AndPermission.with(this).runtime()
                .permission(android.Manifest.permission.READ_PHONE_STATE)
                .onGranted(permissions -> {

                })
                .onDenied(permissions -> {

                }).start();
    }

    @Override
    protected void initView() {
        mImageBtnClose.setVisibility(View.GONE);
        getSwipeBackLayout().setEnableGesture(false);
        String[] stringArray = getResources().getStringArray(R.array.order_tab);

        IndictorParams indictorParams = new IndictorParams.Builder()
                .context(this)
                .magicIndictor(mIndicator)
                .needMiddlerDivider(true)
                .indictorFactory(new BadgeIndictorFactory() )
                .viewpager(mViewPager)
                .stringS(stringArray)
                .build();

        indictorParams.config();
    }

    @OnClick({R.id.tv_mian_logout})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_mian_logout:
                Intent intent = new Intent(this,SettingActivity.class);
                startActivity(intent);
                break;
                default:
                    break;
        }
    }


    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(shouldAdaptKeyboard())
                .statusBarDarkFont(false)
                .statusBarColor(R.color.color_333333)
                .init();
    }

    @Override
    public void onBackPressed() {
        // While the update dialog is showing, back presses are swallowed.
        if (mApkUpdateUtils != null && mApkUpdateUtils.isShowing()){
           return;
        }

        long now = System.currentTimeMillis();
        // Two presses within 2000 ms exit. A press at 10000 ms stores that time; a press at 11500
        // ms (gap 1500) then exits, while one at 12500 ms (gap 2500) shows the toast again and
        // becomes the new reference.
        if (now - mLastBackClickTime < 2000) {
            super.onBackPressed();
            // After the normal back handling, the process is killed and the VM exits, so nothing
            // of the app keeps running.
            Process.killProcess(Process.myPid());
            System.exit(1);
        } else {
            mLastBackClickTime = now;
            MyToast.makeText(this, "再按一次退出DemoApp", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {

    }

    @Subscribe
    public void refreshData(RecycleValuationEventBus bus) {
        // value() is a 1-based position across the first page's child fragments followed by the
        // second page's. With 3 and 2 children, value 4 gives list index 3, the second page's
        // first child. A value of 0, or one beyond the combined size, throws
        // IndexOutOfBoundsException. A child that is not an EvaluatePendingFragment fails the
        // cast.
        int index = bus.value();

        List<Fragment> fragmentList = new ArrayList<>();
        List<Fragment> fragments = mEvaluateFragment.getFragments();
        List<Fragment> fragments1 = mRecycleFragment.getFragments();

        fragmentList.addAll(fragments);
        fragmentList.addAll(fragments1);

        Fragment fragmentAtIndex = fragmentList.get(index -1);

        if (fragmentAtIndex != null){
            EvaluatePendingFragment evaluatePendingFragment =  (EvaluatePendingFragment)fragmentAtIndex;
            // Only a child that has already done its first load is refreshed.
            if (!evaluatePendingFragment.isFirstLoad()){
                evaluatePendingFragment.updateListData();
            }
        }

    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets showTab read the new CURRENT_TAB rather than the one
        // that first created the activity.
        setIntent(intent);
        showTab();
    }


    private void showTab(){
        // Defaults to 1 when absent. With 3 children in the first page, a value of 5 selects pager
        // page 1 and shows child 5 - 3 = 2 there, while 3 stays on page 0 and shows 3.
        int itemIndex= getIntent().getIntExtra(CURRENT_TAB,1);

        int size = mEvaluateFragment.getFragments().size();

        if (itemIndex > size ){
            mViewPager.setCurrentItem(1,false);
            mRecycleFragment.showViewPager(itemIndex - size);
            return;
        }
        mViewPager.setCurrentItem(0,false);
        mEvaluateFragment.showViewPager(itemIndex);
    }

    /**
     * 跳转
     * @param context
     * @param index
     */
    public static void jumpMainActivity(Context context,int index){
        // Only CURRENT_TAB is set, so this launch skips the update check. showTab is called only
        // from onNewIntent, so the index is applied only when an existing instance receives the
        // intent.
        Intent intent = new Intent(context,MainActivity.class);
        intent.putExtra(CURRENT_TAB,index);
        context.startActivity(intent);
    }

    private void checkUpDateApk() {
        // The callbacks are empty, so neither a no-update result nor the dialog's dismissal
        // triggers anything here.
        mApkUpdateUtils = new ApkUpdateUtils(this.mViewPager,this);
        mApkUpdateUtils.setOnCheckAkUpDateCallback(new ApkUpdateUtils.OnCheckApkUpDateCallback() {
            @Override
            public void noNewApp(String upDateContent) {

            }

            @Override
            public void dismissDialog() {
            }


        });
        mApkUpdateUtils.updateVersion(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops every touch on this activity while the update dialog is showing.
        if (mApkUpdateUtils != null && mApkUpdateUtils.isShowing()){
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
