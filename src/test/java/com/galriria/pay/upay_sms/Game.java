package com.galriria.pay.upay_sms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** The host game of the tests: places an order and prints each callback's JSON. */
final class Game implements UpaySmsCallback {
	/**
	 * Host activity that pay() starts the pages from.
	 */
	final Activity activity = Robolectric.setupActivity(Activity.class);
	String result;
	JSONObject json;

	public void onSuccess(JSONObject json) {
		called("onSuccess", json);
	}

	public void onFail(JSONObject json) {
		called("onFail", json);
	}

	public void onCancel(JSONObject json) {
		called("onCancel", json);
	}

	private void called(String result, JSONObject json) {
		System.out.println(result + " " + json);
		// Keeps only the first callback, so a later duplicate report cannot overwrite what a test
		// checks.
		if (this.result == null) {
			this.result = result;
			this.json = json;
		}
	}

	static HashMap<String, String> order(String point, String description) {
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("point", point);
		order.put("productName", "金币");
		order.put("extraInfo", "player-42");
		order.put("description", description);
		order.put("upaykey", "game-key");
		return order;
	}

	/** Starts the page that UpaySms.pay opens for the order. */
	<T extends Activity> T pay(Class<T> page, HashMap<String, String> order) {
		UpaySms.pay(activity, order, this);
		// Builds the page from the intent pay() just started, carrying the same extras.
		return Robolectric.buildActivity(page, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until done holds, while background threads work. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 400 rounds, 20 ms apart: about 8 s before the assertion fails.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Idles the main looper each round so messages posted by background threads are
			// handled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
