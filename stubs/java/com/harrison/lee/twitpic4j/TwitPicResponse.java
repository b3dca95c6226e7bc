/*
 * Stand-in written for this project: part of a small replacement of the TwitPic client library,
 * whose service is gone. It holds the upload service's answer.
 */
package com.harrison.lee.twitpic4j;

public class TwitPicResponse {

	private final String status;
	private final String mediaId;
	private final String message;

	TwitPicResponse(String status, String mediaId, String message) {
		this.status = status;
		this.mediaId = mediaId;
		this.message = message;
	}

	/** "ok" or "fail". */
	public String getStatus() {
		return status;
	}

	public void dumpVars() {
		System.out.println("TwitPicResponse: status=" + status + ", mediaId=" + mediaId + ", message=" + message);
	}
}
