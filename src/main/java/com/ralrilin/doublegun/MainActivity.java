/*
 * The game's only activity, running an AndEngine engine on a fixed 1280x720 landscape camera that
 * opens on the menu scene. onCreate sets up the preference and context helpers before
 * super.onCreate, because the engine options, view and resources built during start-up read them.
 * The lifecycle callbacks pause and restart music, choosing the track by the current scene name
 * held in ContextHelper, and pass start, stop, destroy and activity results on to ContextHelper.
 * The back key is routed by the same scene name, either to a scene change or to a confirm or vote
 * dialog.
 */
package com.ralrilin.doublegun;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.plus.PlusOneButton;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.scenes.AppScene;
import com.ralrilin.scenes.BoostScene;
import com.ralrilin.scenes.GameScene;
import com.ralrilin.scenes.GunShopScene;
import com.ralrilin.scenes.LevelsScene;
import com.ralrilin.scenes.MenuScene;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.SimpleBaseGameActivity;

public class MainActivity extends SimpleBaseGameActivity 
{
	/**
	 * Camera size in scene units. It is also the ratio kept by the non-stretching resolution
	 * policy, and BonusBox uses the width as the right edge its right-to-left path starts from.
	 */
	public static final int CAMERA_WIDTH = 1280;
	public static final int CAMERA_HEIGHT = 720;
	
	/**
	 * When true, onCreateScene registers an FPSLogger on the engine.
	 */
	private boolean fpsLoggerEnabled = false;
	/**
	 * When true, onCreate writes preferences that turn off ads, unlock guns 1 to 8 on both sides,
	 * and open and complete levels 0 to 6.
	 */
	private boolean isDev = false;
	
	 // For Plus one button
    private boolean plusButtonEnabled = false;
    /**
     * Stays null unless the custom layout branch of onSetContentView runs, so every method that
     * touches it checks for null first.
     */
    private PlusOneButton mPlusButton;
    // Only a 25px margin in the right/bottom direction is needed.
    private static final int LEFT_MARGIN_PLUS = 0;
    /**
     * Passed to setMargins in left, top, right, bottom order, which with the BOTTOM|RIGHT gravity
     * leaves a 25 px gap from the right and bottom edges.
     */
    private static final int RIGHT_MARGIN_PLUS = 25;
    private static final int TOP_MARGIN_PLUS = 0;
    private static final int BOTTOM_MARGIN_PLUS = 25;
    
	@Override
	protected void onSetContentView() {
		// Builds the view manually to place the +1 button over the render surface;
		// falls back to the base implementation otherwise.
		if (plusButtonEnabled && PreferenceHelper.getOpt().getBoolean("STRETCH_SCREEN", true))
		{			
			// A FrameLayout draws its children in the order they are added, so the render surface
			// goes in first and the button sits on top of it.
			final FrameLayout frameLayout = new FrameLayout(this);
			mRenderSurfaceView = new RenderSurfaceView(this);
			mRenderSurfaceView.setRenderer(mEngine, this);
			final FrameLayout.LayoutParams surfaceViewLayoutParams =
                    new FrameLayout.LayoutParams(SimpleBaseGameActivity.createSurfaceViewLayoutParams());
			frameLayout.addView(mRenderSurfaceView, surfaceViewLayoutParams);

			mPlusButton = new PlusOneButton(this);
			// Position the button.
			final FrameLayout.LayoutParams plusParams =
					new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.BOTTOM | Gravity.RIGHT);
			plusParams.setMargins(
					LEFT_MARGIN_PLUS, TOP_MARGIN_PLUS, RIGHT_MARGIN_PLUS,
					BOTTOM_MARGIN_PLUS);
			frameLayout.addView(mPlusButton, plusParams);

			// This replaces the content view the base class would set, so the base
			// onSetContentView must not also run on this path.
			this.setContentView(frameLayout, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			super.onSetContentView();
		}
	}
	
	/**
	 * Both tracks are paused whatever scene is showing; onResume restarts only the one that
	 * matches the current scene.
	 */
	@Override
    protected void onPause() {
		ResourceManager.pauseMenuMusic();
		ResourceManager.pauseGameMusic();
        super.onPause();
    }
	
	@Override
    protected synchronized void onResume() {
        // Refresh the state of the +1 button each time we receive focus.
        if (mPlusButton != null) {
            // The button is pointed at the app's store page, built from the package name, with
            // activity request code 0.
            mPlusButton.initialize("http://play.google.com/store/apps/details?id=" + getPackageName(), 0);
        }
        
        // currentScene is compared with equals, so it must already be set when the first onResume
        // arrives; anything other than the game scene gets menu music.
        if (ContextHelper.getInstance().currentScene.equals(ContextHelper.GAME_SCENE)) {
        	ResourceManager.startGameMusic();
        } else {
        	ResourceManager.startMenuMusic();
        }
        
        super.onResume();
    }
	
	/**
	 * GONE also takes the button out of layout. When the button was never created, this and
	 * showPlusButton do nothing.
	 */
	public void hidePlusButton() {
		if (mPlusButton != null) {
            mPlusButton.setVisibility(View.GONE);
            mPlusButton.postInvalidate();
        }
	}
	
	public void showPlusButton() {
		if (mPlusButton != null) {
            mPlusButton.setVisibility(View.VISIBLE);
            mPlusButton.postInvalidate();
        }
	}
	
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		// Must run first: everything below reads preferences, including onCreateEngineOptions,
		// which the engine calls from inside super.onCreate.
		PreferenceHelper.getInstance().setup(this.getApplicationContext());
		
		if (isDev) {
			// debug options 
			PreferenceHelper.getOpt().edit().putBoolean("DISABLE_ADS", true).commit();
			// Guns are numbered 1 to 8; the levels loop below covers levels 0 to 6.
			for (int i=1; i<9; i++) {
				PreferenceHelper.getOpt().edit().putBoolean("GUN_"+i+"_UNLOCKED_LEFT", true).commit();
				PreferenceHelper.getOpt().edit().putBoolean("GUN_"+i+"_UNLOCKED_RIGHT", true).commit();
			}
			for (int i=0; i<7; i++) {
				PreferenceHelper.getOpt().edit().putBoolean("LEVEL_"+i+"_IS_OPEN", true).commit();
				PreferenceHelper.getOpt().edit().putBoolean("LEVEL_"+i+"_COMPLETE", true).commit();
			}
		}
		
		// Cleared again on every launch, so any earlier value never carries over.
		PreferenceHelper.getOpt().edit().putBoolean("NEED_ADS", false).commit();
		
		// ContextHelper gets the activity before super.onCreate, but its services are set up only
		// after the base activity has finished creating itself.
		ContextHelper.getInstance().setup(this);
		
		super.onCreate(pSavedInstanceState);
		ContextHelper.getInstance().setupGameServices();
		ContextHelper.getInstance().setupBilling();
		ContextHelper.getInstance().setupDalreTro();
		ContextHelper.getInstance().setupChartboost();
				
	}

	@Override
	public EngineOptions onCreateEngineOptions() 
	{
		// STRETCH_SCREEN defaults to true and selects FillResolutionPolicy, which stretches the
		// camera over the whole screen; false keeps the 1280:720 ratio instead. The value is read
		// only here, so toggling it takes effect the next time the engine is created.
		final boolean fillPolicy = PreferenceHelper.getOpt().getBoolean("STRETCH_SCREEN", true);
		final Camera camera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);				
		final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, fillPolicy ? new FillResolutionPolicy() : new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), camera);
				
		engineOptions.getAudioOptions().setNeedsMusic(true).setNeedsSound(true);
		engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		engineOptions.getRenderOptions().setDithering(true);
		// At most five sound effects play at once.
		engineOptions.getAudioOptions().getSoundOptions().setMaxSimultaneousStreams(5);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
						
		return engineOptions;
	}

	@Override
	protected void onCreateResources() 
	{		
		// ResourceManager needs the engine, context and camera size before anything can be loaded,
		// so setup comes before the preloader load.
		ResourceManager.getInstance().setup(this.getEngine(), this.getApplicationContext(), CAMERA_WIDTH, CAMERA_HEIGHT);
		ResourceManager.loadPreloaderResources(true);
	}

	@Override
	protected Scene onCreateScene() 
	{	
		// Counts frames only when fpsLoggerEnabled is set.
		if (fpsLoggerEnabled) this.mEngine.registerUpdateHandler(new FPSLogger());
		
		// The menu singleton is always the first scene, and its firstRun is called before it is
		// handed to the engine.
		AppScene scene = MenuScene.getInstance();
		scene.firstRun();
		
		return scene;
	}
	
	/**
	 * The base implementation is never called, so back never finishes the activity directly. On
	 * the menu, the first press closes the options dialog if it is open; otherwise the app exits
	 * at once when VOTE_OFF is set, or shows the vote dialog. During a game the press asks for
	 * confirmation but does nothing once the game has ended. The shop, levels and boost scenes
	 * return to the menu, and any other scene name ignores the key.
	 */
	@Override
	public void onBackPressed() {
		String cScene = ContextHelper.getInstance().currentScene;
		
		if (cScene.equals(ContextHelper.MENU_SCENE)) {    				
    		if (MenuScene.getInstance().optionsDialog.isOnScreen()) {
    			MenuScene.getInstance().optionsDialog.hide();
    		} else {
    			if (PreferenceHelper.getOpt().getBoolean("VOTE_OFF", false)) {
    				MenuScene.getInstance().hide(true);
    				System.exit(0);
    			} else {
    				voteOnExit();
    			}
    		}
		} else if (cScene.equals(ContextHelper.GAME_SCENE)) {
			if (!GameScene.getInstance().gameEnded) {
				this.showExitConfirm();				
			}
		} else if (cScene.equals(ContextHelper.GUNSHOP_SCENE)) {
			GunShopScene.getInstance().hide(true);
			MenuScene.getInstance().show();
		} else if (cScene.equals(ContextHelper.LEVELS_SCENE)) {
			LevelsScene.getInstance().hide(true);
			MenuScene.getInstance().show();
		} else if (cScene.equals(ContextHelper.BOOST_SCENE)) {
			BoostScene.getInstance().hide(true);
			MenuScene.getInstance().show();
		} 	
	}    
	
	/**
	 * Builds a yes/no dialog from string resources. Yes leaves the game for the menu; No cancels
	 * the dialog.
	 */
	private void showExitConfirm() {
		Resources res = this.getResources();
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	String message = res.getString(R.string.exit_confirm);
    	String yes = res.getString(R.string.yes);
    	String no = res.getString(R.string.no);
    	builder.setMessage(message)
    	       .setCancelable(true)
    	       .setPositiveButton(yes, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	        	   GameScene.getInstance().hide(true);
    	        	   MenuScene.getInstance().show();
    	           }
    	       })
    	       .setNegativeButton(no, new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	                dialog.cancel();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	// Any way the dialog closes (either button, or cancelling with back) ends in a dismiss, so
    	// this single listener undoes the pause for every case.
    	alert.setOnDismissListener(new DialogInterface.OnDismissListener() {						
			@Override
			public void onDismiss(DialogInterface dialog) {
				GameScene.getInstance().setPaused(false);
			}
		});
    	// The game is paused before the dialog appears, so play does not continue behind it.
    	GameScene.getInstance().setPaused(true);
    	alert.show();
	}
	
	/**
	 * Both buttons end the process, but only OK sets VOTE_OFF, so only OK stops later back presses
	 * on the menu from showing this dialog. Pressing back while the dialog is open only closes it,
	 * because it is cancelable.
	 */
	private void voteOnExit() {
		final Dialog dialog = new Dialog(this);
      	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

      	dialog.setContentView(R.layout.vote);
      	dialog.setCancelable(true);
      	
      	Button buttonOk = dialog.findViewById(R.id.voteOk);
      	buttonOk.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Committed before the store is opened, because the process exits right after.
    			PreferenceHelper.getOpt().edit().putBoolean("VOTE_OFF", true).commit();
    			
    			try {
    				Uri market = Uri.parse("market://details?id=" + getPackageName());
    				Intent intent = new Intent(Intent.ACTION_VIEW, market);
    				startActivity(intent);
    			} catch (ActivityNotFoundException ex) {
    				Toast toastError = Toast.makeText(getApplicationContext(), "Play Store required", Toast.LENGTH_SHORT);
    				toastError.show();
    			}
    			
    			MenuScene.getInstance().hide(true);
                System.exit(0);
    		}
    	});
      	Button buttonCancel = dialog.findViewById(R.id.voteCancel);
      	buttonCancel.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			dialog.cancel();
    			MenuScene.getInstance().hide(true);
    			System.exit(0);
    		}
    	});
      	
      	dialog.show();
	}
	
	/**
	 * The base handler runs only when ContextHelper reports that it did not handle the result, but
	 * ContextHelper.onResult is called for every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (!ContextHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		ContextHelper.getInstance().onResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// ContextHelper is notified after the base activity has started.
		ContextHelper.getInstance().onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// ContextHelper is notified after the base activity has stopped.
		ContextHelper.getInstance().onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Menu music is stopped and ContextHelper torn down before the base class destroys the
		// activity and engine.
		ResourceManager.stopMenuMusic();
		ContextHelper.getInstance().onDestroy();
		super.onDestroy();
	}	
	
}
