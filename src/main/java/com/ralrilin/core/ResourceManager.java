/*
 * Loads, holds and releases the textures, fonts, sounds and music for each screen, and exposes
 * them through static fields that scenes read directly. One instance, built when the class loads,
 * keeps the engine, context, a LoadingUtils helper, the camera size and the sound and music
 * switches, and setup must run before any load because every loader goes through these. Each
 * public loadXResources call runs private texture, font and sound loaders for one screen, and its
 * matching unloadXResources frees the same assets and nulls the fields so the next load runs in
 * full. Most loaders skip work while a marker field is set, and several screens share fields such
 * as the icons, the exit button, the price font and the shop sounds. The music themes are created
 * on demand, looped, paused in place, and released when stopped.
 */
package com.ralrilin.core;

import android.content.Context;
import android.graphics.Color;

import com.ralrilin.scenes.BoostScene;
import com.ralrilin.textures.EndDialog;
import com.ralrilin.textures.GuiIcons;
import com.ralrilin.textures.LevelProgress;
import com.ralrilin.textures.MenuDecor;
import com.ralrilin.textures.Options;
import com.ralrilin.textures.Stamps;
import com.ralrilin.textures.Weapons;
import com.ralrilin.textures.WeaponsLocked;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePack;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackLoader;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.TexturePackTextureRegionLibrary;
import org.andengine.extension.texturepacker.opengl.texture.util.texturepacker.exception.TexturePackParseException;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

/**
 * Asset handles are static fields while engine, context, helper, camera size and switches live on
 * the one instance; the static methods forward to that instance, so every caller sees one set of
 * loaded assets.
 */
public class ResourceManager
{
//    gunshop
    public static ITextureRegion                gunShopBackRegion;
    /**
     * Set from the same image by both loadBoostTextures and loadUITextures, so whichever ran last
     * owns the reference, and both unload paths free it and set it to null.
     */
    public static TiledTextureRegion            exitButtonRegion;
    public static TiledTextureRegion            moveButtonRegion;
    /**
     * Filled by loadWeapons from regions of one packed texture, in the order of the Weapons id
     * constants assigned there; they stay null when the pack fails to parse.
     */
    public static ITextureRegion                iGun0, iGun1, iGun2, iGun3, iGun4, iGun5, iGun6, iGun7, iGun8;
    /**
     * The locked variants are numbered 1 to 8 with no lockGun0; loadLockedWeapons fills them from
     * a separate pack.
     */
    public static ITextureRegion                lockGun1, lockGun2, lockGun3, lockGun4, lockGun5, lockGun6, lockGun7, lockGun8;
    public static ITextureRegion                gunBackRegion;
    public static ITextureRegion                unitRegion;
    /**
     * Menu decoration regions, filled by loadMenuDecor during the menu texture load and freed by
     * unloadMenuTextures, even though they are declared in this group.
     */
    public static ITextureRegion                decorAlien;
    public static ITextureRegion                decorBlood;
    public static ITextureRegion                decorZombie;
    public static ITextureRegion                decorSkulls;
    /**
     * Equip and unlock buttons, each loaded from its own image in gfx/gunshop/ by
     * loadGunShopTextures.
     */
    public static TiledTextureRegion            leftEquipRegion;
    public static TiledTextureRegion            rightEquipRegion;
    public static TiledTextureRegion            leftUnlockRegion;
    public static TiledTextureRegion            rightUnlockRegion;
    /**
     * Set by loadStamps from the stamps pack and freed with the rest of the gun shop set.
     */
    public static ITextureRegion                stamp50OffRegion;
    public static ITextureRegion                stampTrueFansRegion;
    /**
     * Shared icons from the gui_icons pack: the boost, levels and gun shop loaders each load them
     * again, and each of their unload methods frees them and sets them to null, so unloading one
     * of those screens also clears them for the others.
     */
    public static ITextureRegion                expIcon;
    public static ITextureRegion                goldIcon;

//    gun shop sounds
    public static Sound                         equipSound;
    /**
     * Created together with equipSound by loadGunShopSounds, which uses equipSound as its loaded
     * marker.
     */
    public static Sound                         lockSound;
    /**
     * Also created by loadBoostSounds; loadGunShopSounds makes a new one whenever equipSound is
     * null and overwrites this reference, and unloading either screen frees it and sets it to
     * null.
     */
    public static Sound                         cashSound;

//    levels
    public static ITextureRegion                levelsBackRegion;
    /**
     * Seven level previews, pre_level_0 to pre_level_6, all loaded at 794 by 450 alongside the
     * coming soon card of the same size.
     */
    public static ITextureRegion                preLevel0Region;
    public static ITextureRegion                preLevel1Region;
    public static ITextureRegion                preLevel2Region;
    public static ITextureRegion                preLevel3Region;
    public static ITextureRegion                preLevel4Region;
    public static ITextureRegion                preLevel5Region;
    public static ITextureRegion                preLevel6Region;
    public static ITextureRegion                comingSoonRegion;
    public static ITextureRegion                medalRegion;
    public static TiledTextureRegion            unlockButtonRegion;
    public static TiledTextureRegion            playButtonRegion;

//    game textures
    public static ITextureRegion                levelTextureRegion;
    public static TiledTextureRegion            crossTextureRegion;
    /**
     * rightGunRegion is always loaded; leftGunRegion holds the very same object when both gun
     * preferences match, so the two fields may point at one region.
     */
    public static TiledTextureRegion            rightGunRegion;
    public static TiledTextureRegion            leftGunRegion;
    /**
     * leftShellRegion is always loaded; rightShellRegion is the same object when the two gun
     * indices match, whatever the shell preferences say.
     */
    public static TiledTextureRegion            leftShellRegion;
    public static TiledTextureRegion            rightShellRegion;
    /**
     * Walk, attack and die animations for enemy indices 0 to 6; loadGameTextures fills only the
     * indices its level switch selects, so the others stay null during a level.
     */
    public static TiledTextureRegion            walkEnemy0, attackEnemy0, dieEnemy0;
    public static TiledTextureRegion            walkEnemy1, attackEnemy1, dieEnemy1;
    public static TiledTextureRegion            walkEnemy2, attackEnemy2, dieEnemy2;
    public static TiledTextureRegion            walkEnemy3, attackEnemy3, dieEnemy3;
    public static TiledTextureRegion            walkEnemy4, attackEnemy4, dieEnemy4;
    public static TiledTextureRegion            walkEnemy5, attackEnemy5, dieEnemy5;
    public static TiledTextureRegion            walkEnemy6, attackEnemy6, dieEnemy6;
    public static TiledTextureRegion            blood0TextureRegion;
    public static TiledTextureRegion            sparksTextureRegion;
    public static TiledTextureRegion            reloadButtonRegion;
    public static ITextureRegion                flashTextureRegion;
    public static ITextureRegion                hitTextureRegion;
    /**
     * Progress bar pieces taken from the level_progress pack by loadProgressBar.
     */
    public static ITextureRegion                barBackRegion;
    public static ITextureRegion                barFrameRegion;
    public static ITextureRegion                barSkullRegion;
    public static TiledTextureRegion            lifeMeterRegion;
    /**
     * Victory pieces (vic) and defeat pieces (def), all from the end_dialog pack, loaded together
     * by loadEndDialog.
     */
    public static ITextureRegion                vicMedalRegion;
    public static ITextureRegion                vicPlateRegion;
    public static ITextureRegion                vicLeftWingRegion;
    public static ITextureRegion                vicRightWingRegion;
    public static ITextureRegion                defMedalBackRegion;
    public static ITextureRegion                defMedalBloodRegion;
    public static ITextureRegion                defMedalSkullRegion;
    public static ITextureRegion                defLeftWingRegion;
    public static ITextureRegion                defRightWingRegion;
    public static TiledTextureRegion            menuButtonRegion;
    public static TiledTextureRegion            levelsButtonRegion;
    public static ITextureRegion                bonusBoxRegion;

//    boost
    public static TiledTextureRegion            exp0ButtonRegion, exp1ButtonRegion, exp2ButtonRegion;
    /**
     * gld0ButtonRegion comes from act_1_button.png instead of gold_0_button.png when
     * BoostScene.act1Enabled is true at load time; a later change of that flag shows only after
     * the boost textures are loaded again.
     */
    public static TiledTextureRegion            gld0ButtonRegion, gld1ButtonRegion, gld2ButtonRegion;

//    bonus sound
    public static Sound                         bonusHit;

//    menu textures
    public static ITextureRegion                menuTextureRegion;
    public static TiledTextureRegion            startButtonRegion;
    public static TiledTextureRegion            gunShopButtonRegion;
    public static TiledTextureRegion            optionsButtonRegion;
    public static TiledTextureRegion            boostButtonRegion;
    public static TiledTextureRegion            achButtonRegion;
    public static TiledTextureRegion            lbButtonRegion;
    /**
     * Options panel pieces from the options pack; titleScreen further down comes from the same
     * pack.
     */
    public static ITextureRegion                checkboxOn;
    public static ITextureRegion                checkboxOff;
    public static ITextureRegion                titleMusic;
    public static ITextureRegion                titleSound;
    public static ITextureRegion                optionsBackRegion;
    public static ITextureRegion                titleScreen;
    /**
     * A separate load of the exit_button.png image that exitButtonRegion also uses, owned by the
     * menu set rather than the shop screens.
     */
    public static TiledTextureRegion            closeButtonRegion;
    public static ITextureRegion                unreadRegion;
    public static TiledTextureRegion 			signInButtonRegion;
 	public static TiledTextureRegion 			signOutButtonRegion;
 	public static TiledTextureRegion 			promoCodeButtonRegion;

//    menu sounds
    public static Sound                          clickSound;

//    game sounds
    public static Sound                         leftGunShot;
    /**
     * leftGunShot and rightGunShot hold the fire sound getFireSound picks for each hand's gun
     * preference; leftGunShot also serves as the marker that game sounds are loaded.
     */
    public static Sound                         rightGunShot;
    public static Sound                         reloadSound;
    public static Sound                         hitSound;
    /**
     * Enemy sound triples, created by the loadEnemyNSounds methods only for the enemies the
     * current level loads; the rest stay null.
     */
    public static Sound                         zombie0Walk, zombie0Hit, zombie0Die;
    public static Sound                         zombie1Walk, zombie1Hit, zombie1Die;
    public static Sound                         cthulhuWalk, cthulhuHit, cthulhuDie;
    public static Sound                         alien0Walk, alien0Hit, alien0Die;
    public static Sound                         alien1Walk, alien1Hit, alien1Die;
    public static Sound                         antWalk, antHit, antDie;
    /**
     * The drone set, loaded with enemy index 6, has only walk and die sounds.
     */
    public static Sound                         droneWalk, droneDie;
    public static Sound                         wingSound;
    /**
     * Private, so they play only through headshotVoice, which rotates through the five in order.
     */
    private static Sound                        headshot0, headshot1, headshot2, headshot3, headshot4;

//    fonts
    public static Font                          priceFont;
    /**
     * crossFont and endDlgFont are created together by loadGameFonts, which checks only crossFont.
     */
    public static Font                          crossFont;
    public static Font                          endDlgFont;
    /**
     * Same font file as priceFont but created at size 55 instead of 50, and owned by the levels
     * screen alone.
     */
    public static Font                          levelPriceFont;

//    preloader textures
    public static ITextureRegion                preloaderTextureRegion;

    /**
     * Built when the class initialises, so getInstance never returns null, but engine, context and
     * utils stay unset until setup runs.
     */
    private static final ResourceManager        INSTANCE = new ResourceManager();
    /**
     * Created in setup; every texture, font and sound loader goes through it and through its
     * textureManager and soundManager.
     */
    private LoadingUtils                        utils;
    /**
     * Public, also reached through getEngine, and the source of the music manager for both themes.
     */
    public Engine                               engine;
    public Context 								context;
    /**
     * Full-screen backgrounds for the menu, shop, levels, preloader and game are all loaded at
     * these sizes.
     */
    public int                                  cameraWidth, cameraHeight;
    /**
     * In-memory copies of the SOUND_ON and MUSIC_ON preferences, read in setup and rewritten by
     * setSound and setMusic.
     */
    private boolean                             soundOn;
    private boolean                             musicOn;
    /**
     * Static but created only on demand; null means the theme was never started or was released by
     * its stop method.
     */
    private static Music                        menuTheme;
    private static Music                        gameTheme;

    /**
     * One field shared by every texture loader to put back the factory's global asset base path; a
     * loader must restore it before another loader saves again, or the first saved value is lost.
     */
    private String                              mPreviousAssetBasePath = "";
    /**
     * Index, 0 to 4, of the next headshot voice; headshotVoice advances it.
     */
    private int                                 headshotNum = 0;

	public static ResourceManager getInstance()
	{
		return INSTANCE;
	}

    /**
     * Must run before any load, music or getEngine call, since those read engine, context or
     * utils; it also reads both switches, treating each as on when no preference is stored yet.
     */
    public void setup(final Engine pEngine, final Context pContext,
                      final int pCameraWidth, final int pCameraHeight)
    {
        engine = pEngine;
        context = pContext;
        cameraWidth = pCameraWidth;
        cameraHeight = pCameraHeight;
        // Every later load goes through this helper, so calling setup again swaps the engine and
        // context that future loads use.
        utils = new LoadingUtils(pContext, pEngine);
        soundOn = PreferenceHelper.getOpt().getBoolean("SOUND_ON", true);
        musicOn = PreferenceHelper.getOpt().getBoolean("MUSIC_ON", true);
    }

    /**
     * Updates the cached switch, then stores it under SOUND_ON; sounds already playing are not
     * stopped, and only code that checks soundIsEnabled, such as headshotVoice, reacts.
     */
    public static void setSound(boolean value)
    {
        getInstance().soundOn = value;
        PreferenceHelper.getOpt().edit().putBoolean("SOUND_ON", value).commit();
    }

    /**
     * Stores MUSIC_ON but neither starts nor stops a theme itself; startGameMusic and
     * startMenuMusic read the switch each time they run.
     */
    public static void setMusic(boolean value)
    {
        getInstance().musicOn = value;
        PreferenceHelper.getOpt().edit().putBoolean("MUSIC_ON", value).commit();
    }

    public static boolean soundIsEnabled()
    {
        return getInstance().soundOn;
    }

    public static boolean musicIsEnabled()
    {
        return getInstance().musicOn;
    }

    /**
     * Keeps the player so a later startGameMusic resumes it with play; does nothing when the theme
     * was never created or is not playing.
     */
    public static void pauseGameMusic()
    {
        if (gameTheme != null && gameTheme.isPlaying())
        {
            gameTheme.pause();
        }
    }

    /**
     * Menu counterpart of pauseGameMusic, with the same null and playing checks.
     */
    public static void pauseMenuMusic()
    {
        if (menuTheme != null && menuTheme.isPlaying())
        {
            menuTheme.pause();
        }
    }

    /**
     * Unlike pause, this releases the player and nulls the field, so the next startGameMusic
     * creates it again from the asset.
     */
    public static void stopGameMusic()
    {
        if (gameTheme != null)
        {
            gameTheme.stop();
            // After release the player cannot be reused, which is why the field is cleared on the
            // next line.
            gameTheme.release();
            gameTheme = null;
        }
    }

    public static void stopMenuMusic()
    {
        if (menuTheme != null)
        {
            menuTheme.stop();
            menuTheme.release();
            menuTheme = null;
        }
    }

    /**
     * Resumes the existing theme, or creates it from mfx/gameplay_theme.ogg, sets looping and
     * plays it; with music disabled nothing happens.
     */
    public static void startGameMusic()
    {
        if (musicIsEnabled())
        {
            if (gameTheme != null)
            {
                gameTheme.play();
            }
            else
            {
                try
                {
                    // Created through the engine's music manager with the stored context, so this
                    // depends on setup having run.
                    gameTheme = MusicFactory.createMusicFromAsset(getInstance().engine.getMusicManager(),
                            getInstance().context, "mfx/gameplay_theme.ogg");
                    // Looping is set before the first play so the track repeats from its first
                    // run.
                    gameTheme.setLooping(true);
                    gameTheme.play();
                } catch (IOException e)
                {
                    // An IOException is only printed and gameTheme stays null, so the next call
                    // tries the load again.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as startGameMusic, using mfx/menu_theme.ogg and the menuTheme field.
     */
    public static void startMenuMusic()
    {
        if (musicIsEnabled())
        {
            if (menuTheme != null)
            {
                menuTheme.play();
            }
            else
            {
                try
                {
                    menuTheme = MusicFactory.createMusicFromAsset(getInstance().engine.getMusicManager(),
                            getInstance().context, "mfx/menu_theme.ogg");
                    menuTheme.setLooping(true);
                    menuTheme.play();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Just play specified voice and then go to the next
     */
    public static void headshotVoice()
    {
        // With sound off the counter is not advanced either, so the rotation picks up where it
        // stopped once sound is enabled again.
        if (soundIsEnabled())
        {
            // The counter is instance state while the sounds are static; it is read here and
            // written back at the end so all callers share one rotation.
            int numPlay = getInstance().headshotNum;
            switch (numPlay)
            {
                case 0:
                    // A null voice, as after a failed or skipped load, is passed over silently and
                    // the rotation still moves on.
                    if (headshot0 != null)
                    {
                        headshot0.play();
                    }
                    break;
                case 1:
                    if (headshot1 != null)
                    {
                        headshot1.play();
                    }
                    break;
                case 2:
                    if (headshot2 != null)
                    {
                        headshot2.play();
                    }
                    break;
                case 3:
                    if (headshot3 != null)
                    {
                        headshot3.play();
                    }
                    break;
                case 4:
                    if (headshot4 != null)
                    {
                        headshot4.play();
                    }
                    break;
            }

            // Wraps after the fifth voice: with headshotNum at 4, headshot4 plays, numPlay becomes
            // 5 and resets to 0.
            numPlay++;
            if (numPlay > 4)
            {
                numPlay = 0;
            }
            getInstance().headshotNum = numPlay;
        }
    }

    /**
     * first chooses the splash image over the back image, but only when no preloader texture is
     * loaded yet.
     */
    public static void loadPreloaderResources(boolean first)
    {
        getInstance().loadPreloaderTextures(first);
    }

    /**
     * Freeing the preloader region clears its marker, so the next load can pick the other image.
     */
    public static void unloadPreloaderResources()
    {
        getInstance().unloadPreloaderTextures();
    }

    /**
     * Boost screen: its textures with the shared icons, the price font the gun shop and levels
     * screens also use, and the cash sound.
     */
    public static void loadBoostResources()
    {
        getInstance().loadBoostTextures();
        getInstance().loadGunShopFonts();
        getInstance().loadBoostSounds();
    }

    /**
     * Frees everything loadBoostResources loaded, shared price font and icons included, so another
     * screen that needs them must load them again.
     */
    public static void unloadBoostResources()
    {
        getInstance().unloadBoostTextures();
        getInstance().unloadGunShopFonts();
        getInstance().unloadBoostSounds();
    }

    /**
     * Textures first, then the click sound; unloadMenuResources undoes both.
     */
    public static void loadMenuResources()
    {
        getInstance().loadMenuTextures();
        getInstance().loadMenuSounds();
    }

    public static void unloadMenuResources()
    {
        getInstance().unloadMenuTextures();
        getInstance().unloadMenuSounds();
    }

    /**
     * loadGameTextures also creates the enemy sounds for the level through the loadEnemyN methods,
     * while loadGameSounds covers only the guns, hits, headshots, wing and bonus sounds.
     */
    public static void loadGameResources()
    {
        getInstance().loadGameTextures();
        getInstance().loadGameSounds();
        getInstance().loadGameFonts();
    }

    /**
     * Frees every game texture and sound field, enemy fields the level never filled included, then
     * clears them so the next game load runs in full.
     */
    public static void unloadGameResources()
    {
        getInstance().unloadGameTextures();
        getInstance().unloadGameSounds();
        getInstance().unloadGameFonts();
    }

    /**
     * The gun shop and levels screens share loadUITextures, the price font and the shop sounds, so
     * unloading one of them frees those for the other as well.
     */
    public static void loadGunShopResources()
    {
        getInstance().loadGunShopTextures();
        getInstance().loadUITextures();
        getInstance().loadGunShopFonts();
        getInstance().loadGunShopSounds();
    }

    public static void unloadGunShopResources()
    {
        getInstance().unloadGunShopTextures();
        getInstance().unloadUITextures();
        getInstance().unloadGunShopFonts();
        getInstance().unloadGunShopSounds();
    }

    /**
     * The levels screen adds its larger price font on top of the set it shares with the gun shop.
     */
    public static void loadLevelsResources()
    {
        getInstance().loadLevelsTextures();
        getInstance().loadUITextures();
        getInstance().loadGunShopFonts();
        getInstance().loadLevelsFonts();
        getInstance().loadGunShopSounds();
    }

    public static void unloadLevelsResources()
    {
        getInstance().unloadLevelsTextures();
        getInstance().unloadUITextures();
        getInstance().unloadGunShopFonts();
        getInstance().unloadLevelsFonts();
        getInstance().unloadGunShopSounds();
    }

    /**
     * Has no marker check: each call loads the background, exit button and six boost buttons again
     * and overwrites the fields.
     */
    private void loadBoostTextures()
    {
        // Two save and restore pairs bracket the gun shop and boost folders, so the factory's base
        // path is back to its earlier value when the method ends.
        mPreviousAssetBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gunshop/");
        gunShopBackRegion = utils.loadTexture("shop_back.jpg", cameraWidth, cameraHeight);
        exitButtonRegion = utils.loadTiledTexture("exit_button.png",
                132, 264, 1, 2, TextureOptions.BILINEAR);
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(mPreviousAssetBasePath);
        // loadGuiIcons passes its own folder to TexturePackLoader, so it does not depend on the
        // factory base path restored just above.
        loadGuiIcons();

        mPreviousAssetBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/boost/");
        exp0ButtonRegion = utils.loadTiledTexture("exp_0_button.png",
                424, 628, 1, 2, TextureOptions.BILINEAR);
        exp1ButtonRegion = utils.loadTiledTexture("exp_1_button.png",
                424, 628, 1, 2, TextureOptions.BILINEAR);
        exp2ButtonRegion = utils.loadTiledTexture("exp_2_button.png",
                424, 628, 1, 2, TextureOptions.BILINEAR);
        // The first gold slot swaps its image with the act flag; the other five buttons always
        // load the same files at the same tiled size.
        gld0ButtonRegion = utils.loadTiledTexture(
                BoostScene.act1Enabled ? "act_1_button.png" : "gold_0_button.png",
                424, 628, 1, 2, TextureOptions.BILINEAR);
        gld1ButtonRegion = utils.loadTiledTexture("gold_1_button.png",
                424, 628, 1, 2, TextureOptions.BILINEAR);
        gld2ButtonRegion = utils.loadTiledTexture("gold_2_button.png",
                424, 628, 1, 2, TextureOptions.BILINEAR);
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(mPreviousAssetBasePath);
    }

    /**
     * Also frees expIcon and goldIcon, the same fields the levels and gun shop screens read, and
     * exitButtonRegion, the same field loadUITextures sets.
     */
    private void unloadBoostTextures()
    {
        LoadingUtils.unloadTexture(gunShopBackRegion);
        LoadingUtils.unloadTexture(exitButtonRegion);
        LoadingUtils.unloadTexture(expIcon);
        LoadingUtils.unloadTexture(goldIcon);
        LoadingUtils.unloadTexture(exp0ButtonRegion);
        LoadingUtils.unloadTexture(exp1ButtonRegion);
        LoadingUtils.unloadTexture(exp2ButtonRegion);
        LoadingUtils.unloadTexture(gld0ButtonRegion);
        LoadingUtils.unloadTexture(gld1ButtonRegion);
        LoadingUtils.unloadTexture(gld2ButtonRegion);
        // References are cleared only after all unload calls, so each region is still reachable
        // when passed to unloadTexture.
        gunShopBackRegion = null;
        exitButtonRegion = null;
        expIcon = null;
        goldIcon = null;
        exp0ButtonRegion = null;
        exp1ButtonRegion = null;
        exp2ButtonRegion = null;
        gld0ButtonRegion = null;
        gld1ButtonRegion = null;
        gld2ButtonRegion = null;
    }

    /**
     * The font base path is set on every call, even when the font already exists, and is not put
     * back afterwards.
     */
    private void loadLevelsFonts()
    {
        FontFactory.setAssetBasePath("fonts/");
        // levelPriceFont is its own marker; unloadLevelsFonts sets it back to null.
        if (levelPriceFont == null)
        {
            levelPriceFont = utils.loadFont("28_days.ttf", 55, Color.WHITE);
        }
    }

    /**
     * A second call finds the field null and does nothing.
     */
    private void unloadLevelsFonts()
    {
        if (levelPriceFont != null)
        {
            levelPriceFont.unload();
            levelPriceFont = null;
        }
    }

    /**
     * No marker check, so every call creates new exit and move regions and replaces the
     * references, including one loadBoostTextures may have set.
     */
    private void loadUITextures()
    {
        mPreviousAssetBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gunshop/");
        exitButtonRegion = utils.loadTiledTexture("exit_button.png",
                132, 264, 1, 2, TextureOptions.BILINEAR);
        moveButtonRegion = utils.loadTiledTexture("move_arrow.png",
                130, 400, 1, 2, TextureOptions.BILINEAR);
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(mPreviousAssetBasePath);
    }

    /**
     * Frees both regions before clearUIRefs drops the references.
     */
    private void unloadUITextures()
    {
        LoadingUtils.unloadTexture(moveButtonRegion);
        LoadingUtils.unloadTexture(exitButtonRegion);
        clearUIRefs();
    }

    /**
     * Only drops references; freeing is done by the caller beforehand.
     */
    private void clearUIRefs()
    {
        moveButtonRegion = null;
        exitButtonRegion = null;
    }

    /**
     * levelsBackRegion is the marker: while it is set the whole set, icons included, counts as
     * loaded and nothing is loaded again.
     */
    private void loadLevelsTextures()
    {
        if (levelsBackRegion == null)
        {
            mPreviousAssetBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/level_select/");
            levelsBackRegion = utils.loadTexture("levels_back.jpg", cameraWidth, cameraHeight);
            preLevel0Region = utils.loadTexture("pre_level_0.png", 794, 450);
            preLevel1Region = utils.loadTexture("pre_level_1.png", 794, 450);
            preLevel2Region = utils.loadTexture("pre_level_2.png", 794, 450);
            preLevel3Region = utils.loadTexture("pre_level_3.png", 794, 450);
            preLevel4Region = utils.loadTexture("pre_level_4.png", 794, 450);
            preLevel5Region = utils.loadTexture("pre_level_5.png", 794, 450);
            preLevel6Region = utils.loadTexture("pre_level_6.png", 794, 450);
            comingSoonRegion = utils.loadTexture("coming_soon.png", 794, 450);
            medalRegion = utils.loadTexture("medal.png", 140, 272);
            unlockButtonRegion = utils.loadTiledTexture("unlock_button.png",
                    240, 220, 1, 2, TextureOptions.BILINEAR);
            playButtonRegion = utils.loadTiledTexture("play_button.png",
                    240, 220, 1, 2, TextureOptions.BILINEAR);
            // Loads the icon fields again even if another screen already set them, replacing those
            // references.
            loadGuiIcons();
            // Restores the base path saved above only after the icons, though the icons use their
            // own folder.
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(mPreviousAssetBasePath);
        }
    }

    /**
     * Also frees expIcon and goldIcon, the same fields the boost and gun shop screens read.
     */
    private void unloadLevelsTextures()
    {
        LoadingUtils.unloadTexture(levelsBackRegion);
        LoadingUtils.unloadTexture(preLevel0Region);
        LoadingUtils.unloadTexture(preLevel1Region);
        LoadingUtils.unloadTexture(preLevel2Region);
        LoadingUtils.unloadTexture(preLevel3Region);
        LoadingUtils.unloadTexture(preLevel4Region);
        LoadingUtils.unloadTexture(preLevel5Region);
        LoadingUtils.unloadTexture(preLevel6Region);
        LoadingUtils.unloadTexture(comingSoonRegion);
        LoadingUtils.unloadTexture(medalRegion);
        LoadingUtils.unloadTexture(unlockButtonRegion);
        LoadingUtils.unloadTexture(playButtonRegion);
        LoadingUtils.unloadTexture(expIcon);
        LoadingUtils.unloadTexture(goldIcon);
        clearLevelsRefs();
    }

    private void clearLevelsRefs()
    {
        levelsBackRegion = null;
        preLevel0Region = null;
        preLevel1Region = null;
        preLevel2Region = null;
        preLevel3Region = null;
        preLevel4Region = null;
        preLevel5Region = null;
        preLevel6Region = null;
        comingSoonRegion = null;
        medalRegion = null;
        unlockButtonRegion = null;
        playButtonRegion = null;
        expIcon = null;
        goldIcon = null;
    }

    /**
     * gunBackRegion is the marker rather than gunShopBackRegion, because loadBoostTextures also
     * sets gunShopBackRegion and a boost load must not make this method skip.
     */
    private void loadGunShopTextures()
    {
        if (gunBackRegion == null)
        {
            mPreviousAssetBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gunshop/");
            gunShopBackRegion = utils.loadTexture("shop_back.jpg", cameraWidth, cameraHeight);
            // Each texture pack loader catches its own parse error, so a bad pack leaves only its
            // own fields null and the rest of the shop still loads.
            loadWeapons();
            loadLockedWeapons();
            loadStamps();
            loadGuiIcons();
            // Plain regions below come from the factory base path set above, unlike the packs,
            // which name gfx/gunshop/ themselves.
            gunBackRegion = utils.loadTexture("gun_back.png", 504, 604);
            unitRegion = utils.loadTexture("power_unit.png", 44, 44);
            leftEquipRegion = utils.loadTiledTexture("equip_left_button.png",
                    240, 220, 1, 2, TextureOptions.BILINEAR);
            rightEquipRegion = utils.loadTiledTexture("equip_right_button.png",
                    240, 220, 1, 2, TextureOptions.BILINEAR);
            leftUnlockRegion = utils.loadTiledTexture("unlock_left_button.png",
                    240, 220, 1, 2, TextureOptions.BILINEAR);
            rightUnlockRegion = utils.loadTiledTexture("unlock_right_button.png",
                    240, 220, 1, 2, TextureOptions.BILINEAR);
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(mPreviousAssetBasePath);
        }
    }

    /**
     * Releases the whole gun shop set, shared icons included, and clearGunShopRefs then drops the
     * references so the next load runs in full.
     */
    private void unloadGunShopTextures()
    {
        LoadingUtils.unloadTexture(gunShopBackRegion);
        LoadingUtils.unloadTexture(iGun0);
        LoadingUtils.unloadTexture(iGun1);
        LoadingUtils.unloadTexture(iGun2);
        LoadingUtils.unloadTexture(iGun3);
        LoadingUtils.unloadTexture(iGun4);
        LoadingUtils.unloadTexture(iGun5);
        LoadingUtils.unloadTexture(iGun6);
        LoadingUtils.unloadTexture(iGun7);
        LoadingUtils.unloadTexture(iGun8);
        LoadingUtils.unloadTexture(gunBackRegion);
        LoadingUtils.unloadTexture(unitRegion);
        LoadingUtils.unloadTexture(leftEquipRegion);
        LoadingUtils.unloadTexture(rightEquipRegion);
        LoadingUtils.unloadTexture(leftUnlockRegion);
        LoadingUtils.unloadTexture(rightUnlockRegion);
        LoadingUtils.unloadTexture(stamp50OffRegion);
        LoadingUtils.unloadTexture(stampTrueFansRegion);
        LoadingUtils.unloadTexture(expIcon);
        LoadingUtils.unloadTexture(goldIcon);
        LoadingUtils.unloadTexture(lockGun1);
        LoadingUtils.unloadTexture(lockGun2);
        LoadingUtils.unloadTexture(lockGun3);
        LoadingUtils.unloadTexture(lockGun4);
        LoadingUtils.unloadTexture(lockGun5);
        LoadingUtils.unloadTexture(lockGun6);
        LoadingUtils.unloadTexture(lockGun7);
        LoadingUtils.unloadTexture(lockGun8);
        clearGunShopRefs();
    }

    private void clearGunShopRefs()
    {
        gunShopBackRegion = null;
        iGun0 = null;
        iGun1 = null;
        iGun2 = null;
        iGun3 = null;
        iGun4 = null;
        iGun5 = null;
        iGun6 = null;
        iGun7 = null;
        iGun8 = null;
        gunBackRegion = null;
        unitRegion = null;
        leftEquipRegion = null;
        rightEquipRegion = null;
        leftUnlockRegion = null;
        rightUnlockRegion = null;
        stamp50OffRegion = null;
        stampTrueFansRegion = null;
        expIcon = null;
        goldIcon = null;
        lockGun1 = null;
        lockGun2 = null;
        lockGun3 = null;
        lockGun4 = null;
        lockGun5 = null;
        lockGun6 = null;
        lockGun7 = null;
        lockGun8 = null;
    }

    /**
     * Parses weapons.xml from gfx/gunshop/, loads the packed texture, then looks up each icon by
     * its id constant; the pack object itself is not kept, so the regions are the only handles
     * left for unloading.
     */
    private void loadWeapons()
    {
        try
        {
            TexturePack weaponsTexturePack = new TexturePackLoader(
                    utils.textureManager, "gfx/gunshop/").loadFromAsset(context.getAssets(), "weapons.xml");
            weaponsTexturePack.loadTexture();
            TexturePackTextureRegionLibrary weaponsLibrary =
                    weaponsTexturePack.getTexturePackTextureRegionLibrary();
            iGun0 = weaponsLibrary.get(Weapons.BROWNING_HP_ICON_ID);
            iGun1 = weaponsLibrary.get(Weapons.AK74S_ICON_ID);
            iGun2 = weaponsLibrary.get(Weapons.MAC10_ICON_ID);
            iGun3 = weaponsLibrary.get(Weapons.SCORPION_ICON_ID);
            iGun4 = weaponsLibrary.get(Weapons.BROWNING_HP_GOLD_ICON_ID);
            iGun5 = weaponsLibrary.get(Weapons.TOMMY_GUN_ICON_ID);
            iGun6 = weaponsLibrary.get(Weapons.GLOCK_ICON_ID);
            iGun7 = weaponsLibrary.get(Weapons.M60_ICON_ID);
            iGun8 = weaponsLibrary.get(Weapons.SHOTGUN_SAWED_ICON_ID);
        } catch (final TexturePackParseException e)
        {
            // A parse failure is logged and leaves the icon fields as they were, which is null
            // after an unload.
            Debug.e(e);
        }
    }

    /**
     * Same pattern as loadWeapons, reading weapons_locked.xml and filling lockGun1 to lockGun8 in
     * the order of the assignments below.
     */
    private void loadLockedWeapons()
    {
        try
        {
            TexturePack weaponsTexturePack = new TexturePackLoader(
                    utils.textureManager, "gfx/gunshop/").loadFromAsset(context.getAssets(), "weapons_locked.xml");
            weaponsTexturePack.loadTexture();
            TexturePackTextureRegionLibrary weaponsLibrary =
                    weaponsTexturePack.getTexturePackTextureRegionLibrary();
            lockGun1 = weaponsLibrary.get(WeaponsLocked.AK74S_ICON_LOCKED_ID);
            lockGun2 = weaponsLibrary.get(WeaponsLocked.MAC10_ICON_LOCKED_ID);
            lockGun3 = weaponsLibrary.get(WeaponsLocked.SCORPION_ICON_LOCKED_ID);
            lockGun4 = weaponsLibrary.get(WeaponsLocked.BROWNING_HP_ICON_LOCKED_ID);
            lockGun5 = weaponsLibrary.get(WeaponsLocked.TOMMY_GUN_ICON_LOCKED_ID);
            lockGun6 = weaponsLibrary.get(WeaponsLocked.GLOCK_ICON_LOCKED_ID);
            lockGun7 = weaponsLibrary.get(WeaponsLocked.M60_ICON_LOCKED_ID);
            lockGun8 = weaponsLibrary.get(WeaponsLocked.SHOTGUN_SAWED_ICON_LOCKED_ID);
        } catch (final TexturePackParseException e)
        {
            Debug.e(e);
        }
    }

    /**
     * Same pack pattern for the two stamp regions in stamps.xml.
     */
    private void loadStamps()
    {
        try
        {
            TexturePack stampsTexturePack = new TexturePackLoader(
                    utils.textureManager, "gfx/gunshop/").loadFromAsset(context.getAssets(), "stamps.xml");
            stampsTexturePack.loadTexture();
            TexturePackTextureRegionLibrary stampsLibrary =
                    stampsTexturePack.getTexturePackTextureRegionLibrary();
            stamp50OffRegion = stampsLibrary.get(Stamps.STAMP_50_OFF_ID);
            stampTrueFansRegion = stampsLibrary.get(Stamps.STAMP_TRUE_FANS_ID);
        } catch (final TexturePackParseException e)
        {
            Debug.e(e);
        }
    }

    /**
     * Called by the boost, levels and gun shop loaders; each call builds a new pack and replaces
     * expIcon and goldIcon whether or not they were already set.
     */
    private void loadGuiIcons()
    {
        try
        {
            TexturePack iconsTexturePack = new TexturePackLoader(
                    utils.textureManager, "gfx/gunshop/").loadFromAsset(context.getAssets(), "gui_icons.xml");
            iconsTexturePack.loadTexture();
            TexturePackTextureRegionLibrary iconsLibrary =
                    iconsTexturePack.getTexturePackTextureRegionLibrary();
            expIcon = iconsLibrary.get(GuiIcons.EXP_ICON_ID);
            goldIcon = iconsLibrary.get(GuiIcons.GOLD_ICON_ID);
        } catch (final TexturePackParseException e)
        {
            Debug.e(e);
        }
    }

    /**
     * priceFont is shared by the boost, gun shop and levels screens; whichever loads first creates
     * it at size 50 in white, and later calls reuse it.
     */
    private void loadGunShopFonts()
    {
        FontFactory.setAssetBasePath("fonts/");
        if (priceFont == null)
        {
            priceFont = utils.loadFont("28_days.ttf", 50, Color.WHITE);
        }
    }

    private void unloadGunShopFonts()
    {
        if (priceFont != null)
        {
            priceFont.unload();
            priceFont = null;
        }
    }

    /**
     * crossFont guards both fonts, so endDlgFont is created only together with it; the two use
     * different files, sizes and colours.
     */
    private void loadGameFonts()
    {
        FontFactory.setAssetBasePath("fonts/");
        if (crossFont == null)
        {
            crossFont = utils.loadFont("visitor.ttf", 38, Color.WHITE);
            endDlgFont = utils.loadFont("28_days.ttf", 42, Color.BLACK);
        }
    }

    /**
     * Each font is checked on its own, so a pair where only one was created is still freed.
     */
    private void unloadGameFonts()
    {
        if (crossFont != null)
        {
            crossFont.unload();
            crossFont = null;
        }
        if (endDlgFont != null)
        {
            endDlgFont.unload();
            endDlgFont = null;
        }
    }

    /**
     * Picks preloader_splash.jpg when first is true and preloader_back.jpg otherwise, sized to the
     * camera; while a preloader region is still loaded the flag is ignored.
     */
    private void loadPreloaderTextures(boolean first)
    {
        if (preloaderTextureRegion == null)
        {
            mPreviousAssetBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/preloader/");
            preloaderTextureRegion = utils.loadTexture("preloader_" + (first ? "splash" : "back") + ".jpg",
                    cameraWidth, cameraHeight);
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(mPreviousAssetBasePath);
        }
    }

    /**
     * Reads menu_decor.xml through its own gfx/menu/ path, independent of the factory base path
     * set in loadMenuTextures.
     */
    private void loadMenuDecor()
    {
        try
        {
            TexturePack decorTexturePack = new TexturePackLoader(
                    utils.textureManager, "gfx/menu/").loadFromAsset(context.getAssets(), "menu_decor.xml");
            decorTexturePack.loadTexture();
            TexturePackTextureRegionLibrary decorLibrary =
                    decorTexturePack.getTexturePackTextureRegionLibrary();
            decorAlien = decorLibrary.get(MenuDecor.MENU_ALIEN_ID);
            decorBlood = decorLibrary.get(MenuDecor.MENU_BLOOD_ID);
            decorZombie = decorLibrary.get(MenuDecor.MENU_ZOMBIE_ID);
            decorSkulls = decorLibrary.get(MenuDecor.SKULLS_ID);
        } catch (final TexturePackParseException e)
        {
            Debug.e(e);
        }
    }

    /**
     * Five regions from options.xml; checkboxOn maps to the check id and checkboxOff to the
     * checkbox id.
     */
    private void loadOptions()
    {
        try
        {
            TexturePack optionsTexturePack = new TexturePackLoader(
                    utils.textureManager, "gfx/menu/").loadFromAsset(context.getAssets(), "options.xml");
            optionsTexturePack.loadTexture();
            TexturePackTextureRegionLibrary optionsLibrary =
                    optionsTexturePack.getTexturePackTextureRegionLibrary();
            checkboxOn = optionsLibrary.get(Options.OPTIONS_CHECK_ID);
            checkboxOff = optionsLibrary.get(Options.OPTIONS_CHECKBOX_ID);
            titleMusic = optionsLibrary.get(Options.OPTIONS_MUSIC_ID);
            titleSound = optionsLibrary.get(Options.OPTIONS_SOUNDFX_ID);
            titleScreen = optionsLibrary.get(Options.OPTIONS_SCREEN_ID);
        } catch (final TexturePackParseException e)
        {
            Debug.e(e);
        }
    }

    /**
     * menuTextureRegion marks the whole menu set as loaded, decor, options and close button
     * included.
     */
    private void loadMenuTextures()
    {
        if (menuTextureRegion == null)
        {
            mPreviousAssetBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/menu/");
            menuTextureRegion = utils.loadTexture("menu_back.jpg", cameraWidth, cameraHeight);
            startButtonRegion = utils.loadTiledTexture("start_button.png",
                    252, 184, 1, 2, TextureOptions.BILINEAR);
            gunShopButtonRegion = utils.loadTiledTexture("gunshop_button.png",
                    252, 184, 1, 2, TextureOptions.BILINEAR);
            optionsButtonRegion = utils.loadTiledTexture("options_button.png",
                    252, 184, 1, 2, TextureOptions.BILINEAR);
            boostButtonRegion = utils.loadTiledTexture("boost_button.png",
                    252, 184, 1, 2, TextureOptions.BILINEAR);
            achButtonRegion = utils.loadTiledTexture("achievements_button.png",
                    200, 400, 1, 2, TextureOptions.BILINEAR);
            lbButtonRegion = utils.loadTiledTexture("leaderboards_button.png",
                    200, 400, 1, 2, TextureOptions.BILINEAR);
            optionsBackRegion = utils.loadTexture("options_frame.png", 600, 586);
            unreadRegion = utils.loadTexture("unread.png", 50, 50);
            signInButtonRegion = utils.loadTiledTexture("sign_in_button.png",
 					260, 248, 1, 2, TextureOptions.BILINEAR);
 			signOutButtonRegion = utils.loadTiledTexture("sign_out_button.png",
 					260, 248, 1, 2, TextureOptions.BILINEAR);
 			promoCodeButtonRegion = utils.loadTiledTexture("promo_code_button.png",
 					312, 164, 1, 2, TextureOptions.BILINEAR);
            loadMenuDecor();
            loadOptions();
            // Switches to the gun shop folder for the close button without saving again; the
            // single value saved above is what gets restored on the next line.
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gunshop/");
            closeButtonRegion = utils.loadTiledTexture("exit_button.png",
                    132, 264, 1, 2, TextureOptions.BILINEAR);
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(mPreviousAssetBasePath);
        }
    }

    /**
     * Creates cashSound only when it is absent, so a cash sound left by the gun shop loader is
     * reused.
     */
    private void loadBoostSounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        // The sound base path is set before the check on every call and is not put back
        // afterwards.
        if (cashSound == null)
        {
            try
            {
                cashSound = SoundFactory.createSoundFromAsset(utils.soundManager, context, "cash.ogg");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frees cashSound even when the gun shop loaded it, since both screens use the one field.
     */
    private void unloadBoostSounds()
    {
        utils.unloadSound(cashSound);
        cashSound = null;
    }

    /**
     * equipSound guards all three sounds; an IOException on one skips the rest, leaving later
     * fields null, and the next call tries again only if equipSound itself is still null.
     */
    private void loadGunShopSounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        if (equipSound == null)
        {
            try
            {
                equipSound = SoundFactory.createSoundFromAsset(utils.soundManager, context, "equip.ogg");
                lockSound = SoundFactory.createSoundFromAsset(utils.soundManager, context, "lock.ogg");
                // Creates a new cash sound even when loadBoostSounds already set one, replacing
                // that reference.
                cashSound = SoundFactory.createSoundFromAsset(utils.soundManager, context, "cash.ogg");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void unloadGunShopSounds()
    {
        utils.unloadSound(equipSound);
        utils.unloadSound(lockSound);
        utils.unloadSound(cashSound);
        clearGunShopSoundsRefs();
    }

    private void clearGunShopSoundsRefs()
    {
        equipSound = null;
        lockSound = null;
        cashSound = null;
    }

    /**
     * clickSound is the only menu sound and serves as its own marker.
     */
    private void loadMenuSounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        if (clickSound == null)
        {
            try
            {
                clickSound = SoundFactory.createSoundFromAsset(utils.soundManager, context, "click.ogg");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void clearMenuSoundsRefs()
    {
        clickSound = null;
    }

    private void unloadMenuSounds()
    {
        utils.unloadSound(clickSound);
        clearMenuSoundsRefs();
    }

    /**
     * Maps a gun index to its fire sound file: 0, 4 and 6 use fire_default.ogg, 1 and 5 share
     * fire_auto.ogg, and any index outside 0 to 8 keeps the initial fire_default.ogg.
     */
    private String getFireSound(int gun)
    {
        String gunSound = "fire_default.ogg";
        switch (gun)
        {
            case 0:
                gunSound = "fire_default.ogg";
                break;
            case 1:
                gunSound = "fire_auto.ogg";
                break;
            case 2:
                gunSound = "fire_submachinegun.ogg";
                break;
            case 3:
                gunSound = "fire_silent.ogg";
                break;
            case 4:
                gunSound = "fire_default.ogg";
                break;
            case 5:
                gunSound = "fire_auto.ogg";
                break;
            case 6:
                gunSound = "fire_default.ogg";
                break;
            case 7:
                gunSound = "fire_machinegun.ogg";
                break;
            case 8:
                gunSound = "fire_shotgun.ogg";
                break;
        }

        return gunSound;
    }

    /**
     * leftGunShot marks the set as loaded. Both hands read the same preference keys as
     * loadGameTextures, so the fire sounds follow the gun images: with LEFT_GUN 7 and RIGHT_GUN 8
     * the left hand gets fire_machinegun.ogg and the right fire_shotgun.ogg.
     */
    private void loadGameSounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        if (leftGunShot == null)
        {
            // Missing preferences default to gun 0, which maps to fire_default.ogg.
            int lGun = PreferenceHelper.getOpt().getInt("LEFT_GUN", 0);
            int rGun = PreferenceHelper.getOpt().getInt("RIGHT_GUN", 0);
            // One try covers all eleven sounds, so a failed asset skips the remaining creations
            // and leaves those fields null; headshotVoice checks its voices for null.
            try
            {
                leftGunShot = SoundFactory.createSoundFromAsset(utils.soundManager, context, getFireSound(lGun));
                rightGunShot = SoundFactory.createSoundFromAsset(utils.soundManager, context, getFireSound(rGun));
                reloadSound = SoundFactory.createSoundFromAsset(utils.soundManager, context, "reload.ogg");
                hitSound = SoundFactory.createSoundFromAsset(utils.soundManager, context, "splash.ogg");
                wingSound = SoundFactory.createSoundFromAsset(utils.soundManager, context, "wing.ogg");
                headshot0 = SoundFactory.createSoundFromAsset(utils.soundManager, context, "headshot_0.ogg");
                headshot1 = SoundFactory.createSoundFromAsset(utils.soundManager, context, "headshot_1.ogg");
                headshot2 = SoundFactory.createSoundFromAsset(utils.soundManager, context, "headshot_2.ogg");
                headshot3 = SoundFactory.createSoundFromAsset(utils.soundManager, context, "headshot_3.ogg");
                headshot4 = SoundFactory.createSoundFromAsset(utils.soundManager, context, "headshot_4.ogg");
                bonusHit = SoundFactory.createSoundFromAsset(utils.soundManager, context, "bonus_hit.ogg");
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * No marker check: loadEnemy0 calls it, and loadGameTextures runs that at most once per load
     * because of its own marker.
     */
    private void loadEnemy0Sounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        try
        {
            zombie0Walk = SoundFactory.createSoundFromAsset(utils.soundManager, context, "zombie_0_walk.ogg");
            zombie0Hit = SoundFactory.createSoundFromAsset(utils.soundManager, context, "zombie_0_hit.ogg");
            zombie0Die = SoundFactory.createSoundFromAsset(utils.soundManager, context, "zombie_0_die.ogg");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sounds for enemy index 1, with the same base path and failure handling as loadEnemy0Sounds.
     */
    private void loadEnemy1Sounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        try
        {
            zombie1Walk = SoundFactory.createSoundFromAsset(utils.soundManager, context, "zombie_1_walk.ogg");
            zombie1Hit = SoundFactory.createSoundFromAsset(utils.soundManager, context, "zombie_1_hit.ogg");
            zombie1Die = SoundFactory.createSoundFromAsset(utils.soundManager, context, "zombie_1_die.ogg");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sounds for enemy index 2, loaded by loadEnemy2.
     */
    private void loadEnemy2Sounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        try
        {
            cthulhuWalk = SoundFactory.createSoundFromAsset(utils.soundManager, context, "cthulhu_walk.ogg");
            cthulhuHit = SoundFactory.createSoundFromAsset(utils.soundManager, context, "cthulhu_hit.ogg");
            cthulhuDie = SoundFactory.createSoundFromAsset(utils.soundManager, context, "cthulhu_die.ogg");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sounds for enemy index 3, loaded by loadEnemy3.
     */
    private void loadEnemy3Sounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        try
        {
            alien0Walk = SoundFactory.createSoundFromAsset(utils.soundManager, context, "alien_0_walk.ogg");
            alien0Hit = SoundFactory.createSoundFromAsset(utils.soundManager, context, "alien_0_hit.ogg");
            alien0Die = SoundFactory.createSoundFromAsset(utils.soundManager, context, "alien_0_die.ogg");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sounds for enemy index 4, loaded by loadEnemy4.
     */
    private void loadEnemy4Sounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        try
        {
            alien1Walk = SoundFactory.createSoundFromAsset(utils.soundManager, context, "alien_1_walk.ogg");
            alien1Hit = SoundFactory.createSoundFromAsset(utils.soundManager, context, "alien_1_hit.ogg");
            alien1Die = SoundFactory.createSoundFromAsset(utils.soundManager, context, "alien_1_die.ogg");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sounds for enemy index 5, loaded by loadEnemy5.
     */
    private void loadEnemy5Sounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        try
        {
            antWalk = SoundFactory.createSoundFromAsset(utils.soundManager, context, "ant_walk.ogg");
            antHit = SoundFactory.createSoundFromAsset(utils.soundManager, context, "ant_hit.ogg");
            antDie = SoundFactory.createSoundFromAsset(utils.soundManager, context, "ant_die.ogg");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Only two sounds here, since the drone fields have no hit sound.
     */
    private void loadEnemy6Sounds()
    {
        SoundFactory.setAssetBasePath("sfx/");
        try
        {
            droneWalk = SoundFactory.createSoundFromAsset(utils.soundManager, context, "drone_walk.ogg");
            droneDie = SoundFactory.createSoundFromAsset(utils.soundManager, context, "drone_die.ogg");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Drops every game sound reference, enemy fields the level never filled included;
     * unloadGameSounds calls it after freeing them.
     */
    private void clearGameSoundsRefs()
    {
        leftGunShot = null;
        rightGunShot = null;
        reloadSound = null;
        hitSound = null;
        zombie0Walk = null;
        zombie0Hit = null;
        zombie0Die = null;
        zombie1Walk = null;
        zombie1Hit = null;
        zombie1Die = null;
        cthulhuWalk = null;
        cthulhuHit = null;
        cthulhuDie = null;
        alien0Walk = null;
        alien0Hit = null;
        alien0Die = null;
        alien1Walk = null;
        alien1Hit = null;
        alien1Die = null;
        wingSound = null;
        headshot0 = null;
        headshot1 = null;
        headshot2 = null;
        headshot3 = null;
        headshot4 = null;
        antWalk = null;
        antHit = null;
        antDie = null;
        droneWalk = null;
        droneDie = null;
        bonusHit = null;
    }

    /**
     * Frees gun, enemy, headshot, bonus and wing sounds in one pass; null fields from enemies the
     * level did not use are passed along with the rest.
     */
    private void unloadGameSounds()
    {
        utils.unloadSound(leftGunShot);
        utils.unloadSound(rightGunShot);
        utils.unloadSound(reloadSound);
        utils.unloadSound(hitSound);
        utils.unloadSound(zombie0Walk);
        utils.unloadSound(zombie0Hit);
        utils.unloadSound(zombie0Die);
        utils.unloadSound(zombie1Walk);
        utils.unloadSound(zombie1Hit);
        utils.unloadSound(zombie1Die);
        utils.unloadSound(cthulhuWalk);
        utils.unloadSound(cthulhuHit);
        utils.unloadSound(cthulhuDie);
        utils.unloadSound(alien0Walk);
        utils.unloadSound(alien0Hit);
        utils.unloadSound(alien0Die);
        utils.unloadSound(alien1Walk);
        utils.unloadSound(alien1Hit);
        utils.unloadSound(alien1Die);
        utils.unloadSound(antWalk);
        utils.unloadSound(antHit);
        utils.unloadSound(antDie);
        utils.unloadSound(droneWalk);
        utils.unloadSound(droneDie);
        utils.unloadSound(headshot0);
        utils.unloadSound(headshot1);
        utils.unloadSound(headshot2);
        utils.unloadSound(headshot3);
        utils.unloadSound(headshot4);
        utils.unloadSound(bonusHit);
        utils.unloadSound(wingSound);
        clearGameSoundsRefs();
    }

    /**
     * levelTextureRegion marks the game set as loaded. The LEVEL preference picks both the
     * background and the enemies: LEVEL 2 loads level_2_back.jpg and enemies 0, 1 and 5 with their
     * sounds.
     */
    private void loadGameTextures()
    {
        if (levelTextureRegion == null)
        {
            mPreviousAssetBasePath = BitmapTextureAtlasTextureRegionFactory.getAssetBasePath();
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/game/");
            // Defaults to level 0 when unset, which loads enemies 0, 1 and 6.
            int lvl = PreferenceHelper.getOpt().getInt("LEVEL", 0);
            levelTextureRegion = utils.loadTexture("level_" + lvl + "_back.jpg",
                    cameraWidth, cameraHeight);
            // Full-screen background above and all game images below come from the gfx/game/ base
            // path set just before.
            crossTextureRegion = utils.loadTiledTexture("cross.png",
                    128, 256, 1, 2, TextureOptions.BILINEAR);
            int lGun = PreferenceHelper.getOpt().getInt("LEFT_GUN", 0);
            int rGun = PreferenceHelper.getOpt().getInt("RIGHT_GUN", 0);
            // The right gun is always loaded; its file name comes from the index, so RIGHT_GUN 3
            // gives gun_3.png, and it uses NEAREST filtering unlike most textures here.
            rightGunRegion = utils.loadTiledTexture("gun_" + rGun + ".png",
                    1000, 1200, 2, 2, TextureOptions.NEAREST);
            // Equal indices reuse the right region instead of loading the same image twice.
            if (lGun != rGun)
            {
                leftGunRegion = utils.loadTiledTexture("gun_" + lGun + ".png",
                        1000, 1200, 2, 2, TextureOptions.NEAREST);
            }
            else
            {
                leftGunRegion = rightGunRegion;
            }
            // The shell image follows the LEFT_SHELL preference, not the gun index.
            leftShellRegion = utils.loadTiledTexture("shell_" +
                    PreferenceHelper.getOpt().getInt("LEFT_SHELL", 0) + ".png",
                    256, 128, 4, 2, TextureOptions.BILINEAR);
            // Sharing is decided by the gun indices, so with equal guns RIGHT_SHELL is never read
            // and both hands use the left shell.
            if (lGun != rGun)
            {
                rightShellRegion = utils.loadTiledTexture("shell_" +
                        PreferenceHelper.getOpt().getInt("RIGHT_SHELL", 0) + ".png",
                        256, 128, 4, 2, TextureOptions.BILINEAR);
            }
            else
            {
                rightShellRegion = leftShellRegion;
            }
            flashTextureRegion = utils.loadTexture("flash.png", 300, 300);
            // Each level loads two or three enemy types; levels 3 and 4 load the same set, and a
            // LEVEL outside 0 to 6 matches no case and loads no enemy textures or sounds.
            switch (lvl)
            {
                case 0:
                    loadEnemy0();
                    loadEnemy1();
                    loadEnemy6();
                    break;
                case 1:
                    loadEnemy0();
                    loadEnemy2();
                    break;
                case 2:
                    loadEnemy0();
                    loadEnemy1();
                    loadEnemy5();
                    break;
                case 3:
                    loadEnemy1();
                    loadEnemy3();
                    loadEnemy5();
                    break;
                case 4:
                    loadEnemy1();
                    loadEnemy3();
                    loadEnemy5();
                    break;
                case 5:
                    loadEnemy3();
                    loadEnemy4();
                    loadEnemy5();
                    break;
                case 6:
                    loadEnemy3();
                    loadEnemy5();
                    loadEnemy6();
                    break;
            }
            // The textures from here on are common to every level.
            blood0TextureRegion = utils.loadTiledTexture("blood_0.png",
                    896, 128, 7, 1, TextureOptions.BILINEAR);
            sparksTextureRegion = utils.loadTiledTexture("sparks.png",
                    512, 512, 2, 2, TextureOptions.BILINEAR);
            reloadButtonRegion = utils.loadTiledTexture("reload_button.png",
                    512, 256, 2, 1, TextureOptions.BILINEAR);
            hitTextureRegion = utils.loadTexture("hit.png", 590, 300);
            lifeMeterRegion = utils.loadTiledTexture("life_meter.png",
                    360, 360, 2, 2, TextureOptions.BILINEAR);
            menuButtonRegion = utils.loadTiledTexture("menu_button.png",
                    270, 232, 1, 2, TextureOptions.BILINEAR);
            levelsButtonRegion = utils.loadTiledTexture("levels_button.png",
                    270, 232, 1, 2, TextureOptions.BILINEAR);
            // These two packs name gfx/game/ through their own loaders rather than through the
            // factory base path.
            loadProgressBar();
            loadEndDialog();
            // Loaded before the base path is restored, since it relies on gfx/game/ being current.
            bonusBoxRegion = utils.loadTexture("bonus_box.png", 100, 100);
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(mPreviousAssetBasePath);
        }
    }

    /**
     * Three progress bar regions from level_progress.xml; after a parse error they stay null.
     */
    private void loadProgressBar()
    {
        try
        {
            TexturePack progressTexturePack = new TexturePackLoader(
                    utils.textureManager, "gfx/game/").loadFromAsset(context.getAssets(), "level_progress.xml");
            progressTexturePack.loadTexture();
            TexturePackTextureRegionLibrary progressLibrary =
                    progressTexturePack.getTexturePackTextureRegionLibrary();
            barBackRegion = progressLibrary.get(LevelProgress.PBAR_BACK_ID);
            barFrameRegion = progressLibrary.get(LevelProgress.PBAR_FRAME_ID);
            barSkullRegion = progressLibrary.get(LevelProgress.PBAR_SKULL_ID);
        } catch (final TexturePackParseException e)
        {
            Debug.e(e);
        }
    }

    /**
     * Nine regions from end_dialog.xml: four for victory and five for defeat.
     */
    private void loadEndDialog()
    {
        try
        {
            TexturePack dlgTexturePack = new TexturePackLoader(
                    utils.textureManager, "gfx/game/").loadFromAsset(context.getAssets(), "end_dialog.xml");
            dlgTexturePack.loadTexture();
            TexturePackTextureRegionLibrary dlgLibrary =
                    dlgTexturePack.getTexturePackTextureRegionLibrary();
            vicMedalRegion = dlgLibrary.get(EndDialog.MEDAL_ID);
            vicPlateRegion = dlgLibrary.get(EndDialog.PLATE_ID);
            vicLeftWingRegion = dlgLibrary.get(EndDialog.WING_LEFT_ID);
            vicRightWingRegion = dlgLibrary.get(EndDialog.WING_RIGHT_ID);
            defMedalBackRegion = dlgLibrary.get(EndDialog.MEDAL_DEFEAT_BACK_ID);
            defMedalBloodRegion = dlgLibrary.get(EndDialog.MEDAL_DEFEAT_BLOOD_ID);
            defMedalSkullRegion = dlgLibrary.get(EndDialog.MEDAL_DEFEAT_SKULL_ID);
            defLeftWingRegion = dlgLibrary.get(EndDialog.WING_DEFEAT_LEFT_ID);
            defRightWingRegion = dlgLibrary.get(EndDialog.WING_DEFEAT_RIGHT_ID);
        } catch (final TexturePackParseException e)
        {
            Debug.e(e);
        }
    }

    /**
     * Each enemy loader creates walk, attack and die animations from its enemy_N files in the
     * current base path, so it must run while loadGameTextures has gfx/game/ set, and then loads
     * that enemy's sounds.
     */
    private void loadEnemy0()
    {
        walkEnemy0 = utils.loadTiledTexture("enemy_0_walk.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        attackEnemy0 = utils.loadTiledTexture("enemy_0_attack.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        dieEnemy0 = utils.loadTiledTexture("enemy_0_die.png",
                2048, 1024, 4, 2, TextureOptions.BILINEAR);
        loadEnemy0Sounds();
    }

    /**
     * Enemy 1: same layout as loadEnemy0, followed by the zombie_1 sounds.
     */
    private void loadEnemy1()
    {
        walkEnemy1 = utils.loadTiledTexture("enemy_1_walk.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        attackEnemy1 = utils.loadTiledTexture("enemy_1_attack.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        dieEnemy1 = utils.loadTiledTexture("enemy_1_die.png",
                2048, 1024, 4, 2, TextureOptions.BILINEAR);
        loadEnemy1Sounds();
    }

    /**
     * Enemy 2: same layout, followed by the cthulhu sounds.
     */
    private void loadEnemy2()
    {
        walkEnemy2 = utils.loadTiledTexture("enemy_2_walk.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        attackEnemy2 = utils.loadTiledTexture("enemy_2_attack.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        dieEnemy2 = utils.loadTiledTexture("enemy_2_die.png",
                2048, 1024, 4, 2, TextureOptions.BILINEAR);
        loadEnemy2Sounds();
    }

    /**
     * Enemy 3: same layout, followed by the alien_0 sounds.
     */
    private void loadEnemy3()
    {
        walkEnemy3 = utils.loadTiledTexture("enemy_3_walk.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        attackEnemy3 = utils.loadTiledTexture("enemy_3_attack.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        dieEnemy3 = utils.loadTiledTexture("enemy_3_die.png",
                2048, 1024, 4, 2, TextureOptions.BILINEAR);
        loadEnemy3Sounds();
    }

    /**
     * Enemy 4: same layout, followed by the alien_1 sounds.
     */
    private void loadEnemy4()
    {
        walkEnemy4 = utils.loadTiledTexture("enemy_4_walk.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        attackEnemy4 = utils.loadTiledTexture("enemy_4_attack.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        dieEnemy4 = utils.loadTiledTexture("enemy_4_die.png",
                2048, 1024, 4, 2, TextureOptions.BILINEAR);
        loadEnemy4Sounds();
    }

    /**
     * Enemy 5: same layout, followed by the ant sounds.
     */
    private void loadEnemy5()
    {
        walkEnemy5 = utils.loadTiledTexture("enemy_5_walk.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        attackEnemy5 = utils.loadTiledTexture("enemy_5_attack.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        dieEnemy5 = utils.loadTiledTexture("enemy_5_die.png",
                2048, 1024, 4, 2, TextureOptions.BILINEAR);
        loadEnemy5Sounds();
    }

    /**
     * Enemy 6: same layout, followed by the two drone sounds.
     */
    private void loadEnemy6()
    {
        walkEnemy6 = utils.loadTiledTexture("enemy_6_walk.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        attackEnemy6 = utils.loadTiledTexture("enemy_6_attack.png",
                2048, 2048, 4, 4, TextureOptions.BILINEAR);
        dieEnemy6 = utils.loadTiledTexture("enemy_6_die.png",
                2048, 1024, 4, 2, TextureOptions.BILINEAR);
        loadEnemy6Sounds();
    }

    /**
     * Drops every game texture reference, the marker included, so loadGameTextures runs in full
     * next time; it frees nothing itself.
     */
    private void clearGameRefs()
    {
        levelTextureRegion = null;
        crossTextureRegion = null;
        rightGunRegion = null;
        leftGunRegion = null;
        flashTextureRegion = null;
        leftShellRegion = null;
        rightShellRegion = null;
        walkEnemy0 = null;
        attackEnemy0 = null;
        dieEnemy0 = null;
        walkEnemy1 = null;
        attackEnemy1 = null;
        dieEnemy1 = null;
        walkEnemy2 = null;
        attackEnemy2 = null;
        dieEnemy2 = null;
        walkEnemy3 = null;
        attackEnemy3 = null;
        dieEnemy3 = null;
        walkEnemy4 = null;
        attackEnemy4 = null;
        dieEnemy4 = null;
        walkEnemy5 = null;
        attackEnemy5 = null;
        dieEnemy5 = null;
        walkEnemy6 = null;
        attackEnemy6 = null;
        dieEnemy6 = null;
        blood0TextureRegion = null;
        sparksTextureRegion = null;
        reloadButtonRegion = null;
        hitTextureRegion = null;
        barBackRegion = null;
        barFrameRegion = null;
        barSkullRegion = null;
        lifeMeterRegion = null;
        vicMedalRegion = null;
        vicPlateRegion = null;
        vicLeftWingRegion = null;
        vicRightWingRegion = null;
        defMedalBackRegion = null;
        defMedalBloodRegion = null;
        defMedalSkullRegion = null;
        defLeftWingRegion = null;
        defRightWingRegion = null;
        menuButtonRegion = null;
        levelsButtonRegion = null;
        bonusBoxRegion = null;
    }

    /**
     * Passes every game region to unloadTexture, enemy fields the level never filled included,
     * then clears all references.
     */
    private void unloadGameTextures()
    {
        LoadingUtils.unloadTexture(levelTextureRegion);
        LoadingUtils.unloadTexture(crossTextureRegion);
        LoadingUtils.unloadTexture(rightGunRegion);
        LoadingUtils.unloadTexture(leftGunRegion);
        LoadingUtils.unloadTexture(flashTextureRegion);
        LoadingUtils.unloadTexture(leftShellRegion);
        LoadingUtils.unloadTexture(rightShellRegion);
        LoadingUtils.unloadTexture(walkEnemy0);
        LoadingUtils.unloadTexture(attackEnemy0);
        LoadingUtils.unloadTexture(dieEnemy0);
        LoadingUtils.unloadTexture(walkEnemy1);
        LoadingUtils.unloadTexture(attackEnemy1);
        LoadingUtils.unloadTexture(dieEnemy1);
        LoadingUtils.unloadTexture(walkEnemy2);
        LoadingUtils.unloadTexture(attackEnemy2);
        LoadingUtils.unloadTexture(dieEnemy2);
        LoadingUtils.unloadTexture(walkEnemy3);
        LoadingUtils.unloadTexture(attackEnemy3);
        LoadingUtils.unloadTexture(dieEnemy3);
        LoadingUtils.unloadTexture(walkEnemy4);
        LoadingUtils.unloadTexture(attackEnemy4);
        LoadingUtils.unloadTexture(dieEnemy4);
        LoadingUtils.unloadTexture(walkEnemy5);
        LoadingUtils.unloadTexture(attackEnemy5);
        LoadingUtils.unloadTexture(dieEnemy5);
        LoadingUtils.unloadTexture(walkEnemy6);
        LoadingUtils.unloadTexture(attackEnemy6);
        LoadingUtils.unloadTexture(dieEnemy6);
        LoadingUtils.unloadTexture(blood0TextureRegion);
        LoadingUtils.unloadTexture(sparksTextureRegion);
        LoadingUtils.unloadTexture(reloadButtonRegion);
        LoadingUtils.unloadTexture(hitTextureRegion);
        LoadingUtils.unloadTexture(barBackRegion);
        LoadingUtils.unloadTexture(barFrameRegion);
        LoadingUtils.unloadTexture(barSkullRegion);
        LoadingUtils.unloadTexture(lifeMeterRegion);
        LoadingUtils.unloadTexture(vicMedalRegion);
        LoadingUtils.unloadTexture(vicPlateRegion);
        LoadingUtils.unloadTexture(vicLeftWingRegion);
        LoadingUtils.unloadTexture(vicRightWingRegion);
        LoadingUtils.unloadTexture(defMedalBackRegion);
        LoadingUtils.unloadTexture(defMedalBloodRegion);
        LoadingUtils.unloadTexture(defMedalSkullRegion);
        LoadingUtils.unloadTexture(defLeftWingRegion);
        LoadingUtils.unloadTexture(defRightWingRegion);
        LoadingUtils.unloadTexture(menuButtonRegion);
        LoadingUtils.unloadTexture(levelsButtonRegion);
        LoadingUtils.unloadTexture(bonusBoxRegion);
        clearGameRefs();
    }

    private void clearMenuRefs()
    {
        menuTextureRegion = null;
        startButtonRegion = null;
        gunShopButtonRegion = null;
        optionsButtonRegion = null;
        boostButtonRegion = null;
        achButtonRegion = null;
        lbButtonRegion = null;
        decorAlien = null;
        decorBlood = null;
        decorZombie = null;
        decorSkulls = null;
        checkboxOn = null;
        checkboxOff = null;
        titleMusic = null;
        titleScreen = null;
        titleSound = null;
        closeButtonRegion = null;
        optionsBackRegion = null;
        unreadRegion = null;
        signInButtonRegion = null;
        signOutButtonRegion = null;
        promoCodeButtonRegion = null;
    }

    /**
     * Frees the full menu set, decor and options regions among them, then clears the marker so the
     * next menu load loads everything again.
     */
    private void unloadMenuTextures()
    {
        LoadingUtils.unloadTexture(menuTextureRegion);
        LoadingUtils.unloadTexture(startButtonRegion);
        LoadingUtils.unloadTexture(gunShopButtonRegion);
        LoadingUtils.unloadTexture(optionsButtonRegion);
        LoadingUtils.unloadTexture(boostButtonRegion);
        LoadingUtils.unloadTexture(achButtonRegion);
        LoadingUtils.unloadTexture(lbButtonRegion);
        LoadingUtils.unloadTexture(decorAlien);
        LoadingUtils.unloadTexture(decorBlood);
        LoadingUtils.unloadTexture(decorZombie);
        LoadingUtils.unloadTexture(decorSkulls);
        LoadingUtils.unloadTexture(checkboxOn);
        LoadingUtils.unloadTexture(checkboxOff);
        LoadingUtils.unloadTexture(titleMusic);
        LoadingUtils.unloadTexture(titleScreen);
        LoadingUtils.unloadTexture(titleSound);
        LoadingUtils.unloadTexture(closeButtonRegion);
        LoadingUtils.unloadTexture(optionsBackRegion);
        LoadingUtils.unloadTexture(unreadRegion);
        LoadingUtils.unloadTexture(signInButtonRegion);
 		LoadingUtils.unloadTexture(signOutButtonRegion);
 		LoadingUtils.unloadTexture(promoCodeButtonRegion);
        clearMenuRefs();
    }

    private void clearPreloaderRefs()
    {
        preloaderTextureRegion = null;
    }

    /**
     * After this, loadPreloaderResources loads again and can pick the other image through its
     * flag.
     */
    private void unloadPreloaderTextures()
    {
        LoadingUtils.unloadTexture(preloaderTextureRegion);
        clearPreloaderRefs();
    }

    /**
     * Static shortcut to the engine passed to setup; null before setup has run.
     */
    public static Engine getEngine()
    {
        return getInstance().engine;
    }
}
