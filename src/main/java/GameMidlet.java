/*
 * The MIDlet entry point: it builds the menu screen, shows it at start, and keeps itself in a
 * static field so that static helpers such as quitApp can reach it. Pausing the app pauses and
 * quick-saves the game screen held by the menu. It also loads PNG images from /Images/ and cuts
 * rectangles from a larger image; these return null on failure.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

	public static GameMidlet instance;

	public MenuScreen menuScreen;

	public GameMidlet() {
	    menuScreen = new MenuScreen();
		instance = this;
	}

	public void startApp() {
		setDisplayable(menuScreen);
		menuScreen.showMenu();
	}

	public void setDisplayable(Displayable d) {
		Display.getDisplay(this).setCurrent(d);
	}

	public void pauseApp() {
        menuScreen.gameScreen.pause();
        menuScreen.gameScreen.quickSave();
	}

	public void destroyApp(boolean unconditional) {
        // have the canvases clean up any resources used 
        // (timers, etc.)
        menuScreen.cleanUp();
	}

	/**
	 * Needs the constructor to have set instance, and clears it afterwards.
	 */
	public static void quitApp() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public static Image getImage(String name) {
        Image img = null;
        try {
            img = Image.createImage("/Images/" + name + ".png");
        } catch(IOException e) {
            System.out.println("Could not load image " + name + ".png");
        }
        return img;
    }

	public static Image grabSubImage(Image src, int x, int y, int w, int h) {
        try {
	        // Only the right and bottom edges are checked: x=10, w=20 on a 25-wide source returns
	        // null.
	        if(x + w > src.getWidth() || y + h > src.getHeight()) {
	            return null;
	        }
	        Image dst = Image.createImage(w, h);
	        Graphics g = dst.getGraphics();
	        // Drawing at (-x,-y) moves pixel (x,y) to the origin; the w-by-h image clips the rest.
	        g.drawImage(src, -x, -y, Graphics.LEFT | Graphics.TOP);
	        return dst;
        } catch(Exception e) {
        	return null;
        }
	
	}

	/**
	 * Each coords row is {x, y, w, h}; one failed cut makes the whole result null.
	 */
	public static Image[] grabSubImages(Image src, int[][] coords) {
	    try {
			Image[] ret = new Image[coords.length];
			for(int i=0; i<coords.length; i++) {
			    ret[i] = grabSubImage(src, coords[i][0], coords[i][1], coords[i][2], coords[i][3]);
			    if(ret[i] == null) {
			        return null;
			    }
			}
			return ret;
        } catch(Exception e) {
        	return null;
        }
	}

}
