/*
 * Checks the menu: the commands it offers at start, each sub screen titled by its command and
 * returning with back, settings choices feeding the next game and reloaded at the next start, quit
 * saving the settings and ending the MIDlet, and the not-supported screen offering a single
 * command.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MenuScreenTest extends RunningMidlet {

    @Test
    public void theMenuStartsWithItsCommands() throws Exception {
        assertSame(menu, current());
        Vector commands = commands(menu);
        Command[] offered = {menu.newGameComm, menu.instructionsComm, menu.highScoresComm,
            menu.settingsComm, menu.aboutComm, menu.quitComm};
        for (int i = 0; i < offered.length; i++) {
            assertTrue(offered[i].getLabel(), commands.contains(offered[i]));
        }
        assertFalse(commands.contains(menu.continueComm));
    }

    @Test
    public void eachScreenGoesBackToTheMenu() throws Exception {
        Command[] screens = {menu.instructionsComm, menu.aboutComm, menu.settingsComm,
            menu.highScoresComm};
        for (int i = 0; i < screens.length; i++) {
            command(screens[i]);
            Displayable screen = current();
            // Each screen's title is its command's label.
            assertEquals(screens[i].getLabel(), screen.getTitle());
            assertTrue(commands(screen).contains(menu.backComm));
            command(menu.backComm);
            assertSame(menu, current());
        }
        // the instructions begin with the game's goal
        command(menu.instructionsComm);
        assertEquals(menu.str[19], ((StringItem) ((Form) current()).get(0)).getText());
    }

    @Test
    public void settingsAreUsedByTheNextGameAndLoadedAtTheNextStart() throws Exception {
        command(menu.settingsComm);
        // Difficulty and level take their third choice, sound and vibration their second.
        menu.difficulty.setSelectedIndex(2, true);
        menu.level.setSelectedIndex(2, true);
        menu.sound.setSelectedIndex(1, true);
        menu.vibra.setSelectedIndex(1, true);
        command(menu.backComm);
        play();
        // Five moves right from column 0 stop at column 4, the last column at this difficulty.
        for (int i = 0; i < 5; i++) {
            game.keyPressed(Canvas.KEY_NUM6);
        }
        assertEquals(4, get("catcherIndex"));
        // Level choice index 2 starts the game at level 4.
        assertEquals(4, get("level"));
        // Sound choice index 1 turns the game's sound off.
        assertFalse(game.sound);
        // Quit saves the settings that the next menu reads.
        command(menu.quitComm);
        // the next start builds its menu as GameMidlet's constructor does
        MenuScreen next = new MenuScreen();
        assertEquals(2, next.difficulty.getSelectedIndex());
        assertEquals(2, next.level.getSelectedIndex());
        assertEquals(1, next.sound.getSelectedIndex());
        // Lights were left at their first choice.
        assertEquals(0, next.lights.getSelectedIndex());
        assertEquals(1, next.vibra.getSelectedIndex());
    }

    @Test
    public void quitSavesTheSettingsAndEndsTheMidlet() throws Exception {
        command(menu.quitComm);
        // Quitting clears instance, so the test's own quit doesn't run again.
        assertNull(GameMidlet.instance);
        assertNotNull(SingleItemDB.load("Settings"));
    }

    @Test
    public void theNotSupportedScreenOffersOnlyQuit() throws Exception {
        menu.showNotSupported();
        Form screen = (Form) current();
        // Quit is the only command.
        assertEquals(1, commands(screen).size());
        command(menu.quitComm);
        assertNull(GameMidlet.instance);
    }
}
