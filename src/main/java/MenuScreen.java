/*
 * Acts as the game's main menu and game-over canvas, and owns the forms for high scores, name
 * entry, instructions, settings and the about text. The constructor loads the display texts,
 * falling back to the built-in array, then builds the commands and forms, loads the saved high
 * scores and restores the saved settings. commandAction sends each command to a screen change.
 * Game over runs in this order: showGameOver shows OK, OK on the canvas checks for a high score
 * and opens the name form, and OK there records the score and shows the table. Settings are kept
 * as five ints under the "Settings" key and written back by cleanUp.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Menu canvas with the game's commands, forms and settings.
 */
public class MenuScreen extends Canvas
    implements CommandListener {
    
	/**
	 * Built-in texts used when no language file loads. Code elsewhere reads them by fixed index
	 * (for example 7 for quit, 27 for the game-over text, 32 for vibra), so a language file must
	 * keep this exact line order and count of 33.
	 */
	public String[] str = { "PLAY", "OK", "RESUME", "HIGH SCORES", "Your name", "INSTRUCTIONS", "SETTINGS", "QUIT", "Difficulty", "Starting level", "Level", "Beginner", "Intermediate", "Expert", "Sounds", "On", "Off", "Paused", "New high score!", "Catch parachuters falling from the sky. ", "Use 4 and 6 to move left and right, 0 for pause. ", "Select Settings from the menu to change the difficulty level. ", "The higher the difficulty level, the smaller your boat. ", "You score 2 points every time you catch a parachuter on the Beginner level, 3 points on the Intermediate level and 4 points on the expert level. ", "You can pause the game by pressing the 0 button. ", "Pressing a soft key will return you to the menu. ", "If your game is interrupted by a call or you choose to return to the menu, you can resume the game by selecting Continue.", "Game Over", "BACK", "ABOUT","BUY THIS GAME", "Lights", "Vibra" };    
	
	public static final byte MODE_MENU = 1;
    public static final byte MODE_GAMEOVER = 2;   
    /**
     * Chooses what paint draws and whether OK on the canvas starts high-score entry. It starts at
     * 0, which paint handles like the menu through its default branch.
     */
    private byte mode;
    /**
     * The score passed to showGameOver, kept until the player presses OK so it can be checked and
     * stored.
     */
    private int score = 0;
    
    public boolean buynow = false;
    
    /**
     * The splash image shown behind the menu.
     */
    Image splashImage;
    
    public Command quitComm;
    public Command backComm;
    public Command okComm;
    public Command newGameComm;
    public Command instructionsComm;
    public Command highScoresComm;
    public Command settingsComm;
    public Command continueComm;
    public Command aboutComm;
    public Command buyComm;


    private Form highScoresForm;
    private Form nameForm;
    private Form instructionsForm;
    private Form settingsForm;
    private Form aboutForm;
    private TextField nameField;
    private HighScores highScores;
    
    /**
     * True only while the name form is open for a qualifying score, so OK records that score at
     * most once.
     */
    boolean newHighScore;

    public ChoiceGroup difficulty;
    public ChoiceGroup level;
    public ChoiceGroup sound;
    public ChoiceGroup lights;
    public ChoiceGroup vibra;
    
    public GameScreen gameScreen;
    
    
    public MenuScreen() {       
        setCommandListener(this);
        try {
            initialize();
        } catch (Exception exc) {
            exc.printStackTrace();            
        }
    }
    
    private void initialize() throws Exception {
    	
    	LanguageLoader loader = new LanguageLoader();
    	// reads texts from file
    	String[] fileTexts = loader.ReadLangFile(33);

    	// uses the loaded texts when available
    	if (fileTexts != null) { 
    	str = fileTexts;
    	}

        splashImage = GameMidlet.getImage("splash");
        
        gameScreen = new GameScreen(this);
        // Quitting is detected by the STOP type in commandAction, not by object identity, so any
        // STOP command ends the app.
        quitComm = new Command(str[7], Command.STOP, 10);
        backComm = new Command(str[28], Command.BACK, 1);
        okComm = new Command(str[1], Command.OK, 1);
        newGameComm = new Command(str[0], Command.SCREEN, 2);
        instructionsComm = new Command(str[5], Command.SCREEN, 3);
        highScoresComm = new Command(str[3], Command.SCREEN, 3);
        settingsComm = new Command(str[6], Command.SCREEN, 3);
        continueComm = new Command(str[2], Command.SCREEN, 1);  
        aboutComm = new Command(str[29], Command.SCREEN, 4);
        buyComm = new Command(str[30], Command.SCREEN, 5);

        
       
        aboutForm = new Form(str[29]);
        aboutForm.append("Version: 1.11.12" + "\nCopyright: Sample Studio");
        aboutForm.append("\nShareware Version");
        aboutForm.addCommand(backComm);
        aboutForm.setCommandListener(this);
        
        highScoresForm  = new Form(str[3]);
        highScoresForm.addCommand(backComm);
        highScoresForm.setCommandListener(this);
        
        nameForm = new Form(str[18]);
        // The 10-character limit matches the length that HighScores.parse cuts stored names to.
        nameField = new TextField(str[4], "", 10, TextField.ANY);
        nameForm.append(nameField);
        nameForm.addCommand(okComm);
        nameForm.setCommandListener(this);
        
        instructionsForm = new Form(str[5]);
        instructionsForm.append(str[19]);
        instructionsForm.append(str[20]);
        instructionsForm.append(str[21]);
        instructionsForm.append(str[22] + str[23]);
        instructionsForm.append(str[24] + str[25] + str[26]);
        instructionsForm.addCommand(backComm);
        instructionsForm.setCommandListener(this);
        
        settingsForm = new Form(str[6]);
        difficulty = new ChoiceGroup(str[8], Choice.EXCLUSIVE);
        difficulty.append(str[11], null);
        difficulty.append(str[12], null);
        difficulty.append(str[13], null);
        // These default selections apply only until loadSettings overrides them from saved data.
        difficulty.setSelectedIndex(1, true);
        
        level = new ChoiceGroup(str[9], Choice.EXCLUSIVE);
        level.append(str[10] + " 1", null);
        level.append(str[10] + " 3", null);
        level.append(str[10] + " 5", null);
        level.append(str[10] + " 7", null);
        level.append(str[10] + " 9", null);
        level.setSelectedIndex(0, true);       
        
        sound = new ChoiceGroup(str[14], Choice.EXCLUSIVE);
        sound.append(str[15], null);
        sound.append(str[16], null);
        sound.setSelectedIndex(0, true);
        // Items are added in the order sound, vibra, lights, difficulty, level. The saved order is
        // different, so the two orders can change independently.
        settingsForm.append(sound);
        
        vibra = new ChoiceGroup(str[32], Choice.EXCLUSIVE);
        vibra.append(str[15], null);
        vibra.append(str[16], null);
        vibra.setSelectedIndex(0, true);
        settingsForm.append(vibra);
        
        lights = new ChoiceGroup(str[31], Choice.EXCLUSIVE);
        lights.append(str[15], null);
        lights.append(str[16], null);
        lights.setSelectedIndex(0, true);
        settingsForm.append(lights);
        settingsForm.append(difficulty);
        settingsForm.append(level);
        
        settingsForm.addCommand(backComm);
        settingsForm.setCommandListener(this);
        
        
        // loadHighScores falls back to an empty table, so highScores is non-null from here on.
        highScores = HighScores.loadHighScores();
        loadSettings();
    }
    
    public void commandAction(Command comm, Displayable disp) {
        try {
            if (comm.getCommandType() == Command.STOP) {
                GameMidlet.quitApp();
            } else if (comm == newGameComm) {
                newGame();
            } else if (comm == instructionsComm) {
                showInstructions();
            } else if (comm == highScoresComm) {
                showHighScores();
            } else if (comm == settingsComm) {
                showSettings();    
            } else if (comm == aboutComm) {
                showAbout();       
            } else if ((comm == continueComm) && (gameScreen.quickLoad())) {                    
                GameMidlet.instance.setDisplayable(gameScreen);
            }
            // This chain is separate from the one above. Back returns to the menu only from the
            // four read-only forms.
            if (comm == backComm) {
                if ((disp == highScoresForm) || (disp == instructionsForm)
                        || (disp == settingsForm) || (disp == aboutForm))
                    showMenu();
            } else if (comm == okComm) {
                if (disp == nameForm) {
                    if (newHighScore) {
                        // setHighScore checks the score again and saves the table itself. The flag
                        // is then cleared whether or not a score was stored.
                        highScores.setHighScore(score, nameField.getString());
                    }
                    newHighScore = false;
                    showHighScores();      
                }      
                // OK on the canvas in game-over mode chooses the path. A score above the tenth
                // entry asks for a name, and any other score goes straight back to the menu.
                if ((disp == this) && (mode == MODE_GAMEOVER)) {
                    if (highScores.isHighScore(score)) {
                        GameMidlet.instance.setDisplayable(nameForm);
                        newHighScore = true;
                    } else {
                        showMenu();
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    
    
    public void showNotSupported() {
        Form notSupportedForm = new Form("");
        notSupportedForm.append("Your current operator does " +
            "not support this application.");
        notSupportedForm.addCommand(quitComm);
        notSupportedForm.setCommandListener(this);
        GameMidlet.instance.setDisplayable(notSupportedForm);
    }
    
     
    public void showMenu() {
        // Removes the game-over OK and any leftover Back before the menu commands are added.
        removeCommand(okComm);
        removeCommand(backComm);
        addCommand(quitComm);
          
             if (newGameComm != null) {addCommand(newGameComm);}
        if (instructionsComm != null) {addCommand(instructionsComm);}
           if (highScoresComm != null) {addCommand(highScoresComm);}
           if ((settingsComm != null)) {addCommand(settingsComm);}
     
               addCommand(aboutComm);

        // Resume is offered only when a quick save exists in the database.
        if (!((SingleItemDB.load("QuickSave") == null) || (continueComm == null)))
              addCommand(continueComm);
              
        // Going back to menu mode makes paint draw the splash again and clears any pending
        // high-score entry.
        mode = MODE_MENU;
        newHighScore = false;
        GameMidlet.instance.setDisplayable(this);
    }
    
    
    public void showAbout() {
        GameMidlet.instance.setDisplayable(aboutForm);
    }
    
    
    public void showInstructions() {
        GameMidlet.instance.setDisplayable(instructionsForm);
    }
    
    
    public void showSettings() {
      GameMidlet.instance.setDisplayable(settingsForm);
    }

    
    public void showHighScores() {
        // Deleting item 0 once per existing item clears the form, so rebuilding it never adds
        // duplicate rows.
        for (int i = highScoresForm.size(); i > 0; i--) {
            highScoresForm.delete(0);
        }
        if (highScores == null) {
            highScores = HighScores.loadHighScores();
        }
        for (int i = 0; i < HighScores.NUM_SCORES; i++) {
            // Each row is rank, score and name, for example "1. 120 Bob".
            highScoresForm.append("" + (i + 1) + ". "
                + highScores.getScore(i) + " " + highScores.getName(i) + '\n');
        }
        GameMidlet.instance.setDisplayable(highScoresForm);
    }

    
    /**
     * Stores the final score and strips every menu command, so OK is the only action left on the
     * game-over canvas.
     */
    public void showGameOver(int newScore) {
        score = newScore;
        mode = MODE_GAMEOVER;
        removeCommand(backComm);
        removeCommand(quitComm);
        removeCommand(newGameComm);
        removeCommand(instructionsComm);
        removeCommand(highScoresComm);
        removeCommand(continueComm);
        removeCommand(settingsComm);
        removeCommand(aboutComm);
        removeCommand(buyComm);
        
        addCommand(okComm);
        GameMidlet.instance.setDisplayable(this);
    }

    
    public void newGame() {
        try {
            System.err.println("newgame");
            System.err.println("Starting new game");
            // Dropping the quick save first stops Resume from offering the game this new one
            // replaces.
            SingleItemDB.delete("QuickSave");
            gameScreen.newGame();
            GameMidlet.instance.setDisplayable(gameScreen);     
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    
    
    /**
     * Forwards to paint, so update draws the same screen as a normal repaint.
     */
    public void update(Graphics g) {
        paint(g);
    }

    
    protected void paint(Graphics g) {
        // Game-over mode draws the game-over text, and every other mode draws the splash.
        switch (mode) {
        case MODE_GAMEOVER:        
            paintGameOver(g);
            break;
        default:    
            paintSplash(g);            
        }      
    }
    
    
    private void paintSplash(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        // The splash is centred on a black background, so any screen area it does not cover stays
        // black.
        g.drawImage(splashImage, width / 2,
            height / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    
    private void paintGameOver(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        g.setColor(250, 200, 150);
        // The game-over text uses index 27, which is the game-over line in the built-in array and
        // in any loaded language file.
        g.drawString(str[27], width / 2, height / 2,
            Graphics.HCENTER | Graphics.BASELINE);
    }
     
    
    /**
     * Lets the game screen clean up first, then saves the current settings selections.
     */
    public void cleanUp() {
        gameScreen.cleanUp();      
        saveSettings();  
    }
    

    /**
     * Reads difficulty, level, sound, lights and vibra in the same order saveSettings writes them.
     * An empty or missing record keeps the defaults. Any failure, such as short data or an
     * out-of-range index, stops reading and keeps the selections already applied.
     */
    private void loadSettings() {
        byte[] ba = SingleItemDB.load("Settings");        
        if ((ba == null) || (ba.length == 0))
            return;
        
        ByteArrayInputStream bis = new ByteArrayInputStream(ba);
        DataInputStream dis = new DataInputStream(bis);
        try {
            difficulty.setSelectedIndex(dis.readInt(), true);
            level.setSelectedIndex(dis.readInt(), true);
            sound.setSelectedIndex(dis.readInt(), true);
            lights.setSelectedIndex(dis.readInt(), true);
            vibra.setSelectedIndex(dis.readInt(), true);
            dis.close();
        } catch (Exception exc) {}
    }
    
 
    /**
     * Each setting is written as its selected index, one int apiece, for 20 bytes in all, which
     * loadSettings reads back in the same order.
     */
    private void saveSettings() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeInt(difficulty.getSelectedIndex());
            dos.writeInt(level.getSelectedIndex());
            dos.writeInt(sound.getSelectedIndex());
                    dos.writeInt(lights.getSelectedIndex());
                    dos.writeInt(vibra.getSelectedIndex());
            dos.close();
        } catch (Exception exc) {}
        SingleItemDB.save("Settings", bos.toByteArray());
    }

}
