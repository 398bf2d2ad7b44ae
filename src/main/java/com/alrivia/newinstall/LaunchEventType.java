/*
 * Maps launcher event kinds to fixed integer codes read through getValue.
 */
package com.alrivia.newinstall;

public enum LaunchEventType {

	/** 启动器通用事件 **/
	IconClick(27), PrivacyConfirm(28), NewIClick(10000);

	int value;

	LaunchEventType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
