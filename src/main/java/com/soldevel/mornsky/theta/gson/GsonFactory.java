package com.soldevel.mornsky.theta.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson setup of the app: request bodies, replies and the cached user all go through it,
 * so dates are written and read in the same text form the server uses.
 */
public class GsonFactory {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	public static Gson newInstance() {
		return gson;
	}
}
