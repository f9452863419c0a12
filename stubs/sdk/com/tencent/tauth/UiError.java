/*
 * Stand-in for the QQ SDK's UiError (com.tencent.tauth), which no registry serves. Written from
 * its caller QqShare, which reads errorDetail only.
 */
package com.tencent.tauth;

public class UiError {

    public String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
