/*
 * Endpoint paths kept as string constants on an interface. Each prefix (POST_, GET_, PATCH_,
 * DELETE_) names the HTTP verb meant for the path, which matches the HttpService method of that
 * verb. None starts with a slash, so a value passed as Retrofit's @Url resolves against the
 * client's configured base URL.
 */
package com.drametec.student.retrofit;

public interface Api {

    /**
     * 常量及网络接口
     */

    String POST_REGISTER = "api/register";

    String POST_RESET_PASSWORD = "api/reset-password";

    /**
     * Unlike the other paths, this one has no "api/" prefix, so it resolves directly under the
     * base URL.
     */
    String POST_LEZ_SMS_VERIFY_CODE = "lez-sms/verify-code";

    String POST_USER_EXIST_MOBILE = "api/user/exist-mobile";

    String POST_LOGIN = "api/login";

    String POST_SOCIAL_LOGIN = "api/social-login";

    String GET_USER = "api/user";

    String POST_USER_PROFILE = "api/user/profile";

    String POST_USER_AVATAR = "api/user/avatar";

    String POST_USER_BIND_MOBILE = "api/user/bind-mobile";

    String GET_GRADES = "api/grades";

    String GET_SUBJECT = "api/subject";

    String GET_CHAPTERS = "api/chapters";

    String GET_CHAPTER_STATS = "api/chapter/stats";

    String POST_FILE = "api/file";

    String POST_ONLINE_DETECTION = "api/online-detection";

    String POST_COACH = "api/coach";

    String GET_COACH_TEACHERS = "api/coach/teachers";

    String GET_COACH_TEACHER = "api/coach/teacher";

    String POST_COACH_BEGIN = "api/coach/begin";

    String POST_CONNECTION = "api/connection";

    String PATCH_CONNECTION_SUCCESS = "api/connection/success";

    String GET_CONNECTION_STATUS = "api/connection/status";

    String PATCH_CONNECTION_INTERRUPT = "api/connection/interrupt";

    String GET_CART_ADD_PRODUCT = "api/cart/add-product";

    String GET_CAN_PAY = "api/can-pay";

    String POST_ADVICE = "api/advice";

    String POST_PAY_SUBMIT = "api/pay/submit";

    String POST_COACH_END = "api/coach/end";

    /**
     * Same path as POST_FILE; only the HTTP method tells the two requests apart.
     */
    String DELETE_FILE = "api/file";

    String GET_COACH_MY_COMBO = "api/coach/my/combo";

    String GET_COACH_MY_COMBO_DETAILS = "api/coach/my/combo-details";

    String GET_BANNERS = "api/banners";

    String GET_PRODUCT = "api/product";

    String POST_PRODUCTS = "api/products";

    String POST_CHECKOUT = "api/checkout";

    String GET_COACH_DURATION = "api/coach/duration";

    String POST_COMMENT = "api/comment";

    String GET_COMMENT_TAGS = "api/comment/tags";

    String GET_VERSION = "api/version";

    String POST_COACH_IMAGES = "api/coach/images";

    String GET_MESSAGES = "api/messages";

    String GET_MESSAGES_UNREAD_COUNT = "api/messages/unread-count";
}
