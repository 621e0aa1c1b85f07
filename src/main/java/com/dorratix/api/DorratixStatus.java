/*
 * Status codes as an enum, each paired with an int that getValue returns and that OhUtils writes
 * into error objects.
 */
package com.dorratix.api;

public enum DorratixStatus {
	Success(0), Fail(-1), Access_token_expire(1), Value_invalid(2) ,Unknown(200),
	
	Dorratix_not_install(100), Network_error(101), Agreement_fail(102), Join_Complete(103), Join_fail(104),
	Login_Complete(105), Guest_Login_Complete(106);

	private int _value;
	
	DorratixStatus(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}	
}
