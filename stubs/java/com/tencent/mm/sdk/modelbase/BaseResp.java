// Stand-in for the WeChat open SDK (not served by a registry): base of WeChat's responses.
package com.tencent.mm.sdk.modelbase;

/**
 * No errCode or errStr here, unlike the WeChat SDK's BaseResp.
 */
public abstract class BaseResp {
}
