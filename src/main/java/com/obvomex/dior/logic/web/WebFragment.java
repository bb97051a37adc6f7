/*
 * Shows a web page inside a fragment, with a title bar, a progress bar and a back button, loading
 * the URL passed in its arguments. initView applies the WebView settings and user agent. initData
 * attaches the two client classes and starts the load. The clients then drive the UI: page and
 * title events update the title text and back-button visibility, progress events show or hide the
 * progress bar, a main-frame error switches the page manager to its error view, and geolocation
 * requests open a dialog. onBackPressed walks the WebView history first; when there is none and
 * the page was not opened from a tab, it finishes the host activity.
 */
package com.obvomex.dior.logic.web;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.briletia.common.global.GlobalConfigs;
import cn.briletia.common.net.NetUtil;
import cn.briletia.common.util.DisplayUtils;
import cn.briletia.common.util.Dog;

import com.obvomex.dior.R;
import com.obvomex.dior.base.art.base.MVPBaseFragment;
import com.obvomex.dior.base.art.mvp.IPresenter;
import com.obvomex.dior.dialog.CommonDialog;

import java.io.File;

public class WebFragment extends MVPBaseFragment {

    private final static String TAG = "WebFragment";

    private static final String REG = "[%][\\D]{0,1000}[%]";

    public static final int NATIVE_SHARE = 1;
    public static final int NATIVE_LOGIN = 4;
    public static final int GET_SESSION_ID = 5;
    public static final int ENABLE_WEB_SHARE = 6;
    public static final int JS_FINISH_NATIVE = 7;
    public static final int JS_NATIVE_WXPAY = 8;
    public static final int JS_NATIVE_ALIPAY = 9;
    public static final int JS_NATIVE_PURE_WXPAY = 16;
    public static final int JS_NATIVE_PURE_ALIPAY = 17;
    public static final int REGET_SEESION_ID = 18;

    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_SHARE_DATA = "extra_share";
    public static final String EXTRA_FROM_TAB = "extra_from_TAB";

    @BindView(R.id.webview_home_banner)
    WebView mWebView;

    @BindView(R.id.tv_titlebar_title)
    TextView mTextTitle;
    @BindView(R.id.ib_titlebar_close)
    ImageButton mImageTitleBack;
    @BindView(R.id.ib_titlebar_right_share)
    ImageButton mImageShare;
    @BindView(R.id.pb_load_web_view)
    ProgressBar mProgressBar;

    /**
     * Set by a main-frame load error and cleared by showWebviewLoad once the error view is shown.
     */
    private boolean isError;

    private String REALM = "https://wx.obvomex.com";

    private String WECHAT_H5_PAY_URL = "https://wx.tenpay.com";

    /**
     * When true, the back button stays hidden while there is no history, and running out of
     * history does not finish the activity.
     */
    private boolean isFromTab = false;

    private String mJsCallBack = "";
    private String mJsShareToNativeCallBack = "";
    private String mJsPayToNativeCallBack = "";

    public static WebFragment newInstance() {
        WebFragment webFragment = new WebFragment();
        return webFragment;
    }

    @Override
    protected IPresenter getPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_tab;
    }

    @Override
    protected void initData() {
        // Without arguments, nothing is loaded and no clients are attached.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(EXTRA_URL);
            isFromTab = bundle.getBoolean(EXTRA_FROM_TAB);
            Dog.d(TAG, "initData: " +url);
            // New clients are created on each call, so refreshData loads the argument URL again
            // rather than reloading the page currently shown.
            mWebView.setWebChromeClient(new CommonChromeClient());
            mWebView.setWebViewClient(new CommonClient());
            mWebView.loadUrl(url);
        }
    }

    public void refreshData() {
        initData();
    }

    @Override
    protected void initView() {
        // Starts hidden; setCanBoBack shows it once page callbacks report history or a non-tab
        // host.
        mImageTitleBack.setVisibility(View.GONE);
        WebSettings webSettings = mWebView.getSettings();
        initWebSettings(webSettings);
        initLoadView(mWebView);
        mBasePageManager.showContent();
    }

    @OnClick({R.id.ib_titlebar_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_titlebar_close:
                // The title-bar close button goes back through history the same way as the system
                // back key.
                onBackPressed();
                break;
        }
    }

    /**
     * Sets the title's left margin to the back-button allowance: 38 dp when the button is visible,
     * 15 dp when hidden. closeWidth is always 0, so the wider-title branch never applies and the
     * right margin always equals the left one. For example, with the back button visible, both
     * margins are 38 dp in pixels.
     */
    private void setTitleSize() {
        if (mTextTitle != null) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mTextTitle.getLayoutParams();
            int backWidth = DisplayUtils.getPixel(getContext(), mImageTitleBack.getVisibility() == View.VISIBLE ? 38 : 15);
            int closeWidth = 0;
            int shareWidth = DisplayUtils.getPixel(getContext(), mImageShare.getVisibility() == View.VISIBLE ? 38 : 15);
            int surplusWidth = DisplayUtils.getScreenWidth(getContext()) - backWidth - closeWidth - shareWidth;
            Paint paint = new Paint();
            paint.setTextSize(DisplayUtils.getPixel(getContext(), 17));
            Rect targetRect = new Rect();
            paint.getTextBounds(mTextTitle.getText().toString(), 0, mTextTitle.getText().length(), targetRect);
            int titleTextwidth = targetRect.width();

            int leftMargin = backWidth + closeWidth;
            layoutParams.leftMargin = leftMargin;
            if (closeWidth > 0 && titleTextwidth >= (surplusWidth - closeWidth)) {
                layoutParams.rightMargin = shareWidth;
            } else {
                layoutParams.rightMargin = leftMargin;
            }
        }
    }

    public void showBackButton(boolean isShow){
        mImageTitleBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }



    @Override
    public void onPause() {
        super.onPause();
        // Skipped while the activity is finishing.
        if (mProgressBar != null && getActivity() != null && !getActivity().isFinishing()) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void showWebviewLoad() {
        // Picks the content or error view from isError, then resets the flag so a later call shows
        // content unless a new error is recorded.
        if (!isError) {
            mBasePageManager.showContent();
        } else {
            mBasePageManager.showError();
        }
        isError = false;
    }

    public boolean onBackPressed() {
        // Returns true when the WebView handled the back press by moving back one page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            // In a tab, running out of history leaves the activity open and just returns false.
            if (!isFromTab) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
            return false;
        }
    }

    private void initWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // On Lollipop and later, an HTTPS page is not allowed to load HTTP subresources; older
        // versions skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);

        // Single-column layout, together with the wide viewport and overview mode above, fits
        // pages to the screen width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Every load goes to the network instead of the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setGeolocationEnabled(true);
        // Geolocation permission data is stored under the app's files directory.
        settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        // Fixed at 100 so the system font-size setting does not scale page text.
        settings.setTextZoom(100);

        setUserAgent();
    }

    private void setUserAgent() {
        // Nothing is set if the fragment is detached or the WebView field is not bound.
        if (getActivity() == null || mWebView == null) {
            return;
        }
        // The final user agent is NetUtil's WebView UA string followed directly by the app's user
        // agent from GlobalConfigs; no separator is added here.
        String ua = NetUtil.getWebviewUa() + GlobalConfigs.getUserAgent(getActivity());
        mWebView.getSettings().setUserAgentString(ua);
    }

    public void setTitle(String title) {
        // Title updates can arrive from WebView callbacks after the activity starts finishing or
        // after the views are unbound, so those cases are ignored.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (mTextTitle == null) return;
        mTextTitle.setText(title);
    }

    private void setCanBoBack() {
        if (mWebView != null) {
            // The back button is hidden only when there is no history and the fragment is in a
            // tab; a standalone page always shows it. Page-finished, title and progress callbacks
            // all call this, so it tracks navigation.
            if (!mWebView.canGoBack() && isFromTab) {
                showBackButton(false);
            } else {
                showBackButton(true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped, emptied and destroyed so its page and native resources are
        // released along with the fragment's view.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Returns the URI scheme, for example "tel" for "tel:123", or an empty string for null or
     * empty input.
     */
    private String getSchemeString(String s) {
        if (!TextUtils.isEmpty(s)) {
            Uri uri = Uri.parse(s);
            if (uri != null) {
                return uri.getScheme();
            }
        }
        return "";
    }


    class CommonClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Dog.d(TAG, "onReceivedSslError: ");
            // Cancelling makes the WebView abort the load on any certificate error instead of
            // proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Dog.d(TAG, "onPageStarted: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            Dog.d(TAG, "onPageFinished: " + url + "  " +title);
            // Uses the WebView's own title even when it is empty, unlike onReceivedTitle.
            setTitle(title);
            // Network images are explicitly allowed each time a page finishes.
            view.getSettings().setBlockNetworkImage(false);
            setCanBoBack();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.d(TAG, "onReceivedError: " + error);
            super.onReceivedError(view, request, error);
            // A failed image or script leaves the page; only the page itself failing shows the error view.
            if (request.isForMainFrame()) {
                isError = true;
                showWebviewLoad();
            }
        }
    }

    class CommonChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are skipped so the title already shown stays.
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
                Dog.d(TAG, "onReceivedTitle: " + title);
            }
            setCanBoBack();
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            Log.d(TAG, "onProgressChanged: " + progress);
            if (getActivity() != null && !getActivity().isFinishing()) {
                // At 100 the bar is hidden. Any other value, for example 40, shows the bar filled
                // to 40 on its scale.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                }
            }
            setCanBoBack();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin,callback);
            // The user answers each request, and the answer is not kept for the origin.
            final CommonDialog dialog = new CommonDialog();
            // Each button dismisses the dialog and answers the callback. Showing the dialog
            // through the child fragment manager ties it to this fragment.
            dialog.setShowImage(false).setCancenText("拒绝").setConfirmText("允许").setTextDec(origin + " 请求获取您的位置")
                    .setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The arguments are the origin, whether access is allowed, and whether
                            // to retain the choice.
                            callback.invoke(origin, true, false);
                        }
                    }).setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.invoke(origin, false, false);
                }
            });
            dialog.show(getChildFragmentManager(), "geolocation_dialog");
        }
    }

    private File mPhotoFile;

    private final int REQUEST_CODE_CAPTURE_PIC = 10;
    private final int REQUEST_CODE_SELECT_PIC = 11;

    private ValueCallback<Uri> mUploadFileCallback;
    private ValueCallback<Uri[]> mLolipopUploadFileCallback;

    private String mPaymentBillid;
}
