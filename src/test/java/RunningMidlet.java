import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet headless in MicroEmulator for each test, and steps its game one tick at a time.
 */
public abstract class RunningMidlet {

    MenuScreen menu;
    GameScreen game;
    private Graphics screen;

    @Before
    public void start() {
        // The memory store keeps no records between starts, so each test begins with no settings,
        // scores or save.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "GameMidlet"});
        menu = GameMidlet.instance.menuScreen;
        game = menu.gameScreen;
        // An off-screen image the size of the game, so paint can step it without a display.
        screen = Image.createImage(game.getWidth(), game.getHeight()).getGraphics();
    }

    @After
    public void quit() {
        // Tests that quit already leave instance null.
        if (GameMidlet.instance != null) {
            GameMidlet.quitApp();
        }
    }

    /** What the phone shows, once the events before this call are handled. */
    Displayable current() throws Exception {
        // A runnable queued with callSerially runs after the events already pending, so waiting on
        // it waits for them.
        final CountDownLatch handled = new CountDownLatch(1);
        Display display = Display.getDisplay(GameMidlet.instance);
        display.callSerially(new Runnable() {
            public void run() {
                handled.countDown();
            }
        });
        handled.await();
        return display.getCurrent();
    }

    Vector commands(Displayable d) throws Exception {
        // The commands are read through reflection, as getCommands isn't public.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    void command(Command c) throws Exception {
        // The command goes to the menu's listener as the phone would send it, with the screen now
        // shown.
        menu.commandAction(c, current());
    }

    /**
     * PLAY, then a blank screen in front of the game, so that its timer's repaints do not step
     * it between the test's own ticks.
     */
    void play() throws Exception {
        command(menu.newGameComm);
        if (current() != game) {
            throw new AssertionError("PLAY did not show the game");
        }
        GameMidlet.instance.setDisplayable(new Form(""));
        // Waits until the blank form is shown.
        current();
    }

    void tick(int times) {
        for (int i = 0; i < times; i++) {
            // Each paint steps the game one tick.
            game.paint(screen);
        }
    }

    int get(String name) throws Exception {
        // Fields are read by name, so renaming one in GameScreen breaks these tests; each must
        // hold an int.
        return ((Integer) field(name).get(game)).intValue();
    }

    void set(String name, int value) throws Exception {
        field(name).setInt(game, value);
    }

    Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The x at which the boat in a column catches. */
    int column(int index) throws Exception {
        // catcherPositions has one row per difficulty, with one entry per boat column.
        return ((int[][]) field("catcherPositions").get(game))[get("difficulty")][index] + 16;
    }

    /** A faller at x, under a full chute, one step above y. */
    void drop(int x, int y) throws Exception {
        Method add = GameScreen.class.getDeclaredMethod("addFaller",
                int.class, int.class, int.class, int.class, int.class, int.class, int.class);
        add.setAccessible(true);
        // y - 3 puts the faller one step above y, so one tick takes it to y.
        add.invoke(game, x, y - 3, 0, 0, 4, 0, 0);
    }
}
