/*
 * Runs as a bound background service that keeps the app's shared location client running and turns
 * incoming push messages into local notifications. onCreate takes the client and listener held by
 * LocationApplication, configures and starts the client, then registers a receiver for push
 * broadcasts; onDestroy undoes both. A received custom message is parsed into MessageInfo, shown
 * as a notification that opens MainActivity, recorded in local config and announced with a
 * "Message" broadcast. Bound callers reach the instance through CSBinder to call registUserJpush,
 * whose callback retries on timeout using the shared timer field.
 */
package com.torrolio.shenghuoyijia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.torrolio.shenghuoyijia.until.AppsLocalConfig;
import com.torrolio.shenghuoyijia.vo.MessageInfo;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service {

	/**
	 * 百度定位参数
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Listener owned by LocationApplication; it is kept here so onDestroy can unregister the same
	 * instance it registered.
	 */
	public LocationApplication.MyLocationListener mMyLocationListener;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

	/**
	 * Pending alias retry: only the timeout branch of the callback sets it, and only the success
	 * branch clears it.
	 */
	private Timer timer;

	private CSBinder binder = new CSBinder();
	private LocationApplication app;

	// 推送消息对象
	private MessageInfo mMessageInfo;

	/**
	 * The option is applied before start so the very first request already uses the 3000 ms
	 * interval and bd09ll coordinates; the listener is attached right after start.
	 */
	@Override
	public void onCreate() {
		/*****
		 * 百度定位
		 *****/
		// 从LocationApplication中获取LocationClient实例
		mLocationClient = ((LocationApplication) getApplicationContext()).mLocationClient;
		// 配置定位SDK参数 参数类LocationClientOption
		setLocationOption();
		// 启动定位SDK 会回调BDLocationListener.onReceiveLocation()
		mLocationClient.start();
		// 注册定位监听
		mMyLocationListener = ((LocationApplication) getApplication()).mMyLocationListener;
		mLocationClient.registerLocationListener(mMyLocationListener);

		/*****
		 * 自定义监听推送广播，接收消息发送本地通知
		 *****/
		app = (LocationApplication) getApplication();

		IntentFilter filter = new IntentFilter();
		filter.addAction(JPushInterface.ACTION_MESSAGE_RECEIVED);
		filter.addAction(JPushInterface.ACTION_REGISTRATION_ID);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		filter.addAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
		filter.addCategory("com.torrolio.shenghuoyijia");
		// Registering with the push permission means only senders holding
		// Manifest.permission.JPUSH_MESSAGE reach the receiver.
		registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);

		super.onCreate();
	}

	/**
	 * 
	 * 
	 * @Title: setLocationOption
	 * @Description: 配置定位SDK参数 参数类LocationClientOption
	 */
	private void setLocationOption() {
		// 定位参数
		LocationClientOption option = new LocationClientOption();
		// 设置定位模式 高精度、低功耗、仅设备
		option.setLocationMode(tempMode);
		// 打开GPS
		option.setOpenGps(true);
		// 返回的定位结果包含地址信息
		option.setAddrType("all");
		// 设置发起定位请求的间隔时间为3000ms
		option.setScanSpan(3000);
		// 返回的定位结果是百度经纬度
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
	}

	/**
	 * 
	 * 
	 * @Title: setNotification
	 * @Description: 发送通知并发送广播
	 * @param message 推送消息的JSON内容
	 */
	private void setNotification(String message) {
		// The notification id is always 1, so each message replaces the previous one. Request code
		// 1000 with FLAG_UPDATE_CURRENT reuses one PendingIntent whose extras are overwritten, so
		// tapping always delivers the latest message's type and content to MainActivity.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		mMessageInfo = JSON.parseObject(message, MessageInfo.class);
		builder.setContentText(mMessageInfo.getContent());
		builder.setContentTitle(mMessageInfo.getTitle());
		builder.setTicker(getResources().getString(R.string.app_name)); // 设置在statusbar上显示的提示文字
		builder.setAutoCancel(true); // 设置可以清除
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_SOUND); // 设置提示音
		builder.setOngoing(false); // 设置为非持续通知
		builder.setSmallIcon(R.drawable.logo_);// 设置notification小ICON
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		String type = mMessageInfo.getType();
		String content = mMessageInfo.getContent();
		intent.putExtra("type", type);
		intent.putExtra("content", content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 在新任务中打开页面
		PendingIntent pi = PendingIntent.getActivity(this, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 点击通知时打开主页面

		builder.setContentIntent(pi);
		Notification notification = builder.build(); // 生成通知
		notificationManager.notify(1, notification); // 发送通知
		// Records that a message arrived; LoginActivity resets this key to an empty string after a
		// successful login.
		AppsLocalConfig.saveConfig(this, "message", "message", "1", 5, true);

		// Lets any screen registered for the "Message" action react after the notification is
		// posted.
		Intent MessageIntent = new Intent("Message");
		sendBroadcast(MessageIntent);
	}

	/**
	 * 
	 * 
	 * @Title: registUserJpush
	 * @Description: 给用户注册远程推送
	 * @param alias 推送别名
	 */
	public void registUserJpush(String alias) {
		// The outcome arrives asynchronously in JpushTagAliasCallback. It uses app, which is
		// assigned in onCreate, so this works only after the service has been created.
		JPushInterface.setAlias(app, alias, JpushTagAliasCallback);
	}

	/**
	 * Shared by the first call and every retry, so each retry's result comes back here and may
	 * schedule another one.
	 */
	private final TagAliasCallback JpushTagAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, final String alias, final Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("jpush", logs + alias);
				// On success, any pending retry timer is cancelled and dropped so no further
				// setAliasAndTags call fires.
				if (timer != null) {
					timer.cancel();
					timer.purge();
					timer = null;
				}
				break;
			// On timeout, one retry is scheduled 1000 * 30 = 30000 ms later with the alias and
			// tags this callback received. Retries keep chaining until some other code comes back.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 30s.";
				Log.i("jpush", logs);
				timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						JPushInterface.setAliasAndTags(app, alias, tags, JpushTagAliasCallback);
					}
				}, 1000 * 30);
				break;
			// Any other code is only logged; no retry happens.
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("jpush", logs);
			}
		}
	};

	/**
	 * 
	 * 
	 * @Description: 定义消息推送广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();

			// Only custom messages produce a notification. Notification-received and
			// notification-opened actions are matched but do nothing, and registration-id
			// broadcasts fall through every branch.
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
				String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
				/** 发送消息 */
				setNotification(content);
			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			}
		}

	};

	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onDestroy() {
		// The receiver is removed first, then the listener is detached before the shared client is
		// stopped.
		unregisterReceiver(receiver);
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 
	 * 
	 * @ClassName: CSBinder
	 * @Description: 后台服务连接对象
	 */
	public class CSBinder extends Binder {
		/**
		 * Hands a bound caller the running service itself so it can call registUserJpush directly.
		 */
		public LocationService GetService() {
			return LocationService.this;
		}
	}

}
