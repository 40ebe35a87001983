package com.qr.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qr.app.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

	@Test
	public void feedbackAndTheVersionReachTheServerAndReturnItsAnswer() {
		assertTrue(HttpService.yjfk("13800000001", "希望多些基金"));
		assertEquals("希望多些基金", AppDriver.lastRequest("product_feedback").get("details"));
		assertFalse(HttpService.yjfk("13800000001", " "));
		assertEquals("2.1.0", HttpService.getversion());
	}
}
