/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.openapi), which no registry serves.
 * Written from its callers (WXEntryActivity): a request with its transaction id and its type.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
