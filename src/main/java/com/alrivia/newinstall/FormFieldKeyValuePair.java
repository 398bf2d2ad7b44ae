package com.alrivia.newinstall;

/**
 * One field of a multipart form: its name and its value as text.
 */
public class FormFieldKeyValuePair
{
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setValue(int value) {
		this.value = String.valueOf(value);
	}
}
