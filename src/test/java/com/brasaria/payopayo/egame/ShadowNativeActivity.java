package com.brasaria.payopayo.egame;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for NativeActivity.onCreate, which loads the game's native library through a dex class
 * loader that Robolectric does not have. Registered for every run in robolectric.properties.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

	@RealObject
	private NativeActivity nativeActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState) {
		// As NativeActivity.onCreate does, the activity takes the window's surface and input
		// queue. Only the library load is left out.
		nativeActivity.getWindow().takeSurface(nativeActivity);
		nativeActivity.getWindow().takeInputQueue(nativeActivity);
		// Runs Activity's own onCreate past any shadow. Without it the super call is missing and
		// creation throws.
		reflector(ActivityReflector.class, nativeActivity).onCreate(savedInstanceState);
	}

	@ForType(Activity.class)
	interface ActivityReflector {
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
