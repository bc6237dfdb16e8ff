import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts GameMidlet in MicroEmulator's headless host, finds its canvas through the
 * display, reads and sets the canvas's fields, and sends key codes as a player would.
 */
final class Game {

    static GameCanvas canvas;

    /** The running game; started (splash skipped) when there is none or it has ended. */
    static GameCanvas start() {
        if (canvas == null || !canvas.loopRunning) {
            boot();
            set("splashFrame", 195);
            waitFor("the music prompt", () -> state() == 100);
        }
        return canvas;
    }

    /** Starts the MIDlet the way the host does and waits for the canvas it shows. */
    static GameCanvas boot() {
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "GameMidlet"});
        waitFor("the canvas", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMidlet
                && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas);
        canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        return canvas;
    }

    static int state() {
        return (Integer) get("state");
    }

    static int num(String field) {
        return ((Number) get(field)).intValue();
    }

    static boolean flag(String field) {
        return (Boolean) get(field);
    }

    static Object get(String field) {
        try {
            return field(field).get(canvas);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static void set(String field, Object value) {
        try {
            field(field).set(canvas, value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what + " (state " + state() + ")");
            }
            sleep(5);
        }
    }

    /** Waits for the game loop to run the given number of frames. */
    static void frames(int n) {
        int target = num("frame") + n;
        waitFor(n + " frames", () -> num("frame") >= target);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A key pressed and released, through the host's display as the device sends it. */
    static void key(int code) {
        press(code);
        release(code);
    }

    static void press(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
        settle();
    }

    static void release(int code) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
        settle();
    }

    /** Waits until the host's event thread has handled all that was queued before. */
    static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(done::countDown);
        try {
            Assert.assertTrue("the host's event thread is stuck", done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The music prompt as on the first start: the title it leads to waits for a key. (The game never
     * clears titleKeyPressed, so on a later visit the title lasts one frame.)
     */
    static void prompt() {
        set("titleKeyPressed", false);
        set("state", 100);
    }

    /** From the music prompt (or anywhere) through the title to the main menu. */
    static void toMenu() {
        set("running", true);
        set("inGameMenu", false);
        set("menuSelection", 1);
        prompt();
        key(-7);
        // A key the main menu ignores, so it does not matter whether a frame ran before it.
        key(-3);
        waitFor("the main menu", () -> state() == 16);
    }

    /** Menu item 1: a new game, through dialog A into stage 1. */
    static void newGame() {
        toMenu();
        key(-5);
        waitFor("dialog A", () -> state() == 15);
        finishDialog(8);
    }

    /** Pages through the current dialog with select until the given state. */
    static void finishDialog(int next) {
        while (state() != next) {
            waitFor("the line drawn", () -> num("textLeft") == 0 || state() == next);
            key(-5);
            sleep(60);
        }
    }

    /** Stage n entered as after the result of stage n - 1: the loading screen, then its dialog. */
    static void play(int stage) {
        start();
        if (get("lifeIconImage") == null) {
            // The first result screen loads the shooting stages' HUD: lose stage 1 at once.
            newGame();
            waitFor("the start cover over", () -> num("shieldFrames") == 0);
            placeEnemy(10, num("playerX"), num("playerY"), 8000);
            waitFor("the result screen", () -> state() == 12);
        }
        set("running", false);
        set("waitingBoss", null);
        set("stageNumber", stage);
        set("loadingFrame", 0);
        set("stageOver", false);
        set("state", 14);
        set("running", true);
        waitFor("stage " + stage, () -> state() == 8 || state() == 15);
        if (state() == 15) {
            stageDialog();
        }
        finishDialog(8);
    }

    /**
     * Waits for a stage's opening dialog, state 15, and then for the next frame: the frame that
     * switches to it goes on to set the stage's values and dialog. The loop adds one to dialogFrames on
     * each frame in state 15.
     */
    static void stageDialog() {
        waitFor("the stage dialog", () -> state() == 15);
        int dialogFrames = num("dialogFrames");
        waitFor("the frame that opened the dialog to end", () -> num("dialogFrames") != dialogFrames);
    }

    /** Puts an enemy of the given type and hit points into a free slot; returns the slot. */
    static int placeEnemy(int type, int x, int y, int hp) {
        int[] types = (int[]) get("enemyType");
        int[] explosion = (int[]) get("explosionFrame");
        for (int i = 0; i < types.length; i++) {
            if (types[i] == 0 && explosion[i] >= 18) {
                ((int[]) get("enemyX"))[i] = x;
                ((int[]) get("enemyY"))[i] = y;
                ((int[]) get("enemyWidth"))[i] = 24;
                ((int[]) get("enemyHeight"))[i] = 30;
                ((int[]) get("enemyHitPoints"))[i] = hp;
                ((int[]) get("enemyState"))[i] = 0;
                ((int[]) get("enemyDrop"))[i] = 99;
                types[i] = type;
                ((boolean[]) get("active"))[i] = true;
                return i;
            }
        }
        throw new AssertionError("no free enemy slot");
    }

    /** Puts a still enemy bullet at the given pixel. */
    static void placeEnemyBullet(int x, int y) {
        boolean[] alive = (boolean[]) get("enemyBulletActive");
        for (int i = 0; i < alive.length; i++) {
            if (!alive[i]) {
                ((int[]) get("enemyBulletKind"))[i] = 0;
                ((int[]) get("enemyBulletX"))[i] = x * 10;
                ((int[]) get("enemyBulletY"))[i] = y * 10;
                ((int[]) get("enemyBulletVx"))[i] = 0;
                ((int[]) get("enemyBulletVy"))[i] = 0;
                alive[i] = true;
                return;
            }
        }
    }

    static boolean any(String booleans) {
        for (boolean b : (boolean[]) get(booleans)) {
            if (b) {
                return true;
            }
        }
        return false;
    }
}
