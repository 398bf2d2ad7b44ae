/*
 * Serializable record of report fields; eventID defaults to 81, and param1 is a string array.
 */
package com.alrivia.newinstall;

import java.io.Serializable;

public class UploadFileItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int pfID;
	public String deviceID;	
	public int eventID = 81;
	private String[] param1;
	public String param2;
	public String param4;
	public String param5;
}
