/*
 * Started service that ties the floating VeldeVoPath to the service's own lifetime: onCreate
 * builds the view and calls startPath, and onDestroy calls stopPath. Binding is not offered,
 * because onBind returns null.
 */
package cn.com.veldevo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.veldevo.view.VeldeVoPath;

/**
 * @Title：VeldeVoPathService.java
 * @Description：悬浮快捷菜单服务：创建时显示VeldeVoPath，销毁时移除
 */
public class VeldeVoPathService extends Service {

	private VeldeVoPath mVeldeVoPath;

	@Override
	public void onCreate() {
		super.onCreate();
		mVeldeVoPath = new VeldeVoPath(this);
		mVeldeVoPath.startPath();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mVeldeVoPath.stopPath();
		super.onDestroy();
	}
}
