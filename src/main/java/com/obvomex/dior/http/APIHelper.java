/*
 * Builds one APIRequest per server endpoint. Each one wraps a Supplier that assembles an okhttp
 * Request through EasyRequestBuilder only when supply() runs. Every URL is the configured API host
 * plus a fixed version prefix, so changing the host moves all endpoints together. GET values
 * travel as URL params, POST and PUT fields as form items, and bean payloads as JSON bodies. Some
 * builders name a target class on the APIRequest builder and others leave it unset. Nothing is
 * stored between calls, but IMSI and device token are read when the outer method is called rather
 * than inside the supplier.
 */
package com.obvomex.dior.http;

import android.content.Context;
import android.os.Build;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.api.APIRequest;
import cn.briletia.common.net.api.EasyRequestBuilder;
import cn.briletia.common.net.http.JsonBody;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.PackageUtils;
import cn.briletia.common.util.Supplier;

import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.base.bean.CheckVersionRespBean;
import com.obvomex.dior.config.GlobalConfig;
import com.obvomex.dior.config.LocalConfigs;
import com.obvomex.dior.logic.bean.ValuationRecycleOrderDetailBean;
import com.obvomex.dior.logic.home.model.EvaluateListResp;
import com.obvomex.dior.logic.recycler.bean.RecycleBean;
import com.obvomex.dior.logic.valuation.bean.ValuationBean;
import com.obvomex.dior.utils.IdentifyUtils;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 描述：API帮助类
 *
 */
public class APIHelper {

    /**
     * Version prefix placed between the host and every endpoint path, so changing it affects every
     * request built in this class.
     */
    public static final String API_VERSION = "/sale_workshop/v1";

    /**
     * Plain concatenation with no separator added, so each path must start with a slash: "/login"
     * yields host + "/sale_workshop/v1/login". It is called inside supply(), so the host is read
     * when each request is actually assembled.
     */
    private static String composeUrl(String urlPath) {
        return LocalConfigs.getApiHost() + API_VERSION + urlPath;
    }

    // 初始化
    public static APIRequest getInitializationParam(final Context context) {

        // Read once when this method is called, not when the request is supplied; a null IMSI is
        // sent as an empty string below.
        final String imsi = PackageUtils.getIMSI(AppContext.getAppContext());

        // The device token is also captured at call time from preferences, so a token saved after
        // this call is not included in the request; it is logged first.
        final String device_token = PrefHelper.getString(DiorConstans.UserDeviceInfo.DEVICE_TOKEN);
        Dog.d("getInitializationParam:  token " + device_token);

        // No target class is set here, unlike the config and version-check requests.
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        // Package name, versions, IMEI, device id and channel are evaluated inside
                        // supply(), so they reflect the moment the Request is built; platform is
                        // always sent as the fixed value 2.
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .post()
                                .url(composeUrl("/initialization"))
                                .addFormItem("app_name", PackageUtils.getPackageName(context))
                                .addFormItem("version_name", PackageUtils.getVersionName(context))
                                .addFormItem("version_code", PackageUtils.getVersionCode(context))
                                .addFormItem("platform", 2)
                                .addFormItem("imei", PackageUtils.getCustomIMEI(context))
                                .addFormItem("imsi", imsi == null ? "" : imsi)
                                .addFormItem("device_id", IdentifyUtils.getDeviceId(context))
                                .addFormItem("device_token", device_token)
                                .addFormItem("os", "Android")
                                .addFormItem("os_version", Build.VERSION.RELEASE)
                                .addFormItem("phone_brand", Build.BRAND + "")
                                .addFormItem("phone_model", Build.MODEL + "")
                                .addFormItem("channel", PackageUtils.getUmengChannel(context));
                        // Each supply() call creates a new builder, so every Request it returns is
                        // assembled from scratch.
                        return builder.build();
                    }
                })
                .build();
    }

    /**
     * Posts the email and password as form fields to /login without naming a target class.
     */
    public static APIRequest loginRequest(final String email, final String password) {
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .post().url(composeUrl("/login"))
                                .addFormItem("email", email)
                                .addFormItem("password", password);

                        return builder.build();
                    }
                })
                .build();
    }

    /**
     * 获取短信验证码请求
     */
    public static APIRequest getSmsCodeParams(final int smsCaptchaType, final String phoneNumber,
                                              final String captchaUUID, final String captchaCode) {
        // The image captcha UUID and code travel with the phone number and captcha type; the
        // target is okhttp's Response class itself rather than a bean.
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .post().url(composeUrl("/sms_captcha"))
                                .addFormItem("sms_captcha_type", smsCaptchaType)
                                .addFormItem("phone", phoneNumber)
                                .addFormItem("image_captcha_uuid", captchaUUID)
                                .addFormItem("image_captcha", captchaCode);

                        return builder.build();
                    }
                })
                .target(Response.class)
                .build();
    }

    // 首页 列表
    public static APIRequest getHomeOrderList(final int order_stage,final String max_id,final int count,final int order_type) {
        // GET /orders with all four filters as query parameters; max_id is passed as a String
        // while the other three are ints.
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .get()
                                .url(composeUrl("/orders"))
                                .addUrlParam("order_stage", order_stage)
                                .addUrlParam("max_id", max_id)
                                .addUrlParam("count", count)
                                .addUrlParam("order_type", order_type);

                        return builder.build();
                    }
                })
                .build();
    }

    /**
     * POST /logout with no form fields and no explicit body or target class.
     */
    public static APIRequest getLogoutParams() {
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .post().url(composeUrl("/logout"));

                        return builder.build();

                    }
                })
                .build();
    }

    /**
     * GET /config with no parameters, targeting GlobalConfig.
     */
    public static APIRequest getAllConfigParams() {

        APIRequest request = new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .get()
                                .url(composeUrl("/config"));

                        return builder.build();
                    }
                })
                .target(GlobalConfig.class)
                .build();
        return request;
    }

    /**
     * Unlike initialization, the app name, version name, version code and channel come from the
     * caller instead of PackageUtils, and are sent as query parameters to /updates.
     */
    public static APIRequest getCheckOutVersionParams(final String app_name, final String version_name, final int version_code, final String channel) {
        APIRequest request = new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .get()
                                .url(composeUrl("/updates"))
                                .addUrlParam("app_name", app_name)
                                .addUrlParam("version_name", version_name)
                                .addUrlParam("version_code", version_code)
                                .addUrlParam("channel", channel);

                        return builder.build();
                    }
                })
                .target(CheckVersionRespBean.class)
                .build();

        return request;
    }
    /**
     * 更新device info
     */
    public static APIRequest updateDeviceInfo(final Context context) {
        // Sends the same device snapshot as getInitializationParam, but with PUT to /device_info;
        // IMSI and device token are again captured when this method runs.
        final String imsi = PackageUtils.getIMSI(AppContext.getAppContext());

        final String device_token = PrefHelper.getString(DiorConstans.UserDeviceInfo.DEVICE_TOKEN);

        APIRequest request = new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        // The device id here uses the application context, while the other package
                        // values use the context passed in.
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .put()
                                .url(composeUrl("/device_info"))
                                .addFormItem("app_name", PackageUtils.getPackageName(context))
                                .addFormItem("version_name", PackageUtils.getVersionName(context))
                                .addFormItem("version_code", PackageUtils.getVersionCode(context))
                                .addFormItem("platform", 2)
                                .addFormItem("imei", PackageUtils.getCustomIMEI(context))
                                .addFormItem("imsi", imsi == null ? "" : imsi)
                                .addFormItem("device_id", IdentifyUtils.getDeviceId(AppContext.getAppContext()))
                                .addFormItem("device_token", device_token)
                                .addFormItem("os", "Android")
                                .addFormItem("os_version", Build.VERSION.RELEASE)
                                .addFormItem("phone_brand", Build.BRAND + "")
                                .addFormItem("phone_model", Build.MODEL + "")
                                .addFormItem("channel", PackageUtils.getUmengChannel(context));

                        return builder.build();
                    }
                })
                .build();
        return request;
    }

    /**
     * 获取估价Detail
     */
    public static APIRequest getValuationDetail(final String orderId) {
        // GET /valuation/order_detail for one order id, targeting ValuationRecycleOrderDetailBean,
        // the same class getRecyclerDetail uses.
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .get()
                                .url(composeUrl("/valuation/order_detail"))
                                .addUrlParam("order_id", orderId);

                        return builder.build();
                    }
                })
                .target(ValuationRecycleOrderDetailBean.class)
                .build();
    }

    /**
     * 提交估价或回收报价
     */

    public static APIRequest postValuation(ValuationBean valuationBean, boolean isValuation) {
        // The JSON body is produced once, when this method runs, and that single RequestBody
        // object is reused by every supply() call of whichever branch is chosen.
        final RequestBody body = JsonBody.from(valuationBean);
        // isValuation true posts to /valuation and false posts to /recycle/quote; both branches
        // share the body and set no target class.
        return isValuation ? new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .post(body)
                                .url(composeUrl("/valuation"));

                        return builder.build();
                    }
                })
                .build() :
                new APIRequest.Builder()
                        .request(new Supplier<Request>() {
                            @Override
                            public Request supply() {
                                EasyRequestBuilder builder = new EasyRequestBuilder()
                                        .post(body)
                                        .url(composeUrl("/recycle/quote"));

                                return builder.build();
                            }
                        })
                        .build();
    }

    /**
     * 获取回收详情
     */
    public static APIRequest getRecyclerDetail(final String orderId) {
        // Mirrors getValuationDetail against /recycle/order_detail with the same order_id
        // parameter and target class.
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .get()
                                .url(composeUrl("/recycle/order_detail"))
                                .addUrlParam("order_id", orderId);

                        return builder.build();
                    }
                })
                .target(ValuationRecycleOrderDetailBean.class)
                .build();
    }

    /**
     * 签收回收
     */
    public static APIRequest postSignFor(RecycleBean recycleBean) {
        // The RecycleBean is serialized here at call time and posted as JSON to /recycle/in_stock;
        // no target class is set.
        final RequestBody body = JsonBody.from(recycleBean);
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .post(body)
                                .url(composeUrl("/recycle/in_stock"));

                        return builder.build();
                    }
                })
                .build();
    }

    /**
     * Paged GET of /valuation/order_list targeting EvaluateListResp; recycleListRequest differs
     * from it only in path.
     */
    public static APIRequest evaluateListRequest(final String max_id,final int count,final int valuation_order_stage) {
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {

                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .get()
                                .url(composeUrl("/valuation/order_list"))
                                .addUrlParam("max_id", max_id)
                                .addUrlParam("count", count)
                                .addUrlParam("valuation_order_stage", valuation_order_stage);

                        return builder.build();
                    }
                })
                .target(EvaluateListResp.class)
                .build();
    }

    /**
     * 获取回收订单列表
     */
    public static APIRequest recycleListRequest(final String max_id,final int count,final int valuation_order_stage) {
        // Uses the same valuation_order_stage parameter name and EvaluateListResp target as
        // evaluateListRequest, so both list endpoints share one query and response shape.
        return new APIRequest.Builder()
                .request(new Supplier<Request>() {
                    @Override
                    public Request supply() {
                        EasyRequestBuilder builder = new EasyRequestBuilder()
                                .get()
                                .url(composeUrl("/recycle/order_list"))
                                .addUrlParam("max_id", max_id)
                                .addUrlParam("count", count)
                                .addUrlParam("valuation_order_stage", valuation_order_stage);

                        return builder.build();
                    }
                })
                .target(EvaluateListResp.class)
                .build();
    }

}
