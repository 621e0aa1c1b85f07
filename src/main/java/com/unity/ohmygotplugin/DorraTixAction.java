package com.unity.ohmygotplugin;

// Dorratix 가 Unity 에 알리는 action 종류
public enum DorraTixAction {
	/**
	 * Renaming this constant changes the text its name() and toString() return.
	 */
	AccessTokenChange
}
