/*
 * Receives the result of AuthManager.syncFeatures for the activity. It hides progress, shows a
 * summary message and passes each feature's unlocked status to the app's DalreTroListener when one
 * is set.
 */
package com.dalretro.sdk;

import com.dalretro.sdk.internal.AuthManager;
import com.dalretro.sdk.internal.Feature;
import com.dalretro.sdk.internal.FeaturesCallback;
import com.dalretro.sdk.internal.SessionManager;

import java.util.HashMap;
import java.util.Map;

final class SyncCallback implements FeaturesCallback {
	final DalreTroActivity.RedeemCommandHandler handler;
	
	SyncCallback(DalreTroActivity.RedeemCommandHandler activityRedeemCommandHandler) {
		this.handler = activityRedeemCommandHandler;
	}

	@Override
	public final void onFailure() {
		handler.activity.hideProgress();
		handler.activity.showMessage("Problem syncing features", "error");
	}
	
	@Override
	public final void onLoaded(Map<String, Feature> featureMap) {
		// The message names the signed-in user's id, or "device" when nobody is signed in.
		String name = "device";
		int count = 0;
		if(AuthManager.isSignedIn()) {
			name = SessionManager.getInstance().getUser().getUserId();
		}
		
		handler.activity.hideProgress();

		Map<String, Boolean> featureStatuses = new HashMap<String, Boolean>();
		// The status map is keyed by each feature's own id rather than by the incoming key, and
		// count tallies the earned features. With three features, two of them earned, and no one
		// signed in, the message is "2 feature(s) synced for device".
		for(Map.Entry<String,Feature> entry : featureMap.entrySet()) {
			featureStatuses.put(entry.getValue().getId(), entry.getValue().isEarned());
			if(entry.getValue().isEarned()) {
				count++;
			}
		}
		
		if(count > 0)  {
			handler.activity.showMessage(count + " feature(s) synced for " + name, "success");
		} else {
			handler.activity.showMessage("No unlocked features for " + name, "notice");
		}
		
		// fire event
		if(DalreTroClient.getInstance().getDalreTroListener() != null) {
			DalreTroClient.getInstance().getDalreTroListener().onFeaturesSynced(featureStatuses);
		}
	}
}
