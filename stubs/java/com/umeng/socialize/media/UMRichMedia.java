/* Stand-in for the social share SDK: an encoded medium attached to a message. */
package com.umeng.socialize.media;

public class UMRichMedia implements UMediaObject {
	private final byte[] data;
	private final MediaType type;

	public UMRichMedia(byte[] data, MediaType type) {
		this.data = data;
		this.type = type;
	}

	@Override
	public String toString() {
		return type + " " + data.length + " bytes";
	}
}
