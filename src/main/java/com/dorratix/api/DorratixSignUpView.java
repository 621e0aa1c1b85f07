/*
 * A bare View subclass that only forwards its Context to View.
 */
package com.dorratix.api;

import android.content.Context;
import android.view.View;

public class DorratixSignUpView extends View {

	public DorratixSignUpView(Context context) {
		super(context);
	}
}
