/*
 * Adds nothing and inherits all behaviour from UnityPlayerNativeActivity.
 */
package com.brasaria.payopayo.egame;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
