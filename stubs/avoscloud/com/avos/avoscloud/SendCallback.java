// Stand-in for com.avos.avoscloud.SendCallback (AVOS Cloud push SDK): told on the main thread when a push is sent.
package com.avos.avoscloud;

public abstract class SendCallback {

	/** e is null when the push was sent. */
	public abstract void done(AVException e);
}
