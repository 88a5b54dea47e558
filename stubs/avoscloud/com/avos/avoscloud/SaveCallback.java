// Stand-in for com.avos.avoscloud.SaveCallback (AVOS Cloud push SDK): told on the main thread when a save is done.
package com.avos.avoscloud;

public abstract class SaveCallback {

	/** e is null when the save worked. */
	public abstract void done(AVException e);
}
