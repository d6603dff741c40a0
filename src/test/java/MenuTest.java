/*
 * Drives the menu canvas with key presses and paints, then checks OneManArmy.state, the muted
 * flag, both canvases' sound labels and the menu music after each step. Most tests begin with
 * toMainMenu. MenuCanvas's private fields are read and set through the harness's reflection
 * helpers. Steps that must not race the frame loop run inside on().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menus. */
public class MenuTest extends GameHarness {

	@Test
	public void logoFillsItsBarThenAsksAboutSound() throws Exception {
		final int[] progress = new int[2];
		// The reads and the paint run in one event-thread step, so no loop frame can move progress
		// between them; one paint adds 5.
		on(() -> {
			assertEquals(10, OneManArmy.state);
			progress[0] = ((Number) field(midlet.menuCanvas, "progress")).intValue();
			paint(1);
			progress[1] = ((Number) field(midlet.menuCanvas, "progress")).intValue();
		});
		assertEquals(5, progress[1] - progress[0]);
		waitForMenu(101);
		// progress is a byte field, so the expected value is boxed as a Byte; a plain 0 would box
		// to an Integer and never equal it.
		assertEquals((byte) 0, field(midlet.menuCanvas, "progress"));
	}

	@Test
	public void yesKeepsSoundOn() throws Exception {
		waitForMenu(101);
		press(STAR);
		assertEquals(1, OneManArmy.state);
		assertEquals(0, midlet.muted);
		// Index 2 is the sound item, whose label must match the answer.
		assertEquals("Sound On", midlet.menuCanvas.menuItems[2]);
	}

	@Test
	public void noMutesAndLabelsBothMenus() throws Exception {
		waitForMenu(101);
		press(POUND);
		assertEquals(1, OneManArmy.state);
		assertEquals(1, midlet.muted);
		assertEquals("Sound Off", midlet.menuCanvas.menuItems[2]);
		// The game canvas's menu carries the same label, so both menus stay in step.
		assertEquals("Sound Off", game.menuItems[2]);
	}

	@Test
	public void introReloadsTheMenuArtOnTheWayToTheMenu() throws Exception {
		waitForMenu(101);
		press(STAR);
		// Right after the sound answer the menu background is not loaded yet; FIVE on the intro
		// passes through state 11112 before the menu at 2 has it.
		assertNull(field(midlet.menuCanvas, "menuBgImage"));
		Player music = (Player) field(midlet.menuCanvas, "player");
		press(FIVE);
		assertEquals(11112, OneManArmy.state);
		waitForMenu(2);
		assertNotNull(field(midlet.menuCanvas, "menuBgImage"));
		// the music it replaces is closed, not left open
		assertEquals(Player.CLOSED, music.getState());
	}

	@Test
	public void selectionWrapsAtBothEnds() throws Exception {
		toMainMenu();
		// Selection starts at 0: UP wraps to the last of six items, 5, and DOWN twice goes 5, 0,
		// 1; choosing item n opens state 20 + n, here 21.
		press(UP);
		assertEquals(5, field(midlet.menuCanvas, "menuSelection"));
		press(DOWN, DOWN);
		assertEquals(1, field(midlet.menuCanvas, "menuSelection"));
		press(FIVE);
		assertEquals(21, OneManArmy.state);
	}

	@Test
	public void pagesShowAndGoBack() throws Exception {
		toMainMenu();
		// FIVE leaves item 3's page and POUND leaves pages 1 and 4; the extra frame checks that
		// painting a page leaves its state alone.
		int[] items = { 1, 3, 4 };
		for (int i = 0; i < items.length; i++) {
			set(midlet.menuCanvas, "menuSelection", items[i]);
			press(FIVE);
			assertEquals(20 + items[i], OneManArmy.state);
			frames(1);
			assertEquals(20 + items[i], OneManArmy.state);
			press(i == 1 ? FIVE : POUND);
			assertEquals(2, OneManArmy.state);
		}
	}

	@Test
	public void soundItemTogglesMutedLabelsAndMusic() throws Exception {
		toMainMenu();
		Player music = (Player) field(midlet.menuCanvas, "player");
		frames(1);
		assertEquals(Player.STARTED, music.getState());
		// DOWN twice selects item 2, the sound item; FIVE on it mutes, and FIVE again restarts the
		// same player.
		press(DOWN, DOWN, FIVE);
		frames(1);
		assertEquals(1, midlet.muted);
		assertEquals("Sound Off", midlet.menuCanvas.menuItems[2]);
		assertEquals("Sound Off", game.menuItems[2]);
		assertNotEquals(Player.STARTED, music.getState());
		press(FIVE);
		assertEquals(0, midlet.muted);
		assertEquals("Sound On", midlet.menuCanvas.menuItems[2]);
		assertEquals("Sound On", game.menuItems[2]);
		assertEquals(Player.STARTED, music.getState());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		toMainMenu();
		// UP from item 0 wraps to item 5, whose state 25 ends the MIDlet.
		press(UP, FIVE);
		assertEquals(25, OneManArmy.state);
		waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	/** The splash, rank, submit-score and pause-menu screens, which nothing in the game reaches: set by hand. */
	@Test
	public void unreachedScreensPaintAndLeaveByTheirKeys() throws Exception {
		waitForMenu(101);
		on(() -> {
			// After 24 paints, state 8888 moves on to 1 by itself; FIVE from 1 then reaches the
			// menu as in toMainMenu.
			OneManArmy.state = 8888;
			paint(24);
			assertEquals(1, OneManArmy.state);
		});
		press(FIVE);
		waitForMenu(2);
		on(() -> {
			// State 255 is only painted once; state 13 is then left by POUND and, set again, by
			// STAR, both back to 2.
			OneManArmy.state = 255;
			paint(1);
			OneManArmy.state = 13;
		});
		press(POUND);
		assertEquals(2, OneManArmy.state);
		on(() -> OneManArmy.state = 13);
		press(STAR);
		assertEquals(2, OneManArmy.state);
		on(() -> OneManArmy.state = 100);
		// From state 100, UP then FIVE ends the MIDlet.
		press(UP, FIVE);
		waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void startGameShowsLevelOneWithScoreZero() throws Exception {
		toMainMenu();
		// A level and score left from an earlier game must be reset to level 1 and 0.
		game.totalScore = 70;
		game.level = 3;
		press(FIVE);
		waitFor("the game canvas", () -> midlet.display.getCurrent() == game);
		assertEquals(1, game.level);
		assertEquals(0, game.totalScore);
		assertEquals(2, midlet.nextScreen);
		assertSame(game, midlet.display.getCurrent());
	}
}
