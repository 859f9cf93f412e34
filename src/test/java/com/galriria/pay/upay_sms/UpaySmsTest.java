/*
 * Checks what UpaySms.pay starts. Normally that is the SMS payment page carrying the order's
 * fields, along with a fresh trade id per call, the stored callback and a push alarm. On a China
 * Mobile SIM it is the Huafubao page instead.
 */
package com.galriria.pay.upay_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpaySmsTest {
	private final Game game = new Game();

	/**
	 * Pays for point 2 and returns the next activity started on the game's activity after the
	 * call.
	 */
	private Intent pay() {
		UpaySms.pay(game.activity, Game.order("2", "100个金币"), game);
		return shadowOf(game.activity).getNextStartedActivity();
	}

	@Test
	public void payOpensTheSmsPageWithTheOrderAndSetsThePushAlarm() {
		Intent page = pay();
		assertEquals(PaySmsActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("2", page.getStringExtra("point"));
		assertEquals("金币", page.getStringExtra("productName"));
		assertEquals("player-42", page.getStringExtra("extraInfo"));
		assertEquals("100个金币", page.getStringExtra("description"));
		assertEquals("game-key", page.getStringExtra("upaykey"));
		// A second pay must replace the static tradeId, so each order gets its own id.
		String firstTradeId = UpaySms.tradeId;
		pay();
		assertNotEquals(firstTradeId, UpaySms.tradeId);
		assertEquals(game, UpaySms.mUpaySmsCallback);

		AlarmManager alarms = (AlarmManager) game.activity.getSystemService(Context.ALARM_SERVICE);
		Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("upay.alarm.action", alarm.getAction());
	}

	@Test
	public void chinaMobileSimOpensTheHuafubaoPage() {
		TelephonyManager telephony = (TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Each SIM operator code is MCC 460 followed by an MNC. Each of these three codes, set
		// before a fresh pay, must route to HfbActivity.
		for (String operator : new String[] { "46000", "46002", "46007" }) {
			shadowOf(telephony).setSimOperator(operator);
			assertEquals(HfbActivity.class.getName(), pay().getComponent().getClassName());
		}
	}
}
