/*
 * Dialog button listener that opens a promo's link. It turns the stored URL string into a Uri
 * through JsEscaper.toUrl and a URI conversion, starts an ACTION_VIEW intent from the presenter's
 * activity, and dismisses the dialog.
 */
package com.dalretro.promo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import com.dalretro.util.JsEscaper;

final class PromoClickListener implements DialogInterface.OnClickListener {
	
	final PromoPresenter owner;
	final String url;
	
	PromoClickListener(PromoPresenter presenter, String promoUrl) {
		this.owner = presenter;
		this.url = promoUrl;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Uri uri = null;
		
		try {
			uri = Uri.parse(JsEscaper.toUrl(this.url).toURI().toString());
		} catch (MalformedURLException ex) {
			Log.e("[DalreTro]", " Could not parse promo url: " + ex.getMessage());
		} catch (URISyntaxException ex) {
			Log.e("[DalreTro]", " Could not parse promo url: " + ex.getMessage());
		}
		
		// If parsing failed the error is only logged and no intent starts, but the dialog still
		// closes.
		if (uri != null) {
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			this.owner.activity.startActivity(i);
		}
		
		dialog.dismiss();
	}
}
