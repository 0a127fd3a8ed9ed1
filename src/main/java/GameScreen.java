import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main play canvas. A timer drives repaint, and each paint draws the scene and then advances the
 * game by one tick.
 */
public class GameScreen extends FullCanvas {

	private final static int SLOT_LIMIT = 8;

	// controls when to check for a level up
	private final static int CATCHES_PER_LEVEL = 50;

	private MenuScreen menu;

	private class FrameUpdateTask extends TimerTask {

		public void run() {
			GameScreen.this.repaint();
		}

	}

	private Timer frameTimer;
	private FrameUpdateTask frameTask;

	private Random random;

	// starting Y of a new faller, and the X at which a swimmer has left
	// the screen
	private static final int OFFSCREEN = -10;

	// the Y coordinate where fallers are caught, and the Y below which a
	// faller is considered missed
	private static int catchY, fallLimitY;

	// constants used when swaying the fallers
	private int[][] swayPatterns = {{0}, {2, 1, 0, 0, 0, -1, -2, -2, -1, 0, 0, 0, 1, 2}, {3, 2, 1, 0, -1, -2, -3, -2, -1, 0, 1, 2}, {2, 1, 0, 0, -1, -2, -1, 0, 0, 1}, {3, 2, 1, 1, 0, 0, -1, -1, -2, -3, -3, -2, -1, -1, 0, 0, 1, 1, 2, 3}, {3, 2, 1, 0, -1, -2, -3, -2, -1, 0, 1, 2}, {4, 4, 3, 2, 1, 0, -1, -2, -3, -4, -4, -4, -3, -2, -1, 0, 1, 2, 3, 4}, {4, 3, 1, -1, -3, -4, -3, -1, 1, 3}, {1, 0, -1, -2, -2, -2, -1, 0, 1, 1}, {2, 2, 1, 0, -1, -1, -1, 0, 1, 2}, {2, 1, 0, -1, -2, -3, -4, -4, -4, -3, -2, -1, 0, 1, 2, 2}, {4, 4, 3, 2, 1, 0, -1, -2, -2, -2, -1, 0, 1, 2, 3, 4}};

	/**
	 * Columns of a levelSettings row.
	 */
	private static final int SWAY_LIMIT = 0;
	private static final int MIN_SPACING = 1;
	private static final int SPAWN_ODDS = 2;
	private static final int FPS = 3;

	private class Faller {

		int x;	  // X position
		int y;	  // Y position
		int path;  // current sway path
		int phase; // current position in the current path
		int chuteLev; // current parachute level
		int chuteCtr; // used to determine when to increase chute level

		int imageIndex;

		// serializes the current object to an outputstream, according to its
		// specific structure
		public boolean pack(DataOutputStream os) {
			try {
				// dump only the valid ones
				if(imageIndex == EMPTY_SLOT) {
					return true;
				}
				os.writeInt(x);
				os.writeInt(y);
				os.writeInt(path);
				os.writeInt(phase);
				os.writeInt(chuteLev);
				os.writeInt(chuteCtr);
				os.writeInt(imageIndex);
			} catch(IOException e) {
				return false;
			}
			return true;
		}

	}

	private class Swimmer {

		int x;
		int phase;

		// serializes the current object to an outputstream, according to its
		// specific structure
		public boolean pack(DataOutputStream os) {
			try {
				// dump only the valid ones
				if(x == NO_SWIMMER_X) {
					return true;
				}
				os.writeInt(x);
			} catch(IOException e) {
				return false;
			}
			return true;
		}

	}

	// the maximum values of these arrays. only so many may be active at the
	// same time
	private final static int FALLER_COUNT = 12, SWIMMER_COUNT = 12;

	// list of all possible game levels
	// { swayPatterns limit, minimum spacing between landings, probability
	// to generate a new faller per frame, fps }
	private int[][] levelSettings = {{3, 5, 15, 6}, {4, 5, 15, 7}, {5, 5, 20, 8}, {6, 5, 25, 9}, {7, 5, 25, 10}, {7, 4, 25, 10}, {9, 4, 30, 10}, {11, 4, 33, 10}, {11, 4, 36, 10}, {11, 3, 36, 10}, {11, 3, 40, 10}, {11, 3, 44, 10}, {11, 3, 48, 10}, {11, 3, 52, 10}, {11, 3, 56, 10}, {11, 3, 60, 10}};

	// tones played on a catch, on a splash and while swimming
	Sound catchSound = new Sound(1000, 50);
	Sound splashSound = new Sound(200, 200);
	Sound swimSound = new Sound(200, 20);

	private final static int CATCH_RANGE = 15; // range in which a faller may
												// still be caught

	// marks an empty slot either in fallers or swimmers
	private final static int EMPTY_SLOT = -1, NO_SWIMMER_X = -100;

	// speeds used when dropping fallers. a value needs to be assigned as long
	// as the fallers may have at most five levels of parachutes; here, 0 - 4.
	int[] chuteSpeeds = {12, 9, 6, 4, 3};

	// internal lists of fallers and swimmers
	private Faller[] fallers;
	private Swimmer[] swimmers;

	private int catcherIndex, futureIndex = 0, level, caught, difficulty, score, misses;
	private int animFrame, activeFallers, activeSwimmers;	
	private int screenWidth, screenHeight;

	boolean running, paused;
    boolean sound;

    // predicted landing columns, indexed by the number of frames until the
    // landing; -1 marks an empty slot. used to keep fallers from landing
    // too close to each other.
    byte[] futureCatches = new byte[100];

	private Image spriteSheet;
	private Image[] chuteImages, miscImages, fallerImages;
	private Image backgroundImage, backgroundLeftImage, backgroundRightImage;
	// indices into miscImages
	private final static int MISC_IMG_0 = 0; // first of 3 swimmer frames
	private final static int MISC_IMG_3 = 3; // marker ahead of a swimmer, also shown per miss
	private final static int MISC_IMG_4 = 4; // marker ahead of a swimmer near the left edge
	private final static int MISC_IMG_5 = 5; // first of 3 catcher walk frames
	private final static int MISC_IMG_8 = 8; // outer strap
	private final static int MISC_IMG_9 = 9; // inner strap
	private final static int MISC_IMG_10 = 10;
	private final static int MISC_IMG_11 = 11;

	// column positions of the catcher, one row per difficulty
	private int[][] catcherPositions = {{5, 27, 50, 72, 95},
	{5, 35, 65, 95},
	{5, 50, 95},
	};

	// holds the points you get upon catching one faller, for each difficulty
	private int[] pointsPerCatch = {4, 3, 2};

	// read state of a faller from an inputstream
	private boolean readFallerState(DataInputStream is) {
		try {
			addFaller(is.readInt(), is.readInt(), is.readInt(), is.readInt(), is.readInt(), is.readInt(), is.readInt());
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// read state of a swimmer from an inputstream
	// state must contain: X position
	private boolean readSwimmerState(DataInputStream is) {
		try {
			addSwimmer(is.readInt());
		} catch(IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Silently drops the faller when all slots are in use; activeFallers counts only the fallers
	 * actually placed.
	 */
	private void addFaller(int x, int y, int path, int phase, int chuteLev, int chuteCtr, int imageIndex) {

		int i = 0;
		// search a free faller slot
		while(i < FALLER_COUNT && fallers[i].imageIndex != EMPTY_SLOT) {
			i++;
		}

		// no free slots found, abandon the effort
		if(i == FALLER_COUNT) {
			return;
		}

		fallers[i].x = x;
		fallers[i].y = y;
		fallers[i].path = path;
		fallers[i].phase = phase;
		fallers[i].imageIndex = imageIndex;
		fallers[i].chuteLev = chuteLev;
		fallers[i].chuteCtr = chuteCtr;

		activeFallers++;
	}

	private void addSwimmer(int x) {

		int i = 0;
		while(i < SWIMMER_COUNT && swimmers[i].x != NO_SWIMMER_X) {
			i++;
		}
		if(i == SWIMMER_COUNT) {
			return;
		}
		swimmers[i].x = x;
		swimmers[i].phase = 0;

		activeSwimmers++;
	}

	/**
	 * Errors during init are only printed, so on failure the screen may be left with null arrays
	 * or images.
	 */
	public GameScreen(MenuScreen m) {

		menu = m; // the menuscreen class, active during pure-menu interactions
		try {
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void startTimer() {
		animFrame = 0;
		if(frameTimer == null) {
			frameTimer = new Timer();
		}
		// cancel any previously scheduled task
		if(frameTask != null) {
			frameTask.cancel();
		}

		frameTask = new FrameUpdateTask();
		// The period comes from the level's fps, for example 10 fps gives a repaint every 100 ms.
		frameTimer.schedule(frameTask, 0, 1000 / levelSettings[level][FPS]);
	}

	private void stopTimer() {
		frameTask.cancel();
	}

	private void init() throws Exception {
		try {

			screenWidth = getWidth();
			screenHeight = getHeight();
			// Fallers are caught within 5 px below catchY and count as missed 10 px below it.
			catchY = getHeight() - 30;
			fallLimitY = catchY + 10;

			// initialize faller array
			fallers = new Faller[FALLER_COUNT];
			for(int i = 0; i < FALLER_COUNT; i++) {
				fallers[i] = new Faller();
			}

			swimmers = new Swimmer[SWIMMER_COUNT];
			for(int i = 0; i < SWIMMER_COUNT; i++) {
				swimmers[i] = new Swimmer();
			}

			// spread the catcher columns evenly across the screen width
			for(int i = 0; i < catcherPositions.length; i++) {
				for(int j = 1; j < catcherPositions[i].length; j++) {
					// Column 0 stays at 5. With a width of 128 and 4 columns, the step is
					// (118/4)*1 = 29, giving 5, 34, 63, 92.
					catcherPositions[i][j] = 5 + ((screenWidth - 10) / catcherPositions[i].length) * j;
				}
			}

			spriteSheet = GameMidlet.getImage("images");

			fallerImages = new Image[6];
			chuteImages = new Image[4];
			miscImages = new Image[12];

			backgroundImage = GameMidlet.getImage("bg");
			backgroundLeftImage = GameMidlet.getImage("bg_left");
			backgroundRightImage = GameMidlet.getImage("bg_right");

			for(int i = 0; i < fallerImages.length; i++) {
				fallerImages[i] = GameMidlet.getImage("faller" + i);
			}

			for(int i = 0; i < chuteImages.length; i++) {
				chuteImages[i] = GameMidlet.getImage("chute" + i);
			}

			for(int i = 0; i < miscImages.length; i++) {
				miscImages[i] = GameMidlet.getImage("misc" + i);
			}

			random = new Random();

		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void showNotify() {
		// start the update timer for repaint calls
		startTimer();
	}

	public void hideNotify() {
		// stop the update timer
		stopTimer();
	}

	public void pause() {
		if(!running) return;
		stopTimer();
		paused = true;		
	}

	public void resume() {
		if(!running) return;
		startTimer();
	}

	// handle keypresses
	public void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);

		// Moving the catcher checks for catches straight away, so a faller already in the catch
		// band is taken without waiting for the next tick.
		if(gameAction == RIGHT || keyCode == KEY_NUM6) {
			if(catcherIndex < catcherPositions[difficulty].length - 1 && !paused) {
				catcherIndex++;
				checkCatches();
			}
		} else if(gameAction == LEFT || keyCode == KEY_NUM4) {
			if(catcherIndex > 0 && !paused) {
				catcherIndex--;
				checkCatches();
			}
        } else if(gameAction == UP || keyCode == KEY_NUM2) {
            // Up skips to the next level at any time, even while paused.
            levelUp();
        } else if(gameAction == DOWN || keyCode == KEY_NUM8 || keyCode == KEY_NUM1 || keyCode == KEY_NUM7 || keyCode == KEY_NUM9 || keyCode == KEY_NUM5 || keyCode == KEY_NUM3) {
            // ignored
        } else if(keyCode == KEY_NUM0) {
            paused = !paused;
		} else {
			quickSave();
			menu.showMenu();
		}
	}

	public void keyReleased(int keyCode) {
	}

	public void newGame() {
		resetGame();
		startTimer();
	}

	private void resetGame() {
		// make all fallers free
		for(int i = 0; i < FALLER_COUNT; i++) {
			fallers[i].imageIndex = EMPTY_SLOT;
		}
		// make all swimmers free
		for(int i = 0; i < SWIMMER_COUNT; i++) {
			swimmers[i].x = NO_SWIMMER_X;
		}
		for(int i = 0; i < futureCatches.length; i++) {
			futureCatches[i] = EMPTY_SLOT;
		}
		catcherIndex = score = caught = misses = 0;
		// The menu index is reversed, so menu index 0 gives difficulty 2, the 3-column layout.
		difficulty = 2 - menu.difficulty.getSelectedIndex();
		// Menu levels map to every second level row: index 1 starts at level 2.
		level = menu.level.getSelectedIndex() * 2;
        sound = menu.sound.getSelectedIndex() == 0;
		activeFallers = activeSwimmers = 0;
		paused = false;
		running = true;		
	}

	private void levelUp() {
	    if(level == levelSettings.length - 1) return;
		level++;
		// Every second level reached removes one recorded miss.
		if(level % 2 == 0 && misses > 0) misses--;

        // restart the update timer (it has a different period now)
        stopTimer();
        startTimer();
	}

	private void addScore(int v) {
		if(v > 0) score += v;
	}

	private void spawnFaller() {

		// generate a faller in a random playfield column, with a random sway
		// pattern, a random starting phase in it, a random parachute and
		// a random image
		int column = Math.abs(random.nextInt()) % catcherPositions[difficulty].length;

		// pick one of the sway patterns allowed at this level
		int path = Math.abs(random.nextInt()) % (Math.min(swayPatterns.length, levelSettings[level][SWAY_LIMIT]));
		int phase = Math.abs(random.nextInt()) % (swayPatterns[path].length);
		// cut out very easy chutes
		int chuteLevel = level < 2 ? 1 + Math.abs(random.nextInt()) % 2 : // 1, 2 (levels < 2)
		Math.abs(random.nextInt()) % 3; // 0, 1, 2 (levels >= 2)
		int chuteCount = Math.abs(random.nextInt()) % 3;

		// Called with x = 0 so the result is only the net sway drift. It also sets futureIndex to
		// the number of frames until landing, which the lines below use.
		int catchX = predictLanding(0, path, phase, chuteLevel, chuteCount);

		// skip spawning if another faller lands too close to this one
		if(isTooClose(futureIndex, levelSettings[level][MIN_SPACING], column)) {
			return;
		}

		// remember the column this faller will land in
		futureCatches[futureIndex] = (byte) column;

		// actually spawn the faller above the screen
		addFaller(
		// start so that the predicted sway drift brings it to the column
		catcherPositions[difficulty][column] + 16 -
				catchX,
				OFFSCREEN,
				path,
				phase,
				chuteLevel,
				chuteCount,
				Math.abs(random.nextInt()) % fallerImages.length);

	}

	// checks whether a faller landing in the given future slot and column
	// would land too close in time to another predicted landing; landings in
	// distant columns need more spacing
	private boolean isTooClose(int slot, int precedingEmpty, int column) {
		if(precedingEmpty < 0) return false;
		
		for(int index = -precedingEmpty*3; index <= precedingEmpty*3; index ++) {
			
			// check bounds
			if(slot + index < 0 || slot + index >= futureCatches.length) continue;
			
			// check for collisions
			if(index >= -precedingEmpty && index <= precedingEmpty && futureCatches[slot + index] != EMPTY_SLOT)
				return true;
			
			if(futureCatches[slot + index] != EMPTY_SLOT) {
				int col = Math.abs(futureCatches[slot + index] - column);
				
				if(col > 2) {
					if(Math.abs(index) < precedingEmpty * (col - 1)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	// predict where this swaying pattern would take a falling object
	// starting at x and falling through the entire given parachute and sway
	// patterns; also stores the number of frames until landing in futureIndex
	private int predictLanding(int x, int path, int phase, int chuteLevel, int chuteCount) {
		int y = OFFSCREEN;
		int landing = 0;

		while(y < catchY) {
			landing++;

			y += chuteSpeeds[chuteLevel];
			x += swayPatterns[path][phase];

			phase++;
			if(phase == swayPatterns[path].length) {
				phase = 0;
			}

			// The chute level rises one step every 4 frames, up to 4. chuteSpeeds must therefore
			// hold 5 entries.
			if(chuteLevel < 4 && ++chuteCount == 4) {
				chuteLevel++;
				chuteCount = 0;
			}
		}

		futureIndex = landing;
		return x;
	}

	// catch any fallers at the catcher's column
	private void checkCatches() {
		for(int i = 0; i < FALLER_COUNT; i++) {
			if(fallers[i].imageIndex == EMPTY_SLOT) {
				continue;
			}

			// on point and near enough
			if(fallers[i].y >= catchY && fallers[i].y <= catchY + 5 && Math.abs(catcherPositions[difficulty][catcherIndex] + 16 - fallers[i].x) < CATCH_RANGE) {
				fallers[i].imageIndex = EMPTY_SLOT;
				activeFallers--;

				addScore(pointsPerCatch[difficulty]);
				caught++;

                if(caught % CATCHES_PER_LEVEL == 0) {
                    levelUp();
                }
                if(sound) catchSound.play(1);
			}
		}
	}

	private void updateFallers() {
		for(int i = 0; i < FALLER_COUNT; i++) {
			if(fallers[i].imageIndex == EMPTY_SLOT) {
				continue;
			}

			// update coordinates
			fallers[i].y += chuteSpeeds[fallers[i].chuteLev];
			fallers[i].x += swayPatterns[fallers[i].path][fallers[i].phase];

			// advance along the sway path, wrapping around at its end
			if(++fallers[i].phase == swayPatterns[fallers[i].path].length) {
				fallers[i].phase = 0;
			}

			// see if the faller has reached the water
			if(fallers[i].y >= fallLimitY) {
				fallers[i].imageIndex = EMPTY_SLOT;
				activeFallers--;
				// create a swimmer instead -- if there are slots free
				addSwimmer(fallers[i].x);
                if(sound) splashSound.play(1);
			}

			if(fallers[i].chuteLev < 4 && ++fallers[i].chuteCtr == 4) {
				fallers[i].chuteLev++;
				fallers[i].chuteCtr = 0;
			}
		}

		// check for fallers in this column
		checkCatches();

		// shift the future catch predictions one frame forward
		for(int i = 0; i < futureCatches.length - 1; i++) {
			futureCatches[i] = futureCatches[i + 1];
		}

		// generate a new faller according to the level's probability
		if(Math.abs(random.nextInt()) % 100 < levelSettings[level][SPAWN_ODDS]) {
			spawnFaller();
		}
	}

	private void updateSwimmers() {
		for(int i = 0; i < SWIMMER_COUNT; i++) {
			if(swimmers[i].x == NO_SWIMMER_X) {
				continue;

			}

			swimmers[i].x -= 3;

			// a swimmer leaving the screen counts as a miss
			if(swimmers[i].x <= OFFSCREEN) {
				swimmers[i].x = NO_SWIMMER_X;
				activeSwimmers--;
				misses++;
				if(misses == 3) {
					running = false;
					menu.showGameOver(score);
				}
			}

			// a swimmer has only 3 animation frames
			if(++swimmers[i].phase == 3) {
				swimmers[i].phase = 0;
                if(sound) swimSound.play(1);
			}
		}
	}

	private void updateGame() {
		if(!running) {
			return;
		}
		updateFallers();
		updateSwimmers();
	}

	private void drawScene(Graphics g) {

		// draw background
        g.drawImage(backgroundImage, screenWidth / 2, screenHeight - 20, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawImage(backgroundLeftImage, 0, screenHeight - 20, Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(backgroundRightImage, screenWidth, screenHeight - 20, Graphics.RIGHT | Graphics.BOTTOM);		
		
		// draw fallers and parachutes
		for(int i = 0; i < FALLER_COUNT; i++) {
			if(fallers[i].imageIndex != EMPTY_SLOT) {
			    g.drawImage(fallerImages[fallers[i].imageIndex], fallers[i].x, fallers[i].y, Graphics.HCENTER | Graphics.VCENTER);
				if(fallers[i].chuteLev > 0)
					// the chute is drawn above the faller
	                g.drawImage(chuteImages[fallers[i].chuteLev - 1], 
	                        fallers[i].x, 
	                        fallers[i].y - 12 - chuteImages[fallers[i].chuteLev - 1].getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		// draw swimmers
		for(int i = 0; i < SWIMMER_COUNT; i++) {
			if(swimmers[i].x != NO_SWIMMER_X) {
				g.drawImage(miscImages[MISC_IMG_0 + swimmers[i].phase], swimmers[i].x, screenHeight-10, Graphics.HCENTER | Graphics.BOTTOM);
				
				// now draw a marker ahead of the swimmer
				if(swimmers[i].x >= 15) 
				    g.drawImage(miscImages[MISC_IMG_3], swimmers[i].x  + 10 + swimmers[i].x / 2, screenHeight-10, Graphics.HCENTER | Graphics.BOTTOM);
				else
	                g.drawImage(miscImages[MISC_IMG_4], swimmers[i].x  + 10 + swimmers[i].x / 2, screenHeight-10, Graphics.HCENTER | Graphics.BOTTOM);
			}
		}

		// draw catcher in current position
        int catcherX = catcherPositions[difficulty][catcherIndex] - 2 * difficulty;
		// walk animation cycles through frames 0, 1, 2, 1, advancing every
		// two ticks
        g.drawImage(miscImages[MISC_IMG_5 + ((animFrame / 2) % 4 == 3 ? 1 : (animFrame / 2) % 4)], catcherX, screenHeight-18, Graphics.LEFT | Graphics.BOTTOM);
		// minimum difficulty has no outer strap
		if(difficulty > 0) {
			g.drawImage(miscImages[MISC_IMG_8], catcherX + 12, screenHeight-18, Graphics.LEFT | Graphics.BOTTOM);
		}
		if(difficulty > 1) {
            g.drawImage(miscImages[MISC_IMG_8], catcherX + 17, screenHeight-18, Graphics.LEFT | Graphics.BOTTOM);
		}
		// inner strap, shifted by difficulty
        g.drawImage(miscImages[MISC_IMG_9], catcherX + 12 + 5 * difficulty, screenHeight-18, Graphics.LEFT | Graphics.BOTTOM);

		// draw one mark per miss at the right
		for(int i = 0; i < misses; i++) {
			g.drawImage(miscImages[MISC_IMG_3], screenWidth - 9 - (i * 8), screenHeight-14, Graphics.LEFT | Graphics.TOP);
		}

		g.setColor(0, 0, 0);
		g.drawString(Integer.toString(score), 2, 2, Graphics.LEFT | Graphics.TOP);
		g.drawString(Integer.toString(level+1), screenWidth-2, 2, Graphics.RIGHT | Graphics.TOP);

		if(!paused)
			animFrame++;
		// wrap animFrame around
		if(animFrame == 64) {
			animFrame = 0;
		}
	}

	
    public void update(Graphics g) {
        paint(g);
    }
    
	protected void paint(Graphics g) {
		// draw sky, view separator and water according to 
		// screen size factors
		g.setColor(0x88BBEE);
		g.fillRect(0, 0, screenWidth, screenHeight-54);
		
		g.setColor(0x7799CC);
		g.fillRect(0, screenHeight-54, screenWidth, 54);
		
		drawScene(g);
		
    	// The game advances only while unpaused, so pausing freezes it even though repaints go on.
    	if(!paused) {
    		updateGame(); 
    	} else {
    		g.setColor(0, 0, 0);
    		g.drawString("Paused", screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE);
    	}
    }

	// force the canvas to clean up any resources, stop timers etc
	public void cleanUp() {
		if(frameTimer != null) {
			frameTimer.cancel();
		}
        // The game is saved only while one is in progress, so a finished game is not stored.
        if(running) quickSave();   
	}

	// makes a state-dump of the current session; ready for quickLoad at any
	// time
	public boolean quickSave() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		if(!writeState(new DataOutputStream(os))) {
			return false;
		}
		if(!SingleItemDB.save("QuickSave", os.toByteArray())) {
			return false;
		}

		return true;
	}

	// loads a previously quick-saved game
	public boolean quickLoad() {
		byte[] data = SingleItemDB.load("QuickSave");
		if(data == null) {
			return false;
		}
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		if(!readState(new DataInputStream(is))) {
			return false;
		}

		// The save is deleted after a successful load, so each quick save can be restored once.
		SingleItemDB.delete("QuickSave");

		return true;
	}

	// writes state as follows:
	// level, score, misses, difficulty, caught, future index, catcher index,
	// the counts of active fallers and swimmers,
	// then the active fallers and the active swimmers

	private boolean writeState(DataOutputStream os) {
		try {
			os.writeInt(level);
			os.writeInt(score);
			os.writeInt(misses);
			os.writeInt(difficulty);
			os.writeInt(caught);
			os.writeInt(futureIndex);
			os.writeInt(catcherIndex);

			os.writeInt(activeFallers);
			os.writeInt(activeSwimmers);

			for(int i = 0; i < fallers.length; i++) {
				if(!fallers[i].pack(os)) {
					return false;
				}
			}
			for(int i = 0; i < swimmers.length; i++) {
				if(!swimmers[i].pack(os)) {
					return false;
				}
			}
		} catch(IOException e) {
			return false;
		}
		return true;
	}

	// reads state as defined by writeState, on a freshly reset game; the
	// fallers and swimmers are added through addFaller/addSwimmer
	private boolean readState(DataInputStream is) {
		// Resetting first clears the slots so addFaller and addSwimmer start from empty. It also
		// reloads the sound setting from the menu.
		resetGame();
		try {
			level = is.readInt();
			score = is.readInt();
			misses = is.readInt();
			difficulty = is.readInt();
			caught = is.readInt();

			futureIndex = is.readInt();
			catcherIndex = is.readInt();

			// The counts in the fields are rebuilt by the add calls as each item is read.
			int savedFallers = is.readInt();
			int savedSwimmers = is.readInt();

			for(int i = 0; i < savedFallers; i++) {
				if(!readFallerState(is)) {
					return false;
				}
			}
			for(int i = 0; i < savedSwimmers; i++) {
				if(!readSwimmerState(is)) {
					return false;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		// resume the game as paused
		paused = true;
		startTimer();
		return true;
	}

}
