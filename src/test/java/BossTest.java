/*
 * Drives the boss through the running game with Game's reflective access to the canvas's fields.
 * Each test enters a stage, moves waveIndex near the end of the wave table so the waiting boss
 * comes on, then checks its entry, its hurt window, its volleys, its defeat and the screens after
 * it. Arrays are edited only while running is false, so no frame sees a half-made change. Results
 * are awaited as conditions, bounded by Game.waitFor's 20-second limit, rather than as fixed frame
 * counts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

    /**
     * Reads the canvas's boss field, which is null while no boss is on screen.
     */
    private static Boss boss() {
        return (Boss) Game.get("boss");
    }

    /** The stage's waves run out and the waiting boss comes on. */
    private static Boss bossEnters() {
        // Invincibility keeps a hit on the player from changing the stage while the test waits.
        Game.set("invincible", true);
        Game.waitFor("the wave table", () -> Game.get("pattern") != null);
        // The wave table is null until the stage sets it, hence the wait before this; jumping to
        // three before its end skips the stage's waves, so a table of length 40 resumes at index
        // 37.
        Game.set("waveIndex", ((int[]) Game.get("pattern")).length - 3);
        Game.waitFor("the boss", () -> boss() != null);
        return boss();
    }

    /**
     * Counts live enemy bullets of one kind by walking the parallel active and kind arrays slot by
     * slot.
     */
    private static int count(int kind) {
        boolean[] alive = (boolean[]) Game.get("enemyBulletActive");
        int[] kinds = (int[]) Game.get("enemyBulletKind");
        int n = 0;
        for (int i = 0; i < alive.length; i++) {
            if (alive[i] && kinds[i] == kind) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void bossEntersIsHurtOnlyOnItsRowAndItsDefeatLeadsToTheResult() {
        Game.play(2);
        // The boss is built before it appears: waitingBoss holds it, and its entry moves that same
        // object into boss and clears waitingBoss, as assertSame and assertNull check.
        Boss waiting = (Boss) Game.get("waitingBoss");
        assertNotNull(waiting);
        Game.set("weaponType", 0);
        Game.set("weaponLevel", 4);
        Boss boss = bossEnters();
        assertSame(waiting, boss);
        assertNull(Game.get("waitingBoss"));

        // With y at 0 the boss is still above its row, so for 15 frames it must stay not
        // vulnerable and keep every hit point, even under a level-4 weapon.
        boss.y = 0;
        int hp = boss.hp;
        Game.frames(15);
        assertFalse(boss.vulnerable);
        assertEquals("not hurt while it enters", hp, boss.hp);
        Game.waitFor("its row", () -> boss.vulnerable);
        Game.waitFor("hurt by shots", () -> boss.hp < hp);
        int x = boss.x;
        Game.waitFor("its patrol", () -> boss.x != x);
        Game.waitFor("its fire", () -> Game.any("enemyBulletActive"));

        int score = Game.num("score");
        // One hit point left, so the next hit defeats it.
        boss.hp = 1;
        Game.waitFor("its defeat", () -> !boss.active);
        assertTrue(Game.flag("bossDefeated"));
        Game.waitFor("the kill statistics", () -> Game.flag("stageOver") && Game.num("countdown") > 10);
        Game.waitFor("the boss gone", () -> boss() == null);
        // At least the boss's value and under twice it shows the boss scored once while letting
        // other kills add a little; on stage 2 the boss is built by the default case, so
        // scoreValue is 10000.
        assertTrue("scored once", Game.num("score") >= score + boss.scoreValue
                && Game.num("score") < score + 2 * boss.scoreValue);
        Game.waitFor("the result screen", () -> Game.state() == 12);
        assertEquals(2, Game.num("stageNumber"));
    }

    @Test
    public void bossFiresEachPatternAndTakesDamageFromTheLaserAndBombs() {
        Game.play(2);
        Game.set("weaponLevel", 0);
        Boss boss = bossEnters();
        boss.y = 50;
        Game.waitFor("its row", () -> boss.vulnerable);

        // Each row is stage, patternTimer and the bullet kind expected; with hitTimer cleared the
        // next frame fires the volley the canvas picks for that timer. Kinds follow Boss.fire,
        // e.g. kind 3 is the shell of pattern 10 and kind 6 the fan of pattern 9.
        int[][] stageTimerKind = {{2, 1, 2}, {2, 120, 0}, {2, 200, 3}, {2, 280, 5}, {4, 31, 6}, {4, 281, 1}};
        for (int[] stk : stageTimerKind) {
            Game.set("running", false);
            boolean[] alive = (boolean[]) Game.get("enemyBulletActive");
            for (int i = 0; i < alive.length; i++) {
                alive[i] = false;
            }
            Game.set("stageNumber", stk[0]);
            boss.patternTimer = stk[1];
            boss.hitTimer = 0;
            Game.set("running", true);
            Game.waitFor("a volley of kind " + stk[2], () -> count(stk[2]) > 0);
        }
        Game.set("stageNumber", 2);
        // Kind 5 is also what a kind-3 shell becomes, so sixteen or more kind-5 bullets show a
        // shell has burst into its ring.
        Game.waitFor("a shell bursting into sixteen", () -> count(5) >= 16);

        Game.set("weaponType", 2);
        Game.set("weaponLevel", 1);
        int hp = boss.hp;
        Game.waitFor("hurt by the laser", () -> boss.hp < hp);
        Game.set("weaponType", 0);
        Game.set("weaponLevel", 0);
        Game.frames(2);
        // Key codes 35 and 48 are the standard MIDP pound and zero keys; each spends the one bomb
        // given, and bombTimer reaching 20 lets one bomb end before the next.
        for (int bomb : new int[] {35, 48}) {
            Game.set("bombs", 1);
            int before = boss.hp;
            Game.key(bomb);
            Game.waitFor("hurt by a bomb", () -> boss.hp < before);
            Game.waitFor("the bomb over", () -> Game.num("bombTimer") >= 20);
        }
    }

    @Test
    public void beatingTheStageSixBossShowsTheEndingAndReturnsToTheTitle() {
        Game.play(6);
        Boss boss = bossEnters();
        assertEquals(160, boss.width);
        boss.y = 50;
        Game.waitFor("its row", () -> boss.vulnerable);
        boss.hp = 1;
        Game.waitFor("the ending", () -> Game.state() == 13);
        // Starting the scroll near its end; it must stop at -290 and still be there 200 ms later.
        Game.set("endingScroll", -280);
        Game.waitFor("the ending scrolled up", () -> Game.num("endingScroll") == -290);
        Game.sleep(200);
        assertEquals(-290, Game.num("endingScroll"));
        Game.key(-6);
        Game.waitFor("the main menu", () -> Game.state() == 16);
        assertEquals(1, Game.num("menuSelection"));
        assertFalse(Game.flag("inGameMenu"));
    }
}
