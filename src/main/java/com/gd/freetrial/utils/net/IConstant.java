/*
 * Holds the server endpoint addresses as compile-time strings, each built by appending a path to
 * the shared base URL. Callers concatenate query parameters directly onto them, as Pay does with
 * GET_SIGN_STR, and then hand the full string to IHttp.
 */
package com.gd.freetrial.utils.net;

public class IConstant {

    /**
     * 域名
     */
    public static final String H = "api.trialshop";

    public static final String P = ".example";

    /**
     * Base address: the scheme, then H and P joined, then a trailing slash, so each endpoint below
     * only adds its path.
     */
    public static final String URL = "https://" + H + P + "/";

    /**
     * Most endpoints end in "?" so a caller can append "name=value&name=value" pairs without
     * adding the separator itself; for example, GET_SIGN_STR plus "pay_type=..." yields a complete
     * query string.
     */
    public static final String POST_LOGIN= URL + "login?";

    public static final String POST_REGISTER = URL + "register?";

    public static final String POST_FEEDBACK_URL = URL + "feedback?";

    public static final String GET_GOODS_DETAILS = URL + "get_product_detail?";

    public static final String GET_HOME_LIST = URL + "index?";

    public static final String GET_PRODUCTS_BY_CATE = URL + "get_products?";

    public static final String GET_PRODUCTS_MENU = URL + "get_products_menu?";

    public static final String GET_SCORE_RECORD = URL + "score_record?";

    public static final String GET_SCORE_DATAIL = URL + "score_detail?";

    /**
     * GET_ABOUT_US, GET_DUIHUAN_HTML, GET_SIGN_IN and GET_SERVICE carry no trailing "?", so a
     * caller appending parameters to them would have to add the separator.
     */
    public static final String GET_ABOUT_US = URL + "about_us";

    public static final String GET_PRODUCT_INTRODUNCE = URL + "product_introduce?";

    public static final String GET_DUIHUAN = URL + "duihuan?";

    public static final String GET_DUIHUAN_RECORD = URL + "duihuan_record?";

    public static final String GET_CATEGORY = URL + "get_category?";

    public static final String GET_QUANTITY_CHANGE = URL + "quantity_change?";

    public static final String GET_ADD_TO_SHOP_CART = URL + "add_to_shop_cart?";

    public static final String GET_USER_CENTER = URL + "user_center?";

    public static final String GET_MY_BILLS = URL + "my_bills?";

    public static final String GET_SHOP_CART_INFO = URL + "shop_cart_info?";

    public static final String GET_BILL_DETAIL = URL + "bill_detail?";

    public static final String GET_DEL_BILL = URL + "del_bill?";

    public static final String GET_ENSURE_BILL = URL + "ensure_bill?";

    public static final String GET_DUIHUAN_HTML = URL + "duihuan_html";

    public static final String GET_PRODUCT_SCORE_RECORD = URL + "get_product_score_record?";

    public static final String GET_SIGN_IN = URL + "sign_in";

    public static final String GET_SEND_CODE = URL + "send_code?";

    public static final String GET_SIGN_STR = URL + "get_sign_str?";

    public static final String GET_PICK_BILL = URL + "pick_bill?";

    public static final String POST_ADD_LOGISTICS = URL + "add_logistics?";

    public static final String POST_EDIT_LOGISTICS = URL + "edit_logistics?";

    public static final String GET_PAY_DETAIL = URL + "pay_detail?";

    public static final String GET_SERVICE = URL + "contact_kefu";

    public static final String GET_NOTE_TO_BILL = URL + "add_note_to_bill?";

    public static final String GET_POST_SHOW_BILL = URL + "show_bill?";

    public static final String GET_LOGISTICS = URL + "get_logistics?";

    public static final String GET_SHARE_NOTIFY = URL + "share_notify?";

    public static final String GET_LOGOUT = URL + "logout?";

    public static final String GET_PAY_NOW = URL + "pay_now?";

    /**
     * Unlike the others, REDIRECT_URL is a fixed absolute address that does not start from URL.
     */
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
}
