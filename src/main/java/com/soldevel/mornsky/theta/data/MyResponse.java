package com.soldevel.mornsky.theta.data;

import java.util.Map;

/**
 * Reply of the server: result 1 means success, msg is the text to show, and data holds the named
 * values (numbers come out of Gson as Double).
 */
public class MyResponse {
	public int result;
	public String msg;
	public Map<String, Object> data;
}
