/* Stand-in for the social share SDK: a message to post. */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class UMShareMsg {
	public String text;
	public UMediaObject media;

	public void setMediaData(UMediaObject media) {
		this.media = media;
	}
}
