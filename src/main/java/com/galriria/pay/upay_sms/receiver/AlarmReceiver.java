/*
 * Reacts to the app's alarm broadcast by fetching a push message in the background and showing it
 * as a system notification. onReceive stores the context in a field and starts FetchPushTask,
 * which reads that field and later calls handlePushResponse with the reply. Tapping the
 * notification opens NoticeActivity with the message url and id.
 */
package com.galriria.pay.upay_sms.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.util.Log;

import com.galriria.pay.upay_sms.NoticeActivity;
import com.galriria.pay.upay_sms.net.PushMessage;
import com.galriria.pay.upay_sms.util.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
	Context mContext;
	String response;

	public void onReceive(Context context, Intent intent) {
		mContext = context;
		// Primes ResourceHelper's static context so the drawable lookup in handlePushResponse can
		// resolve.
		new ResourceHelper(context);

		// Only the alarm action starts a fetch; other actions are ignored.
		if (intent.getAction().equals("upay.alarm.action")) {
			Log.i("onReceive", "ok");
			new FetchPushTask(this).execute();
		}
	}
	
	public final void handlePushResponse(String responseJson) {
		try {
			// Keeps the text between the first "{" and last "}" so surrounding noise is ignored; a
			// reply without braces is skipped like malformed JSON.
			String responseTemp = responseJson.substring(responseJson.indexOf("{"), responseJson.lastIndexOf("}") + 1);
			JSONObject responseObject = new JSONObject(responseTemp);
			String responseCode = responseObject.getString("r");
			// Any code other than 0 means no message, so nothing is shown.
			if (!responseCode.equals("0")) {
				return;
			}
			PushMessage pushMessage = new PushMessage();
			pushMessage.setId(responseObject.getInt("id"));
			pushMessage.setTitle(responseObject.getString("title"));
			pushMessage.setContent(responseObject.getString("content"));
			pushMessage.setUrl(responseObject.getString("url"));

			NotificationManager notificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					ResourceHelper.getDrawableId("upay_description"), "您有一个新的推送通知！",
					System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
			notification.sound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// Alternating off and on durations in milliseconds: a 1 s delay, then two 1 s
			// vibrations with a 1 s gap.
			notification.vibrate = new long[] { 1000L, 1000L, 1000L, 1000L,
					1000L };

			notification.ledARGB = Color.RED;
			notification.ledOffMS = 0;
			notification.ledOnMS = 1;

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent(mContext, NoticeActivity.class);
			intent.putExtra("url", pushMessage.getUrl());
			intent.putExtra("messageId", pushMessage.getId());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Using the message id as request code keeps one PendingIntent per message, and
			// FLAG_UPDATE_CURRENT refreshes the extras when the same id recurs.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, pushMessage.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(mContext, pushMessage.getTitle(), pushMessage.getContent(), pendingIntent);
			// Posting under the message id means a repeated id replaces the earlier notification
			// instead of stacking.
			notificationManager.notify(pushMessage.getId(), notification);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
