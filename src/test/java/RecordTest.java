/*
 * Checks the best-score record and the exit path: opening the records screen raises the record to
 * a higher score, a lower score leaves it, and the record survives the loop's end and a fresh
 * boot. Game.boot starts the host with file-backed record stores, so saved records outlive the
 * MIDlet. Exit asks first, and only the confirming key ends the loop and destroys the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class RecordTest {

    /** Main menu item 6 and 是: the loop ends and the MIDlet is destroyed. */
    private static void exit() {
        Game.toMenu();
        Game.set("menuSelection", 6);
        Game.key(-5);
        assertEquals(19, Game.state());
        // The loop's thread is taken before confirming, so its end can still be awaited once the
        // canvas stops it.
        Thread loop = (Thread) Game.get("gameThread");
        Game.key(-6);
        Game.waitFor("the loop ended", () -> !loop.isAlive());
    }

    @Test
    public void aHigherScoreIsSavedAndReadBackAfterARestart() {
        Game.start();
        Game.toMenu();
        int best = Game.num("bestScore") + 1000;
        Game.set("score", best);
        Game.set("menuSelection", 2);
        Game.key(-5);
        assertEquals(18, Game.state());
        Game.waitFor("the record raised", () -> Game.num("bestScore") == best);
        Game.key(-7);

        // A score below the record; after 200 ms bestScore must still hold the higher value.
        Game.set("score", 1);
        Game.key(-5);
        Game.sleep(200);
        assertEquals("a lower score leaves the record", best, Game.num("bestScore"));
        Game.key(-7);

        exit();
        Game.boot();
        assertEquals(best, Game.num("bestScore"));
    }

    @Test
    public void exitAsksThenEndsTheLoopAndDestroysTheMidlet() {
        Game.start();
        Game.toMenu();
        Game.set("menuSelection", 6);
        Game.key(-5);
        assertEquals(19, Game.state());
        Game.key(-7);
        assertEquals(16, Game.state());
        exit();
        assertFalse(Game.canvas.loopRunning);
        Game.waitFor("the MIDlet destroyed", () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
    }
}
