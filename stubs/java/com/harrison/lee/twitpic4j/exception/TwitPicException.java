/*
 * Stand-in written for this project: part of a small replacement of the TwitPic client library,
 * whose service is gone. Thrown when the upload service's answer can't be read.
 */
package com.harrison.lee.twitpic4j.exception;

public class TwitPicException extends Exception {

	public TwitPicException(String message) {
		super(message);
	}
}
