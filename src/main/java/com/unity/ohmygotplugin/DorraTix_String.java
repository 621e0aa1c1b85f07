package com.unity.ohmygotplugin;

// Unity 로 보내는 JSON 의 key 이름
public class DorraTix_String {
	/**
	 * These values are the exact JSON keys. The receiving side must use the same spelling.
	 */
	public static final String action = "action";
	public static final String accessToken = "accessToken";
	public static final String userIdx = "userIdx";
}
