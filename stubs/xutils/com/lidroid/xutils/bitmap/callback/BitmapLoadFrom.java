// Stands in for xUtils 2 (com.lidroid.xutils): where a displayed bitmap came from (here always loaded from its uri).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	URI
}
