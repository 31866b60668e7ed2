/* Stand-in for the social share SDK: the platforms WebShare shares to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, QZONE
}
