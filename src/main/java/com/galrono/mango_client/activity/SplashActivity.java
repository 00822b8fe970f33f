/*
 * Splash screen. After a 1000 ms delay it opens MainTabActivity and finishes, then may also open
 * the guide page and the gesture-password entry. The back key is swallowed so the user can't leave
 * during the delay.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.User;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.ConfigUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

public class SplashActivity extends BaseActivity {
	private Handler handler;

	@Override
	protected int getLayoutId() {
		tintEnabled = false;
		return R.layout.activity_splash;
	}

	@Override
	protected void setupTitleBar(TitleBarLayout titleBarLayout) {
		handler = new Handler();
		// The guide and gesture screens are started after the main tab, so they open on top of it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(activity, MainTabActivity.class);
				startActivity(intent);
				finish();
				if (AppUtils.isFirstLaunchOfVersion(activity)) {
					ActivityNavigator.navigateToGuidePage(activity);
				}
				User user = AccountManager.getInstance(activity).getUser();
				if(user != null){
					String mobile = user.getMobile();
					// The gesture entry opens only when there is a stored user with a mobile and a
					// saved gesture password.
					if(!TextUtils.isEmpty(mobile)){
						String gesture = ConfigUtils.getGesturePassword(activity);
						if(!TextUtils.isEmpty(gesture)){
							ActivityNavigator.navigateToGestureEntry(activity);
						}
					}
				}
			}
		}, 1000);

	}

	@Override
	protected void reload() {
	}

	@Override
	protected void release() {
	}

	@Override
	protected void onMessage(String eventType) {
	}

	@Override
	protected String[] getEventTypes() {
		return new String[0];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
