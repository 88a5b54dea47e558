// Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK). The outside share platforms are not rebuilt here, so there
// is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
