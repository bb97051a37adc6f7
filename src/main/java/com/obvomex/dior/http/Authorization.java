/*
 * Signs an outgoing request and adds app and device headers to a separate builder, leaving the
 * given request untouched. addAuthorization joins an MD5 of the app secret, the method, encoded
 * path, content length, body text and a GMT date with "&". It hashes that string with MD5 and
 * writes it as Authorization next to the Date header. getUrlPathAndParams and getRequestBodyParams
 * supply the path and body parts.
 */
package com.obvomex.dior.http;

import android.os.Build;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.ServerTimeOffsetUtil;
import cn.briletia.common.util.CodecUtils;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.NTPTime;
import cn.briletia.common.util.PackageUtils;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.util.TimeUtils;

import com.obvomex.dior.config.LocalConfigs;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class Authorization {

    private static final String TAG = "Authorization";

    public static void addAuthorization(Request request, Request.Builder outBuilder) {
        // 增加公共签名参数
        long currentTimeMillis = NTPTime.currentTimeMillis() + ServerTimeOffsetUtil.getServerTimeOffset();
        String currentTime = TimeUtils.TIME_HTTP_GMT(currentTimeMillis);
        String secretKeyMd5 = CodecUtils.md5Hex(LocalConfigs.getAppSecret());
        String requestMethod = request.method();
        String signParamsUrl = getUrlPathAndParams(request.url());
        String contentLength = request.header("Content-Length");
        // An explicit Content-Length header wins; otherwise no body counts as "0", and a body uses
        // its own length, which okhttp reports as -1 when unknown.
        if (contentLength == null) {
            if (request.body() == null) {
                contentLength = "0";
            } else {
                try {
                    contentLength = request.body().contentLength() + "";
                } catch (IOException ignore) {
                }
            }
        }

        String signParamsPost = getRequestBodyParams(request);

        // Example: a GET to /sale_workshop/v1/config with no body or length header signs "<secret
        // md5>&GET&/sale_workshop/v1/config&0&&<date>".
        String originSignStr = secretKeyMd5 + "&" + requestMethod + "&" + signParamsUrl + "&" +  contentLength + "&" +  signParamsPost + "&" + currentTime;
        String signStr = CodecUtils.md5Hex(originSignStr);
        outBuilder.header("Date", currentTime);
        outBuilder.header("Authorization", LocalConfigs.getAppKey() + ":" + signStr);
        // Null Build values become empty strings before being set as headers.
        String phoneOSModel = android.os.Build.MODEL;
        if (phoneOSModel == null) {
            phoneOSModel = "";
        }
        String phoneOSName = android.os.Build.BRAND;
        if (phoneOSName == null) {
            phoneOSName = "";
        }
        String phoneOSVersion = android.os.Build.VERSION.RELEASE;
        if (phoneOSVersion == null) {
            phoneOSVersion = "";
        }
        outBuilder.header("X-BDS-Phone-Model", phoneOSModel);
        outBuilder.header("X-BDS-Phone-OS-Name", phoneOSName);
        outBuilder.header("X-BDS-Phone-OS-Version", phoneOSVersion);
        outBuilder.header("X-BDS-APP-Platform", "2");
        String appName = PackageUtils.getPackageName(AppContext.getAppContext());
        outBuilder.header("X-BDS-APP-Name", appName);
        String appVersion = PackageUtils.getVersionName(AppContext.getAppContext());
        outBuilder.header("X-BDS-APP-Version", appVersion);
        int appVersionCode = PackageUtils.getVersionCode(AppContext.getAppContext());
        outBuilder.header("X-BDS-APP-Version-Code", appVersionCode + "");
    }

    /**
     * Only the encoded path enters the signature; the encoded query is read and logged but never
     * appended.
     */
    private static String getUrlPathAndParams(HttpUrl url) {
        String signParamsUrlPath = url.encodedPath();
        String signParamsUrlParams = url.encodedQuery();
        StringBuilder signParamsUrl = new StringBuilder("");
        Dog.d(TAG, signParamsUrlPath + "..." + signParamsUrlParams);
        if (StringUtils.isNotEmpty(signParamsUrlPath)) {
            signParamsUrl.append(signParamsUrlPath);
        }
        return signParamsUrl.toString();
    }

    /**
     * Writes the body into an okio Buffer and decodes it with the content type's charset, or UTF-8
     * if none is given; returns an empty string when there is no body or writing fails.
     */
    public static String getRequestBodyParams(Request request) {
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return "";
        }

        try {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            Charset charset = Charset.forName("UTF-8");
            MediaType mediaType = requestBody.contentType();
            if (mediaType != null) {
                charset = mediaType.charset(charset);
            }
            return buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
