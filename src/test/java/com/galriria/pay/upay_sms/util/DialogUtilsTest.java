/*
 * Checks isNotRapidClick: true at first, false 50 ms later, and true again after a further 500 ms.
 */
package com.galriria.pay.upay_sms.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DialogUtilsTest {
	@Test
	public void secondClickWithin500msIsRefused() throws Exception {
		assertTrue(DialogUtils.isNotRapidClick());
		Thread.sleep(50);
		assertFalse(DialogUtils.isNotRapidClick());
		Thread.sleep(500);
		assertTrue(DialogUtils.isNotRapidClick());
	}
}
