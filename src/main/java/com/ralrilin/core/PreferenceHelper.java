/*
 * Wraps one SharedPreferences file named opt in an eagerly built singleton. setup fills it from a
 * Context, and static helpers read it, including two that write the stored EXP and GOLD counts
 * into on-screen text.
 */
package com.ralrilin.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.andengine.entity.text.Text;

/**
 * Holds the app's one SharedPreferences file. setup must run before anything reads it.
 */
public class PreferenceHelper {
	
	private static final PreferenceHelper INSTANCE = new PreferenceHelper();
	
	private static final String PREFS_NAME = "opt";
	
	private SharedPreferences opt;
	
	public static PreferenceHelper getInstance() {
		return INSTANCE;
	}
	
	public void setup(Context context) {
		opt = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns null until setup has run.
	 */
	public static SharedPreferences getOpt() {
		return INSTANCE.opt;
	}
	
	public static void updateExpTitle(Text title) {
		// A missing EXP key shows 0, as does a missing GOLD key below.
		title.setText(String.valueOf(getOpt().getLong("EXP", 0)));
	}
	
	public static void updateGldTitle(Text title) {
		title.setText(String.valueOf(getOpt().getLong("GOLD", 0)));
	}
}
