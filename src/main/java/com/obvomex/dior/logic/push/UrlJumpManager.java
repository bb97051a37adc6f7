/*
 * Routes a URL from a push or a page to its destination. jumpLogic cuts out the text between "//"
 * and "?" and chooses a router by scheme. http and https go to httpRoute, which opens the link in
 * the given WebView or in WebViewActivity. bds-dior goes to bdsRoute, which treats that text as an
 * app route name. A login=1 query parameter requires a logged-in user first, and the web route
 * decodes its url parameter and feeds it back into jumpLogic.
 */
package com.obvomex.dior.logic.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.briletia.common.util.Dog;
import cn.briletia.common.util.StringUtils;

import com.obvomex.dior.MainActivity;
import com.obvomex.dior.logic.login.LoginActivity;
import com.obvomex.dior.logic.recycler.recyclerdedetail.RecyclerOrderDetailActivity;
import com.obvomex.dior.logic.valuation.valuationdetail.ValuationOrderDetailActivity;
import com.obvomex.dior.logic.web.WebViewActivity;
import com.obvomex.dior.utils.StringReplaceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlJumpManager {

    private static final String TAG = "UrlJumpManager";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String CUSTOM_SCHEME_BDS = "bds-dior";
    public static final String WEB = "web";
    /**
     * Value of the login query parameter that requires a logged-in user.
     */
    private static final int LOGIN_STATE = 1;
    public static final String LOGIN="login";
    public static final String VALUATION_ORDER_DETAIL="valuation_order_detail";
    public static final String RECYCLE_ORDER_DETAIL="recycle_order_detail";

    public void jumpLogic(Context context, String url,WebView webView){
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
            String subStr;
                int twoLine=url.indexOf("//");
                int symbol=url.indexOf("?");
                if(symbol!=-1){
                    subStr=url.substring(twoLine+2,symbol);
                }else {
                    subStr=url.substring(twoLine+2);
                }
                Dog.d(TAG, "OnBannerClick: "+twoLine+" ？= "+symbol+" subStr= "+subStr);
                // A scheme other than the three constants matches no case, and nothing happens. A
                // URL without a scheme gives null here, and the exception that follows is
                // swallowed by the catch below, as are parse errors from the routers.
                switch (uri.getScheme()) {
                    case CUSTOM_SCHEME_BDS:
                        bdsRoute(subStr,context,url,webView);
                        break;
                    case SCHEME_HTTP:
                    case SCHEME_HTTPS:
                        httpRoute(subStr,context,url,webView);
                        break;

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void httpRoute(String subStr,Context context, String url, WebView webView){
        Log.d(TAG, "httpRoute: "+url);
        int login=-1;
        // A non-numeric login value makes parseInt throw; when called through jumpLogic, that
        // catch ends the route.
        if (!TextUtils.isEmpty(StringUtils.getQueryString(url,"login"))) {
            login=Integer.parseInt(StringUtils.getQueryString(url,"login"));
        }
        // Login is demanded only when login=1 and no user info is stored.
        if(login==LOGIN_STATE&&LoginActivity.getUserInfo()==null){
            if(webView!=null){
                // Inside a WebView the login screen opens with no target. Otherwise the URL is
                // packed into the login bundle as WebViewActivity's EXTRA_URL.
                LoginActivity.toJumpLogin();
            }else {
                Bundle bundle = new Bundle();
                bundle.putSerializable(LoginActivity.EXTRA_TARGET_CLASS, WebViewActivity.class);
                bundle.putString(WebViewActivity.EXTRA_URL, url);
                LoginActivity.toJumpLogin(bundle);
            }
        }else {
            if(webView!=null){
                // The URL passes through replaceWithUrl before loading; the WebViewActivity branch
                // below passes it unchanged.
                webView.loadUrl(StringReplaceUtils.replaceWithUrl(url,context));
            }else {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, url);
                // Starting an activity from a non-Activity context, such as the push receiver,
                // needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public void bdsRoute(String subStr,Context context, String originalUrl, WebView webView){
        //bds-dior://web?url=
            Uri.parse(originalUrl);
        if(subStr.equals(WEB)){
            String url;
            url=originalUrl;
            Log.d(TAG, "bdsRoute: "+url);
            // The url parameter, decoded as UTF-8 (for example "%3A%2F%2F" becomes "://"),
            // replaces the original as the target. jumpLogic then picks a router by the target's
            // own scheme.
            if (!TextUtils.isEmpty(StringUtils.getQueryString(originalUrl,"url"))) {
                try {
                    url = URLDecoder.decode(StringUtils.getQueryString(originalUrl,"url"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            int login=-1;
            if (!TextUtils.isEmpty(StringUtils.getQueryString(originalUrl,"login"))) {
                login=Integer.parseInt(StringUtils.getQueryString(originalUrl,"login"));
            }
            // Both branches open login without a target bundle.
            if(login==LOGIN_STATE&&LoginActivity.getUserInfo()==null){
                if(webView!=null){
                    LoginActivity.toJumpLogin();
                }else {
                    LoginActivity.toJumpLogin();
                }
            }else {
                jumpLogic(context, url, webView);
            }
            //bds-dior://login
        }else if(subStr.equals(LOGIN)){
            if (LoginActivity.getUserInfo() != null) {
                Intent intent = new Intent(context, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the
                // activities above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                LoginActivity.toJumpLogin();
            }
            //bds-dior://valuation_order_detail?order_id=
        }else if(subStr.equals(VALUATION_ORDER_DETAIL)){
            // Both order-detail routes go through toJumpLogin, even when a user is stored. They
            // pass the target class and the order id under ValuationOrderDetailActivity.ORDER_ID,
            // and an empty order_id does nothing.
            String order_id=StringUtils.getQueryString(originalUrl,"order_id");
            if (!TextUtils.isEmpty(order_id)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(LoginActivity.EXTRA_TARGET_CLASS, ValuationOrderDetailActivity.class);
                bundle.putString(ValuationOrderDetailActivity.ORDER_ID, order_id);
                LoginActivity.toJumpLogin(bundle);
            }
            //bds-dior://recycle_order_detail?order_id=
        }else if(subStr.equals(RECYCLE_ORDER_DETAIL)){
            String order_id=StringUtils.getQueryString(originalUrl,"order_id");
            if (!TextUtils.isEmpty(order_id)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(LoginActivity.EXTRA_TARGET_CLASS, RecyclerOrderDetailActivity.class);
                bundle.putString(ValuationOrderDetailActivity.ORDER_ID, order_id);
                LoginActivity.toJumpLogin(bundle);
            }
        }
    }

}
