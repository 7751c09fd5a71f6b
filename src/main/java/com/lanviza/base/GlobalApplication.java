/*
 * Process-wide setup: when the application starts, it keeps the Application in a static field and
 * initializes the storage, sharing, map and push libraries in a fixed order.
 */
package com.lanviza.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.lanviza.lib.tools.DataKeeper;
import com.lanviza.lib.tools.SettingUtil;
import com.lanviza.lib.tools.SharedDbUitls;

public class GlobalApplication extends Application {

	private static Application app;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		initSdks(this);
	}

	public void initSdks(Application application){
		app = application;
		
		SharedDbUitls.init(app);

    	ShareSDK.initSDK(app);
    	
		DataKeeper.init(app);
		
		SettingUtil.init(app);
		
		SDKInitializer.initialize(app);

		JPushInterface.init(app);
	}

}
