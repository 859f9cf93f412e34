/*
 * Robolectric tests of PaySmsActivity with a local UpayServer and an SMS inbox provider: the page
 * opens through Game.pay, and the tests drive the pay button, the sent broadcast, an inbox reply,
 * the send dialog's timeout or the back button, then check the callback or the fallback to
 * AlipayActivity.
 */
package com.galriria.pay.upay_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.galriria.sms.PayData;
import com.galriria.sms.SmsConfigs;
import com.galriria.sms.SmsService;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stub.SmsInboxProvider;
import stub.UpayServer;

@RunWith(RobolectricTestRunner.class)
public class PaySmsActivityTest {
	private final Game game = new Game();
	private UpayServer server;
	private PaySmsActivity page;

	@Before
	public void startServer() throws Exception {
		server = new UpayServer();
		// Registers SmsInboxProvider under the "sms" authority so the page's inbox queries and the
		// test's inserts reach it.
		Robolectric.setupContentProvider(SmsInboxProvider.class, "sms");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Pays with the page's button and returns the pay SMS that went out. */
	private ShadowSmsManager.TextSmsParams payBySms(String description) throws Exception {
		page = game.pay(PaySmsActivity.class, Game.order("2", description));
		// The SMS may go out after the click returns, so await pumps the looper until
		// ShadowSmsManager records the message.
		page.findViewById(R.id.upay_pay_ok).performClick();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		Game.await(() -> sms.getLastSentTextMessageParams() != null);
		return sms.getLastSentTextMessageParams();
	}

	/** The example: the game pays 2 by SMS, the SMS goes out, the reply lands in the inbox. */
	@Test
	public void paidSmsOrderCallsBackOnSuccess() throws Exception {
		ShadowSmsManager.TextSmsParams sent = payBySms("100个金币");
		assertEquals("2元", ((TextView) page.findViewById(R.id.upay_commodity_amount)).getText().toString());
		assertEquals("100个金币", ((TextView) page.findViewById(R.id.upay_commodity_description)).getText().toString());
		assertEquals(SmsConfigs.payNumber, sent.getDestinationAddress());
		assertEquals("game-key#" + UpaySms.tradeId + "#2", sent.getText());

		// Robolectric only records started services, so the test builds SmsService from that
		// intent and runs startCommand itself to send the order report.
		Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(SmsService.class, order).create().startCommand(0, 1);
		Game.await(() -> !server.orders.isEmpty());
		assertEquals(UpaySms.tradeId, server.orders.get(0).get("tradeId"));

		// Sending the sent PendingIntent with RESULT_OK sets statusTag, which lets the inbox
		// observer accept the next reply.
		sent.getSentIntent().send(Activity.RESULT_OK);
		ContentValues reply = new ContentValues();
		reply.put("address", SmsConfigs.payNumber);
		reply.put("body", "支付成功");
		reply.put("date", System.currentTimeMillis());
		// Inserting a row from payNumber changes the inbox, and the observer then reports Success
		// 100 with amount 2.
		page.getContentResolver().insert(Uri.parse("content://sms/inbox"), reply);
		Game.await(() -> game.result != null);

		assertEquals("onSuccess", game.result);
		assertEquals("100", game.json.getString("code"));
		assertEquals("2", game.json.getString("amount"));
		assertEquals("player-42", game.json.getString("extraInfo"));
		assertEquals(UpaySms.tradeId, game.json.getString("tradeId"));
		assertTrue(page.isFinishing());
	}

	private void assertFallsBackToAlipay() throws Exception {
		// The fallback ends the page, so these checks run only once isFinishing turns true.
		Game.await(() -> page.isFinishing());
		assertEquals("话费支付失败，即将跳转到支付宝！", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(AlipayActivity.class.getName(), next.getComponent().getClassName());
		// The order is copied into PayData.params for AlipayActivity, keeping point and upaykey.
		assertEquals("2", PayData.params.get("point"));
		assertEquals("game-key", PayData.params.get("upaykey"));
	}

	@Test
	public void smsNotSentFallsBackToAlipay() throws Exception {
		// A generic send failure makes SentIntent report Fail, which leads to the fallback.
		payBySms("").getSentIntent().send(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertFallsBackToAlipay();
	}

	@Test
	public void noReplyBeforeTheSendDialogTimesOutFallsBackToAlipay() throws Exception {
		payBySms("").getSentIntent().send(Activity.RESULT_OK);
		// Advancing 71 s with no inbox reply lets the send dialog's timeout cancel it, and the
		// Fail that follows triggers the fallback.
		ShadowLooper.idleMainLooper(71, TimeUnit.SECONDS);
		assertFallsBackToAlipay();
	}

	@Test
	public void backButtonCancelsAndNoDescriptionHidesItsTable() throws Exception {
		// A null description leaves the description table hidden.
		page = game.pay(PaySmsActivity.class, Game.order("2", null));
		assertEquals(View.GONE, page.findViewById(R.id.upay_tableLayout_description).getVisibility());

		// The back image button cancels with code 109 and finishes the page.
		page.findViewById(R.id.upay_imagebutton_backout).performClick();
		assertEquals("onCancel", game.result);
		assertEquals("109", game.json.getString("code"));
		assertTrue(page.isFinishing());
	}
}
