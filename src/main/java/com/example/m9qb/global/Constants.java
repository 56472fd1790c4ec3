/*
 * Holds shared constants: a log tag name and a debug level.
 */
package com.example.m9qb.global;

public class Constants {

	public static final String LOG_TAG_NAME = "AndroidNAdaption";

	public static final int DEBUGLEVEL = 7;
}
