/*
 * Stand-in for the social share SDK's sign-in record: a platform counts as
 * signed in once a share has gone through directShare for it.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public class UMInfoAgent {
	static final Set<SHARE_MEDIA> oauthed = EnumSet.noneOf(SHARE_MEDIA.class);

	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return oauthed.contains(platform);
	}
}
