/*
 * Drives the game through its dialog, survival, shooting and menu flows via the Game harness,
 * which restarts the game before each test and reads or writes its internal fields by name. Tests
 * set fields directly, send key codes and then poll with waitFor until the running game loop
 * reaches an expected value, so each assertion relies on the loop advancing between calls. The
 * waitFor labels name state 12 as the result screen and state 16 as the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class StageTest {

    @Before
    public void started() {
        Game.start();
    }

    /**
     * Returns the text after the first full-width colon in entry i of a named string table; with
     * no colon, indexOf gives -1 and the whole entry comes back.
     */
    private static String line(String table, int i) {
        String entry = ((String[]) Game.get(table))[i];
        return entry.substring(entry.indexOf('：') + 1);
    }

    /**
     * Reads the lines of whatever dialog is currently on screen, so the result changes as the game
     * moves between dialogs.
     */
    private static String[] lines() {
        return ((DialogText) Game.get("currentDialog")).texts;
    }

    @Test
    public void newGameShowsDialogAPagedByKeysThenStageOne() {
        Game.toMenu();
        Game.set("score", 999);
        Game.key(-5);
        assertEquals(15, Game.state());
        assertEquals(1, Game.num("stageNumber"));
        assertEquals(0, Game.num("score"));
        assertEquals(1, Game.num("lives"));
        assertEquals(line("dialogLinesA", 0), lines()[0]);

        // A line not yet fully shown is completed first; the key does not move on.
        Game.waitFor("the line drawn", () -> Game.num("textLeft") == 0);
        // Halting the loop keeps textLeft at 3 while the key is handled; otherwise the loop could
        // finish drawing first and the test would not reach the partly drawn case.
        Game.set("running", false);
        Game.set("textLeft", 3);
        Game.key(-6);
        assertEquals(0, Game.num("dialogLine"));
        String first = lines()[0];
        assertEquals(first.substring(first.length() - 3), Game.get("textBuffer").toString());
        Game.set("running", true);

        // Each line must be fully drawn before key 53 is sent, since a key on a partial line only
        // completes it and would leave dialogLine unchanged.
        for (int i = 1; i < lines().length; i++) {
            Game.waitFor("the line drawn", () -> Game.num("textLeft") == 0);
            Game.key(53);
            assertEquals(i, Game.num("dialogLine"));
            assertEquals(lines()[i], Game.get("textBuffer").toString());
        }
        Game.waitFor("the last line drawn", () -> Game.num("textLeft") == 0);
        Game.key(-5);
        assertEquals(8, Game.state());
        assertEquals(0, Game.num("dialogLine"));
    }

    @Test
    public void evenStagesOpenWithDialogsBEAndF() {
        String[][] stageDialog = {{"2", "dialogLinesB"}, {"4", "dialogLinesE"}, {"6", "dialogLinesF"}};
        for (String[] sd : stageDialog) {
            Game.start();
            // Each pass calls start again and clears waitingBoss, so the previous stage's dialog
            // and boss state cannot carry into the next case.
            Game.set("waitingBoss", null);
            Game.set("stageNumber", Integer.parseInt(sd[0]));
            Game.set("loadingFrame", 0);
            Game.set("state", 14);
            Game.stageDialog();
            assertEquals(sd[1], line(sd[1], 0), lines()[0]);
            Game.finishDialog(8);
        }
    }

    @Test
    public void survivalStageCountsWavesMovesThePlayerAndAHitEndsIt() {
        Game.newGame();
        // Invincibility lets the movement and wave checks run without an obstacle ending the stage
        // early.
        Game.set("invincible", true);
        int x = Game.num("playerX");
        Game.press(-3);
        Game.waitFor("the player moving left", () -> Game.num("playerX") < x);
        Game.release(-3);
        Game.waitFor("an obstacle wave", () -> Game.any("active"));
        int[] types = (int[]) Game.get("enemyType");
        for (int t : types) {
            assertTrue("obstacle type " + t, t == 0 || (t >= 10 && t <= 13) || t == 16);
        }

        Game.set("invincible", false);
        // The collision is placed only after shieldFrames reaches zero; placed earlier, the hit
        // could be ignored and the stage would not end.
        Game.waitFor("the start cover over", () -> Game.num("shieldFrames") == 0);
        Game.placeEnemy(10, Game.num("playerX"), Game.num("playerY"), 8000);
        Game.waitFor("the result screen", () -> Game.state() == 12);
        assertEquals(0, Game.num("lives"));
        // Score is 100 per whole second at 24 frames a second; for example, 1000 frames gives 41
        // seconds and a score of 4100, and under 15 seconds selects dialog C instead of D.
        int seconds = Game.num("frame") / 24;
        assertEquals(seconds * 100, Game.num("score"));
        assertEquals(seconds < 15 ? line("dialogLinesC", 0) : line("dialogLinesD", 0), lines()[0]);
    }

    @Test
    public void wavesRunningOutEndTheSurvivalStageAndTheResultLeadsToTheNextStage() {
        Game.newGame();
        Game.set("invincible", true);
        Game.waitFor("the wave table", () -> Game.get("pattern") != null);
        int[] pattern = (int[]) Game.get("pattern");
        // Putting waveIndex on the last pattern entry makes the waves run out on the next check,
        // which ends the stage as a survival.
        Game.set("frame", 1000);
        Game.set("waveIndex", pattern.length - 1);
        Game.waitFor("the result screen", () -> Game.state() == 12);
        int seconds = Game.num("frame") / 24;
        assertEquals(seconds * 100, Game.num("score"));
        assertEquals(line("dialogLinesD", 0), lines()[0]);

        // Leaving the result dialog in state 14 goes on to stage 2, whose stage dialog resets
        // lives to 6 and bombs to 3.
        Game.finishDialog(14);
        assertEquals(2, Game.num("stageNumber"));
        Game.stageDialog();
        assertEquals(6, Game.num("lives"));
        assertEquals(3, Game.num("bombs"));
        Game.finishDialog(8);
    }

    /**
     * Forces a stage end with a chosen kill count, starting from fixed lives, bombs and weapon so
     * each band's reward can be compared; explosionTicks is set to 18 per kill, the same 18 the
     * explosion wait uses.
     */
    private static void result(int killed) {
        Game.set("state", 8);
        Game.set("lives", 2);
        Game.set("bombs", 1);
        Game.set("weaponType", 0);
        Game.set("explosionTicks", killed * 18);
        Game.set("enemiesKilled", killed);
        Game.set("countdown", 1);
        Game.set("stageOver", true);
        Game.waitFor("the result screen", () -> Game.state() == 12);
    }

    @Test
    public void killRateBandsPickTheDialogAndTheReward() {
        Game.play(2);
        Game.set("invincible", true);
        Game.set("weaponLevel", 0);
        Game.waitFor("explosions over", () -> {
            for (int e : (int[]) Game.get("explosionFrame")) {
                if (e < 18) {
                    return false;
                }
            }
            return true;
        });
        // With 140 spawned, the kill counts below give rates of 50%, 80%, about 86% and 90%.
        assertEquals(140, Game.num("enemiesSpawned"));

        // At 50% dialog C is shown and lives go from 2 to 5, with 5 lives and 1 bomb carried
        // forward.
        result(70);
        assertEquals(line("dialogLinesC", 0), lines()[0]);
        assertEquals(5, Game.num("lives"));
        assertEquals(5, Game.num("carriedLives"));
        assertEquals(1, Game.num("carriedBombs"));

        result(112);
        assertEquals(line("dialogLinesD", 0), lines()[0]);
        assertEquals(1, Game.num("weaponType"));
        assertEquals(1, Game.num("bombs"));

        // At about 86% the weapon stays at 0 and bombs rise from 1 to 2, while 80% changed the
        // weapon to 1 and left bombs at 1.
        result(121);
        assertEquals(0, Game.num("weaponType"));
        assertEquals(2, Game.num("bombs"));
        assertEquals(2, Game.num("carriedBombs"));

        // At 90% lives rise to 6 and bombs stay at 1.
        result(126);
        assertEquals(6, Game.num("lives"));
        assertEquals(1, Game.num("bombs"));
        assertEquals(6, Game.num("carriedLives"));
    }

    @Test
    public void losingEveryLifeInAShootingStageEndsInTheMainMenu() {
        Game.play(2);
        Game.set("invincible", false);
        Game.set("lives", 1);
        Game.waitFor("the start cover over", () -> Game.num("shieldFrames") == 0);
        // A bullet placed on the player with one life left leads to the failure path, which stays
        // in state 8 until failTimer reaches 40 before going to the main menu.
        Game.placeEnemyBullet(Game.num("playerX"), Game.num("playerY"));
        Game.waitFor("the last life lost", () -> Game.num("lives") == 0);
        Game.waitFor("mission failed", () -> Game.num("failTimer") >= 40);
        assertEquals(8, Game.state());
        Game.waitFor("the main menu", () -> Game.state() == 16);
        assertEquals(1, Game.num("menuSelection"));
        assertFalse(Game.flag("inGameMenu"));
        assertNull(Game.get("waitingBoss"));
    }

    @Test
    public void rightSoftKeyAndTheHostPauseAndResume() {
        Game.play(2);
        // The same key both pauses and resumes; the frame count staying put for 200 ms shows the
        // loop is stopped, not just hidden.
        Game.key(-7);
        assertFalse(Game.flag("running"));
        int frame = Game.num("frame");
        Game.sleep(200);
        assertEquals(frame, Game.num("frame"));
        Game.key(-7);
        assertTrue(Game.flag("running"));
        Game.frames(2);

        // Showing another screen through the emulator's display must pause the game, and showing
        // the canvas again must resume it.
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        display.setCurrent(new Form("call"));
        Game.waitFor("paused when hidden", () -> !Game.flag("running"));
        display.setCurrent(Game.canvas);
        Game.waitFor("resumed when shown", () -> Game.flag("running"));
        Game.frames(2);
    }

    @Test
    public void inGameMenuCyclesAndContinuesTheSameStage() {
        Game.play(4);
        Game.key(-6);
        assertEquals(16, Game.state());
        assertTrue(Game.flag("inGameMenu"));
        // From 7, key -2 steps through 3, 4, 8, 6 and back to 7, so the selection wraps around;
        // key -1 then steps back to 6.
        Game.set("menuSelection", 7);
        for (int expected : new int[] {3, 4, 8, 6, 7}) {
            Game.key(-2);
            assertEquals(expected, Game.num("menuSelection"));
        }
        Game.key(-1);
        assertEquals(6, Game.num("menuSelection"));
        Game.key(50);
        Game.key(56);
        Game.key(56);
        assertEquals(7, Game.num("menuSelection"));
        Game.key(-5);
        assertEquals(8, Game.state());
        assertEquals(4, Game.num("stageNumber"));
        Game.frames(2);

        // Selection 8 in the in-game menu leaves the stage for the main menu, which clears
        // inGameMenu and resets the selection to 1.
        Game.key(-6);
        Game.set("menuSelection", 8);
        Game.key(-5);
        Game.waitFor("the main menu", () -> Game.state() == 16 && !Game.flag("inGameMenu"));
        assertEquals(1, Game.num("menuSelection"));
    }
}
