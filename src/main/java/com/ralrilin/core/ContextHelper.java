/*
 * Keeps one shared object that ties the game to Android and outside services: store billing, promo
 * unlocks, Google Play Games, Google Analytics, interstitial ads, Chartboost and swipe input.
 * setup must run first because it stores the MainActivity that most methods use for the UI thread
 * and the context. A store purchase goes from purchase through mPurchaseFinishedListener to
 * consumeAsync, then to mConsumeFinishedListener, which adds exp or gold to preferences through
 * buyExp, buyGld, buyAction0 or disableAds. DalreTro promo unlocks use the same grant helpers. The
 * scene name set by trackScreen decides where swipes go and whether the boost scene's titles are
 * refreshed after a grant.
 */
package com.ralrilin.core;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.dalretro.sdk.DalreTroClient;
import com.dalretro.sdk.DalreTroListener;
import com.ralrilin.billing.IabHelper;
import com.ralrilin.billing.IabResult;
import com.ralrilin.billing.Inventory;
import com.ralrilin.billing.Purchase;
import com.ralrilin.doublegun.MainActivity;
import com.ralrilin.doublegun.R;
import com.ralrilin.scenes.BoostScene;
import com.ralrilin.scenes.GunShopScene;
import com.ralrilin.scenes.LevelsScene;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.andengine.input.touch.detector.SurfaceGestureDetectorAdapter;

/**
 * Game code reaches it through getInstance or the static wrappers, so all service state sits on
 * this one object.
 */
public class ContextHelper {
	
	/**
	 * Created when the class loads, but unusable until setup gives it an activity.
	 */
	private static final ContextHelper INSTANCE = new ContextHelper();
	
	/**
	 * currentScene is compared against these names, so swipe routing and the boost-scene refresh
	 * work only if callers pass exactly these strings to trackScreen.
	 */
	public static final String MENU_SCENE = "MenuScene";
	public static final String GAME_SCENE = "GameScene";
	public static final String LEVELS_SCENE = "LevelSelectScene";
	public static final String GUNSHOP_SCENE = "GunShopScene";
	public static final String BOOST_SCENE = "BoostScene";
	
	public static final String LOW_GLD_WARNING = "Not enough gold";
	public static final String LOW_EXP_WARNING = "Not enough exp points";
	
	public static final String ACTION_0 = "action_0"; //Starter exp pack + case of gold 
	public static final String ACTION_1 = "action_1"; //Ads disable
	
	/*GPS Product Ids*/
	public static final String SAFE_OF_GOLD = "safe_of_gold"; //5K gold
	public static final String CASE_OF_GOLD = "case_of_gold"; //2K gold
	public static final String VAULT_OF_GOLD = "vault_of_gold"; //10K gold + disable ads
	
	public static final String MEGA_EXP_PACK = "mega_exp_pack"; //100K exp
	public static final String STARTER_EXP_PACK = "starter_exp_pack"; //50K exp
	public static final String ULTIMATE_EXP_PACK = "ultimate_exp_pack"; //500K exp + disable ads
	
	/*Promo Product Ids*/
	public static final String PROMO_SAFE_OF_GOLD = "com.ralrilin.safe_of_gold";
	/**
	 * Each promo id gives the same reward as the store product with the same suffix, through the
	 * listener in showDalreTro.
	 */
	public static final String PROMO_CASE_OF_GOLD = "com.ralrilin.case_of_gold";
	public static final String PROMO_VAULT_OF_GOLD = "com.ralrilin.vault_of_gold";
	
	public static final String PROMO_MEGA_EXP_PACK = "com.ralrilin.mega_exp_pack";
	public static final String PROMO_STARTER_EXP_PACK = "com.ralrilin.starter_exp_pack";
	public static final String PROMO_ULTIMATE_EXP_PACK = "com.ralrilin.ultimate_exp_pack";
	
	/**
	 * Set by setup. Toasts, billing, game services and trackers use it without a null check, so
	 * calling them before setup throws.
	 */
	private MainActivity callback;
	
    private SurfaceGestureDetectorAdapter detector;
    
    /**
     * Written only by trackScr. It stays empty until the first trackScreen call, and then it
     * matches no scene.
     */
    public String currentScene = "";
    
    private  InterstitialAd interstitial;
    
    /**
     * Read from the DISABLE_ADS preference in setup and set by disableAds. All three interstitial
     * methods check it, and shown code never sets it back to false.
     */
    private boolean adsDisabled;
    /**
     * Never assigned elsewhere in the shown code, so setupChartboost depends only on callback
     * being set.
     */
    private boolean chartboostDisable = false;
    
    /*Google Analytics*/
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    private static final String GA_ID = "YOUR_GA_TRACKING_ID";
    public static int GENERAL_TRACKER = 0;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
    
    /**
     * Synchronized so that two threads asking first for the same key cannot both create a tracker.
     * APP_TRACKER is built from GA_ID, GLOBAL_TRACKER from its XML config, and any other key falls
     * to the ecommerce XML.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(callback.getApplicationContext());
            Tracker t = (trackerId == TrackerName.APP_TRACKER) ? analytics.newTracker(GA_ID)
            		 : (trackerId == TrackerName.GLOBAL_TRACKER) ? analytics.newTracker(R.xml.global_tracker)
                    		 : analytics.newTracker(R.xml.ecommerce_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
	
	public static ContextHelper getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Gives input code the detector without going through the instance. It returns null until
	 * setup has run.
	 */
	public static SurfaceGestureDetectorAdapter getGestureDetector() {
		return getInstance().detector;
	}
	
	/*In-App Purchases*/
	private boolean billingDisable;

    private IabHelper mHelper;
    
	/**
	 * The activity must forward results carrying this code to handleActivityResult, so that
	 * mHelper can finish the purchase flow.
	 */
	private static final int REQUEST_CODE = 505;
    
    /**
     * Posts to the UI thread because a Toast must be made there, which lets game-thread code call
     * this directly.
     */
    public void showToast(final String text){
    	callback.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(callback.getApplicationContext(), text, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
    }
    
    /*DalreTro Accounts*/
    private static final String INDIE_YARD_SECRET = "YOUR_INDIE_YARD_SECRET";
    private static final String INDIE_YARD_KEY = "YOUR_INDIE_YARD_KEY";
    
    /**
     * Must run before showDalreTro, which relies on DalreTroClient.getInstance() being ready.
     */
    public void setupDalreTro(){
    	DalreTroClient.initialize(callback.getApplicationContext(), INDIE_YARD_KEY, INDIE_YARD_SECRET);
    }
    
    public void showDalreTro(){
    	 callback.runOnUiThread(new Runnable() {
             @Override
             public void run() {
		        DalreTroClient.getInstance().showDalreTro(callback, new DalreTroListener() {

		        	// Handles one unlock at a time, and ids it does not know are ignored. For
		        	// example, PROMO_VAULT_OF_GOLD adds 10000 gold and turns ads off.
		        	@Override
		    		public void onFeatureUnlocked(String id) {

		    			if (id.equals(PROMO_STARTER_EXP_PACK)) {

		    				buyExp(50000);

		    			} else if (id.equals(PROMO_MEGA_EXP_PACK)) {

		    				buyExp(100000);
		    				
		    			} else if (id.equals(PROMO_ULTIMATE_EXP_PACK)) {

		    				buyExp(500000);
		    				disableAds ();
		    				
		    			} else if (id.equals(PROMO_CASE_OF_GOLD)) {

		    				buyGld(2000);

		    			} else if (id.equals(PROMO_SAFE_OF_GOLD)) {

		    				buyGld(5000);

		    			} else if (id.equals(PROMO_VAULT_OF_GOLD)) {

		    				buyGld(10000);
		    				disableAds ();

		    				
		    			}
		    		}

					// Walks the whole map and applies the same reward table as onFeatureUnlocked
					// to each entry whose value is true. Entries that are false and ids it does
					// not know are skipped.
					@Override
					public void onFeaturesSynced(Map<String, Boolean> featuresMap) {
						
						Iterator<Map.Entry<String, Boolean>> it = featuresMap.entrySet().iterator();
						while(it.hasNext()){
							Map.Entry<String, Boolean> mEntry = it.next();
							String id = mEntry.getKey();
							Boolean unlocked = mEntry.getValue();
							
							if (id.equals(PROMO_STARTER_EXP_PACK) && unlocked) {

			    				buyExp(50000);

			    			} else if (id.equals(PROMO_MEGA_EXP_PACK) && unlocked) {

			    				buyExp(100000);
			    				
			    			} else if (id.equals(PROMO_ULTIMATE_EXP_PACK) && unlocked) {

			    				buyExp(500000);
			    				disableAds ();
			    				
			    			} else if (id.equals(PROMO_CASE_OF_GOLD) && unlocked) {

			    				buyGld(2000);

			    			} else if (id.equals(PROMO_SAFE_OF_GOLD) && unlocked) {

			    				buyGld(5000);

			    			} else if (id.equals(PROMO_VAULT_OF_GOLD) && unlocked) {

			    				buyGld(10000);
			    				disableAds ();

			    				
			    			}
						}
					
					}
		    	});
                 
             }
    	 });
    }

	/**
	 * Built in setupBilling and called after setup succeeds. It turns each owned product into a
	 * consume request, and that consume is what grants the reward.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener; 

	private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

	/**
	 * Creates the helper, builds the inventory listener and starts setup. Only a successful setup
	 * queries the inventory. The consume and purchase listeners are created later in this same
	 * method.
	 */
	public void setupBilling() {
		
		String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
		mHelper = new IabHelper(callback, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);

		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

				// Only logged. Owned products stay unconsumed, so nothing is granted for them
				// during this run.
				if (result.isFailure()) {
					Log.d("BILLING", "Failed to query inventory: " + result);
				} else if (mHelper != null) {
					
                    // Each owned product gets its own consume. The reward comes only when a
                    // consume succeeds, so a failed consume leaves the item owned, and the next
                    // inventory query offers it again.
                    if (inventory.hasPurchase(STARTER_EXP_PACK)) {
                        mHelper.consumeAsync(inventory.getPurchase(STARTER_EXP_PACK), mConsumeFinishedListener);
                    }
                    if (inventory.hasPurchase(MEGA_EXP_PACK)) {
                        mHelper.consumeAsync(inventory.getPurchase(MEGA_EXP_PACK), mConsumeFinishedListener);
                    }
					if (inventory.hasPurchase(ULTIMATE_EXP_PACK)) {
						mHelper.consumeAsync(inventory.getPurchase(ULTIMATE_EXP_PACK), mConsumeFinishedListener);
					}
					
					if (inventory.hasPurchase(CASE_OF_GOLD)) {
						mHelper.consumeAsync(inventory.getPurchase(CASE_OF_GOLD), mConsumeFinishedListener);
					}
                    if (inventory.hasPurchase(SAFE_OF_GOLD)) {
                        mHelper.consumeAsync(inventory.getPurchase(SAFE_OF_GOLD), mConsumeFinishedListener);
                    }
					if (inventory.hasPurchase(VAULT_OF_GOLD)) {
						mHelper.consumeAsync(inventory.getPurchase(VAULT_OF_GOLD), mConsumeFinishedListener);
					}
					
                    if (inventory.hasPurchase(ACTION_0)) {
                        mHelper.consumeAsync(inventory.getPurchase(ACTION_0), mConsumeFinishedListener);
                    }
                    if (inventory.hasPurchase(ACTION_1)) {
                        mHelper.consumeAsync(inventory.getPurchase(ACTION_1), mConsumeFinishedListener);
                    }
					
				}
			}
		};

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// No retry: billingDisable stays set, and purchase returns without doing anything.
				if (!result.isSuccess()) {

					Log.d("BILLING", "Setup failure");
					billingDisable = true;
				} else{

					if (mHelper != null)
						mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			
			}
		});

		// This is where store products are actually granted. The SKU picks the reward: for
		// example, ACTION_0 adds 50000 exp and 2000 gold, and ACTION_1 only turns ads off. A
		// consume that fails grants nothing.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				if (result.isFailure()) {
					Log.d("BILLING", "Consume failure");
				} else {
					String id = purchase.getSku();
					if (id.equals(STARTER_EXP_PACK)) {
						
						buyExp(50000);
						
					} else if (id.equals(MEGA_EXP_PACK)) {
						
						buyExp(100000);
						
					} else if (id.equals(ULTIMATE_EXP_PACK)) {
						
						buyExp(500000);
						disableAds ();
						
					} else if (id.equals(CASE_OF_GOLD)) {
						
						buyGld(2000);
						
					} else if (id.equals(SAFE_OF_GOLD)) {
						
						buyGld(5000);
						
					} else if (id.equals(VAULT_OF_GOLD)) {
						
						buyGld(10000);
						disableAds ();
						
					} else if (id.equals(ACTION_0)) {
						buyAction0(50000, 2000);
					} else if (id.equals(ACTION_1)) {
						disableAds();
					}
				}
			}

		};

		// A successful purchase is consumed right away, so its reward comes through
		// mConsumeFinishedListener. A failure is only logged.
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (result.isFailure()) {
				
					Log.d("BILLING", "Purchase failure");
				} else {

					if (mHelper != null)
						mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}

		};
	}
	
	/**
	 * Adds to EXP and GOLD with separate read, add and commit steps, then hides the ACT_0 unread
	 * marker. For example, 1000 stored exp becomes 51000. Titles and the cash sound update only
	 * while the boost scene is current.
	 */
	private void buyAction0(int exp, int gld) {
		PreferenceHelper.getOpt().edit().putLong("EXP", PreferenceHelper.getOpt().getLong("EXP", 0) + exp).commit();

		PreferenceHelper.getOpt().edit().putLong("GOLD", PreferenceHelper.getOpt().getLong("GOLD", 0) + gld).commit();
		PreferenceHelper.getOpt().edit().putBoolean("HIDE_UNREAD_ACT_0", true).commit();
		if (currentScene.equals(BOOST_SCENE)){
			if (BoostScene.getInstance().expTitle != null)
				PreferenceHelper.updateExpTitle(BoostScene.getInstance().expTitle);
			if (BoostScene.getInstance().gldTitle != null)
				PreferenceHelper.updateGldTitle(BoostScene.getInstance().gldTitle);

			if (ResourceManager.soundIsEnabled()){
				ResourceManager.cashSound.play();
			}
		}
	}

	/**
	 * A missing EXP key counts as 0. For example, 1200 stored plus 50000 commits 51200. Other
	 * scenes see the new value only when they next read the preference.
	 */
	private void buyExp(long exp) {
		PreferenceHelper.getOpt().edit().putLong("EXP", PreferenceHelper.getOpt().getLong("EXP", 0) + exp).commit();
		if (currentScene.equals(BOOST_SCENE)){
			if (BoostScene.getInstance().expTitle != null)
				PreferenceHelper.updateExpTitle(BoostScene.getInstance().expTitle);

			if (ResourceManager.soundIsEnabled()){
				ResourceManager.cashSound.play();
			}
		}
	}
	/**
	 * Besides the GOLD total, it increments a Games achievement by the same amount.
	 * incrementAchievement drops that increment when the player is not signed in.
	 */
	private void buyGld(int gld) {
		PreferenceHelper.getOpt().edit().putLong("GOLD", PreferenceHelper.getOpt().getLong("GOLD", 0) + gld).commit();
		incrementAchievement("CgkI_cKM5O0JEAIQEg",gld);
		if (currentScene.equals(BOOST_SCENE)){
			if (BoostScene.getInstance().gldTitle != null)
				PreferenceHelper.updateGldTitle(BoostScene.getInstance().gldTitle);

			if (ResourceManager.soundIsEnabled()){
				ResourceManager.cashSound.play();
			}
		}
	}
	
	/**
	 * The field stops ad calls straight away, and the preference carries the choice into later
	 * launches through setup. It also hides the ACT_1 unread marker.
	 */
	private void disableAds () {
		adsDisabled = true;
		PreferenceHelper.getOpt().edit().putBoolean("DISABLE_ADS", true).commit();
		PreferenceHelper.getOpt().edit().putBoolean("HIDE_UNREAD_ACT_1", true).commit();

	}

    /**
     * Does nothing if billing setup failed or has not been done. Otherwise it launches the
     * purchase flow on the UI thread, and the result comes back through REQUEST_CODE.
     */
    public void purchase(final String item) {
    	
    	if (!billingDisable){
    		if (mHelper != null) {
                callback.runOnUiThread(new Runnable() {
		            @Override
		            public void run() {
		            	 mHelper.launchPurchaseFlow(callback, item,
		 						REQUEST_CODE, mPurchaseFinishedListener);
		            }
                });
    		}
    	}

    }
    
    /**
     * Must be the first call, because it stores the activity and reloads the ads flag that the ad
     * methods check.
     */
    public void setup(MainActivity callback){
    	
    	this.callback = callback;
    	
    	adsDisabled = PreferenceHelper.getOpt().getBoolean("DISABLE_ADS", false);
    	
    	detector = new SurfaceGestureDetectorAdapter(callback, 80) {
    		
    		@Override
    		protected boolean onSwipeLeft() {
    			
    			if (currentScene.equals(GUNSHOP_SCENE)){
    				GunShopScene.getInstance().move(true);
    			} else if (currentScene.equals(LEVELS_SCENE)){
    				LevelsScene.getInstance().move(true);
    			}
    			
    			return super.onSwipeLeft();
    		}
    		
    		@Override
    		protected boolean onSwipeRight() {
    			
    			if (currentScene.equals(GUNSHOP_SCENE)){
    				GunShopScene.getInstance().move(false);
    			} else if (currentScene.equals(LEVELS_SCENE)){
    				LevelsScene.getInstance().move(false);
    			}
    			
    			return super.onSwipeRight();
    		}
    		
    	};
        
    	// Enabled at once, so swipes are handled as soon as touch events reach the detector.
    	detector.setEnabled(true);
    }
    
	private Chartboost cb;

    /**
     * When callback is null, cb stays null, and onStart, onStop and onDestroy then skip
     * Chartboost.
     */
    public void setupChartboost() {
    	if (!chartboostDisable && (callback != null)){
    		cb = Chartboost.sharedChartboost();
        	String appId = "YOUR_CHARTBOOST_APP_ID";
        	String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

        	cb.onCreate(callback, appId, appSignature, null);
    	}
    	

    }

	
	private GameHelper gameHelper;
	/**
	 * The sign-in listener only sends analytics events. Every game-services method below except
	 * isSignedIn, onStop, onStart and onResult uses gameHelper without a null check, so this must
	 * run before them.
	 */
	public void setupGameServices(){
		
		gameHelper = new GameHelper(callback, GameHelper.CLIENT_GAMES);
		gameHelper.enableDebugLog(true);
		
		gameHelper.setup(new GameHelper.GameHelperListener() {
			
			@Override
			public void onSignInSucceeded() {
				trackE("Social", "Success", "GooglePlayServiceSignIn");
				
			}
			
			@Override
			public void onSignInFailed() {
				trackE("Social", "Failed", "GooglePlayServiceSignIn");
				
			}
		});
	}
	
	/**
	 * Does nothing before setup. Otherwise it switches the activity's button on the UI thread.
	 */
	public void setPlusButtonVisible(final boolean visible){
		if (callback != null){
			callback.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (visible){
						callback.showPlusButton();
					} else {
						callback.hidePlusButton();
					}
				}
			});
		}
	}
	
	/**
	 * Returns false before setupGameServices instead of throwing.
	 */
	public boolean isSignedIn(){
		
		return gameHelper != null ? gameHelper.isSignedIn() : false;
	}
	
	/**
	 * When signed out, it starts sign-in instead of opening the achievements screen. The screen is
	 * opened with request code 5000.
	 */
	public void openAchievements(){
		callback.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (gameHelper.isSignedIn()){
					callback.startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()),5000);
				} else {
					gameHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}
	
	/**
	 * The leaderboard is looked up when the runnable executes, not when this is called. The score
	 * is dropped silently if the player is not signed in.
	 */
	public void submitScore(final long score){
		callback.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (gameHelper.isSignedIn()){
					Games.Leaderboards.submitScore(gameHelper.getApiClient(),
							   GameServiceIds.getCurrentLeaderboard(),
							   score);
				}
			}
		});
	}
	
	/**
	 * Dropped silently when signed out. Nothing is queued for later.
	 */
	public void unlockAchievement(final String achId){
		callback.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (gameHelper.isSignedIn()){
					Games.Achievements.unlock(gameHelper.getApiClient(), achId);
				}
			}
		});
	}
	/**
	 * Same rule as unlockAchievement: an increment made while signed out is lost.
	 */
	public void incrementAchievement(final String achId, final int inc){
		callback.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (gameHelper.isSignedIn()){
					Games.Achievements.increment(gameHelper.getApiClient(), achId, inc);
				}
			}
		});
	}
	
	/**
	 * Like openAchievements: it opens all leaderboards when signed in and otherwise starts
	 * sign-in.
	 */
	public void openLeaderboards(){
		callback.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (gameHelper.isSignedIn()){
					callback.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()),5000);
				} else {
					gameHelper.beginUserInitiatedSignIn();
				}
			}
		});
	}
	
	public void signIn(){
		callback.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				gameHelper.beginUserInitiatedSignIn();
				
			}
		});

	}
	
	public void signOut(){
		callback.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				gameHelper.signOut();
				
			}
		});

	}

	/**
	 * Forwards the activity's stop to whichever services were set up, checking each one for null.
	 */
	public void onStop(){
		if (gameHelper != null){
			gameHelper.onStop();
		}
		if ((cb != null) && (callback != null)){
			cb.onStop(callback);
		}
	}
	
	public void onStart(){
		if (gameHelper != null){
			gameHelper.onStart(callback);
		}
		if ((cb != null) && (callback != null)){
			cb.onStart(callback);
		}
	}
	
	/**
	 * Forwards results only to game services. Billing results go through handleActivityResult
	 * instead.
	 */
	public void onResult(int request, int response, Intent data){
		if (gameHelper != null){
			gameHelper.onActivityResult(request, response, data);
		}
	}
	
    /**
     * mHelper is cleared after dispose, so purchase, the billing listeners and
     * handleActivityResult see null and skip their work.
     */
    public void onDestroy() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
        if ((cb != null) && (callback != null)){
        	cb.onDestroy(callback);
    	}
    }
	
	/**
	 * Returns false when billing was never set up or has been disposed, so the caller can handle
	 * the result itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
	     
		return mHelper == null ? false : mHelper.handleActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The static wrappers let game code call these without holding the instance.
	 */
	public static void loadInterstitialAd(){
		getInstance().loadIntAd();
	}
	
	public static void showInterstitialAd(){
		getInstance().showIntAd();
	}
	
	public static void showInterstitialAdImmediately(){
		getInstance().showIntImmediately();
	}
	
	public static void trackScreen(String vName) {
		getInstance().trackScr(vName);
    }
	
	public static void trackEvent(String category, String action, String label) {
		getInstance().trackE(category,action,label);
    }
	
	public static void trackTiming(String category, long interval, String name, String label) {
		getInstance().trackTime(category,interval,name,label);

    }

	/**
	 * Every event goes to the app tracker, so callback must already be set.
	 */
	private void trackE(String category, String action, String label){
		
		Tracker t = getTracker(TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
		
	}
	
	/**
	 * Also records the scene name in currentScene. This side effect drives swipe routing and the
	 * refresh after a grant.
	 */
	private void trackScr(String vName){
		
		currentScene = vName;

		Tracker t = getTracker(TrackerName.APP_TRACKER);
        t.setScreenName(vName);
        t.send(new HitBuilders.AppViewBuilder().build());
		
	}
	
	/**
	 * Sends the interval as the timing value, with name as the timing variable.
	 */
	private void trackTime(String category, long interval, String name, String label){
		
		 Tracker t = getTracker(TrackerName.APP_TRACKER);
         t.send(new HitBuilders.TimingBuilder()
             .setCategory(category)
             .setValue(interval)
             .setVariable(name)
             .setLabel(label)
             .build());
		
	}
	
	/**
	 * Each call replaces the stored interstitial with a new one and starts loading it. The
	 * listener only logs clicks and impressions. showIntAd shows it later.
	 */
	private void loadIntAd () {
		if ((callback != null) && !adsDisabled) {
			callback.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	      		      interstitial = new InterstitialAd(callback);
	    		      interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
	    		      
	    		      interstitial.setAdListener(new AdListener() {
	    		    	  	@Override
	    		    	  	public void onAdLeftApplication() {
	    		    	  		trackE("Advertising", "Click", "AdMobInterstitial");
	    		    	  		super.onAdLeftApplication();
	    		    	  	}
    	    		      
	    		    	  	@Override
	    		    	  	public void onAdOpened() {
	    		    	  		trackE("Advertising", "Impression", "AdMobInterstitial");
	    		    	  		super.onAdOpened();
	    		    	  	}
	    		      });
	    		      
	    		      AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build(); 

	    		      interstitial.loadAd(adRequest);
	            }
	        });
		}
	}
	
	/**
	 * Shows only an ad that has finished loading. If none is ready, nothing happens and no new
	 * load starts.
	 */
	private void showIntAd (){
		if ((callback != null) && !adsDisabled) {
			callback.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	      		      if (interstitial != null)
		    		      if (interstitial.isLoaded()) {
		    		    	  interstitial.show();
		    		      }
	            }
	        });
		}
	}
	
	/**
	 * Builds and loads a fresh ad that shows itself from onAdLoaded. It replaces any ad preloaded
	 * by loadIntAd.
	 */
	private void showIntImmediately (){
		if ((callback != null) && !adsDisabled) {
			callback.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	    		      interstitial = new InterstitialAd(callback);
	    		      interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
	    		      
	    		      interstitial.setAdListener(new AdListener() {
	    		    	  @Override
	    		    	  public void onAdLeftApplication() {
	    		    		  	trackE("Advertising", "Click", "AdMobInterstitial");
	    		    	  		super.onAdLeftApplication();
	    		    	  }
	    		      
	    		    	  
	    		    	  @Override
	    		    	  public void onAdOpened() {
	    		    		  	trackE("Advertising", "Impression", "AdMobInterstitial");
	    		    	  		super.onAdOpened();
	    		    	  }
	    		    	  
	    		    	  @Override
	    		    	  public void onAdLoaded() {
	    		    		  
	    		    		  // After showing, clears NEED_ADS, so the preference is cleared only
	    		    		  // once an ad has actually been shown.
	    		    		  if (interstitial.isLoaded()) {
	    		    			  interstitial.show();
	    		    			  PreferenceHelper.getOpt().edit().putBoolean("NEED_ADS", false).commit();
			    		      }	  
	    		    		  super.onAdLoaded();
	    		    	  }
	    		      });
	    		      
	    		      AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build(); 

	    		      interstitial.loadAd(adRequest);
	            }
	        });
		}
	}
}
