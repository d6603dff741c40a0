/*
 * Plays the game canvas by pressing keys and painting frames, and checks loading, aiming,
 * shooting, reloading, enemy moves, the clock and HUD, level and game ends, the score table and
 * pausing. GameCanvas's private fields are read and written through the harness's reflection
 * helpers. Tests that change a field and then paint do both inside on(), so the frame loop can't
 * run between the change and its check. Tests that wait for a state poll with waitFor while the
 * loop paints. startPlaying brings each test to level 1 play, and standStill parks the enemies so
 * that a shot or a wound comes only from the ones the test sets.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The play. */
public class PlayTest extends GameHarness {

	@Test
	public void levelLoadsItsArtThenItsEnemiesThenPlays() throws Exception {
		toMainMenu();
		press(FIVE);
		waitForGame(21);
		// Records the loading bar width at the first frame where the background, then the enemy
		// arrays, exist: the art loads at 40 and the enemies at 80.
		final int[] loadedAt = { -1, -1 };
		on(() -> {
			// On entering state 21 the intro image is loaded but the enemy arrays are not.
			assertNotNull(field(game, "introImage"));
			assertNull(field(game, "enemyState"));
			while (game.state == 21) {
				paint(1);
				if (loadedAt[0] < 0 && field(game, "background") != null) {
					loadedAt[0] = get("loadingBarWidth");
				}
				if (loadedAt[1] < 0 && field(game, "enemyState") != null) {
					loadedAt[1] = get("loadingBarWidth");
				}
			}
			// The first frame of play sets counter to 1; waitForPlay waits until it reaches 50.
			paint(1);
			assertEquals(1, get("counter"));
		});
		assertArrayEquals(new int[] { 40, 80 }, loadedAt);
		assertEquals(0, game.state);
		// Level 1 has 7 enemies and starts with 100 health, 10 bullets and 99 seconds.
		assertEquals(7, ints("enemyState").length);
		assertEquals(100, get("health"));
		assertEquals(10, get("bullets"));
		assertEquals(99, get("timeLeft"));
	}

	@Test
	public void crosshairMovesWhileHeldWithinTheScreenAndAboveTheGround() throws Exception {
		startPlaying();
		on(() -> {
			// Holding RIGHT for two frames moves the crosshair 16, 8 a frame; after release it
			// stays put.
			int x = get("crosshairX");
			game.keyPressed(RIGHT);
			paint(2);
			assertEquals(x + 16, get("crosshairX"));
			game.keyReleased(RIGHT);
			paint(2);
			assertEquals(x + 16, get("crosshairX"));
			int[] keys = { RIGHT, DOWN, LEFT, UP };
			String[] axes = { "crosshairX", "crosshairY", "crosshairX", "crosshairY" };
			// Forty frames at 8 a frame move 320, enough to reach each limit from anywhere: 8 in
			// from the screen edges, and 8 above the level 1 ground at 185.
			int[] ends = { 240 - 8, 185 - 8, 8, 8 };
			for (int i = 0; i < keys.length; i++) {
				game.keyPressed(keys[i]);
				paint(40);
				game.keyReleased(keys[i]);
				assertEquals(ends[i], get(axes[i]));
			}
		});
	}

	@Test
	public void shotKillsTheFrontEnemyUnderTheCrosshair() throws Exception {
		startPlaying();
		on(() -> {
			standStill(30);
			set(game, "crosshairX", 120);
			set(game, "crosshairY", 160);
			// a medium enemy behind a large one, both under the crosshair
			ints("enemyX")[4] = 129;
			ints("enemyX")[5] = 132;
			midlet.muted = 1; // keeps the sound the shot picks
			// The bullet count drops as soon as the key is pressed; the three frames let the hit
			// resolve.
			game.keyPressed(FIVE);
			assertEquals(9, get("bullets"));
			paint(3);
		});
		int dead = ints("enemyState")[5];
		// The hit enemy lands in one of states 3001 to 3003 and one kill is counted, while the
		// enemy behind it keeps standing at 60.
		assertTrue("the front enemy dies: " + dead, dead >= 3001 && dead <= 3003);
		assertEquals(60, ints("enemyState")[4]);
		assertEquals(1, get("kills"));
		assertEquals("the hit sound", 1, get("soundToPlay"));
		// the enemy behind goes idle, out of sight, under the crosshair: it can't be shot
		on(() -> {
			ints("enemyState")[4] = 0;
			game.keyPressed(FIVE);
			paint(3);
		});
		assertEquals(0, ints("enemyState")[4]);
		assertEquals(1, get("kills"));
	}

	@Test
	public void fiveWithNoBulletsReloadsTen() throws Exception {
		startPlaying();
		on(() -> {
			set(game, "bullets", 0);
			game.keyPressed(FIVE);
			// With no bullets, FIVE sets turretMode to 2; after 12 frames the magazine holds 10
			// again and the mode is back to 0.
			assertEquals(2, get("turretMode"));
			paint(12);
		});
		assertEquals(10, get("bullets"));
		assertEquals(0, get("turretMode"));
	}

	@Test
	public void eachEnemyPicksItsMovesFromItsLevelTable() throws Exception {
		toMainMenu();
		press(FIVE);
		waitForGame(21);
		waitForGame(0);
		on(() -> {
			// Row i of level1Chances lists the states enemy i may pick when it leaves state 0.
			int[][] chances = (int[][]) field(game, "level1Chances");
			int[] state = ints("enemyState");
			boolean[] picked = new boolean[state.length];
			// Over 120 frames every enemy must make at least one pick, and each pick is checked
			// against that enemy's own row.
			for (int f = 0; f < 120; f++) {
				int[] before = state.clone();
				paint(1);
				for (int i = 0; i < state.length; i++) {
					if (before[i] == 0 && state[i] != 0) {
						boolean inTable = false;
						for (int c = 0; c < chances[i].length; c++) {
							inTable |= chances[i][c] == state[i];
						}
						assertTrue("enemy " + i + " picked " + state[i], inTable);
						picked[i] = true;
					}
				}
			}
			for (int i = 0; i < state.length; i++) {
				assertTrue("enemy " + i + " picked a move", picked[i]);
			}
		});
	}

	@Test
	public void firingEnemyWoundsOnlyAnAimingPlayer() throws Exception {
		startPlaying();
		on(() -> {
			standStill(30);
			// Every enemy but 0 stands still; enemy 0 is put in state 1010.
			ints("enemyState")[0] = 1010;
			int health = get("health");
			// Eight frames with no key held leave health unchanged; holding UP for eight frames
			// costs 2.
			paint(8);
			assertEquals(health, get("health"));
			game.keyPressed(UP);
			paint(8);
			game.keyReleased(UP);
			assertEquals(health - 2, get("health"));
		});
	}

	@Test
	public void clockLosesASecondEveryTenFramesAndHudShowsHealthAndBullets() throws Exception {
		startPlaying();
		assertClockRuns();
		on(() -> {
			set(game, "health", 30);
			set(game, "bullets", 2);
			paint(1);
		});
		int[] hud = new int[1];
		// Each spot is x, y and the colour that pixel must have after the HUD paints health 30 and
		// 2 bullets; masking with 0xffffff drops the alpha byte getRGB returns.
		int[][] spots = { { 69, 18, 0xe61e1e }, { 74, 18, 0x323232 }, { 172, 18, 0xf0c828 }, { 179, 18, 0x323232 } };
		for (int[] spot : spots) {
			screen.getRGB(hud, 0, 1, spot[0], spot[1], 1, 1);
			assertEquals(Integer.toHexString(spot[2]), Integer.toHexString(hud[0] & 0xffffff));
		}
	}

	/** A second off the clock every ten frames. */
	private void assertClockRuns() throws Exception {
		on(() -> {
			int time = get("timeLeft");
			paint(100);
			// Whatever the start, for example 99 at the start of play, 100 frames leave 10 less,
			// here 89.
			assertEquals(time - 10, get("timeLeft"));
		});
	}

	@Test
	public void levelWonShowsTheScorecardThenTheNextLevel() throws Exception {
		startPlaying();
		on(() -> {
			set(game, "kills", 10);
			set(game, "timeLeft", 45);
			paint(2);
			assertEquals(2, game.state);
			assertEquals(100, get("killScore"));
			assertEquals(20, get("timeBonus"));
			assertEquals(120, game.totalScore);
			// level 1 counts its score up before 5 goes on
			game.keyPressed(FIVE);
			assertEquals(2, game.state);
			// Fifteen frames finish the count, and then FIVE opens level 2 at state 20.
			paint(15);
			game.keyPressed(FIVE);
			assertEquals(2, game.level);
			assertEquals(20, game.state);
		});
		waitForPlay();
		// Level 2's ground is at 200; kills restart at 0 while the total is kept.
		assertEquals(200, get("groundY"));
		assertEquals(0, get("kills"));
		assertEquals(120, game.totalScore);
	}

	@Test
	public void gameWonAfterFiveLevelsEachWithItsOwnLayout() throws Exception {
		startPlaying();
		// For each level: the kills it needs, its number of enemies and its groundY.
		int[] quotas = { 10, 15, 20, 25, 30 };
		int[] enemies = { 7, 7, 8, 9, 10 };
		int[] grounds = { 185, 200, 190, 225, 202 };
		for (int level = 1; level <= 5; level++) {
			final int quota = quotas[level - 1];
			assertEquals(level, game.level);
			assertEquals(enemies[level - 1], ints("enemyState").length);
			assertEquals(grounds[level - 1], get("groundY"));
			if (level < 5) {
				on(() -> set(game, "kills", quota));
				// FIVE takes effect only once scoreAnimationStep has reached 10000, the end of the
				// count.
				waitFor("the score counted up", () -> game.state == 2 && get("scoreAnimationStep") == 10000);
				press(FIVE);
				waitForPlay();
			}
		}
		on(() -> {
			set(game, "kills", quotas[4]);
			// On the last level the quota first sets levelOver with play still at state 0; 71 more
			// frames bring the scorecard.
			paint(1);
			assertEquals(0, game.state);
			assertEquals(1, get("levelOver"));
			paint(71);
			assertEquals(2, game.state);
		});
		waitFor("the score counted up", () -> get("scoreAnimationStep") == 10000);
		press(FIVE);
		waitForMenu(2);
		// After the fifth level, FIVE returns to the main menu, whose first item is Start Game
		// again.
		assertSame(midlet.menuCanvas, midlet.display.getCurrent());
		assertEquals("Start Game", midlet.menuCanvas.menuItems[0]);
	}

	@Test
	public void noHealthLosesThenTotalScoreAndPoundGoesToTheMenu() throws Exception {
		startPlaying();
		on(() -> {
			set(game, "health", 0);
			// No health sets levelOver; 51 more frames bring state 1, where POUND goes to the
			// menu.
			paint(1);
			assertEquals(0, game.state);
			assertEquals(1, get("levelOver"));
			paint(51);
		});
		assertEquals(1, game.state);
		press(POUND);
		waitForMenu(2);
		assertSame(midlet.menuCanvas, midlet.display.getCurrent());
	}

	@Test
	public void timeUpLosesAndStarPlaysAgainFromLevelOne() throws Exception {
		startPlaying();
		on(() -> {
			game.totalScore = 120;
			set(game, "timeLeft", 0);
			// With no time left, state 1 comes after 52 frames and still shows the total; STAR
			// then restarts at level 1 with the total cleared.
			paint(52);
			assertEquals(1, game.state);
			assertEquals(120, game.totalScore);
			game.keyPressed(STAR);
		});
		assertEquals(20, game.state);
		assertEquals(1, game.level);
		assertEquals(0, game.totalScore);
		waitForPlay();
	}

	@Test
	public void totalEntersTheSortedTopScoresAndIsReported() throws Exception {
		startPlaying();
		int[] scores = midlet.menuCanvas.scores;
		// Fills the six-entry table from high to low, so the place where a total lands can be
		// checked.
		System.arraycopy(new int[] { 50, 40, 30, 20, 10, 0 }, 0, scores, 0, 6);
		String sent = loseWithTotalThenGoToTheMenu(35);
		// 35 goes in between 40 and 30 and the 10 falls off the end; the printed report must
		// contain the expected text for the new table.
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20, 0 }, scores);
		assertTrue(sent, sent.contains("A@50/B*40~E^35(C)30!D#20%F&0$"));
		// a total below the table is not entered
		press(FIVE);
		waitForPlay();
		// A total of 0 only ties the lowest entry, so the table is unchanged and the printed text
		// lacks the table's first entry.
		sent = loseWithTotalThenGoToTheMenu(0);
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20, 0 }, scores);
		assertFalse(sent, sent.contains("@50/"));
	}

	/** What the game prints (ScoreReporter's line) from the total score screen (#) to the menu. */
	private String loseWithTotalThenGoToTheMenu(int total) throws Exception {
		on(() -> {
			game.totalScore = total;
			set(game, "health", 0);
			paint(52);
		});
		// ScoreReporter prints to System.out, so output is captured around the POUND that leads to
		// the menu and restored in finally even if the wait fails; autoflush puts each line in the
		// buffer at once.
		PrintStream out = System.out;
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sent, true));
		try {
			press(POUND);
			waitForMenu(2);
		} finally {
			System.setOut(out);
		}
		return sent.toString();
	}

	@Test
	public void poundPausesAndResumesAndHidingPauses() throws Exception {
		startPlaying();
		// While paused, 20 frames leave timeLeft unchanged.
		press(POUND);
		assertTrue(game.pause);
		on(() -> {
			int time = get("timeLeft");
			paint(20);
			assertEquals(time, get("timeLeft"));
		});
		press(POUND);
		assertFalse(game.pause);
		// Keeps the game's shot sound so the test can later check that it was closed.
		Object sound = field(game, "shootPlayer");
		// Showing another Displayable, as an incoming call would, pauses the game; POUND resumes
		// it once the game is shown again.
		on(() -> midlet.display.setCurrent(new Form("Incoming call")));
		waitFor("the game pauses", () -> game.pause);
		on(() -> midlet.display.setCurrent(game));
		press(POUND);
		assertFalse(game.pause);
		// showing the game again makes its sounds anew and closes the old ones
		Field players = MIDletBridge.class.getDeclaredField("players");
		players.setAccessible(true);
		assertFalse(((List<?>) players.get(null)).contains(sound));
		assertClockRuns();
		// hidden while the scorecard shows, it goes on when shown again
		on(() -> {
			set(game, "kills", 10);
			paint(2);
			midlet.display.setCurrent(new Form("Incoming call"));
		});
		waitFor("the call shows", () -> midlet.display.getCurrent() instanceof Form);
		on(() -> midlet.display.setCurrent(game));
		waitFor("the score counted up", () -> get("scoreAnimationStep") == 10000);
	}

	@Test
	public void inGameMenuContinuesTogglesSoundAndStartsANewGame() throws Exception {
		startPlaying();
		press(STAR);
		assertTrue(game.menu);
		// The in-game menu has five items: UP from 0 wraps to 4, and DOWN twice goes 4, 0, 1.
		press(UP);
		assertEquals(4, get("menuIndex"));
		press(DOWN, DOWN);
		assertEquals(1, get("menuIndex"));
		// Item 0 closes the menu and play goes on.
		press(UP, FIVE);
		assertFalse(game.menu);
		// With the menu open, DOWN twice picks item 2, the sound item, and STAR selects it just as
		// FIVE does; both canvases' labels follow.
		press(STAR, DOWN, DOWN, STAR);
		assertEquals(1, midlet.muted);
		assertEquals("Sound Off", game.menuItems[2]);
		assertEquals("Sound Off", midlet.menuCanvas.menuItems[2]);
		press(FIVE);
		assertEquals(0, midlet.muted);
		assertEquals("Sound On", midlet.menuCanvas.menuItems[2]);
		game.totalScore = 50;
		// UP moves from item 2 to item 1, which starts a new game at level 1, score 0 and state
		// 20.
		press(UP, FIVE);
		assertFalse(game.menu);
		assertEquals(20, game.state);
		assertEquals(1, game.level);
		assertEquals(0, game.totalScore);
	}

	@Test
	public void inGameMainMenuThenContinueResumesTheGame() throws Exception {
		startPlaying();
		on(() -> set(game, "kills", 3));
		// Item 3 leaves for the main menu, which now offers Continue; choosing it returns to the
		// game with its kills kept, running and not paused.
		press(STAR, DOWN, DOWN, DOWN, FIVE);
		waitForMenu(2);
		assertEquals("Continue", midlet.menuCanvas.menuItems[0]);
		assertSame(midlet.menuCanvas, midlet.display.getCurrent());
		press(FIVE);
		waitFor("the game canvas", () -> midlet.display.getCurrent() == game);
		on(() -> {
			assertEquals(0, game.state);
			assertEquals(3, get("kills"));
			assertFalse(game.pause);
			assertFalse(game.menu);
		});
		assertClockRuns();
	}

	@Test
	public void inGameExitEndsTheMidlet() throws Exception {
		startPlaying();
		// UP from item 0 wraps to item 4, which ends the MIDlet.
		press(STAR, UP, FIVE);
		waitFor("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
