/*
 * Checks startup: the splash images exist right after boot, the game holds state 1 past splash
 * frame 200, then reaches the music prompt (state 100) with loading progress reset, the title
 * image released and every image array filled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StartupTest {

    @Test
    public void splashThenLoadingThenMusicPrompt() throws Exception {
        Game.boot();
        assertEquals(1, Game.state());
        for (String splash : new String[] {"imgTitle", "imgNet", "imgSp", "imgLoading1", "imgLoading2"}) {
            assertNotNull(splash, Game.get(splash));
        }
        Game.waitFor("the loading bar", () -> Game.num("splashFrame") >= 200);
        assertEquals(1, Game.state());
        Game.waitFor("the music prompt", () -> Game.state() == 100);
        assertEquals(0, Game.num("loadingProgress"));
        assertNull(Game.get("imgTitle"));
        for (String images : new String[] {"buttonImages", "menuItemImages", "enemyImages", "laserImages", "enemyBulletImages"}) {
            Object[] loaded = (Object[]) Game.get(images);
            // Slot 0 of enemyImages is skipped and is not required to be loaded.
            for (int i = images.equals("enemyImages") ? 1 : 0; i < loaded.length; i++) {
                assertNotNull(images + "[" + i + "]", loaded[i]);
            }
        }
        assertNotNull(Game.get("bossExplosionImage"));
        assertNotNull(Game.get("levelImage"));
    }
}
