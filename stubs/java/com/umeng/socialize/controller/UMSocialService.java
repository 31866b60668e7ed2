/*
 * Stand-in for the social share service. No social platform is reached here:
 * a share logs what would be posted under the tag "socialize" and answers its
 * listeners with onStart, then onComplete(platform, 200, entity).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final SocializeEntity entity = new SocializeEntity();
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private String content;
	private UMImage media;

	public void registerListener(SnsPostListener listener) {
		listeners.add(listener);
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void postShare(Context context, SHARE_MEDIA platform, UMShareMsg msg, SnsPostListener listener) {
		Log.i("socialize", "postShare " + platform + ": " + msg.text + " [" + msg.media + "]");
		answer(platform, listener);
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		Log.i("socialize", "directShare " + platform + ": " + content + " [" + media + "]");
		UMInfoAgent.oauthed.add(platform);
		answer(platform, listener);
	}

	/**
	 * Every listener is answered at once on the caller's thread, before postShare or directShare
	 * returns; the SDK instead answers after its network request to the platform has finished.
	 */
	private void answer(SHARE_MEDIA platform, SnsPostListener listener) {
		List<SnsPostListener> all = new ArrayList<SnsPostListener>(listeners);
		if (listener != null) {
			all.add(0, listener);
		}
		for (SnsPostListener l : all) {
			l.onStart();
		}
		for (SnsPostListener l : all) {
			l.onComplete(platform, 200, entity);
		}
	}
}
