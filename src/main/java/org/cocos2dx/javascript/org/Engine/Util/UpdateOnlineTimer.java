/*
 * A main-thread runnable that reschedules itself every STEP milliseconds. It counts ticks only
 * while both the resumed and running flags are set, and wraps the count back to zero at
 * TIME_INTERVAL. initTimer starts the loop. The handler is static, so only the first call
 * schedules anything.
 */
package org.cocos2dx.javascript.org.Engine.Util;

import android.os.Handler;
import android.os.Looper;

public class UpdateOnlineTimer implements Runnable {
	private int _tickNum = 0;
	private static int TIME_INTERVAL = 5 * 60 * 1000;	//计数上限(按每次1毫秒计约5分钟)
	private static int STEP = 1;                      //1毫秒
	private static boolean _isResume;
	private static boolean _isRun;

	private static AppActivity  _appInstance;

	private static Handler _handler;
	private static Runnable _runnable;

	public void initTimer(AppActivity appInstance)
	{
		_appInstance = appInstance;

		// A second initTimer call, even from another instance, only updates _appInstance, because
		// _handler is shared.
		if (null == _handler)
		{
			_isResume = true;

			_handler = new Handler(Looper.getMainLooper());
			_handler.postDelayed(this, STEP);
		}
	}

	public void onPause(){
		_isResume = false;
	}

	public void onResume(){
		_isResume = true;
	}

	/**
	 * 设置timer启动
	 * **/
	public void setRun(boolean isRun) {
		_isRun = isRun;
		if (!_isRun) {
			_tickNum = 0;
		}
	}

	@Override
	public void run() {
		if (_isResume && _isRun) {
			_tickNum++;
			// With TIME_INTERVAL at 300000, the count goes back to 0 on the 300000th counted tick.
			if (_tickNum >= TIME_INTERVAL) {
				_tickNum = 0;
			}
		}
		// The runnable is reposted even while paused or stopped, so the loop keeps running and
		// only the counting is skipped.
		_handler.postDelayed(this, STEP);
	}

}
