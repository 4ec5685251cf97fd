// Stand-in for the old WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

/**
 * Only the installed check is declared; the WeChat SDK's handle also registers the app and sends
 * requests.
 */
public interface IWXAPI {
    boolean isWXAppInstalled();
}
