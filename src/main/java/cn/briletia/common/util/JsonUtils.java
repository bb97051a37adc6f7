/*
 * Converts between JSON text, beans, collections, org.json objects and Bundles through one shared
 * Gson instance, which initGson builds once before every Gson call. Most methods catch parse
 * failures and return null, an empty string or an empty map instead. fromJson checks the text with
 * isGoodJson first and logs through Dog when it is rejected.
 */
package cn.briletia.common.util;

import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 函数：JSON的解析类<br>
 */
public class JsonUtils {

    private static Gson mGson;

    public static void initGson() {
        if (mGson == null) {
            synchronized (JsonUtils.class) {
                // The second null test, inside the lock, stops two threads that both passed the
                // first test from each creating an instance.
                if (mGson == null) {
                    mGson = new Gson();
                }
            }
        }
    }

    /**
     * 函数：对象转json字符串
     *
     * @param bean
     * @return String
     */
    public static <T> String toJsonString(T bean) {
        String result = null;
        initGson();
        try {
            result = mGson.toJson(bean);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * json字符串转对象
     *
     * @param json
     * @param cls
     * @return <T> T
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        T t = null;
        initGson();
        // Null, empty or unparseable text is logged and gives null without calling Gson; a mapping
        // failure also gives null.
        if (!isGoodJson(json)) {
            Dog.d("isGoodJson", "错误的Json串");
        } else {
            try {
                t = mGson.fromJson(json, cls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * 函数：把bean定义的类 转为json对象
     *
     * @param bean
     * @return JsonObject 返回json对象
     * @throws JSONException
     */
    public static <T> JSONObject beanToJSONObject(T bean) throws JSONException {
        initGson();
        String jsonString = mGson.toJson(bean);
        // org.json reparses the Gson output and throws JSONException when the bean does not
        // serialize to a JSON object, for example a List that gives an array.
        return new JSONObject(jsonString);
    }

    /**
     * 将json 的数据转为Map
     *
     * @param src
     * @return Map<String, String>
     */
    public static Map<String, String> jsonToMap(String src) {
        initGson();
        Map<String, String> dstMap = new HashMap<String, String>();
        try {
            if (!StringUtils.isEmpty(src)) {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                // On empty input or a parse failure, the initial empty HashMap stays the result.
                dstMap = mGson.fromJson(src, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dstMap;
    }

    /**
     * 将json 的数据转为ArrayList<?>
     *
     * @param src
     * @param cls
     * @return ArrayList<T>
     */
    public static <T> ArrayList<T> jsonToArrayList(String src, Class<T> cls) {
        initGson();
        ArrayList<T> arrayList = null;
        if (StringUtils.isEmpty(src)) {
            return null;
        }
        // Each element is parsed as a JsonObject and then mapped to cls, so every element must be
        // a JSON object.
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        try {
            ArrayList<JsonObject> jsonObjs = mGson.fromJson(src, type);
            arrayList = new ArrayList<T>();
            for (JsonObject jsonObj : jsonObjs) {
                arrayList.add(mGson.fromJson(jsonObj, cls));
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
            return null;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        return arrayList;
    }

    public static <T> List<T> jsonToList(String src, Class<T[]> cls) {
        List<T> list = null;
        initGson();
        try {
            T[] arr = mGson.fromJson(src, cls);
            // Arrays.asList gives a fixed-size list backed by the array. Any failure leaves list
            // null.
            list = Arrays.asList(arr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean isGoodJson(String json) {
        boolean isGoodJson = false;
        if (!StringUtils.isEmpty(json)) {
            try {
                // Only the syntax is checked, by parsing into a tree that is then discarded.
                new JsonParser().parse(json);
                isGoodJson = true;
            } catch (JsonParseException e) {
                isGoodJson = false;
            }
        }
        return isGoodJson;
    }

    public static HashMap<String, String> bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        Set<String> keys = bundle.keySet();
        try {
            for (String key : keys) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } else {
                    json.put(key, bundle.get(key));
                }
            }
        } catch (JSONException e) {
        }
        // Because of the round trip through jsonToMap, a JSONException part-way keeps only the
        // keys put so far. A nested object or array value makes the map parse fail, which gives an
        // empty map.
        return (HashMap<String, String>) JsonUtils.jsonToMap(json.toString());
    }

}
