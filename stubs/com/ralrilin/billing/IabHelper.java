/* Stand-in for Google's in-app billing v3 helper (IabHelper) that the game calls. It answers unpaid:
 * setup succeeds, the inventory holds nothing, and every purchase flow ends as not paid. Only a test's
 * own call to addOwnedPurchaseForTest puts an owned purchase in the inventory; consuming it removes it.
 * Like the other services' stand-ins it keeps what it was asked: the SKU of each purchase flow launched.
 * As with the real helper, every callback comes later, posted to the main looper. */
package com.ralrilin.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	// The purchases the account owns and has not consumed. Nothing in the app adds to it.
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	/** For tests only: the account now owns an unconsumed purchase of sku. */
	public static void addOwnedPurchaseForTest(String sku) {
		synchronized (owned) {
			owned.put(sku, new Purchase(sku));
		}
	}

	/** The SKU of each purchase flow launched, in order. */
	public final List<String> purchaseFlows = new ArrayList<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed;

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				Inventory inventory;
				synchronized (owned) {
					inventory = new Inventory(owned);
				}
				listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				synchronized (owned) {
					owned.remove(purchase.getSku());
				}
				listener.onConsumeFinished(purchase, new IabResult(true, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		purchaseFlows.add(sku);
		post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(false, "Not paid."), null);
			}
		});
	}

	/** No purchase screen is ever opened, so no activity result is this helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}

	// Callbacks run later on the main looper, and not at all once the helper is disposed.
	private void post(final Runnable callback) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed)
					callback.run();
			}
		});
	}
}
