/*
 * Runs an Alipay payment in two steps: it fetches a payment sign from the server, then hands that
 * sign to the Alipay SDK and reports the result. getSign stores the activity, page type and dialog
 * in static fields and starts the request. Every later step goes through the static handler: a
 * TYPE400 response goes to getSignData, a STATE_TRUE message launches pay on a worker thread, and
 * an SDK_PAY_FLAG message shows the outcome, broadcasts it and finishes the activity. getSign must
 * therefore be called before any of these messages arrive, and a second call replaces the stored
 * activity and dialog.
 */
package com.gd.freetrial.utils.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.gd.freetrial.alipay.Result;
import com.gd.freetrial.utils.common.IHandler;
import com.gd.freetrial.utils.net.IConstant;
import com.gd.freetrial.utils.net.IHttp;
import com.gd.freetrial.views.view.SelectDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Pay {

    static Activity mContext;

    /**
     * Caller-supplied page type; 0 additionally sends the MainShopping broadcast when the payment
     * ends.
     */
    static int page = 0;

    static SelectDialog dialog;



    public static void getSign(Activity context, int type, String pay_type, String pay_mode, String id, SelectDialog popupMenu) {
        mContext = context;
        page = type;
        dialog = popupMenu;
        String url = IConstant.GET_SIGN_STR + "pay_type=" + pay_type + "&pay_mode=" + pay_mode + "&pay_id=" + id;
        // Queue 0 is the action that the handler's TYPE400 branch maps to getSignData.
        IHttp.doGet(mContext, handler, url, 0);
    }

    private static void pay(String sign) {
        try {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
            // posts the result back to handler instead of touching the UI here.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(mContext);
                    // 调用支付接口，获取支付结果
                    String result = alipay.pay(sign);

                    Message msg = new Message();
                    msg.what = IHandler.SDK_PAY_FLAG;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (NullPointerException e) {
            Log.e("NullPointerException", e.getMessage());
        }
    }

    /**
     * 解析数据
     *
     * @param json
     */
    private static void getSignData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            switch (code) {
                case 0:
                    // On code 0 the sign sits inside the nested data object, which arrives as a
                    // string and is parsed a second time; any other code shows the server's msg.
                    String data = jsonObject.optString("data");
                    JSONObject jsonData = new JSONObject(data);
                    String sign = jsonData.optString("sign");
                    IHandler.sendMessage(handler, IHandler.STATE_TRUE, 0, sign);
                    break;
                default:
                    IHandler.showToast(handler, IHandler.STATE_FALSE, msg);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IHandler.STATE_TRUE:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String sign = msg.obj.toString();
                    pay(sign);
                    break;
                case IHandler.STATE_FALSE:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String string = msg.obj.toString();
                    IHandler.Toast(mContext, string);
                    break;
                case IHandler.SDK_PAY_FLAG:
                    Result resultObj = new Result(msg.obj.toString());
                    String resultStatus = resultObj.resultStatus;
                    // The status strings map to the toast texts: 9000 reports a successful
                    // purchase, 8000 a result still being confirmed, and anything else a closed
                    // trade. All three go out as STATE_FALSE messages, whose branch dismisses the
                    // dialog and shows the text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "购买成功");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "支付结果确认中");
                    } else {
                        IHandler.showToast(handler, IHandler.STATE_FALSE, "交易关闭");
                    }
                    if (page == 0) {
                        Intent intent = new Intent("MainShopping");
                        intent.putExtra("code", String.valueOf(IHandler.STATE_FALSE));
                        mContext.sendBroadcast(intent);
                    }
                    // Ox005 is broadcast with code "0" whatever the result, and then the paying
                    // activity is closed.
                    Intent intent = new Intent("Ox005");
                    intent.putExtra("code", String.valueOf(0));
                    mContext.sendBroadcast(intent);
                    mContext.finish();
                    break;
                case IHandler.TYPE400:
                    int action = msg.arg1;
                    String json = msg.obj.toString();
                    switch (action) {
                        case 0:
                            getSignData(json);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
