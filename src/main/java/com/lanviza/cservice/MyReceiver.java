/*
 * Receives JPush broadcasts, logs each one, and acts only on custom messages. onReceive picks a
 * branch by intent action, and formatExtras turns the extras bundle into log text. For a custom
 * message, dispatchMessage rebroadcasts it inside the app. When the extras describe a type "1"
 * push with a title and a description, it also posts a system notification. The fields
 * notificationManager, launchIntent and notification are set in dispatchMessage before
 * showNotification reads them, so showNotification must only be called after that setup.
 */
package com.lanviza.cservice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lanviza.bean.push.PushReceiver;
import com.lanviza.lib.tools.ExampleUtil;
import com.lanviza.lib.tools.MyLog;
import com.lanviza.view.AppTabActivity;
import com.lanviza.view.app.StartPageActivity;

import java.util.Iterator;
import java.util.List;

import lanviza.common.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	/**
	 * Seeds the PendingIntent request codes and notification ids. Each notification takes two
	 * values: 1000 for the PendingIntent and 1001 for the notify id, then 1002 and 1003 for the
	 * next one.
	 */
	private int requestCode = 1000;
	private Intent launchIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		// Every action is logged with its formatted extras, including actions that no branch below
		// handles.
		MyLog.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			MyLog.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MyLog.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			// Only the custom-message action triggers work beyond logging.
			dispatchMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			MyLog.d("JPush", "[MyReceiver] 接收到推送下来的通知");

			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			MyLog.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			MyLog.d("JPush", "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			MyLog.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			MyLog.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			MyLog.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Builds one log line per bundle key, reading each value with the getter that matches its key:
	 * int for the notification id, boolean for the connection flag, and string for the rest. The
	 * JSON extra is expanded into one line per inner key. An empty extra is skipped with an info
	 * log, and unparseable JSON logs an error without stopping the loop.
	 */
	private static String formatExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					MyLog.i("JPush", "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					MyLog.e("JPush", "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Always rebroadcasts the message under com.lanviza.MESSAGE_RECEIVED_ACTION, even without
	 * extras. "extras" is attached only when it parses as a non-empty JSON object.
	 */
	private void dispatchMessage(Context context, Bundle bundle) {
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		Intent msgIntent = new Intent("com.lanviza.MESSAGE_RECEIVED_ACTION");
		msgIntent.putExtra("message", message);
		if (!ExampleUtil.isEmpty(extras)) {
			try {
				JSONObject extraJson = new JSONObject(extras);
				if (extraJson.length() > 0) {
					msgIntent.putExtra("extras", extras);
				}
			} catch (JSONException e) {
				;
			}
			// Any fastjson parse error leaves push null, which skips the notification while the
			// rebroadcast still happens.
			PushReceiver push = null;
			try {
				push = JSON.parseObject(extras, PushReceiver.class);
			} catch (com.alibaba.fastjson.JSONException e) {
				;
			}
			if (push != null && "1".equals(push.getType()) && !TextUtils.isEmpty(push.getPushTitle()) && !TextUtils.isEmpty(push.getPushDesc())) {
				notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
				// If a task with a fixed package at both its top and its base activity is found,
				// tapping the notification opens AppTabActivity. Otherwise it goes through
				// StartPageActivity.
				if (isPackageRunning(context, "com.teltatec.app")) {
					launchIntent = new Intent(context, AppTabActivity.class);
				} else {
					launchIntent = new Intent(context, StartPageActivity.class);
				}
				notification = new Notification(R.drawable.app_logo, push.getPushTitle(), System.currentTimeMillis());
				Bundle notificBundle = new Bundle();
				notificBundle.putString("extras", extras);
				// The text shown as the notification title comes from getPushTitles. The ticker
				// built on the line above uses getPushTitle.
				showNotification(context, push.getPushTitles(), notificBundle);
			}
		}

		context.sendBroadcast(msgIntent);
	}

	/**
	 * 创建通知条.
	 */
	private void showNotification(Context context, String message, Bundle bundle) {
		// FLAG_CANCEL_CURRENT combined with a new request code each time keeps earlier
		// notifications pointing at their own extras.
		launchIntent.putExtras(bundle);
		if ("PushMessageDealReceiver".equals(launchIntent.getAction())) {
			pendingIntent = PendingIntent.getBroadcast(context, requestCode++, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(context, requestCode++, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		}
		// 点击清除的通知条
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Traced on SDK 14: only this block runs, and it builds an ongoing notification. On SDK 21
		// this block runs and then the next one, so the notification posted is the second one,
		// which is not set ongoing.
		if (android.os.Build.VERSION_CODES.HONEYCOMB < android.os.Build.VERSION.SDK_INT || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification.Builder(context).setAutoCancel(true)
					.setContentTitle(message).setContentIntent(pendingIntent).setSmallIcon(R.drawable.app_logo).setWhen(System.currentTimeMillis())
					.setOngoing(true).getNotification();
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			notification = new Notification.Builder(context).setAutoCancel(true).setContentTitle(message).setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.app_logo).setWhen(System.currentTimeMillis()).build();
		}
		notificationManager.notify(requestCode++, notification);
	}

	public boolean isPackageRunning(Context context, String packageName) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isAppRunning = false;

		// Inspects at most 100 running tasks and stops at the first match.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (packageName.equals(info.topActivity.getPackageName()) && packageName.equals(info.baseActivity.getPackageName())) {
				isAppRunning = true;
				break;
			}
		}
		return isAppRunning;
	}

}
