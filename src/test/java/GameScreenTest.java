/*
 * Drives a game through RunningMidlet: each test starts PLAY, plants fallers with drop, steps
 * frames with tick and reads or writes GameScreen's private fields by reflection, to check catches
 * and their points, misses and swimmers, level rises, pausing with key 0, and the quick save that
 * a soft key, pauseApp or quitApp writes and continue restores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameScreenTest extends RunningMidlet {

    @Test
    public void theBoatCatchesAndACatchScoresByDifficulty() throws Exception {
        // Points for one catch at difficulty indexes 0, 1 and 2.
        int[] points = {2, 3, 4};
        for (int i = 0; i < points.length; i++) {
            menu.difficulty.setSelectedIndex(i, true);
            play();
            // the boat stays in column 0 on a move left
            game.keyPressed(Canvas.KEY_NUM4);
            // One step right puts the boat in column 1, under the faller dropped next, so the
            // following tick lands it.
            game.keyPressed(Canvas.KEY_NUM6);
            drop(column(1), get("catchY"));
            tick(1);
            assertEquals(points[i], get("score"));
        }
    }

    @Test
    public void aFallerInTheWaterSwimsOffAndThreeMissesEndTheGame() throws Exception {
        play();
        for (int miss = 1; miss <= 3; miss++) {
            // A faller at x 0 reaching fallLimitY is missed: one tick makes it a swimmer, four
            // more take it off and count the miss.
            drop(0, get("fallLimitY"));
            tick(1);
            assertEquals(1, get("activeSwimmers"));
            tick(4);
            assertEquals(0, get("activeSwimmers"));
            assertEquals(miss, get("misses"));
        }
        // After the third miss the menu shows the game over with OK and without a new game.
        assertSame(menu, current());
        assertTrue(commands(menu).contains(menu.okComm));
        assertFalse(commands(menu).contains(menu.newGameComm));
    }

    @Test
    public void theLevelRisesWith2AndEvery50Catches() throws Exception {
        play();
        // Key 2 raises the level by one.
        game.keyPressed(Canvas.KEY_NUM2);
        assertEquals(1, get("level"));
        // every second level reached takes back a miss
        set("misses", 1);
        set("caught", 49);
        // This catch brings caught to 50, which lifts the level from 1 to 2.
        drop(column(0), get("catchY"));
        tick(1);
        assertEquals(2, get("level"));
        assertEquals(0, get("misses"));
        set("level", 15);
        // Key 2 no longer raises level 15.
        game.keyPressed(Canvas.KEY_NUM2);
        assertEquals(15, get("level"));
    }

    @Test
    public void zeroPausesTheGameAndTheBoat() throws Exception {
        play();
        drop(column(1), get("catchY"));
        // While paused, the move right is ignored, so the boat stays in column 0 and the faller
        // waits uncaught.
        game.keyPressed(Canvas.KEY_NUM0);
        game.keyPressed(Canvas.KEY_NUM6);
        tick(1);
        assertEquals(0, get("catcherIndex"));
        // Unpaused, the boat reaches column 1 and the waiting faller is caught for 3 points.
        game.keyPressed(Canvas.KEY_NUM0);
        game.keyPressed(Canvas.KEY_NUM6);
        tick(1);
        assertEquals(3, get("score"));
    }

    @Test
    public void aSoftKeySavesTheGameAndResumeRestoresItPausedOnce() throws Exception {
        play();
        game.keyPressed(Canvas.KEY_NUM2);
        drop(column(0), get("catchY"));
        tick(1);
        // One faller mid-screen keeps falling, while the next becomes a swimmer after the tick.
        drop(50, 100);
        drop(0, get("fallLimitY"));
        tick(1);
        set("misses", 2);
        int fallers = get("activeFallers");
        // Key code -6 is a soft key; it saves the game and shows the menu with continue.
        game.keyPressed(-6);
        assertSame(menu, current());
        assertTrue(commands(menu).contains(menu.continueComm));

        // Continue brings the game back paused, with level, score, misses, fallers and the swimmer
        // as saved.
        command(menu.continueComm);
        assertSame(game, current());
        assertTrue(game.paused);
        assertEquals(1, get("level"));
        assertEquals(3, get("score"));
        assertEquals(2, get("misses"));
        assertEquals(fallers, get("activeFallers"));
        assertEquals(1, get("activeSwimmers"));
        // The save is removed once resumed, so continue finds it only once.
        assertNull(SingleItemDB.load("QuickSave"));
    }

    @Test
    public void playDeletesTheSaveAndPausingOrQuittingDuringAGameSavesIt() throws Exception {
        play();
        // Pausing the MIDlet mid-game writes the quick save, and a new PLAY deletes it.
        GameMidlet.instance.pauseApp();
        assertNotNull(SingleItemDB.load("QuickSave"));
        play();
        assertNull(SingleItemDB.load("QuickSave"));
        GameMidlet.quitApp();
        assertNotNull(SingleItemDB.load("QuickSave"));
    }
}
