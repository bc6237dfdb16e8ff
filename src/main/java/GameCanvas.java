/*
 * Runs a vertically scrolling shooter on a full-screen MIDP canvas. The constructor starts a
 * thread that steps the state machine selected by state about every 40 ms, and paint draws the
 * matching screen. Key handlers and loadImagesForPhase move between the splash, menu, dialog,
 * loading, play, result and ending phases, loading the images each phase draws and dropping some
 * others. During play, fixed-size parallel arrays hold enemies, player shots, enemy bullets and
 * pickups: run moves them and spawns waves from per-stage tables, while paint and its helpers
 * apply damage, kills and several counters, so play depends on both the loop and repaint. Static
 * accessors expose fields to other classes, and the best score is kept in a record store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

//-----------------canvas类------------------------
//------------------------------------------
/**
 * 游戏画布类 - 负责显示+渲染
 *
 * A canvas that runs its own fixed-rate game loop as a Runnable: each pass updates the state
 * selected by state, then asks for a repaint.
 *
 * Game screen and its loop. It holds the player, shot and bullet state, and draws each game phase.
 */
public final class GameCanvas extends Canvas implements Runnable
{
	/**
	 * Static images are shared by every canvas instance and loaded lazily behind null checks, so a
	 * later canvas reuses whatever an earlier one loaded. titleImage is loaded in phase 2, drawn
	 * full-screen by the title state and set to null again in phase 16.
	 */
	private static Image titleImage;
	private static Image menuBackground;
	/**
	 * Eight highlight images loaded in phase 100 from numbered files. The main menu draws entry
	 * menuSelection - 1 over the selected item; the in-game menu picks its entries by fixed index.
	 */
	private static Image[] buttonImages = new Image[8];
	/**
	 * Frame drawn on the result screen at (96, 55); loaded in phase 2 together with menuBackground
	 * and kept once loaded.
	 */
	private static Image awardFrameImage;
	/**
	 * Picture along the bottom of the ending scroll; loaded in phase 13 and set to null in phase
	 * 2, so returning to the title drops it.
	 */
	private static Image clearImage; 
	/**
	 * Cloud layer drawn over stages 2 and 4; loaded in phase 8 and released in phase 16.
	 */
	private static Image cloudImage;
	/**
	 * Life icon drawn at the bottom-left of the play HUD with anchor 36 (BOTTOM | LEFT), and as a
	 * reward icon on the result screen; loaded in phase 12.
	 */
	private static Image lifeIconImage;
	private static Image hudBar;
	/**
	 * HUD weapon icon sheet. The HUD clips it to 34 x 12 at (99, 303) and draws it 12 px higher
	 * for each weapon level above 2, so a different 12-px row shows through the clip.
	 */
	private static Image hudIcon;
	/**
	 * statsImage2 is the frame of the kill statistics overlay; statsImage1 is drawn over it on
	 * alternate pairs of frames. Both load in phase 15.
	 */
	private static Image statsImage1;
	private static Image statsImage2;
	/**
	 * Splash images loaded by the constructor and shown in turn while splashFrame runs through
	 * 0–199; phase 100 sets all three to null.
	 */
	private static Image imgTitle;
	private static Image imgNet;
	private static Image imgSp;
	/**
	 * Backdrop of the dialog and result screens, loaded in phases 12 and 15.
	 */
	private static Image backgroundImage;
	/**
	 * Box image behind the boss warning and the stage title; paint centres it vertically.
	 * blinkImage is the blinking part drawn inside it through a 69 px wide clip.
	 */
	private static Image bossWarningImage;
	private static Image blinkImage;
	/**
	 * Not counted per kill: drawEnemies sets it to explosionTicks / 18 while explosions play, so
	 * it tracks finished explosion animations. Reset in phase 15 and on a new game; read by the
	 * result rewards, the statistics overlay and the kill-rate text.
	 */
	private int enemiesKilled;
	/**
	 * Dialog and result screen images, loaded in phases 12 and 15 behind null checks and kept
	 * afterwards.
	 */
	private Image speakerImage;
	private Image dialogBoxImage;
	private Image commandCenterImage;
	private Image arrowImage;
	/**
	 * Result dialogs: dialogLinesC is used when a result earns no reward, dialogLinesD when it
	 * does. Each entry is "<side>：<text>" as parsed by loadTextTable.
	 */
	private  String[] dialogLinesC ;
	private  String[] dialogLinesD ;
	/**
	 * Play frame counter, advanced once per loop pass in state 8, reset by a new game and at the
	 * start of stages 3 and 5. frame / 24 is shown as survival seconds, and its remainders pace
	 * blinking, firing, pickup motion and enemy tracking.
	 */
	private int frame = 0;
	/**
	 * Selects the player's fire in run: 0 straight shots, 1 spread shots, 2 a laser resolved in
	 * updateAndDrawShots. Set by weapon pickups (kind 1) and by the 80–85 kill-rate band on stages
	 * 2 and 4.
	 */
	private int weaponType; 
	/**
	 * carriedLives and carriedBombs are copied from lives and bombs on the result of stages 2 and
	 * 4 and restored at the start of stages 4 and 6. That carries them across the odd survival
	 * stage in between, which starts with lives 1 and bombs 0.
	 */
	private int carriedLives;  
	/**
	 * Life count; the HUD draws 13 px of red per life, rewards cap it at 6, and 0 starts the death
	 * animation and failure timer.
	 */
	private int lives; 
	private int carriedBombs;
	/**
	 * Survival bonus of the odd stages, (frame / 24) * 100, added to score once when phase 12 is
	 * entered.
	 */
	private int survivalReward;
	/**
	 * Divisor of the kill rate. It is not counted from spawns: paint overwrites it each play frame
	 * with 140, 132 or 124 on stages 2, 4 and 6, and it must be nonzero whenever the rate is
	 * computed.
	 */
	private int enemiesSpawned;
	/**
	 * Sum of all explosion animation ticks since phase 15 or a new game; enemiesKilled is derived
	 * from it by dividing by 18.
	 */
	private int explosionTicks;
    /**
     * MIDI player built once from the bgm resource; updateMusic starts or stops it on every loop
     * pass to match musicOn.
     */
    private static Player bgmPlayer;

    /**
     * Stream handed to Manager.createPlayer, which reads the music from it.
     */
    private InputStream resourceStream;

	/** MIDlet - 游戏线程 - 随机数 */
	private GameMidlet midlet;
	/**
	 * The thread that runs run(); started at the end of the constructor.
	 */
	private Thread gameThread;
    /**
     * Source for randomRange and, through getRandom, for other classes.
     */
    private Random random;

	/** Boss (未登场) - Boss (登场中) */
	private Boss waitingBoss;
	/**
	 * The boss in play: null until updateBoss moves waitingBoss here after wavesOver, and null
	 * again once its effectFrame reaches 40.
	 */
	private Boss boss;

    /**
     * False while paused: run skips all state updates, the play key handler ignores movement and
     * bombs, and paint shows only the pause banner.
     */
    private boolean running = true;

	/** 当前状态类型 */
	private int state = 0;

    /**
     * Counts painted frames of an active boss on stages 2, 4 and 6; other classes read and write
     * it through getBossFrame and setBossFrame.
     */
    private int bossFrame = 0;
    /**
     * Counts loop passes spent in the dialog state 15.
     */
    private int dialogFrames = 0;
    /**
     * Menu blink counter running 0 to 100 and back to 0; menu items are highlighted only when
     * cycle % 4 is 3.
     */
    private int cycle = 0;

	/** Boss 被击败后的倒计时 */
	private int countdown = 0;

	/** 屏幕宽度和高度*/
	private final int screenWidth;
	/**
	 * Fixed at construction from the full-screen canvas; most layout and bounds checks derive from
	 * screenWidth and screenHeight, though some spawn and HUD positions use literal 240 x 320
	 * values.
	 */
	private final int screenHeight;

	/**
	 * Follows score upward in killEnemy and is held in memory only; bestScore is the value kept in
	 * the record store.
	 */
	private int highScore = 0;

	/** Boss 被击败后置为 true */
	private boolean bossDefeated = false;

	/**
	 * Boss explosion frames left to draw: set to 40 when the boss is defeated and counted down by
	 * paint, one per repaint.
	 */
	private int bossExplosionFrames;
    /**
     * Tiled stage background. Loaded by loadStageImage during state 14 or by phase 8, and set to
     * null when a stage ends, on entering the menu and by releaseLevel.
     */
    private static Image stageImage;

    /**
     * 0 when idle; a bomb key sets it to 1 and run then counts it up by one each frame on even
     * stages. Values 1–19 drive the screen flash, bullet clearing, shake and banner; from 20 up
     * all those effects are off.
     */
    private int bombTimer;
    /**
     * Counts like bombTimer but is set only by the 0-key bomb; the wide blast shot (type 5) is
     * drawn while it is 1–19.
     */
    private int wideBlastTimer;

    /**  玩家坐标 - 玩家是否可被击中 */
    private int playerX;
    private int playerY;
    private boolean playerActive;
    /**
     * Death animation counter advanced by paint while lives is 0; reset by hitPlayer when the last
     * life goes and by resetLevel.
     */
    private int playerDeathFrame;
    /**
     * Pixels per frame of vertical movement; horizontal movement uses a fixed 7.
     */
    private int verticalStep;
    /**
     * While above zero, run lifts the ship 4 px per frame and ignores input. resetLevel sets 20 on
     * even stages, so the ship rises 80 px from its start 30 px above the bottom edge.
     */
    private int flyInFrames;

    /** 炸弹数 */
    private int bombs;

    /** 得分*/
    private int score;

    /** 射击间隔控制 */
    private int shieldFrames;

    /**
     * Only its length is read: it sizes the loops over the 30-slot player shot arrays, which all
     * share that length.
     */
    private int[] bullets;
    /**
     * bulletX and bulletY are in tenths of a pixel like the enemy bullets: spawnShot multiplies by
     * 10, and the draw and hit code divides by 10.
     */
    private int[] bulletX;
    private int[] bulletY;
    /**
     * bulletVx and bulletVy are in tenths of a pixel per frame, so -100 moves a shot up 10 px each
     * frame.
     */
    private int[] bulletVx;
    private int[] bulletVy;
    /**
     * A slot is free when bulletAlive is false; spawnShot and spawnSpreadShot take the first free
     * slot.
     */
    private boolean[] bulletAlive;
    /**
     * Shot kind: 0 straight, 1 spread, 10 and 11 the left and right side missiles, and 2–6 the
     * pieces spawned by the bomb keys. updateAndDrawShots switches on it for both damage and
     * drawing.
     */
    private int[] bulletType;
    /**
     * Frames to wait before the next player shot; see the countdown in run.
     */
    private int fireDelay;
    /**
     * Shared 40-frame missile timer: spawnMissiles runs when it reaches 0, and steerMissiles sends
     * every missile straight up once it is 30 or below.
     */
    private int flightTime;
    /**
     * Laser length in pixels measured up from playerY; updateAndDrawShots shortens it to the
     * target it hits and draws one segment per 10 px.
     */
    private int laserLength;
    /**
     * Scroll counters: bgOffsetFar moves the stage tile, bgOffsetMid and bgOffsetNear move the two
     * clouds; paint takes each modulo its tile or wrap size.
     */
    private int bgOffsetFar;
    private int bgOffsetMid;
    private int bgOffsetNear;
    /**
     * Counts 0 to 240 and wraps, in the menu and play states.
     */
    private int bgScroll;

    /** 方向键状态: 上 - 下 - 左 - 右 */
    private boolean upHeld, downHeld, leftHeld, rightHeld;
    /**
     * enemyBulletActive and the arrays after it form the 100-slot enemy bullet pool; a slot is
     * free when its flag is false.
     */
    private boolean[] enemyBulletActive;
    /**
     * Bullet kind, also the index into enemyBulletImages: run bounces kind 2 off the side edges
     * and re-aims kind 4 at the bottom, and drawEnemyBullets bursts kind 3 into a ring.
     */
    private int[] enemyBulletKind;
    /**
     * enemyBulletX and enemyBulletY hold tenths of a pixel; run() divides them by 10 before comparing with
     * screen bounds, so 1235 means pixel 123.
     */
    private int[] enemyBulletX;
    private int[] enemyBulletY;
    /**
     * Velocity in tenths of a pixel per frame; computeVelocity with speed 4 yields at most 36,
     * i.e. 3.6 px per frame.
     */
    private int[] enemyBulletVx;
    private int[] enemyBulletVy;
    /**
     * Scratch pair filled by computeVelocity; each aimed spawn reads it before the next call
     * overwrites it. Other classes reach it through getAimVector and setAimVector.
     */
    private int[] aimVector;
    /**
     * pickupActive with pickupX, pickupY and pickupKind form the 10-slot pickup pool; pickup
     * positions are whole pixels, not tenths.
     */
    private boolean[] pickupActive;
    private int[] pickupX;
    private int[] pickupY;
    /**
     * Pickup kind passed to applyPowerUp: 0 weapon level, 1 weapon type, 4 bomb or life.
     */
    private int[] pickupKind;

    /** 加载进度 */
    private int splashFrame;
    /**
     * Frames spent in the loading state 14; it also sets the loading bar width and triggers the
     * stage image load at 20.
     */
    private int loadingFrame;
    /**
     * Width driver of the splash loading bar, one step per frame from splashFrame 200, so it
     * reaches 60 at splashFrame 259.
     */
    private int loadingProgress;
    /**
     * Drives the title prompt blink in state 2; menu moves reset it.
     */
    private int blinkCounter;

    /** 关卡号 */
    private int stageNumber;
    /**
     * True once the current stage's wave table is chosen; the first wave tick after resetLevel
     * only picks the table and spawns nothing.
     */
    private boolean waveTablePicked;
    /**
     * Set by any key on the title screen; run leaves for the menu on the next frame it finds it
     * true.
     */
    private boolean titleKeyPressed;
    /**
     * Wave ids of the current stage, one consumed every 30 frames.
     */
    private int[] pattern;
    private int waveIndex;
    /**
     * Set when the wave table is used up while no boss is in play and the stage is not over; it
     * lets updateBoss release the waiting boss.
     */
    private boolean wavesOver;
    /**
     * Prevents a second boss release in the same level; resetLevel clears it.
     */
    private boolean bossReleased;

    /**
     * Counts frames after lives reach 0: from 40 the failure text shows and the menu key resets
     * the menu to the main menu; at 100 updateGameOver leaves for the menu by itself.
     */
    private int failTimer;
    /**
     * Set when a stage is finished: by boss defeat, by the end of an odd stage's wave table, or by
     * running out of lives on an odd stage. It drives the countdown to the result screen and
     * limits play keys to the two soft keys.
     */
    private boolean stageOver;

    /** 音乐开关 */
    private boolean musicOn;

    /** 是否处于游戏进行中的菜单 */
    private boolean inGameMenu;

    /**
     * Read by the game thread on each pass; clearing it from the exit dialog ends the loop and
     * shuts the MIDlet down. volatile makes the write from the key-event thread visible to the
     * loop.
     */
    volatile boolean loopRunning;
    /**
     * Set to 20 when the cheat toggles; counts down on the help screen, which flashes blue on its
     * even values.
     */
    private int flashTimer;
    /**
     * Grows by 15 per frame during a bomb and returns to 0 from bombTimer 20.
     */
    private int shakeOffset;
    /**
     * Opening dialogs of stages 2, 4 and 6 are dialogLinesB, E and F; dialogLinesA opens stage 1.
     */
    private String[] dialogLinesB;
    private String[] dialogLinesE;
    private String[] dialogLinesF;

    /** 图片 /0.png ~ /7.png - 当前选择菜单项 */
    private static Image[] menuItemImages = new Image[8];

  	/**
  	 * Ship sprite sheet: paint clips a 30 x 60 box round the ship and shifts the centred image by
  	 * multiples of 30 px so the frame for the current input falls inside the clip.
  	 */
  	private static Image playerImage;

  	/**
  	 * shotImage draws shot types 0 and 1, missileImage types 10 and 11.
  	 */
  	private static Image shotImage;
  	private static Image missileImage;

  	/** 激光图片 */
  	private static Image[] laserImages = new Image[4];

  	/** 激光命中图片 */
    private static Image laserHitImage;

    /**
     * Bomb graphics: bombPlaneImage for type 2, bombMissileImage for types 3 and 6,
     * sweepBlastImage for type 4, wideBlastImage for type 5, and bombImageV, X and Z for the
     * banners of bombKind 0, 1 and 2.
     */
    private static Image bombPlaneImage;
    private static Image bombMissileImage;
    private static Image bombImageV;
    private static Image sweepBlastImage;
    private static Image bombImageX;
    private static Image wideBlastImage;
    private static Image bombImageZ;

    /** 敌机图片数组 */
    private static Image[] enemyImages = new Image[18];

    /**
     * Explosion sheets: the player's is cut into 30 x 38 cells, each enemy's into 60 x 66 cells.
     */
    private static Image playerExplosionImage;
    private static Image enemyExplosionImage;

    /** 敌机属性 - 存活 - 类型 - 坐标 - 宽高 - 目标坐标 */
    private boolean[] active;
    /**
     * Enemy slot fields by index: enemyState is a path step or animation choice whose meaning
     * depends on enemyType; enemyDrop is the pickup kind left on a kill (99 for none);
     * explosionFrame counts the death animation and is 99 while unused; bornTimer counts frames
     * since spawn.
     */
    private int[] enemyType, enemyX, enemyY, enemyState, enemyWidth, enemyHeight, enemyHitPoints, enemyScore, enemyDrop, explosionFrame, bornTimer;
    /**
     * Last step applied by moveEnemies, in whole pixels per frame.
     */
    private int[] enemyVX, enemyVY;

    /** 敌机子弹图片 */
    private Image[] enemyBulletImages;

    /** 道具 - 道具1 - 等级图 */
    private static Image itemImage;
	/**
	 * bombLifeItemImage is the two-cell bomb/life pickup; levelImage is one weapon level pip in
	 * the HUD.
	 */
	private static Image bombLifeItemImage;
	private static Image levelImage;

    /** Boss 炸弹图片 */
    private static Image bossExplosionImage;

    /** 暂停前音乐是否开启 */
    private int musicWasOn;

    /** 秘技按键序列 - 当前匹配位置 - 秘技是否开启 */
    private final int[] cheatKeys;
    /**
     * Index of the next expected key in cheatKeys.
     */
    private int cheatIndex;
    /**
     * When set, hitPlayer takes no life and the HUD hides the life bar; toggled by the key
     * sequence on the help screen.
     */
    private boolean invincible;

    /**
     * Banner selector for the current bomb: 0 for '*', 1 for '#', 2 for '0'.
     */
    private int bombKind;

    /**
     * Set to 0, 1, 2 on a new game; only entry 0 is read, for bombKind's start value and the bomb
     * flash colour.
     */
    private int[] damageState;

    /** 对话文本相关 */
    private int textLeft;
	/**
	 * Index of the dialog entry on screen; both dialog ends reset it to 0.
	 */
	private int dialogLine;
	/**
	 * Parsed dialog with parallel sides and texts arrays, built by loadTextTable.
	 */
	private DialogText currentDialog;
    private String[] dialogLinesA;

  /**
   * Loading screen images drawn by states 1 and 14; loaded in the constructor and kept.
   */
  private static Image imgLoading1, imgLoading2;

  /**
   * Main menu uses 1–6 top to bottom; the in-game menu uses 7, 3, 4, 8 and 6 in its drawn order.
   */
  private int menuSelection;                     //菜单选择位

  /**
   * Best score read from the record store at start-up and written back by saveBestScore.
   */
  private int bestScore;

  /**
   * Weapon power 1–4: it sets the number of shots and missiles, the laser's damage and width, and
   * the HUD pips.
   */
  private int weaponLevel;                 //武器能级

  /**
   * Static copies of the canvas size used by the dialog and exit screens.
   */
  private static int canvasHeightStatic, canvasWidthStatic;

  //---对话信息
    private byte dialogSide;   //对话方
    /**
     * Text of the current dialog line as drawn; appendTextTail replaces it with the undrawn tail.
     */
    private StringBuffer textBuffer;
    /**
     * Arrow offset 0 to 6, advanced once per paint of the dialog arrow.
     */
    private int arrowBob;       //箭头动画
    static final int WHITE = 0xffffff;
    /**
     * Missile launch points written by spawnMissiles, up to six.
     */
    private int[] shotX;
    private int[] shotY;
    /**
     * Sums of the velocities steerMissiles assigns to missiles.
     */
    private int currentXCamera;
    private int currentYCamera;
    /**
     * Font of the ending text, also used to measure its line breaks.
     */
    private static Font endingFont =
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Lines of the ending text, rebuilt from endingText on every paint of the ending.
     */
    private String[] endingLines;
    private String endingText;
    /**
     * Vertical scroll of the ending text, starting at screenHeight and stepping down 1 per paint
     * until -290.
     */
    private int endingScroll;
    /**
     * Boss hit box half sizes indexed by stage number; only stages 2, 4 and 6 have nonzero
     * entries.
     */
    private final int[] hitWidths;
    private final int[] hitHeights;

    /**
     * enemyType value of a free slot.
     */
    private static final int E_NONE    = 0;

    /**
     * Bullet kinds used by fireEnemyBullets: EFX_GATTER is kind 0 and EFX_SPEC kind 5, which also
     * select images 0 and 5.
     */
    private static final int EFX_GATTER = 0;

    private static final int EFX_SPEC   = 5;

    /**
     * Scratch result of computeVelocity for fireEnemyBullets.
     */
    private int[] polar;
    /**
     * Slot count of the enemy bullet pool; some loops use the literal 100 for the same bound.
     */
    private static final int SPRITE_MAX = 100;

    /**
     * Fixed-point factor: bullet positions are stored times 10.
     */
    private static final int POSITION_SCALE = 10;
    /**
     * Extra margin in tenths, i.e. 30 px, before an enemy bullet is dropped.
     */
    private static final int OFFSCREEN_MARGIN = 300;

    /**
     * ringX/ringY and fanX/fanY are handed to other classes by the static getters at the end.
     */
    private final int[] ringX;
    private final int[] ringY;

    private final int[] fanX;
    private final int[] fanY;
    /**
     * Pickup path state for movePickups: direction code, per-step offsets and steps left.
     */
    private int[] pickupDirection;
    private int[] pickupDx;
    private int[] pickupDy;
    private int[] pickupSteps;

    /**
     * Width of one CJK character in the small system font; drawWrappedText divides the line width
     * by it, so text is treated as fixed-width.
     */
    private int charWidth;
    /**
     * Height of that font, used for line count and spacing in drawWrappedText.
     */
    private int fontSmallHeight;

    /**
     * Builds the full-screen canvas with its tables and slot arrays, the splash images, the music
     * and the saved best score, then starts the game thread in state 1.
     */
    public GameCanvas(GameMidlet midlet) {
        this.midlet = midlet;
        // Switching to full-screen first makes getWidth and getHeight report the full-screen size
        // that the layout values are derived from.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Static copies of the canvas size, used by the dialog and exit screens.
        canvasWidthStatic = screenWidth;
        canvasHeightStatic = screenHeight;
        random = new Random();

        // Enemy slots
        active = new boolean[20];
        enemyType = new int[20];
        enemyX = new int[20];
        enemyY = new int[20];
        enemyState = new int[20];
        enemyVX = new int[20];
        enemyVY = new int[20];
        enemyWidth = new int[20];
        enemyHeight = new int[20];
        enemyHitPoints = new int[20];
        enemyScore = new int[20];
        enemyDrop = new int[20];
        explosionFrame = new int[20];
        bornTimer = new int[20];
        // 99 marks both "no explosion running" and "no pickup"; spawnEnemy needs explosionFrame at
        // 18 or more to reuse a slot, so 99 makes every slot free at start.
        for (int i = 0; i < 20; i++) {
            enemyDrop[i] = 99;
            explosionFrame[i] = 99;
        }
        // Player shots
        bullets = new int[30];
        bulletX = new int[30];
        bulletY = new int[30];
        bulletVx = new int[30];
        bulletVy = new int[30];
        bulletAlive = new boolean[30];
        bulletType = new int[30];
        // Enemy shots
        enemyBulletActive = new boolean[SPRITE_MAX];
        enemyBulletKind = new int[SPRITE_MAX];
        enemyBulletX = new int[SPRITE_MAX];
        enemyBulletY = new int[SPRITE_MAX];
        enemyBulletVx = new int[SPRITE_MAX];
        enemyBulletVy = new int[SPRITE_MAX];
        // Filled during the splash loading window by loadImages.
        enemyBulletImages = new Image[8];
        // Pickups
        pickupActive = new boolean[10];
        pickupKind = new int[10];
        pickupX = new int[10];
        pickupY = new int[10];
        pickupDirection = new int[10];
        pickupDx = new int[10];
        pickupDy = new int[10];
        pickupSteps = new int[10];
        // Six launch points, enough for the level 4 missile volley.
        shotX = new int[6];
        shotY = new int[6];
        damageState = new int[3];

        // Keys 2 2 8 8 4 6 4 6 5: the first press of 2 covers the first two entries.
        cheatKeys = new int[]{50, 50, 50, 56, 56, 52, 54, 52, 54, 53};
        // Half the boss frame per stage: 225 x 100, 185 x 90 and 160 x 80 on stages 2, 4 and 6.
        hitWidths = new int[]{0, 0, 112, 0, 92, 0, 80};
        hitHeights = new int[]{0, 0, 50, 0, 45, 0, 40};
        // A ring of 32 directions, 11.25 degrees apart, radius 12.
        ringX = new int[]{12, 12, 11, 10, 8, 7, 5, 2, 0, -2, -5, -7, -8, -10, -11, -12,
                -12, -12, -11, -10, -8, -7, -5, -2, 0, 2, 5, 7, 8, 10, 11, 12};
        ringY = new int[]{0, 2, 5, 7, 8, 10, 11, 12, 12, 12, 11, 10, 8, 7, 5, 2,
                0, -2, -5, -7, -8, -10, -11, -12, -12, -12, -11, -10, -8, -7, -5, -2};
        // A fan that sweeps left to right and back, for the boss.
        fanX = new int[]{-36, -27, -18, -9, 0, 9, 18, 27, 36, 27, 18, 9, 0, -9, -18, -27};
        fanY = new int[]{18, 27, 32, 35, 36, 35, 32, 27, 18, 27, 32, 35, 36, 35, 32, 27};

        // Vertical move step of 7 px per frame.
        verticalStep = 7;
        // Preselects the first main menu item.
        menuSelection = 1;
        textBuffer = new StringBuffer();
        // The width of one CJK character fixes the characters per line for every dialog.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        charWidth = font.charWidth('中');
        fontSmallHeight = font.getHeight();

        // Dialog entries are "<side>：<text>" with a full-width colon; loadTextTable splits them,
        // and sides 1 and 2 choose the speaker portrait.
        dialogLinesA = new String[]{
            "2：飞行员，敌军在这片空域布下了大量障碍。",
            "1：指挥中心，我明白。这次的任务是什么？",
            "2：穿过这片空域，尽量活下来，坚持得越久越好。",
            "1：收到，马上出发！"};
        dialogLinesB = new String[]{
            "2：敌军的机群出现了，这次你可以开火了。",
            "1：终于轮到我反击了！",
            "2：小心敌机的子弹，危急时记得用炸弹。"};
        dialogLinesC = new String[]{
            "2：任务完成了，不过表现还不够好。",
            "1：明白，下次我会做得更好。"};
        dialogLinesD = new String[]{
            "2：干得漂亮！这是给你的奖励。",
            "1：谢谢指挥中心！"};
        dialogLinesE = new String[]{
            "2：前方是敌军的第二道防线。",
            "1：火力已经准备好了。",
            "2：击落的敌机越多，奖励越丰厚。"};
        dialogLinesF = new String[]{
            "2：这是最后一战，敌军的旗舰就在前方！",
            "1：为了胜利，冲啊！"};
        // '&' marks a line break for drawEndingScroll.
        endingText = "经过艰苦的战斗&敌军的旗舰终于被击落&天空重新恢复了平静&指挥中心向你致敬&感谢你的英勇作战&";
        // The ending text begins just below the screen and scrolls up.
        endingScroll = screenHeight;

        // On an image failure the stack trace is printed and start-up continues.
        try {
            imgTitle = Image.createImage("/logo.png");
            imgNet = Image.createImage("/net.png");
            imgSp = Image.createImage("/sp.png");
            imgLoading1 = Image.createImage("/loading1.png");
            imgLoading2 = Image.createImage("/loading2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An exception here is printed and leaves bgmPlayer unset.
        try {
            resourceStream = getClass().getResourceAsStream("/bgm.mid");
            bgmPlayer = Manager.createPlayer(resourceStream, "audio/midi");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The best score that saveBestScore wrote, as a 4-byte int in record 1.
        try {
            // Opened without creating it, so on a first run the store is missing, the exception is
            // swallowed and bestScore stays 0.
            RecordStore store = RecordStore.openRecordStore("dycxj", false);
            if (store.getNumRecords() > 0) {
                bestScore = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }

        // loopRunning is set before the thread starts so its first check passes; state 1 begins
        // the splash.
        loopRunning = true;
        state = 1;
        gameThread = new Thread(this);
        gameThread.start();
    }

	// Loads (and releases) the images needed by the given phase, then switches to it
	private void loadImagesForPhase(int phase)
        {
		// Each case loads only images still null, so revisiting a phase reuses them, and swallows
		// load failures; state still switches at the end. Cases 12 and 15 also change game values,
		// and case 12 applies the stage reward, so each call to it adds the reward again.
		switch (phase) {
                // Title: the ending picture is dropped and a collection is requested before the
                // title images load.
                case  2:
                    clearImage = null;
                    System.gc();
                    try {
			if (titleImage == null) {
                            titleImage = Image.createImage("/title.png");
                        }
                        // menuBackground is loaded here only when awardFrameImage is still null.
                        // On later visits it keeps whatever value it has.
                        if (awardFrameImage == null) 
			{   
                            awardFrameImage = Image.createImage("/jianglikuang.png");
                            if (menuBackground == null)
                            {     
  				menuBackground = Image.createImage("/menu.png");
                            }
			}
                    } catch (Exception e) 
                    {}
                break;

                // Play: the menu background is dropped and the stage, HUD and warning images load.
                // A stage image already loaded in state 14 is kept.
                case  8:  
                    menuBackground = null;
                    try 
		    {
			switch (stageNumber) {
                           case 1: if (stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                           case 2: if (stageImage == null) stageImage = Image.createImage("/stage2.png"); break;
                           case 3: if (stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                           case 4: if (stageImage == null) stageImage = Image.createImage("/stage3.png"); break;
                           case 5: if (stageImage == null) stageImage = Image.createImage("/stage1.png"); break; 
                           case 6: if (stageImage == null) stageImage = Image.createImage("/stage1.png"); break;       
                        }
			if (cloudImage == null) 
			{ 
  			  cloudImage = Image.createImage("/yun.png"); 
			}
			if (bossWarningImage == null) bossWarningImage = Image.createImage("/tishikuang.png");
			if (blinkImage == null) blinkImage = Image.createImage("/tishizi.png");
			if (hudBar == null) 
			{    
			  hudBar = Image.createImage("/mianban.png"); 
			  }
			if (hudIcon == null) {
  			hudIcon = Image.createImage("/mianbandaodan.png");
                         
			}
                    } catch (Exception e) 
                    {}
                break;

                // Result of stages 1–5: dialog images and pickup icons load, then the stage result
                // is applied below.
                case  12:  

                    try {
   			if (backgroundImage == null) backgroundImage = Image.createImage("/chengji.png");
		       if (speakerImage == null) speakerImage = Image.createImage("/DialogBoxCharacter.png");
		       if (dialogBoxImage == null) dialogBoxImage = Image.createImage("/img_DialogBox.png");
		       if (commandCenterImage == null) commandCenterImage = Image.createImage("/zhihuizhongxin.png");
		       if (arrowImage == null) arrowImage = Image.createImage("/DialogBoxArrow.png");
		       

			if (itemImage == null) { itemImage = Image.createImage("/item.png"); }
			if (bombLifeItemImage == null) { bombLifeItemImage = Image.createImage("/item1.png"); }
			if (levelImage == null) { levelImage = Image.createImage("/LV.png"); }
			if (lifeIconImage == null) { lifeIconImage = Image.createImage("/lifeicon.png"); }
                        				
                    } catch (Exception e) 
                    {}

               // Pick the result dialog and apply the stage reward
               switch (stageNumber) {
                    case 1:
			// Odd stages: 15 survival seconds or more earn the praise dialog; both branches add
			// the same bonus. For example frame 480 gives 20 s, 2000 points and dialogLinesD;
			// frame 300 gives 12 s, 1200 points and dialogLinesC.
			if( frame /24 < 15)
			{
		        	currentDialog = loadTextTable(dialogLinesC);
				setText(dialogLine, currentDialog);
				survivalReward = (frame / 24) * 100;
                      	  	score += survivalReward;
			} else {
        		       	currentDialog = loadTextTable(dialogLinesD);
			       	setText(dialogLine, currentDialog);
				survivalReward = (frame / 24) * 100;
				score += survivalReward;

			}
			break;
                    case 2:
			// Lives below 6 gain 3 and may pass 6, so lives 5 becomes 8; lives at 6 or more are
			// set to 6.
			if (lives >= 6) {   lives = 6; } else { lives += 3; }
			
			// kill percentage in 22.10 fixed point
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 < 80)
			{
        		       currentDialog = loadTextTable(dialogLinesC);
     		       	setText(dialogLine, currentDialog);
				} 
 			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 >= 80 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 <= 85)
			{ 
    		           currentDialog = loadTextTable(dialogLinesD);
      			    	setText(dialogLine, currentDialog);
				// The 80–85 band on stage 2 switches the weapon to spread shots.
				weaponType = 1;
				} 
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 > 85 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 < 90)
			{
     		           currentDialog = loadTextTable(dialogLinesD);
     		       	setText(dialogLine, currentDialog);
				// bombs steps up by one and stops at 3. Values above 3 are left unchanged.
				if (bombs <= 0) { bombs = 1; } 
				else if (bombs == 1) { bombs = 2; } 
				else if (bombs == 2) { bombs = 3; }
				else if (bombs == 3) { bombs = 3; }
        		        }
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 >= 90 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 <= 100)
			{
        		       currentDialog = loadTextTable(dialogLinesD);
        		       setText(dialogLine, currentDialog);
				if (lives >= 6) {   lives = 6; } else { lives++; } 
			}
			// These copies come after every band, so they carry the final lives and bombs.
			carriedLives = lives;
			carriedBombs = bombs;
                    break;
                    case 3:
			if( frame /24 < 15)
			{
        	         	currentDialog = loadTextTable(dialogLinesC);
		                setText(dialogLine, currentDialog);
				survivalReward = (frame / 24) * 100;
				score += survivalReward;
			} else {
        		       	currentDialog = loadTextTable(dialogLinesD);
	        	       	setText(dialogLine, currentDialog);
				survivalReward = (frame / 24) * 100;
				score += survivalReward;
			}
                    break;
		    // Same reward bands as stage 2, except that the 80–85 band sets weaponType 0.
		    case 4:
			if (lives >= 6) {   lives = 6; } else { lives += 3; }
			
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 < 80)
			{ 
        		       currentDialog = loadTextTable(dialogLinesC);
			       setText(dialogLine, currentDialog);
				}
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 >= 80 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 <= 85)
			{
                                currentDialog = loadTextTable(dialogLinesD);
                                setText(dialogLine, currentDialog);
				weaponType = 0;
				} 
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 > 85 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 < 90)
			{
                                currentDialog = loadTextTable(dialogLinesD);
                                setText(dialogLine, currentDialog);
				if (bombs <= 0) { bombs = 1; } 
				else if (bombs == 1) { bombs = 2; } 
				else if (bombs == 2) { bombs = 3; }
				else if (bombs == 3) { bombs = 3; }
        		        }
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 >= 90 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 <= 100)
			{
                                currentDialog = loadTextTable(dialogLinesD);
                                setText(dialogLine, currentDialog);
				if (lives >= 6) {   lives = 6; } else { lives++; }
			}			
			
			carriedLives = lives;
			carriedBombs = bombs;
                    break;
                    // Stage 5 uses the same survival rule as stages 1 and 3.
                    case 5:
			if( frame /24 < 15)
			{
               			currentDialog = loadTextTable(dialogLinesC);
				setText(dialogLine, currentDialog);
				survivalReward = (frame / 24) * 100;
				score += survivalReward;
			} else {
        		       	currentDialog = loadTextTable(dialogLinesD);
			       	setText(dialogLine, currentDialog);
				survivalReward = (frame / 24) * 100;
				score += survivalReward;
			}
		break;
		}
		break;
                    // Ending: only the closing picture is loaded.
                    case 13:  
                    try {
	                 if (clearImage == null) { clearImage = Image.createImage("/tongguanzi.png"); }
                    	} catch (Exception e) 
	                {}
                    	break;
	       	  case 15:  
                        // explosionTicks and enemiesKilled start from zero at this phase.
                        // enemiesSpawned is not reset here.
                        explosionTicks = 0;
                        enemiesKilled = 0;
                        // The menu background is dropped before the dialog images load.
                        menuBackground = null;
                    try {
   			if (backgroundImage == null) backgroundImage = Image.createImage("/chengji.png");
		       if (speakerImage == null) speakerImage = Image.createImage("/DialogBoxCharacter.png");
		       if (dialogBoxImage == null) dialogBoxImage = Image.createImage("/img_DialogBox.png");
		       if (commandCenterImage == null) commandCenterImage = Image.createImage("/zhihuizhongxin.png");
		       if (arrowImage == null) arrowImage = Image.createImage("/DialogBoxArrow.png");
		       if (statsImage1 == null) { statsImage1 = Image.createImage("/tongji1.png"); }
			if (statsImage2 == null) {  statsImage2 = Image.createImage("/tongji2.png"); }
                    } catch (Exception e) {}
                    	break;
                // Menu: title, stage and cloud images are released before the menu background
                // loads.
                case 16:  
                    titleImage = null;
                    stageImage = null;
                    cloudImage = null;
                try {
                        if (menuBackground == null) {
                            menuBackground = Image.createImage("/menu.png");
                    } 
                } 
		catch (Exception e) {}
		break;   
		// Music prompt: the splash images are released and the eight menu highlight images load.
		case 100:    
		imgTitle = null;
                imgNet = null;
                imgSp = null;
            try 
	    {
                for (int i = 0; i < buttonImages.length; i++) 
		{
                    if (buttonImages[i] == null) {
                        buttonImages[i] = Image.createImage("/anjian" + i + ".png");
                    }
                }
	     } catch (IOException e) { e.printStackTrace(); }
        }  	
	// The state switches only after the loads, so run and paint never see the new state without
	// its images attempted.
	state = phase;
      }

    /**
     * Game loop: one pass per frame until loopRunning turns false, then the MIDlet is shut down.
     */
    public final void run() {
        // 40 ms per frame aims at 25 frames a second; the three time locals are not read.
        long frameMs = 40L;
        long timeA = 0L;
        long timeB = 0L;
        long timeC = 0L;
        while (loopRunning) {
            long frameStart = System.currentTimeMillis();
            Thread.yield();
            // While paused the state update is skipped, but music and repaint still run.
            if (running) {
                switch(state) {
                    case 15:
                        this.dialogFrames++;
                        break;
                    // Menu: cycle runs 0–100 for the item blink and bgScroll keeps scrolling.
                    case 16:
                        if (this.cycle >= 100) {
                            this.cycle = 0;
                        } else {
                            this.cycle++;
                        }
                        if (this.bgScroll == 240) {
                            this.bgScroll = 0;
                        } else {
							this.bgScroll++;
                        }
                        break;
                    case 14:
						// loadingFrame counts frames spent in state 14 and drives the two phases
						// below.
						this.loadingFrame++;
                        // Cleared every loading frame because drawEnemyBullets clears all bullets
                        // while it is set.
                        this.bossDefeated = false;
                        // For loadingFrame 1 to 60, loadStageImage() runs on every frame, not once.
                        if (this.loadingFrame > 0 && this.loadingFrame <= 60) {
                            this.loadStageImage();
                        }
                        // On frame 61 the level is reset and a phase is loaded, which leaves state
                        // 14, so this runs once per stage.
                        if (this.loadingFrame > 60) {
                            this.resetLevel();
                            switch(this.stageNumber) {
                                // Stage 1 goes straight to play with the lives and bombs set by
                                // the new-game code.
                                case 1:
                                    this.loadImagesForPhase(8);
                                    break;
                                case 2:
                                    this.loadImagesForPhase(15);
                                    // Stage 2 starts from fixed values, while stages 4 and 6 carry
                                    // carriedLives and carriedBombs over into lives and bombs.
                                    this.lives = 6;
                                    this.bombs = 3;
                                    this.currentDialog = this.loadTextTable(this.dialogLinesB);
                                    this.setText(this.dialogLine, this.currentDialog);
                                    break;
                                // Odd stages after the first restart the survival timer and give
                                // one life and no bombs.
                                case 3:
                                    this.lives = 1;
                                    this.bombs = 0;
                                    this.frame = 0;
                                    this.loadImagesForPhase(8);
                                    break;
                                case 4:
                                    this.lives = this.carriedLives;
                                    this.bombs = this.carriedBombs;
                                    this.loadImagesForPhase(15);
                                    this.currentDialog = this.loadTextTable(this.dialogLinesE);
                                    this.setText(this.dialogLine, this.currentDialog);
                                    break;
                                case 5:
                                    this.lives = 1;
                                    this.bombs = 0;
                                    this.frame = 0;
                                    this.loadImagesForPhase(8);
                                    break;
                                case 6:
                                    this.lives = this.carriedLives;
                                    this.bombs = this.carriedBombs;
                                    this.loadImagesForPhase(15);
                                    this.currentDialog = this.loadTextTable(this.dialogLinesF);
                                    this.setText(this.dialogLine, this.currentDialog);
                                    break;
                            }
                        }
                        break;
                    case 2:
						// titleKeyPressed is read every frame, so phase 16 loads on the first frame
						// it is true.
						this.blinkCounter++;
                        this.inGameMenu = false;
                        if (this.titleKeyPressed) {
                            this.loadImagesForPhase(16);
                        }
                        break;
                    case 8:
                        // Clears the whole 100-slot bullet pool on even bombTimer values 2 to 18,
                        // which is every other frame of the first 19.
                        if (this.bombTimer > 0 && this.bombTimer < 20 && this.bombTimer % 2 == 0) {
                            for (int i = 0; i < 100; i++) {
                                this.enemyBulletActive[i] = false;
                            }
                        }
                        // shakeOffset grows by 15 a frame while bombTimer is 1 to 19, so it reaches
                        // 285 at bombTimer 19 before dropping back to 0.
                        if (this.bombTimer > 0 && this.bombTimer < 20) {
							this.shakeOffset += 15;
                        }
                        if (this.bombTimer >= 20) {
                            this.shakeOffset = 0;
                        }
                        // frame advances once per play pass; wave timing, firing and animation all
                        // key off it.
                        this.frame++;
                        // bgScroll wraps at 240 and bgOffsetFar at 320.
                        if (this.bgScroll == 240) {
                            this.bgScroll = 0;
                        } else {
							this.bgScroll++;
                        }
                        if (this.bgOffsetFar == 320) {
                            this.bgOffsetFar = 0;
                        } else {
							this.bgOffsetFar++;
                        }
                        // Steps of 3 from 0 never land on 640, so bgOffsetMid keeps growing; paint
                        // takes it modulo 640, so the drawn cloud still cycles. bgOffsetNear steps
                        // by 4 and does hit 640.
                        if (this.bgOffsetMid == 640) {
                            this.bgOffsetMid = 0;
                        } else {
							this.bgOffsetMid += 3;
                        }
                        if (this.bgOffsetNear == 640) {
                            this.bgOffsetNear = 0;
                        } else {
							this.bgOffsetNear += 4;
                        }
                        // Even stages get firing and shot movement; odd stages take the else
                        // branch, which only handles respawn and the two countdowns.
                        if (this.stageNumber != 1 && this.stageNumber != 3 && this.stageNumber != 5) {
                            if (this.stageNumber == 2 || this.stageNumber == 4 || this.stageNumber == 6) {
                                // The first frame with lives above zero sets playerActive; movement
                                // below stays frozen until then.
                                if (!this.playerActive && this.lives > 0) {
                                    this.playerActive = true;
                                    this.shieldFrames = 8;
                                    this.flyInFrames = 0;
                                }
                                if (this.flyInFrames > 0) {
                                    this.flyInFrames--;
                                }
                                if (this.shieldFrames > 0) {
                                    this.shieldFrames--;
                                }
                                // fireDelay counts down to the next shot: after a reset to 4 it falls 3, 2,
                                // 1, 0, -1, so weapon types 0 and 1 fire on every fifth frame, and
                                // weapon type 2 (reset to 1) on every second frame.
                                if (--this.fireDelay < 0) {
                                    switch(this.weaponType) {
                                        case 0:
                                            // weaponLevel values outside 1 to 4 spawn nothing and
                                            // leave fireDelay negative, so the shot is tried
                                            // again on the next frame.
                                            switch(this.weaponLevel) {
                                                case 1:
                                                    this.spawnShot(0, 0, -100, this.playerX, this.playerY - 16);
                                                    this.fireDelay = 4;
                                                    break;
                                                case 2:
                                                    this.spawnShot(0, 0, -100, this.playerX - 5, this.playerY - 16);
                                                    this.spawnShot(0, 0, -100, this.playerX + 5, this.playerY - 16);
                                                    this.fireDelay = 4;
                                                    break;
                                                case 3:
                                                    this.spawnShot(0, 0, -100, this.playerX, this.playerY - 16);
                                                    this.spawnShot(0, 0, -100, this.playerX - 8, this.playerY - 13);
                                                    this.spawnShot(0, 0, -100, this.playerX + 8, this.playerY - 13);
                                                    this.fireDelay = 4;
                                                    break;
                                                case 4:
                                                    this.spawnShot(0, 0, -100, this.playerX - 4, this.playerY - 16);
                                                    this.spawnShot(0, 0, -100, this.playerX - 12, this.playerY - 14);
                                                    this.spawnShot(0, 0, -100, this.playerX + 4, this.playerY - 16);
                                                    this.spawnShot(0, 0, -100, this.playerX + 12, this.playerY - 14);
                                                    this.fireDelay = 4;
                                            }
                                            break;
                                        // Spread shots start at the ship's centre; spawnSpreadShot
                                        // ignores its type argument and always uses type 1.
                                        // fireDelay resets to 4 even when weaponLevel matches no
                                        // case.
                                        case 1:
                                            switch(this.weaponLevel) {
                                                case 1:
                                                    this.spawnSpreadShot(1, -10, -110);
                                                    this.spawnSpreadShot(1, 10, -110);
                                                    break;
                                                case 2:
                                                    this.spawnSpreadShot(1, 0, -130);
                                                    this.spawnSpreadShot(1, -20, -120);
                                                    this.spawnSpreadShot(1, 20, -120);
                                                    break;
                                                case 3:
                                                    this.spawnSpreadShot(1, -10, -120);
                                                    this.spawnSpreadShot(1, 10, -120);
                                                    this.spawnSpreadShot(1, -30, -110);
                                                    this.spawnSpreadShot(1, 30, -110);
                                                    break;
                                                case 4:
                                                    this.spawnSpreadShot(1, 0, -130);
                                                    this.spawnSpreadShot(1, -20, -120);
                                                    this.spawnSpreadShot(1, 20, -120);
                                                    this.spawnSpreadShot(1, -40, -110);
                                                    this.spawnSpreadShot(1, 40, -110);
                                            }
                                            this.fireDelay = 4;
                                            break;
                                        case 2:
                                            // Weapon type 2 spawns nothing here; it only sets
                                            // laserLength 40 px below playerY.
                                            this.laserLength = this.playerY + 40;
                                            this.fireDelay = 1;
                                    }
                                }

                                // The loop bound is bullets.length, so bulletType, bulletX,
                                // bulletY, bulletVx and bulletVy must be at least that long.
                                for(int i = 0; i < this.bullets.length; ++i) {
                                    if (this.bulletType[i] == 3) {
                                        int index = i;
                                        // Type 3 reverses bulletVx whenever bombTimer is a multiple
                                        // of 8; while bombTimer is 0 that test holds on every frame.
                                        if (this.bombTimer % 8 == 0) {
                                            this.bulletVx[index] = -this.bulletVx[index];
                                        }
                                    }

                                    // bulletX advances by bulletVx and bulletY by bulletVy on every
                                    // frame, whatever the type.
                                    this.bulletX[i] += this.bulletVx[i];
                                    this.bulletY[i] += this.bulletVy[i];
                                }

                                // All three weapon types share one 40-frame timer: spawnMissiles()
                                // runs on the frame flightTime reaches 0, then the timer restarts
                                // at 40, i.e. every 1.6 s at 40 ms a frame. Weapon types outside 0
                                // to 2 skip both this and steerMissiles().
                                switch(this.weaponType) {
                                    case 0:
                                        if (this.flightTime > 0) {
                                            this.flightTime--;
                                        }
                                        if (this.flightTime == 0) {
                                            this.spawnMissiles();
                                            this.flightTime = 40;
                                        }

                                        this.steerMissiles();
                                        break;
                                    case 1:
                                        if (this.flightTime > 0) {
                                            this.flightTime--;
                                        }

                                        if (this.flightTime == 0) {
                                            this.spawnMissiles();
                                            this.flightTime = 40;
                                        }

                                        this.steerMissiles();
                                        break;
                                    case 2:
                                        if (this.flightTime > 0) {
                                            this.flightTime--;
                                        }

                                        if (this.flightTime == 0) {
                                            this.spawnMissiles();
                                            this.flightTime = 40;
                                        }

                                        this.steerMissiles();
                                }

                                // bombTimer and wideBlastTimer stay at 0 until set positive elsewhere; from
                                // then on they count up one a frame, and only in even stages.
                                if (this.bombTimer > 0) {
                                    this.bombTimer++;
                                }

                                if (this.wideBlastTimer > 0) {
                                    this.wideBlastTimer++;
                                }
                            }
                        } else {
                            if (!this.playerActive && this.lives > 0) {
                                this.playerActive = true;
                                this.shieldFrames = 8;
                                this.flyInFrames = 0;
                            }
                            if (this.flyInFrames > 0) {
                                this.flyInFrames--;
                            }
                            if (this.shieldFrames > 0) {
                                this.shieldFrames--;
                            }
                        }

                        // While flyInFrames is above zero, playerY moves up 4 px a frame regardless of
                        // input or playerActive.
                        if (this.flyInFrames > 0) {
                            this.playerY -= 4;
                        }

                        // Input moves the player only after playerActive has started and flyInFrames has
                        // run out.
                        if (this.playerActive && this.flyInFrames <= 0) {
                            if (this.upHeld) {
                                // Moving up steps by verticalStep and clamps at y 7.
                                if (this.playerY <= 7) {
                                    this.playerY = 7;
                                } else {
                                    this.playerY -= this.verticalStep;
                                }
                            }

                            // Odd stages allow the ship down to 7 px above the bottom; even stages
                            // stop it 57 px above, clear of the HUD panel that paint draws from y
                            // 275.
                            if (this.stageNumber == 1 || this.stageNumber == 3 || this.stageNumber == 5) {
                                if (this.downHeld) {
                                    if (this.playerY >= this.screenHeight - 7) {
                                        this.playerY = this.screenHeight - 7;
                                    } else {
                                        this.playerY += this.verticalStep;
                                    }
                                }
                            } else if (this.downHeld) {
                                if (this.playerY >= this.screenHeight - 57) {
                                    this.playerY = this.screenHeight - 57;
                                } else {
                                    this.playerY += this.verticalStep;
                                }
                            }

                            // Sideways moves use a fixed 7 px and clamp at 3 px from each edge,
                            // with the same one-step overshoot as vertical moves.
                            if (this.leftHeld) {
                                if (this.playerX <= 3) {
                                    this.playerX = 3;
                                } else {
                                    this.playerX -= 7;
                                }
                            }

                            if (this.rightHeld) {
                                if (this.playerX >= this.screenWidth - 3) {
                                    this.playerX = this.screenWidth - 3;
                                } else {
                                    this.playerX += 7;
                                }
                            }
                        }

                        // When the stage is over and countdown is 4 or more, the ship climbs 12 px
                        // per frame off the top.
                        if (this.stageOver && this.countdown >= 4) {
                            this.playerY -= 12;
                        }

                        // Every 30 frames, 1.2 s at 40 ms each, one wave step runs; frame 0
                        // counts, so the first step comes on the first play frame.
                        if (this.frame % 30 == 0) {
                            if (!this.waveTablePicked) {
                                switch(this.stageNumber) {
                                    case 1:
                                        // Each entry is a wave id; 0 spawns nothing. Stages 1 and
                                        // 5 share one table.
                                        this.pattern = new int[]{30, 31, 31, 32, 32, 33, 32, 34, 33, 30, 34, 33, 32, 30, 31, 33, 32, 30, 31, 34, 32, 33, 34, 31, 31, 30, 34, 32, 33, 30, 31, 33, 32, 34, 33, 34, 32, 34, 30, 34, 31, 33, 34, 33, 32, 34, 0};
                                        this.waveTablePicked = true;
                                        break;
                                    case 2:
                                        this.pattern = new int[]{2, 0, 17, 16, 24, 0, 12, 0, 29, 3, 0, 0, 6, 0, 15, 0, 23, 28, 8, 12, 23, 0, 5, 24, 0, 17, 0, 2, 11, 0, 4, 0, 0, 12, 0, 0, 15, 0, 0, 16, 6, 0, 0, 13, 24, 0, 11, 0, 4, 0, 2, 0, 7, 6, 0, 17, 0, 28, 8, 15, 19, 12, 24, 6, 0, 4, 9, 0, 20, 0, 2, 0, 14, 15, 0, 0, 24, 0, 6, 12, 0, 0, 0};
                                        this.waveTablePicked = true;
                                        break;
                                    case 3:
                                        this.pattern = new int[]{10, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0};
                                        this.waveTablePicked = true;
                                        break;
                                    case 4:
                                        this.pattern = new int[]{29, 0, 16, 2, 0, 27, 0, 12, 0, 15, 0, 19, 0, 2, 0, 28, 0, 0, 29, 6, 0, 15, 0, 0, 2, 0, 18, 20, 0, 4, 0, 2, 0, 6, 0, 15, 0, 0, 19, 0, 16, 0, 3, 0, 11, 0, 0, 27, 0, 29, 0, 0, 6, 0, 15, 0, 0, 28, 0, 21, 0, 19, 0, 6, 0, 12, 0, 18, 0, 6, 0, 20, 0, 29, 0, 27, 0, 0, 6, 12, 0, 0, 0};
                                        this.waveTablePicked = true;
                                        break;
                                    case 5:
                                        this.pattern = new int[]{30, 31, 31, 32, 32, 33, 32, 34, 33, 30, 34, 33, 32, 30, 31, 33, 32, 30, 31, 34, 32, 33, 34, 31, 31, 30, 34, 32, 33, 30, 31, 33, 32, 34, 33, 34, 32, 34, 30, 34, 31, 33, 34, 33, 32, 34, 0};
                                        this.waveTablePicked = true;
                                        break;
                                    case 6:
                                        this.pattern = new int[]{11, 0, 6, 0, 29, 0, 16, 0, 27, 0, 0, 19, 0, 3, 28, 0, 0, 6, 0, 15, 0, 12, 0, 0, 27, 0, 29, 0, 26, 0, 2, 0, 6, 15, 0, 0, 11, 0, 19, 0, 16, 0, 6, 0, 11, 0, 0, 27, 0, 0, 29, 0, 0, 6, 0, 15, 0, 0, 28, 0, 0, 19, 0, 6, 0, 12, 0, 18, 0, 21, 0, 20, 0, 29, 0, 27, 17, 0, 6, 12, 0, 0, 0};
                                        this.waveTablePicked = true;
                                        break;
									// waveTablePicked stays false here, so a stage outside 1–6
									// re-enters this switch every wave tick and spawns nothing.
									default:
										this.pattern = null;
                                        break;
                                }
                            } else {
                                // waveIndex is the index into pattern; it must stay below
                                // pattern.length, which the end check below guarantees.
                                int waveId = this.pattern[this.waveIndex];
                                // wave is this canvas; the spawns below read its fields through
                                // it.
                                GameCanvas wave = this;
                                // Each id maps to a fixed formation; ids without a case, listed or
                                // not, spawn nothing.
                                switch(waveId) {
                                    case 0:
                                        break;
                                    case 1:
                                        // Three type-1 enemies queued off the left edge on path
                                        // state 3. Drops 2 and 3 match no case in killEnemy, so
                                        // only the first carries a pickup.
                                        wave.spawnEntity(1, -15, wave.screenHeight / 5, 3, 1);
                                        wave.spawnEntity(1, -35, wave.screenHeight / 5, 3, 2);
                                        wave.spawnEntity(1, -55, wave.screenHeight / 5, 3, 3);
                                        break;
                                    case 2:
                                        // Four type-2 enemies at fifths of the width minus 30; for
                                        // width 240 that is x 66, 114, 162 and 210, staggered at y
                                        // -60 and -40.
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 1) - 30, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 3 - 30, -40, 2);
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 2) - 30, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 5 - 30, -40, 2);
                                        break;
                                    case 3:
                                        // A diagonal line from the right edge, alternating types 2
                                        // and 7, each 30 px further left and 15 px higher.
                                        wave.spawnDefault(2, wave.screenWidth - 20, -20, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 50, -35, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 80, -50, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 110, -65, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 140, -80, 2);
                                        break;
                                    case 4:
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 1) - 30, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 3 - 30, -40, 2);
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 2) - 30, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 5 - 30, -40, 2);
                                        break;
                                    case 5:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 14:
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 25:
                                    default:
                                        break;
                                    case 6:
                                        // Type 6 rise from below and fire only at y screenHeight /
                                        // 2 + 20 exactly. For screenHeight 320, the one at 360
                                        // moves to 357 on its first frame and then passes 180 in
                                        // steps of 3; the one at 340 steps from 181 to 178 and
                                        // never fires.
                                        wave.spawnDefault(6, 60, 340, 2);
                                        wave.spawnDefault(6, wave.screenWidth - 60, 360, 2);
                                        break;
                                    case 10:
                                        // a ring of aimed shots from all four screen edges
                                        int aimOffsetX = wave.randomRange(15, 45);
                                        int aimOffsetY = wave.randomRange(15, 45);
                                        int offset = 0;
                                        int edgeX1 = wave.randomRange(0, 240);
                                        int edgeX2 = wave.randomRange(0, 240);
                                        int edgeX3 = wave.randomRange(0, 240);
                                        int edgeX4 = wave.randomRange(0, 240);
                                        int edgeX5 = wave.randomRange(0, 240);
                                        int edgeX6 = wave.randomRange(0, 240);
                                        int edgeX7 = wave.randomRange(0, 240);
                                        int edgeX8 = wave.randomRange(0, 240);
                                        int edgeX9 = wave.randomRange(0, 240);
                                        int margin1 = wave.randomRange(0, 30);
                                        int margin2 = wave.randomRange(0, 30);
                                        int margin3 = wave.randomRange(0, 30);
                                        int margin4 = wave.randomRange(0, 30);
                                        int margin5 = wave.randomRange(0, 30);
                                        int margin6 = wave.randomRange(0, 30);
                                        int margin7 = wave.randomRange(0, 30);
                                        int margin8 = wave.randomRange(0, 30);
                                        int margin9 = wave.randomRange(0, 30);
                                        int bottomY1 = wave.randomRange(320, 350);
                                        int bottomY2 = wave.randomRange(320, 350);
                                        int bottomY3 = wave.randomRange(320, 350);
                                        int bottomY4 = wave.randomRange(320, 350);
                                        int bottomY5 = wave.randomRange(320, 350);
                                        int bottomY6 = wave.randomRange(320, 350);
                                        int bottomY7 = wave.randomRange(320, 350);
                                        int bottomY8 = wave.randomRange(320, 350);
                                        int bottomY9 = wave.randomRange(320, 350);
                                        int sideY1 = wave.randomRange(0, 320);
                                        int sideY2 = wave.randomRange(0, 320);
                                        int sideY3 = wave.randomRange(0, 320);
                                        int sideY4 = wave.randomRange(0, 320);
                                        int sideY5 = wave.randomRange(0, 320);
                                        int sideY6 = wave.randomRange(0, 320);
                                        int sideY7 = wave.randomRange(0, 320);
                                        int sideY8 = wave.randomRange(0, 320);
                                        int sideY9 = wave.randomRange(0, 320);
                                        int rightX1 = wave.randomRange(240, 270);
                                        int rightX2 = wave.randomRange(240, 270);
                                        int rightX3 = wave.randomRange(240, 270);
                                        int rightX4 = wave.randomRange(240, 270);
                                        int rightX5 = wave.randomRange(240, 270);
                                        int rightX6 = wave.randomRange(240, 270);
                                        int rightX7 = wave.randomRange(240, 270);
                                        int rightX8 = wave.randomRange(240, 270);
                                        int rightX9 = wave.randomRange(240, 270);
                                        // Shot speed rises with survival time: frame / 24 above 40
                                        // gives 4, above 18 gives 3, else 2. For example frame 600
                                        // is 25 s, speed 3, so the dominant axis moves 27 tenths,
                                        // 2.7 px, per frame.
                                        int speed = wave.frame / 24 > 40 ? 4 : (wave.frame / 24 > 18 ? 3 : 2);
                                        // aimVector is scratch space overwritten by each
                                        // computeVelocity call, so each spawnEnemyBullet must read it
                                        // before the next call. All 36 shots aim at the same
                                        // point, the player position plus one shared random
                                        // offset.
                                        wave.aimVector = computeVelocity(edgeX1, -margin1, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX1, -margin1, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX2, -margin2, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX2, -margin2, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX3, -margin3, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX3, -margin3, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX4, -margin4, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX4, -margin4, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX5, -margin5, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX5, -margin5, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX6, -margin6, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX6, -margin6, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX7, -margin7, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX7, -margin7, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX8, -margin8, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX8, -margin8, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX9, -margin9, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX9, -margin9, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX1, bottomY1, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX1, bottomY1, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX2, bottomY2, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX2, bottomY2, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX3, bottomY3, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX3, bottomY3, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX4, bottomY4, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX4, bottomY4, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX5, bottomY5, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX5, bottomY5, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX6, bottomY6, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX6, bottomY6, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX7, bottomY7, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX7, bottomY7, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX8, bottomY8, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX8, bottomY8, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX9, bottomY9, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, edgeX9, bottomY9, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin1, sideY1, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin1, sideY1, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin2, sideY2, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin2, sideY2, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin3, sideY3, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin3, sideY3, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin4, sideY4, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin4, sideY4, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin5, sideY5, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin5, sideY5, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin6, sideY6, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin6, sideY6, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin7, sideY7, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin7, sideY7, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin8, sideY8, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin8, sideY8, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin9, sideY9, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, -margin9, sideY9, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX1, sideY1, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX1, sideY1, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX2, sideY2, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX2, sideY2, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX3, sideY3, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX3, sideY3, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX4, sideY4, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX4, sideY4, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX5, sideY5, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX5, sideY5, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX6, sideY6, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX6, sideY6, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX7, sideY7, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX7, sideY7, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX8, sideY8, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX8, sideY8, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX9, sideY9, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEnemyBullet(5, rightX9, sideY9, wave.aimVector[0], wave.aimVector[1]);
                                        break;
                                    // A V of five type-2 enemies at fifths of the width, the
                                    // middle one lowest.
                                    case 11:
                                        wave.spawnDefault(2, wave.screenWidth / 5 - 30, -80, 2);
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 1) - 30, -50, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 3 - 30, -20, 2);
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 2) - 30, -50, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 5 - 30, -80, 2);
                                        break;
                                    // A wedge of six type-7 enemies centred on the screen in three
                                    // rows.
                                    case 12:
                                        wave.spawnDefault(7, wave.screenWidth / 2, -20, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2 + 20, -40, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2 - 20, -40, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2 + 55, -60, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2, -60, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2 - 55, -60, 2);
                                        break;
                                    // A diagonal of five type-2 enemies from the left, each 30 px
                                    // right and 20 px higher; -100 is the highest start the cull
                                    // allows.
                                    case 13:
                                        wave.spawnDefault(2, 20, -20, 2);
                                        wave.spawnDefault(2, 50, -40, 2);
                                        wave.spawnDefault(2, 80, -60, 2);
                                        wave.spawnDefault(2, 110, -80, 2);
                                        wave.spawnDefault(2, 140, -100, 2);
                                        break;
                                    // One type-4 enemy with drop 4, so killing it leaves a
                                    // bomb/life pickup.
                                    case 15:
                                        wave.spawnEntity(4, wave.screenWidth / 2, -30, 2, 4);
                                        break;
                                    // Two type-9 enemies at the thirds of the width, each with
                                    // drop 1, a weapon-type pickup.
                                    case 16:
                                        wave.spawnEntity(9, wave.screenWidth / 3, -20, 2, 1);
                                        wave.spawnEntity(9, wave.screenWidth / 3 << 1, -40, 2, 1);
                                        break;
                                    case 17:
                                        wave.spawnDefault(2, wave.screenWidth / 5 - 30, -80, 2);
                                        wave.spawnDefault(7, (wave.screenWidth / 5 << 1) - 30, -50, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 3 - 30, -20, 2);
                                        wave.spawnDefault(7, (wave.screenWidth / 5 << 2) - 30, -50, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 5 - 30, -80, 2);
                                        break;
                                    case 18:
                                        wave.spawnDefault(2, 20, -20, 2);
                                        wave.spawnDefault(2, 50, -40, 2);
                                        wave.spawnDefault(2, 80, -60, 2);
                                        wave.spawnDefault(2, 110, -80, 2);
                                        wave.spawnDefault(2, 140, -100, 2);
                                        break;
                                    case 19:
                                        wave.spawnDefault(7, wave.screenWidth - 20, -20, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 50, -35, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 80, -50, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 110, -65, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 140, -80, 2);
                                        break;
                                    case 20:
                                        wave.spawnDefault(2, wave.screenWidth - 30, -20, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 60, -40, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 90, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 120, -80, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 150, -100, 2);
                                        break;
                                    // One type-14 enemy with drop 0, a weapon-level pickup.
                                    case 24:
                                        wave.spawnEntity(14, wave.screenWidth / 2, -70, 2, 0);
                                        break;
                                    // Ids 26 and 27 each place one type-15 enemy, 80 px in from
                                    // the right or left edge.
                                    case 26:
                                        wave.spawnEntity(15, wave.screenWidth - 80, -50, 2, 0);
                                        break;
                                    case 27:
                                        wave.spawnEntity(15, 80, -50, 2, 0);
                                        break;
                                    case 28:
                                        wave.spawnDefault(7, 20, -20, 2);
                                        wave.spawnDefault(7, 50, -35, 2);
                                        wave.spawnDefault(7, 80, -50, 2);
                                        wave.spawnDefault(7, 110, -65, 2);
                                        wave.spawnDefault(7, 140, -80, 2);
                                        break;
                                    case 29:
                                        wave.spawnDefault(7, 40, -20, 2);
                                        wave.spawnDefault(7, 90, -40, 2);
                                        wave.spawnDefault(7, 140, -20, 2);
                                        wave.spawnDefault(7, 190, -40, 2);
                                        break;
                                    // Ids 30–34, used by the odd stages' table, spawn types 10–13
                                    // and 16, which have 8000 hit points; checkHits counts contact
                                    // with them.
                                    case 30:
                                        wave.spawnDefault(10, 20, -20, 2);
                                        wave.spawnDefault(11, 100, -40, 2);
                                        wave.spawnDefault(12, 200, -20, 2);
                                        break;
                                    case 31:
                                        wave.spawnDefault(13, 10, -20, 2);
                                        wave.spawnDefault(12, 90, -30, 2);
                                        wave.spawnDefault(10, 180, -30, 2);
                                        wave.spawnDefault(16, 220, -20, 2);
                                        break;
                                    case 32:
                                        wave.spawnDefault(11, 10, -20, 2);
                                        wave.spawnDefault(10, 60, -20, 2);
                                        wave.spawnDefault(13, 100, -20, 2);
                                        wave.spawnDefault(16, 200, -20, 2);
                                        break;
                                    case 33:
                                        wave.spawnDefault(12, wave.screenWidth / 5, -20, 2);
                                        wave.spawnDefault(10, wave.screenWidth / 5, -30, 2);
                                        wave.spawnDefault(13, wave.screenWidth / 5 << 1, -20, 2);
                                        wave.spawnDefault(11, wave.screenWidth / 5 * 3, -30, 2);
                                        wave.spawnDefault(16, wave.screenWidth / 5 << 2, -20, 2);
                                        break;
                                    case 34:
                                        wave.spawnDefault(16, 5, -20, 2);
                                        wave.spawnDefault(12, 60, -40, 2);
                                        wave.spawnDefault(11, 100, -30, 2);
                                        wave.spawnDefault(10, 140, -20, 2);
                                        wave.spawnDefault(12, 190, -40, 2);
                                        wave.spawnDefault(13, 230, -20, 2);
                                }

                                if (this.waveIndex >= this.pattern.length - 1) {
                                    // The stage ends with wavesOver set only when there is no
                                    // boss and the stage is not over.
                                    if (this.boss == null && !this.stageOver) {
                                        this.wavesOver = true;
                                    } else if (this.stageNumber == 1 || this.stageNumber == 3 || this.stageNumber == 5) {
                                        this.wavesOver = false;
                                        // With countdown at 0, the stageOver check at the end of this
                                        // pass loads phase 12 once.
                                        this.stageOver = true;
                                        stageImage = null;
                                        this.waitingBoss = null;
                                    }
                                } else {
									this.waveIndex++;
                                }
                            }
                        }

                        // Update order: enemies move, then fire, bullets move, the boss updates,
                        // pickups move and are collected, then the game-over timer, contact hits
                        // and the stage-end countdown.
                        this.moveEnemies();
                        this.fireEnemyBullets();

                        // The loop bound is the literal 100, the enemy bullet pool size.
                        for(int i = 0; i < 100; ++i) {
                            if (this.enemyBulletActive[i]) {
                                // Bounds are tested in pixels; a kind-2 bullet outside either side
                                // edge has its horizontal speed reversed.
                                if (this.enemyBulletKind[i] == 2 && (this.enemyBulletX[i] / 10 <= 0 || this.enemyBulletX[i] / 10 >= this.screenWidth)) {
                                    this.enemyBulletVx[i] = -this.enemyBulletVx[i];
                                }

                                // A kind-4 bullet at or below the bottom edge is re-aimed at the
                                // player at speed 4 each frame it stays there.
                                if (this.enemyBulletKind[i] == 4 && this.enemyBulletY[i] / 10 >= this.screenHeight) {
                                    this.aimVector = computeVelocity(this.enemyBulletX[i] / 10, this.enemyBulletY[i] / 10, this.playerX, this.playerY, 4);
                                    this.enemyBulletVx[i] = this.aimVector[0];
                                    this.enemyBulletVy[i] = this.aimVector[1];
                                }

                                // Bullet positions and velocities are both in tenths, so they add
                                // directly.
                                this.enemyBulletX[i] += this.enemyBulletVx[i];
                                this.enemyBulletY[i] += this.enemyBulletVy[i];
                            }
                        }

                        this.updateBoss();
                        this.movePickups();

                        // Pickups are collected only while playerActive and within 14 px in x and 18
                        // px in y of the player.
                        for(int i = 0; i < this.pickupActive.length; ++i) {
                            // pickupKind holds the value passed to applyPowerUp(); collecting one
                            // also sets shieldFrames to 30.
                            if (this.playerActive && this.pickupActive[i] && Math.abs(this.playerX - this.pickupX[i]) <= 14 && Math.abs(this.playerY - this.pickupY[i]) <= 18) {
                                this.applyPowerUp(this.pickupKind[i]);
                                this.shieldFrames = 30;
                                this.pickupActive[i] = false;
                            }

                            // A pickup 10 px below the bottom edge is removed whether or not it
                            // was collected.
                            if (this.pickupY[i] >= this.screenHeight + 10) {
                                this.pickupActive[i] = false;
                            }
                        }

                        this.updateGameOver();
                        this.checkHits();
                        // countdown is 120 after a boss defeat and 0 when an odd stage ends, so
                        // the result screen comes 4.8 s after a boss falls and at once otherwise.
                        if (this.stageOver) {
                            if (this.countdown > 0) {
                                --this.countdown;
                            }

                            if (this.countdown == 0) {
                                // Stages 1–5 go to the result dialog; stage 6 goes to the ending.
                                if (this.stageNumber < 6) {
                                    this.loadImagesForPhase(12);
                                } else {
                                    this.loadImagesForPhase(13);
                                }

                                // The stage image is dropped once the result or ending phase is
                                // loaded.
                                stageImage = null;
                            }
                        }
						break;
                    case 10:
						// Help screen: flashTimer counts down to drive the flash after the cheat
						// toggles.
						if (this.flashTimer > 0) {
                            --this.flashTimer;
                        }
                        break;
                    case 1:
						// splashFrame counts frames spent in state 1.
						++this.splashFrame;
                        // From splashFrame 200 a batch of images loads each frame and the bar
                        // grows one step; at 260 the music prompt (phase 100) takes over.
                        if (this.splashFrame >= 200) {
                            this.loadImages();
							this.loadingProgress++;
                        }
                        if (this.splashFrame > 259) {
                            this.loadingProgress = 0;
                            this.loadImagesForPhase(100);
                        }
				}
            }

            // Music follows musicOn every pass, even while paused.
            updateMusic();
            // repaint only requests a paint; it runs later on the event thread, so paint's own
            // state changes interleave with these updates.
            repaint();
            long elapsed;
            // The sleep fills the rest of the 40 ms; a slower pass starts the next one at once.
            if ((elapsed = System.currentTimeMillis() - frameStart) < frameMs) {
                try {
                    Thread.sleep(frameMs - elapsed);
                } catch (Exception e) {
                }
            }
        }

        // Reached only after loopRunning turns false; errors during shutdown are ignored so the thread
        // still ends.
        try {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }

    /** 游戏暂停 - 继续 (暂停时关闭音乐, 继续时恢复) */
    protected final void togglePause() {
    	// Held directions are cleared on both pause and resume so no key stays stuck down.
    	resetKeys();
    	if(running) {
    		// Music is turned off on pause and remembered in musicWasOn so it comes back on
    		// resume.
    		if (musicOn) {
    			musicWasOn = 1;
    			musicOn = false;
        	}
    		running = false;
    		return;
    	}
    	running = true;
    	if (musicWasOn == 1) {
    		musicOn = true;
    		musicWasOn = 0;
    	}
    }
    
    /** 清除方向键状态 */
    private void resetKeys() {
		upHeld = false;
		downHeld = false;
		leftHeld = false;
		rightHeld = false;
	}
    
    /** 通知 -  暂停 - 继续游戏*/
    public final void hideNotify() {
    	// In play only the canvas pauses; in any other state it pauses and the MIDlet's pauseGame
    	// is also called.
    	if (running) {
    		if (state == 8) {
            	togglePause();
            	return;
            }
        	togglePause();
        	midlet.pauseGame();
    	}
    	
    }
    /**
     * Only a paused play screen is resumed here; other states are left as they are.
     */
    public final void showNotify() {
    	if (!running && state == 8) {
        	togglePause();
        }
    }
    
    /** 按加载进度分批载入图片 */
    private void loadImages() {
        // Images load in batches of 5 frames, keyed on splashFrame running from 200 to 254. The
        // null checks keep repeated frames in the same window from reloading. The images are
        // static, so a later canvas reuses them.
        try {
            if (splashFrame >= 200 && splashFrame < 205) {
            	if(playerImage == null) playerImage = Image.createImage("/p.png");
            }
            if (splashFrame >= 205 && splashFrame < 210) {
            	if(shotImage == null) shotImage = Image.createImage("/tshot.png");
                if(missileImage == null) missileImage = Image.createImage("/subShot.png");
            }
            if (splashFrame >= 210 && splashFrame < 215) {
            	if(playerExplosionImage == null) playerExplosionImage = Image.createImage("/bomb_p.png");
            	 for (int i = 0; i < menuItemImages.length; i++) {
            		 if (menuItemImages[i] == null) menuItemImages[i] = Image.createImage("/" + i + ".png"); 
            	 }
            }
            if (splashFrame >= 215 && splashFrame < 220) {
            	if(bombPlaneImage == null) bombPlaneImage = Image.createImage("/bdazhao1.png");
                if(bombMissileImage == null) bombMissileImage = Image.createImage("/bdazhao2.png");
                if(sweepBlastImage == null) sweepBlastImage = Image.createImage("/sbaozha.png");
            }
            if (splashFrame >= 220 && splashFrame < 225) {
            	if(wideBlastImage == null) wideBlastImage = Image.createImage("/sa3.png");
            	if(bombImageV == null) bombImageV = Image.createImage("/bbaozhazi.png");
                if(bombImageX == null) bombImageX = Image.createImage("/sbaozhazi.png");
                if(bombImageZ == null) bombImageZ = Image.createImage("/lbaozhazi.png");
            }
            if (splashFrame >= 225 && splashFrame < 230) {
            	if(enemyExplosionImage == null) enemyExplosionImage = Image.createImage("/ebomb2.png");
                if(bossExplosionImage == null) bossExplosionImage = Image.createImage("/bomb_boss.png");
            }
            if (splashFrame >= 230 && splashFrame < 235) {
                for (int i = 0; i < 4; i++) {
                	if(laserImages[i] == null) laserImages[i] = Image.createImage("/jg_" + i + ".png");
	            }
                if(laserHitImage == null) laserHitImage = Image.createImage("/lazerHit.png");
            }
            if (splashFrame >= 235 && splashFrame < 245) {
            	for (int i = 1; i < 18; i++) {
            		if(enemyImages[i] == null) enemyImages[i] = Image.createImage("/e" + i + ".png");
            	}
            }
            if (splashFrame >= 245 && splashFrame < 250) {
            	for (int i = 0; i < enemyX.length; i++) {
            		enemyX[i] = 0;
            		enemyY[i] = 0;
            	}
            	for (int i = 0; i < 8; i++) {
            		enemyBulletImages[i] = Image.createImage("/eshot" + i + ".png");
            	}
            }
            if (splashFrame >= 250 && splashFrame < 255) {
            	if(itemImage == null)     itemImage = Image.createImage("/item.png");
                if(bombLifeItemImage == null)  bombLifeItemImage = Image.createImage("/item1.png");
                if(levelImage == null)  levelImage = Image.createImage("/LV.png");
            }
        } catch (Exception error) {
            System.out.println("no photo");
        }
    }
    
    /** 载入当前关卡图片 */
    private void loadStageImage() {
    	// The stage image loads only on the frame where loadingFrame equals 20, and only if none is
    	// already held. releaseLevel clears it, so a new game loads a fresh one.
    	if(loadingFrame == 20) {
            try {
                switch (stageNumber) {
                    case 1: if(stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                    case 2: if(stageImage == null) stageImage = Image.createImage("/stage2.png"); break;
                    case 3: if(stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                    case 4: if(stageImage == null) stageImage = Image.createImage("/stage3.png"); break;
                    case 5: if(stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                    case 6: if(stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                }
            } catch (Exception e) {
            }
        }
    }

    /** 重置关卡 */ 
    private void resetLevel() {
        // Odd stages start the player at mid-screen plus 20, with shieldFrames 20 and flyInFrames 0.
        // Even stages start 30 above the bottom, with shieldFrames 60 and flyInFrames 20.
        stageOver = false; this.running = true; playerActive = true;
        switch (stageNumber) {
            case 1:
            	playerX = screenWidth / 2; // player X
                playerY = screenHeight / 2 + 20; // player Y
                shieldFrames = 20;
                flyInFrames = 0;
            	 break;
            case 2:
            	playerX = screenWidth / 2;
            	playerY = screenHeight - 30;
            	shieldFrames = 60;
            	flyInFrames = 20;
                break;
            case 3:
            	playerX = screenWidth / 2; // player X
                playerY = screenHeight / 2 + 20; // player Y
                shieldFrames = 20;
                flyInFrames = 0;
            	 break;
            case 4:
            	playerX = screenWidth / 2;
            	playerY = screenHeight - 30;
            	shieldFrames = 60;
            	flyInFrames = 20;
                break;
            case 5:
            	playerX = screenWidth / 2; // player X
                playerY = screenHeight / 2 + 20; // player Y
                shieldFrames = 20;
                flyInFrames = 0;
            	 break;
            case 6:
            	playerX = screenWidth / 2;
            	playerY = screenHeight - 30;
            	shieldFrames = 60;
            	flyInFrames = 20;
                break;
        }
        // 清除方向键状态
        upHeld = false;
        downHeld = false;
        leftHeld = false;
        rightHeld = false;
        playerDeathFrame = 0;
        waveTablePicked = false;
        failTimer = 0;
        waveIndex = 0;
        wavesOver = false;
        bossReleased = false;
        boss = null;
        // A Boss is built only when none is waiting; several paths set waitingBoss to null, so the
        // next reset builds a fresh one.
        if (this.waitingBoss == null) this.waitingBoss = new Boss(this);
        // 敌机状态初始化
        for (int i = 0; i < 30; i++) {
            bulletAlive[i] = false;
        }
        for (int i2 = 0; i2 < 20; i2++) {
        	active[i2] = false;
            enemyType[i2] = 0;
            explosionFrame[i2] = 99;
            enemyDrop[i2] = 99;
        }
        for (int i3 = 0; i3 < 100; i3++) {
        	enemyBulletActive[i3] = false;
        }
        for (int i4 = 0; i4 < 10; i4++) {
        	pickupActive[i4] = false;
        }

    }
    
    /** 释放关卡资源 */
    private void releaseLevel() {
        // Drops the waiting boss and the stage image so the next resetLevel and stage load start
        // fresh.
        this.waitingBoss = null;
        stageImage = null;
    }

    /** 玩家与敌机的碰撞检查 */
    private void checkHits() {
    	for (int i = 0; i < 20; i++) {
    	// Enemy types 0, 3, 5, 6 and 8 never touch the player. The test applies only while
    	// playerActive is set.
    	if ((this.enemyType[i] != 0) && (this.enemyType[i] != 3) && (this.enemyType[i] != 5) && (this.enemyType[i] != 8)) {
    		// The box is half the enemy size plus 4 px across and 6 px down; a 38 x 21 enemy
    		// touches within 23 px across and 16 px down. The enemy stays; hitPlayer clears
    		// playerActive, so one contact costs at most one life.
    		if ((this.enemyType[i] != 6) && (this.active[i]) && (this.playerActive) && (Math.abs(this.enemyX[i] - this.playerX) <= this.enemyWidth[i] / 2 + 4) && (Math.abs(this.enemyY[i] - this.playerY) <= this.enemyHeight[i] / 2 + 6)) {
    			hitPlayer();
    		}
    	} 
    }
    }

       

    /** Boss - 登场 - 移动 - 射击 - 被击败  */
    private void updateBoss() {
        // The boss is promoted from the waiting slot into the active slot only once per level.
        // bossReleased blocks a second promotion after boss is cleared, and resetLevel clears
        // that flag again.
        if ((this.wavesOver) && (this.boss == null) && (!stageOver) && 
                (!this.bossReleased)) {
            this.boss = this.waitingBoss;
            this.waitingBoss = null;
            this.bossReleased = true;
        }
        // From effectFrame 40 on, the defeated boss is dropped. The wavesOver block below is skipped
        // once this sets boss to null.
        if ((this.boss != null) && (this.boss.effectFrame >= 40)) {
            this.boss = null;
        }
        if ((this.wavesOver) && (this.boss != null)) {
            // hitTimer, a boss field, is counted down here each frame.
            if((this.boss.hitTimer > 0)) {
            	this.boss.hitTimer--; 
            }
            
            if (this.boss.active) {
            	// 先下移到 y = 50, 然后开始射击并左右移动
            	if (this.boss.y < 50) {
            		this.boss.y++;
            	} else 
            		if (this.boss.y >= 50) {
	            	this.boss.vulnerable = true;
	                    // On each boss stage the boss turns at x 140 and x 100, and reverses dy at
	                    // y 53 and 56.
	                    switch (this.stageNumber) {
		                    case 2:
		                    	if (this.boss.x >= 140) {
		                            this.boss.dx = -1;
		                        } 
		                        if (this.boss.x <= 100) {
		                            this.boss.dx = 1;
		                        }
		                        if (this.boss.y == 53) this.boss.dy = 2;
		                        if (this.boss.y == 56) this.boss.dy = -2;
		                        break;
		                    case 4:
		                    	if (this.boss.x >= 140) {
		                            this.boss.dx = -1;
		                        } 
		                        if (this.boss.x <= 100) {
		                            this.boss.dx = 1;
		                        }
		                        if (this.boss.y == 53) this.boss.dy = 2;
		                        if (this.boss.y == 56) this.boss.dy = -2;
		                        break;
		                    case 6:
		                    	if (this.boss.x >= 140) {
		                            this.boss.dx = -1;
		                        } 
		                        if (this.boss.x <= 100) {
		                            this.boss.dx = 1;
		                        }
		                        if (this.boss.y == 53) this.boss.dy = 2;
		                        if (this.boss.y == 56) this.boss.dy = -2;
		                        break;
	                    }
	                    // 每 3 帧移动一次
	                    if (this.frame % 3 == 0) {
	                    this.boss.x += this.boss.dx;
	                    this.boss.y += this.boss.dy;
	                    }
	            }
             }
             // 射击循环计时
             if (this.boss.vulnerable) {
	            // patternTimer counts up while the boss is vulnerable and wraps to 0 when it
	            // equals patternLength.
	            if (this.boss.patternTimer == this.boss.patternLength) {
	            	this.boss.patternTimer = 0;
	             } else {
	            	 this.boss.patternTimer++;
	             }
             }
             // 按计时选择射击方式
             switch (stageNumber) {
		        case 2: 
		 	       // Stage 2 windows: 1–99, 120–179, 200–259 and 280–319 each fire one pattern
		 	       // every frame; the gaps between them are pauses.
		 	       if (this.boss.patternTimer > 0&&this.boss.patternTimer < 100) {
		       		this.boss.fire(12);
		          } else if (this.boss.patternTimer >= 120&&this.boss.patternTimer < 180) {
		       		this.boss.fire(5);
		          } else if (this.boss.patternTimer >= 200&&this.boss.patternTimer <260) {
		       		this.boss.fire(10);
		          } else if (this.boss.patternTimer >= 280&&this.boss.patternTimer <320) {
		       		this.boss.fire(0); 
		        }
		 	       break;
		 	        
		 	    case 4: 
			 	       // Stage 4 uses the same windows but starts the first one at 31.
			 	       if (this.boss.patternTimer > 30&&this.boss.patternTimer < 100) {
			       		this.boss.fire(9);
			          } else if (this.boss.patternTimer >= 120&&this.boss.patternTimer < 180) {
			       		this.boss.fire(0);
			          } else if (this.boss.patternTimer >= 200&&this.boss.patternTimer <260) {
			       		this.boss.fire(10);
			          } else if (this.boss.patternTimer >= 280&&this.boss.patternTimer <320) {
			       		this.boss.fire(7);
			          }
			 	       break;
			 	        
			 	case 6: 
				 	       // Stage 6 starts the first window at 30 and stretches the last one to
				 	       // 359.
				 	       if (this.boss.patternTimer >= 30&&this.boss.patternTimer < 100) {
				       		this.boss.fire(7);
				          } else if (this.boss.patternTimer >= 120&&this.boss.patternTimer < 180) {
				       		this.boss.fire(0);
				          } else if (this.boss.patternTimer >= 200&&this.boss.patternTimer <260) {
				       		this.boss.fire(10);
				          } else if (this.boss.patternTimer >= 280&&this.boss.patternTimer <360) {
				       		this.boss.fire(9);
				          }
				 	       break;
             }
             // Boss 被击败: 计分一次, 死亡动画结束后进入关卡结束
             if (this.boss.hp < 0) {
                 if(!this.boss.defeated) {
                	 this.boss.active = false;
                	 this.score += this.boss.scoreValue;
	         		this.bossDefeated = true;
	         		this.bossExplosionFrames = 40;
                 }
                 this.boss.defeated = true;
                 // Defeat only reaches the level end when effectFrame is exactly 39. At that point
                 // stageOver is set and a 120-frame countdown starts.
                 if (this.boss.effectFrame == 39) {
                	 this.stageOver = true;
            		 this.countdown = 120;
                 }
                 
             }
        }
        
    }

    /** 游戏BGM播放 */
    private void updateMusic() {  
        // Runs every loop pass, so the player is started or stopped within one frame of a musicOn
        // change; exceptions from these calls are swallowed.
        if (musicOn) {
            try {
                 bgmPlayer.setLoopCount(-1);
                 bgmPlayer.start();
            } catch (Exception debug) {
            }
        }
        if (!musicOn) {
            try {
            	 bgmPlayer.stop();
            } catch (MediaException e) {}
        }
        
        if (musicOn) {
            try {
            	 bgmPlayer.setLoopCount(-1);
            	 bgmPlayer.start();
            } catch (Exception e) {} 
        }
    }

    
    
    /**
     * Key codes: -1 to -4 are the direction keys, -5 select, -6 and -7 the left and right soft
     * keys as the help text describes, 48–57 the digits, 35 '#' and 42 '*'.
     */
    protected final void keyPressed(int keyCode) {
        switch (this.state) {
            case 2:
            	// Any key on the title screen.
            	this.titleKeyPressed = true;
            	break;
            case 3:
            	switch (keyCode) {
                    // About screen: the right soft key returns to the menu.
                    case -7: loadImagesForPhase(16); break;
                }
            	break;
            case 8: // 游戏中
            	// The soft key -6 behaves the same whether or not the stage is over. Once it is
            	// over, movement and bomb keys are ignored.
            	if (stageOver) {
            		switch (keyCode) {
	            		case -6:
				            // Once failTimer reaches 40, leaving for the menu resets the selection
				            // to the first item and clears inGameMenu. This makes the menu open as
				            // the main menu instead of the in-game menu.
				            if (this.failTimer >= 40) {
			            		 this.menuSelection = 1;
			            		 if (this.running) {
			            			 loadImagesForPhase(16);
			            		 }
			            		 this.inGameMenu = false;
			                 } else {
			                	// 清除方向键后进入菜单
			                	if (this.running) {
			                		resetKeys();
			             			loadImagesForPhase(16);
			                	}
			                 }
	                         break;
	                   // 暂停
	            		case -7: togglePause(); break;
            		}
            	}
           	 	else {
           	 		switch (keyCode) {
	           	 		case -6:
	           	 			if (this.failTimer >= 40) {
	           	 				this.menuSelection = 1;
	           	 				if (this.running) {
	           	 					loadImagesForPhase(16);
	           	 				}
	           	 				this.inGameMenu = false;
	           	 			} else {
	           	 				// 清除方向键后进入菜单
	           	 				if (this.running) {
	           	 					resetKeys();
	           	 					loadImagesForPhase(16);
	           	 				}
	           	 			}
	                        break;
	           	 		case -7: togglePause(); break;
           	 		
	           	 		// Direction keys only set held flags; run moves the ship and keyReleased
	           	 		// clears them.
	           	 		case  -1: case 50: if (this.running) {
	           	 								this.upHeld = true;
	           	 		}
	           	 					   break;
	           	 		case  -2: case 56: if (this.running) {
	           	 								this.downHeld = true;
	           	 		}
	           	 				           break;
	           	 		case  -3: case 52: if (this.running) {
	           	 								this.leftHeld = true;
	           	 		}
	           	 				           break;
	           	 		case  -4: case 54: if (this.running) { 
	           	 								this.rightHeld = true;
	           	 		}
	           	 				           break;
	           	 		// 炸弹 (#)
	           	 		case 35: if (this.running) {
	           	 					// A bomb spawns only while playerActive is set and bombs remain.
	           	 					// At zero the count is clamped and the key press ends here.
	           	 					if (this.bombs > 0 && this.playerActive) {
	           	 						this.shieldFrames = 30;
	           	 						this.bombTimer = 1;
	           	 						this.bombKind = 1;
	           	 						// The '#' bomb is a type 4 sweep starting at (0, 320) and
	           	 						// moving right 16 px per frame.
	           	 						spawnShot(4, 160, 0, 0, 320);
	           	 					}
	           	 					if (this.bombs <= 0) {
	           	 						this.bombs = 0;
	           	 						return;
	           	 					}
	           	 					this.bombs--;
	           	 		}
	           	 				           break;
	           	 		// 炸弹 (*)
	           	 		case 42: if (this.running) {
	           	 					if (this.bombs > 0 && this.playerActive) {
	           	 						this.shieldFrames = 30;
	           	 						this.bombTimer = 1;
	           	 						this.bombKind = 0;
	           	 						// The '*' bomb: a plane (type 2) rising 20 px per frame
	           	 						// and four missiles (types 3 and 6) launched from below
	           	 						// the bottom edge.
	           	 						spawnShot(2, 0, -200, 34, this.screenHeight - 45);
	           	 						spawnShot(3, 0, -160, 10, this.screenHeight + 20);
	           	 						spawnShot(3, 0, -150, 52, this.screenHeight + 30);
	           	 						spawnShot(6, 0, -160, 103, this.screenHeight + 15);
	           	 						spawnShot(3, 0, -150, 158, this.screenHeight + 25);
	           	 					}
	           	 					if (this.bombs <= 0) {
	           	 						this.bombs = 0;
	           	 						return;
	           	 					}
	           	 					this.bombs--;
	           	 		}
	           	 				           break;
	           	 		// 炸弹 (0)
	           	 		case 48: if (this.running) {
	           	 					if (this.bombs > 0 && this.playerActive) {
	           	 						this.shieldFrames = 30;
	           	 						this.bombTimer = 1;
	           	 						this.wideBlastTimer = 1;
	           	 						this.bombKind = 2;
	           	 						// The '0' bomb: a still wide blast (type 5) at (20, 0)
	           	 						// that lasts while bombTimer is below 20.
	           	 						spawnShot(5, 0, 0, 20, 0);
	           	 					}
	           	 					if (this.bombs <= 0) {
	           	 						this.bombs = 0;
	           	 						return;
	           	 					}
	           	 					this.bombs--;
	           	 		}
	           	 				           break;
	           	 		     default: break;
           	 		}
                }
                // Play keys end here.
                return;
            
            case 10:
            	switch (keyCode) {
            		// Help screen: the right soft key returns to the menu.
            		case -7:
            			loadImagesForPhase(16);
            			break;
            	}
                break;
                
            case 18:
            	 switch (keyCode) {
                 	// High score screen: the right soft key returns to the menu.
                 	case -7:
                		loadImagesForPhase(16);
                		break;
                 }
            	 break;
                
            case 15: // 关卡开始前的对话
   	        		switch (keyCode) {
   	        			case -5: case -6: case 53:
   	        				// A textLeft of 0 means the current line is fully shown, so the key
   	        				// advances to the next line. Otherwise the key finishes the current
   	        				// line instead.
   	        				if (this.textLeft == 0) {
   	        					if(hasMoreText()) {
   	            					this.dialogLine++;
   	            					setText(this.dialogLine,this.currentDialog);
   	        					} else {
   	        						// After the last line the stage starts, and dialogLine goes
   	        						// back to 0 for the next dialog.
   	        						loadImagesForPhase(8);
   	           				 		this.dialogLine = 0;
   	           				 		System.out.println("\u6ca1\u6709\u4e86");
   	        					}
   	        				}  else {
   	        					appendTextTail(this.dialogLine,this.currentDialog);
   	        				}
   	            	 		break;
   	        		}
   	            	break;
                
            case 19:
            	 switch (keyCode) {
                 	// Exit dialog: the right soft key backs out; the left one clears loopRunning,
                 	// and run then destroys the MIDlet.
                 	case -7: loadImagesForPhase(16); break;
                 	case -6: this.loopRunning = false; break;
                 }
            	 break;
                
            	case 13: // 全部通关
                    switch (keyCode) {
                        // Ending: the left soft key returns to the title with the first menu item
                        // selected.
                        case -6: this.menuSelection = 1; loadImagesForPhase(2);
                        this.inGameMenu = false; 
                        	break;
                    }
                    break;
                    
            case 12: // 关卡结束后的对话
                switch(keyCode) {
	            	case -6: case -5: case 53:
	                    // Phase 12 is loaded only for stages 1–5, so the else branch is reached
	                    // only if this state is entered with stage 6.
	                    if (this.stageNumber < 6) {
	                    	if (this.textLeft == 0) {
	        					if(hasMoreText()) {
	            					this.dialogLine++;
	            					setText(this.dialogLine,this.currentDialog);
	        					} else {
	        						// 对话结束, 进入下一关
	        						this.stageNumber++;
	        						// loadingFrame restarts at 0 so that loadStageImage reaches its
	        						// trigger value of 20 again for the new stage.
	        						this.loadingFrame = 0;
	        						// State 14 loads the next stage and applies its start values.
	        						loadImagesForPhase(14);
	           				 		this.dialogLine = 0;
	           				 		System.out.println("\u6ca1\u6709\u4e86");
	        					}
	                    	} else {
	                    		appendTextTail(this.dialogLine,this.currentDialog);
	                    	}
	                    } else {
	                    	// All Completed
	                    	loadImagesForPhase(13);
	                    }
	            	    break;
                }
            	break;
                
            case  16: // 菜单
            	if (this.inGameMenu) {
            		switch (keyCode) {
	                	case -5: case -6: case 53:
	                		switch (this.menuSelection) {
				                // Items 1, 2 and 5 are not reachable in the in-game menu's
				                // navigation and do nothing here.
				                case 1: break;
				                case 2: break;
				                case 3: // 设置
				                	loadImagesForPhase(17); break; 
				                case 4:
				                	loadImagesForPhase(10); break;
				                case 5: break;
				                case 6:
				                	loadImagesForPhase(19); 
				                    break;
				                case 7: // 继续游戏
				                	if (this.inGameMenu) {
				                        // Play resumes where it was; phase 8 reloads the stage and
				                        // cloud images that entering the menu released.
				                        loadImagesForPhase(8);
				                    }
				                    break;
				                case 8: // 返回
				                	loadImagesForPhase(2);
				                    this.menuSelection = 1;
				                    break;
	                		}
            		}
            	} else {
            	switch(keyCode) {
	            	case -5: case -6: case 53:
	                    switch (this.menuSelection) {
		                    case 1: releaseLevel(); // 新游戏
		                    		this.inGameMenu = true;
		                    		// Starting a game sets inGameMenu and preselects item 7, so the
		                    		// next menu opens as the in-game menu on its first entry.
		                    		this.menuSelection = 7;
			                        this.bgOffsetFar = 0;
			                        this.bgOffsetMid = 0;
			                        this.bgOffsetNear = 0;
			                        
	                             // 玩家属性重置
	                                this.stageNumber = 1;
	                                this.score = 0;
	                                this.lives = 1;
	                                this.bombs = 0;
	                                this.carriedLives = 0;
	                                this.carriedBombs = 0;
	                                this.weaponType = 0;
	                                this.weaponLevel = 1;
	                                this.stageOver = false;
	                                this.bossDefeated = false;
	                                this.explosionTicks = 0;
	                                this.enemiesKilled = 0;
	                                this.survivalReward = 0;
	                                this.frame = 0;
	                                // damageState always holds 0, 1, 2 at the start, and bombKind
	                                // starts from its first entry.
	                                this.damageState[0] = 0;
	                                this.damageState[1] = 1;
	                                this.damageState[2] = 2;
	                                this.bombKind = this.damageState[0];
	                                // resetLevel runs before the dialog so the stage is ready when
	                                // phase 8 follows the dialog; stage 1 never passes through
	                                // state 14.
	                                resetLevel();
	                                 
	                        		this.loadingFrame = 0;
	                                // The dialog starts at dialogLine as left by the last dialog;
	                                // both dialog ends reset it to 0.
	                                this.currentDialog = loadTextTable(this.dialogLinesA);
	                                setText(this.dialogLine,this.currentDialog);
	                        		loadImagesForPhase(15); // 第一关开始前的对话
	                        		System.gc();
	                        break;
                        
                        // Main menu items 2–6: high score, settings, help, about and exit confirm.
                        case 2: loadImagesForPhase(18); break;
                        case 3: loadImagesForPhase(17); break; // 设置
                        case 4: loadImagesForPhase(10); break;
                        case 5: loadImagesForPhase(3); break;
                        case 6: loadImagesForPhase(19); break;
                        }
            		}
            	}
            	break;
            case 17: // 设置页面 - 音乐开关
            	switch (keyCode) {
            		case -7: loadImagesForPhase(16); break;
            		// Left or 4 turns music on, right or 6 turns it off; updateMusic applies it on
            		// the next pass.
            		case -3: case 52: 
            			this.musicOn = true; break;
            		case -4: case 54: 
            			this.musicOn = false; break;
            	}
            	break;
            case 100: // 选择是否开启音乐
            	switch (keyCode) {
            		// Music prompt: the left soft key answers yes, the right no; both go to the
            		// title.
            		case -6: this.musicOn = true; loadImagesForPhase(2); break;
            		case -7: this.musicOn = false; loadImagesForPhase(2); break;
            	}
            	break; 
            	default: break;
        }
    }

    
    
    
    
    /**
     * Menu moves and cheat input act on key release; play only clears held directions here.
     */
    protected final void keyReleased(int keyCode) {
        switch (state) {
        case 16:
        	if (this.inGameMenu) {
        		switch (keyCode) {
                	case -2: case 56:
		                    // The in-game menu cycles down 7, 3, 4, 8, 6 and back to 7, matching
		                    // its drawn order; up walks the same cycle backwards.
		                    if (this.menuSelection == 7) {
		                        this.menuSelection = 3;
		                    } else if (this.menuSelection == 3) {
		                        this.menuSelection = 4;
		                    } else if (this.menuSelection == 4) {
		                        this.menuSelection = 8;
		                    } else if (this.menuSelection == 8) {
		                        this.menuSelection = 6;
		                    } else if (this.menuSelection == 6) {
		                        this.menuSelection = 7;
		                    }
		                    this.blinkCounter = 0;
		                    break;

                	case -1: case 50:
		                    if (this.menuSelection == 7) {
		                        this.menuSelection = 6;
		                    } else if (this.menuSelection == 6) {
		                        this.menuSelection = 8;
		                    } else if (this.menuSelection == 8) {
		                        this.menuSelection = 4;
		                    } else if (this.menuSelection == 4) {
		                        this.menuSelection = 3;
		                    } else if (this.menuSelection == 3) {
		                        this.menuSelection = 7;
		                    } 
		                    this.blinkCounter = 0;
		                    break;
                }
        	} else {
        	switch (keyCode) {
	        	case -2: case 56:  
	         			// Main menu down wraps 6 to 1, up wraps 1 to 6; a value outside 1–6 steps
	         			// by one.
	         			if (this.menuSelection == 6) {
	                        this.menuSelection = 1;
	                    } else if (this.menuSelection == 1) {
	                        this.menuSelection = 2;
	                    } else if (this.menuSelection == 2) {
	                        this.menuSelection = 3;
	                    } else if (this.menuSelection == 3) {
	                        this.menuSelection = 4;
	                    } else if (this.menuSelection == 4) {
	                        this.menuSelection = 5;
	                    } else if (this.menuSelection == 5) {
	                        this.menuSelection = 6;
	                    } else {
	                        this.menuSelection++;
	                    }
	                    this.blinkCounter = 0;
	                    break;

	        	case -1: case 50: 
		                    if (this.menuSelection == 1) {
		                        this.menuSelection = 6;
		                    } else if (this.menuSelection == 6) {
		                        this.menuSelection = 5;
		                    } else if (this.menuSelection == 5) {
		                        this.menuSelection = 4;
		                    } else if (this.menuSelection == 4) {
		                        this.menuSelection = 3;
		                    } else if (this.menuSelection == 3) {
		                        this.menuSelection = 2;
		                    } else if (this.menuSelection == 2) {
		                        this.menuSelection = 1;
		                    } else {
		                        this.menuSelection--;
		                    }	
		                    this.blinkCounter = 0;
		                    break;
        	}
        	}
        	break;
	        case 8:
	            // Released keys are ignored while paused; togglePause clears the flags on pause
	            // and resume.
	            if(this.running) {
	            switch (keyCode) {
		            case -1: case 50: upHeld = false; break;
		            case -2: case 56: downHeld = false; break;
		            case -3: case 52: leftHeld = false; break;
		            case -4: case 54: rightHeld = false; break;
	           	}
	         }
	         break;
        case 10:
            // 秘技按键序列输入, 完整输入后切换开关
            switch (keyCode) {
            	// A press of 2 at index 0 first moves to 1 and then matches entry 1, so one press
            	// covers two entries. Trace: 2 gives 2, then 2, 8, 8, 4, 6, 4, 6, 5 give 3 through
            	// 10, and 10 toggles.
            	case 50: if (cheatIndex == 0) this.cheatIndex = 1; break;
            }
            if (this.cheatKeys[this.cheatIndex] == keyCode) {
                this.cheatIndex++;
            } else {
                this.cheatIndex = 0;
            }
            
         	 // Ten consecutive matches complete the sequence, so cheatKeys needs at least ten
         	 // entries. Any mismatch sets the match position back to 0.
         	 if (this.cheatIndex > 9) {
                 if (!this.invincible) {
                     this.invincible = true;
                 } else {
                     this.invincible = false;
                 }
                 this.flashTimer = 20;
                 this.cheatIndex = 0;
              }
            break;
        default:
            break;
        }
    }

  /**
   * Draws the screen selected by state. Several branches also change game state: scroll offsets,
   * boss effect counters, playerDeathFrame, arrowBob and bestScore. How often paint is called therefore
   * affects game timing.
   */
  protected final void paint(final Graphics g) {
    // Every paint starts from the small system font.
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
      Font.SIZE_SMALL));
    // Paused: only the banner is drawn and paint returns before any state code, so the counters
    // paint advances stay frozen.
    if (!running) {                       //游戏暂停

      g.setColor(0x0);
      g.fillRect(0, screenHeight / 2 - 25, screenWidth, 55);
      drawPlainText("游戏暂停", screenWidth / 2, screenHeight / 2,
        Graphics.HCENTER | Graphics.BOTTOM, g);
      drawPlainText("按右软键返回", screenWidth / 2, screenHeight / 2 + 5,
        Graphics.HCENTER | Graphics.TOP, g);
      return;
    }
    // Each screen starts from a black fill one pixel larger than the screen on every side.
    clearScreen(g);     //清屏

    switch (state) {
    case 1: {     //启动画面

      // The splash sequence is driven by splashFrame: 0–69 shows the first image on white, 70–139
      // the second on white, 140–199 the third on black, and 200–259 the loading screen.
      if (splashFrame < 70) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth + 2, screenHeight + 2);
        g.drawImage(imgTitle, screenWidth / 2,
          screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      } else if (splashFrame >= 70 && splashFrame < 140) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth + 2, screenHeight + 2);
        g.drawImage(imgNet, screenWidth / 2, screenHeight / 2,
          Graphics.HCENTER | Graphics.VCENTER);
      } else if (splashFrame >= 140 && splashFrame < 200) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth + 2, screenHeight + 2);
        g.drawImage(imgSp, screenWidth / 2, screenHeight / 2,
          Graphics.HCENTER | Graphics.VCENTER);
      } else if (splashFrame >= 200 && splashFrame < 260) {
        g.setColor(0x0);
        g.fillRect(-1, -1, screenWidth + 2, screenHeight + 2);
        // Six stacked strips of different shades form an 11-px bar from x 66, 2 px wide per
        // progress step; progress 30 draws 60 px.
        if (loadingProgress <= 60 && loadingProgress >= 0) {
          g.setColor(0x841202);
          g.fillRect(66, screenHeight / 2 + 17 + 2, loadingProgress << 1,
            1);
          g.setColor(0xff2000);
          g.fillRect(66, screenHeight / 2 + 17 + 3, loadingProgress << 1,
            1);
          g.setColor(0xffa616);
          g.fillRect(66, screenHeight / 2 + 17 + 4, loadingProgress << 1,
            3);
          g.setColor(0xff2000);
          g.fillRect(66, screenHeight / 2 + 17 + 7, loadingProgress << 1,
            3);
          g.setColor(0xd71c01);
          g.fillRect(66, screenHeight / 2 + 17 + 10, loadingProgress << 1,
            1);
          g.setColor(0x841202);
          g.fillRect(66, screenHeight / 2 + 17 + 11, loadingProgress << 1,
            2);
        }
        g.drawImage(imgLoading2, screenWidth / 2
          - imgLoading2.getWidth() / 2, screenHeight / 2 + 15, 0);
        g.drawImage(imgLoading1, screenWidth >> 1, (screenHeight >> 1)
          - imgLoading1.getHeight() / 2, Graphics.HCENTER
          | Graphics.VCENTER);
        g.setClip(0, 0, screenWidth, screenHeight);
      }
      break;
    }

    case 2: {
      // Anchor 20 is TOP | LEFT; the prompt shows for 3 of every 6 blinkCounter values.
      g.drawImage(titleImage, 0, 0, 20);
      if (blinkCounter % 6 < 3) {
        drawShadowText(g, 0xffffff, 0, "按任意键进入游戏", screenWidth / 2,
          screenHeight - 45, Graphics.HCENTER | Graphics.TOP);
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      break;
    }

    case 3: {                    // 关于

      // A fixed text screen; the right soft key returns to the menu.
      drawPlainText("关于 ", screenWidth / 2, 11, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("游戏名称：", screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("雷电2012-火力加强版", screenWidth / 2, 62, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("发行商：示例发行", screenWidth / 2, 84, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("客服电话及邮箱：", screenWidth / 2, 106, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("000-00000000", screenWidth / 2, 128, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("help@publisher.example", screenWidth / 2, 150, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("公司网站：", screenWidth / 2, 172, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("www.publisher.example", screenWidth / 2, 194, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("返回", screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM, g);
      break;
    }

    case 8: {                // 游戏中

      // From boss effectFrame 21 to 39 the whole screen flashes black and white, two frames each,
      // and the background is skipped.
      if (boss != null && !boss.active && boss.effectFrame > 20 && boss.effectFrame < 40) {
        if (boss.effectFrame % 4 == 0 || boss.effectFrame % 4 == 1) {
          g.setColor(0x000000);
        } else {
          g.setColor(0xffffff);
        }
        g.fillRect(0, 0, screenWidth, screenHeight);
      } else {
        // Stage 1 scrolls faster as waves advance: bgOffsetFar gains 4 extra per paint after wave
        // 6 and 8 after wave 12. The first tile sits above the offset so the top edge has no gap.
        if (stageNumber == 1) {

          //背景移动
          if (waveIndex > 12) {
            bgOffsetFar += 8;
          } else if (waveIndex > 6) {
            bgOffsetFar += 4;
          }

          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          // Stage 1 allows no bombs; the count is forced to 0 on every paint.
          bombs = 0;
          // On stages 1, 3 and 5, lives reaching 0 switches to the boss phase. It loads the phase
          // 12 images, raises stageOver and drops the background and waitingBoss references.
          if (lives == 0) {
          loadImagesForPhase(12);
          stageOver = true;      //出BOSS
          stageImage = null;      //移除背景
          waitingBoss = null;
          }
        }
        if (stageNumber == 2) {
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          // Stages 2, 4 and 6 each set a fixed spawn total on every paint.
          enemiesSpawned = 140;
        }

         if (stageNumber == 3) {
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          if (lives == 0) {
          loadImagesForPhase(12);
          stageOver = true;      //出BOSS
          stageImage = null;      //移除背景
          waitingBoss = null;
          }
        }
        if (stageNumber == 4) {
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          enemiesSpawned = 132;
        }
        if (stageNumber == 5) {
          if (waveIndex > 12) {
            bgOffsetFar += 8;
          } else if (waveIndex > 6) {
            bgOffsetFar += 4;
          }

          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          if (lives == 0) {
          loadImagesForPhase(12);
          stageOver = true;      //出BOSS
          stageImage = null;      //移除背景
          waitingBoss = null;
          }
        }
        if (stageNumber == 6) {
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          enemiesSpawned = 124;
      }
    }

      // While a bomb is active, even bombTimer values fill the whole screen, so the flash shows on
      // every other frame.
      if (bombTimer > 0 && bombTimer < 20) {
          if (bombTimer % 2 == 0) {
            // Every damageState value selects the same light blue.
            if (damageState[0] == -1) {
                g.setColor(76, 182, 255);
            }
            if (damageState[0] == 0) {
              g.setColor(76, 182, 255);
            }
            if (damageState[0] == 1) {
              g.setColor(76, 182, 255);
            }
            if (damageState[0] == 2) {
              g.setColor(76, 182, 255);
            }
            g.fillRect(0, 0, screenWidth, screenHeight);
            // The colour is left white for the drawing that follows.
            g.setColor(16777215);
          }
      }

      if (boss != null) {
        // 输出boss形象
        System.out.println(new StringBuffer("boosHP = ").append(
          boss.hp).toString());
        // The boss is drawn through a clip of its own box.
        g.setClip(boss.x - (boss.width / 2), boss.y - (boss.height / 2),
          boss.width, boss.height);
        if (boss.active) {
          switch (stageNumber) {
          case 2: {
            // altFrame is set by hits while the boss is vulnerable; the image is drawn one frame
            // width further left (225, 185 or 160 px) to show a hit frame, then altFrame is
            // cleared, so the hit frame shows only on paints after a hit.
            if (!boss.altFrame) {
              g.drawImage(boss.image, boss.x - (boss.width
                / 2), boss.y - (boss.height / 2), 20);
            } else {
              g.drawImage(boss.image, (boss.x - (boss.width
                / 2)) - 225, boss.y - (boss.height / 2),
                20);
            }
            bossFrame++;
            boss.altFrame = false;
            break;
          }
           case 4: {
            if (!boss.altFrame) {
              g.drawImage(boss.image, boss.x - (boss.width
                / 2), boss.y - (boss.height / 2), 20);
            } else {
              g.drawImage(boss.image, (boss.x - (boss.width
                / 2)) - 185, boss.y - (boss.height / 2),
                20);
            }
            bossFrame++;
            boss.altFrame = false;
            break;
          }
           case 6: {
            if (!boss.altFrame) {
              g.drawImage(boss.image, boss.x - (boss.width
                / 2), boss.y - (boss.height / 2), 20);
            } else {
              g.drawImage(boss.image, (boss.x - (boss.width
                / 2)) - 160, boss.y - (boss.height / 2),
                20);
            }
            bossFrame++;
            boss.altFrame = false;
            break;
          }
          default:
            break;
        }
        } else if (boss.effectFrame > 0 && boss.effectFrame < 20) {
            g.drawImage(boss.image, boss.x - (boss.width / 2), boss.y
              - (boss.height / 2), 20);
        }
        g.setClip(0, 0, screenWidth, screenHeight);

        // paint itself advances the explosion, one effectFrame and one bossExplosionFrames per repaint, so
        // its speed follows the repaint rate.
        if (bossDefeated && bossExplosionFrames > 0) {
          boss.drawExplosion(g);
          boss.effectFrame++;
          bossExplosionFrames--;
        }
      }

      // updateAndDrawShots also applies shot and laser damage, so hits are resolved only when
      // paint runs.
      drawEnemies(g);
      drawPickups(g);
      updateAndDrawShots(g);

     // The bomb banner is revealed left to right by widening the clip as bombTimer grows: 2–4 gives
     // 44 px, 6–9 gives 88 (95 for bombKind 1), 11–14 gives 140 and 16–19 gives 190. At bombTimer 5,
     // 10 and 15 no branch matches, so the banner is not drawn.
     if (bombTimer > 0 && bombTimer < 20) {
        switch (bombKind) {
           case 0:
            if (bombTimer > 1 && bombTimer < 5) {
                g.setClip(29, 225, 44, 44);
                g.drawImage(bombImageV, 30, 226, 0);
              } else if (bombTimer > 5 && bombTimer < 10) {
                g.setClip(29, 225, 88, 44);
                g.drawImage(bombImageV, 30, 226, 0);
               } else if (bombTimer > 10 && bombTimer < 15) {
                g.setClip(29, 225, 140, 44);
                g.drawImage(bombImageV, 30, 226, 0);
              } else if (bombTimer > 15 && bombTimer < 20) {
                g.setClip(29, 225, 190, 44);
                g.drawImage(bombImageV, 30, 226, 0);
              }
        break;
        case 1:
            if (bombTimer > 1 && bombTimer < 5) {
                g.setClip(29, 225, 44, 44);
                g.drawImage(bombImageX, 30, 226, 0);
            } else if (bombTimer > 5 && bombTimer < 10) {
                g.setClip(29, 225, 95, 44);
                g.drawImage(bombImageX, 30, 226, 0);
               } else if (bombTimer > 10 && bombTimer < 15) {
                g.setClip(29, 225, 140, 44);
                g.drawImage(bombImageX, 30, 226, 0);
              } else if (bombTimer > 15 && bombTimer < 20) {
                g.setClip(29, 225, 190, 44);
                g.drawImage(bombImageX, 30, 226, 0);
              }
        break;
        case 2:
            if (bombTimer > 1 && bombTimer < 5) {
                g.setClip(29, 225, 44, 44);
                g.drawImage(bombImageZ, 30, 226, 0);
            } else if (bombTimer > 5 && bombTimer < 10) {
                g.setClip(29, 225, 88, 44);
                g.drawImage(bombImageZ, 30, 226, 0);
              } else if (bombTimer > 10 && bombTimer < 15) {
                g.setClip(29, 225, 140, 44);
                g.drawImage(bombImageZ, 30, 226, 0);
              } else if (bombTimer > 15 && bombTimer < 20) {
                g.setClip(29, 225, 190, 44);
                g.drawImage(bombImageZ, 30, 226, 0);
              }
        break;
        default:
        break;
    }
      }

      // 绘制玩家
      g.setClip(playerX - 15, playerY - 30, 30, 60);
      // Frame choice: up shows +15; down +45; left -45; right -15; no key alternates +45 and +15
      // every 3 frames. When the stage is over the +45 frame is drawn again on top.
      if (playerActive == true) {
       if (shieldFrames > 0
          && shieldFrames % 4 == 0) {
                   if (!upHeld) {
                     if (downHeld) {
                        g.drawImage(playerImage , playerX + 45, playerY, 3);
                      } else if (leftHeld) {
                        g.drawImage(playerImage , playerX - 45, playerY, 3);
                      } else if (rightHeld) {
                        g.drawImage(playerImage, playerX - 15, playerY, 3);
                      } else if (frame % 6 < 3) {
                      g.drawImage(playerImage , playerX + 45, playerY, 3);
                   } else {
                      g.drawImage(playerImage , playerX + 15, playerY, 3);
                      }
                  } else {
                      g.drawImage(playerImage , playerX + 15, playerY, 3);
                  }
                    if (stageOver) {
                          g.drawImage(playerImage , playerX + 45, playerY, 3);
                      }

            }
            else if (shieldFrames <= 0) {
                     if (!upHeld) {
                       if (downHeld) {
                            g.drawImage(playerImage , playerX + 45, playerY, 3);
                        } else if (leftHeld) {
                            g.drawImage(playerImage , playerX - 45, playerY, 3);
                        } else if (rightHeld) {
                           g.drawImage(playerImage , playerX - 15, playerY, 3);
                       } else if (frame % 6 < 3) {
                           g.drawImage(playerImage , playerX + 45, playerY, 3);
                       } else {
                           g.drawImage(playerImage , playerX + 15, playerY, 3);
                        }
                     } else {
                         g.drawImage(playerImage , playerX + 15, playerY, 3);
                        }
                    if (stageOver) {
                          g.drawImage(playerImage , playerX + 45, playerY, 3);
                      }
            }

      }
      g.setClip(0, 0, screenWidth, screenHeight);
      // The survival timer appears on odd stages.
      if (stageNumber == 1 || stageNumber == 3 || stageNumber == 5) {
         drawShadowText(g, 0xffffff, 0, "存活：" + (frame / 24) + " 秒", screenWidth / 2 - 5, 25,
        Graphics.HCENTER | Graphics.BOTTOM);
      }
      // Two identical blocks each advance the death animation, so playerDeathFrame rises by 2 per
      // paint until it reaches 40.
      if (lives == 0 && playerDeathFrame < 40) {
      drawPlayerDeath(g);
      playerDeathFrame++ ;
      }
      if (lives == 0 && playerDeathFrame < 40) {
      drawPlayerDeath(g);
      playerDeathFrame++ ;
  }
      // drawEnemyBullets also tests bullets against the player and removes them.
      drawEnemyBullets(g);

      // The boss warning shows only on stages 2, 4 and 6, after frame 30, while waveIndex is
      // within the last 3 to 2 entries of pattern.
      if (pattern != null && frame > 30 && waveIndex >= pattern.length - 3
          && waveIndex <= pattern.length - 2
          && stageNumber != 1 && stageNumber != 3 && stageNumber != 5) {
           if (bossWarningImage != null) {
             g.drawImage(bossWarningImage,
               screenWidth / 2, screenHeight / 2 - (bossWarningImage.getHeight() / 2), Graphics.HCENTER |
               Graphics.TOP);
           }

           // A 69 x 16 clip 4 px inside the warning box limits the blinking text.
           g.setClip(screenWidth / 2 - (blinkImage.getWidth() / 2), screenHeight / 2 - (bossWarningImage.getHeight() / 2)
                           + 4, 69, 16);
           if (frame % 6 < 3 && blinkImage != null) {
             g.drawImage(blinkImage,
               screenWidth / 2, screenHeight / 2 - (bossWarningImage.getHeight() / 2) + 4, Graphics.HCENTER |
               Graphics.TOP);
           }
           g.setClip(0, 0, screenWidth, screenHeight);
      }
      if (stageNumber == 1) {
      // The stage title shows from frame 11 until frame / 24 reaches 2, i.e. frame 47.
      if (frame > 10 && (frame / 24) < 2) {
      drawStageTitle(g);
      }
    }
       if (stageNumber == 3) {
      if (frame > 10 && (frame / 24) < 2) {
      drawStageTitle(g);
      }
    }
      if (stageNumber == 5) {
      if (frame > 10 && (frame / 24) < 2) {
      drawStageTitle(g);
      }
    }

    // An explosion is drawn while a boss object with hp at 0 or below exists; the defeat in
    // updateBoss needs hp below 0.
    if (boss != null && !(boss.hp > 0)) {      //Boss死亡
        boss.drawExplosion(g);
     }

      if (stageNumber == 2 || stageNumber == 4) {
                 // Clouds drift down at 3 and 4 px per frame at fixed x; the positions repeat
                 // every 640 px.
                 g.drawImage(cloudImage, -74, bgOffsetMid % 640
                  - 148, 0);

                  g.drawImage(cloudImage, screenWidth - cloudImage.getWidth() / 2, bgOffsetNear % 640
                  - 320, 0);
      }
      // Stages 2, 4 and 6 fall through to the HUD case; odd stages have no HUD.
      switch (stageNumber) {
        case 2: //第一关

        case 4: //第二关

        case 6: //第三关

        case 7: {
        g.setColor(0x242523);
          g.fillRect(0, 275, canvasWidthStatic, canvasHeightStatic - 275);
          if (!invincible) {
            g.setColor(0xfe0010);
            // The red bar grows 13 px per lives, so lives 5 draws 65 px. The blue bar grows 25 px
            // per bombs.
            g.fillRect(86, 278, 13 * lives, 7);
        }

          g.setColor(0x104af7);
          g.fillRect(86, 288, 25 * bombs, 7);

          g.drawImage(lifeIconImage, 0, screenHeight, 36);

          // Pips sit 11 px apart from x 168. The weapon icon shows from level 2, drawn 12 px
          // higher per level so a different row falls in the clip.
          switch (weaponLevel) {
          case 1: {
            g.drawImage(levelImage, 168, screenHeight - 41, 0);
            break;
            }
          case 2: {
            g.drawImage(levelImage, 168, screenHeight - 41, 0);
            g.drawImage(levelImage, 179, screenHeight - 41, 0);
            g.setClip(99, 303, 34, 12);
            g.drawImage(hudIcon, 99, 303, 0);
            break;
            }
          case 3: {
            g.drawImage(levelImage, 168, screenHeight - 41, 0);
            g.drawImage(levelImage, 179, screenHeight - 41, 0);
            g.drawImage(levelImage, 190, screenHeight - 41, 0);
            g.setClip(99, 303, 34, 12);
            g.drawImage(hudIcon, 99, 291, 0);
            break;
            }
          case 4: {
            g.drawImage(levelImage, 168, screenHeight - 41, 0);
            g.drawImage(levelImage, 179, screenHeight - 41, 0);
            g.drawImage(levelImage, 190, screenHeight - 41, 0);
            g.drawImage(levelImage, 201, screenHeight - 41, 0);
            g.setClip(99, 303, 34, 12);
            g.drawImage(hudIcon, 99, 279, 0);
            break;
            }
        default:
            break;
    }

           g.setClip(0, 0, screenWidth, screenHeight);
           // Score at the top-left with a drop shadow and outline.
           drawShadowText(g, 0x0131ff, 0x20ef2d, score + "", 5, 0, 0);
           g.setColor(0xffffff);

            switch (stageNumber) {
        case 2: {
                // The HUD labels stages 2, 4 and 6 as 1, 2 and 3.
                g.drawString("第 1 关", screenWidth, 0, Graphics.RIGHT |
                  Graphics.TOP);
            break;
            }
        case 4: {
                g.drawString("第 2 关", screenWidth, 0, Graphics.RIGHT |
                  Graphics.TOP);
            break;
            }
        case 6: {
                g.drawString("第 3 关", screenWidth, 0, Graphics.RIGHT |
                  Graphics.TOP);
            break;
            }
        default:
            break;
    }
          break;
        }
        default:
          break;
      }

               //任务失败提示

          if (failTimer >= 40) {
            // The failure text alternates white and red every 2 frames.
            if (frame % 4 < 2) {
              g.setColor(0xffffff);
            } else {
              g.setColor(0xff0000);
            }
            g.drawString("任务失败!", screenWidth / 2,
              screenHeight / 2 + 40, Graphics.HCENTER
                | Graphics.TOP);
          }

          //击破统计
          if (stageOver && countdown > 10) {
            g.drawImage(statsImage2, screenWidth >> 1,
              screenHeight >> 1, 3);
            if (frame % 4 < 2) {
              g.drawImage(statsImage1, screenWidth >> 1,
                screenHeight >> 1, 3);
            }
           drawPlainText("共出现敌人：" + enemiesSpawned, (screenWidth / 2),
                (screenHeight / 2) - 40, (Graphics.HCENTER | Graphics.TOP), g);
           drawPlainText("共消灭敌人：" + enemiesKilled, (screenWidth / 2),
                (screenHeight / 2) - 10, (Graphics.HCENTER | Graphics.TOP), g);
           drawPlainText("击破率：" + ((((enemiesKilled << 10) * 100)
               / enemiesSpawned) >> 10) + "%", (screenWidth / 2),
                (screenHeight / 2) + 20, (Graphics.HCENTER | Graphics.TOP), g);
          }
      break;
    }

    case 10: {      // 帮助说明
      clearScreen(g);
      // After the cheat toggles, the help screen flashes blue on even flashTimer values.
      if (flashTimer > 0 && flashTimer % 2 == 0) {
      g.setColor(0x0000ff);
      g.fillRect(0, 0, screenWidth, screenHeight);
            }
      drawPlainText("帮助说明", screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("2或上键：向上移动", screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("8或下键：向下移动", screenWidth / 2, 65, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("4或左键：向左移动", screenWidth / 2, 90, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("6或右键：向右移动", screenWidth / 2, 115, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("*、#、0键：放炸弹", screenWidth / 2, 140, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("道具B豆弹、S散弹、L激光", screenWidth / 2, 165, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("左软键:呼出菜单/确定", screenWidth / 2, 190, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("右软键:暂停/返回", screenWidth / 2, 215, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("返回", screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM, g);
      break;
    }

    case 12: {
      drawResultScreen(g);
      break;
          }

    case 13: {
      drawEndingScroll(g);
      break;
    }

    case 14: {          //读取
      // Same bar driven by loadingFrame. Outside 0 to 60 it shows a plain green-framed bar filled to
      // 100 px instead.
      if (loadingFrame <= 60 && loadingFrame >= 0) {
          g.setColor(0x0);
          g.fillRect(-1, -1, screenWidth + 2, screenHeight + 2);
          if (loadingFrame <= 60 && loadingFrame >= 0) {
            g.setColor(0x841202);
            g.fillRect(66, screenHeight / 2 + 17 + 2, loadingFrame << 1, 1);
            g.setColor(0xff2000);
            g.fillRect(66, screenHeight / 2 + 17 + 3, loadingFrame << 1, 1);
            g.setColor(0xffa616);
            g.fillRect(66, screenHeight / 2 + 17 + 4, loadingFrame << 1, 3);
            g.setColor(0xff2000);
            g.fillRect(66, screenHeight / 2 + 17 + 7, loadingFrame << 1, 3);
            g.setColor(0xd71c01);
            g.fillRect(66, screenHeight / 2 + 17 + 10, loadingFrame << 1, 1);
            g.setColor(0x841202);
            g.fillRect(66, screenHeight / 2 + 17 + 11, loadingFrame << 1, 2);
        }

        g.drawImage(imgLoading2, screenWidth / 2 - imgLoading2.getWidth() / 2, screenHeight / 2 + 15, 0);
        g.drawImage(imgLoading1, screenWidth >> 1, (screenHeight >> 1) - imgLoading1.getHeight() / 2, Graphics.HCENTER |
                  Graphics.VCENTER);
        g.setClip(0, 0, screenWidth, screenHeight);
      }

      else {
        g.setColor(0x0);
        g.fillRect(-1, -1, screenWidth + 2, screenHeight + 2);
        g.setColor(0x00ff00);
        g.drawRect(screenWidth / 2 - 50 - 1, screenHeight / 2 + 30 - 1,
            102, 10);
        g.setColor(0xff9909);
        g.fillRect(screenWidth / 2 - 50, screenHeight / 2 + 30, 100, 8);
      }
      break;
    }

    case 15:        //对话
        {

        g.drawImage(backgroundImage, 0, 0, 0);
        switch (dialogSide) {
            case 1:
                // speakerImage is passed with half its height and a source offset of 0 or one
                // half-height. Speaker 1 and speaker 2 each get a different half, drawn at
                // different x.
                drawClippedImage(g, speakerImage, 5, canvasHeightStatic - speakerImage.getHeight() / 2 - 70, speakerImage.getWidth(), speakerImage.getHeight() / 2, 0, 0 * (speakerImage.getHeight() / 2), -1, 0, 0, 0);
                break;
            case 2:
                drawClippedImage(g, speakerImage, -15, canvasHeightStatic - speakerImage.getHeight() / 2 - 70, speakerImage.getWidth(), speakerImage.getHeight() / 2, 0, 1 * (speakerImage.getHeight() / 2), -1, 0, 0, 0);
                break;
            default:
                break;
        }

        g.drawImage(dialogBoxImage, 0, canvasHeightStatic - dialogBoxImage.getHeight(), 0);
        g.drawImage(commandCenterImage, canvasWidthStatic / 2, 10, Graphics.HCENTER | Graphics.TOP);
        // drawWrappedText returns the characters that did not fit; nonzero means the next key
        // shows the tail instead of the next line.
        textLeft = drawWrappedText(g, 20, canvasHeightStatic - 60, canvasWidthStatic - 50, 40, textBuffer.toString(), 0xFFFFFF, false, false);
            // The arrow shows while there is more to read and bobs over 7 positions.
            if (textLeft != 0 || hasMoreText()) {
            g.drawImage(arrowImage, canvasWidthStatic - arrowImage.getWidth() - 10, canvasHeightStatic - arrowImage.getHeight() - 5 + arrowBob - 5, 0);
            if (arrowBob++ > 5) {
                arrowBob = 0;
            }
            }

        break;
        }

    case 16: {          //主菜单
      System.out.println(menuSelection);
      g.drawImage(menuBackground, 0, 0, 0);
      // The main menu stacks six items 39 px apart from y 50, anchor 17 being TOP | HCENTER.
      if (!inGameMenu) {
        for (int i = 0; i < 6; i++) {
          g.drawImage(menuItemImages[i], screenWidth >> 1, 50 + i * 39, 17);
        }
        switch (menuSelection) {
        case 1:
        // The highlight blinks: it is drawn only when cycle % 4 is 3.
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[menuSelection - 1],
          screenWidth >> 1, 50, 17);
          }
         break;
        case 2:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[menuSelection - 1],
          screenWidth >> 1, 89, 17);
          }
         break;
        case 3:
        if (cycle % 4 > 2) {
         g.drawImage(buttonImages[menuSelection - 1],
           screenWidth >> 1, 128, 17);
          }
         break;
        case 4:
        if (cycle % 4 > 2) {
         g.drawImage(buttonImages[menuSelection - 1],
           screenWidth >> 1, 167, 17);
           }
         break;
        case 5:
         if (cycle % 4 > 2) {
          g.drawImage(buttonImages[menuSelection - 1],
           screenWidth >> 1, 206, 17);
         }
         break;
        case 6:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[menuSelection - 1],
          screenWidth >> 1, 245, 17);
        }
         break;
        default:
         break;
        }
      } else {
        // In-game menu items: entries 6, 2, 3, 7 and 5 from y 70, 38 px apart.
        g.drawImage(menuItemImages[6], screenWidth >> 1, 70, 17);
        g.drawImage(menuItemImages[2], screenWidth >> 1, 108, 17);
        g.drawImage(menuItemImages[3], screenWidth >> 1, 146, 17);
        g.drawImage(menuItemImages[7], screenWidth >> 1, 184, 17);
        g.drawImage(menuItemImages[5], screenWidth >> 1, 222, 17);
        switch (menuSelection) {
        case 3:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[2], screenWidth >> 1, 108, 17);
        }
         break;
        case 4:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[3], screenWidth >> 1, 146, 17);
        }
         break;
        case 6:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[5], screenWidth >> 1, 222, 17);
        }
         break;
        case 7:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[6], screenWidth >> 1, 70, 17);
        }
         break;
        case 8:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[7], screenWidth >> 1, 184, 17);
        }
         break;
        default:
         break;
        }
      }
      break;
    }

    case 17: {               //游戏设置

      drawPlainText("游戏设置", screenWidth / 2, 11, Graphics.HCENTER | Graphics.TOP, g);
      drawShadowText(g, 0xffffff, 0, "音乐设置", screenWidth / 2, screenHeight / 2 - 20,
        Graphics.HCENTER | Graphics.BOTTOM);
      drawPlainText("开", screenWidth / 2 - 30, screenHeight / 2 + 20,
        Graphics.HCENTER | Graphics.BOTTOM, g);
        drawPlainText("关", screenWidth / 2 + 30, screenHeight / 2 + 20,
        Graphics.HCENTER | Graphics.BOTTOM, g);
      // musicOn true highlights 开, otherwise 关 is highlighted.
      if (musicOn) {
          // The active choice is redrawn in orange with a white fill over the plain text.
          drawShadowText(g, 0xff6101, 0xffffff, "开", screenWidth / 2 - 30, screenHeight / 2 + 20, Graphics.HCENTER | Graphics.BOTTOM);

      } else if (!musicOn) {
          drawShadowText(g, 0xff6101, 0xffffff, "关", screenWidth / 2 + 30, screenHeight / 2 + 20, Graphics.HCENTER | Graphics.BOTTOM);

      }
      drawPlainText("返回", screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM, g);
      break;

    }

    case 18: {                 //最高记录

      drawPlainText("最高记录 ", screenWidth / 2, 11, Graphics.HCENTER | Graphics.TOP, g);
      StringBuffer baseline = new StringBuffer("最高得分： ");
      // The record is saved as soon as this screen is painted with a higher score; later paints
      // see equal values and do not save again.
      if (score > bestScore) {
       bestScore = score;
       saveBestScore();
      }
      baseline.append(bestScore);
      drawPlainText(baseline.toString(), screenWidth / 2,
        screenHeight / 2, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("返回", screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM, g);
      break;
    }

    case 19: {       //退出确认

      g.setColor(0x0);
      g.fillRect(0, 0, canvasWidthStatic, canvasHeightStatic);
      g.setColor(0xffffff);
      // Centred on the static canvas size rather than screenWidth and screenHeight.
      g.drawString("是否确认退出？", canvasWidthStatic >> 1, (canvasHeightStatic >> 1) - 10, Graphics.HCENTER | Graphics.TOP);
      g.drawString("是", 1, canvasHeightStatic - 1, Graphics.LEFT | Graphics.BOTTOM);
      g.drawString("否", canvasWidthStatic - 1, canvasHeightStatic - 1, Graphics.RIGHT | Graphics.BOTTOM);
      break;
    }

    case 100: {      //是否开启音乐

      g.setClip(0, 0, screenWidth, screenHeight);
      // The yes and no labels sit at literal x 20 and 210.
      drawShadowText(g, 0xffffff, 0, "是", 20, screenHeight - 40,
        Graphics.HCENTER | Graphics.BOTTOM);
      drawShadowText(g, 0xffffff, 0, "否", 210, screenHeight - 40,
        Graphics.HCENTER | Graphics.BOTTOM);
      drawShadowText(g, 0xffffff, 0, "是否开启音乐？", screenWidth / 2,
        screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
      break;
    }

    default:
      break;
    }

  }

    private void drawResultScreen(Graphics g) {
        // The result screen always shows speaker 2 and bobs the arrow, plus the stage figures
        // below.
        clearScreen(g);
        g.drawImage(backgroundImage, 0, 0, 0);
        drawClippedImage(g, speakerImage, -15, canvasHeightStatic - speakerImage.getHeight() / 2 - 70,
                speakerImage.getWidth(), speakerImage.getHeight() / 2,
                0, 1 * (speakerImage.getHeight() / 2), -1, 0, 0, 0);
        g.drawImage(dialogBoxImage, 0, canvasHeightStatic - dialogBoxImage.getHeight(), 0);
        g.drawImage(commandCenterImage, canvasWidthStatic / 2, 10, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(arrowImage, canvasWidthStatic - arrowImage.getWidth() - 10, canvasHeightStatic - arrowImage.getHeight() - 5 + arrowBob - 5, 0);
        if (arrowBob++ > 5) {
            arrowBob = 0;
        }
        g.drawImage(awardFrameImage, 96, 55, 0);
        textLeft = drawWrappedText(g, 20, canvasHeightStatic - 60, canvasWidthStatic - 50, 60, textBuffer.toString(), WHITE, false, false);
        // Odd stages show survival time and the bonus already added in phase 12.
        if (stageNumber == 1) {
            drawPlainText(new StringBuffer("存活时间：").append(frame / 24).append("秒").toString(), 105, 70, 0, g);
            drawPlainText(new StringBuffer("奖励：").append((frame / 24) * 100).append("分").toString(), 105, 100, 0, g);
        }
        // Hit rate is computed in 10-bit fixed point
        if (stageNumber == 2) {
            // Even stages draw a second arrow 15 px higher and advance arrowBob again, so it moves
            // twice as fast here.
            if (textLeft != 0 || hasMoreText()) {
                g.drawImage(arrowImage, canvasWidthStatic - arrowImage.getWidth() - 10, canvasHeightStatic - arrowImage.getHeight() - 5 + arrowBob - 20, 0);
                if (arrowBob++ > 5) {
                    arrowBob = 0;
                }
            }
            // Worked example: enemiesKilled = 17 and enemiesSpawned = 20 give 17 << 10 = 17408, then 1740800 /
            // 20 = 87040, and 87040 >> 10 = 85, so the rate is 85% and falls in the 80–85 band.
            // Because the result is an integer, the bands are below 80 (no reward), 80–85, 86–89
            // and 90 or more.
            if ((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) < 80) {
                drawPlainText(new StringBuffer("击破率：").append(((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10).append("%").toString(), 105, 70, 0, g);
            }
            if ((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) >= 80 && (((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) <= 85) {
                drawPlainText(new StringBuffer("击破率：").append(((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                // A 25 x 24 clip at x 203 shows one cell of the pickup image; drawing the image
                // further left selects a later cell.
                g.setClip(203, 103, 25, 24);
                g.drawImage(itemImage, 153, 103, 0);
            }
            if (((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) > 85) && ((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) < 90)) {
                drawPlainText(new StringBuffer("击破率：").append(((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(bombLifeItemImage, 203, 103, 0);
            }
            if ((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) >= 90) {
                drawPlainText(new StringBuffer("击破率：").append(((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(lifeIconImage, 203, 103, 0);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (stageNumber == 3) {
            drawPlainText(new StringBuffer("存活时间：").append(frame / 24).append("秒").toString(), 105, 70, 0, g);
            drawPlainText(new StringBuffer("奖励：").append((frame / 24) * 100).append("分").toString(), 105, 100, 0, g);
        }
        if (stageNumber == 4) {
            if (textLeft != 0 || hasMoreText()) {
                g.drawImage(arrowImage, canvasWidthStatic - arrowImage.getWidth() - 10, canvasHeightStatic - arrowImage.getHeight() - 5 + arrowBob - 20, 0);
                if (arrowBob++ > 5) {
                    arrowBob = 0;
                }
            }
            if ((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) < 80) {
                drawPlainText(new StringBuffer("击破率：").append(((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10).append("%").toString(), 105, 70, 0, g);
            }
            if ((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) >= 80 && (((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) <= 85) {
                drawPlainText(new StringBuffer("击破率：").append(((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(itemImage, 128, 103, 0);
            }
            if (((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) > 85) && ((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) < 90)) {
                drawPlainText(new StringBuffer("击破率：").append(((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(bombLifeItemImage, 203, 103, 0);
            }
            if ((((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10) >= 90) {
                drawPlainText(new StringBuffer("击破率：").append(((enemiesKilled << 10) * 100 / enemiesSpawned) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(lifeIconImage, 203, 103, 0);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (stageNumber == 5) {
            drawPlainText(new StringBuffer("存活时间：").append(frame / 24).append("秒").toString(), 105, 70, 0, g);
            drawPlainText(new StringBuffer("奖励：").append((frame / 24) * 100).append("分").toString(), 105, 100, 0, g);
        }
    }

    private void drawEndingScroll(Graphics g) {
        System.out.println(endingScroll);
        // The scroll stops at -290 and stays there.
        if (endingScroll == -290) {
            endingScroll = -290;
        } else {
            endingScroll = endingScroll - 1;
        }
        // 1052686 is 0x10100E, a near-black background.
        g.setColor(1052686);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(clearImage, 0, screenHeight - clearImage.getHeight(), 0);
        int maxWidth = screenWidth - 50;
        String source = endingText;
        int count = 0;
        int lineEnd = 0;
        int width = 0;
        // Break the text into lines at the width limit, '&' or '\n'
        Vector lines = new Vector();
        // A line ends when the running width reaches maxWidth or at '&' or '\n'. On a width break,
        // character i starts the next line. On '&' or '\n', that character is skipped. The
        // delimiter's own width is counted before the test. Text after the last break is the
        // last line.
        for (int i = 0; i < source.length(); i++) {
            width += endingFont.charWidth(source.charAt(i));
            if (width >= maxWidth || source.charAt(i) == '&' || source.charAt(i) == '\n') {
                lines.addElement(new String(source.substring(lineEnd, i)));
                lineEnd = i;
                if (source.charAt(i) == '\n') {
                    lineEnd += 1;
                }
                if (source.charAt(i) == '&') {
                    lineEnd += 1;
                }
                width = 0;
            }
        }
        if (lineEnd < source.length()) {
            lines.addElement(source.substring(lineEnd));
        }
        String[] newLines = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            newLines[i] = (String) lines.elementAt(i);
        }

        endingLines = newLines;
        // The clip keeps text above the picture and one line of the font.
        g.setClip(0, 0, screenWidth, screenHeight - endingFont.getHeight() - clearImage.getHeight());
        for (int i = 0; i < endingLines.length; i++) {
            g.setColor(WHITE);
            // Each line sits one font height below the last, offset by the scroll and the picture
            // height.
            g.drawString(endingLines[i], screenWidth >> 1, i * endingFont.getHeight() + endingScroll + clearImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        if (endingScroll == -290) {
            // The congratulation shows once the scroll has stopped.
            drawPlainText("恭喜 通关", screenWidth / 2, 110, Graphics.TOP | Graphics.HCENTER, g);
        }
        drawPlainText("确认", 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT, g);
    }

    private void clearScreen(Graphics g) {
        // Fills one pixel past every edge so no border is left.
        g.setColor(0, 0, 0);
        g.fillRect(-1, -1, screenWidth + 2, screenHeight + 2);
    }

    private int randomRange(int a, int b) {
        // A reversed range is swapped with XOR so a is the lower bound.
        if (a > b) {
            a ^= b;
            b ^= a;
            a ^= b;
        }
        int sign = 0;
        // A negative lower bound is shifted to 0 and shifted back at the end. For example
        // randomRange(-5, 5) draws from 0–10 and subtracts 5.
        if (a < 0) {
            sign = -a;
            b += sign;
            a = 0;
        }
        // nextInt() >>> 1 is never negative, so the modulo gives 0 to b - a; both ends are
        // included.
        return ((random.nextInt() >>> 1) % (b + 1 - a) + a) - sign;
    }

    private void updateGameOver() {
        if (lives == 0) {
            // With no lives left, wait 100 ticks before leaving for phase 16 with menu selection 1
            // and releasing the level.
            if (failTimer >= 100) {
                menuSelection = 1;
                loadImagesForPhase(16);
                inGameMenu = false;
                releaseLevel();
                return;
            }
            failTimer++;
        }
    }

    protected final void drawPlayerExplosion(Graphics g, int frame, int x, int y) {
        // Five 30 x 38 cells, three ticks each; ticks 15–17 of each 18 draw nothing.
        g.setClip(x - 15, y - 19, 30, 38);
        if (frame % 18 < 3) {
            g.drawImage(playerExplosionImage, x - 15, y - 19, 20);
        } else if (frame % 18 < 6) {
            g.drawImage(playerExplosionImage, (x - 15) - 30, y - 19, 20);
        } else if (frame % 18 < 9) {
            g.drawImage(playerExplosionImage, (x - 15) - 60, y - 19, 20);
        } else if (frame % 18 < 12) {
            g.drawImage(playerExplosionImage, (x - 15) - 90, y - 19, 20);
        } else if (frame % 18 < 15) {
            g.drawImage(playerExplosionImage, (x - 15) - 120, y - 19, 20);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    protected final void drawExplosionFrame(Graphics g, int frame, int x, int y) {
        // Six 35 x 54 cells, three ticks each, across 18 ticks.
        g.setClip(x - 17, y - 27, 35, 54);
        if (frame % 18 < 3) {
            g.drawImage(bossExplosionImage, x - 17, y - 27, 20);
        } else if (frame % 18 < 6) {
            g.drawImage(bossExplosionImage, (x - 17) - 35, y - 27, 20);
        } else if (frame % 18 < 9) {
            g.drawImage(bossExplosionImage, (x - 17) - 70, y - 27, 20);
        } else if (frame % 18 < 12) {
            g.drawImage(bossExplosionImage, (x - 17) - 105, y - 27, 20);
        } else if (frame % 18 < 15) {
            g.drawImage(bossExplosionImage, (x - 17) - 140, y - 27, 20);
        } else if (frame % 18 < 18) {
            g.drawImage(bossExplosionImage, (x - 17) - 175, y - 27, 20);
        }

        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void applyPowerUp(int type) {
        switch (type) {
            case 0:
                // weaponLevel caps at 4. Pickups at the cap turn into 500 points instead.
                if (weaponLevel >= 4) {
                    score += 500;
                } else {
                    weaponLevel++;
                }
                break;
            case 1:
                // The weapon type follows the same frame % 150 ranges as the pickup's drawn cell:
                // 0–50 type 0, 51–100 type 1, 101–149 type 2. Each pickup also scores 500.
                if (frame % 150 <= 50) {
                    weaponType = 0;
                    score += 500;
                } else if (frame % 150 <= 100) {
                    weaponType = 1;
                    score += 500;
                } else if (frame % 150 <= 150) {
                    weaponType = 2;
                    score += 500;
                }
                break;
            case 4:
                // In the first half of each 100-tick phase bombs rise, capped at 3,
                // where a pickup scores 500. Otherwise lives rises, capped at 6.
                if (frame % 100 < 50) {
                    if (bombs >= 3) {
                        bombs = 3;
                        score += 500;
                    } else {
                        bombs += 1;
                    }
                } else {
                    // frame % 100 is always below 100, so the else branch always applies the life
                    // rule; at 6 lives it gives no points.
                    if (frame % 100 < 100) {
                        if (lives >= 6) {
                            lives = 6;
                        } else {
                            lives++;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void drawStageTitle(Graphics g) {
        if (bossWarningImage != null) {
            g.drawImage(bossWarningImage, (screenWidth / 2), ((screenHeight / 2) - (bossWarningImage.getHeight() / 2)), Graphics.HCENTER | Graphics.TOP);
        }
        // The clip sits 3 px inside the box and is 18 px tall.
        g.setClip((screenWidth / 2) - (blinkImage.getWidth() / 2), ((screenHeight / 2) - (bossWarningImage.getHeight() / 2)) + 3, 69, 18);
        // Blink the prompt every few ticks
        if (frame % 6 < 3 && blinkImage != null) {
            // The image is drawn 16 px above the clip top, so a lower row of it shows through.
            g.drawImage(blinkImage, (screenWidth / 2), ((((screenHeight / 2) - (bossWarningImage.getHeight() / 2)) + 3) - 16), Graphics.HCENTER | Graphics.TOP);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void spawnMissiles() {
        // Level 1 gets no missiles; higher levels fire pairs alternating types 10 and 11, two,
        // four or six in all.
        switch (weaponType) {
            case 0:
            case 1:
            case 2:
                switch (weaponLevel) {
                    case 1:
                        return;

                    case 2:
                        shotX[0] = playerX - 4;
                        shotY[0] = playerY;
                        shotX[1] = playerX + 4;
                        shotY[1] = playerY;
                        spawnShot(10, 0, -100, shotX[0], shotY[0]);
                        spawnShot(11, 0, -100, shotX[1], shotY[1]);
                        return;

                    case 3:
                        shotX[0] = playerX - 2;
                        shotY[0] = playerY;
                        shotX[1] = playerX + 1;
                        shotY[1] = playerY;
                        shotX[2] = playerX - 10;
                        shotY[2] = playerY + 8;
                        shotX[3] = playerX + 9;
                        shotY[3] = playerY + 8;
                        spawnShot(10, 0, -100, shotX[0], shotY[0]);
                        spawnShot(11, 0, -100, shotX[1], shotY[1]);
                        spawnShot(10, 0, -100, shotX[2], shotY[2]);
                        spawnShot(11, 0, -100, shotX[3], shotY[3]);
                        return;

                    case 4:
                        shotX[0] = playerX - 2;
                        shotY[0] = playerY;
                        shotX[1] = playerX + 1;
                        shotY[1] = playerY;
                        shotX[2] = playerX - 19;
                        shotY[2] = playerY + 8;
                        shotX[3] = playerX + 18;
                        shotY[3] = playerY + 8;
                        shotX[4] = playerX - 10;
                        shotY[4] = playerY + 16;
                        shotX[5] = playerX + 9;
                        shotY[5] = playerY + 16;
                        spawnShot(10, 0, -100, shotX[0], shotY[0]);
                        spawnShot(11, 0, -100, shotX[1], shotY[1]);
                        spawnShot(10, 0, -100, shotX[2], shotY[2]);
                        spawnShot(11, 0, -100, shotX[3], shotY[3]);
                        spawnShot(10, 0, -100, shotX[4], shotY[4]);
                        spawnShot(11, 0, -100, shotX[5], shotY[5]);
                        return;

                    default:
                        return;
                }
            default:
                break;
        }
    }

    private void steerMissiles() {
        // Nothing moves unless playerActive is set.
        if (!playerActive) {
            return;
        }
        for (int i = 0; i < bullets.length; i++) {
            if (bulletAlive[i]) {
                switch (bulletType[i]) {
                    // Velocity is reassigned every frame from the shared timer. In the 10 frames
                    // after a volley (flightTime 40 down to 31) type 10 drifts 1 px left and 1.5
                    // px down per frame, then it flies straight up at 12 px per frame; type 11
                    // mirrors it.
                    case 10:
                        bulletVx[i] = -10;
                        bulletVy[i] = 15;
                        currentXCamera += bulletVx[i];
                        currentYCamera += bulletVy[i];
                        if (flightTime <= 30) {
                            bulletVx[i] = 0;
                            bulletVy[i] = -120;
                            currentXCamera += bulletVx[i];
                            currentYCamera += bulletVy[i];
                        }
                        break;

                    case 11:
                        bulletVx[i] = 10;
                        bulletVy[i] = 15;
                        currentXCamera += bulletVx[i];
                        currentYCamera += bulletVy[i];
                        if (flightTime <= 30) {
                            bulletVx[i] = 0;
                            bulletVy[i] = -120;
                            currentXCamera += bulletVx[i];
                            currentYCamera += bulletVy[i];
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void hitPlayer() {
        // Once the shield has run out, one life is spent unless invincible. At zero lives, lives
        // is clamped and the death animation restarts. The player always leaves play.
        if (shieldFrames <= 0) {
            // With invincible set, no life is spent, but playerActive still clears; run
            // reactivates the ship on the next frame with 8 shield frames.
            if (!invincible) {
                lives--;
            }
            if (lives <= 0) {
                lives = 0;
                playerDeathFrame = 0;
            }
            playerActive = false;
        }
    }

    private void drawPlayerDeath(Graphics g) {
        // The player is drawn only while playerDeathFrame is below 18, one full animation cycle.
        if (playerDeathFrame < 18) {
            drawPlayerExplosion(g, playerDeathFrame, playerX, playerY);
        }
    }

    private void spawnSpreadShot(int type, int vx, int vy) {
        if (!this.playerActive) {
            return;
        }
        // The type argument is ignored: spread shots are always type 1, starting at the ship's
        // centre. A full pool drops the shot.
        for (int i = 0; i < this.bullets.length; i++) {
            if (!this.bulletAlive[i]) {
                this.bulletAlive[i] = true;
                this.bulletType[i] = 1;
                this.bulletX[i] = 10 * this.playerX;
                this.bulletY[i] = 10 * this.playerY;
                this.bulletVx[i] = vx;
                this.bulletVy[i] = vy;
                return;
            }
        }
    }

    private void spawnShot(int bulletType, int vx, int vy, int x, int y) {
        if (!this.playerActive) {
            return;
        }
        // Positions arrive in pixels and are stored in tenths; a full pool drops the shot.
        for (int i = 0; i < this.bullets.length; i++) {
            if (!this.bulletAlive[i]) {
                this.bulletAlive[i] = true;
                this.bulletType[i] = bulletType;
                this.bulletX[i] = x * 10;
                this.bulletY[i] = y * 10;
                this.bulletVx[i] = vx;
                this.bulletVy[i] = vy;
                return;
            }
        }
    }

    private void updateAndDrawShots(Graphics graphics) {
        int i;
        int i2;
        // The laser hits any enemy above the ship within half its width plus 4 px across, and not
        // more than half its width plus 4 px above the top edge.
        if (weaponType == 2 && playerActive) {
            for (i = 0; i < 20; i++) {
                if (active[i] && enemyType[i] != 0 && enemyY[i] <= playerY && enemyY[i] >= -(enemyWidth[i] >> 1) - 4 && Math.abs(playerX - enemyX[i]) <= (enemyWidth[i] >> 1) + 4) {
                    // laserLength later sets the beam length. Every hit overwrites it in slot order,
                    // and the ship overwrites it last, so the last target found wins rather than
                    // the nearest. When nothing is hit, it keeps its value from an earlier frame.
                    laserLength = playerY - enemyY[i];
                    // Laser damage is weaponLevel per frame; a slot whose hit points have gone
                    // below 0 is killed. At level 4 a 6-point enemy goes 6, 2, -2 and dies on the
                    // third frame.
                    if (enemyHitPoints[i] < 0) {
                        killEnemy(i);
                    } else {
                        enemyHitPoints[i] -= weaponLevel;
                    }
                }
            }
            // The laser's boss test uses only horizontal distance.
            if (boss != null && boss.active && Math.abs(playerX - boss.x) <= hitWidths[stageNumber] && boss.y <= playerY) {
                laserLength = playerY - boss.y;
                boss.damage(weaponLevel);
                if (boss.vulnerable) {
                    boss.altFrame = true;
                }
            }
        }
        // Damage and removal for each live shot; drawing follows in a second pass.
        for (int i4 = 0; i4 < bullets.length; i4++) {
            if (bulletAlive[i4]) {
                switch (bulletType[i4]) {
                    case 0:
                    case 1:
                    case 10:
                    case 11:
                        // Shots of types 0, 1, 10 and 11 live only while playerActive is set.
                        if (!playerActive) {
                            bulletAlive[i4] = false;
                        }
                        // Off the top by 10 px or past either side edge, the shot is removed.
                        if (bulletY[i4] / 10 < -10 || bulletX[i4] / 10 < 0 || bulletX[i4] / 10 > screenWidth) {
                            bulletAlive[i4] = false;
                        }
                        for (int i5 = 0; i5 < 20; i5++) {
                            // A shot is marked dead on a hit but the loop still tests other
                            // enemies, so one shot can hit overlapping enemies. Each hit takes 10
                            // points; a 6-point enemy dies on the second hit.
                            if (active[i5] && enemyType[i5] != 0 && Math.abs((bulletX[i4] / 10) - enemyX[i5]) <= (enemyWidth[i5] >> 1) && Math.abs((bulletY[i4] / 10) - enemyY[i5]) <= (enemyHeight[i5] >> 1)) {
                                bulletAlive[i4] = false;
                                if (enemyHitPoints[i5] <= 0) {
                                    killEnemy(i5);
                                } else {
                                    enemyHitPoints[i5] -= 10;
                                }
                            }
                        }
                        // The boss is hit inside its stage's half-size box.
                        if (boss != null && boss.active && Math.abs((bulletX[i4] / 10) - boss.x) <= hitWidths[stageNumber] && Math.abs((bulletY[i4] / 10) - boss.y) <= hitHeights[stageNumber]) {
                            bulletAlive[i4] = false;
                            boss.damage(10);
                            if (boss.vulnerable) {
                                boss.altFrame = true;
                            }
                        }
                        break;
                    // Type 3 ignores position: while alive, every active enemy loses 30 each frame
                    // or is killed, and the boss loses 40 every fifth frame.
                    case 3:
                        if (bulletY[i4] / 10 < -10 || bulletX[i4] / 10 < -10 || bulletX[i4] / 10 > screenWidth + 10) {
                            bulletAlive[i4] = false;
                        }
                        for (int i6 = 0; i6 < 20; i6++) {
                            if (active[i6] && enemyType[i6] != 0) {
                                if (enemyHitPoints[i6] <= 0) {
                                    killEnemy(i6);
                                } else {
                                    enemyHitPoints[i6] -= 30;
                                }
                            }
                        }
                        if (boss != null && boss.active) {
                            if (frame % 5 == 0) {
                                boss.damage(40);
                            }
                            if ((frame % 2) == 0 && boss.vulnerable) {
                                boss.altFrame = true;
                            }
                        }
                        break;
                    // Type 4 works like type 3 with its own bounds.
                    case 4:
                        if (bulletY[i4] / 10 < -10 || bulletX[i4] / 10 < 0 || bulletX[i4] / 10 > screenWidth) {
                            bulletAlive[i4] = false;
                        }
                        for (int i7 = 0; i7 < 20; i7++) {
                            if (active[i7] && enemyType[i7] != 0) {
                                if (enemyHitPoints[i7] <= 0) {
                                    killEnemy(i7);
                                } else {
                                    enemyHitPoints[i7] -= 30;
                                }
                            }
                        }
                        if (boss != null && boss.active) {
                            if (frame % 5 == 0) {
                                boss.damage(40);
                            }
                            if ((frame % 2) == 0 && boss.vulnerable) {
                                boss.altFrame = true;
                            }
                        }
                        break;
                    case 5:
                        // A case 5 shot ends when bombTimer leaves 0..19, not when it leaves the
                        // screen. The draw pass below gates on wideBlastTimer (1..19) instead.
                        if (bombTimer < 0 || bombTimer >= 20) {
                            bulletAlive[i4] = false;
                        }
                        for (int i8 = 0; i8 < 20; i8++) {
                            if (active[i8] && enemyType[i8] != 0) {
                                if (enemyHitPoints[i8] <= 0) {
                                    killEnemy(i8);
                                } else {
                                    enemyHitPoints[i8] -= 30;
                                }
                            }
                            // This boss check sits inside the 20-slot loop, so on frames where
                            // frame % 5 is 0 the boss takes 8 damage twenty times, 160 in all.
                            if (boss != null && boss.active) {
                                if (frame % 5 == 0) {
                                    boss.damage(8);
                                }
                                if ((frame % 2) == 0 && boss.vulnerable) {
                                    boss.altFrame = true;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (weaponType == 2 && playerActive) {
            // One segment is drawn per 10 pixels of length, less one. For example, laserLength 55
            // gives 4 segments at playerY - 20, -30, -40 and -50, and the aim marker goes at
            // playerY - 45. A laserLength under 20 draws no segments.
            int i11 = (laserLength / 10) - 1;
            for (int i12 = 0; i12 < i11; i12++) {
                // Two x offsets alternate every 2 frames to pick a different column of the segment
                // image.
                if ((frame % 4) < 2) {
                    switch (weaponLevel) {
                        case 1:
                            graphics.setClip((playerX - 2) - 0, -10, 5 + 0, playerY + 5);
                            graphics.drawImage(laserImages[0], (playerX - 2) + 0, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 2:
                            graphics.setClip((playerX - 3) - 0, -10, 7 + 0, playerY + 5);
                            graphics.drawImage(laserImages[1], (playerX - 3) + 0, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 3:
                            graphics.setClip((playerX - 4) - 0, -10, 9 + 0, playerY + 5);
                            graphics.drawImage(laserImages[2], (playerX - 4) + 0, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 4:
                            graphics.setClip((playerX - 6) - 0, -10, 13 + 0, playerY + 5);
                            graphics.drawImage(laserImages[3], (playerX - 6) + 0, playerY - (10 * (i12 + 2)), 20);
                            break;
                    }
                } else {
                    switch (weaponLevel) {
                        case 1:
                            graphics.setClip((playerX - 2) - 0, -10, 5 + 0, playerY + 5);
                            graphics.drawImage(laserImages[0], (playerX - 2) + 0 + -5, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 2:
                            graphics.setClip((playerX - 3) - 0, -10, 7 + 0, playerY + 5);
                            graphics.drawImage(laserImages[1], (playerX - 3) + 0 + -7, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 3:
                            graphics.setClip((playerX - 4) - 0, -10, 9 + 0, playerY + 5);
                            graphics.drawImage(laserImages[2], (playerX - 4) + 0 + -9, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 4:
                            graphics.setClip((playerX - 6) - 0, -10, 13 + 0, playerY + 5);
                            graphics.drawImage(laserImages[3], (playerX - 6) + 0 + -13, playerY - (10 * (i12 + 2)), 20);
                            break;
                    }
                }
            }
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if ((frame % 4) < 2) {
                graphics.drawImage(laserHitImage, playerX - 0, playerY - (i11 * 10) - 5, 3);
            }
        }
        // Draw pass for every live shot.
        for (i2 = 0; i2 < bullets.length; i2++) {
            if (bulletAlive[i2]) {
                switch (bulletType[i2]) {
                    case 0:
                        // Straight shots clip a 3 x 17 cell.
                        graphics.setClip((bulletX[i2] / 10) - 1, bulletY[i2] / 10, 3, 17);
                        graphics.drawImage(shotImage, (bulletX[i2] / 10) - 1, bulletY[i2] / 10, 20);
                        break;
                    case 1:
                        graphics.setClip((bulletX[i2] / 10) - 3, bulletY[i2] / 10, 10, 17);
                        graphics.drawImage(shotImage, (bulletX[i2] / 10) - 6, bulletY[i2] / 10, 20);
                        break;
                    case 2:
                        // The plane clips 172 x 79 at its top-left corner.
                        graphics.setClip(bulletX[i2] / 10, bulletY[i2] / 10, 172, 79);
                        graphics.drawImage(bombPlaneImage, bulletX[i2] / 10, bulletY[i2] / 10, 20);
                        break;
                    case 3:
                        graphics.setClip(bulletX[i2] / 10, bulletY[i2] / 10, 65, 65);
                        // Four 65-px cells, three frames each, by frame % 12.
                        if ((frame % 12) < 3) {
                            graphics.drawImage(bombMissileImage, bulletX[i2] / 10, bulletY[i2] / 10 - 0, 20);
                        } else if ((frame % 12) < 6) {
                            graphics.drawImage(bombMissileImage, (bulletX[i2] / 10) - 65, bulletY[i2] / 10 - 0, 20);
                        } else if ((frame % 12) < 9) {
                            graphics.drawImage(bombMissileImage, (bulletX[i2] / 10) - 130, bulletY[i2] / 10 - 0, 20);
                        } else {
                            graphics.drawImage(bombMissileImage, (bulletX[i2] / 10) - 195, bulletY[i2] / 10 - 0, 20);
                        }
                        break;
                    case 4:
                        // The sweep draws a column of 20 images 23 px apart at its x, with a
                        // literal 240 x 320 clip.
                        graphics.setClip(0, 0, 240, 320);
                        for (int i9 = 0; i9 < 20; i9++) {
                            graphics.drawImage(sweepBlastImage, bulletX[i2] / 10, 23 * i9, 3);
                        }
                        break;
                    case 5:
                        if (wideBlastTimer > 0 && wideBlastTimer < 20) {
                            graphics.setClip(bulletX[i2] / 10, bulletY[i2] / 10, 200, 240);
                            if ((frame % 8) < 4) {
                                graphics.drawImage(wideBlastImage, bulletX[i2] / 10, bulletY[i2] / 10, 0);
                            } else if ((frame % 8) < 8) {
                                graphics.drawImage(wideBlastImage, (bulletX[i2] / 10) - 200, bulletY[i2] / 10, 0);
                            }
                        }
                        break;
                    case 6:
                        // Type 6 uses the same cells in reverse order.
                        graphics.setClip(bulletX[i2] / 10, bulletY[i2] / 10, 65, 65);
                        if ((frame % 12) < 3) {
                            graphics.drawImage(bombMissileImage, bulletX[i2] / 10, bulletY[i2] / 10 - 0, 20);
                        } else if ((frame % 12) < 6) {
                            graphics.drawImage(bombMissileImage, (bulletX[i2] / 10) - 195, bulletY[i2] / 10 - 0, 20);
                        } else if ((frame % 12) < 9) {
                            graphics.drawImage(bombMissileImage, (bulletX[i2] / 10) - 130, bulletY[i2] / 10 - 0, 20);
                        } else {
                            graphics.drawImage(bombMissileImage, (bulletX[i2] / 10) - 65, bulletY[i2] / 10 - 0, 20);
                        }
                        break;
                    case 10:
                        graphics.setClip((bulletX[i2] / 10) - 3, (bulletY[i2] / 10) - 7, 10, 22);
                        graphics.drawImage(missileImage, (bulletX[i2] / 10) - 3, (bulletY[i2] / 10) - 7, 20);
                        break;
                    case 11:
                        graphics.setClip((bulletX[i2] / 10) - 3, (bulletY[i2] / 10) - 7, 10, 22);
                        graphics.drawImage(missileImage, (bulletX[i2] / 10) - 3, (bulletY[i2] / 10) - 7, 20);
                        break;
                    default:
                        break;
                }
            }
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawEnemies(Graphics graphics) {
        // Each live enemy is clipped to one cell of its sheet; its enemyState picks the cell for
        // types 1, 2 and 9.
        for (int i = 0; i < enemyType.length; i++) {
            if (active[i]) {
                switch (enemyType[i]) {
                    case 1:
                        graphics.setClip(enemyX[i] - 11, enemyY[i] - 10, 22, 21);
                        // Type 1 shows the cell for its path state 3–9, 22 px per cell.
                        switch (enemyState[i]) {
                            case 3:
                                graphics.drawImage(enemyImages[0], enemyX[i] - 11, enemyY[i] - 10, 20);
                                break;
                            case 4:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 22, enemyY[i] - 10, 20);
                                break;
                            case 5:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 44, enemyY[i] - 10, 20);
                                break;
                            case 6:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 66, enemyY[i] - 10, 20);
                                break;
                            case 7:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 88, enemyY[i] - 10, 20);
                                break;
                            case 8:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 110, enemyY[i] - 10, 20);
                                break;
                            case 9:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 132, enemyY[i] - 10, 20);
                                break;
                        }
                        break;
                    case 2:
                        graphics.setClip(enemyX[i] - 19, enemyY[i] - 18, 38, 37);
                        switch (enemyState[i]) {
                            case 1:
                                graphics.drawImage(enemyImages[1], (enemyX[i] - 19) - 38, enemyY[i] - 18, 20);
                                break;
                            case 2:
                                graphics.drawImage(enemyImages[1], enemyX[i] - 19, enemyY[i] - 18, 20);
                                break;
                            case 4:
                                graphics.drawImage(enemyImages[1], (enemyX[i] - 19) - 76, enemyY[i] - 18, 20);
                                break;
                            case 7:
                                graphics.drawImage(enemyImages[1], (enemyX[i] - 19) - 114, enemyY[i] - 18, 20);
                                break;
                            case 8:
                                graphics.drawImage(enemyImages[1], (enemyX[i] - 19) - 152, enemyY[i] - 18, 20);
                                break;
                        }
                        break;
                    case 7:
                        graphics.setClip(enemyX[i] - 13, enemyY[i] - 17, 26, 34);
                        graphics.drawImage(enemyImages[6], enemyX[i] - 13, enemyY[i] - 17, 20);
                        break;
                    case 4:
                        graphics.setClip(enemyX[i] - 24, enemyY[i] - 27, 55, 55);
                        // The break inside the if leaves the outer switch, so the second cell
                        // shows only when frame % 6 is 3 or more.
                        if ((frame % 6) < 3) {
                            switch (enemyState[i]) {
                                case 3:
                                    graphics.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                    break;
                                case 4:
                                    graphics.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                    break;
                                default:
                                    graphics.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                    break;
                            }
                            break;
                        }
                        switch (enemyState[i]) {
                            case 3:
                                graphics.drawImage(enemyImages[3], (enemyX[i] - 24) - 55, enemyY[i] - 27, 20);
                                break;
                            case 4:
                                graphics.drawImage(enemyImages[3], (enemyX[i] - 24) - 55, enemyY[i] - 27, 20);
                                break;
                            default:
                                graphics.drawImage(enemyImages[3], (enemyX[i] - 24) - 55, enemyY[i] - 27, 20);
                                break;
                        }
                        break;
                    case 6:
                        graphics.setClip(enemyX[i] - 16, enemyY[i] - 20, 37, 40);
                        if ((frame % 6) < 3) {
                            graphics.drawImage(enemyImages[5], enemyX[i] - 16, enemyY[i] - 20, 20);
                        } else {
                            graphics.drawImage(enemyImages[5], (enemyX[i] - 16) - 37, enemyY[i] - 20, 20);
                        }
                        break;
                    case 9:
                        graphics.setClip(enemyX[i] - 15, enemyY[i] - 16, 30, 32);
                        switch (enemyState[i]) {
                            case 1:
                                graphics.drawImage(enemyImages[8], (enemyX[i] - 15) - 30, enemyY[i] - 16, 20);
                                break;
                            case 2:
                                graphics.drawImage(enemyImages[8], enemyX[i] - 15, enemyY[i] - 16, 20);
                                break;
                            case 4:
                                graphics.drawImage(enemyImages[8], (enemyX[i] - 15) - 60, enemyY[i] - 16, 20);
                                break;
                            case 7:
                                graphics.drawImage(enemyImages[8], (enemyX[i] - 15) - 90, enemyY[i] - 16, 20);
                                break;
                            case 8:
                                graphics.drawImage(enemyImages[8], (enemyX[i] - 15) - 120, enemyY[i] - 16, 20);
                                break;
                        }
                        break;
                    case 10:
                        graphics.setClip(enemyX[i] - 12, enemyY[i] - 15, 24, 30);
                        graphics.drawImage(enemyImages[9], enemyX[i] - 12, enemyY[i] - 15, 20);
                        break;
                    case 11:
                        graphics.setClip(enemyX[i] - 13, enemyY[i] - 12, 27, 24);
                        graphics.drawImage(enemyImages[10], enemyX[i] - 13, enemyY[i] - 12, 20);
                        break;
                    case 12:
                        graphics.setClip(enemyX[i] - 13, enemyY[i] - 12, 27, 24);
                        graphics.drawImage(enemyImages[11], enemyX[i] - 13, enemyY[i] - 12, 20);
                        break;
                    case 13:
                        graphics.setClip(enemyX[i] - 19, enemyY[i] - 14, 39, 29);
                        graphics.drawImage(enemyImages[12], enemyX[i] - 19, enemyY[i] - 14, 20);
                        break;
                    case 14:
                        graphics.setClip(enemyX[i] - 24, enemyY[i] - 13, 49, 26);
                        graphics.drawImage(enemyImages[13], enemyX[i] - 24, enemyY[i] - 13, 20);
                        break;
                    case 15:
                        graphics.setClip(enemyX[i] - 18, enemyY[i] - 21, 36, 42);
                        graphics.drawImage(enemyImages[14], enemyX[i] - 18, enemyY[i] - 21, 20);
                        break;
                    case 16:
                        graphics.setClip(enemyX[i] - 19, enemyY[i] - 15, 38, 37);
                        graphics.drawImage(enemyImages[15], enemyX[i] - 19, enemyY[i] - 15, 20);
                        break;
                    case 17:
                        graphics.setClip(enemyX[i] - 8, enemyY[i] - 11, 16, 22);
                        graphics.drawImage(enemyImages[16], enemyX[i] - 8, enemyY[i] - 11, 20);
                        break;
                    case 18:
                        graphics.setClip(enemyX[i] - 10, enemyY[i] - 11, 21, 23);
                        graphics.drawImage(enemyImages[17], enemyX[i] - 10, enemyY[i] - 11, 20);
                        break;
                    default:
                        break;
                }
            } else if (explosionFrame[i] < 18) {
                // Explosion animation of a destroyed enemy, one frame per call
                // While a slot is inactive, explosionFrame counts explosion ticks from below 18 up
                // to 18. The 60 by 66 frame is centred on the enemy and changes every 3 ticks, and
                // counts 15 to 17 draw nothing.
                graphics.setClip(enemyX[i] - 30, enemyY[i] - 33, 60, 66);
                if ((explosionFrame[i] % 18) < 3) {
                    graphics.drawImage(enemyExplosionImage, (enemyX[i] - 30) - 0, enemyY[i] - 33, 20);
                } else if ((explosionFrame[i] % 18) < 6) {
                    graphics.drawImage(enemyExplosionImage, (enemyX[i] - 30) - 60, enemyY[i] - 33, 20);
                } else if ((explosionFrame[i] % 18) < 9) {
                    graphics.drawImage(enemyExplosionImage, (enemyX[i] - 30) - 120, enemyY[i] - 33, 20);
                } else if ((explosionFrame[i] % 18) < 12) {
                    graphics.drawImage(enemyExplosionImage, (enemyX[i] - 30) - 180, enemyY[i] - 33, 20);
                } else if ((explosionFrame[i] % 18) < 15) {
                    graphics.drawImage(enemyExplosionImage, (enemyX[i] - 30) - 240, enemyY[i] - 33, 20);
                }
                graphics.setClip(0, 0, screenWidth, screenHeight);
                // Every tick of every running explosion adds one to explosionTicks, and each 18 ticks
                // count as one kill. For example, 45 ticks give enemiesKilled 2.
                explosionTicks++;
                enemiesKilled = explosionTicks / 18;
                explosionFrame[i]++;
            }
            // The clip is reset for the next slot.
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    // Places a new enemy in the first free slot whose explosion has finished
    private void spawnEnemy(int type, int x, int y, int startPhase, int drop) {
        // The size, score and hit point tables are rebuilt on every spawn, indexed by type. Types
        // 17 and 18 have no size entry and keep 0.
        int[] widths = new int[19];
        widths[1] = 38;
        widths[2] = 25;
        widths[3] = 55;
        widths[4] = 26;
        widths[5] = 36;
        widths[6] = 26;
        widths[7] = 20;
        widths[8] = 30;
        widths[9] = 24;
        widths[10] = 24;
        widths[11] = 26;
        widths[12] = 26;
        widths[13] = 38;
        widths[14] = 40;
        widths[15] = 30;
        widths[16] = 38;
        int[] heights = new int[19];
        heights[1] = 21;
        heights[2] = 17;
        heights[3] = 30;
        heights[4] = 18;
        heights[5] = 20;
        heights[6] = 17;
        heights[7] = 20;
        heights[8] = 16;
        heights[9] = 16;
        heights[10] = 30;
        heights[11] = 24;
        heights[12] = 24;
        heights[13] = 28;
        heights[14] = 20;
        heights[15] = 30;
        heights[16] = 36;
        int[] scores = new int[19];
        scores[1] = 100;
        scores[2] = 100;
        scores[3] = 100;
        scores[4] = 200;
        scores[5] = 100;
        scores[6] = 150;
        scores[7] = 200;
        scores[8] = 100;
        scores[9] = 100;
        scores[10] = 150;
        scores[11] = 150;
        scores[12] = 150;
        scores[13] = 150;
        scores[14] = 200;
        scores[15] = 200;
        scores[16] = 100;
        scores[17] = 100;
        scores[18] = 100;
        int[] hitPoints = new int[19];
        hitPoints[1] = 6;
        hitPoints[2] = 6;
        hitPoints[3] = 10;
        hitPoints[4] = 100;
        hitPoints[5] = 12;
        hitPoints[6] = 24;
        hitPoints[7] = 6;
        hitPoints[8] = 10;
        hitPoints[9] = 10;
        hitPoints[10] = 8000;
        hitPoints[11] = 8000;
        hitPoints[12] = 8000;
        hitPoints[13] = 8000;
        hitPoints[14] = 40;
        hitPoints[15] = 60;
        hitPoints[16] = 8000;
        hitPoints[17] = 8000;
        hitPoints[18] = 8000;
        for (int slot = 0; slot < 20; slot++) {
            // A slot is free when its type is 0 and its explosion has finished; a slot still
            // exploding is skipped. With no free slot nothing spawns.
            if (enemyType[slot] == 0 && explosionFrame[slot] >= 18) {
                active[slot] = true;
                explosionFrame[slot] = 99;
                enemyType[slot] = type;
                enemyState[slot] = startPhase;
                enemyWidth[slot] = widths[type];
                enemyHeight[slot] = heights[type];
                enemyScore[slot] = scores[type];
                // The value from hitPoints becomes the slot's enemyHitPoints, which the damage code
                // subtracts from.
                enemyHitPoints[slot] = hitPoints[type];
                enemyX[slot] = x;
                enemyY[slot] = y;
                enemyDrop[slot] = drop;
                bornTimer[slot] = 0;
                return;
            }
        }
    }

    /**
     * Every sprite starts in phase 2 with drop 99.
     */
    private void spawnDefault(int type, int x, int y, int phase) {
        // The phase argument is ignored; the enemy always starts in state 2 with no drop.
        spawnEnemy(type, x, y, 2, 99);
    }

    private void spawnEntity(int type, int x, int y, int phase, int drop) {
        // Passes the start state and drop through unchanged.
        spawnEnemy(type, x, y, phase, drop);
    }

    /**
     * Moves each live enemy one frame according to enemyType and enemyState. A type or state with no
     * case here leaves the enemy in place. Each bounded path ends in a state that moves forever,
     * so those enemies leave only through the cull.
     */
    private void moveEnemies() {
        int count = enemyType.length;
        for (int i = 0; i < count; i++) {
            // An enemy more than 100 px past the sides or top, or 50 px below the bottom, is
            // dropped without an explosion, so it counts no kill.
            if (enemyX[i] < -100 || enemyX[i] > screenWidth + 100 || enemyY[i] < -100 || enemyY[i] > screenHeight + 50) {
                active[i] = false;
                enemyType[i] = E_NONE;
            }
            if (!active[i]) {
                continue;
            }
            int t = enemyType[i];


            switch (t) {
                case 1: {
                    // The path runs through states 3 to 9. Each state steers toward a point, snaps
                    // onto it and hands over to the next. The x tests assume the enemy starts left
                    // of the target; if it starts to the right in state 3, it jumps to screenWidth/2 - 10
                    // on the first frame. State 9 drifts left 3 px per frame until it is culled.
                    switch (enemyState[i]) {
                        case 3:
                            enemyVX[i] = 4;
                            enemyVY[i] = 0;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyX[i] >= screenWidth / 2 - 10) {
                                enemyX[i] = screenWidth / 2 - 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 4:
                            enemyVX[i] = 2;
                            enemyVY[i] = 2;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyX[i] >= screenWidth / 2 - 5) {
                                enemyX[i] = screenWidth / 2 - 5;
                                enemyState[i] = 5;
                            }
                            break;
                        case 5:
                            enemyVX[i] = 1;
                            enemyVY[i] = 3;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyX[i] >= screenWidth / 2) {
                                enemyX[i] = screenWidth / 2;
                                enemyState[i] = 6;
                            }
                            break;
                        case 6:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 3) {
                                enemyY[i] = screenHeight / 3;
                                enemyState[i] = 7;
                            }
                            break;
                        case 7:
                            enemyVX[i] = -1;
                            enemyVY[i] = 3;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 3 + 5) {
                                enemyY[i] = screenHeight / 3 + 5;
                                enemyState[i] = 8;
                            }
                            break;
                        case 8:
                            enemyVX[i] = -2;
                            enemyVY[i] = 2;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 3 + 10) {
                                enemyY[i] = screenHeight / 3 + 10;
                                enemyState[i] = 9;
                            }
                            break;
                        case 9:
                            enemyVX[i] = -3;
                            enemyVY[i] = 0;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            break;
                    }
                }
                break;
                case 2: {
                    // The path runs 2, 1, 4, 7, 8: down 4 per frame to screenHeight/2, then slower steps to
                    // screenHeight/2 + 17, then state 8 climbs 3 per frame until it is culled above -100.
                    // For screenHeight 320 the stops are 160, 170, 175 and 177.
                    switch (enemyState[i]) {
                        case 1:
                            enemyVX[i] = 0;
                            enemyVY[i] = 3;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 2 + 10) {
                                enemyY[i] = screenHeight / 2 + 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 2:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 2) {
                                enemyY[i] = screenHeight / 2;
                                enemyState[i] = 1;
                            }
                            break;
                        case 4:
                            enemyVX[i] = 0;
                            enemyVY[i] = 2;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 2 + 15) {
                                enemyY[i] = screenHeight / 2 + 15;
                                enemyState[i] = 7;
                            }
                            break;
                        case 7:
                            enemyVX[i] = 0;
                            enemyVY[i] = 2;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 2 + 17) {
                                enemyY[i] = screenHeight / 2 + 17;
                                enemyState[i] = 8;
                            }
                            break;
                        case 8:
                            enemyVX[i] = 0;
                            enemyVY[i] = -3;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            break;
                    }
                }
                break;
                case 5:
                    switch (enemyState[i]) {
                        // States 3 and 4 move only sideways, so y stays fixed. An enemy held at y
                        // 64 or screenHeight/2 in those states fires on every frame.
                        case 2:
                            enemyVY[i] = 1;
                            enemyY[i] += enemyVY[i];
                            break;
                        case 3:
                            enemyVX[i] = -1;
                            enemyX[i] += enemyVX[i];
                            break;
                        case 4:
                            enemyVX[i] = 1;
                            enemyX[i] += enemyVX[i];
                            break;
                    }
                    break;
                case 4:
                    // The snap to y 60 and the choice of side happen only while the state is still
                    // 2. The tracking below overwrites the state on any even frame where enemyX
                    // differs from playerX. After that the descent simply stops at the first y of 60 or
                    // more, which can be up to 63.
                    if (enemyY[i] >= 60 && enemyState[i] == 2) {
                        enemyY[i] = 60;
                        if (enemyX[i] > playerX) {
                            enemyState[i] = 3;
                        } else if (enemyX[i] < playerX) {
                            enemyState[i] = 4;
                        }
                    } else if (enemyY[i] < 60) {
                        enemyVY[i] = 4;
                        enemyY[i] += enemyVY[i];
                    }

                    // Horizontal tracking steps 1 px on even frames only, half a pixel per frame
                    // on average. State 3 means moving left, 4 means moving right, and 0 means enemyX
                    // equals the player's x.
                    if (enemyX[i] > playerX && frame % 2 == 0) {
                        enemyState[i] = 3;
                        enemyX[i]--;
                    }
                    if (enemyX[i] < playerX && frame % 2 == 0) {
                        enemyState[i] = 4;
                        enemyX[i]++;
                    }
                    if (enemyX[i] == playerX) {
                        enemyState[i] = 0;
                    }
                    break;
                // Type 6 climbs 4 px per frame above mid-screen and 3 px at or below it.
                case 6:
                    if (enemyY[i] < screenHeight / 2) {
                        enemyVX[i] = 0;
                        enemyVY[i] = -4;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = -3;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }

                    break;
                // Type 7 falls 4 px per frame in states 2, 4, 6 and 8.
                case 7:
                    switch (enemyState[i]) {
                        case 2:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            break;
                        case 4:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            break;
                        case 6:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            break;
                        case 8:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            break;
                    }
                    break;
                // Type 8 drifts down 1 px per frame.
                case 8:
                    enemyVX[i] = 0;
                    enemyVY[i] = 1;
                    enemyX[i] += enemyVX[i];
                    enemyY[i] += enemyVY[i];
                    break;
                // Type 9 follows the type 2 path more slowly, climbing 2 px per frame at the end.
                case 9:
                    switch (enemyState[i]) {
                        case 1:
                            enemyVX[i] = 0;
                            enemyVY[i] = 3;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 2 + 10) {
                                enemyY[i] = screenHeight / 2 + 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 2:
                            enemyVX[i] = 0;
                            enemyVY[i] = 3;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 2) {
                                enemyY[i] = screenHeight / 2;
                                enemyState[i] = 1;
                            }
                            break;
                        case 4:
                            enemyVX[i] = 0;
                            enemyVY[i] = 2;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 2 + 15) {
                                enemyY[i] = screenHeight / 2 + 15;
                                enemyState[i] = 7;
                            }
                            break;
                        case 7:
                            enemyVX[i] = 0;
                            enemyVY[i] = 2;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            if (enemyY[i] >= screenHeight / 2 + 17) {
                                enemyY[i] = screenHeight / 2 + 17;
                                enemyState[i] = 8;
                            }
                            break;
                        case 8:
                            enemyVX[i] = 0;
                            enemyVY[i] = -2;
                            enemyX[i] += enemyVX[i];
                            enemyY[i] += enemyVY[i];
                            break;
                    }
                    break;
                case 10:
                    // The three tests are not exclusive: each one that passes moves the enemy
                    // again in the same frame. With waveIndex at 6 or less the step is (1,4),
                    // from 7 to 12 it is (1,5)+(1,4) = (2,9), from 13 to 18 it is (1,14), and
                    // above 18 it is (1,16). enemyVX and enemyVY keep only the last step, not the
                    // total.
                    if (waveIndex > 6) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 5;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    if (waveIndex > 12) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 5;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    if (waveIndex > 18) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 6;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 1;
                        enemyVY[i] = 4;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    break;
                // Net steps: waveIndex up to 6 gives (1, 4); 7–12 gives (2, 9); 13–18 gives
                // (1,5)+(-2,6)+(1,4) = (0, 15); above 18 gives (1,5)+(-2,6)+(-1,6) = (-2, 17).
                case 11:
                    if (waveIndex > 6) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 5;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    if (waveIndex > 12) {
                        enemyVX[i] = -2;
                        enemyVY[i] = 6;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    if (waveIndex > 18) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 6;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 1;
                        enemyVY[i] = 4;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    break;
                // Net steps: waveIndex up to 5 gives (0, 4); 6–10 gives (-1, 9); above 10 gives
                // (0, 11).
                case 12:
                    if (waveIndex > 5) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 5;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    if (waveIndex > 10) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 6;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = 4;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    break;
                // Net steps: waveIndex up to 6 gives (0, 4); 7–12 gives (1, 9); above 12 gives (0,
                // 11).
                case 13:
                    if (waveIndex > 6) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 5;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    if (waveIndex > 12) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 6;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = 4;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    break;
                // Type 14 behaves like type 4 but descends to y 120.
                case 14:
                    if (enemyY[i] >= 120 && enemyState[i] == 2) {
                        enemyY[i] = 120;
                        if (enemyX[i] > playerX) {
                            enemyState[i] = 3;
                        } else if (enemyX[i] < playerX) {
                            enemyState[i] = 4;
                        }
                    } else if (enemyY[i] < 120) {
                        enemyVY[i] = 4;
                        enemyY[i] += enemyVY[i];
                    }

                    if (enemyX[i] > playerX && frame % 2 == 0) {
                        enemyState[i] = 3;
                        enemyX[i]--;
                    }
                    if (enemyX[i] < playerX && frame % 2 == 0) {
                        enemyState[i] = 4;
                        enemyX[i]++;
                    }
                    if (enemyX[i] == playerX) {
                        enemyState[i] = 0;
                    }
                    break;
                // Type 15 behaves like type 14.
                case 15: {
                    if (enemyY[i] >= 120 && enemyState[i] == 2) {
                        enemyY[i] = 120;
                        if (enemyX[i] > playerX) {
                            enemyState[i] = 3;
                        } else if (enemyX[i] < playerX) {
                            enemyState[i] = 4;
                        }
                    } else if (enemyY[i] < 120) {
                        enemyVY[i] = 4;
                        enemyY[i] += enemyVY[i];
                    }

                    if (enemyX[i] > playerX && frame % 2 == 0) {
                        enemyState[i] = 3;
                        enemyX[i]--;
                    }
                    if (enemyX[i] < playerX && frame % 2 == 0) {
                        enemyState[i] = 4;
                        enemyX[i]++;
                    }
                    if (enemyX[i] == playerX) {
                        enemyState[i] = 0;
                    }
                }
                break;
                // Type 16 moves (-4, 6) per frame until waveIndex passes 4, then (7, 10).
                case 16:
                    if (waveIndex > 4) {
                        enemyVX[i] = 7;
                        enemyVY[i] = 10;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = -4;
                        enemyVY[i] = 6;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    break;
                // Type 17 moves like type 13.
                case 17:
                    if (waveIndex > 6) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 5;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    if (waveIndex > 12) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 6;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = 4;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    break;
                // Net steps: waveIndex up to 5 gives (0, 4); 6–10 gives (-1, 9); above 10 gives
                // (-1, 11).
                case 18:
                    if (waveIndex > 5) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 5;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    if (waveIndex > 10) {
                        enemyVX[i] = 0;
                        enemyVY[i] = 6;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = 4;
                        enemyX[i] += enemyVX[i];
                        enemyY[i] += enemyVY[i];
                    }
                    break;
            }
        }
    }

    /**
     * Advances bornTimer for each live enemy and lets each type fire. bornTimer rises before the
     * tests, so an enemy first seen with bornTimer 0 is tested at 1. Shots go through spawnEnemyBullet
     * and are dropped when its 100 slots are full. polar is shared and overwritten by each aimed
     * shot.
     */
    private void fireEnemyBullets() {
        for (int i = 0; i < active.length; i++) {
            if (!active[i]) {
                continue;
            }
            bornTimer[i]++;

            switch (enemyType[i]) {
                case 2:
                    // Type 2 fires one aimed shot 1 s after spawning, 10 px below its centre.
                    if (bornTimer[i] == 25) {
                        polar = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);
                        spawnEnemyBullet(EFX_SPEC, enemyX[i], enemyY[i] + 10, polar[0], polar[1]);
                    }
                    break;

                case 5:
                    // The test uses exact equality, so it fires only on frames where y lands
                    // exactly on 64 or screenHeight/2. Steps larger than 1 px can skip over these values.
                    if (enemyY[i] == 64 || enemyY[i] == screenHeight / 2) {
                        polar = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);
                        spawnEnemyBullet(EFX_SPEC, enemyX[i] + 12, enemyY[i] + 8, polar[0], polar[1]);
                    }
                    break;

                case 3:
                    // In the middle band of the screen no shot is fired on every 20th frame.
                    if (enemyX[i] >= screenWidth / 4 && enemyX[i] <= (screenWidth / 4) << 1) {
                        if (frame % 20 != 0) {
                            if (enemyY[i] == 64 || enemyY[i] == screenHeight / 2) {
                                polar = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);

                                spawnEnemyBullet(EFX_SPEC, enemyX[i] - 12, enemyY[i] + 8, polar[0], polar[1]);
                            }
                        }
                    } else {
                        if (enemyY[i] == 64 || enemyY[i] == screenHeight / 2) {
                            polar = computeVelocity(enemyX[i], enemyY[i], playerX, playerY, 4);
                            spawnEnemyBullet(EFX_SPEC, enemyX[i] - 12, enemyY[i] + 8, polar[0], polar[1]);
                        }
                    }
                    break;

                case 4:
                    // Type 4 fires four kind-6 bullets fanning downward at bornTimer 40, 80, 120
                    // and so on.
                    if (bornTimer[i] >= 24 && bornTimer[i] % 40 == 0) {
                        spawnEnemyBullet(6, enemyX[i] - 5, enemyY[i], -5, 35);
                        spawnEnemyBullet(6, enemyX[i] + 5, enemyY[i], 5, 35);
                        spawnEnemyBullet(6, enemyX[i] - 15, enemyY[i] - 5, -15, 25);
                        spawnEnemyBullet(6, enemyX[i] + 15, enemyY[i] - 5, 15, 25);
                    }
                    break;

                case 14:
                    // Type 14 fires four kind-0 bullets every 30 frames, starting at 30.
                    if (bornTimer[i] >= 30 && bornTimer[i] % 30 == 0) {
                        spawnEnemyBullet(EFX_GATTER, enemyX[i] - 5, enemyY[i], -5, 50);
                        spawnEnemyBullet(EFX_GATTER, enemyX[i] + 5, enemyY[i], 5, 50);
                        spawnEnemyBullet(EFX_GATTER, enemyX[i] - 15, enemyY[i] - 5, -15, 40);
                        spawnEnemyBullet(EFX_GATTER, enemyX[i] + 15, enemyY[i] - 5, 15, 40);
                    }
                    break;
                case 15: {
                    // Type 15 fires the same fan in kind 5.
                    if (bornTimer[i] >= 30 && bornTimer[i] % 30 == 0) {
                        spawnEnemyBullet(EFX_SPEC, enemyX[i] - 5, enemyY[i], -5, 50);
                        spawnEnemyBullet(EFX_SPEC, enemyX[i] + 5, enemyY[i], 5, 50);
                        spawnEnemyBullet(EFX_SPEC, enemyX[i] - 15, enemyY[i] - 5, -15, 40);
                        spawnEnemyBullet(EFX_SPEC, enemyX[i] + 15, enemyY[i] - 5, 15, 40);
                    }
                }
                break;
                case 6:
                    // This fires only on a frame where y equals screenHeight/2 + 20 exactly. Climbing 3 or 4
                    // per frame, the enemy hits that value only if its starting y lines up. Only
                    // the x part of the aimed velocity is used; the vertical speed is fixed at 30.
                    if (enemyY[i] == screenHeight / 2 + 20) {
                        polar = computeVelocity(enemyX[i], enemyY[i], playerX, playerY + 9, 4);
                        spawnEnemyBullet(EFX_SPEC, enemyX[i], enemyY[i], polar[0], 30);
                    }
                    break;
                case 8:

                    // Type 8 fires every 80 frames, starting at 80.
                    if (bornTimer[i] >= 35 && bornTimer[i] % 80 == 0) {
                        polar = computeVelocity(enemyX[i], enemyY[i], playerX, playerY + 9, 4);
                        spawnEnemyBullet(EFX_SPEC, enemyX[i], enemyY[i], polar[0], 40);
                    }
                    break;
                case 9:
                    // Type 9 fires once, 30 frames after spawning.
                    if (bornTimer[i] == 30) {
                        polar = computeVelocity(enemyX[i], enemyY[i], playerX, playerY + 9, 4);
                        spawnEnemyBullet(EFX_SPEC, enemyX[i], enemyY[i], polar[0], 50);
                    }
                    break;
            }
        }
    }

    /**
     * Plays the explosion, awards the score and frees the slot. It does not check alive, so
     * calling it twice for one kill adds enemyScore twice. enemyX and enemyY are left as they were.
     */
    private void killEnemy(int idx) {
        // Pickup kinds 0, 1 and 4 are passed straight through; any other value drops no
        // pickup.
        switch (enemyDrop[idx]) {
            case 0:
                spawnPickup(0, enemyX[idx], enemyY[idx]);
                break;
            case 1:
                spawnPickup(1, enemyX[idx], enemyY[idx]);
                break;
            case 4:
                spawnPickup(4, enemyX[idx], enemyY[idx]);
                break;
            default:
                break;
        }
        // The enemy's score is added at the kill.
        score += enemyScore[idx];
        // highScore follows score upward and is never lowered here.
        if (score > highScore) {
            highScore = score;
        }
        active[idx] = false;
        // explosionFrame 0 starts the animation in drawEnemies, which also counts the kill; the
        // slot can be reused once it reaches 18.
        explosionFrame[idx] = 0;
        enemyType[idx] = E_NONE;
    }

    protected final void spawnEnemyBullet(int kind, int x, int y, int vx, int vy) {
        // The first free slot of 100 is taken; a full pool drops the bullet.
        for (int i = 0; i < 100; i++) {
            if (!enemyBulletActive[i]) {
                enemyBulletActive[i] = true;
                enemyBulletKind[i] = kind;
                // Positions are kept in fixed point, ten units per pixel.
                enemyBulletX[i] = x * 10;
                enemyBulletY[i] = y * 10;
                enemyBulletVx[i] = vx;
                enemyBulletVy[i] = vy;
                return;
            }
        }
    }

    private void drawEnemyBullets(Graphics g) { // 画子弹
        for (int i = 0; i < SPRITE_MAX; i++) {
            if (enemyBulletActive[i]) {
                // The burst height is a literal pixel row, not tied to screenHeight.
                if (enemyBulletKind[i] == 3 && enemyBulletY[i] / POSITION_SCALE >= 160) {
                    // 到达 y=160 时炸开成一圈 16 颗子弹
                    int bx = enemyBulletX[i] / POSITION_SCALE;
                    int by = enemyBulletY[i] / POSITION_SCALE;
                    // Burst targets are the even entries 0 to 30 of ringX and ringY, each doubled,
                    // so both arrays need at least 31 entries.
                    spawnEnemyBullet(5, bx, by, ringX[0] << 1, ringY[0] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[2] << 1, ringY[2] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[4] << 1, ringY[4] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[6] << 1, ringY[6] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[8] << 1, ringY[8] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[10] << 1, ringY[10] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[12] << 1, ringY[12] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[14] << 1, ringY[14] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[16] << 1, ringY[16] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[18] << 1, ringY[18] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[20] << 1, ringY[20] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[22] << 1, ringY[22] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[24] << 1, ringY[24] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[26] << 1, ringY[26] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[28] << 1, ringY[28] << 1);
                    spawnEnemyBullet(5, bx, by, ringX[30] << 1, ringY[30] << 1);
                    enemyBulletActive[i] = false;
                }
                // 子弹越出画布位置
                if (enemyBulletX[i] < -OFFSCREEN_MARGIN
                        || enemyBulletX[i] > screenWidth * POSITION_SCALE + OFFSCREEN_MARGIN
                        || enemyBulletY[i] < -OFFSCREEN_MARGIN
                        || enemyBulletY[i] > screenHeight * POSITION_SCALE + OFFSCREEN_MARGIN
                ) {
                    enemyBulletActive[i] = false;
                } else {
                    // In this mode a bullet within 10 px horizontally and 12 px vertically of (playerX,
                    // playerY) is removed, and each one removed calls hitPlayer.
                    if (playerActive && Math.abs(enemyBulletX[i] / POSITION_SCALE - playerX) <= 10
                            && Math.abs(enemyBulletY[i] / POSITION_SCALE - playerY) <= 12) {
                        enemyBulletActive[i] = false;
                        hitPlayer();
                    } else if (bossDefeated) {
                        // Once the boss is defeated, every bullet still on screen is cleared
                        // rather than frozen.
                        enemyBulletActive[i] = false;
                    }
                }
            }
        }
        for (int i = 0; i < SPRITE_MAX; i++) {
            // Second pass draws live bullets; kinds above 7 are skipped.
            if (enemyBulletActive[i] && enemyBulletKind[i] <= 7) {
                switch (enemyBulletKind[i]) {
                    case 0:
                    case 5:
                        // Kinds 0 and 5 use a 5 x 5 cell with two frames 5 px apart.
                        g.setClip(enemyBulletX[i] / POSITION_SCALE - 2, enemyBulletY[i] / POSITION_SCALE - 2, 5, 5);
                        if (frame % 4 < 2) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 2, enemyBulletY[i] / POSITION_SCALE - 2, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 2 - 5, enemyBulletY[i] / POSITION_SCALE - 2, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 1:
                        // Kind 1 uses a 10 x 10 cell with two frames 10 px apart.
                        g.setClip(enemyBulletX[i] / POSITION_SCALE - 5, enemyBulletY[i] / POSITION_SCALE - 5, 10, 10);
                        if (frame % 4 < 2) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 5, enemyBulletY[i] / POSITION_SCALE - 5, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 15, enemyBulletY[i] / POSITION_SCALE - 5, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 2:
                        // Kind 2 uses a 10 x 3 cell with frames stacked 3 px apart.
                        g.setClip(enemyBulletX[i] / POSITION_SCALE - 5, enemyBulletY[i] / POSITION_SCALE - 1, 10, 3);
                        if (frame % 4 < 2) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 5, enemyBulletY[i] / POSITION_SCALE - 1, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 5, enemyBulletY[i] / POSITION_SCALE - 4, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 3:
                        // Kind 3 uses a 17 x 17 cell with two frames 17 px apart.
                        g.setClip(enemyBulletX[i] / POSITION_SCALE - 8, enemyBulletY[i] / POSITION_SCALE - 8, 17, 17);
                        if (frame % 4 < 2) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 8, enemyBulletY[i] / POSITION_SCALE - 8, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 25, enemyBulletY[i] / POSITION_SCALE - 8, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 4:
                        // Kind 4 uses a 3 x 10 cell with frames 3 px apart.
                        g.setClip(enemyBulletX[i] / POSITION_SCALE - 1, enemyBulletY[i] / POSITION_SCALE - 5, 3, 10);
                        if (frame % 4 < 2) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 1, enemyBulletY[i] / POSITION_SCALE - 5, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 4, enemyBulletY[i] / POSITION_SCALE - 5, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 6:
                        // 四帧动画
                        int sx = enemyBulletX[i] / POSITION_SCALE;
                        int sy = enemyBulletY[i] / POSITION_SCALE;
                        g.setClip(sx - 3, sy - 3, 6, 7);
                        if (frame % 8 < 2) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], sx - 3, sy - 3, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 8 < 4 && frame % 8 >= 2) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], sx - 9, sy - 3, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 8 < 6 && frame % 8 >= 4) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], sx - 15, sy - 3, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 8 < 8 && frame % 8 >= 6) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], sx - 21, sy - 3, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 7:
                        // Kind 7 is drawn from its top-left corner, with two 16-px frames.
                        g.setClip(enemyBulletX[i] / POSITION_SCALE, enemyBulletY[i] / POSITION_SCALE, 16, 16);
                        if (frame % 4 < 2) {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE, enemyBulletY[i] / POSITION_SCALE, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE - 16, enemyBulletY[i] / POSITION_SCALE, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    default:
                        g.drawImage(enemyBulletImages[enemyBulletKind[i]], enemyBulletX[i] / POSITION_SCALE, enemyBulletY[i] / POSITION_SCALE, Graphics.HCENTER | Graphics.VCENTER);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
            }
        }
    }

    private void drawPickups(Graphics g) {
        for (int i = 0; i < pickupActive.length; i++) {
            // Each pickup is clipped to a 25 x 23 cell round its centre.
            g.setClip(pickupX[i] - 13, pickupY[i] - 12, 25, 23);
            if (pickupActive[i]) {
                switch (pickupKind[i]) {
                    case 0:
                        g.drawImage(itemImage, pickupX[i] - 13, pickupY[i] - 12, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        // The weapon pickup's cell follows the same frame % 150 ranges that
                        // applyPowerUp uses for the weapon type.
                        if (frame % 150 <= 50) {
                            g.drawImage(itemImage, pickupX[i] - 13 - 25, pickupY[i] - 12, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 150 <= 100) {
                            g.drawImage(itemImage, pickupX[i] - 13 - 50, pickupY[i] - 12, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 150 <= 150) {
                            g.drawImage(itemImage, pickupX[i] - 13 - 75, pickupY[i] - 12, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 4:
                        g.setClip(pickupX[i] - 14, pickupY[i] - 11, 27, 22);
                        // The first half of each 100 frames shows the bomb cell and the second the
                        // life cell, matching applyPowerUp.
                        if (frame % 100 < 50) {
                            g.drawImage(bombLifeItemImage, pickupX[i] - 14, pickupY[i] - 11, 0);
                        } else {
                            g.drawImage(bombLifeItemImage, pickupX[i] - 14 - 27, pickupY[i] - 11, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void spawnPickup(int kind, int x2, int y2) {
        for (int i = 0; i < pickupActive.length; i++) {
            if (!pickupActive[i]) {
                pickupActive[i] = true;
                pickupKind[i] = kind;
                // Starts heading in direction 8 with a countdown of 4 steps. pickupDirection holds the
                // direction, pickupSteps the countdown, and pickupDx/pickupDy the per-step
                // dx/dy.
                pickupDirection[i] = 8;
                pickupSteps[i] = 4;
                pickupX[i] = x2;
                pickupY[i] = y2;
                return;
            }
        }
    }

    // 每两帧沿当前方向移动一步，走完 4 步后换到下一个方向（8→7→4→1→2→3→6→9→8）
    private void movePickups() {
        for (int i = 0; i < pickupActive.length; i++) {
            // The step count falls first, so the direction changes on the step that reaches 0,
            // i.e. after 4 steps. One full loop takes 64 frames, has no net x, and drifts 44 px
            // down: 12 from the offsets plus 32 from the extra pixel per step.
            if (pickupActive[i] && frame % 2 == 0 && pickupSteps[i] >= 0) {
                pickupSteps[i]--;
                switch (pickupDirection[i]) {
                    case 1:
                        pickupDx[i] = -2;
                        pickupDy[i] = 3;
                        if (pickupSteps[i] == 0) {
                            pickupDirection[i] = 2;
                            pickupSteps[i] = 4;
                        }
                        break;
                    case 2:
                        pickupDx[i] = 0;
                        pickupDy[i] = 4;
                        if (pickupSteps[i] == 0) {
                            pickupDirection[i] = 3;
                            pickupSteps[i] = 4;
                        }
                        break;
                    case 3:
                        pickupDx[i] = 2;
                        pickupDy[i] = 3;
                        if (pickupSteps[i] == 0) {
                            pickupDirection[i] = 6;
                            pickupSteps[i] = 4;
                        }
                        break;
                    case 4:
                        pickupDx[i] = -3;
                        pickupDy[i] = 0;
                        if (pickupSteps[i] == 0) {
                            pickupDirection[i] = 1;
                            pickupSteps[i] = 4;
                        }
                        break;
                    case 6:
                        pickupDx[i] = 3;
                        pickupDy[i] = 0;
                        if (pickupSteps[i] == 0) {
                            pickupDirection[i] = 9;
                            pickupSteps[i] = 4;
                        }
                        break;
                    case 7:
                        pickupDx[i] = -2;
                        pickupDy[i] = -2;
                        if (pickupSteps[i] == 0) {
                            pickupDirection[i] = 4;
                            pickupSteps[i] = 4;
                        }
                        break;
                    case 8:
                        pickupDx[i] = 0;
                        pickupDy[i] = -3;
                        if (pickupSteps[i] == 0) {
                            pickupDirection[i] = 7;
                            pickupSteps[i] = 4;
                        }
                        break;
                    case 9:
                        pickupDx[i] = 2;
                        pickupDy[i] = -2;
                        if (pickupSteps[i] == 0) {
                            pickupDirection[i] = 8;
                            pickupSteps[i] = 4;
                        }
                        break;
                    default:
                        break;
                }
                pickupX[i] += pickupDx[i];
                pickupY[i] += pickupDy[i];
                if (frame % 2 == 0) {
                    pickupY[i] += 1;
                }
            }
        }
    }

    // 距离较大的轴速度为 9，另一轴按比例缩小，再乘以 velocity
    public static int[] computeVelocity(int startX, int startY, int targetX, int targetY, int velocity) {
        int xVelocity = 0;
        int yVelocity = 0;
        // The larger axis gets 9 and the other is scaled down. Start (100, 0) to (130, 40): y
        // dominates, x is 30 * 9 / 40 = 6, so speed 4 gives (24, 36) tenths. Equal distances,
        // including start on target, give (±9, ±9).
        if (Math.abs(startX - targetX) > Math.abs(startY - targetY)) {
            xVelocity = (targetX < startX) ? -9 : 9;
            yVelocity = (targetY < startY) ? -(Math.abs(startY - targetY) * 9 / Math.abs(startX - targetX)) : (Math.abs(startY - targetY) * 9 / Math.abs(startX - targetX));
        } else if (Math.abs(startX - targetX) < Math.abs(startY - targetY)) {
            yVelocity = (targetY < startY) ? -9 : 9;
            xVelocity = (targetX < startX) ? -(Math.abs(startX - targetX) * 9 / Math.abs(startY - targetY)) : (Math.abs(startX - targetX) * 9 / Math.abs(startY - targetY));
        } else {
            yVelocity = (targetY < startY) ? -9 : 9;
            xVelocity = (targetX < startX) ? -9 : 9;
        }
        return new int[]{xVelocity * velocity, yVelocity * velocity};
    }

    private static void drawPlainText(String szMessage, int sx, int sy, int kind, Graphics g) {
        // Always white.
        g.setColor(0xffffff);
        g.drawString(szMessage, sx, sy, kind);
    }

    private static void drawShadowText(Graphics g, int colorOuter, int colorInner, String szMessage, int sx, int sy, int kind) {
        // Black drop shadow 2 px down-right, a 1-px outline in colorOuter on four sides, then the
        // fill in colorInner.
        g.setColor(0);
        g.drawString(szMessage, sx + 2, sy + 2, kind);
        g.setColor(colorOuter);
        g.drawString(szMessage, sx - 1, sy, kind);
        g.drawString(szMessage, sx + 1, sy, kind);
        g.drawString(szMessage, sx, sy - 1, kind);
        g.drawString(szMessage, sx, sy + 1, kind);
        g.setColor(colorInner);
        g.drawString(szMessage, sx, sy, kind);
    }

    // 解析文本表，得到文本描述信息的数组
    private DialogText loadTextTable(String[] table) {
        // Each entry needs a full-width colon after an integer side; the text after the colon is
        // kept.
        DialogText parsed = new DialogText(table.length);
        for (int i = 0; i < table.length; i++) {
            int colon = table[i].indexOf("：");
            parsed.sides[i] = (byte) Integer.parseInt(table[i].substring(0, colon));
            parsed.texts[i] = table[i].substring(colon + 1);
        }
        String[] dialogText = parsed.texts;
        // The parsed texts are printed for debugging.
        System.out.println(new StringBuffer().append("文字长度: ").append(dialogText.length).toString());
        for (int i = 0; i < dialogText.length; i++) {
            System.out.println(dialogText[i]);
        }
        return parsed;
    }


    private void setText(int id, DialogText dt) {
        dialogSide = dt.sides[id];
        textBuffer.delete(0, textBuffer.length()).append(dt.texts[id]);
        // textLeft is a character count of remaining text, not a pixel height.
        textLeft = dt.texts[id].length();
    }

    /**
     * Shows the last textLeft characters. textLeft must not exceed the length of the entry.
     */
    private void appendTextTail(int id, DialogText dt) {
        // Example: a 30-character line with textLeft 12 shows substring(18), its last 12
        // characters.
        textBuffer.delete(0, textBuffer.length()).append(dt.texts[id].substring(dt.texts[id].length() - textLeft));
    }

    private void drawClippedImage(Graphics g, Image img, int x, int y, int newW, int newH, int oriX, int oriY, int l, int t, int rX, int rY) {
        // Only x, y, newW, newH and oriY are used; the image is drawn oriY px higher so the region
        // starting at row oriY shows.
        if (img == null || g == null) {
            return;
        }
        g.setClip(x, y, newW, newH);
        g.drawImage(img, x, y - oriY, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private int drawWrappedText(Graphics g, int sx, int sy, int renderW, int renderH, String szMessage, int color, boolean centered, boolean outputEnd) {
        int lines = 0;
        int start = 0;
        int end = 0;
        String line = null;
        int numChars, curStart = numChars = szMessage.length();
        // Lines break at a fixed count of characters. If charWidth were 12, a width of 190 gives
        // 15 per line and a height of 40 with a 14-px font gives 2 lines; 40 characters then draw
        // 30 and return 10.
        int numCharsPerLine = (renderW - 10) / charWidth;
        int numLines = renderH / fontSmallHeight;
        // An empty string returns 0 at once; numCharsPerLine must be above zero.
        while (start / numCharsPerLine < numLines) {
            if (curStart == 0) {
                break;
            }
            if (numChars <= numCharsPerLine) {
                line = szMessage.substring(start, numChars);
            } else if (numCharsPerLine + start >= numChars) {
                line = szMessage.substring(start, numChars);
            } else {
                line = szMessage.substring(start, numCharsPerLine + start);
            }
            g.setColor(color);
            // 每行下移一个字高再加 2 像素
            g.drawString(line, sx + 5, sy + 5 + start / numCharsPerLine * (fontSmallHeight + 2), Graphics.TOP | Graphics.LEFT);
            if (start + numCharsPerLine < numChars) {
                curStart = numChars - start - numCharsPerLine;
            } else {
                curStart = 0;
            }
            start += numCharsPerLine;
        }
        return curStart;
    }


    private boolean hasMoreText() {
        DialogText dt = currentDialog;
        // Returns false only when dialogLine is exactly the last index. An id past the end still
        // reports more text.
        if (dialogLine + 1 - dt.texts.length == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void saveBestScore() {
        try {
            RecordStore store;
            byte[] buffer = null;
            // The store is created if missing; record 1 holds the score as a 4-byte int, as the
            // constructor reads it.
            store = RecordStore.openRecordStore("dycxj", true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(bestScore);

            buffer = baos.toByteArray();

            if (store.getNumRecords() > 0) {
                // An existing record 1 is overwritten; otherwise the first record is added.
                store.setRecord(1, buffer, 0, buffer.length);
            } else {
                store.addRecord(buffer, 0, buffer.length);
            }
            baos.close();
            store.closeRecordStore();
        } catch (Exception e) {
            // Any failure is printed and the score stays in memory.
            System.out.println("Can't save Role RMS");
        }
    }


    /**
     * Package-level static accessors for other classes; arrays are returned as they are, so a
     * caller's changes reach the canvas.
     */
    static int getStageNumber(GameCanvas gc) {
        return gc.stageNumber;
    }

    static int getScreenWidth(GameCanvas gc) {
        return gc.screenWidth;
    }

    static int[] getFanX(GameCanvas gc) {
        return gc.fanX;
    }

    static int[] getFanY(GameCanvas gc) {
        return gc.fanY;
    }

    /**
     * Reads and writes the boss frame count.
     */
    static int getBossFrame(GameCanvas gc) {
        return gc.bossFrame;
    }

    static void setBossFrame(GameCanvas gc, int value) {
        gc.bossFrame = value;
    }

    static int getScreenHeight(GameCanvas gc) {
        return gc.screenHeight;
    }

    static int getPlayerX(GameCanvas gc) {
        return gc.playerX;
    }

    static int[] getRingX(GameCanvas gc) {
        return gc.ringX;
    }

    static int[] getRingY(GameCanvas gc) {
        return gc.ringY;
    }

    /**
     * Returns boss.
     */
    static Boss getBoss(GameCanvas gc) {
        return gc.boss;
    }

    static Random getRandom(GameCanvas gc) {
        return gc.random;
    }

    /**
     * Replaces the aim scratch pair that the canvas also writes.
     */
    static void setAimVector(GameCanvas gc, int[] aimVector) {
        gc.aimVector = aimVector;
    }

    static int[] getAimVector(GameCanvas gc) {
        return gc.aimVector;
    }
}
