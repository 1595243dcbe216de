/*
 * Collects the app's server endpoint base URLs, the request parameter and JSON response key names
 * grouped under each endpoint, a few messaging keys, and an eight-row table pairing fruit
 * drawables with fruit name strings. Nothing here runs any logic. The String fields are
 * compile-time constants, so their values are copied into every class that reads them, and a
 * change needs those classes recompiled. Many wire names repeat across sections under different
 * constant names, and changing one constant never changes its twins.
 */
package com.ralvino.luckbyfruit.Utils;

import com.ralvino.luckbyfruit.R;

public class Constant {

    /**
     * Each row is {drawable resource id, string resource id}, so FRUIT_NAME[i][0] is the image and
     * FRUIT_NAME[i][1] is the name. Valid rows are 0 to 7, and FRUIT_NAME[8] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[][] FRUIT_NAME = new int[][]{{R.drawable.fruit_1,R.string.fruit_1},
            {R.drawable.fruit_2,R.string.fruit_2},
            {R.drawable.fruit_3,R.string.fruit_3},
            {R.drawable.fruit_4,R.string.fruit_4},
            {R.drawable.fruit_5,R.string.fruit_5},
            {R.drawable.fruit_6,R.string.fruit_6},
            {R.drawable.fruit_7,R.string.fruit_7},
            {R.drawable.fruit_8,R.string.fruit_8}};

    //Register
    public static final String REGISTER_BASE_URL =  "https://api.example/luckbyfruit/u-r-sgn.php?";
    /**
     * Most base URLs in this class end in '?', so a query string can be appended straight after
     * them. The names below are the register fields, all short codes except token.
     */
    public static final String JSON_KEY_REG_VERSION = "u_vrs";
    /**
     * This is the same string as JSON_KEY_LOGIN_TOKEN. Likewise the FCM token, mobile and password
     * keys match their login twins, and renaming one does not rename the other.
     */
    public static final String JSON_KEY_REG_TOKEN = "token";
    public static final String JSON_KEY_REG_DEVICE_ID = "u_dv_id";
    public static final String JSON_KEY_REG_IMEI1 = "u_dv_im";
    public static final String JSON_KEY_REG_NAME = "u_nm";
    public static final String JSON_KEY_REG_MOBILE = "u_mb";
    public static final String JSON_KEY_REG_EMAIL = "u_eml";
    public static final String JSON_KEY_REG_PASSWORD = "u_pw";
    public static final String JSON_KEY_REG_REFERRAL_CODE = "u_rf_cd";
    public static final String JSON_KEY_REG_FCM_TOKEN = "f_tkn";

    //Login
    public static final String JSON_KEY_LOGIN_TOKEN = "token";
    public static final String JSON_KEY_LOGIN_FCM_TOKEN = "f_tkn";
    public static final String LOGIN_BASE_URL = "https://api.example/luckbyfruit/u-r-lgn.php?";
    public static final String JSON_KEY_LOGIN_MOBILE = "u_mb";
    public static final String JSON_KEY_LOGIN_PASSWORD = "u_pw";
    public static final String JSON_KEY_LOGIN_REFER = "refer";
    public static final String JSON_KEY_LOGIN_IMEI = "imei";
    public static final String JSON_KEY_LOGIN_NAME = "name";
    public static final String JSON_KEY_LOGIN_EMAIL = "email";
    public static final String JSON_KEY_LOGIN_SEND_IMEI = "send_imei";
    /**
     * The wire name isUploadScreenshot differs from the stored preference key isUpload in
     * PrefManager, so the two strings cannot be swapped.
     */
    public static final String JSON_KEY_LOGIN_IS_UPLOAD = "isUploadScreenshot";
    /**
     * The constant is named IS_MENU but the JSON field is isBonus, so search by the string value
     * when tracing it.
     */
    public static final String JSON_KEY_LOGIN_IS_MENU = "isBonus";
    public static final String JSON_KEY_LOGIN_RMOBILE = "user_mob";
    public static final String JSON_KEY_LOGIN_YOUTUBE = "youtube";

    //Earning
    public static final String EARNING_BASE_URL =  "https://api.example/luckbyfruit/g-t-ern-rp-u-r.php?";
    /**
     * The value u_tkn recurs under a separate constant in nine sections, from earning through
     * current date. Editing it in one section leaves the other eight unchanged.
     */
    public static final String JSON_KEY_EARNING_USER_ID = "u_tkn";
    public static final String JSON_KEY_EARNING_ARRAY = "income";
    public static final String JSON_KEY_EARNING_RECHARGE = "recharge";
    public static final String JSON_KEY_EARNING_AVAIL_BAL = "available_balance";
    public static final String JSON_KEY_EARNING_PENDING = "pending_balance";
    /**
     * min_amount is also the value of JSON_KEY_REFERRAL_WALLET_REFERRAL_MINI.
     */
    public static final String JSON_KEY_EARNING_MINIMUM_AMOUNT = "min_amount";

    //PayTM Request
    public static final String PAYTM_REQUEST_BASE_URL = "https://api.example/luckbyfruit/g-t-py-rq-u-r.php?";
    public static final String JSON_KEY_PAYTM_USER_ID = "u_tkn";
    public static final String JSON_KEY_PAYTM_MOBILE = "u_rc_mb";
    public static final String JSON_KEY_PAYTM_QR = "u_rc_ss";
    public static final String JSON_KEY_PAYTM_DATE = "dt_ct";
    public static final String JSON_KEY_PAYTM_AMOUNT = "u_rc_amt";
    public static final String JSON_KEY_PAYTM_VERSION = "ap_vrs";
    /**
     * pg_nm is also the value of JSON_KEY_SET_APP_PACKAGE in the click section.
     */
    public static final String JSON_KEY_PAYTM_PACKAGE_NAME = "pg_nm";
    public static final String JSON_KEY_PAYTM_FLAG = "py_flg";

    //History
    public static final String HISTORY_BASE_URL =  "https://api.example/luckbyfruit/g-t-rc-hs-u-r.php?";
    public static final String JSON_KEY_HISTORY_USER_ID = "u_tkn";
    public static final String JSON_KEY_HISTORY_ARRAY = "history";
    public static final String JSON_KEY_HISTORY_ID = "id";
    /**
     * mobile is also the value of JSON_KEY_REFERRAL_USER_MOBILE.
     */
    public static final String JSON_KEY_HISTORY_NUMBER = "mobile";
    public static final String JSON_KEY_HISTORY_AMOUNT = "amount";
    public static final String JSON_KEY_HISTORY_OPERATOR = "operator";
    public static final String JSON_KEY_HISTORY_STATUS = "recharge_status";
    public static final String JSON_KEY_HISTORY_TRAN_STATUS = "transaction_status";
    public static final String JSON_KEY_HISTORY_DATE = "date";
    public static final String JSON_KEY_HISTORY_TRAN_MSG = "transaction_msg";

    //Notification
    public static final String NOTIFICATION_BASE_URL =  "https://api.example/luckbyfruit/g-t-ntf-u-r.php?";
    public static final String JSON_KEY_NOTIFICATION_TOKEN = "u_tkn";
    public static final String JSON_KEY_NOTIFICATION_ARRAY = "notifications";
    public static final String JSON_KEY_NOTIFICATION_DATE = "date";
    /**
     * This shares the string message with JSON_KEY_MESSAGE. Which one applies depends only on the
     * JSON object it is read from.
     */
    public static final String JSON_KEY_NOTIFICATION_MESSAGE = "message";
    public static final String JSON_KEY_NOTIFICATION_TITLE = "title";

    //Referral
    public static final String REFERRAL_BASE_URL =  "https://api.example/luckbyfruit/g-t-rfr-rp-u-r.php?";
    public static final String JSON_ARRAY_KEY_REFERRAL_USER = "users";
    public static final String JSON_KEY_REFERRAL_USER_NAME = "user_name";
    public static final String JSON_KEY_REFERRAL_USER_MOBILE = "mobile";
    public static final String JSON_KEY_REFERRAL_CODE = "u_rfr";
    public static final String JSON_KEY_REFERRAL_SUB_USER_COUNT = "sub_count";


    //Referral Wallet
    public static final String REFERRAL_WALLET_BASE_URL =  "https://api.example/luckbyfruit/g-t-ern-rfrl-u-r.php";
    /**
     * REFERRAL_WALLET_BASE_URL, like GET_ADS_ID_BASE_URL, has no trailing '?'. Appending
     * parameters to it directly therefore does not form a query string.
     */
    public static final String JSON_KEY_REFERRAL_WALLET_TOTAL_REFERRAL = "referral_count";
    public static final String JSON_KEY_REFERRAL_WALLET_USER_ID = "u_tkn";
    public static final String JSON_KEY_REFERRAL_WALLET_REFERRAL_MINI = "min_amount";
    public static final String JSON_KEY_REFERRAL_WALLET_AMOUNT = "referral_amount";


    //Set Impression
    public static final String SET_IMPRESSION_BASE_URL =  "https://api.example/luckbyfruit/u-r-snd-im.php?";
    public static final String JSON_KEY_SET_IMP_USER_ID = "u_tkn";
    /**
     * t_i_d is the same name in the impression and click sections (JSON_KEY_SET_CLICK_ADS_ID).
     */
    public static final String JSON_KEY_SET_IMP_ADS_ID = "t_i_d";
    public static final String JSON_KEY_SET_IMP_DATE = "date_to_count";


    //Set Click
    public static final String SET_CLICK_BASE_URL =  "https://api.example/luckbyfruit/u-r-snd-clk.php?";
    public static final String JSON_KEY_SET_CLICK_USER_ID = "u_tkn";
    public static final String JSON_KEY_SET_CLICK_ADS_ID = "t_i_d";
    public static final String JSON_KEY_SET_CLICK_FLAG = "fg_rtn";
    public static final String JSON_KEY_SET_CLICK_DATE = "date_to_count";
    public static final String JSON_KEY_SET_FLAG_INSTALL = "fg_in";
    public static final String JSON_KEY_SET_APP_PACKAGE = "pg_nm";
    public static final String JSON_KEY_SET_APP_NAME = "ap_nm";
    /**
     * isAdBlock is a separate field name from adBlockFlag, which JSON_KEY_SET_ADS_BLOCK_FLAG holds
     * in the ads section.
     */
    public static final String JSON_KEY_SET_CLICK_COUNT_IS_AD_BLOCK = "isAdBlock";

    //Get Task
    public static final String GET_TASK_BASE_URL =  "https://api.example/luckbyfruit/g-t-tsk-u-r.php?";
    public static final String JSON_KEY_GET_TASK_USER_ID = "u_tkn";
    public static final String JSON_KEY_GET_TASK_ARRAY = "task";
    /**
     * This is the same string, task, as JSON_KEY_GET_TASK_ARRAY, so both constants name one JSON
     * field.
     */
    public static final String JSON_KEY_GET_TASK_ID = "task";
    public static final String JSON_KEY_GET_TASK_TOTAL_IMPRESSION = "impression";
    public static final String JSON_KEY_GET_TASK_SUCCESS_IMPRESSION = "impression_count";
    public static final String JSON_KEY_GET_TASK_SUCCESS_CLICK = "click_count";
    public static final String JSON_KEY_GET_TASK_IS_CLICK = "isclick";
    public static final String JSON_KEY_GET_TASK_IS_VALID_CLICK = "isvalidclick";


    //Get Ads
    public static final String GET_ADS_ID_BASE_URL =  "https://api.example/luckbyfruit/g-t-ad.php";
    public static final String JSON_KEY_ADS_ARRAY = "adsid";
    public static final String JSON_KEY_ADS_UNIT_ID = "adid";
    public static final String JSON_KEY_ADS_ADMOB_INTERS = "inter";
    public static final String JSON_KEY_ADS_ADMOB_BANNER = "banner";
    public static final String JSON_KEY_SET_ADS_BLOCK_FLAG = "adBlockFlag";

    //Get Current Date
    public static final String GET_DATE_BASE_URL =  "https://api.example/luckbyfruit/g-t-cr-dt.php?";
    public static final String JSON_KEY_DATE_ACCOUNT_ID = "u_tkn";
    public static final String JSON_KEY_DATE_DEVICE_ID = "u_dv_id";
    public static final String JSON_KEY_DATE_CURRENT = "currentdate";




    //Common
    public static final String JSON_KEY_SUCCESS = "success";
    public static final String JSON_KEY_MESSAGE = "message";

    public static final String SENDER_NAME =  "COMPAS";
    public static final String FCM_KEY = "whichFragment";
    /**
     * recharge is also the value of JSON_KEY_EARNING_RECHARGE. FCM_RECHARGE and FCM_NOTIFICATION
     * are the two strings defined here next to FCM_KEY.
     */
    public static final String FCM_RECHARGE = "recharge";

    public static final String FCM_NOTIFICATION = "notification";



}
