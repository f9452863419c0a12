/*
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which no registry serves. Written from
 * its callers (KeyApplication, QqShare); it holds only the members they call. The QQ app is not
 * reached: shareToQQ reports the outcome the QQ app gives for a share it has sent (a JSON object
 * with ret 0) to the listener. A reply that comes back as an activity result is read by
 * onActivityResultData from these extras of the result intent, under request code
 * REQUEST_QQ_SHARE:
 *   EXTRA_RESPONSE (String, JSON object)  -> listener.onComplete(JSONObject)
 *   EXTRA_ERROR_DETAIL (String)           -> listener.onError(UiError)
 *   result code Activity.RESULT_CANCELED  -> listener.onCancel()
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 5101;
    public static final String EXTRA_RESPONSE = "qq_response";
    public static final String EXTRA_ERROR_DETAIL = "qq_error_detail";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Answers the listener as the QQ app does after the share is sent: onComplete with {"ret":0}.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
            return;
        }
        listener.onComplete(response);
    }

    /**
     * Hands a QQ reply that came back as an activity result to the listener. Returns false when the
     * result is not a QQ share result.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data != null && data.hasExtra(EXTRA_ERROR_DETAIL)) {
            listener.onError(new UiError(data.getStringExtra(EXTRA_ERROR_DETAIL)));
        } else if (data != null && data.hasExtra(EXTRA_RESPONSE)) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(e.getMessage()));
            }
        } else {
            return false;
        }
        return true;
    }
}
