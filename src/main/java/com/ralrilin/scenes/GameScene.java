/*
 * Runs one level of a two-gun shooter. onPopulate builds the layered scene, and onManagedUpdate
 * then drives timers that spawn pooled enemies in waves, re-sort them by depth, point each gun at
 * whatever lies under its crosshair, and end the level. Two drag gestures move the crosshairs,
 * split into left and right at x = 640. The live enemies are exactly the children of enemyLayer,
 * which shotgunShot, aim, resort and recyclePools all walk. The lifecycle runs onLoad, onPopulate,
 * then onShow (which calls initGame) for each run, and onHide recycles enemies; onUnload drops the
 * references onPopulate created.
 */
package com.ralrilin.scenes;

import android.util.Log;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.objects.BloodPool;
import com.ralrilin.objects.BonusBox;
import com.ralrilin.objects.Cross;
import com.ralrilin.objects.EndDialog;
import com.ralrilin.objects.Enemy;
import com.ralrilin.objects.EnemyPool;
import com.ralrilin.objects.Flash;
import com.ralrilin.objects.Gun;
import com.ralrilin.objects.HeroLifeMeter;
import com.ralrilin.objects.Hit;
import com.ralrilin.objects.ProgressBar;
import com.ralrilin.objects.ShellPool;
import com.ralrilin.objects.TitlePool;

import java.util.Random;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class GameScene extends AppScene implements IOnSceneTouchListener
{
    /**
     * The single scene object is built when the class loads. getInstance, incExp and oneUp all act
     * on it.
     */
    private static final GameScene INSTANCE = new GameScene(ContextHelper.GAME_SCENE);

    public static GameScene getInstance() {
        return INSTANCE;
    }

    /**
     * Zeroed by initGame and passed to both end dialogs by gameOver; it is public so that other
     * code can count into it.
     */
    public int headshotsCounter;

    private Cross leftCross, rightCross;
    private Gun leftGun, rightGun;
    /**
     * Debug switches. logEnemyCount logs the enemy count every LOG_TIMER seconds, and testRespawn
     * makes spawns alternate between the two edges of the spawn range instead of using a random x.
     */
    private boolean logEnemyCount = false;
    private boolean testRespawn = false;

    /**
     * The seven pools correspond to enemy types 0 to 6, the same numbers used in usedEnemyPools
     * and tested against enemy.type in recyclePools.
     */
    public EnemyPool zombie0Pool;
    public EnemyPool zombie1Pool;
    public EnemyPool cthulhuPool;
    public EnemyPool alien0Pool;
    public EnemyPool alien1Pool;
    public EnemyPool antPool;
    public EnemyPool dronePool;

    /**
     * Every child of enemyLayer is cast to Enemy elsewhere, so only enemies may be attached to it.
     */
    public Entity enemyLayer;
    public Entity bloodLayer;

    /**
     * Millisecond timestamp set in initGame, used by gameOver to report how long the level lasted.
     */
    private long startPoint;
    /**
     * rightId and leftId hold the touch pointer id plus one that owns each crosshair, with 0
     * meaning no finger. exp is accumulated through incExp.
     */
    private int rightId, leftId, exp;
    /**
     * Distance from the finger to the crosshair at touch-down, so the crosshair does not jump
     * under the finger.
     */
    private int xOffsetRight, yOffsetRight;
    private int xOffsetLeft, yOffsetLeft;
    /**
     * Crosshair positions at touch-down, used as the base from which drag boost is measured.
     */
    private int rightPX, rightPY, leftPX, leftPY;
    /**
     * block is true during the invulnerability window after a strike. firstWave stays true until
     * the wave timer first fires.
     */
    private boolean block, isReady, firstWave;
    private boolean runGameOver, wavesDisabled;
    public boolean gameEnded;
    /**
     * modInProcess stops a second shake modifier from being registered while one is running.
     */
    private boolean modInProcess, waveNow, respawnRight;

    private ButtonSprite rightReload, leftReload;
    private float aimTimer, blockTimer, logTimer;
    private float gameOverTimer, waveTimer, inWaveTimer, resortTimer;

    private SpriteGroup reloadGroup;
    private HeroLifeMeter heroLifeMeter;
    private EndDialog endDialog;

    public ShellPool leftShellPool;
    public ShellPool rightShellPool;

    public BloodPool bloodPool;
    public BloodPool sparksPool;
    public TitlePool titlePool;
    private ProgressBar pBar;
    private BonusBox bonusBox;
    private Hit hit;

    /**
     * waveSize is the number of enemies per wave, enemyLast is the enemy count below which the
     * next wave starts early, and currentWaveItem is the spawn index within the current wave.
     */
    private int waveSize, enemyLast, currentWaveItem;
    /**
     * Spawn x lies in [leftWave, rightWave), and bottomWave is the base y for the first enemy of a
     * wave.
     */
    private int leftWave, rightWave, bottomWave;
    /**
     * Pool numbers picked uniformly by index, so a number listed twice is twice as likely.
     */
    private int[] usedEnemyPools;
    /**
     * Per-type kill counts, one slot for each of the seven types, recreated in initGame.
     */
    public int[] destroyedEnemies;
    /**
     * Not reset by initGame, so the first spawn of a new run is spaced away from the previous
     * run's last spawn.
     */
    private int lastSpawnX;

    private Random random;

    public GameScene(String pName) {
        super(pName);
        random = new Random();
    }

    @Override
    public void onLoad() {
        // Game textures are loaded before the base class's onLoad runs.
        ResourceManager.loadGameResources();
        super.onLoad();
    }

    /**
     * Static helper that adds to the running experience total of the singleton.
     */
    public static void incExp(int ex) {
        getInstance().exp += ex;
    }

    /**
     * Depends on heroLifeMeter, which exists only from onPopulate until clearRef.
     */
    public static void oneUp() {
        getInstance().heroLifeMeter.healing();
    }

    @Override
    public void onPopulate()
    {
        // Children attached to mainLayer are drawn in attach order: background, enemies, blood,
        // bonus box, flashes, guns, crosshairs, reload buttons, progress bar and life meter, with
        // later ones drawn on top.
        VertexBufferObjectManager vbom = ResourceManager.getEngine().getVertexBufferObjectManager();
        Sprite background = new Sprite(0, 0, ResourceManager.levelTextureRegion, vbom);
        mainLayer.attachChild(background);//     Вставляю в сцену

        leftCross = new Cross(LEFT_CROSS_X, CROSS_Y, ResourceManager.crossTextureRegion, vbom);
        rightCross = new Cross(RIGHT_CROSS_X, CROSS_Y, ResourceManager.crossTextureRegion, vbom);

        final Flash lgFlash = new Flash(0, 0, ResourceManager.flashTextureRegion, vbom);
        final Flash rgFlash = new Flash(0, 0, ResourceManager.flashTextureRegion, vbom);

        leftGun = new Gun(0, 0, ResourceManager.leftGunRegion, vbom);
        // Each gun gets its own crosshair first, then the other crosshair, its muzzle flash, and a
        // flag that is true only for the left gun.
        leftGun.setup(leftCross, rightCross, lgFlash, true);

        leftReload = new ButtonSprite(LEFT_RELOAD_X, LEFT_RELOAD_Y, ResourceManager.reloadButtonRegion, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // Reload starts only on a finger-down, only while the level is running, and never
                // restarts a reload already in progress.
                if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) && !gameEnded) {
                    if ((leftGun != null) && (!leftGun.isReloading())) {
                        leftGun.startReloading();
                    }
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        rightGun = new Gun(0, 0, ResourceManager.rightGunRegion, vbom);
        rightGun.setup(rightCross, leftCross, rgFlash, false);

        rightReload = new ButtonSprite(RIGHT_RELOAD_X, RIGHT_RELOAD_Y, ResourceManager.reloadButtonRegion, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if ((pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) && !gameEnded) {
                    if ((rightGun != null) && (!rightGun.isReloading())) {
                        rightGun.startReloading();
                    }
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        // The left button scales around its top-left corner and the right one around (256, 0), so
        // each shrinks toward its own screen edge.
        leftReload.setScaleCenter(0, 0);
        leftReload.setScale(RELOAD_BUTTON_SCALE);

        rightReload.setScaleCenter(256, 0);
        rightReload.setScale(RELOAD_BUTTON_SCALE);

        enemyLayer = new Entity();
        mainLayer.attachChild(enemyLayer);

        bloodLayer = new Entity();
        mainLayer.attachChild(bloodLayer);

        bonusBox = new BonusBox(0, 0, ResourceManager.bonusBoxRegion, vbom);
        mainLayer.attachChild(bonusBox);

        // A SpriteGroup of capacity 2 draws both flashes, which share one texture, in a single
        // batch.
        SpriteGroup flashGroup = new SpriteGroup(ResourceManager.flashTextureRegion.getTexture(), 2, vbom);
        flashGroup.attachChild(lgFlash);
        flashGroup.attachChild(rgFlash);
        mainLayer.attachChild(flashGroup);

        mainLayer.attachChild(leftGun);
        mainLayer.attachChild(rightGun);

        mainLayer.attachChild(leftCross);
        mainLayer.attachChild(rightCross);

        reloadGroup = new SpriteGroup(ResourceManager.reloadButtonRegion.getTexture(), 2, vbom);
        reloadGroup.attachChild(leftReload);
        reloadGroup.attachChild(rightReload);
        // The reload buttons are drawn but skip updates; setPaused re-applies this flag when
        // unpausing.
        reloadGroup.setIgnoreUpdate(true);
        mainLayer.attachChild(reloadGroup);

        pBar = new ProgressBar(BAR_X, BAR_Y, vbom);
        mainLayer.attachChild(pBar);

        heroLifeMeter = new HeroLifeMeter(HERO_LM_X, HERO_LM_Y, ResourceManager.lifeMeterRegion, vbom);
        mainLayer.attachChild(heroLifeMeter);

        leftShellPool = new ShellPool(ResourceManager.leftShellRegion, vbom);
        rightShellPool = new ShellPool(ResourceManager.rightShellRegion, vbom);
        bloodPool = new BloodPool(ResourceManager.blood0TextureRegion, vbom);

        zombie0Pool = new EnemyPool(0, ResourceManager.walkEnemy0, ResourceManager.attackEnemy0, ResourceManager.dieEnemy0, vbom);
        zombie1Pool = new EnemyPool(1, ResourceManager.walkEnemy1, ResourceManager.attackEnemy1, ResourceManager.dieEnemy1, vbom);
        cthulhuPool = new EnemyPool(2, ResourceManager.walkEnemy2, ResourceManager.attackEnemy2, ResourceManager.dieEnemy2, vbom);
        alien0Pool = new EnemyPool(3, ResourceManager.walkEnemy3, ResourceManager.attackEnemy3, ResourceManager.dieEnemy3, vbom);
        alien1Pool = new EnemyPool(4, ResourceManager.walkEnemy4, ResourceManager.attackEnemy4, ResourceManager.dieEnemy4, vbom);
        antPool = new EnemyPool(5, ResourceManager.walkEnemy5, ResourceManager.attackEnemy5, ResourceManager.dieEnemy5, vbom);
        dronePool = new EnemyPool(6, ResourceManager.walkEnemy6, ResourceManager.attackEnemy6, ResourceManager.dieEnemy6, vbom);

        titlePool = new TitlePool(vbom);

        sparksPool = new BloodPool(ResourceManager.sparksTextureRegion, vbom);

        hit = new Hit(0, 0, ResourceManager.hitTextureRegion, vbom);

        // The saved "LEVEL" preference (default 0) selects the spawn range and then the enemy mix.
        // Only levels 0 to 6 set these fields.
        int lvl = PreferenceHelper.getOpt().getInt("LEVEL", 0);
        setupRespawn(lvl);
        setupLevel(lvl);

        // Attached to the scene rather than mainLayer, so the shake modifiers that move mainLayer
        // do not move the dialog.
        endDialog = new EndDialog(vbom);
        attachChild(endDialog);

        super.onPopulate();
    }

    public static final int SHOTGUN_HORIZONTAL = 560;
    public static final int SHOTGUN_VERTICAL = 120;
    private static final int SHOTGUN_BULLETS = 15;

    /**
     * Fires 15 pellets at random points in a 560 by 120 box centred on (pX, pY). For (640, 300), x
     * falls in [360, 920) and y in [240, 360). Each pellet is tested against every enemy and the
     * bonus box, so one enemy can take several pellets.
     */
    public void shotgunShot(int pX, int pY, int damage) {
        int leftB = pX - SHOTGUN_HORIZONTAL / 2;
        int rightB = pX + SHOTGUN_HORIZONTAL / 2;

        int topB = pY - SHOTGUN_VERTICAL / 2;
        int bottomB = pY + SHOTGUN_VERTICAL / 2;

        for (int i = 0; i < SHOTGUN_BULLETS; i++) {
            int rX = leftB + random.nextInt(rightB - leftB);
            int rY = topB + random.nextInt(bottomB - topB);
            // Walking from the last child down keeps the remaining indices valid if a hit detaches
            // the current enemy.
            for (int j = enemyLayer.getChildCount() - 1; j >= 0; j--) {
                Enemy enemy = (Enemy) enemyLayer.getChildByIndex(j);
                enemy.checkShotgunShot(rX, rY, damage);
            }
            if (bonusBox != null) {
                bonusBox.checkHit(rX, rY);
            }
        }
    }

    /**
     * Sets the enemy mix and wave sizes. Level 0's {6, 1, 1, 0, 0, 0} gives zombie0 three chances
     * in six, zombie1 two, and the drone one; with enemyLast 6, a new wave starts once fewer than
     * 6 enemies remain.
     */
    private void setupLevel(int level) {
        if (level == 0) {
            usedEnemyPools = new int[] {6, 1, 1, 0, 0, 0};
            waveSize = 7;
            enemyLast = 6;
        } else if (level == 1) {
            usedEnemyPools = new int[] {2, 0, 0, 0};
            waveSize = 6;
            enemyLast = 1;
        } else if (level == 2) {
            usedEnemyPools = new int[] {5, 1, 0, 0, 0};
            waveSize = 6;
            enemyLast = 2;
        } else if (level == 3) {
            usedEnemyPools = new int[] {5, 1, 1, 3, 3, 3};
            waveSize = 6;
            enemyLast = 4;
        } else if (level == 4) {
            usedEnemyPools = new int[] {5, 5, 1, 3, 3};
            waveSize = 8;
            enemyLast = 5;
        } else if (level == 5) {
            usedEnemyPools = new int[] {5, 5, 5, 3, 4};
            waveSize = 8;
            enemyLast = 5;
        } else if (level == 6) {
            usedEnemyPools = new int[] {5, 3, 6};
            waveSize = 7;
            enemyLast = 6;
        }
    }

    /**
     * On unpause, the reload buttons and life meter are set back to ignoring updates before the
     * base class runs. The null check covers calls made before onPopulate or after clearRef.
     */
    @Override
    public void setPaused(boolean paused) {
        if (!paused) {
            if (reloadGroup != null) {
                reloadGroup.setIgnoreUpdate(true);
                heroLifeMeter.setIgnoreUpdate(true);
            }
        }
        super.setPaused(paused);
    }

    /**
     * While block is set, further strikes are ignored for BLOCK_TIMER (2) seconds. A fatal hit
     * only raises runGameOver, and onManagedUpdate ends the level GAME_OVER_TIMER later.
     */
    public void strike(final float pX, final float pY)
    {
        if (!block) {
            block = true;
            blockTimer = BLOCK_TIMER;
            heroLifeMeter.hit();
            if (heroLifeMeter.isDead()) {
                runGameOver = true;
            }
            hit.show(pX, pY);
            // The hit effect is attached on the first strike and reused afterwards.
            if (!hit.hasParent()) {
                mainLayer.attachChild(hit);
            }
            if (!modInProcess) {
                modInProcess = true;
                // Shakes mainLayer through offsets of STRIKE_OFFSET (5) pixels right, left, up and
                // down and back to 0 over 0.4 seconds, with elastic easing.
                mainLayer.registerEntityModifier(new PathModifier(STRIKE_TIMER, new PathModifier.Path(5).to(STRIKE_OFFSET, 0).to(-STRIKE_OFFSET, 0).to(0, -STRIKE_OFFSET).to(0, STRIKE_OFFSET).to(0, 0), EaseElasticOut.getInstance()) {
                    @Override
                    protected void onModifierFinished(IEntity pItem) {
                        // Clearing the flag when the path ends allows the next strike or recoil to
                        // shake again.
                        GameScene.this.modInProcess = false;
                        super.onModifierFinished(pItem);
                    }
                });
            }
        }
    }

    public static final float SPARK_SCALE = 1.3f;

    /**
     * Runs the same shake as strike over 0.2 seconds and shares modInProcess with it, so whichever
     * shake is running suppresses the other.
     */
    public void recoil()
    {
        if (!modInProcess) {
            modInProcess = true;
            mainLayer.registerEntityModifier(new PathModifier(SHOT_TIMER, new PathModifier.Path(5).to(STRIKE_OFFSET, 0).to(-STRIKE_OFFSET, 0).to(0, -STRIKE_OFFSET).to(0, STRIKE_OFFSET).to(0, 0), EaseElasticOut.getInstance()) {
                @Override
                protected void onModifierFinished(IEntity pItem) {
                    GameScene.this.modInProcess = false;
                    super.onModifierFinished(pItem);
                }
            });
        }
    }

    /**
     * Pauses the scene and disables reloads, then shows the lose or win dialog, and reports the
     * outcome and play time tagged with the saved level.
     */
    private void gameOver(boolean isLose) {
        int lvl = PreferenceHelper.getOpt().getInt("LEVEL", 0);
        gameEnded = true;
        setPaused(true);
        leftReload.setEnabled(false);
        rightReload.setEnabled(false);
        if (isLose) {
            endDialog.showLose(exp, destroyedEnemies, headshotsCounter);
            ContextHelper.trackEvent("Game", "LevelFailed", "Level_" + lvl);
        } else {
            endDialog.showWin(exp, destroyedEnemies, heroLifeMeter.flawlessVictory(), headshotsCounter);
            ContextHelper.trackEvent("Game", "LevelComplete", "Level_" + lvl);
        }
        ContextHelper.trackTiming("GameTime", System.currentTimeMillis() - startPoint, "LevelEnd", "Level_" + lvl);
    }

    /**
     * Level 0, for example, spawns at x from 200 up to 469, with base y 220.
     */
    private void setupRespawn(int level) {
        if (level == 0) {
            leftWave = 200;
            rightWave = 470;
            bottomWave = 220;
        } else if (level == 1) {
            leftWave = 300;
            rightWave = 510;
            bottomWave = 210;
        } else if (level == 2) {
            leftWave = 130;
            rightWave = 700;
            bottomWave = 200;
        } else if (level == 3) {
            leftWave = 0;
            rightWave = 650;
            bottomWave = 250;
        } else if (level == 4) {
            leftWave = 150;
            rightWave = 620;
            bottomWave = 240;
        } else if (level == 5) {
            leftWave = 50;
            rightWave = 750;
            bottomWave = 255;
        } else if (level == 6) {
            leftWave = 110;
            rightWave = 650;
            bottomWave = 255;
        }
    }

    /**
     * Resets all per-run state. waveTimer = 1 makes the first wave start about one second after
     * the scene shows.
     */
    private void initGame() {
        gameEnded = false;
        setPaused(false);
        leftReload.setEnabled(true);
        rightReload.setEnabled(true);
        exp = 0;
        startPoint = System.currentTimeMillis();
        aimTimer = 0;
        waveTimer = 1;
        firstWave = true;
        inWaveTimer = 0;
        resortTimer = 0;
        leftId = 0;
        rightId = 0;
        block = false;
        waveNow = false;
        wavesDisabled = false;
        currentWaveItem = 0;
        destroyedEnemies = new int[7];
        for (int i = 0; i < destroyedEnemies.length; i++) {
            destroyedEnemies[i] = 0;
        }
        modInProcess = false;
        runGameOver = false;
        gameOverTimer = GAME_OVER_TIMER;
        headshotsCounter = 0;
    }

    /**
     * recyclePools only queues the recycling on the update thread, so enemies remain on enemyLayer
     * until that runs.
     */
    public void resetGame() {
        recyclePools();
        heroLifeMeter.reset();
        pBar.reset();
        bonusBox.resetState();
        leftGun.reset();
        rightGun.reset();
        initGame();
    }

    @Override
    public void onShow()
    {
        // isReady is set only after initGame, so onManagedUpdate never runs game logic on stale
        // run state.
        setOnSceneTouchListener(this);
        registerTouchArea(leftReload);
        registerTouchArea(rightReload);
        initGame();
        isReady = true;
        ResourceManager.stopMenuMusic();
        ResourceManager.startGameMusic();
        super.onShow();
    }

    @Override
    public void onHide() {
        // isReady = false stops game logic in onManagedUpdate right away, before the enemies are
        // recycled.
        setOnSceneTouchListener(null);
        isReady = false;
        ResourceManager.stopGameMusic();
        ResourceManager.startMenuMusic();
        recyclePools();
        super.onHide();
    }

    /**
     * The work runs through runOnUpdateThread so enemyLayer's children change on the engine update
     * thread rather than during a touch or lifecycle call. Each enemy goes back to the pool whose
     * number matches its type.
     */
    private void recyclePools() {
        ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Checked because the Runnable may run after clearRef has nulled enemyLayer.
                if (enemyLayer != null) {
                    for (int i = enemyLayer.getChildCount() - 1; i >= 0; i--) {
                        Enemy enemy = (Enemy) enemyLayer.getChildByIndex(i);
                        if (enemy.type == 0) {
                            zombie0Pool.recyclePoolItem(enemy);
                        } else if (enemy.type == 1) {
                            zombie1Pool.recyclePoolItem(enemy);
                        } else if (enemy.type == 2) {
                            cthulhuPool.recyclePoolItem(enemy);
                        } else if (enemy.type == 3) {
                            alien0Pool.recyclePoolItem(enemy);
                        } else if (enemy.type == 4) {
                            alien1Pool.recyclePoolItem(enemy);
                        } else if (enemy.type == 5) {
                            antPool.recyclePoolItem(enemy);
                        } else if (enemy.type == 6) {
                            dronePool.recyclePoolItem(enemy);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onUnload() {
        // Game resources are unloaded and the scene's references dropped before the base class
        // unloads.
        ResourceManager.unloadGameResources();
        clearRef();
        super.onUnload();
    }

    /**
     * Drops the objects built in onPopulate. Any update, touch or static helper that reaches these
     * fields afterwards finds null.
     */
    private void clearRef() {
        leftCross = null;
        rightCross = null;
        leftGun = null;
        rightGun = null;
        leftReload = null;
        rightReload = null;
        leftShellPool = null;
        rightShellPool = null;
        titlePool = null;
        bloodPool = null;
        zombie0Pool = null;
        zombie1Pool = null;
        cthulhuPool = null;
        alien0Pool = null;
        alien1Pool = null;
        antPool = null;
        dronePool = null;
        bloodLayer = null;
        enemyLayer = null;
        reloadGroup = null;
        heroLifeMeter = null;
        endDialog = null;
        bonusBox = null;
    }

    /**
     * Every call restarts the 15-second wave timer, but a wave starts only while fewer than 30
     * enemies are on screen; otherwise this wave is skipped.
     */
    private void startWave() {
        waveTimer = WAVE_PAUSE;
        firstWave = false;
        if (enemyLayer.getChildCount() < ENEMY_LIMIT) {
            waveNow = true;
            currentWaveItem = 0;
        }
    }

    private static final float WAVE_PAUSE = 15f;
    private static final int ENEMY_LIMIT = 30;
    private static final float IN_WAVE_PAUSE = 0.5f;
    private static final int WAVE_STEP_X = 80;
    private static final int WAVE_STEP_Y = 3;
    private static final int DRONE_OFFSET = 50;

    /**
     * Called every IN_WAVE_PAUSE (0.5) seconds during a wave. The call after the last item ends
     * the wave instead of spawning.
     */
    private void attachWaveItem() {
        inWaveTimer = IN_WAVE_PAUSE;
        if (currentWaveItem == waveSize) {
            waveNow = false;
        } else {
            int nX;
            if (!testRespawn) {
                // keep consecutive enemies apart horizontally
                nX = leftWave + random.nextInt(rightWave - leftWave);
                // The redraw loop needs the spawn span, rightWave - leftWave, to be wider than
                // WAVE_STEP_X (80), or no x can qualify. Every level's span is at least 210.
                // lastSpawnX carries over between waves, so the first enemy of a wave also avoids
                // the previous one's x.
                while (Math.abs(lastSpawnX - nX) < WAVE_STEP_X) {
                    // The loop draws again until the new x is at least 80 away from the last
                    // spawn.
                    nX = leftWave + random.nextInt(rightWave - leftWave);
                }
                lastSpawnX = nX;
            } else {
                // Test mode alternates spawns exactly at leftWave and rightWave.
                if (respawnRight) {
                    nX = rightWave;
                } else {
                    nX = leftWave;
                }
                respawnRight = !respawnRight;
            }
            Enemy enemy = getNextEnemy();
            enemy.reset();
            // AndEngine rejects attaching an entity that already has a parent, so an enemy that is
            // still attached is not attached again.
            if (!enemy.hasParent()) {
                enemyLayer.attachChild(enemy);
            }
            // Each later item in a wave spawns 3 pixels higher, and drones 50 more. On level 0 a
            // drone as item 4 walks in at y = 220 - 12 - 50 = 158.
            enemy.walk(nX, bottomWave - currentWaveItem * WAVE_STEP_Y - ((enemy.type == 6) ? DRONE_OFFSET : 0));
            // Re-sorting right away gives the new enemy its correct depth before it is drawn.
            resort();
            currentWaveItem++;
        }
    }

    /**
     * Maps a random entry of usedEnemyPools to a pool: values 1 to 6 select their pools, and any
     * other value falls back to zombie0Pool.
     */
    private Enemy getNextEnemy() {
        int poolNum = random.nextInt(usedEnemyPools.length);
        return ((usedEnemyPools[poolNum] == 1) ? zombie1Pool.obtainPoolItem() :
               ((usedEnemyPools[poolNum] == 2) ? cthulhuPool.obtainPoolItem() :
               ((usedEnemyPools[poolNum] == 3) ? alien0Pool.obtainPoolItem() :
               ((usedEnemyPools[poolNum] == 4) ? alien1Pool.obtainPoolItem() :
               ((usedEnemyPools[poolNum] == 5) ? antPool.obtainPoolItem() :
               ((usedEnemyPools[poolNum] == 6) ? dronePool.obtainPoolItem() :
               zombie0Pool.obtainPoolItem()))))));
    }

    private static final float RESORT_TIMER = 0.2f;

    /**
     * Depth comes from scale. An enemy at scale 0.75 gets z-index 75, and sorting ascending draws
     * larger, nearer enemies on top. The method also restarts the 0.2-second resort timer.
     */
    private void resort() {
        resortTimer = RESORT_TIMER;
        for (int i = 0; i < enemyLayer.getChildCount(); i++) {
            IEntity child = enemyLayer.getChildByIndex(i);
            child.setZIndex((int) (child.getScaleX() * 100));
        }
        enemyLayer.sortChildren();
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed)
    {
        // While paused or hidden, only the base update runs, so all game timers stop.
        if (isPaused() || !isReady) {
            super.onManagedUpdate(pSecondsElapsed);
            return;
        }

        if (runGameOver) {
            gameOverTimer -= pSecondsElapsed;
            // The return skips the rest of this frame, including the base update, once the lose
            // dialog is shown.
            if (gameOverTimer <= 0) {
                runGameOver = false;
                gameOver(true);
                return;
            }
        }
        if (bonusBox != null) {
            bonusBox.updateShowTimer(pSecondsElapsed);
        }

        if (logEnemyCount) {
            logTimer -= pSecondsElapsed;
            if (logTimer <= 0) {
                logTimer = LOG_TIMER;
                if (enemyLayer != null) {
                    Log.d("TRACE", "Enemy count = " + enemyLayer.getChildCount());
                }
            }
        }

        // While waves run, the first wave starts once waveTimer, set to 1 in initGame, counts
        // down, about one second after the scene shows. After disableWaves, the level is won only
        // when the last enemy has left enemyLayer and no lethal strike is waiting to end it.
        if (!wavesDisabled) {
            waveTimer -= pSecondsElapsed;
            if (waveTimer <= 0) {
                startWave();
            }
        } else {
            if ((enemyLayer.getChildCount() == 0) && !gameEnded && !runGameOver) {
                gameOver(false);
            }
        }
        // One item is spawned per IN_WAVE_PAUSE until the wave's count is reached.
        if (waveNow) {
            inWaveTimer -= pSecondsElapsed;
            if (inWaveTimer <= 0) {
                attachWaveItem();
            }
        } else {
            // After the first timed wave, a new wave starts as soon as fewer than enemyLast
            // enemies remain. Since enemyLast is at most 6, below ENEMY_LIMIT, such a wave is
            // never skipped.
            if (!wavesDisabled && !firstWave && (enemyLayer.getChildCount() < enemyLast)) {
                startWave();
            }
        }
        resortTimer -= pSecondsElapsed;
        if (resortTimer <= 0) {
            resort();
        }
        // Targets are re-evaluated every 0.1 seconds rather than every frame.
        aimTimer -= pSecondsElapsed;
        if (aimTimer <= 0) {
            aim();
        }
        // Ends the post-strike invulnerability.
        if (block) {
            blockTimer -= pSecondsElapsed;
            if (blockTimer <= 0) {
                block = false;
            }
        }
        super.onManagedUpdate(pSecondsElapsed);
    }

    private static final float LOG_TIMER = 2f;
    private static final float GAME_OVER_TIMER = 0.6f;

    /**
     * Stops all further wave starts. From then on, onManagedUpdate declares a win once enemyLayer
     * is empty.
     */
    public void disableWaves() {
        wavesDisabled = true;
    }

    private static final float AIM_TIMER = 0.1f;

    /**
     * With no enemies on screen nothing changes, so the guns keep their last state. The bonus box
     * takes priority; otherwise enemies are scanned from the last child, the frontmost after
     * resort, down, and the first one under each crosshair becomes that gun's target. A gun with
     * no target stops shooting.
     */
    private void aim() {
        aimTimer = AIM_TIMER;
        int actEnemy = enemyLayer.getChildCount();
        if (actEnemy != 0) {
            boolean leftAtGun = false;
            boolean rightAtGun = false;
            if (bonusBox.atGunpoint(leftCross)) {
                leftGun.startShootingAtBox(bonusBox);
                leftAtGun = true;
            }
            if (bonusBox.atGunpoint(rightCross)) {
                rightGun.startShootingAtBox(bonusBox);
                rightAtGun = true;
            }
            for (int i = actEnemy - 1; i >= 0; i--) {
                Enemy enemy = (Enemy) enemyLayer.getChildByIndex(i);
                if (!leftAtGun) {
                    if (enemy.atGunpoint(leftCross)) {
                        leftGun.startShooting(enemy);
                        leftAtGun = true;
                    }
                }
                if (!rightAtGun) {
                    if (enemy.atGunpoint(rightCross)) {
                        rightGun.startShooting(enemy);
                        rightAtGun = true;
                    }
                }
            }
            if (!leftAtGun) {
                leftGun.stopShooting();
            }
            if (!rightAtGun) {
                rightGun.stopShooting();
            }
        }
    }

    /**
     * Pointer ids are stored plus one so that 0 can mean no finger owns a crosshair.
     */
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
    {
        if (!gameEnded) {
            final int x = (int)pSceneTouchEvent.getX();
            final int y = (int)pSceneTouchEvent.getY();
            int id = pSceneTouchEvent.getPointerID() + 1;

            switch (pSceneTouchEvent.getAction())
            {
                case TouchEvent.ACTION_DOWN:
                    // A touch-down on the right half (x > 640) claims the right crosshair and
                    // anywhere else claims the left. The offsets make rightPX and rightPY equal
                    // the crosshair's current position.
                    if (x > 640) {
                        rightId = id;
                        //RIGHT
                        xOffsetRight = (int)(x - rightCross.getX());
                        yOffsetRight = (int)(y - rightCross.getY());
                        rightPX = (x - xOffsetRight);
                        rightPY = (y - yOffsetRight);
                    } else {
                        leftId = id;
                        //LEFT
                        xOffsetLeft = (int)(x - leftCross.getX());
                        yOffsetLeft = (int)(y - leftCross.getY());
                        leftPX = (x - xOffsetLeft);
                        leftPY = (y - yOffsetLeft);
                    }
                    break;
                // Movement is exaggerated by 0.45 of the distance from the touch-down position. If
                // leftPX is 400 and the finger would place the cross at 500, the boost is 45 and
                // the cross moves to 545.
                case TouchEvent.ACTION_MOVE:
                    if (id == leftId) {
                        //LEFT
                        int nX = x - xOffsetLeft;
                        int boostX = (int) (Math.abs(nX - leftPX) * BOOST_FACTOR);
                        int nY = y - yOffsetLeft;
                        int boostY = (int) (Math.abs(nY - leftPY) * BOOST_FACTOR);
                        nX = (nX > leftPX) ? (nX + boostX) : (nX - boostX);
                        nY = (nY > leftPY) ? (nY + boostY) : (nY - boostY);
                        leftCross.setPos(nX, nY);
                        break;
                    } else if (id == rightId) {
                        //RIGHT
                        int nX = x - xOffsetRight;
                        int boostX = (int)(Math.abs(nX - rightPX) * BOOST_FACTOR);
                        int nY = y - yOffsetRight;
                        int boostY = (int)(Math.abs(nY - rightPY) * BOOST_FACTOR);
                        nX = (nX > rightPX) ? (nX + boostX) : (nX - boostX);
                        nY = (nY > rightPY) ? (nY + boostY) : (nY - boostY);
                        rightCross.setPos(nX, nY);
                    }
                    break;
                // Lifting the owning finger frees that crosshair, so a new touch-down can claim
                // it.
                case TouchEvent.ACTION_UP:
                    if (id == leftId) {
                        leftId = 0;
                    } else if (id == rightId) {
                        rightId = 0;
                    }
            }
        }
        return false;
    }

    private static final int RIGHT_CROSS_X = 800;private static final int LEFT_CROSS_X = 400;
    private static final int CROSS_Y = 300;
    private static final int RIGHT_RELOAD_Y = 0;
    private static final float BOOST_FACTOR = 0.45f;
    private static final int LEFT_RELOAD_X = 0;
    private static final int LEFT_RELOAD_Y = 0;
    /**
     * Length of the invulnerability window after a strike, in seconds.
     */
    private static final float BLOCK_TIMER = 2f;
    private static final int RIGHT_RELOAD_X = 1024;


    private static final int BAR_X = 357;
    private static final int BAR_Y = 20;
    private static final float RELOAD_BUTTON_SCALE = 0.6f;
    private static final int HERO_LM_X = 550;
    private static final int HERO_LM_Y = 540;


    /**
     * Shake durations for recoil and strike, in seconds. STRIKE_OFFSET is the shake amplitude in
     * pixels.
     */
    private static final float SHOT_TIMER = 0.2f;
    private static final int STRIKE_OFFSET = 5;
    private static final float STRIKE_TIMER = 0.4f;
}
