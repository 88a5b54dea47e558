/*
 * Declares one listener method, onGallerySwitch, which receives an int id.
 */
package cn.com.veldevo.interfaces;

public interface OnGallerySwitchListener {
	public abstract void onGallerySwitch(int id);
}
