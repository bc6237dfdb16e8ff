/*
 * Checks the music prompt, title, main menu and the screens its items open by sending key codes
 * through the host's display. Game.key waits for the host's event thread after each press and
 * release, so the state can be asserted right after a key. The canvas is shared by every test, so
 * each one resets menu state first through Game.prompt or Game.toMenu, and the @Before step only
 * makes sure a game is running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    @Before
    public void started() {
        Game.start();
    }

    private static int music() {
        // The background player's state, compared with the standard javax.microedition.media
        // Player.STARTED.
        return ((Player) Game.get("bgmPlayer")).getState();
    }

    @Test
    public void musicFromThePromptAndTheSettings() {
        Game.prompt();
        // At the prompt -6 switches music on and -7 leaves it off; both lead to state 2.
        Game.key(-6);
        assertTrue(Game.flag("musicOn"));
        assertEquals(2, Game.state());
        Game.waitFor("the music started", () -> music() == Player.STARTED);

        Game.key(-3);
        Game.waitFor("the main menu", () -> Game.state() == 16);
        // Two presses of -2 and select reach state 17, where -4 turns music off and 52, the
        // standard key 4, turns it back on.
        Game.key(-2);
        Game.key(-2);
        Game.key(-5);
        assertEquals(17, Game.state());
        Game.key(-4);
        assertFalse(Game.flag("musicOn"));
        Game.waitFor("the music stopped", () -> music() != Player.STARTED);
        Game.key(52);
        assertTrue(Game.flag("musicOn"));
        Game.waitFor("the music started again", () -> music() == Player.STARTED);
        Game.key(-7);
        assertEquals(16, Game.state());

        Game.prompt();
        Game.key(-7);
        assertFalse(Game.flag("musicOn"));
        assertEquals(2, Game.state());
    }

    @Test
    public void titleThenMainMenuCyclesWithUpAndDown() {
        Game.set("inGameMenu", false);
        Game.set("menuSelection", 1);
        Game.prompt();
        Game.key(-7);
        assertEquals(2, Game.state());
        Game.key(-3);
        Game.waitFor("the main menu", () -> Game.state() == 16);
        assertEquals(1, Game.num("menuSelection"));
        // Key 8 (code 56) steps down through items 1 to 6 and wraps from 6 to 1; -1 from item 1
        // wraps back to 6, and key 2 (code 50) steps up.
        int[] down = {2, 3, 4, 5, 6, 1};
        for (int expected : down) {
            Game.key(56);
            assertEquals(expected, Game.num("menuSelection"));
        }
        Game.key(-1);
        assertEquals(6, Game.num("menuSelection"));
        Game.key(50);
        assertEquals(5, Game.num("menuSelection"));
        // A change in cycle shows frames still run while the menu is shown.
        int cycle = Game.num("cycle");
        Game.waitFor("the highlight blinking", () -> cycle != Game.num("cycle"));
    }

    @Test
    public void menuItemsOpenTheirScreensAndTheRightSoftKeyComesBack() {
        Game.toMenu();
        // Pairs of menu item and the state select opens; -7 must return to state 16 from each.
        int[][] itemToState = {{2, 18}, {3, 17}, {4, 10}, {6, 19}};
        for (int[] pair : itemToState) {
            Game.set("menuSelection", pair[0]);
            Game.key(-5);
            assertEquals("item " + pair[0], pair[1], Game.state());
            Game.key(-7);
            assertEquals(16, Game.state());
        }
    }

    @Test
    public void aboutScreen() {
        Game.toMenu();
        Game.set("menuSelection", 5);
        // Key 5 (code 53) opens item 5 as select would, and select on that screen leaves it open.
        Game.key(53);
        assertEquals(3, Game.state());
        Game.key(-5);
        assertEquals(3, Game.state());
        Game.key(-7);
        assertEquals(16, Game.state());
    }

    private static void typeKeys(int... keys) {
        for (int k : keys) {
            Game.key(k);
        }
    }

    @Test
    public void helpCheatSequenceTurnsOnInvincibilityWithABlueFlash() {
        Game.toMenu();
        Game.set("menuSelection", 4);
        Game.key(-5);
        assertEquals(10, Game.state());
        Game.set("invincible", false);

        // A wrong fourth key resets cheatIndex to 0; the full sequence 2 2 8 8 4 6 4 6 does
        // nothing until 5 completes it, then flashTimer counts down to 0.
        typeKeys(50, 50, 56, 52);
        assertEquals("a wrong key starts the sequence again", 0, Game.num("cheatIndex"));
        typeKeys(50, 50, 56, 56, 52, 54, 52, 54);
        assertFalse(Game.flag("invincible"));
        Game.key(53);
        assertTrue(Game.flag("invincible"));
        Game.waitFor("the flash running down", () -> Game.num("flashTimer") < 20);
        Game.waitFor("the flash ended", () -> Game.num("flashTimer") == 0);

        Game.key(-7);
        assertEquals(16, Game.state());
    }
}
