/*
 * Unit tests that fix how the util helpers treat missing or blank text and HTTP status codes, so
 * that a change to either rule fails here.
 */
package com.cyvotia.app762845.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class UtilsTest {

	@Test
	public void jsonNullAndBlankCountAsNullButOnlyNullOrEmptyAsEmpty() throws Exception {
		// The title key holds a JSON null rather than being absent, so the test expects
		// getStringValue to return something that isNull accepts.
		JSONObject json = new JSONObject("{\"title\":null,\"author\":\"Ann\"}");
		assertTrue(StringUtils.isNull(JSONUtils.getStringValue(json, "title")));
		assertTrue(StringUtils.isNull(" "));
		assertFalse(StringUtils.isNull(JSONUtils.getStringValue(json, "author")));
		assertTrue(StringUtils.isEmpty(null));
		assertFalse(StringUtils.isEmpty(" "));
	}

	@Test
	public void onlyA2xxStatusIsASuccessfulResponse() {
		// Probes both edges of the 2xx range: 199 and 300 must fail, while 200 and 299 must pass.
		assertFalse(ConnectionUtils.verifyRawResponseSuccess(199));
		assertTrue(ConnectionUtils.verifyRawResponseSuccess(200));
		assertTrue(ConnectionUtils.verifyRawResponseSuccess(299));
		assertFalse(ConnectionUtils.verifyRawResponseSuccess(300));
	}
}
