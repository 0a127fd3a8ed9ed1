/*
 * Checks that GameMidlet.grabSubImages cuts each {x, y, width, height} rectangle out of a source
 * image, and returns null instead of an array when any rectangle runs past the image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameMidletTest extends RunningMidlet {

    @Test
    public void grabSubImagesCutsRegionsAndNoneWhenOneRunsPastTheEdge() {
        Image src = Image.createImage(20, 10);
        Graphics g = src.getGraphics();
        g.setColor(0xFF0000);
        // Only the right half turns red; a new mutable image starts white.
        g.fillRect(10, 0, 10, 10);
        Image[] parts = GameMidlet.grabSubImages(src, new int[][] {{0, 0, 10, 10}, {10, 5, 10, 5}});
        int[] pixel = new int[1];
        parts[1].getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // The mask drops the alpha byte that getRGB returns.
        assertEquals(0xFF0000, pixel[0] & 0xFFFFFF);
        parts[0].getRGB(pixel, 0, 1, 9, 9, 1, 1);
        assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
        assertEquals(5, parts[1].getHeight());
        // 15 + 10 = 25 passes the width of 20.
        assertNull(GameMidlet.grabSubImages(src, new int[][] {{0, 0, 10, 10}, {15, 0, 10, 10}}));
    }
}
