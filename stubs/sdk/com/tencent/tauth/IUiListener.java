/*
 * Stand-in for the QQ SDK's IUiListener (com.tencent.tauth), which no registry serves. Written
 * from its implementer in QqShare: the three outcomes Tencent reports.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
