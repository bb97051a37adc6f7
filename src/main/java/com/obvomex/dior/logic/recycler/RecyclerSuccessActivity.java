/*
 * Shows a result screen after a recycle step: start() packs a title, a content text and a
 * sign-success flag into an Intent, and initData reads them back to fill two text views and pick
 * the buttons. With the flag set, the valuation button appears and the back button reads "continue
 * signing"; otherwise it reads "back to home". Both buttons open MainActivity at a different order
 * stage and finish this screen. The back key and the swipe-back gesture are both disabled, so the
 * buttons are the only way out.
 */
package com.obvomex.dior.logic.recycler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.obvomex.dior.MainActivity;
import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IPresenter;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderStage;

public class RecyclerSuccessActivity extends MVPBaseActivity {

    /**
     * Extra keys shared by start() and initData(); both sides must use these same constants for
     * the values to arrive.
     */
    public static String TITLE = "title";

    public static String CONTENT ="cotent";

    public static String SIGN_SUCCESS = "sign_success";

    @BindView(R.id.tv_title)
    TextView mTextTitle;

    @BindView(R.id.tv_dec)
    TextView mTextDec;

    @BindView(R.id.tv_back)
    TextView mTextBack;

    @BindView(R.id.tv_valuation)
    TextView mTextValuation;

    private String title = "";

    private String content= "";

    private boolean isSignSuccess = false;

    /**
     * The three values travel as Intent extras keyed by the constants above and are read back in
     * initData.
     */
    public static void start(Context activity, String title, String content, boolean isSignSuccess){

        Intent intent = new Intent(activity,RecyclerSuccessActivity.class);
        intent.putExtra(TITLE,title);
        intent.putExtra(CONTENT,content);
        intent.putExtra(SIGN_SUCCESS,isSignSuccess);
        activity.startActivity(intent);
    }

    @Override
    protected IPresenter getPresenter() {
        // No presenter, because this screen makes no requests and only navigates.
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_recycler_success;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null){
            // getStringExtra returns null for a missing extra, replacing the "" defaults;
            // setText(null) then shows empty text.
            title = intent.getStringExtra(TITLE);
            content = intent.getStringExtra(CONTENT);
            isSignSuccess = intent.getBooleanExtra(SIGN_SUCCESS,false);
        }
        // The flag defaults to false, so a screen started without it shows only the back-home
        // button.
        mTextValuation.setVisibility(isSignSuccess ?View.VISIBLE:View.GONE);
        mTextBack.setText(isSignSuccess ? "继续签收" : "返回首页");

        mTextTitle.setText(title);
        mTextDec.setText(content);
    }

    @Override
    protected void initView() {
        // The close button is hidden but keeps its space, and swipe-back is turned off so swiping
        // cannot leave the screen.
        mImageBtnClose.setVisibility(View.INVISIBLE);
        mRlTitleBarContainer.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        getSwipeBackLayout().setEnableGesture(false);
    }


    @OnClick({R.id.tv_back,R.id.tv_valuation})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_back:
                // tv_back opens MainActivity at the COMING stage and tv_valuation at the QUOTING
                // stage; finish() removes this screen from the back stack.
                MainActivity.jumpMainActivity(this, ValuationRecycleOrderStage.COMING.value);
                finish();
                break;
            case R.id.tv_valuation:
                MainActivity.jumpMainActivity(this, ValuationRecycleOrderStage.QUOTING.value);
                finish();
                break;
        }
    }


    /**
     * The empty body swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public int getStatusBarColorId() {
        return R.color.white;
    }

    /**
     * Sets up a white status bar with light icons, and fitsSystemWindows keeps the content below
     * the bar.
     */
    @Override
    protected void initImmersionBar() {
        //重写状态栏
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(shouldAdaptKeyboard())
                .statusBarDarkFont(false)
                .statusBarColor(getStatusBarColorId()).init();
    }

    private void startHome(){
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
    }
}
