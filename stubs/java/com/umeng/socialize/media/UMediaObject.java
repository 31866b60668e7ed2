/* Stand-in for the social share SDK: a medium attached to a share. */
package com.umeng.socialize.media;

public interface UMediaObject {
	enum MediaType {
		IMAGE
	}
}
