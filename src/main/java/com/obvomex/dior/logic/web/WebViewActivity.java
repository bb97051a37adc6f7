/*
 * Hosts a WebFragment for the URL in the starting intent and hides the base activity's title bar,
 * because the fragment draws its own. Each new intent replaces the fragment with a fresh one for
 * the new URL, and the back key is handed to that fragment.
 */
package com.obvomex.dior.logic.web;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseActivity;
import com.obvomex.dior.base.art.mvp.IPresenter;

public class WebViewActivity extends MVPBaseActivity {

    public static final String EXTRA_URL = "extra_url";

    private WebFragment mWebFragment;

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mRlTitleBarContainer.setVisibility(View.GONE);
        initFragment(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initFragment(intent);
    }

    private void initFragment(Intent intent) {
        if(intent != null){
            String url = intent.getStringExtra(EXTRA_URL);
            Bundle bundle = new Bundle();
            bundle.putString(WebFragment.EXTRA_URL, url);
            // False makes the fragment finish this activity when its history runs out, and keeps
            // its back button visible.
            bundle.putBoolean(WebFragment.EXTRA_FROM_TAB, false);
            // A repeat intent replaces the current fragment, so the previous page's history is
            // dropped.
            mWebFragment = (WebFragment) Fragment.instantiate(WebViewActivity.this, WebFragment.class.getName(), bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_view_fragment, mWebFragment).hide(mWebFragment).show(mWebFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's return value is ignored; the fragment either goes back a page or finishes
        // this activity itself.
        if(mWebFragment != null && mWebFragment.isAdded()){
            mWebFragment.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }
}
