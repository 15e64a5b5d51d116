// Stand-in for the Xiaomi push client SDK (not served by a registry): the result of a command (register, alias).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

public class MiPushCommandMessage implements Serializable {

	private final String command;
	private final long resultCode;
	private final List<String> arguments;

	MiPushCommandMessage(String command, long resultCode, List<String> arguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.arguments = arguments;
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	public List<String> getCommandArguments() {
		return arguments;
	}
}
