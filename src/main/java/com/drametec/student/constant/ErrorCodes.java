/*
 * Defines negative integer error codes for network and data-parse failures, plus the message text
 * paired with the parse error.
 */
package com.drametec.student.constant;

public class ErrorCodes {
    public static final int ERROR_NETWORK_DISABLE = -11;
    public static final int ERROR_DATA_PARSE = -102;
    public static final String MSG_ERROR_DATA_PARSE = "数据解析异常";
    public static final int ERROR_NETWORK = -101;
}
