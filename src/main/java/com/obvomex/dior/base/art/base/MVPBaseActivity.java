/*
 * Base activity for screens paired with a presenter of type P, adding swipe-to-go-back, a shared
 * title bar, loading and retry page states, toasts and an immersive status bar. onCreate fixes the
 * order of steps: optional EventBus registration, the layout from getContentView, view binding,
 * the presenter from getPresenter, the dialog helpers, initView, the title bar listeners, then
 * initData, the status bar and the swipe listener. Subclasses fill in the abstract hooks and
 * override only the click and style hooks they need. onDestroy reverses the setup: it unregisters
 * from EventBus, destroys the presenter, removes the activity from ActivityControlUtil and clears
 * the view bindings.
 */
package com.obvomex.dior.base.art.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.briletia.common.net.NetUtil;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.IndepentUI;
import cn.briletia.common.widget.LoadingDialog;
import cn.briletia.common.widget.MyToast;

import com.gyf.immersionbar.ImmersionBar;
import com.obvomex.dior.R;
import com.obvomex.dior.base.art.mvp.IPresenter;
import com.obvomex.dior.base.pagestate.BasePageListener;
import com.obvomex.dior.base.pagestate.BasePageManager;
import com.obvomex.dior.utils.ActivityControlUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类
 *
 */


public abstract class MVPBaseActivity<P extends IPresenter> extends SwipeBackActivity {

    //-------------------绑定butterkine
    private Unbinder unBinder;

    /**
     * Title bar views bound in onCreate; the binding treats every id as required, so the layout
     * from getContentView must contain all six of these views.
     */
    @BindView(R.id.tv_titlebar_title)
    public TextView mTvTitle;
    @BindView(R.id.ib_titlebar_close)
    public ImageButton mImageBtnClose;
    @BindView(R.id.ib_titlebar_right_share)
    public ImageButton mImageShare;
    @BindView(R.id.ib_titlebar_right_image)
    public ImageButton mImageBtnRight;
    @BindView(R.id.tv_titlebar_right)
    public TextView mTvTitleRight;
    @BindView(R.id.rl_titlebar_container)
    public RelativeLayout mRlTitleBarContainer;

    /**
     * Set from getPresenter in onCreate, and set again in onRestoreInstanceState if it is still
     * null; onDestroy calls its onDestroy.
     */
    protected P mPresenter;
    public LoadingDialog mLoadingDialog;
    public IndepentUI mIndepentUI;
    private MyToast mToast;
    /**
     * The toast that showToast showed most recently, kept so that a later call with replace set
     * can cancel it.
     */
    private MyToast mLastToast;

    /**
     * Null until initLoadView runs; onRetryLoad uses it, so retry handling depends on initLoadView
     * having been called first.
     */
    public BasePageManager mBasePageManager;

    private Handler mStatusBarHandler = new Handler();

    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract P getPresenter();

    /**
     * A subclass returns true to be registered with the default EventBus in onCreate and
     * unregistered in onDestroy, so it must give the same answer at both times.
     */
    protected boolean useEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the launcher check below, so it also happens for an instance
        // that finishes at once; onDestroy still unregisters that instance.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        setContentView(getContentView());
        // Binding runs after setContentView because the title bar views only exist once the layout
        // is inflated.
        unBinder = ButterKnife.bind(this);
        mPresenter = getPresenter();
        mLoadingDialog = new LoadingDialog(this);
        mIndepentUI = new IndepentUI(this);
        // Runs before initTitleBar, so during initView the title bar fields are already bound but
        // have no click listeners yet.
        initView();
        initTitleBar();
        // A MAIN/LAUNCHER intent reaching an activity that is not the task root means the app
        // already has a running task, so this extra launch is closed instead of stacking a second
        // copy.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // Reached only when the activity did not finish above, so initData, the status bar and the
        // swipe listener are set up only for a screen that stays open.
        initData();
        setStatusBar();
        setSwipeLayout();
    }

    /**
     * 增加滑动返回
     */
    public void setSwipeLayout() {
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener() {
            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // When a swipe settles without closing the screen, the window is turned back from
                // translucent to opaque.
                if (state == SwipeBackLayout.STATE_IDLE) {
                    Utils.convertActivityFromTranslucent(MVPBaseActivity.this);
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });
    }

    protected void setStatusBar() {
        if (needImmersionBar()) {
            initImmersionBar();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds the presenter if the activity is restored without one.
        if (mPresenter == null) {
            mPresenter = getPresenter();
        }
    }

    private void findViewClick(View retryView) {

        if (retryView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) retryView;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                findViewClick(viewGroup.getChildAt(i));
            }
        } else {
            retryView.performClick();
        }
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Ignores nonRoot and always passes true, so the task moves to the back even when this
        // activity is not its root.
        return super.moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not once per instance; the matching removeActivity call is in
        // onDestroy.
        ActivityControlUtil.getInstance().addActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 右侧图片按钮点击
     */
    protected void imageRightClick(String pageTitle) {
    }

    /**
     * 返回按钮点击
     *
     * @param v
     */
    protected void backClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 右侧文字按钮点击
     */
    protected void rightTextClick() {

    }

    /**
     * 右侧分享点击
     */
    protected void shareClick() {
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {

        // Sends each title bar button to an overridable hook; the right image button always passes
        // a null page title to imageRightClick.
        if (mImageBtnClose != null) {
            mImageBtnClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    backClick(v);
                }
            });
        }

        if (mImageShare != null) {
            mImageShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareClick();
                }
            });
        }

        if (mImageBtnRight != null) {
            mImageBtnRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imageRightClick(null);
                }
            });
        }

        if (mTvTitleRight != null) {
            mTvTitleRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rightTextClick();
                }
            });
        }

    }


    public void setTitle(String title) {
        // Does nothing once the activity is finishing; otherwise it needs mTvTitle to be bound.
        if (isFinishing()) {
            return;
        }
        mTvTitle.setText(title);
    }

    public void showShareButton(boolean isShow) {
        // Uses GONE rather than INVISIBLE, so a hidden share button frees its space in the title
        // bar.
        mImageShare.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonResource(int src) {
        // Makes the button visible as well; the drawable is set as its background, so it is
        // stretched to the button's bounds.
        mImageBtnRight.setVisibility(View.VISIBLE);
        mImageBtnRight.setBackgroundResource(src);
    }

    public void setRightTextViewContent(String text) {
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setText(text);
    }

    /**
     * 检查网络是否连接
     *
     * @param isShowMsg 当前无网络时，是否显示提示语句
     *
     * @return
     */
    public boolean isNetWorkConnect(boolean isShowMsg) {
        // The no-network toast appears only when this check fails and isShowMsg is true; the
        // return value is a separate NetUtil check, true when a network is available.
        if (!NetUtil.isNetworkAvailable(this)) {
            if (isShowMsg) {
                MyToast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            }
        }
        return NetUtil.isNetworkAvailable(this);
    }

    public void showToast(String msg, boolean replace) {
        // Messages that StringUtils.isEmpty accepts are dropped without any toast.
        if (!StringUtils.isEmpty(msg)) {
            mToast = MyToast.makeText(this, msg, Toast.LENGTH_SHORT);

            // With replace set, the previous toast is cancelled before the new one shows;
            // otherwise both are queued.
            if(replace) {
                if(mLastToast != null) {
                    mLastToast.cancel();
                }
            }

            mToast.show();

            // Recorded whether or not replace was set, so the next replacing call can cancel this
            // toast.
            mLastToast = mToast;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            //;解绑
            EventBus.getDefault().unregister(this);
        }
        // Drops any callbacks still queued on the status bar handler so none of them run after
        // destruction.
        mStatusBarHandler.removeCallbacksAndMessages(null);
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        ActivityControlUtil.getInstance().removeActivity(this);
        // Sets the six title bar fields back to null.
        unBinder.unbind();
    }

    public void initLoadView(Object container) {
        // Wraps container in a page state manager whose retry callback goes to onRetryLoad, then
        // shows the loading state right away.
        mBasePageManager = BasePageManager.init(container, new BasePageListener() {
            @Override
            protected void onReallyRetry(View v) {
                MVPBaseActivity.this.onRetryLoad(v);
            }
        });
        mBasePageManager.showLoading();
    }

    protected void onRetryLoad(View v) {
        // Only the view with id tv_retry_load triggers a reload, which shows loading and runs
        // initData again; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.tv_retry_load:
                mBasePageManager.showLoading();
                initData();

                break;
            default:
                break;
        }
    }

    /**
     * <pre>
     *     desc   : 返回statusBarColorId
     * </pre>
     */
    public int getStatusBarColorId() {
        // Subclasses override this to change the color that initImmersionBar applies to the status
        // bar.
        return R.color.color_333333;
    }

    /**
     * 设置 软键盘是否自适应
     *
     * @return
     */
    protected boolean shouldAdaptKeyboard() {
        return false;
    }

    /**
     * 是否初始化ImmersionBar
     *
     * @return
     */
    public boolean needImmersionBar() {
        return true;
    }

    /**
     * <pre>
     *     desc   : 初始化沉浸式
     * </pre>
     */
    protected void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        // fitsSystemWindows(true) keeps the content below the status bar, and
        // statusBarDarkFont(false) keeps light icons on the dark status bar color; the keyboard
        // setting comes from shouldAdaptKeyboard.
        immersionBar.fitsSystemWindows(true)
                .keyboardEnable(shouldAdaptKeyboard())
                .statusBarDarkFont(false)
                .statusBarColor(getStatusBarColorId())

                .init();
    }

}
