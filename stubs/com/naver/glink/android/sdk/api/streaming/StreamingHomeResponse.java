/* Stand-in for the Naver cafe SDK's streaming-home response: only the streamer entry the list shows. */
package com.naver.glink.android.sdk.api.streaming;

public class StreamingHomeResponse {

	public static class Streamer {
		public int streamerId;
		public String profileImageUrl;
		public boolean live;
		public String nickName;
	}
}
