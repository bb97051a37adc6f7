/*
 * App-wide constants and a few mutable statics: intent extra keys, a placeholder regex, cache
 * paths, jump host settings, and preference key names grouped by topic in inner classes. The cache
 * paths are computed when the class first loads, so AppContext must already hold the application
 * context by then.
 */
package com.obvomex.dior;

import cn.briletia.common.AppContext;

import java.io.File;

public class DiorConstans {

    /**
     * Matches a percent sign, then up to 1000 non-digit characters, then a percent sign: "%name%"
     * matches, but "%a1%" does not. Since % is itself a non-digit and the count is greedy, "%a%
     * and %b%" matches as one span.
     */
    public static final String REG = "[%][\\D]{0,1000}[%]";
    public static final String EXTRA_URL = "extra_url";
    public static final String BDS_URI = "bds_uri";

    public static final String EXTRA_FROM_TAB = "extra_from_TAB";

    public  static final String EXTRA_SHARE_DATA = "extra_share";
    private static  String APP_NAME = "DemoApp";

    /**
     * Both paths end in the APP_NAME folder. The external one uses the File's string form, and the
     * other uses its absolute path.
     */
    public static String EXTERNAL_CACHE_DIR = AppContext.getAppContext().getExternalCacheDir() + File.separator + APP_NAME;
    public static String APP_CACHE_DIR = AppContext.getAppContext().getCacheDir().getAbsolutePath() + File.separator + APP_NAME;

    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    public static String JUMP_HOST = "jump.example";
    public static String JUMP_PATH = "/app/";

   /**
    * A non-static inner class used only as a namespace. Its fields are compile-time constants, so
    * Java accepts them as static.
    */
   public class PrefRegisterKey{
        public static final String WEB_TAB_TIP_UPDATE_TIME = "web_tab_tip_update_time";

        public static final String BOOT_MASK_HOT_ORDER = "boot_mask_hot_order";

        public static final String BOOT_MASK_WASH_ORDER = "boot_mask_wash_order";

        public static final String DEVICEID = "DeviceID";

       public static final String BOOT_MASK_SERVICE_DETAIL = "boot_mask_service_detail";

       public static final String BOOT_MAST_HOME_HOT_SERVICE = "boot_mast_home_hot_service";

       public static final String PRIVACY_STATEMENT = "privacy_statement";

       public static final String IS_OPEN_SPLASH = "is_open_splash";
    }


    public class UserDeviceInfo{

        public static final String DEVICE_TOKEN = "device_token";

        public static final String IS_FIRST_INIT = "is_first_init";
        //是否登录
        public static final String LOGIN_INFO = "login_info";
        //是否是同一天
        public static final String IS_CURRENT_DAY = "is_current_day";
        //用户登录信息
        public static final String USER_LOGIN_INFO = "user_login_info";
    }

    public class Push{
        //小米推送
        public static final String MI_PUSH_APPID = "YOUR_MI_PUSH_APP_ID";

        public static final String MI_PUSH_APPKEY = "YOUR_MI_PUSH_APP_KEY";
    }

    public class Down{

        public static final String IS_SHOW_DOWN_LOAD = "is_show_down_load";

        public static final String IS_DOWN_LOAD_VERSION = "is_down_load_version";
    }

}
