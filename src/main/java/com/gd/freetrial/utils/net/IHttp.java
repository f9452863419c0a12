/*
 * Wraps the loopj AsyncHttpClient for GET and POST calls whose outcome comes back as messages on a
 * caller-supplied Handler. A successful response body is forwarded as a TYPE400 message carrying
 * the caller's queue number, so one handler can tell several pending requests apart. Any failure
 * only produces a toast message with a fixed network-error text.
 */
package com.gd.freetrial.utils.net;

import android.content.Context;
import android.os.Handler;

import com.gd.freetrial.utils.common.IHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class IHttp {

    public static void doGet(final Context context, final Handler handler,
            String url, final int queue) {

        // A fresh client is built for each call. Attaching a PersistentCookieStore tied to the
        // context lets cookies set by one call be sent again on later calls.
        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        client.setCookieStore(cookieStore);

        client.get(url,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] bytes) {
                        // Only status 200 is forwarded; any other success code is dropped without
                        // a message. The body is decoded with the platform default charset.
                        if (statusCode == 200) {
                            String json = new String(bytes);
                            IHandler.sendMessage(handler, IHandler.TYPE400,
                                    queue, json);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] bytes, Throwable throwable) {
                        // The status code, body and exception are not passed on; the handler only
                        // receives the fixed text.
                        IHandler.showToast(handler, IHandler.STATE_FALSE,
                                "网络请求失败");
                    }
                }
        );
    }

    public static void doPost(final Context context, final Handler handler,
                              String url, RequestParams params, final int queue) {

        AsyncHttpClient client = new AsyncHttpClient();
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        client.setCookieStore(cookieStore);

        // Same flow as doGet, with params sent as the POST body.
        client.post(url,
                params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] bytes) {
                        if (statusCode == 200) {
                            String json = new String(bytes);
                            IHandler.sendMessage(handler, IHandler.TYPE400,
                                    queue, json);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] bytes, Throwable throwable) {
                        IHandler.showToast(handler, IHandler.STATE_FALSE,
                                "网络请求失败");
                    }
                }
        );
    }
}
