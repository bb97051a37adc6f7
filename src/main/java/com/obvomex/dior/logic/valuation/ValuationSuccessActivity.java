/*
 * Confirmation screen shown after a valuation, displaying a title and text passed in through
 * start(). The only way out is its button, which opens MainActivity: the back press is ignored,
 * the title bar's close button is hidden and swipe-back is turned off. It also uses a white title
 * bar and status bar, set up through ImmersionBar.
 */
package com.obvomex.dior.logic.valuation;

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

public class ValuationSuccessActivity extends MVPBaseActivity {

    @BindView(R.id.tv_title)
    TextView mTextTitle;
    @BindView(R.id.tv_dec)
    TextView mTextDec;
    @BindView(R.id.tv_button)
    TextView mTextButton;

    /**
     * Extra keys shared by start() and initData; the CONTENT key's value is spelled "cotent", so
     * other senders must use this constant instead of retyping the key.
     */
    public static String TITLE = "title";
    public static String CONTENT = "cotent";
    private String title = "";
    private String content = "";

    public static void start(Context context, String mTitle, String mContent) {
        Intent intent = new Intent(context, ValuationSuccessActivity.class);
        intent.putExtra(TITLE, mTitle);
        intent.putExtra(CONTENT, mContent);
        context.startActivity(intent);
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_valuation_success;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra makes getStringExtra return null, replacing the "" default, and
        // setText(null) then shows empty text.
        if (intent != null) {
            title = intent.getStringExtra(TITLE);
            content = intent.getStringExtra(CONTENT);
        }
        mTextTitle.setText(title);
        mTextDec.setText(content);
    }

    @Override
    protected void initView() {
        // Hiding the close button and disabling swipe-back, together with the empty onBackPressed,
        // leave the bottom button as the only exit.
        mImageBtnClose.setVisibility(View.INVISIBLE);
        mRlTitleBarContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        getSwipeBackLayout().setEnableGesture(false);
    }

    @OnClick(R.id.tv_button)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_button:
                // Starts MainActivity without finishing this screen or adding intent flags.
                Intent intent = new Intent(ValuationSuccessActivity.this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {

    }


    //状态栏颜色控制
    @Override
    public int getStatusBarColorId() {
        // Resource id used as the status bar colour in initImmersionBar.
        return R.color.white;
    }

    @Override
    protected void initImmersionBar() {
        // fitsSystemWindows keeps content out from under the status bar, and the keyboard
        // adjustment follows shouldAdaptKeyboard().
        ImmersionBar
                .with(this)
                .fitsSystemWindows(true)
                .keyboardEnable(shouldAdaptKeyboard())
                .statusBarDarkFont(false)
                .statusBarColor(getStatusBarColorId())
                .init();
    }
}
