package com.evletix.sdk;

/**
 * Takes an app key and a channel id through setters, and offers no getters.
 */
public class SDKParam {
	private String appKey;
	private String channelId;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
