/*
 * Robolectric tests of AlipayActivity against a local UpayServer: setup seeds PayData.params, the
 * trade id and the Game callback, and each test drives the page with back presses, progress
 * callbacks or looper time, then checks which callback fires with which code and amount.
 */
package com.galriria.pay.upay_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galriria.sms.PayData;
import com.galriria.sms.UpayConfig;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.UpayServer;

@RunWith(RobolectricTestRunner.class)
public class AlipayActivityTest {
	private final Game game = new Game();
	private UpayServer server;
	private AlipayActivity page;

	@Before
	public void startServer() throws Exception {
		// The server starts before the page opens so its network and result queries reach it; the
		// order has point 2 and trade id trade-7.
		server = new UpayServer();
		PayData.params = Game.order("2", "100个金币");
		UpaySms.tradeId = "trade-7";
		UpaySms.mUpaySmsCallback = game;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the page as the SMS and Huafubao pages do, and waits for its WebView. */
	private WebView open() throws Exception {
		// The WebView appears only after the background network check posts back, so await pumps
		// the main looper until the view with id 1000 exists.
		page = Robolectric.setupActivity(AlipayActivity.class);
		Game.await(() -> page.findViewById(1000) != null);
		return page.findViewById(1000);
	}

	private void pressBack() {
		// Both down and up events are sent so the activity sees a full back press.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void paidOrderCallsBackOnSuccess() throws Exception {
		WebView webView = open();
		assertFalse(AlipayActivity.loadingDialog.isShowing());
		// Stripping the query leaves alipayUrl, and the query carries the order: apiKey holds the
		// upaykey and tradeId the value set in setup.
		Uri loaded = Uri.parse(shadowOf(webView).getLastLoadedUrl());
		assertEquals(UpayConfig.alipayUrl, loaded.buildUpon().clearQuery().build().toString());
		assertEquals("金币", loaded.getQueryParameter("productName"));
		assertEquals("game-key", loaded.getQueryParameter("apiKey"));
		assertEquals("trade-7", loaded.getQueryParameter("tradeId"));
		assertEquals("2", loaded.getQueryParameter("point"));
		assertEquals("player-42", loaded.getQueryParameter("extraInfo"));
		View progressBar = ((ViewGroup) webView.getParent()).getChildAt(0);
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, progressBar.getVisibility());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, progressBar.getVisibility());

		// Marking the trade paid before back makes the result query answer "paid", so the expected
		// code is Success 100 and the amount equals point 2.
		server.markPaid("trade-7");
		pressBack();
		Game.await(() -> game.result != null);
		assertEquals("onSuccess", game.result);
		assertEquals("100", game.json.getString("code"));
		assertEquals("2", game.json.getString("amount"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void unpaidOrderCallsBackOnFail() throws Exception {
		open();
		// Without markPaid no query finds a payment, which gives Fail 106 and amount "0".
		pressBack();
		Game.await(() -> game.result != null);
		assertEquals("onFail", game.result);
		assertEquals("106", game.json.getString("code"));
		assertEquals("0", game.json.getString("amount"));
	}

	@Test
	public void noNetworkCallsBackOnFail() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) game.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the startup check report no connection, so the page fails
		// without loading.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		page = Robolectric.setupActivity(AlipayActivity.class);
		Game.await(() -> game.result != null);
		assertEquals("onFail", game.result);
		assertTrue(page.isFinishing());
	}

	@Test
	public void resultWaitTimingOutCallsBackOnFail() throws Exception {
		open();
		pressBack();
		// Advancing the looper by progressDialogTimeOut fires the dialog's self-cancel without
		// waiting for the query, so the first callback is Fail.
		ShadowLooper.idleMainLooper(UpayConfig.progressDialogTimeOut, TimeUnit.MILLISECONDS);
		assertEquals("onFail", game.result);
		assertEquals("106", game.json.getString("code"));
	}
}
