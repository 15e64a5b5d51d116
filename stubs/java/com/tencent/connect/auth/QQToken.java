// Stand-in for the Tencent QQ open SDK (not served by a registry): the session token handed to UserInfo.
package com.tencent.connect.auth;

/**
 * Empty here; the QQ SDK's QQToken holds the app id, openid and access token.
 */
public class QQToken {
}
