import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs OneManArmy in MicroEmulator's Headless mode, a new MIDlet for each test, with its own
 * frame loop going. The test's steps run on the emulator's event thread, between the loop's
 * frames, and keys reach the shown canvas as the phone delivers them.
 */
public abstract class GameHarness {
	/**
	 * MIDP key codes for *, #, 5, 2, 4, 6 and 8; the last four stand for up, left, right and down.
	 */
	static final int STAR = 42, POUND = 35, FIVE = 53, UP = 50, LEFT = 52, RIGHT = 54, DOWN = 56;
	OneManArmy midlet;
	GameCanvas game;
	Image screen;
	Graphics g;

	interface Step {
		void run() throws Exception;
	}

	interface Check {
		boolean holds() throws Exception;
	}

	@Before
	public void launch() throws Exception {
		// Ends the last test's MIDlet first, so its frame loop stops and the wait below can tell
		// the new one apart.
		final Object old = MIDletBridge.getCurrentMIDlet();
		if (old instanceof OneManArmy) {
			MIDletBridge.getMIDletAccess((OneManArmy) old).destroyApp(true);
		}
		new Thread(() -> Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "OneManArmy" })).start();
		waitFor("the MIDlet starts", () -> {
			Object m = MIDletBridge.getCurrentMIDlet();
			// A current displayable means startApp has run and shown the menu canvas.
			return m != old && m instanceof OneManArmy && ((OneManArmy) m).display != null
					&& ((OneManArmy) m).display.getCurrent() != null;
		});
		midlet = (OneManArmy) MIDletBridge.getCurrentMIDlet();
		game = midlet.gameCanvas;
		// A full 240x320 image, so frames painted by hand land where the phone would draw them.
		screen = Image.createImage(240, 320);
		g = screen.getGraphics();
	}

	/** Runs the step on the event thread, between frames, and waits for it. */
	void on(final Step step) throws Exception {
		// The event thread's throwable comes back here and is rethrown as it was, so a failed
		// assertion fails the test.
		final Throwable[] failure = new Throwable[1];
		final CountDownLatch done = new CountDownLatch(1);
		midlet.display.callSerially(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		while (!done.await(20, TimeUnit.MILLISECONDS)) {
			// Polled every 20 ms: once the MIDlet ends, the queued step never runs and waiting on
			// would hang.
			if (MIDletBridge.getCurrentMIDlet() != midlet) {
				return; // the MIDlet has ended, and its events with it
			}
		}
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		} else if (failure[0] != null) {
			throw (Error) failure[0];
		}
	}

	void waitFor(String what, Check check) throws Exception {
		// Each wait gives up after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!check.holds()) {
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	void waitForMenu(int state) throws Exception {
		waitFor("menu state " + state, () -> OneManArmy.state == state);
	}

	void waitForGame(int state) throws Exception {
		waitFor("game state " + state, () -> game.state == state);
	}

	/** Play, the level's title gone. */
	void waitForPlay() throws Exception {
		waitFor("play", () -> game.state == 0 && get("counter") >= 50);
	}

	/** Keys pressed and released, as the phone delivers them; waits until handled. */
	void press(int... keys) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		for (int key : keys) {
			display.keyPressed(key);
			display.keyReleased(key);
		}
		// The empty step runs after the queued key events, so they have been handled when press
		// returns.
		on(() -> {
		});
	}

	/** Paints frames of the shown canvas into the screen image, as the frame loop does. */
	void frames(int count) throws Exception {
		on(() -> paint(count));
	}

	void paint(int count) {
		for (int i = 0; i < count; i++) {
			// Chooses by the displayable shown, not by nextScreen.
			if (midlet.display.getCurrent() == game) {
				game.paint(g);
			} else {
				midlet.menuCanvas.paint(g);
			}
		}
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	int get(String name) throws Exception {
		return ((Number) field(game, name)).intValue();
	}

	int[] ints(String name) throws Exception {
		return (int[]) field(game, name);
	}

	/** Logo, sound question (Yes), intro, main menu. */
	void toMainMenu() throws Exception {
		waitForMenu(101);
		press(STAR);
		waitForMenu(1);
		press(FIVE);
		waitForMenu(2);
	}

	/** Start Game from the main menu, and play level 1. */
	void startPlaying() throws Exception {
		toMainMenu();
		press(FIVE);
		waitForPlay();
	}

	/** Every enemy stands still, facing right, at x, except those the test places. */
	void standStill(int x) throws Exception {
		int[] state = ints("enemyState");
		for (int i = 0; i < state.length; i++) {
			state[i] = 60;
			ints("enemyTimer")[i] = 1000;
			ints("enemyX")[i] = x;
		}
	}
}
