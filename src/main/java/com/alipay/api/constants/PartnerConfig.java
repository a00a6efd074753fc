/*
 * Holds two string constants: the file name of a plugin package, and a public key string that its
 * comment labels as RSA key data.
 */
package com.alipay.api.constants;

public class PartnerConfig {
	public final static String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
	/**
	 * 描述：RSA密钥数据
	 */
	public static final String	RSA_ALIPAY_PUBLIC							= "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8M6jBLlC0Kbjhmfohs7X5fDg1R8SbTwKlNkolDgbDgi9CVfl4gdW/oM215gtkzmNjaJ2XwySekad8NkRg0LoDbQjYMYDZd7n1bKyJX4QwjXWBxwNvdXQupWOseUBkvhG7ODnDSCliqSBO8pn34JxVQIcx0bL3JSqJbak7A6lzcQIDAQAB";
}
