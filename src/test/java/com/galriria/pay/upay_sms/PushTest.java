/*
 * Runs the push path on Robolectric. Each test starts a local UpayServer and makes one payment so
 * that pay schedules an alarm. It then fires that alarm's PendingIntent and checks which
 * notifications follow. The server answers each queued message once per poll, so one send yields
 * at most one notification. The last two tests build NoticeActivity directly: they check that it
 * loads its url extra in a WebView with a progress bar and that, offline, it offers the Wi-Fi
 * settings.
 */
package com.galriria.pay.upay_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.galriria.sms.SmsConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.UpayServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Game game = new Game();
	private UpayServer server;
	/**
	 * Shadow of the app's NotificationManager, read after each alarm to count and inspect the
	 * posted notifications.
	 */
	private ShadowNotificationManager notifications;
	/**
	 * Operation of the alarm that pay scheduled; in these tests, sending it is what leads to a
	 * poll of the push address.
	 */
	private PendingIntent alarm;

	@Before
	public void payOnce() throws Exception {
		// AsyncTasks run at once, so idling the main looper finishes them
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Created before pay so that SmsConfigs already points at this server. A new server per
		// test also rewrites any address that an earlier test overwrote.
		server = new UpayServer();
		UpaySms.pay(game.activity, Game.order("2", ""), game);
		AlarmManager alarms = (AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE);
		// If pay scheduled no alarm, getNextScheduledAlarm gives null and this line throws.
		alarm = shadowOf(alarms).getNextScheduledAlarm().operation;
		notifications = shadowOf((NotificationManager) game.activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * With the active network cleared, the connectivity shadow reports no connection.
	 */
	private void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) game.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	/**
	 * Idling the main looper after send lets the broadcast, and the poll it starts, finish before
	 * the test asserts.
	 */
	private static void send(PendingIntent alarm) throws Exception {
		alarm.send();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Intent saved in the notification's contentIntent, which is what tapping the notification
	 * with this id would start.
	 */
	private Intent opens(int id) {
		return shadowOf(notifications.getNotification(id).contentIntent).getSavedIntent();
	}

	@Test
	public void eachQueuedMessageBecomesANotificationOpeningItsOwnUrl() throws Exception {
		server.queuePush("game-key", 7, "活动", "双倍金币", "http://localhost/notice/7");
		server.queuePush("game-key", 8, "更新", "新版本", "http://localhost/notice/8");
		// Two sends are needed for two messages, because the server hands out one queued message
		// per poll, oldest first.
		send(alarm);
		send(alarm);
		assertEquals(2, notifications.size());

		// Notifications are looked up by message id (7 and 8), which the code is expected to use
		// as the notification id.
		Notification first = notifications.getNotification(7);
		assertEquals("活动", shadowOf(first).getContentTitle());
		assertEquals("双倍金币", shadowOf(first).getContentText());
		assertEquals(NoticeActivity.class.getName(), opens(7).getComponent().getClassName());
		assertEquals("http://localhost/notice/7", opens(7).getStringExtra("url"));
		assertEquals(7, opens(7).getIntExtra("messageId", 0));
		assertEquals("http://localhost/notice/8", opens(8).getStringExtra("url"));
	}

	@Test
	public void noMessageOrNoNetworkPostsNothing() throws Exception {
		// With nothing queued, the server answers {"r":"1"}, which must post nothing.
		send(alarm);
		assertEquals(0, notifications.size());

		server.queuePush("game-key", 9, "活动", "双倍金币", "http://localhost/notice/9");
		// Even with message 9 waiting on the server, having no network must mean no notification.
		offline();
		send(alarm);
		assertEquals(0, notifications.size());
	}

	@Test
	public void aReplyWithoutJsonPostsNothing() throws Exception {
		// The order address answers a plain "ok", as an error page would.
		SmsConfigs.pushUrl = SmsConfigs.orderUrl;
		send(alarm);
		assertEquals(0, notifications.size());
	}

	@Test
	public void noticePageLoadsTheUrlWithProgressAndClosesOnBack() throws Exception {
		NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class,
				new Intent().putExtra("url", "http://localhost/notice/7")).setup().get();
		// The loading dialog is shown during setup and is expected to be dismissed by the time
		// setup returns.
		AlertDialog loading = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertFalse(loading.isShowing());

		WebView webView = page.findViewById(R.id.webView);
		assertEquals("http://localhost/notice/7", shadowOf(webView).getLastLoadedUrl());
		// The progress bar is expected to be the WebView's first child.
		ProgressBar progressBar = (ProgressBar) webView.getChildAt(0);
		// Progress reported to the chrome client is mirrored on the bar: 60 in gives 60. A
		// finished page then hides the bar.
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
		assertEquals(60, progressBar.getProgress());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost/notice/7");
		assertEquals(View.GONE, progressBar.getVisibility());

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	@Test
	public void offlineNoticePageOffersWifiSettings() throws Exception {
		offline();
		NoticeActivity page = Robolectric.buildActivity(NoticeActivity.class,
				new Intent().putExtra("url", "http://localhost/notice/7")).setup().get();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用，请检测网络！", shadowOf(error).getMessage());
		// The positive button should both dismiss the dialog and start the Wi-Fi settings screen;
		// idling lets the dismissal run.
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(error.isShowing());
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
	}
}
