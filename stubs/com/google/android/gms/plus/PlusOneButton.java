/* Stand-in for Google+'s PlusOneButton: a plain empty View; initialize() keeps nothing. */
package com.google.android.gms.plus;

import android.content.Context;
import android.view.View;

public class PlusOneButton extends View {

	public PlusOneButton(Context context) {
		super(context);
	}

	public void initialize(String url, int activityRequestCode) {
	}
}
