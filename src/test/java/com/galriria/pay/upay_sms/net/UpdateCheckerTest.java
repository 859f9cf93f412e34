/*
 * Checks UpdateChecker's answers against the local server, where release has registered version 5
 * of com.example.game.
 */
package com.galriria.pay.upay_sms.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.UpayServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
	private UpayServer server;
	private UpdateChecker checker;

	@Before
	public void startServer() throws Exception {
		server = new UpayServer();
		server.release("com.example.game", 5);
		checker = new UpdateChecker(RuntimeEnvironment.getApplication());
	}

	@Test
	public void answersWhetherANewerVersionIsRegistered() {
		// Only a strictly newer registered code counts: 3 gets update 1 with code 5, while 5
		// itself gets update 0.
		assertEquals("{\"update\":1,\"code\":5}", checker.checkUpdate("com.example.game", "3"));
		assertEquals("{\"update\":0}", checker.checkUpdate("com.example.game", "5"));
		server.stop();
	}

	@Test
	public void refusedAnswerIsTimeoutAndUnreachableServerIsNull() {
		// A non-numeric code makes the server answer 400 "bad code", which the checker is expected
		// to report as "timeout". Once the server is stopped, the checker yields null.
		assertEquals("timeout", checker.checkUpdate("com.example.game", "latest"));
		server.stop();
		assertNull(checker.checkUpdate("com.example.game", "3"));
	}
}
