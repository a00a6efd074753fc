package com.altalix.goodlawyer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.altalix.goodlawyer.common.util.CheckUtil;
import com.altalix.goodlawyer.pub.JsonUtils;

/**
 * The input rules the account forms rest on, and reading a reply body that is empty or broken.
 */
public class CommonRulesTest {

	static class Reply {
		String code;
	}

	@Test
	public void checkUtilRules() {
		assertTrue(CheckUtil.isMobPhoneNum("13800138000"));
		assertTrue(CheckUtil.isMobPhoneNum("015912345678"));
		assertFalse(CheckUtil.isMobPhoneNum("1380013800"));
		assertFalse(CheckUtil.isMobPhoneNum("12800138000"));
		assertFalse(CheckUtil.isMobPhoneNum("1380013800a"));
		assertFalse(CheckUtil.isMobPhoneNum(null));

		assertTrue(CheckUtil.isPhoneOrMob("13800138000"));
		assertTrue(CheckUtil.isPhoneOrMob("010-62345678"));
		assertTrue(CheckUtil.isPhoneOrMob("0755-2345678"));
		assertFalse(CheckUtil.isPhoneOrMob("12345"));

		assertTrue(CheckUtil.isEmail("li.ming@law-firm.com.cn"));
		assertFalse(CheckUtil.isEmail("li.ming@"));
		assertFalse(CheckUtil.isEmail("li.ming.law.com"));

		assertTrue(CheckUtil.isNotNull("1234"));
		assertFalse(CheckUtil.isNotNull("  "));
		assertFalse(CheckUtil.isNotNull(null));
	}

	@Test
	public void jsonUtilsEmptyOrBrokenBody() {
		assertNull(JsonUtils.fromJson(null, Reply.class));
		assertNull(JsonUtils.fromJson("", Reply.class));
		assertNull(JsonUtils.fromJson("<html>502</html>", Reply.class));
		assertNull(JsonUtils.fromJson("{\"code\":", Reply.class));
		assertEquals("0", JsonUtils.fromJson("{\"code\":\"0\"}", Reply.class).code);
	}
}
