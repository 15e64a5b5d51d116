// Stand-in for the Tencent QQ open SDK (not served by a registry): only used as a field type by the app.
package com.tencent.connect.auth;

public class QQAuth {
}
