/*
 * Exercises stage 2's shooting play: shots by weapon type and level, kills and drops, pickups,
 * hits and bombs. Each test enters the stage through Game.play(2) with invincibility on. Tests
 * that place enemies, pickups or bullets first set running to false, fill a slot across the
 * parallel arrays, then resume, so no frame sees a partly filled slot. Results are read back from
 * the canvas's fields, with player shots told apart by their bulletType.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShooterTest {

    @Before
    public void inStageTwo() {
        Game.play(2);
        Game.set("invincible", true);
    }

    /** True once a player shot of the given type is flying. */
    private static boolean shot(int type) {
        // Scans the parallel bulletAlive and bulletType arrays for one live shot of the type.
        boolean[] alive = (boolean[]) Game.get("bulletAlive");
        int[] types = (int[]) Game.get("bulletType");
        for (int i = 0; i < alive.length; i++) {
            if (alive[i] && types[i] == type) {
                return true;
            }
        }
        return false;
    }

    private static void clearShots() {
        boolean[] alive = (boolean[]) Game.get("bulletAlive");
        for (int i = 0; i < alive.length; i++) {
            alive[i] = false;
        }
    }

    @Test
    public void shootingStageFiresByWeaponAndLevelAndEnemiesFlyAndShoot() {
        // A stage entered after a result starts with 6 lives and 3 bombs.
        assertEquals(6, Game.num("lives"));
        assertEquals(3, Game.num("bombs"));
        Game.set("weaponType", 0);
        Game.set("weaponLevel", 1);
        Game.waitFor("straight shots", () -> shot(0));
        Game.set("weaponLevel", 2);
        // Old straight shots are cleared so only shots fired at level 2 can satisfy the wait.
        clearShots();
        Game.waitFor("side missiles", () -> shot(10) && shot(11));

        Game.set("weaponType", 1);
        Game.waitFor("spread shots", () -> shot(1));

        Game.set("weaponType", 2);
        // The enemy sits 80 pixels above the player, so a laserLength of exactly 80 shows the beam
        // stops at it, and its hit points falling below 50 show the beam hurts it.
        int slot = Game.placeEnemy(7, Game.num("playerX"), Game.num("playerY") - 80, 50);
        Game.waitFor("the laser reaching the enemy", () -> Game.num("laserLength") == 80);
        Game.waitFor("the laser wearing it down", () -> ((int[]) Game.get("enemyHitPoints"))[slot] < 50);
        Game.set("weaponType", 0);

        Game.waitFor("an enemy wave", () -> Game.any("active"));
        Game.waitFor("enemy fire", () -> Game.any("enemyBulletActive"));
    }

    @Test
    public void aKillScoresAndDropsAPickupThatCirclesSinksAndIsCollected() {
        Game.set("weaponType", 0);
        Game.set("weaponLevel", 1);
        Game.set("score", 0);
        Game.set("running", false);
        // Zero hit points make the first hit a kill; enemyScore 100 and drop 0 should then give
        // 100 points and a kind-0 pickup in slot 0, which the loop below frees.
        int slot = Game.placeEnemy(7, Game.num("playerX"), Game.num("playerY") - 150, 0);
        ((int[]) Game.get("enemyScore"))[slot] = 100;
        ((int[]) Game.get("enemyDrop"))[slot] = 0;
        boolean[] pickups = (boolean[]) Game.get("pickupActive");
        for (int i = 0; i < pickups.length; i++) {
            pickups[i] = false;
        }
        Game.set("running", true);
        Game.waitFor("the kill", () -> Game.num("score") >= 100);
        assertFalse(((boolean[]) Game.get("active"))[slot]);
        assertTrue(pickups[0]);
        assertEquals(0, ((int[]) Game.get("pickupKind"))[0]);

        int[] x = (int[]) Game.get("pickupX");
        int[] y = (int[]) Game.get("pickupY");
        int x0 = x[0];
        int y0 = y[0];
        Game.waitFor("the pickup circling", () -> x[0] != x0);
        // The pickup must move sideways and also sink more than 20 pixels.
        Game.waitFor("the pickup sinking", () -> y[0] > y0 + 20);

        Game.set("running", false);
        // Moving the pickup onto the player collects it; kind 0 raises weaponLevel from 1 to 2.
        x[0] = Game.num("playerX");
        y[0] = Game.num("playerY");
        Game.set("running", true);
        Game.waitFor("the pickup collected", () -> !pickups[0]);
        assertEquals(2, Game.num("weaponLevel"));
    }

    /** A pickup of the given kind at the player, collected on the frame after the given one. */
    private static void collect(int kind, int frame) {
        // The frame value chosen decides some outcomes: below, kind 1 set at frames 149, 74 and
        // 119 yields weapon types 0, 1 and 2, and kind 4 at frame 9 adds a bomb while at 59 it
        // adds a life.
        Game.set("running", false);
        boolean[] pickups = (boolean[]) Game.get("pickupActive");
        pickups[0] = true;
        ((int[]) Game.get("pickupKind"))[0] = kind;
        ((int[]) Game.get("pickupX"))[0] = Game.num("playerX");
        ((int[]) Game.get("pickupY"))[0] = Game.num("playerY");
        // playerActive is forced on so the pickup can be collected even after a lost life.
        Game.set("playerActive", true);
        Game.set("frame", frame);
        Game.set("running", true);
        Game.waitFor("the pickup collected", () -> !pickups[0]);
    }

    @Test
    public void pickupsRaiseTheLevelChangeTheWeaponAndAddBombsOrLives() {
        // Weapon level stops at 4: a second kind-0 pickup leaves it at 4 and adds 500 to the score
        // instead.
        Game.set("weaponLevel", 3);
        Game.set("score", 0);
        collect(0, 1);
        assertEquals(4, Game.num("weaponLevel"));
        collect(0, 1);
        assertEquals(4, Game.num("weaponLevel"));
        assertEquals(500, Game.num("score"));

        collect(1, 149);
        assertEquals(0, Game.num("weaponType"));
        collect(1, 74);
        assertEquals(1, Game.num("weaponType"));
        collect(1, 119);
        assertEquals(2, Game.num("weaponType"));
        Game.set("weaponType", 0);

        // Bombs stop at 3 and lives at 6; a bomb pickup at the cap adds 500 points instead.
        Game.set("bombs", 2);
        collect(4, 9);
        assertEquals(3, Game.num("bombs"));
        int score = Game.num("score");
        collect(4, 9);
        assertEquals(3, Game.num("bombs"));
        assertEquals(score + 500, Game.num("score"));
        Game.set("lives", 5);
        collect(4, 59);
        assertEquals(6, Game.num("lives"));
        collect(4, 59);
        assertEquals(6, Game.num("lives"));
    }

    @Test
    public void hitsCostALifeOnlyOutsideTheCoverAndWithoutTheCheat() {
        // Three cases: a start cover of 200 frames blocks the hit, the cheat blocks it, and with
        // neither a bullet costs a life and a new ship follows; a type-2 enemy placed on the
        // player then costs another life.
        Game.set("lives", 3);
        Game.set("shieldFrames", 200);
        Game.set("invincible", false);
        Game.placeEnemyBullet(Game.num("playerX"), Game.num("playerY"));
        Game.frames(3);
        assertEquals("covered after a start", 3, Game.num("lives"));

        Game.set("invincible", true);
        Game.set("shieldFrames", 0);
        Game.placeEnemyBullet(Game.num("playerX"), Game.num("playerY"));
        Game.frames(3);
        assertEquals("invincible with the cheat", 3, Game.num("lives"));

        Game.set("invincible", false);
        Game.set("shieldFrames", 0);
        Game.placeEnemyBullet(Game.num("playerX"), Game.num("playerY"));
        Game.waitFor("a life lost to a bullet", () -> Game.num("lives") == 2);
        Game.waitFor("the next ship", () -> Game.flag("playerActive"));

        Game.set("shieldFrames", 0);
        Game.placeEnemy(2, Game.num("playerX"), Game.num("playerY"), 8000);
        Game.waitFor("a life lost to a collision", () -> Game.num("lives") == 1);
        Game.set("invincible", true);
    }

    @Test
    public void bombsHitEveryEnemyFlashAndSpendOneBomb() {
        // Pound (35) spends a bomb of kind 1 that fires kind-4 shots, destroys the enemy and
        // clears enemy bullets; star (42) gives kind 0 with shots 2, 3 and 6; zero (48) gives kind
        // 2 and a wide blast.
        Game.set("bombs", 3);
        int slot = Game.placeEnemy(7, 60, 40, 60);
        Game.placeEnemyBullet(200, 150);
        Game.key(35);
        assertEquals(2, Game.num("bombs"));
        assertEquals(1, Game.num("bombKind"));
        assertTrue(shot(4));
        Game.waitFor("the enemy destroyed", () -> !((boolean[]) Game.get("active"))[slot]);
        Game.waitFor("the enemy fire cleared", () -> !Game.any("enemyBulletActive"));
        Game.waitFor("the flash over", () -> Game.num("bombTimer") >= 20);

        Game.key(42);
        assertEquals(1, Game.num("bombs"));
        assertEquals(0, Game.num("bombKind"));
        assertTrue(shot(2) && shot(3) && shot(6));

        Game.key(48);
        assertEquals(0, Game.num("bombs"));
        assertEquals(2, Game.num("bombKind"));
        // wideBlastTimer counts up a frame from the key, so any frame may have run since.
        assertTrue("the wide blast started", Game.num("wideBlastTimer") > 0);
        assertTrue(shot(5));

        // With no bombs left, clearing shots first makes the absence of kind 4 prove that pound
        // fired nothing.
        clearShots();
        Game.key(35);
        assertEquals(0, Game.num("bombs"));
        assertFalse(shot(4));
    }
}
