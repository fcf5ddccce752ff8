package com.ralrilin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrilin.GameDriver;
import com.ralrilin.billing.IabHelper;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The boost scene's packs go through billing; owned purchases are credited at start-up. */
@RunWith(RobolectricTestRunner.class)
public class BoostPurchaseTest {

	@Test
	public void packButtonsAskBillingAndOwnedPurchasesAreCreditedAtStart() throws Exception {
		// paid for before this start but never consumed
		IabHelper.addOwnedPurchaseForTest(ContextHelper.SAFE_OF_GOLD);
		IabHelper.addOwnedPurchaseForTest(ContextHelper.ULTIMATE_EXP_PACK);
		GameDriver game = GameDriver.launch();

		// start-up consumed both and credited each once: 5000 GOLD; 500000 EXP and ads off
		assertEquals(5000, GameDriver.prefs().getLong("GOLD", 0));
		assertEquals(500000, GameDriver.prefs().getLong("EXP", 0));
		assertTrue(GameDriver.prefs().getBoolean("DISABLE_ADS", false));

		game.tap(816, 536); // Boost
		game.waitFor(ContextHelper.BOOST_SCENE);
		// exp packs in the top row, gold packs below (the first gold slot sells ads off)
		for (float y : new float[] {276, 574})
			for (float x : new float[] {238, 639, 1040})
				game.tap(x, y);
		game.idle(1);

		// Reads the private billing helper to see which flows were started.
		IabHelper billing = (IabHelper) field(ContextHelper.getInstance(), "mHelper");
		assertEquals(Arrays.asList("starter_exp_pack", "mega_exp_pack", "ultimate_exp_pack",
				"action_1", "safe_of_gold", "vault_of_gold"), billing.purchaseFlows);
		// every flow ended unpaid: nothing more is credited
		assertEquals(5000, GameDriver.prefs().getLong("GOLD", 0));
		assertEquals(500000, GameDriver.prefs().getLong("EXP", 0));
	}

	/**
	 * Looks only at fields declared on the runtime class itself, not on its superclasses.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
