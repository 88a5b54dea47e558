/*
 * Declares one callback, selectPerson, which receives a data map, a leafKind string and an int
 * trigerType.
 */
package cn.com.veldevo.interfaces;

import java.util.Map;

public interface InviteFriendCallback {
	public void selectPerson(Map<String, Object> mData, String leafKind,int trigerType);
}
