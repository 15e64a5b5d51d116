// Stand-in for the Xiaomi push client SDK (not served by a registry): result codes of commands.
package com.xiaomi.mipush.sdk;

public class ErrorCode {

	public static final int SUCCESS = 0;
}
