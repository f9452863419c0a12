/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app), a billing service that can't be reached.
 * Written from its caller utils.pay.Pay: pay(String) answers at once, unpaid, with the result
 * string "resultStatus={6001};memo={用户取消};result={}" (6001: the user cancelled). Only a
 * test's own call to setTestAnswer may make it answer another status, such as "9000" (paid);
 * nothing in the app calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "6001";

    private static volatile String testAnswer = null;

    public PayTask(Activity activity) {
    }

    /**
     * Test only: the resultStatus the following pay calls answer, e.g. "9000" for paid; null goes
     * back to unpaid.
     */
    public static void setTestAnswer(String resultStatus) {
        testAnswer = resultStatus;
    }

    public String pay(String orderInfo) {
        String status = testAnswer;
        if (status == null) {
            return "resultStatus={" + UNPAID + "};memo={用户取消};result={}";
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }
}
