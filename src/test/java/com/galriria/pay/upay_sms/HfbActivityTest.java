/*
 * Robolectric tests of HfbActivity: setup sets a SIM operator that UpaySms routes to this page,
 * Game.pay opens it, the billing request it starts for a result is inspected, and a Huafubao
 * result then decides between a success callback and a fallback to AlipayActivity.
 */
package com.galriria.pay.upay_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.galriria.pay.upay_sms.util.DialogUtils;
import com.galriria.sms.PayData;
import com.umpay.huafubao.Huafubao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HfbActivityTest {
	private final Game game = new Game();
	private HfbActivity page;

	@Before
	public void chinaMobileSim() {
		TelephonyManager telephony = (TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE);
		// 46000 is one of the three operator codes that UpaySms sends to HfbActivity rather than
		// PaySmsActivity.
		shadowOf(telephony).setSimOperator("46000");
	}

	@After
	public void unpaid() {
		// Huafubao.paid is static, so it is reset after each test to keep later tests unpaid.
		Huafubao.paid = false;
	}

	/** The request that the page hands to Huafubao's billing screen. */
	private ShadowActivity.IntentForResult billing(String point, String extraInfo, String description) {
		// Goes through UpaySms.pay so the trade id and extras come from the real entry path; the
		// page's first startActivityForResult is the billing request.
		HashMap<String, String> order = Game.order(point, description);
		order.put("extraInfo", extraInfo);
		page = game.pay(HfbActivity.class, order);
		return shadowOf(page).getNextStartedActivityForResult();
	}

	@Test
	public void paidBillingCallsBackOnSuccess() throws Exception {
		ShadowActivity.IntentForResult billing = billing("2", "player-42", "100个金币");
		assertEquals(5554, billing.requestCode);
		Intent request = billing.intent;
		// For point 2 the request carries goodsId "020" and amount "200", the point times 100.
		assertEquals("020", request.getStringExtra("goodsId"));
		assertEquals("200", request.getStringExtra("amount"));
		assertEquals(UpaySms.tradeId, request.getStringExtra("orderId"));
		// merDate is today's date as yyyyMMdd, so the assertion formats the current date the same
		// way.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), request.getStringExtra("merDate"));
		assertEquals("player-42", request.getStringExtra("expand"));
		assertEquals("100个金币", request.getStringExtra("goodsInf"));

		Huafubao.paid = true;
		// receiveResult hands the Huafubao result to the page as if the billing screen had
		// returned.
		shadowOf(page).receiveResult(request, Activity.RESULT_OK, Huafubao.result());
		assertEquals("onSuccess", game.result);
		assertEquals("100", game.json.getString("code"));
		assertEquals("2", game.json.getString("amount"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void unpaidBillingFallsBackToAlipay() {
		Intent request = billing("2", "player-42", "100个金币").intent;
		// With paid left false the page shows a toast, starts AlipayActivity with the order copied
		// into PayData.params, and finishes without any game callback.
		shadowOf(page).receiveResult(request, Activity.RESULT_OK, Huafubao.result());
		assertEquals("支付失败，即将跳转到支付宝！", ShadowToast.getTextOfLatestToast());
		assertEquals(AlipayActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", PayData.params.get("point"));
		assertNull(game.result);
		assertTrue(page.isFinishing());
	}

	@Test
	public void goodsIdAndAmountFollowThePointAndEmptyExtraInfoIsA() {
		// Each row is point, goodsId, amount; point 5 maps to goodsId "000", while 4 and 6 map to
		// "040" and "060".
		String[][] cases = { { "4", "040", "400" }, { "6", "060", "600" }, { "5", "000", "500" } };
		for (String[] expected : cases) {
			// An empty extraInfo is sent as expand "a".
			Intent request = billing(expected[0], "", "100个金币").intent;
			assertEquals(expected[1], request.getStringExtra("goodsId"));
			assertEquals(expected[2], request.getStringExtra("amount"));
			assertEquals("a", request.getStringExtra("expand"));
		}
	}

	@Test
	public void emptyFieldGoesToOnErrorAndSmsStatusSetsSmsTag() {
		// An intent carrying only point leaves the other fields null, so no billing request starts
		// and the page stays open.
		ActivityController<HfbActivity> controller = Robolectric.buildActivity(HfbActivity.class,
				new Intent().putExtra("point", "2")).setup();
		assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
		assertFalse(controller.get().isFinishing());

		// An ordered broadcast with RESULT_OK as its initial code reaches SmsStatusReceiverHfb,
		// which sets smsTag to 1.
		controller.get().sendOrderedBroadcast(new Intent("SMS_SEND_ACTION"), null, null, null, Activity.RESULT_OK,
				null, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, DialogUtils.getInt("smsTag"));
		// Destroying the page resets smsTag to 0.
		controller.destroy();
		assertEquals(0, DialogUtils.getInt("smsTag"));
	}
}
