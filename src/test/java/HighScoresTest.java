/*
 * Checks the high score path: a game-over score that enters the table asks for a name, then shows
 * NUM_SCORES lines and keeps the table in storage; a score too low returns to the menu; and the
 * kept table stays sorted with its lowest entry dropped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class HighScoresTest extends RunningMidlet {

    @Test
    public void aHighScoreAsksForANameAndIsKept() throws Exception {
        menu.showGameOver(30);
        command(menu.okComm);
        // The first OK shows the name form, whose first item is the text field.
        Form nameForm = (Form) current();
        ((TextField) nameForm.get(0)).setString("Ann");
        command(menu.okComm);
        Form table = (Form) current();
        assertEquals(HighScores.NUM_SCORES, table.size());
        // Each line reads rank, score and name, ending in a newline.
        assertEquals("1. 30 Ann\n", ((StringItem) table.get(0)).getText());
        HighScores kept = HighScores.loadHighScores();
        assertEquals(30, kept.getScore(0));
        assertEquals("Ann", kept.getName(0));
    }

    @Test
    public void aLowScoreGoesStraightToTheMenu() throws Exception {
        // A score of 0 enters no table, so OK goes back to the menu and OK is no longer offered.
        menu.showGameOver(0);
        command(menu.okComm);
        assertSame(menu, current());
        assertFalse(commands(menu).contains(menu.okComm));
    }

    @Test
    public void scoresStaySortedAndTheLowestDropsOut() throws Exception {
        HighScores table = HighScores.loadHighScores();
        for (int i = 1; i <= HighScores.NUM_SCORES; i++) {
            // Fills the table with 10, 20, ..., 100.
            table.setHighScore(10 * i, "n" + i);
        }
        // a tie goes above the score it equals; a ';' in its name doesn't split it on reload
        table.setHighScore(50, "t;e");
        // After the 50 tie the table runs 100, 90, 80, 70, 60, 50 t;e, 50 n5, 40, 30, 20, with 10
        // gone, and another 20 is refused.
        assertFalse(table.setHighScore(20, "low"));
        HighScores kept = HighScores.loadHighScores();
        assertEquals(100, kept.getScore(0));
        // The ';' comes back as ','.
        assertEquals("t,e", kept.getName(5));
        assertEquals("n5", kept.getName(6));
        assertEquals(20, kept.getScore(9));
    }
}
