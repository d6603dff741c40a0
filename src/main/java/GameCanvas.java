import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The fields below are shared by paint, the key callbacks and the private helpers. The key
 * callbacks write modes and flags, and paint reads them, advances them and redraws from them.
 */
final class GameCanvas extends Canvas {
	/**
	 * Supplies the screen size, the text renderer, the display, the main menu canvas and the muted
	 * flag. The menu canvas also carries a copy of the Sound On/Off label that this class keeps in
	 * step.
	 */
	private OneManArmy midlet;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set only when leaving a level (state 100 or 200), as kills times 10, and shown on the level
	 * scorecard.
	 */
	private int killScore;
	/**
	 * A sum over completed levels only. State 200 adds killScore plus timeBonus, state 100 (a lost
	 * level) adds nothing, and New Game or Play Again reset it to 0.
	 */
	int totalScore;
	/**
	 * Runs from 1 to 100 and then wraps to 1. Its remainders set the every-2nd, every-4th and
	 * every-10th frame pacing used for animation, damage and the clock.
	 */
	private int frame;
	/**
	 * Holds 1 to 5 and picks the paint branch, the level tables that startLevel copies, the
	 * "/lvN/" resource folder and killQuotas[level - 1]. Any other value leaves those switches
	 * with no matching case.
	 */
	int level;
	/**
	 * Screen code read by paint and keyPressed: 0 is play, 1 the game-over scorecard, 2 the level
	 * scorecard, 20 a clear, 222 the intro pick, 21 the loading bar, and 22 the hand-back to the
	 * menu canvas. 100 and 200 are one-frame score tallies that lead to 1 and 2.
	 */
	int state;
	/**
	 * Starts at 99 in startLevel and drops by one every 10th frame of play, never below 0.
	 * Reaching 0 loses the level, and whatever is left feeds the time bonus.
	 */
	private int timeLeft;
	/**
	 * Set to 1 by startLevel and never cleared in this class, so fire and movement keys do nothing
	 * until the first level has been set up.
	 */
	private int levelStarted;
	/**
	 * Starts at 100 and falls by one per firing enemy on every 4th frame while turretMode is 1.
	 * Each 10 points is one HUD icon, and 0 starts the lose sequence.
	 */
	private int health;
	private int menuIndex;
	/**
	 * Raised in drawEnemy when a slot in state 3000 is drawn, so a kill counts on the frame after
	 * the shot that caused it. Compared with killQuotas to decide a win.
	 */
	private int kills;
	/**
	 * Counts frames spent in the win or lose sequence. Any nonzero value stops enemies being drawn
	 * and updated and blocks the fire and movement keys.
	 */
	private int endTimer;
	/**
	 * Frames since startLevel. The title picture shows while it is below 50, and enemies, input
	 * and the clock start only once it reaches 50.
	 */
	private int counter;
	/**
	 * While pause or menu is set, paint draws only its overlay and skips the play branch, so no
	 * enemy, timer or crosshair update happens.
	 */
	boolean pause;
	boolean menu;

	private Image background;
	private Image panel;
	private Image crosshairImage;
	private Image manFrames[];
	private Image reloadFrames[];
	private Image blindage;
	/**
	 * Scenery drawn over enemies. In level 1 the three images are animation frames of one layer;
	 * in other levels each image is a separate layer placed at levelImageX/Y.
	 */
	private Image levelFrames[];
	private Image largeRollFrames[];
	private Image largeRunFrames[];
	private Image largeDieFrames[];
	private Image largeShootFrames[];
	private Image mediumRollFrames[];
	private Image mediumRunFrames[];
	private Image mediumDieFrames[];
	private Image mediumShootFrames[];
	private Image smallRollFrames[];
	private Image smallRunFrames[];
	private Image smallDieFrames[];
	private Image smallShootFrames[];
	/**
	 * Two muzzle-flash frames per enemy size, alternated by frame parity in drawEnemy while an
	 * enemy is in a firing state.
	 */
	private Image largeFireFrames[];
	private Image mediumFireFrames[];
	private Image smallFireFrames[];
	private Image ammoIcon;
	private Image healthIcon;
	/**
	 * Ten images indexed by digit value, used by drawScore.
	 */
	private Image digits[];
	private Image titleImage;
	private Image loseImage;
	private Image winImage;
	private Image shotImage;
	private Image introImage;

	private Random random = new Random();
	/**
	 * Set to 1 while a win or lose sequence plays. It stops the play drawing, the pause toggle,
	 * the in-game menu and the soft key labels, and startLevel resets it to 0.
	 */
	private int levelOver;
	/**
	 * The text at index 2 also stores the sound setting: keyPressed compares it with "Sound On"
	 * and "Sound Off" and writes the same text into the menu canvas's list.
	 */
	String[] menuItems = { "Continue", "New Game", "Sound On",
			"Main Menu", "Exit" };
	/**
	 * Created by loadAssets from the resource streams below, and closed and replaced each time
	 * loadAssets runs.
	 */
	private Player shootPlayer;
	private Player hitPlayer;
	private InputStream shootStream;
	private InputStream hitStream;
	/**
	 * The score shown on the scorecards, raised by 10 per paint. The value 10000 marks the count
	 * as finished, and keyPressed waits for that value after some levels.
	 */
	private int scoreAnimationStep;
	/**
	 * Pending sound request: 0 is none, 1 the hit sound, 2 the shot sound. Shot resolution sets
	 * it, and it is cleared only when a sound is started.
	 */
	private int soundToPlay;
	/**
	 * Kills needed to clear a level, read at index level - 1. Level 1 needs 10 and level 5 needs
	 * 30, so levels 1..5 use the first five entries.
	 */
	private int[] killQuotas;
	private int timeBonus;
	/**
	 * Indexed [kind][pose]: the offset from the aiming pose's top-left corner to the centre of its
	 * muzzle flash. Kind is 0 small, 1 medium, 2 large, and pose 0..2 matches states 1010..1012.
	 */
	private int[][] fireOffsetX;
	private int[][] fireOffsetY;
	/**
	 * Per-slot enemy data. startLevel reallocates all of these arrays with one entry per slot, and
	 * a slot's index is also its drawing order in paint.
	 */
	private int[] enemyState;
	private int[] enemyX;
	private int[] enemyY;
	/**
	 * Index picked from enemyChances[i]; the same index selects the starting x in enemyRanges[i].
	 */
	private int[] enemyChoice;
	private int[] enemyKind;
	/**
	 * Used two ways per slot: as a countdown while idle, standing, aiming, firing or dead, and as
	 * the animation frame 0..3 while rolling or running.
	 */
	private int[] enemyTimer;
	/**
	 * Pixels moved per update by small, medium and large enemies while rolling or running.
	 */
	private int speedSmall;
	private int speedMedium;
	private int speedLarge;
	/**
	 * Per-slot x values. Index c is the start point for behaviour choice c, and for runners [0] is
	 * the right limit and [1] the left limit.
	 */
	private int[][] enemyRanges;
	/**
	 * Distance still to roll. It is set when a roll starts and reduced by the kind's speed each
	 * update, and the roll ends once it is 0 or less.
	 */
	private int[] enemyMoveRemaining;
	/**
	 * The state held before aiming (4, 6, 40 or 60); it decides what the enemy does after it stops
	 * firing.
	 */
	private int[] enemyPrevState;
	/**
	 * Per-slot list of behaviour codes; an idle slot picks one of them uniformly at random.
	 */
	private int[][] enemyChances;
	/**
	 * Current scenery frame of level 1's opening animation, 0..2.
	 */
	private int introFrame;
	private int[] levelImageX;
	private int[] levelImageY;
	/**
	 * Whether the crosshair box overlaps the slot this frame. Every drawEnemy call rewrites it,
	 * and it is false for idle and dying slots.
	 */
	private boolean[] enemyHit;
	/**
	 * Level tables, one row per slot. Chances holds the behaviour codes, Ranges the matching x
	 * values, EnemyY the ground line and EnemyKind the size (0 small, 1 medium, 2 large). Row
	 * counts must equal the slot count paint draws for the level: 7, 7, 8, 9 and 10.
	 */
	private int[][] level1Chances;
	private int[][] level1Ranges;
	private int[] level1EnemyY;
	private int[] level1EnemyKind;
	/**
	 * Only its length is read, by startLevel, to size the timer, move and previous-state arrays.
	 */
	private int[] level1TimerInit;
	/**
	 * Top-left positions of the level's scenery images. Their count must match the number of
	 * images loadAssets loads for that level.
	 */
	private int[] level1ImageX;
	private int[] level1ImageY;
	private int[][] level2Chances;
	private int[][] level2Ranges;
	private int[] level2EnemyY;
	private int[] level2EnemyKind;
	private int[] level2TimerInit;
	private int[] level2ImageX;
	private int[] level2ImageY;
	private int[][] level3Chances;
	private int[][] level3Ranges;
	private int[] level3EnemyY;
	private int[] level3EnemyKind;
	private int[] level3TimerInit;
	private int[] level3ImageX;
	private int[] level3ImageY;
	private int[][] level4Chances;
	private int[][] level4Ranges;
	private int[] level4EnemyY;
	private int[] level4EnemyKind;
	private int[] level4TimerInit;
	private int[] level4ImageX;
	private int[] level4ImageY;
	private int[][] level5Chances;
	private int[][] level5Ranges;
	private int[] level5EnemyY;
	private int[] level5EnemyKind;
	private int[] level5TimerInit;
	private int[] level5ImageX;
	private int[] level5ImageY;
	/**
	 * 0 is idle, 1 moving the crosshair or shooting, 2 reloading. Enemy fire hurts the player only
	 * in mode 1.
	 */
	private int turretMode;
	/**
	 * 0 means no shot, 1 fired this frame, and 2 the frame on which hits are resolved. It returns
	 * to 0 after that frame.
	 */
	private int shotStage;
	/**
	 * Counts reload steps at one per even frame; the refill happens on the even frame after it has
	 * reached 5.
	 */
	private int reloadCounter;
	/**
	 * Rounds left, 0..10. Each fire press spends one, and pressing fire at 0 starts a reload
	 * instead of a shot.
	 */
	private int bullets;
	/**
	 * Direction the crosshair is moving, as keypad digit 2, 4, 6 or 8, or 0 when still.
	 */
	private int crosshairDirection;
	private int crosshairSpeed;
	/**
	 * Where the foreground cover image is drawn. groundY also sets the lowest point the crosshair
	 * centre can reach, less half the crosshair's height.
	 */
	private int blindageX;
	private int groundY;
	private int crosshairX;
	private int crosshairY;
	/**
	 * Width in pixels of the loading bar, 0..120, grown by 4 per paint in state 21.
	 */
	private int loadingBarWidth;

	/**
	 * Filled with fixed string settings just before the exit screen and passed to the manager
	 * object that shows that screen.
	 */
	static Hashtable configHashTable;

	/**
	 * Builds the fixed per-level tables once. The midlet must already know its screen size,
	 * because the size is copied here. Nothing is loaded until showNotify or the loading state
	 * runs.
	 */
	public GameCanvas(OneManArmy midlet) {
		this.killQuotas = new int[] { 10, 15, 20, 25, 30, 35 };
		this.fireOffsetX = new int[][] { { 10, 13, 12 }, { 14, 20, 17 },
				{ 18, 26, 23 } };
		this.fireOffsetY = new int[][] { { 11, 5, 12 }, { 16, 9, 16 },
				{ 23, 12, 22 } };
		this.speedSmall = 6;
		this.speedMedium = 8;
		this.speedLarge = 10;
		// Example of a Chances/Ranges pair: slot 1 of level 1 has codes {4, 6} and ranges {207,
		// 27}, so choice 0 rolls left starting near 207 and choice 1 rolls right starting near 27.
		this.level1Chances = new int[][] { { 40000, 60000 }, { 4, 6 },
				{ 60 }, { 60 }, { 40000, 60000 }, { 400, 600 }, { 4, 6 } };
		this.level1Ranges = new int[][] { { 207, 27 }, { 207, 27 }, { 207 },
				{ 230 }, { 240, 0 }, { 240, 0 }, { 240, 0 } };
		this.level1EnemyY = new int[] { 125, 130, 135, 150, 170, 195, 210 };
		this.level1EnemyKind = new int[] { 0, 0, 0, 1, 1, 2, 2 };
		this.level1TimerInit = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		// Level 1's three positions belong to three animation frames of one scenery layer, not to
		// three layers.
		this.level1ImageX = new int[] { 97, 98, 99 };
		this.level1ImageY = new int[] { 0, 0, 0 };
		this.level2Chances = new int[][] { { 40000, 60000 }, { 4, 6 },
				{ 40000, 60000 }, { 400, 600 }, { 40000, 60000 },
				{ 400, 600 }, { 4, 6 } };
		this.level2Ranges = new int[][] { { 240, 0 }, { 240, 0 }, { 240, 0 },
				{ 240, 0 }, { 240, 0 }, { 240, 0 }, { 240, 0 } };
		this.level2EnemyY = new int[] { 120, 125, 140, 155, 160, 185, 190 };
		this.level2EnemyKind = new int[] { 0, 0, 1, 1, 1, 2, 2 };
		this.level2TimerInit = new int[] { 0, 0, 0, 0, 0, 0, 0 };
		this.level2ImageX = new int[] { 182, 0, 183 };
		this.level2ImageY = new int[] { 105, 55, 140 };
		this.level3Chances = new int[][] { { 40 }, { 60 },
				{ 40000, 60000 }, { 400, 600 }, { 60 }, { 40 },
				{ 40000, 60000 }, { 4, 6 } };
		this.level3Ranges = new int[][] { { 40 }, { 80 }, { 240, 0 },
				{ 240, 0 }, { 240 }, { 0 }, { 240, 0 }, { 240, 0 } };
		this.level3EnemyY = new int[] { 82, 104, 115, 125, 165, 165, 175, 185 };
		this.level3EnemyKind = new int[] { 0, 0, 1, 1, 2, 2, 2, 2 };
		this.level3TimerInit = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		this.level3ImageX = new int[] { 0, 167 };
		this.level3ImageY = new int[] { 105, 101 };
		this.level4Chances = new int[][] { { 40 }, { 60 }, { 4, 6 },
				{ 4, 6 }, { 40000, 60000 }, { 40 }, { 400, 600 },
				{ 60 }, { 400, 600 } };
		this.level4Ranges = new int[][] { { 77 }, { 111 }, { 130, 225 },
				{ 225, 130 }, { 225, 130 }, { 25 }, { 240, 0 }, { 240 },
				{ 240, 0 } };
		this.level4EnemyY = new int[] { 90, 99, 100, 100, 100, 129, 150, 165,
				165 };
		this.level4EnemyKind = new int[] { 0, 0, 1, 1, 1, 2, 2, 2, 2 };
		this.level4TimerInit = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.level4ImageX = new int[] { 121 };
		this.level4ImageY = new int[] { 9 };
		this.level5Chances = new int[][] { { 40 }, { 60 }, { 4, 6 },
				{ 40000, 60000 }, { 400, 600 }, { 60 }, { 40000, 60000 },
				{ 60 }, { 40000, 60000 }, { 4, 6 } };
		this.level5Ranges = new int[][] { { 65 }, { 184 }, { 240, 0 },
				{ 240, 0 }, { 240, 0 }, { 202 }, { 240, 0 }, { 240 },
				{ 240, 0 }, { 240, 0 } };
		this.level5EnemyY = new int[] { 91, 91, 100, 105, 123, 135, 165, 170,
				180, 185 };
		this.level5EnemyKind = new int[] { 0, 0, 0, 0, 1, 1, 2, 2, 2, 2 };
		this.level5TimerInit = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.level5ImageX = new int[] { 86, 197 };
		this.level5ImageY = new int[] { 58, 0 };
		// Pixels per paint that the crosshair moves while a direction is held.
		this.crosshairSpeed = 8;
		this.midlet = midlet;
		// Copied once. The play area and crosshair limits use these copies, while paint also reads
		// the midlet's sizes directly for text and overlays.
		this.screenWidth = midlet.screenWidth;
		this.screenHeight = midlet.screenHeight;
	}

	/**
	 * Releases the references to most game images before the next load. The title, shot and intro
	 * images are left as they are. Called before loadAssets in state 21 and when leaving play in
	 * state 100 or 200.
	 */
	public final void releaseImages() {
		try {
			this.ammoIcon = null;
			this.healthIcon = null;
			this.digits = null;
			this.loseImage = null;
			this.winImage = null;
			this.background = null;
			this.panel = null;
			this.crosshairImage = null;
			this.manFrames = null;
			this.reloadFrames = null;
			this.blindage = null;
			this.levelFrames = null;
			this.largeRollFrames = null;
			this.largeRunFrames = null;
			this.largeDieFrames = null;
			this.largeShootFrames = null;
			this.mediumRollFrames = null;
			this.mediumRunFrames = null;
			this.mediumDieFrames = null;
			this.mediumShootFrames = null;
			this.smallRollFrames = null;
			this.smallRunFrames = null;
			this.smallDieFrames = null;
			this.smallShootFrames = null;
			this.largeFireFrames = null;
			this.mediumFireFrames = null;
			this.smallFireFrames = null;
		} catch (Exception e) {
			System.out.println(new StringBuffer().append(
					"Error in image loading").append(e).toString());
		}
	}

	/**
	 * Runs when this canvas is shown. It tells the menu canvas it is hidden and, if the state is
	 * still play, reloads the current level's images and sounds.
	 */
	public final void showNotify() {
		this.midlet.menuCanvas.hideNotify();
		if (this.state == 0) {
			loadAssets();
		}
	}

	/**
	 * Pausing happens only in live play; other screens keep their state, and the repaint shows the
	 * pause overlay on the next paint.
	 */
	public final void hideNotify() {
		// only play can be resumed with #
		if (this.state == 0 && this.levelOver == 0) {
			this.pause = true;
		}
		repaint();
	}

	/**
	 * Treats (x, y) as the bottom centre of the image and tests whether a 3x3 box around the
	 * crosshair point touches the image box, edges included. Example: a 20x30 image at (100, 150)
	 * covers x 90..110 and y 120..150, so a crosshair at (111, 130) hits and one at (112, 130)
	 * misses.
	 */
	private static boolean hitTest(Image image, int x, int y, int cx, int cy) {
		int width = image.getWidth();
		int height = image.getHeight();
		int left = x - width / 2;
		int top = y - height;
		// The shift by one turns cx..cx + 2 into the three pixels centred on the crosshair, and
		// the same for cy.
		cx -= 1;
		cy -= 1;
		return (left + width >= cx) && (left <= cx + 2)
				&& (cy + 2 >= top) && (top + height >= cy);
	}

	/**
	 * Draws one frame and also advances the game. The branch is picked by pause, then menu, then
	 * state, and the soft key bar and the black masks at the end run after every branch.
	 */
	public final void paint(Graphics g) {
		if (!this.pause && !this.menu) {
			switch (this.state) {
			case 0:
				// Play drawing and updates run only while no end sequence is showing. The win and
				// lose checks after this block still run, so an end sequence can finish.
				if (this.levelOver == 0) {
					// Example: 99 becomes 100, and then 100 wraps to 1.
					if (this.frame < 100) {
						frame++;
					} else {
						frame = 1;
					}
					g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
					// Each level interleaves enemy slots with scenery layers, so later layers
					// cover earlier enemies. The slot indices in these calls must match the array
					// sizes that startLevel gives the level.
					switch (this.level) {
					case 1:
						// level 1 animates its scenery only while the level title is up
						if (this.counter < 50) {
							g.drawImage(this.levelFrames[this.introFrame],
									this.levelImageX[this.introFrame],
									this.levelImageY[this.introFrame], Graphics.TOP | Graphics.LEFT);
							// The scenery frame advances every other paint, cycling 0, 1, 2.
							if (this.frame % 2 == 0) {
								if (this.introFrame < 2) {
									this.introFrame++;
								} else {
									this.introFrame = 0;
								}
							}
						} else if (this.counter >= 50 && this.endTimer == 0) {
							// Each drawEnemy call also writes enemyHit for its slot, so every slot
							// must be drawn before the shot is resolved.
							drawEnemy(g, this.enemyState[0], this.enemyX[0], this.enemyY[0], this.enemyKind[0], this.enemyTimer[0], 0);
							drawEnemy(g, this.enemyState[1], this.enemyX[1], this.enemyY[1], this.enemyKind[1], this.enemyTimer[1], 1);
							drawEnemy(g, this.enemyState[2], this.enemyX[2], this.enemyY[2], this.enemyKind[2], this.enemyTimer[2], 2);
							drawEnemy(g, this.enemyState[3], this.enemyX[3], this.enemyY[3], this.enemyKind[3], this.enemyTimer[3], 3);
							drawEnemy(g, this.enemyState[4], this.enemyX[4], this.enemyY[4], this.enemyKind[4], this.enemyTimer[4], 4);
							drawEnemy(g, this.enemyState[5], this.enemyX[5], this.enemyY[5], this.enemyKind[5], this.enemyTimer[5], 5);
							drawEnemy(g, this.enemyState[6], this.enemyX[6], this.enemyY[6], this.enemyKind[6], this.enemyTimer[6], 6);
							// Resolving before updateEnemies keeps hits matched to the positions
							// just drawn. The state 3000 set by resolveShot becomes a counted kill
							// in the next frame's drawEnemy.
							resolveShot();
							updateEnemies();
						}
						break;
					case 2:
						// Hit tests look only at enemy boxes, so an enemy behind a scenery layer
						// can still be hit.
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[0], this.enemyX[0], this.enemyY[0], this.enemyKind[0], this.enemyTimer[0], 0);
							drawEnemy(g, this.enemyState[1], this.enemyX[1], this.enemyY[1], this.enemyKind[1], this.enemyTimer[1], 1);
							drawEnemy(g, this.enemyState[2], this.enemyX[2], this.enemyY[2], this.enemyKind[2], this.enemyTimer[2], 2);
						}
						g.drawImage(this.levelFrames[0], this.levelImageX[0], this.levelImageY[0], Graphics.TOP | Graphics.LEFT);
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[3], this.enemyX[3], this.enemyY[3], this.enemyKind[3], this.enemyTimer[3], 3);
							drawEnemy(g, this.enemyState[4], this.enemyX[4], this.enemyY[4], this.enemyKind[4], this.enemyTimer[4], 4);
						}
						g.drawImage(this.levelFrames[1], this.levelImageX[1], this.levelImageY[1], Graphics.TOP | Graphics.LEFT);
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[5], this.enemyX[5], this.enemyY[5], this.enemyKind[5], this.enemyTimer[5], 5);
							drawEnemy(g, this.enemyState[6], this.enemyX[6], this.enemyY[6], this.enemyKind[6], this.enemyTimer[6], 6);
							resolveShot();
							updateEnemies();
						}
						g.drawImage(this.levelFrames[2], this.levelImageX[2], this.levelImageY[2], Graphics.TOP | Graphics.LEFT);
						break;
					case 3:
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[0], this.enemyX[0], this.enemyY[0], this.enemyKind[0], this.enemyTimer[0], 0);
							drawEnemy(g, this.enemyState[1], this.enemyX[1], this.enemyY[1], this.enemyKind[1], this.enemyTimer[1], 1);
							drawEnemy(g, this.enemyState[2], this.enemyX[2], this.enemyY[2], this.enemyKind[2], this.enemyTimer[2], 2);
							drawEnemy(g, this.enemyState[3], this.enemyX[3], this.enemyY[3], this.enemyKind[3], this.enemyTimer[3], 3);
						}
						g.drawImage(this.levelFrames[0], this.levelImageX[0], this.levelImageY[0], Graphics.TOP | Graphics.LEFT);
						g.drawImage(this.levelFrames[1], this.levelImageX[1], this.levelImageY[1], Graphics.TOP | Graphics.LEFT);
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[4], this.enemyX[4], this.enemyY[4], this.enemyKind[4], this.enemyTimer[4], 4);
							drawEnemy(g, this.enemyState[5], this.enemyX[5], this.enemyY[5], this.enemyKind[5], this.enemyTimer[5], 5);
							drawEnemy(g, this.enemyState[6], this.enemyX[6], this.enemyY[6], this.enemyKind[6], this.enemyTimer[6], 6);
							drawEnemy(g, this.enemyState[7], this.enemyX[7], this.enemyY[7], this.enemyKind[7], this.enemyTimer[7], 7);
							// Same rule as resolveShot, written out for eight slots: only the
							// highest hit slot, the one drawn last, dies. Example: hits in slots 2
							// and 5 set only slot 5 to 3000 and request sound 1; a frame with no
							// hits requests sound 2.
							if (this.shotStage == 2) {
								if (this.enemyHit[0] && !this.enemyHit[1] && !this.enemyHit[2]
										&& !this.enemyHit[3] && !this.enemyHit[4]
										&& !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7]) {
									this.enemyState[0] = 3000;
									this.soundToPlay = 1;
								} else {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[1] && !this.enemyHit[2] && !this.enemyHit[3]
										&& !this.enemyHit[4] && !this.enemyHit[5]
										&& !this.enemyHit[6] && !this.enemyHit[7]) {
									this.enemyState[1] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[2] && !this.enemyHit[3] && !this.enemyHit[4]
										&& !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7]) {
									this.enemyState[2] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[3] && !this.enemyHit[4] && !this.enemyHit[5]
										&& !this.enemyHit[6] && !this.enemyHit[7]) {
									this.enemyState[3] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[4] && !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7]) {
									this.enemyState[4] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[5] && !this.enemyHit[6] && !this.enemyHit[7]) {
									this.enemyState[5] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[6] && !this.enemyHit[7]) {
									this.enemyState[6] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[7]) {
									this.enemyState[7] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
							}
							updateEnemies();
						}
						break;
					case 4:
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[0], this.enemyX[0], this.enemyY[0], this.enemyKind[0], this.enemyTimer[0], 0);
							drawEnemy(g, this.enemyState[1], this.enemyX[1], this.enemyY[1], this.enemyKind[1], this.enemyTimer[1], 1);
							drawEnemy(g, this.enemyState[2], this.enemyX[2], this.enemyY[2], this.enemyKind[2], this.enemyTimer[2], 2);
							drawEnemy(g, this.enemyState[3], this.enemyX[3], this.enemyY[3], this.enemyKind[3], this.enemyTimer[3], 3);
							drawEnemy(g, this.enemyState[4], this.enemyX[4], this.enemyY[4], this.enemyKind[4], this.enemyTimer[4], 4);
						}
						g.drawImage(this.levelFrames[0], this.levelImageX[0], this.levelImageY[0], Graphics.TOP | Graphics.LEFT);
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[5], this.enemyX[5], this.enemyY[5], this.enemyKind[5], this.enemyTimer[5], 5);
							drawEnemy(g, this.enemyState[6], this.enemyX[6], this.enemyY[6], this.enemyKind[6], this.enemyTimer[6], 6);
							drawEnemy(g, this.enemyState[7], this.enemyX[7], this.enemyY[7], this.enemyKind[7], this.enemyTimer[7], 7);
							drawEnemy(g, this.enemyState[8], this.enemyX[8], this.enemyY[8], this.enemyKind[8], this.enemyTimer[8], 8);
							// The same resolution written out for nine slots.
							if (this.shotStage == 2) {
								if (this.enemyHit[0] && !this.enemyHit[1] && !this.enemyHit[2]
										&& !this.enemyHit[3] && !this.enemyHit[4]
										&& !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7] && !this.enemyHit[8]) {
									this.enemyState[0] = 3000;
									this.soundToPlay = 1;
								} else {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[1] && !this.enemyHit[2] && !this.enemyHit[3]
										&& !this.enemyHit[4] && !this.enemyHit[5]
										&& !this.enemyHit[6] && !this.enemyHit[7]
										&& !this.enemyHit[8]) {
									this.enemyState[1] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[2] && !this.enemyHit[3] && !this.enemyHit[4]
										&& !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7] && !this.enemyHit[8]) {
									this.enemyState[2] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[3] && !this.enemyHit[4] && !this.enemyHit[5]
										&& !this.enemyHit[6] && !this.enemyHit[7]
										&& !this.enemyHit[8]) {
									this.enemyState[3] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[4] && !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7] && !this.enemyHit[8]) {
									this.enemyState[4] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[5] && !this.enemyHit[6] && !this.enemyHit[7]
										&& !this.enemyHit[8]) {
									this.enemyState[5] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[6] && !this.enemyHit[7] && !this.enemyHit[8]) {
									this.enemyState[6] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[7] && !this.enemyHit[8]) {
									this.enemyState[7] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[8]) {
									this.enemyState[8] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
							}
							updateEnemies();
						}
						break;
					case 5:
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[0], this.enemyX[0], this.enemyY[0], this.enemyKind[0], this.enemyTimer[0], 0);
							drawEnemy(g, this.enemyState[1], this.enemyX[1], this.enemyY[1], this.enemyKind[1], this.enemyTimer[1], 1);
							drawEnemy(g, this.enemyState[2], this.enemyX[2], this.enemyY[2], this.enemyKind[2], this.enemyTimer[2], 2);
							drawEnemy(g, this.enemyState[3], this.enemyX[3], this.enemyY[3], this.enemyKind[3], this.enemyTimer[3], 3);
							drawEnemy(g, this.enemyState[4], this.enemyX[4], this.enemyY[4], this.enemyKind[4], this.enemyTimer[4], 4);
						}
						g.drawImage(this.levelFrames[0], this.levelImageX[0], this.levelImageY[0], Graphics.TOP | Graphics.LEFT);
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[5], this.enemyX[5], this.enemyY[5], this.enemyKind[5], this.enemyTimer[5], 5);
						}
						g.drawImage(this.levelFrames[1], this.levelImageX[1], this.levelImageY[1], Graphics.TOP | Graphics.LEFT);
						if (this.counter >= 50 && this.endTimer == 0) {
							drawEnemy(g, this.enemyState[6], this.enemyX[6], this.enemyY[6], this.enemyKind[6], this.enemyTimer[6], 6);
							drawEnemy(g, this.enemyState[7], this.enemyX[7], this.enemyY[7], this.enemyKind[7], this.enemyTimer[7], 7);
							drawEnemy(g, this.enemyState[8], this.enemyX[8], this.enemyY[8], this.enemyKind[8], this.enemyTimer[8], 8);
							drawEnemy(g, this.enemyState[9], this.enemyX[9], this.enemyY[9], this.enemyKind[9], this.enemyTimer[9], 9);
							// The same resolution for ten slots; the slots checked here must
							// follow level5EnemyY's length.
							if (this.shotStage == 2) {
								if (this.enemyHit[0] && !this.enemyHit[1] && !this.enemyHit[2]
										&& !this.enemyHit[3] && !this.enemyHit[4]
										&& !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7] && !this.enemyHit[8]
										&& !this.enemyHit[9]) {
									this.enemyState[0] = 3000;
									this.soundToPlay = 1;
								} else {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[1] && !this.enemyHit[2] && !this.enemyHit[3]
										&& !this.enemyHit[4] && !this.enemyHit[5]
										&& !this.enemyHit[6] && !this.enemyHit[7]
										&& !this.enemyHit[8] && !this.enemyHit[9]) {
									this.enemyState[1] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[2] && !this.enemyHit[3] && !this.enemyHit[4]
										&& !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7] && !this.enemyHit[8]
										&& !this.enemyHit[9]) {
									this.enemyState[2] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[3] && !this.enemyHit[4] && !this.enemyHit[5]
										&& !this.enemyHit[6] && !this.enemyHit[7]
										&& !this.enemyHit[8] && !this.enemyHit[9]) {
									this.enemyState[3] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[4] && !this.enemyHit[5] && !this.enemyHit[6]
										&& !this.enemyHit[7] && !this.enemyHit[8]
										&& !this.enemyHit[9]) {
									this.enemyState[4] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[5] && !this.enemyHit[6] && !this.enemyHit[7]
										&& !this.enemyHit[8] && !this.enemyHit[9]) {
									this.enemyState[5] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[6] && !this.enemyHit[7] && !this.enemyHit[8]
										&& !this.enemyHit[9]) {
									this.enemyState[6] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[7] && !this.enemyHit[8] && !this.enemyHit[9]) {
									this.enemyState[7] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[8] && !this.enemyHit[9]) {
									this.enemyState[8] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
								if (this.enemyHit[9]) {
									this.enemyState[9] = 3000;
									this.soundToPlay = 1;
								} else if (this.soundToPlay != 1) {
									this.soundToPlay = 2;
								}
							}
							updateEnemies();
						}
						break;
					default:
						break;
					}
					// At most one sound per frame, and a kill plays the hit sound instead of the
					// shot sound.
					try {
						// While muted, the request is not cleared here; it stays until a later
						// shot overwrites it or sound is turned back on.
						if (this.soundToPlay == 1 && this.midlet.muted == 0) {
							this.hitPlayer.start();
							this.soundToPlay = 0;
						} else if (this.soundToPlay == 2
								&& this.midlet.muted == 0) {
							this.shootPlayer.start();
							this.soundToPlay = 0;
						}
					} catch (MediaException e) {
						e.printStackTrace();
					}
					// Drawn after every enemy and scenery layer, so the cover and the crosshair
					// stay on top.
					g.drawImage(this.blindage, this.blindageX,
							this.groundY, Graphics.TOP | Graphics.LEFT);
					g.drawImage(this.crosshairImage, this.crosshairX,
							this.crosshairY, Graphics.HCENTER | Graphics.VCENTER);
					// Moves the crosshair by crosshairSpeed and snaps it to the edge when a full
					// step would cross it. Example with a 20-pixel-high crosshair and speed 8,
					// moving up: y 20 becomes 12, then 12 is not above 18, so y snaps to 10.
					switch (this.crosshairDirection) {
					case 2:
						if (this.crosshairY > 0
								+ (this.crosshairImage.getHeight() / 2)
								+ this.crosshairSpeed) {
							this.crosshairY -= this.crosshairSpeed;
						} else {
							this.crosshairY = this.crosshairImage.getHeight()
									/ 2;
						}
						break;
					case 4:
						if (this.crosshairX > 0
								+ (this.crosshairImage.getWidth() / 2)
								+ this.crosshairSpeed) {
							this.crosshairX -= this.crosshairSpeed;
						} else {
							this.crosshairX = this.crosshairImage.getWidth() / 2;
						}
						break;
					case 6:
						if (this.crosshairX < this.screenWidth
								- (this.crosshairImage.getWidth() / 2)
								- this.crosshairSpeed) {
							this.crosshairX += this.crosshairSpeed;
						} else {
							this.crosshairX = this.screenWidth
									- (this.crosshairImage.getWidth() / 2);
						}
						break;
					case 8:
						// The lower limit is groundY, not the screen height, so the crosshair
						// cannot go below the cover line.
						if (this.crosshairY < this.groundY
								- (this.crosshairImage.getHeight() / 2)
								- this.crosshairSpeed) {
							this.crosshairY += this.crosshairSpeed;
						} else {
							this.crosshairY = this.groundY
									- (this.crosshairImage.getHeight() / 2);
						}
						break;
					default:
						break;
					}
					// Only a shot in flight changes anything here; a held direction alone leaves
					// the mode at 1. Ending a shot sets turretMode to 0 even if a direction key is
					// still down, while crosshairDirection keeps the crosshair moving.
					switch (this.turretMode) {
					case 1:
						// a shot goes through stage 1 -> 2 -> done over two frames
						if (this.crosshairX < this.screenWidth / 3) {
							switch (this.shotStage) {
							case 1:
								this.shotStage = 2;
								break;
							case 2:
								this.turretMode = 0;
								this.shotStage = 0;
								break;
							default:
								break;
							}
						} else if (this.crosshairX >= this.screenWidth / 3
								&& this.crosshairX <= (this.screenWidth << 1) / 3) {
							switch (this.shotStage) {
							case 1:
								this.shotStage = 2;
								break;
							case 2:
								this.turretMode = 0;
								this.shotStage = 0;
								break;
							default:
								break;
							}
						} else if (this.crosshairX > (this.screenWidth << 1) / 3) {
							switch (this.shotStage) {
							case 1:
								this.shotStage = 2;
								break;
							case 2:
								this.turretMode = 0;
								this.shotStage = 0;
								break;
							default:
								break;
							}
						}
						break;
					// Only the first reload image is shown. reloadCounter steps on even frames, so
					// starting from 0 it takes five steps plus a sixth even frame to refill, about
					// 12 frames in all.
					case 2:
						g.drawImage(this.reloadFrames[0],
								this.midlet.screenWidth / 2,
								this.midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						if (this.frame % 2 == 0) {
							if (this.reloadCounter < 5) {
								this.reloadCounter++;
							} else {
								this.bullets = 10;
								this.turretMode = 0;
							}
						}
						break;
					default:
						break;
					}
					// Because this is a post-increment, the title shows while counter is 0..49.
					// Counter reaches 50 after the 50th play frame, which is when enemies and
					// input start.
					if (this.counter++ < 50) {
						g.drawImage(this.titleImage, this.midlet.screenWidth / 2,
								this.midlet.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
					}
					// While the turret is moving or shooting, the shot overlay is drawn on every
					// frame where health is a multiple of 3.
					if ((this.turretMode == 1) && (this.health % 3) == 0) {
						g.drawImage(this.shotImage, 0, 0, Graphics.TOP | Graphics.LEFT);
					}
					drawHud(g);
					// One tick per 10 frames, so 99 units last 990 frames of live play. Since
					// frame runs 1..100, exactly ten of each hundred frames pass the remainder
					// test.
					if (this.frame % 10 == 0 && counter >= 50 && endTimer == 0
							&& timeLeft > 0) {
						this.timeLeft -= 1;
					}
				}
				// The win test comes before the lose test, so reaching the quota wins even on the
				// frame where health or time runs out.
				if (this.killQuotas[this.level - 1] <= this.kills) {
					// endTimer is increased before the level is checked. On levels 1-4 the state
					// therefore becomes 200 on the first qualifying frame, while level 5 first
					// shows the win picture for 70 frames.
					if (endTimer++ < 70 && this.level == 5) {
						levelOver = 1;
						g.drawImage(this.winImage, this.midlet.screenWidth / 2,
								0, Graphics.TOP | Graphics.HCENTER);
					} else {
						this.state = 200;
					}
				} else if (this.health == 0 || this.timeLeft <= 0) {
					// The lose sequence lasts 50 frames. The shot overlay flashes when endTimer is
					// 3, 6, 9 and 12, and after that the screen goes black behind the lose
					// picture.
					if (endTimer++ < 50) {
						levelOver = 1;
						if (endTimer <= 12) {
							if (endTimer % 3 == 0) {
								g.drawImage(this.shotImage, 0, 0, Graphics.TOP | Graphics.LEFT);
							}
						} else {
							g.setColor(0, 0, 0);
							g.fillRect(0, 0, this.screenWidth,
									this.screenHeight + 20);
							g.drawImage(this.loseImage,
									this.midlet.screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
						}
					} else {
						// After the sequence a lost level goes to state 100, which tallies the
						// score without adding it to totalScore.
						g.setColor(0, 0, 0);
						g.fillRect(0, 0, this.screenWidth,
								this.screenHeight + 20);
						this.state = 100;
					}
				}
				break;
			// Game-over scorecard: shows only the running total as it counts up. * restarts at
			// level 1 and # returns to the menu canvas.
			case 1:
				g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(116, 0, 0);
				g.fillRect(0, 75, this.midlet.screenWidth, 20);
				this.midlet.textRenderer.drawString(g, "SCORECARD", this.screenWidth / 2, 75, Graphics.TOP | Graphics.HCENTER);
				this.midlet.textRenderer.drawString(g, "TOTAL SCORE:", (this.screenWidth / 2)
						+ 50, this.screenHeight / 2 - 10, Graphics.TOP | Graphics.RIGHT);
				// Example with totalScore 125: frames show 10, 20, ..., 120; then 130 passes the
				// total, so 125 is shown and the step becomes the 10000 finished marker.
				this.scoreAnimationStep += 10;
				if (this.scoreAnimationStep <= this.totalScore) {
					this.midlet.textRenderer.drawString(g, new StringBuffer().append("  ")
							.append(this.scoreAnimationStep).toString(),
							this.screenWidth / 2, this.screenHeight / 2 + 30,
							Graphics.TOP | Graphics.HCENTER);
				} else {
					this.midlet.textRenderer.drawString(g, new StringBuffer().append("  ")
							.append(this.totalScore).toString(),
							this.screenWidth / 2, this.screenHeight / 2 + 30,
							Graphics.TOP | Graphics.HCENTER);
					this.scoreAnimationStep = 10000;
				}
				g.setColor(0, 0, 0);
				g.fillRect(0, this.midlet.screenHeight - 15, this.midlet.screenWidth, 45);
				this.midlet.textRenderer.setStyle(1);
				this.midlet.textRenderer.drawString(g, "PLAY AGAIN(*)", 5, this.midlet.screenHeight - 15
						+ 3, Graphics.TOP | Graphics.LEFT);
				this.midlet.textRenderer.drawString(g, "MENU(#)", this.midlet.screenWidth - 5,
						this.midlet.screenHeight - 15 + 3, Graphics.TOP | Graphics.RIGHT);
				break;
			// Level scorecard: shows kills, kill score, time bonus, their sum and the running
			// total, and the fire key moves on.
			case 2:
				g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(116, 0, 0);
				g.fillRect(0, 75, this.midlet.screenWidth, 20);
				this.midlet.textRenderer.drawString(g, "SCORECARD", this.midlet.screenWidth / 2, 75, Graphics.TOP | Graphics.HCENTER);
				// Five alternating grey bands of 20 pixels each sit behind the five text rows.
				for (int i = 0; i < 5; i++) {
					if (i % 2 == 0) {
						g.setColor(53, 53, 53);
					} else {
						g.setColor(40, 40, 40);
					}
					g.fillRect(0, this.screenHeight / 2 - 30 + (i * 20),
							this.midlet.screenWidth, 20);
				}
				g.setColor(255, 255, 255);
				this.midlet.textRenderer.drawString(g, "KILL SCORE:", (this.screenWidth / 2) + 20,
						this.screenHeight / 2 - 30, Graphics.TOP | Graphics.RIGHT);
				this.midlet.textRenderer.drawString(
						g,
						new StringBuffer().append("  ").append(this.kills)
								.toString(),
						(this.screenWidth / 2) + 30, this.screenHeight / 2 - 30,
						Graphics.TOP | Graphics.LEFT);
				this.midlet.textRenderer.drawString(g, "TOTAL SCORE:", (this.screenWidth / 2)
						+ 20, this.screenHeight / 2 - 10, Graphics.TOP | Graphics.RIGHT);
				this.midlet.textRenderer.drawString(
						g,
						new StringBuffer().append("  ")
								.append(this.killScore).toString(),
						(this.screenWidth / 2) + 30,
						this.screenHeight / 2 - 10, Graphics.TOP | Graphics.LEFT);
				this.midlet.textRenderer.drawString(g, "TIME BONUS:", (this.screenWidth / 2)
						+ 20, this.screenHeight / 2 + 10, Graphics.TOP | Graphics.RIGHT);
				this.midlet.textRenderer
						.drawString(g,
								new StringBuffer().append("  ")
										.append(this.timeBonus).toString(),
								(this.screenWidth / 2) + 30,
								this.screenHeight / 2 + 10, Graphics.TOP | Graphics.LEFT);
				// The level's own score, which state 200 has already added to totalScore.
				int levelScore = this.timeBonus + this.killScore;
				this.midlet.textRenderer.drawString(g, "LEVEL SCORE:", (this.screenWidth / 2)
						+ 20, this.screenHeight / 2 + 30, Graphics.TOP | Graphics.RIGHT);
				this.midlet.textRenderer.drawString(
						g,
						new StringBuffer().append("  ").append(levelScore).toString(),
						(this.screenWidth / 2) + 30,
						this.screenHeight / 2 + 30, Graphics.TOP | Graphics.LEFT);
				this.midlet.textRenderer.drawString(g, "SCORE:", (this.screenWidth / 2) + 20,
						this.screenHeight / 2 + 50, Graphics.TOP | Graphics.RIGHT);
				this.scoreAnimationStep += 10;
				if (this.scoreAnimationStep <= this.totalScore) {
					this.midlet.textRenderer.drawString(
							g,
							new StringBuffer().append("  ")
									.append(this.scoreAnimationStep).toString(),
							(this.screenWidth / 2) + 30,
							this.screenHeight / 2 + 50, Graphics.TOP | Graphics.LEFT);
				} else {
					this.midlet.textRenderer.drawString(
							g,
							new StringBuffer().append("  ")
									.append(this.totalScore).toString(),
							(this.screenWidth / 2) + 30,
							this.screenHeight / 2 + 50, Graphics.TOP | Graphics.LEFT);
					this.scoreAnimationStep = 10000;
				}
				this.midlet.textRenderer.drawString(g, "Press 5/joystick", this.screenWidth / 2,
						this.screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
				break;
			// Clears the screen once, then state 222 loads an intro picture before the loading bar
			// starts.
			case 20:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 320, 320);
				this.state = 222;
				break;
			case 21:
				// The loading bar grows 4 pixels per paint. At width 40 the images are reloaded
				// for the new level, at 80 startLevel resets play, and at 124 play begins. The bar
				// is drawn from screenHeight + 4, below the play area.
				g.drawImage(this.introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				g.setColor(0);
				g.fillRect((this.midlet.screenWidth / 2) - 60, this.midlet.screenHeight + 4, 120, 12);
				g.setColor(255, 0, 0);
				g.fillRect((this.midlet.screenWidth / 2) - 60, this.midlet.screenHeight + 4,
						this.loadingBarWidth, 12);
				g.setColor(0, 0, 0);
				g.drawRect((this.midlet.screenWidth / 2) - 60, this.midlet.screenHeight + 4, 120, 12);
				this.loadingBarWidth += 4;
				if (this.loadingBarWidth > 120) {
					this.state = 0;
					// The intro image is dropped so that state 222 loads a fresh one next time.
					this.introImage = null;
					this.loadingBarWidth = 0;
				} else if (this.loadingBarWidth == 40) {
					releaseImages();
					loadAssets();
				} else if (loadingBarWidth == 80) {
					startLevel();
				}
				break;
			// Hands control back to the menu canvas with menu state 16.
			case 22:
				g.setColor(0);
				g.fillRect(0, 0, this.screenWidth, this.screenHeight);
				OneManArmy.state = 16;
				this.midlet.display.setCurrent(this.midlet.menuCanvas);
				break;
			// Lasts one frame: shows "LOADING...", swaps the background for the menu picture the
			// scorecards use, and computes the level's scores.
			case 100:
			case 200:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 320, 320);
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", this.midlet.screenWidth / 2,
						this.screenHeight / 2 - 15, Graphics.TOP | Graphics.HCENTER);
				releaseImages();
				try {
					this.background = Image.createImage("/menubg.png");
				} catch (Exception e) {
					System.out
							.println(new StringBuffer()
									.append("Error in image loading").append(e)
									.toString());
				}
				// Example: 15 kills and 57 time units give 150 plus 57 / 20 * 10 = 20, so 170 is
				// added when the level was won.
				this.killScore = this.kills * 10;
				this.timeBonus = this.timeLeft / 20 * 10;
				if (this.state == 200) {
					this.totalScore = this.totalScore + this.killScore
							+ this.timeBonus;
				}
				// 100 becomes 1 (the game-over scorecard) and 200 becomes 2 (the level scorecard).
				this.state /= 100;
				break;
			// Level 1 uses the intro picture, and later levels pick levelup1, levelup2 or
			// levelup3, because the absolute remainder by 3 is 0..2. A picture is loaded only if
			// none is held.
			case 222:
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 320, 320);
				if (introImage == null) {
					try {
						if (this.level == 1) {
							introImage = Image.createImage("/intro.png");
						} else {
							introImage = Image.createImage("/levelup"
									+ (Math.abs(this.random.nextInt() % 3) + 1)
									+ ".png");
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				this.state = 21;
				break;
			default:
				break;
			}
		} else if (this.pause) {
			g.setColor(0, 0, 0);
			g.fillRect(0, this.screenHeight / 2 - 10, this.screenWidth, 20);
			g.setColor(255, 255, 255);
			this.midlet.textRenderer.setStyle(1);
			this.midlet.textRenderer.drawString(g, "PAUSED", this.screenWidth / 2,
					this.screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
		} else if (this.menu) {
			g.setColor(0, 0, 0);
			g.fillRect(0, this.midlet.screenHeight - 15, this.midlet.screenWidth, 45);
			g.setColor(0, 0, 0);
			g.fillRect(0, this.screenHeight - (this.menuItems.length * 20)
					+ 20, 105, this.menuItems.length * 20);
			g.setColor(255, 255, 255);
			g.drawRect(0, this.screenHeight - (this.menuItems.length * 20) + 20,
					105, this.menuItems.length * 20);
			for (int n = 0; n < this.menuItems.length; n++) {
				if (n % 2 == 0) {
					g.setColor(53, 53, 53);
				} else {
					g.setColor(40, 40, 40);
				}
				if (n == this.menuIndex) {
					g.setColor(116, 0, 0);
				}
				g.fillRect(
						0,
						this.screenHeight - (this.menuItems.length * 20)
								+ (n * 20) + 20, 105, 20);
				// Each row's text is placed 7 pixels up and then 4 pixels down from the row's top.
				this.midlet.textRenderer.drawString(g, this.menuItems[n], 5,
						(this.screenHeight - 7)
								- (this.menuItems.length * 20) + (n * 20) + 4
								+ 20, Graphics.TOP | Graphics.LEFT);
			}
		}
		// Soft key labels are drawn only during live play; the scorecards draw their own.
		if (this.state == 0 && this.levelOver == 0) {
			this.midlet.textRenderer.setStyle(1);
			if (!this.pause && !this.menu) {
				g.setColor(0, 0, 0);
				g.fillRect(0, this.midlet.screenHeight - 15, this.midlet.screenWidth, 45);
				this.midlet.textRenderer.drawString(g, "MENU(*)", 5, this.midlet.screenHeight - 15 + 3, Graphics.TOP | Graphics.LEFT);
				this.midlet.textRenderer.drawString(g, "PAUSE(#)", this.midlet.screenWidth - 5,
						this.midlet.screenHeight - 15 + 3, Graphics.TOP | Graphics.RIGHT);
			} else if (this.pause) {
				g.setColor(0, 0, 0);
				g.fillRect(0, this.midlet.screenHeight - 15, this.midlet.screenWidth, 45);
				this.midlet.textRenderer.drawString(g, "CONTINUE(#)", this.midlet.screenWidth - 5,
						this.midlet.screenHeight - 15 + 3, Graphics.TOP | Graphics.RIGHT);
			}
		}
		// Paints black over everything below y 320 and to the right of screenWidth.
		g.setColor(0, 0, 0);
		g.fillRect(0, 320, this.screenWidth, 100);
		g.fillRect(this.screenWidth, 0, this.screenWidth, this.screenHeight);
	}

	/**
	 * Example: health 73 draws 7 icons starting at x 58 in 5-pixel steps, and 4 bullets draw 4
	 * icons starting at x 163 in 7-pixel steps. Time and kills show two digits each.
	 */
	private void drawHud(Graphics g) {
		g.drawImage(this.panel, 0, 0, Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < this.health / 10; i++) {
			g.drawImage(this.healthIcon, 58 + (i * 5), 16, Graphics.TOP | Graphics.LEFT);
		}
		for (int i = 0; i < this.bullets; i++) {
			g.drawImage(this.ammoIcon, 163 + (i * 7), 15, Graphics.TOP | Graphics.LEFT);
		}
		GameCanvas.drawScore(g, this.digits, 15, 17, Graphics.TOP | Graphics.LEFT, 15,
				this.timeLeft, 2);
		GameCanvas.drawScore(g, this.digits, 120, 17, Graphics.TOP | Graphics.LEFT, 15,
				this.kills, 2);
	}

	/**
	 * Handles key presses by setting fields that paint then acts on. The negative codes are
	 * device-specific game keys, accepted alongside the keypad constants.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		// Fire or select. With the menu open it runs the menu choice; while only paused it does
		// nothing; otherwise, depending on state, it fires, leaves a scorecard or advances a
		// level.
		case -5:
		case Canvas.KEY_NUM5:
			if (this.pause || this.menu) {
				if (this.menu) {
					switch (this.menuIndex) {
					case 0:
						this.menu = false;
						repaint();
						break;
					// New Game restarts the run from level 1, going through the clear, intro and
					// loading states.
					case 1:
						this.totalScore = 0;
						this.level = 1;
						this.state = 20;
						this.menu = false;
						break;
					// Both canvases' labels change together, so the two menus show the same sound
					// state.
					case 2:
						if (this.menuItems[2].equals("Sound On")) {
							this.menuItems[2] = "Sound Off";
							this.midlet.menuCanvas.menuItems[2] = "Sound Off";
							this.midlet.muted = 1;
						} else if (this.menuItems[2].equals("Sound Off")) {
							this.menuItems[2] = "Sound On";
							this.midlet.menuCanvas.menuItems[2] = "Sound On";
							this.midlet.muted = 0;
						}
						break;
					// Main menu: the play state is left unchanged, so showNotify reloads the
					// assets if this canvas is shown again in state 0.
					case 3:
						OneManArmy.state = 15;
						this.midlet.display.setCurrent(this.midlet.menuCanvas);
						break;
					// Exit: destroyApp is called first, then a table of fixed settings is built
					// and passed to a new manager object, whose showAtEnd is called.
					case 4:
						midlet.destroyApp(false);
						configHashTable = new Hashtable();
						configHashTable.put("staticAdOnlyOnFailure","false");
						configHashTable.put("zoneId", "YOUR_ZONE_ID");
						configHashTable.put("viewMandatory","true");
						configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
						configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
						configHashTable.put("staticAdPosition","0");
						configHashTable.put("staticAdTemplate","staticAd_end.txt");
						configHashTable.put("showAds", "true");
						new VservManager(midlet, configHashTable).showAtEnd();
						break;
					}
				}
			} else {
				switch (this.state) {
				case 0:
					if (this.counter >= 50 && this.endTimer == 0) {
						// Firing needs no shot in flight and no reload in progress; moving the
						// crosshair (mode 1) does not block it.
						if (this.levelStarted == 1 && this.turretMode <= 1
								&& this.shotStage == 0) {
							// Example: with 10 bullets, ten presses shoot. The eleventh press
							// starts a reload instead, which stops the crosshair and refills the
							// bullets to 10.
							if (this.bullets > 0) {
								this.turretMode = 1;
								this.bullets -= 1;
								this.shotStage = 1;
							} else {
								this.reloadCounter = 0;
								this.crosshairDirection = 0;
								this.turretMode = 2;
							}
						}
					}
					break;
				// On the game-over scorecard the fire key returns to the main menu.
				case 1:
					this.state = 22;
					break;
				// On the level scorecard after levels 1 and 5, the key works only once the score
				// count has finished; after levels 2-4 it advances at once. After level 5 it
				// returns to the menu canvas.
				case 2:
					if (this.level <= 1 || this.level == 5) {
						if (this.scoreAnimationStep == 10000) {
							if (this.level < 5) {
								this.level += 1;
								this.state = 20;
							} else {
								this.state = 22;
							}
						}
					} else if (this.level < 5) {
						this.level += 1;
						this.state = 20;
					}
					break;
				}
			}
			break;
		case -4:
		case Canvas.KEY_NUM6:
			// Direction keys work only in live play, with no shot in flight and no reload. They
			// set the direction that paint applies every frame until the key is released, and put
			// the turret in mode 1.
			if (!this.pause && !this.menu) {
				switch (this.state) {
				case 0:
					if (this.counter >= 50 && this.endTimer == 0) {
						if (this.levelStarted == 1 && this.turretMode != 2
								&& this.shotStage == 0) {
							this.turretMode = 1;
							this.crosshairDirection = 6;
						}
					}
					break;
				}
			}
			break;
		case -3:
		case Canvas.KEY_NUM4:
			if (!this.pause && !this.menu) {
				switch (this.state) {
				case 0:
					if (this.counter >= 50 && this.endTimer == 0) {
						if (this.levelStarted == 1 && this.turretMode != 2
								&& this.shotStage == 0) {
							this.turretMode = 1;
							this.crosshairDirection = 4;
						}
					}
					break;
				}
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (!this.pause && !this.menu) {
				switch (this.state) {
				case 0:
					if (this.counter >= 50 && this.endTimer == 0) {
						if (this.levelStarted == 1 && this.turretMode != 2
								&& this.shotStage == 0) {
							this.turretMode = 1;
							this.crosshairDirection = 8;
						}
					}
					break;
				}
			} else if (this.menu) {
				// Moving down in the menu wraps from the last item to the first.
				this.menuIndex = this.menuIndex >= this.menuItems.length - 1 ? 0
						: this.menuIndex + 1;
			}
			break;
		case -1:
		case Canvas.KEY_NUM2:
			if (!this.pause && !this.menu) {
				switch (this.state) {
				case 0:
					if (this.counter >= 50 && this.endTimer == 0) {
						if (this.levelStarted == 1 && this.turretMode != 2
								&& this.shotStage == 0) {
							this.turretMode = 1;
							this.crosshairDirection = 2;
						}
					}
					break;
				}
			} else if (this.menu) {
				// Moving up wraps from the first item to the last: index 0 becomes 0 + 4.
				this.menuIndex = this.menuIndex <= 0 ? this.menuIndex
						+ (this.menuItems.length - 1) : this.menuIndex - 1;
			}
			break;
		// Left soft key and star. In live play it opens the menu (always on Continue) or runs the
		// selected item; on the game-over scorecard it starts a new game.
		case -21:
		case -6:
		case 21:
		case Canvas.KEY_STAR:
			switch (this.state) {
			case 0:
				// Not available while paused or during an end sequence.
				if (!this.pause && this.levelOver == 0) {
					if (!this.menu) {
						this.menuIndex = 0;
						this.menu = !this.menu;
						repaint();
					} else {
						switch (this.menuIndex) {
						case 0:
							this.menu = false;
							repaint();
							break;
						case 1:
							this.totalScore = 0;
							this.level = 1;
							this.state = 20;
							this.menu = false;
							break;
						case 2:
							if (this.menuItems[2].equals("Sound On")) {
								this.menuItems[2] = "Sound Off";
								this.midlet.menuCanvas.menuItems[2] = "Sound Off";
								this.midlet.muted = 1;
							} else if (this.menuItems[2].equals("Sound Off")) {
								this.menuItems[2] = "Sound On";
								this.midlet.menuCanvas.menuItems[2] = "Sound On";
								this.midlet.muted = 0;
							}
							break;
						case 3:
							OneManArmy.state = 15;
							this.midlet.display.setCurrent(this.midlet.menuCanvas);
							break;
						case 4:
							midlet.destroyApp(false);
							configHashTable = new Hashtable();
							configHashTable.put("staticAdOnlyOnFailure",
									"false");
							configHashTable.put("zoneId",
									"YOUR_ZONE_ID");
							configHashTable.put("viewMandatory",
									"true");
							configHashTable.put("staticAdResource",
									"Your_Resource_Name.Extention");
							configHashTable.put("supportedScreens",
									"352x288|300x250|216x162|168x126|120x90");
							configHashTable.put("staticAdPosition",
									"0");
							configHashTable.put("staticAdTemplate",
									"staticAd_end.txt");
							configHashTable.put("showAds", "true");
							new VservManager(midlet, configHashTable).showAtEnd();
							break;
						}
					}
				}
				break;
			// Play Again from the game-over scorecard does the same reset as New Game.
			case 1:
				this.totalScore = 0;
				this.level = 1;
				this.state = 20;
				this.menu = false;
				break;
			}
			break;
		// Right soft key and hash. In live play it toggles pause when the menu is closed; on the
		// game-over scorecard it returns to the main menu.
		case -22:
		case 22:
		case Canvas.KEY_POUND:
		case -7:
			switch (this.state) {
			case 0:
				if (!this.menu && this.levelOver == 0) {
					this.pause = !this.pause;
					repaint();
				}
				break;
			case 1:
				this.state = 22;
				break;
			}
			break;
		}
	}

	/**
	 * Releasing any direction key stops the crosshair, even if another direction is still held,
	 * and ends mode 1 unless a shot is still in flight.
	 */
	public final void keyReleased(int keyCode) {
		switch (keyCode) {
		case -1:
		case -2:
		case -3:
		case -4:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM8:
			if (!this.pause && !this.menu) {
				switch (this.state) {
				case 0:
					if (this.levelStarted == 1) {
						if (this.crosshairDirection != 0) {
							this.crosshairDirection = 0;
						}
						if (this.turretMode == 1 && this.shotStage == 0) {
							this.turretMode = 0;
						}
					}
					break;
				}
			}
			break;
		}
	}

	/**
	 * Draws an image with a Sprite transform (every caller in this class passes a mirror) while
	 * honouring a Graphics-style anchor, by first turning the anchor into a top-left position. A
	 * new Sprite is made on every call. Example: a 20x30 image anchored BOTTOM|HCENTER at (100,
	 * 150) is placed at (90, 120).
	 */
	private static void drawSprite(Graphics g, Image image, int x, int y,
			int anchor, int transform) {
		int offsetX = 0;
		int offsetY = 0;
		// Only right or centre horizontally and bottom or centre vertically are handled; any other
		// anchor keeps a zero offset, which means top-left.
		if ((anchor & Graphics.RIGHT) != 0) {
			offsetX = -image.getWidth();
		} else if ((anchor & Graphics.HCENTER) != 0) {
			offsetX = -(image.getWidth() >> 1);
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			offsetY = -image.getHeight();
		} else if ((anchor & Graphics.VCENTER) != 0) {
			offsetY = -(image.getHeight() >> 1);
		}
		Sprite sprite = new Sprite(image);
		sprite.setTransform(transform);
		sprite.setPosition(x + offsetX, y + offsetY);
		sprite.paint(g);
	}

	// Enemy states: 4/6 roll left/right, 40/41 and 60/61 stand facing
	// left/right, 400/600 run, 1000-1002 aim, 1010-1012 fire,
	// 3000 hit, 3001-3003 dead.
	private void drawEnemy(Graphics g, int state, int x, int y, int kind,
			int frame, int index) {
		// Draws one enemy slot for its state and size and records whether the crosshair touches
		// it. Resetting the flag first means idle and dying slots never count as hit. The frame
		// parameter is the slot's timer, while this.frame is the global counter.
		this.enemyHit[index] = false;
		switch (state) {
		// Rolling left uses the mirrored roll frames. The slot timer, 0..3, picks the frame, and
		// any value above 2 uses the last frame.
		case 4:
			switch (kind) {
			case 0:
				if (frame <= 2) {
					GameCanvas.drawSprite(g, this.smallRollFrames[frame], x, y,
							Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR);
					this.enemyHit[index] = hitTest(
							this.smallRollFrames[frame], x, y,
							this.crosshairX, this.crosshairY);
				} else {
					GameCanvas.drawSprite(g, this.smallRollFrames[3], x, y, Graphics.BOTTOM | Graphics.HCENTER,
							Sprite.TRANS_MIRROR);
					this.enemyHit[index] = hitTest(this.smallRollFrames[3], x,
							y, this.crosshairX, this.crosshairY);
				}
				break;
			case 1:
				if (frame <= 2) {
					GameCanvas.drawSprite(g, this.mediumRollFrames[frame], x, y,
							Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR);
					this.enemyHit[index] = hitTest(
							this.mediumRollFrames[frame], x, y,
							this.crosshairX, this.crosshairY);
				} else {
					GameCanvas.drawSprite(g, this.mediumRollFrames[3], x, y,
							Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR);
					this.enemyHit[index] = hitTest(this.mediumRollFrames[3], x,
							y, this.crosshairX, this.crosshairY);
				}
				break;
			case 2:
				if (frame <= 2) {
					GameCanvas.drawSprite(g, this.largeRollFrames[frame], x, y,
							Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR);
					this.enemyHit[index] = hitTest(this.largeRollFrames[frame],
							x, y, this.crosshairX, this.crosshairY);
				} else {
					GameCanvas.drawSprite(g, this.largeRollFrames[3], x, y, Graphics.BOTTOM | Graphics.HCENTER,
							Sprite.TRANS_MIRROR);
					this.enemyHit[index] = hitTest(this.largeRollFrames[3], x,
							y, this.crosshairX, this.crosshairY);
				}
				break;
			}
			break;
		// Rolling right uses the roll frames unmirrored.
		case 6:
			switch (kind) {
			case 0:
				if (frame <= 2) {
					g.drawImage(this.smallRollFrames[frame], x, y, Graphics.BOTTOM | Graphics.HCENTER);
					this.enemyHit[index] = hitTest(this.smallRollFrames[frame],
							x, y, this.crosshairX, this.crosshairY);
				} else {
					g.drawImage(this.smallRollFrames[3], x, y, Graphics.BOTTOM | Graphics.HCENTER);
					this.enemyHit[index] = hitTest(this.smallRollFrames[3], x,
							y, this.crosshairX, this.crosshairY);
				}
				break;
			case 1:
				if (frame <= 2) {
					g.drawImage(this.mediumRollFrames[frame], x, y, Graphics.BOTTOM | Graphics.HCENTER);
					this.enemyHit[index] = hitTest(
							this.mediumRollFrames[frame], x, y,
							this.crosshairX, this.crosshairY);
				} else {
					g.drawImage(this.mediumRollFrames[3], x, y, Graphics.BOTTOM | Graphics.HCENTER);
					this.enemyHit[index] = hitTest(this.mediumRollFrames[3], x,
							y, this.crosshairX, this.crosshairY);
				}
				break;
			case 2:
				if (frame <= 2) {
					g.drawImage(this.largeRollFrames[frame], x, y, Graphics.BOTTOM | Graphics.HCENTER);
					this.enemyHit[index] = hitTest(this.largeRollFrames[frame],
							x, y, this.crosshairX, this.crosshairY);
				} else {
					g.drawImage(this.largeRollFrames[3], x, y, Graphics.BOTTOM | Graphics.HCENTER);
					this.enemyHit[index] = hitTest(this.largeRollFrames[3], x,
							y, this.crosshairX, this.crosshairY);
				}
				break;
			}
			break;
		// Standing left is drawn mirrored with a left anchor, so x is the enemy's left edge. The
		// hit test adds half a roll-frame width to get the centre that hitTest expects.
		case 40:
		case 41:
			switch (kind) {
			case 0:
				GameCanvas.drawSprite(g, this.smallRunFrames[3], x, y, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR);
				this.enemyHit[index] = hitTest(this.smallRunFrames[3], x
						+ (this.smallRollFrames[3].getWidth() / 2), y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				GameCanvas.drawSprite(g, this.mediumRunFrames[3], x, y, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR);
				this.enemyHit[index] = hitTest(this.mediumRunFrames[3], x
						+ (this.mediumRollFrames[3].getWidth() / 2), y,
						this.crosshairX, this.crosshairY);
				break;
			case 2:
				GameCanvas.drawSprite(g, this.largeRunFrames[3], x, y, Graphics.BOTTOM | Graphics.LEFT, Sprite.TRANS_MIRROR);
				this.enemyHit[index] = hitTest(this.largeRunFrames[3], x
						+ (this.largeRollFrames[3].getWidth() / 2), y,
						this.crosshairX, this.crosshairY);
				break;
			}
			break;
		// Standing right is drawn with a right anchor, so x is the right edge, and the hit test
		// moves left by half a roll-frame width.
		case 60:
		case 61:
			switch (kind) {
			case 0:
				g.drawImage(this.smallRunFrames[3], x, y, Graphics.BOTTOM | Graphics.RIGHT);
				this.enemyHit[index] = hitTest(this.smallRunFrames[3], x
						- (this.smallRollFrames[3].getWidth() / 2), y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				g.drawImage(this.mediumRunFrames[3], x, y, Graphics.BOTTOM | Graphics.RIGHT);
				this.enemyHit[index] = hitTest(this.mediumRunFrames[3], x
						- (this.mediumRollFrames[3].getWidth() / 2), y,
						this.crosshairX, this.crosshairY);
				break;
			case 2:
				g.drawImage(this.largeRunFrames[3], x, y, Graphics.BOTTOM | Graphics.RIGHT);
				this.enemyHit[index] = hitTest(this.largeRunFrames[3], x
						- (this.largeRollFrames[3].getWidth() / 2), y,
						this.crosshairX, this.crosshairY);
				break;
			}
			break;
		// Running left, mirrored; timer values above 2 draw frame 1.
		case 400:
			switch (kind) {
			case 0:
				if (frame <= 2) {
					GameCanvas.drawSprite(g, this.smallRunFrames[frame], x, y,
							Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR);
				} else {
					GameCanvas.drawSprite(g, this.smallRunFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER,
							Sprite.TRANS_MIRROR);
				}
				this.enemyHit[index] = hitTest(this.smallRunFrames[frame], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				if (frame <= 2) {
					GameCanvas.drawSprite(g, this.mediumRunFrames[frame], x, y,
							Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR);
				} else {
					GameCanvas.drawSprite(g, this.mediumRunFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER,
							Sprite.TRANS_MIRROR);
				}
				this.enemyHit[index] = hitTest(this.mediumRunFrames[frame], x,
						y, this.crosshairX, this.crosshairY);
				break;
			case 2:
				if (frame <= 2) {
					GameCanvas.drawSprite(g, this.largeRunFrames[frame], x, y,
							Graphics.BOTTOM | Graphics.HCENTER, Sprite.TRANS_MIRROR);
				} else {
					GameCanvas.drawSprite(g, this.largeRunFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER,
							Sprite.TRANS_MIRROR);
				}
				this.enemyHit[index] = hitTest(this.largeRunFrames[frame], x, y,
						this.crosshairX, this.crosshairY);
				break;
			}
			break;
		case 600:
			switch (kind) {
			case 0:
				if (frame <= 2) {
					g.drawImage(this.smallRunFrames[frame], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					g.drawImage(this.smallRunFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				}
				this.enemyHit[index] = hitTest(this.smallRunFrames[frame], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				if (frame <= 2) {
					g.drawImage(this.mediumRunFrames[frame], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					g.drawImage(this.mediumRunFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				}
				this.enemyHit[index] = hitTest(this.mediumRunFrames[frame], x,
						y, this.crosshairX, this.crosshairY);
				break;
			case 2:
				if (frame <= 2) {
					g.drawImage(this.largeRunFrames[frame], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					g.drawImage(this.largeRunFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				}
				this.enemyHit[index] = hitTest(this.largeRunFrames[frame], x, y,
						this.crosshairX, this.crosshairY);
				break;
			}
			break;
		// Aiming poses 0..2 are drawn centred on x, and the firing states use the same pose
		// images.
		case 1000:
			switch (kind) {
			case 0:
				g.drawImage(this.smallShootFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.smallShootFrames[0], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				g.drawImage(this.mediumShootFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.mediumShootFrames[0], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 2:
				g.drawImage(this.largeShootFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.largeShootFrames[0], x, y,
						this.crosshairX, this.crosshairY);
				break;
			}
			break;
		case 1001:
			switch (kind) {
			case 0:
				g.drawImage(this.smallShootFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.smallShootFrames[1], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				g.drawImage(this.mediumShootFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.mediumShootFrames[1], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 2:
				g.drawImage(this.largeShootFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.largeShootFrames[1], x, y,
						this.crosshairX, this.crosshairY);
				break;
			}
			break;
		case 1002:
			switch (kind) {
			case 0:
				g.drawImage(this.smallShootFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.smallShootFrames[2], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				g.drawImage(this.mediumShootFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.mediumShootFrames[2], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 2:
				g.drawImage(this.largeShootFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.largeShootFrames[2], x, y,
						this.crosshairX, this.crosshairY);
				break;
			}
			break;
		// Firing pose 0 plus a muzzle flash. The flash switches between its two images on odd and
		// even global frames.
		case 1010:
			switch (kind) {
			case 0:
				g.drawImage(this.smallShootFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.smallShootFrames[0], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				g.drawImage(this.mediumShootFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.mediumShootFrames[0], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 2:
				g.drawImage(this.largeShootFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.largeShootFrames[0], x, y,
						this.crosshairX, this.crosshairY);
				break;
			}
			if (this.frame % 2 == 0) {
				switch (kind) {
				case 0:
					// Example: a small enemy at (100, 150) whose pose is 20x30 gets its flash
					// centred at (100 - 10 + 10, 150 - 30 + 11) = (100, 131).
					g.drawImage(this.smallFireFrames[0], (x - this.smallShootFrames[0]
							.getWidth()/2) + this.fireOffsetX[0][0],
							(y - this.smallShootFrames[0].getHeight()) + this.fireOffsetY[0][0],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 1:
					g.drawImage(this.mediumFireFrames[0], (x - this.mediumShootFrames[0]
							.getWidth()/2) + this.fireOffsetX[1][0],
							(y - this.mediumShootFrames[0].getHeight()) + this.fireOffsetY[1][0],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 2:
					g.drawImage(this.largeFireFrames[0], (x - this.largeShootFrames[0]
							.getWidth()/2) + this.fireOffsetX[2][0],
							(y - this.largeShootFrames[0].getHeight()) + this.fireOffsetY[2][0],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				}
			} else {
				switch (kind) {
				case 0:
					g.drawImage(this.smallFireFrames[1], (x - this.smallShootFrames[0]
							.getWidth()/2) + this.fireOffsetX[0][0],
							(y - this.smallShootFrames[0].getHeight()) + this.fireOffsetY[0][0],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 1:
					g.drawImage(this.mediumFireFrames[1], (x - this.mediumShootFrames[0]
							.getWidth()/2) + this.fireOffsetX[1][0],
							(y - this.mediumShootFrames[0].getHeight()) + this.fireOffsetY[1][0],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 2:
					g.drawImage(this.largeFireFrames[1], (x - this.largeShootFrames[0]
							.getWidth()/2) + this.fireOffsetX[2][0],
							(y - this.largeShootFrames[0].getHeight()) + this.fireOffsetY[2][0],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				}
			}
			break;
		case 1011:
			switch (kind) {
			case 0:
				g.drawImage(this.smallShootFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.smallShootFrames[1], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				g.drawImage(this.mediumShootFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.mediumShootFrames[1], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 2:
				g.drawImage(this.largeShootFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.largeShootFrames[1], x, y,
						this.crosshairX, this.crosshairY);
				break;
			}
			if (this.frame % 2 == 0) {
				switch (kind) {
				case 0:
					g.drawImage(this.smallFireFrames[0], (x - this.smallShootFrames[1]
							.getWidth()/2) + this.fireOffsetX[0][1],
							(y - this.smallShootFrames[1].getHeight()) + this.fireOffsetY[0][1],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 1:
					g.drawImage(this.mediumFireFrames[0], (x - this.mediumShootFrames[1]
							.getWidth()/2) + this.fireOffsetX[1][1],
							(y - this.mediumShootFrames[1].getHeight()) + this.fireOffsetY[1][1],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 2:
					g.drawImage(this.largeFireFrames[0], (x - this.largeShootFrames[1]
							.getWidth()/2) + this.fireOffsetX[2][1],
							(y - this.largeShootFrames[1].getHeight()) + this.fireOffsetY[2][1],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				}
			} else {
				switch (kind) {
				case 0:
					g.drawImage(this.smallFireFrames[1], (x - this.smallShootFrames[1]
							.getWidth()/2) + this.fireOffsetX[0][1],
							(y - this.smallShootFrames[1].getHeight()) + this.fireOffsetY[0][1],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 1:
					g.drawImage(this.mediumFireFrames[1], (x - this.mediumShootFrames[1]
							.getWidth()/2) + this.fireOffsetX[1][1],
							(y - this.mediumShootFrames[1].getHeight()) + this.fireOffsetY[1][1],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 2:
					g.drawImage(this.largeFireFrames[1], (x - this.largeShootFrames[1]
							.getWidth()/2) + this.fireOffsetX[2][1],
							(y - this.largeShootFrames[1].getHeight()) + this.fireOffsetY[2][1],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				}
			}
			break;
		case 1012:
			switch (kind) {
			case 0:
				g.drawImage(this.smallShootFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.smallShootFrames[2], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 1:
				g.drawImage(this.mediumShootFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.mediumShootFrames[2], x, y,
						this.crosshairX, this.crosshairY);
				break;
			case 2:
				g.drawImage(this.largeShootFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				this.enemyHit[index] = hitTest(this.largeShootFrames[2], x, y,
						this.crosshairX, this.crosshairY);
				break;
			}
			if (this.frame % 2 == 0) {
				switch (kind) {
				case 0:
					g.drawImage(this.smallFireFrames[0], (x - this.smallShootFrames[2]
							.getWidth()/2) + this.fireOffsetX[0][2],
							(y - this.smallShootFrames[2].getHeight()) + this.fireOffsetY[0][2],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 1:
					g.drawImage(this.mediumFireFrames[0], (x - this.mediumShootFrames[2]
							.getWidth()/2) + this.fireOffsetX[1][2],
							(y - this.mediumShootFrames[2].getHeight()) + this.fireOffsetY[1][2],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 2:
					g.drawImage(this.largeFireFrames[0], (x - this.largeShootFrames[2]
							.getWidth()/2) + this.fireOffsetX[2][2],
							(y - this.largeShootFrames[2].getHeight()) + this.fireOffsetY[2][2],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				}
			} else {
				switch (kind) {
				case 0:
					g.drawImage(this.smallFireFrames[1], (x - this.smallShootFrames[2]
							.getWidth()/2) + this.fireOffsetX[0][2],
							(y - this.smallShootFrames[2].getHeight()) + this.fireOffsetY[0][2],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 1:
					g.drawImage(this.mediumFireFrames[1], (x - this.mediumShootFrames[2]
							.getWidth()/2) + this.fireOffsetX[1][2],
							(y - this.mediumShootFrames[2].getHeight()) + this.fireOffsetY[1][2],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 2:
					g.drawImage(this.largeFireFrames[1], (x - this.largeShootFrames[2]
							.getWidth()/2) + this.fireOffsetX[2][2],
							(y - this.largeShootFrames[2].getHeight()) + this.fireOffsetY[2][2],
							Graphics.HCENTER | Graphics.VCENTER);
					break;
				}
			}
			break;
		// A shot enemy: the first death frame is drawn, the kill is counted, and the slot moves at
		// once to one of 3001..3003, so each kill is counted only once.
		case 3000:
			switch (kind) {
			case 0:
				g.drawImage(this.smallDieFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case 1:
				g.drawImage(this.mediumDieFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case 2:
				g.drawImage(this.largeDieFrames[0], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			this.enemyHit[index] = false;
			// The chosen death frame is then held for 20 updates before the slot goes idle.
			this.enemyTimer[index] = 20;
			kills += 1;
			this.enemyState[index] = 3001 + Math.abs(this.random.nextInt() % 3);
			break;
		// States 3001..3003 each hold one death frame while updateEnemies counts the timer down
		// and returns the slot to idle.
		case 3001:
			switch (kind) {
			case 0:
				g.drawImage(this.smallDieFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case 1:
				g.drawImage(this.mediumDieFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case 2:
				g.drawImage(this.largeDieFrames[1], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			break;
		case 3002:
			switch (kind) {
			case 0:
				g.drawImage(this.smallDieFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case 1:
				g.drawImage(this.mediumDieFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case 2:
				g.drawImage(this.largeDieFrames[2], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			break;
		case 3003:
			switch (kind) {
			case 0:
				g.drawImage(this.smallDieFrames[3], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case 1:
				g.drawImage(this.mediumDieFrames[3], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			case 2:
				g.drawImage(this.largeDieFrames[3], x, y, Graphics.BOTTOM | Graphics.HCENTER);
				break;
			}
			break;
		}
	}

	/**
	 * Used by levels 1 and 2 (seven slots) on the frame where shotStage is 2. A slot dies only if
	 * it is hit and no higher slot is hit, so only the hit slot drawn last, on top, dies. The hit
	 * sound is requested on a kill and the shot sound otherwise.
	 */
	private void resolveShot() {
		if (this.shotStage == 2) {
			if (this.enemyHit[0] && !this.enemyHit[1] && !this.enemyHit[2]
					&& !this.enemyHit[3] && !this.enemyHit[4]
					&& !this.enemyHit[5] && !this.enemyHit[6]) {
				this.enemyState[0] = 3000;
				this.soundToPlay = 1;
			} else {
				this.soundToPlay = 2;
			}
			if (this.enemyHit[1] && !this.enemyHit[2] && !this.enemyHit[3]
					&& !this.enemyHit[4] && !this.enemyHit[5]
					&& !this.enemyHit[6]) {
				this.enemyState[1] = 3000;
				this.soundToPlay = 1;
			} else if (this.soundToPlay != 1) {
				this.soundToPlay = 2;
			}
			if (this.enemyHit[2] && !this.enemyHit[3] && !this.enemyHit[4]
					&& !this.enemyHit[5] && !this.enemyHit[6]) {
				this.enemyState[2] = 3000;
				this.soundToPlay = 1;
			} else if (this.soundToPlay != 1) {
				this.soundToPlay = 2;
			}
			if (this.enemyHit[3] && !this.enemyHit[4] && !this.enemyHit[5]
					&& !this.enemyHit[6]) {
				this.enemyState[3] = 3000;
				this.soundToPlay = 1;
			} else if (this.soundToPlay != 1) {
				this.soundToPlay = 2;
			}
			if (this.enemyHit[4] && !this.enemyHit[5] && !this.enemyHit[6]) {
				this.enemyState[4] = 3000;
				this.soundToPlay = 1;
			} else if (this.soundToPlay != 1) {
				this.soundToPlay = 2;
			}
			if (this.enemyHit[5] && !this.enemyHit[6]) {
				this.enemyState[5] = 3000;
				this.soundToPlay = 1;
			} else if (this.soundToPlay != 1) {
				this.soundToPlay = 2;
			}
			if (this.enemyHit[6]) {
				this.enemyState[6] = 3000;
				this.soundToPlay = 1;
			} else if (this.soundToPlay != 1) {
				this.soundToPlay = 2;
			}
		}
	}

	/**
	 * Steps every slot once per live frame through its behaviour cycle: idle, then roll, stand or
	 * run, then aim, fire and back, while dying slots count down to idle. Timers and moves are
	 * counted in paint frames.
	 */
	private void updateEnemies() {
		for (int i = 0; i < enemyState.length; i++) {
			switch (this.enemyState[i]) {
			case 0:
				// Idle: waits out the timer, then picks a behaviour.
				if (this.enemyTimer[i] > 0) {
					this.enemyTimer[i] -= 1;
				} else {
					// A uniform choice: the absolute remainder gives 0..length - 1, and the same
					// index picks the start x from enemyRanges.
					this.enemyChoice[i] = Math.abs(this.random.nextInt()
							% this.enemyChances[i].length);
					this.enemyState[i] = this.enemyChances[i][this.enemyChoice[i]];
					if (this.enemyState[i] == 4 || this.enemyState[i] == 400
							|| this.enemyState[i] == 40000) {
						// Roll distance is half the range span times a random 0..10 tenths.
						// Example: ranges {207, 27} and a draw of 5 give 90 * 5 / 10 = 45. A draw
						// of 0, or a first range below the second, gives 0 or less, so the enemy
						// aims without rolling.
						this.enemyMoveRemaining[i] = ((this.enemyRanges[i][0] - this.enemyRanges[i][1]) / 2)
								* Math.abs(this.random.nextInt() % 11) / 10;
						// The leftward group starts half a roll-frame width left of the chosen x;
						// the rightward group below starts half a width to the right of it.
						switch (this.enemyKind[i]) {
						case 0:
							this.enemyX[i] = this.enemyRanges[i][this.enemyChoice[i]]
									- this.smallRollFrames[0].getWidth() / 2;
							break;
						case 1:
							this.enemyX[i] = this.enemyRanges[i][this.enemyChoice[i]]
									- this.mediumRollFrames[0].getWidth() / 2;
							break;
						case 2:
							this.enemyX[i] = this.enemyRanges[i][this.enemyChoice[i]]
									- this.largeRollFrames[0].getWidth() / 2;
							break;
						}
					} else if (this.enemyState[i] == 6
							|| this.enemyState[i] == 600
							|| this.enemyState[i] == 60000) {
						this.enemyMoveRemaining[i] = ((this.enemyRanges[i][0] - this.enemyRanges[i][1]) / 2)
								* Math.abs(this.random.nextInt() % 11) / 10;
						switch (this.enemyKind[i]) {
						case 0:
							this.enemyX[i] = this.enemyRanges[i][this.enemyChoice[i]]
									+ this.smallRollFrames[0].getWidth() / 2;
							break;
						case 1:
							this.enemyX[i] = this.enemyRanges[i][this.enemyChoice[i]]
									+ this.mediumRollFrames[0].getWidth() / 2;
							break;
						case 2:
							this.enemyX[i] = this.enemyRanges[i][this.enemyChoice[i]]
									+ this.largeRollFrames[0].getWidth() / 2;
							break;
						}
					} else if (this.enemyState[i] == 60
							|| this.enemyState[i] == 40) {
						this.enemyX[i] = this.enemyRanges[i][this.enemyChoice[i]];
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
				}
				break;
			// Roll left. Example: a small enemy with 45 pixels to go at speed 6 takes 8 updates
			// (45, 39, ..., 3, then -3) and moves 48 pixels. The timer cycles 0..3 as the roll
			// frame.
			case 4:
				switch (this.enemyKind[i]) {
				case 0:
					if (this.enemyMoveRemaining[i] > 0) {
						this.enemyMoveRemaining[i] -= this.speedSmall;
						this.enemyX[i] -= this.speedSmall;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						// Remembering the roll lets the firing state send the enemy running
						// afterwards.
						this.enemyPrevState[i] = this.enemyState[i];
						// An aim pose, 1000..1002, is chosen at random and held for 0..49 updates.
						this.enemyState[i] = 1000 + Math.abs(this.random.nextInt() % 3);
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				case 1:
					if (this.enemyMoveRemaining[i] > 0) {
						this.enemyMoveRemaining[i] -= this.speedMedium;
						this.enemyX[i] -= this.speedMedium;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyPrevState[i] = this.enemyState[i];
						this.enemyState[i] = 1000 + Math.abs(this.random.nextInt() % 3);
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				case 2:
					if (this.enemyMoveRemaining[i] > 0) {
						this.enemyMoveRemaining[i] -= this.speedLarge;
						this.enemyX[i] -= this.speedLarge;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyPrevState[i] = this.enemyState[i];
						this.enemyState[i] = 1000 + Math.abs(this.random.nextInt() % 3);
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				}
				break;
			case 6:
				switch (this.enemyKind[i]) {
				case 0:
					if (this.enemyMoveRemaining[i] > 0) {
						this.enemyMoveRemaining[i] -= this.speedSmall;
						this.enemyX[i] += this.speedSmall;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyPrevState[i] = this.enemyState[i];
						this.enemyState[i] = 1000 + Math.abs(this.random.nextInt() % 3);
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				case 1:
					if (this.enemyMoveRemaining[i] > 0) {
						this.enemyMoveRemaining[i] -= this.speedMedium;
						this.enemyX[i] += this.speedMedium;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyPrevState[i] = this.enemyState[i];
						this.enemyState[i] = 1000 + Math.abs(this.random.nextInt() % 3);
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				case 2:
					if (this.enemyMoveRemaining[i] > 0) {
						this.enemyMoveRemaining[i] -= this.speedLarge;
						this.enemyX[i] += this.speedLarge;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyPrevState[i] = this.enemyState[i];
						this.enemyState[i] = 1000 + Math.abs(this.random.nextInt() % 3);
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				}
				break;
			// Stand left: waits out the timer, then aims.
			case 40:
				if (this.enemyTimer[i] > 0) {
					this.enemyTimer[i] -= 1;
					break;
				}
				this.enemyPrevState[i] = this.enemyState[i];
				this.enemyState[i] = 1000 + Math.abs(this.random.nextInt() % 3);
				// The standing x is the left edge, but aiming poses are drawn centred, so x moves
				// right by half the chosen pose's width; the firing state undoes this. The timer
				// is left at 0, so the next update goes straight to firing.
				switch (this.enemyKind[i]) {
				case 0:
					switch (this.enemyState[i]) {
					case 1000:
						this.enemyX[i] += this.smallShootFrames[0].getWidth() / 2;
						break;
					case 1001:
						this.enemyX[i] += this.smallShootFrames[1].getWidth() / 2;
						break;
					case 1002:
						this.enemyX[i] += this.smallShootFrames[2].getWidth() / 2;
						break;
					}
					break;
				case 1:
					switch (this.enemyState[i]) {
					case 1000:
						this.enemyX[i] += this.mediumShootFrames[0].getWidth() / 2;
						break;
					case 1001:
						this.enemyX[i] += this.mediumShootFrames[1].getWidth() / 2;
						break;
					case 1002:
						this.enemyX[i] += this.mediumShootFrames[2].getWidth() / 2;
						break;
					}
					break;
				case 2:
					switch (this.enemyState[i]) {
					case 1000:
						this.enemyX[i] += this.largeShootFrames[0].getWidth() / 2;
						break;
					case 1001:
						this.enemyX[i] += this.largeShootFrames[1].getWidth() / 2;
						break;
					case 1002:
						this.enemyX[i] += this.largeShootFrames[2].getWidth() / 2;
						break;
					}
					break;
				}
				break;
			// The stand after firing. When the timer ends, (41 - 1) times a random 0 or 1 gives 40
			// (stand and fire again) or 0 (idle), each with a fresh 0..49 timer.
			case 41:
				if (this.enemyTimer[i] > 0) {
					this.enemyTimer[i] -= 1;
				} else {
					this.enemyState[i] = (this.enemyState[i] - 1)
							* Math.abs(this.random.nextInt() % 2);
					this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
				}
				break;
			// Mirror of the stand-left case: x is the right edge, so it moves left by half the
			// pose's width.
			case 60:
				if (this.enemyTimer[i] > 0) {
					this.enemyTimer[i] -= 1;
					break;
				}
				this.enemyPrevState[i] = this.enemyState[i];
				this.enemyState[i] = 1000 + Math.abs(this.random.nextInt() % 3);
				switch (this.enemyKind[i]) {
				case 0:
					switch (this.enemyState[i]) {
					case 1000:
						this.enemyX[i] -= this.smallShootFrames[0].getWidth() / 2;
						break;
					case 1001:
						this.enemyX[i] -= this.smallShootFrames[1].getWidth() / 2;
						break;
					case 1002:
						this.enemyX[i] -= this.smallShootFrames[2].getWidth() / 2;
						break;
					}
					break;
				case 1:
					switch (this.enemyState[i]) {
					case 1000:
						this.enemyX[i] -= this.mediumShootFrames[0].getWidth() / 2;
						break;
					case 1001:
						this.enemyX[i] -= this.mediumShootFrames[1].getWidth() / 2;
						break;
					case 1002:
						this.enemyX[i] -= this.mediumShootFrames[2].getWidth() / 2;
						break;
					}
					break;
				case 2:
					switch (this.enemyState[i]) {
					case 1000:
						this.enemyX[i] -= this.largeShootFrames[0].getWidth() / 2;
						break;
					case 1001:
						this.enemyX[i] -= this.largeShootFrames[1].getWidth() / 2;
						break;
					case 1002:
						this.enemyX[i] -= this.largeShootFrames[2].getWidth() / 2;
						break;
					}
					break;
				}
				break;
			case 61:
				if (this.enemyTimer[i] > 0) {
					this.enemyTimer[i] -= 1;
				} else {
					this.enemyState[i] = (this.enemyState[i] - 1)
							* Math.abs(this.random.nextInt() % 2);
					this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
				}
				break;
			// Runs left at the kind's speed until x reaches the left limit, enemyRanges[i][1],
			// then idles for 0..49 updates.
			case 400:
				switch (this.enemyKind[i]) {
				case 0:
					if (this.enemyX[i] > this.enemyRanges[i][1]) {
						this.enemyX[i] -= this.speedSmall;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyState[i] = 0;
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				case 1:
					if (this.enemyX[i] > this.enemyRanges[i][1]) {
						this.enemyX[i] -= this.speedMedium;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyState[i] = 0;
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				case 2:
					if (this.enemyX[i] > this.enemyRanges[i][1]) {
						this.enemyX[i] -= this.speedLarge;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyState[i] = 0;
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				}
				break;
			// Runs right until x reaches the right limit, enemyRanges[i][0].
			case 600:
				switch (this.enemyKind[i]) {
				case 0:
					if (this.enemyX[i] < this.enemyRanges[i][0]) {
						this.enemyX[i] += this.speedSmall;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyState[i] = 0;
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				case 1:
					if (this.enemyX[i] < this.enemyRanges[i][0]) {
						this.enemyX[i] += this.speedMedium;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyState[i] = 0;
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				case 2:
					if (this.enemyX[i] < this.enemyRanges[i][0]) {
						this.enemyX[i] += this.speedLarge;
						if (this.enemyTimer[i] < 3) {
							this.enemyTimer[i] += 1;
						} else {
							this.enemyTimer[i] = 0;
						}
					} else {
						this.enemyState[i] = 0;
						this.enemyTimer[i] = Math.abs(this.random.nextInt() % 50);
					}
					break;
				}
				break;
			// Aim: waits out the timer, then switches to the matching firing pose (plus 10) for 20
			// updates.
			case 1000:
			case 1001:
			case 1002:
				if (this.enemyTimer[i] > 0) {
					this.enemyTimer[i] -= 1;
					break;
				}
				this.enemyState[i] += 10;
				this.enemyTimer[i] = 20;
				break;
			case 1010:
			case 1011:
			case 1012:
				// a firing enemy wounds the player while aiming
				if (this.frame % 4 == 0 && this.turretMode == 1 && this.health > 0) {
					this.health -= 1;
				}
				// Firing lasts the 20 updates set when it began.
				if (this.enemyTimer[i] > 0) {
					this.enemyTimer[i] -= 1;
					break;
				}
				// What follows firing depends on the state held before aiming.
				switch (this.enemyPrevState[i]) {
				case 4:
				case 6:
					// After a roll the enemy runs off left (400) or right (600) at random,
					// starting from where it stands.
					this.enemyState[i] = 400 + (Math.abs(this.random.nextInt() % 2) * 200);
					break;
				// Undoes the half-pose shift made on entering the aim, so x is the left edge again
				// for the standing pose.
				case 40:
					switch (this.enemyKind[i]) {
					case 0:
						switch (this.enemyState[i]) {
						case 1010:
							this.enemyX[i] -= this.smallShootFrames[0].getWidth() / 2;
							break;
						case 1011:
							this.enemyX[i] -= this.smallShootFrames[1].getWidth() / 2;
							break;
						case 1012:
							this.enemyX[i] -= this.smallShootFrames[2].getWidth() / 2;
							break;
						}
						break;
					case 1:
						switch (this.enemyState[i]) {
						case 1010:
							this.enemyX[i] -= this.mediumShootFrames[0].getWidth() / 2;
							break;
						case 1011:
							this.enemyX[i] -= this.mediumShootFrames[1].getWidth() / 2;
							break;
						case 1012:
							this.enemyX[i] -= this.mediumShootFrames[2].getWidth() / 2;
							break;
						}
						break;
					case 2:
						switch (this.enemyState[i]) {
						case 1010:
							this.enemyX[i] -= this.largeShootFrames[0].getWidth() / 2;
							break;
						case 1011:
							this.enemyX[i] -= this.largeShootFrames[1].getWidth() / 2;
							break;
						case 1012:
							this.enemyX[i] -= this.largeShootFrames[2].getWidth() / 2;
							break;
						}
						break;
					}
					// 41 or 61 is the stand after firing, held for 0..19 updates.
					this.enemyState[i] = this.enemyPrevState[i] + 1;
					this.enemyTimer[i] = Math.abs(this.random.nextInt() % 20);
					break;
				case 60:
					switch (this.enemyKind[i]) {
					case 0:
						switch (this.enemyState[i]) {
						case 1010:
							this.enemyX[i] += this.smallShootFrames[0].getWidth() / 2;
							break;
						case 1011:
							this.enemyX[i] += this.smallShootFrames[1].getWidth() / 2;
							break;
						case 1012:
							this.enemyX[i] += this.smallShootFrames[2].getWidth() / 2;
							break;
						}
						break;
					case 1:
						switch (this.enemyState[i]) {
						case 1010:
							this.enemyX[i] += this.mediumShootFrames[0].getWidth() / 2;
							break;
						case 1011:
							this.enemyX[i] += this.mediumShootFrames[1].getWidth() / 2;
							break;
						case 1012:
							this.enemyX[i] += this.mediumShootFrames[2].getWidth() / 2;
							break;
						}
						break;
					case 2:
						switch (this.enemyState[i]) {
						case 1010:
							this.enemyX[i] += this.largeShootFrames[0].getWidth() / 2;
							break;
						case 1011:
							this.enemyX[i] += this.largeShootFrames[1].getWidth() / 2;
							break;
						case 1012:
							this.enemyX[i] += this.largeShootFrames[2].getWidth() / 2;
							break;
						}
						break;
					}
					// Same return for the right-facing stand, with the shift undone in the other
					// direction.
					this.enemyState[i] = this.enemyPrevState[i] + 1;
					this.enemyTimer[i] = Math.abs(this.random.nextInt() % 20);
					break;
				}
				break;
			// Death frames are held until the timer set by drawEnemy reaches 0. The slot then
			// idles with timer 0 and picks a new behaviour on the next update.
			case 3001:
			case 3002:
			case 3003:
				if (this.enemyTimer[i] > 0) {
					this.enemyTimer[i] -= 1;
				} else {
					this.enemyState[i] = 0;
				}
				break;
			}
		}
	}

	/**
	 * Loads the sounds and every image the current level needs: the shared HUD, enemy and effect
	 * frames, plus the level's background, cover, title and scenery. Any failure stops the rest of
	 * the loading and is only printed, so images after the failing one stay null.
	 */
	private void loadAssets() {
		try {
			// Earlier players are closed before new ones are made, because this runs again for
			// each level and on showNotify.
			if (this.shootPlayer != null) {
				this.shootPlayer.close();
			}
			if (this.hitPlayer != null) {
				this.hitPlayer.close();
			}
			// Sounds are read from jar resources as WAV data. Only the shot player is realized
			// here; the hit player is realized by start the first time it plays.
			this.shootStream = getClass().getResourceAsStream("/shoot.wav");
			this.shootPlayer = Manager.createPlayer(this.shootStream,
					"audio/x-wav");
			this.hitStream = getClass().getResourceAsStream("/hit.wav");
			this.hitPlayer = Manager.createPlayer(this.hitStream,
					"audio/x-wav");
			this.shootPlayer.realize();
			Image.createImage("/menubg.png");
			// Level resources come from "/lvN/", so level must already be set when this runs.
			this.background = Image.createImage("/lv" + this.level + "/bg.png");
			this.blindage = Image.createImage("/lv" + this.level + "/blindage.png");
			this.crosshairImage = Image.createImage("/post.png");
			this.panel = Image.createImage("/panel/panel.png");
			this.healthIcon = Image.createImage("/panel/health.png");
			this.ammoIcon = Image.createImage("/panel/ammo.png");
			this.loseImage = Image.createImage("/go_lose.png");
			this.winImage = Image.createImage("/go_win.png");
			this.shotImage = Image.createImage("/shot.png");
			// These array sizes fix the valid frame indices used in drawEnemy: 4 roll, run and
			// death frames, 3 aim poses and 2 flashes per size.
			this.digits = new Image[10];
			this.manFrames = new Image[11];
			this.reloadFrames = new Image[6];
			this.largeRollFrames = new Image[4];
			this.largeRunFrames = new Image[4];
			this.largeDieFrames = new Image[4];
			this.largeShootFrames = new Image[3];
			this.mediumRollFrames = new Image[4];
			this.mediumRunFrames = new Image[4];
			this.mediumDieFrames = new Image[4];
			this.mediumShootFrames = new Image[3];
			this.smallRollFrames = new Image[4];
			this.smallRunFrames = new Image[4];
			this.smallDieFrames = new Image[4];
			this.smallShootFrames = new Image[3];
			this.largeFireFrames = new Image[2];
			this.mediumFireFrames = new Image[2];
			this.smallFireFrames = new Image[2];
			for (int i = 0; i < this.digits.length; i++) {
				this.digits[i] = Image.createImage("/panel/" + i + ".png");
			}
			// The three sizes share each loop because their arrays have equal lengths.
			for (int i = 0; i < this.largeRollFrames.length; i++) {
				this.largeRollFrames[i] = Image.createImage("/enemy/lroll" + i + ".png");
				this.mediumRollFrames[i] = Image.createImage("/enemy/mroll" + i + ".png");
				this.smallRollFrames[i] = Image.createImage("/enemy/sroll" + i
						+ ".png");
			}
			for (int i = 0; i < this.largeRunFrames.length; i++) {
				this.largeRunFrames[i] = Image.createImage("/enemy/lrun" + i + ".png");
				this.mediumRunFrames[i] = Image.createImage("/enemy/mrun" + i + ".png");
				this.smallRunFrames[i] = Image.createImage("/enemy/srun" + i + ".png");
			}
			for (int i = 0; i < this.largeDieFrames.length; i++) {
				this.largeDieFrames[i] = Image.createImage("/enemy/ldie" + i + ".png");
				this.mediumDieFrames[i] = Image.createImage("/enemy/mdie" + i + ".png");
				this.smallDieFrames[i] = Image.createImage("/enemy/sdie" + i + ".png");
			}
			for (int i = 0; i < this.largeShootFrames.length; i++) {
				this.largeShootFrames[i] = Image.createImage("/enemy/lshoot" + i + ".png");
				this.mediumShootFrames[i] = Image.createImage("/enemy/mshoot" + i + ".png");
				this.smallShootFrames[i] = Image.createImage("/enemy/sshoot" + i + ".png");
			}
			for (int i = 0; i < this.largeFireFrames.length; i++) {
				this.largeFireFrames[i] = Image.createImage("/efire/lfire" + i + ".png");
				this.mediumFireFrames[i] = Image.createImage("/efire/mfire" + i + ".png");
				this.smallFireFrames[i] = Image.createImage("/efire/sfire" + i + ".png");
			}
			for (int i = 0; i < this.manFrames.length; i++) {
				this.manFrames[i] = Image.createImage("/man/" + i + ".png");
			}
			for (int i = 0; i < this.reloadFrames.length; i++) {
				this.reloadFrames[i] = Image.createImage("/man/reload" + i + ".png");
			}
			// The scenery image count per level (3, 3, 2, 1, 2) must match that level's ImageX
			// table and the levelFrames indices paint uses.
			switch (this.level) {
			case 1:
				this.titleImage = Image.createImage("/l1.png");
				this.levelFrames = new Image[3];
				for (int i = 0; i < this.levelFrames.length; i++) {
					this.levelFrames[i] = Image.createImage("/lv1/" + i + ".png");
				}
				break;
			case 2:
				this.titleImage = Image.createImage("/l2.png");
				this.levelFrames = new Image[3];
				for (int i = 0; i < this.levelFrames.length; i++) {
					this.levelFrames[i] = Image.createImage("/lv2/" + i + ".png");
				}
				break;
			case 3:
				this.titleImage = Image.createImage("/l3.png");
				this.levelFrames = new Image[2];
				for (int i = 0; i < this.levelFrames.length; i++) {
					this.levelFrames[i] = Image.createImage("/lv3/" + i + ".png");
				}
				break;
			case 4:
				this.titleImage = Image.createImage("/l4.png");
				this.levelFrames = new Image[1];
				for (int i = 0; i < this.levelFrames.length; i++) {
					this.levelFrames[i] = Image.createImage("/lv4/" + i + ".png");
				}
				break;
			case 5:
				this.titleImage = Image.createImage("/l5.png");
				this.levelFrames = new Image[2];
				for (int i = 0; i < this.levelFrames.length; i++) {
					this.levelFrames[i] = Image.createImage("/lv5/" + i + ".png");
				}
				break;
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer().append(
					"Error in image loading").append(e).toString());
		}
	}

	/**
	 * Resets the play counters and copies the current level's tables into the working enemy
	 * arrays; the loading bar calls it after loadAssets. Every slot starts idle with a staggered
	 * timer.
	 */
	private void startLevel() {
		// Allows input again. Setting counter and endTimer to 0 restarts the title delay and
		// clears any end sequence.
		this.levelStarted = 1;
		this.frame = 1;
		this.shotStage = 0;
		this.reloadCounter = 0;
		this.bullets = 10;
		this.crosshairDirection = 0;
		this.scoreAnimationStep = 0;
		this.health = 100;
		this.timeLeft = 99;
		this.kills = 0;
		this.introFrame = 0;
		this.counter = 0;
		this.endTimer = 0;
		this.levelOver = 0;
		switch (this.level) {
		case 1:
			this.blindageX = 0;
			this.groundY = 185;
			this.enemyHit = new boolean[this.level1EnemyY.length];
			this.enemyState = new int[this.level1EnemyY.length];
			this.enemyX = new int[this.level1EnemyY.length];
			this.enemyY = new int[this.level1EnemyY.length];
			this.enemyChoice = new int[this.level1EnemyY.length];
			this.enemyKind = new int[this.level1EnemyKind.length];
			this.enemyTimer = new int[this.level1TimerInit.length];
			this.enemyMoveRemaining = new int[this.level1TimerInit.length];
			this.enemyPrevState = new int[this.level1TimerInit.length];
			// The ranges and chances rows are copied element by element into new arrays, so the
			// working arrays never share rows with the level tables.
			this.enemyRanges = new int[this.level1Ranges.length][];
			this.enemyChances = new int[this.level1Chances.length][];
			this.levelImageX = new int[this.level1ImageX.length];
			this.levelImageY = new int[this.level1ImageY.length];
			for (int i = 0; i < this.enemyRanges.length; i++) {
				this.enemyRanges[i] = new int[this.level1Ranges[i].length];
			}
			for (int i = 0; i < this.enemyRanges.length; i++) {
				for (int j = 0; j < this.enemyRanges[i].length; j++) {
					this.enemyRanges[i][j] = this.level1Ranges[i][j];
				}
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				this.enemyChances[i] = new int[this.level1Chances[i].length];
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				for (int j = 0; j < this.enemyChances[i].length; j++) {
					this.enemyChances[i][j] = this.level1Chances[i][j];
				}
			}
			for (int i = 0; i < this.enemyState.length; i++) {
				this.enemyState[i] = 0;
				this.enemyY[i] = this.level1EnemyY[i];
				this.enemyKind[i] = this.level1EnemyKind[i];
				// % and * bind left to right, so this is 10 + |(nextInt() % n) * 5|. For 7 slots
				// the remainder is -6..6, giving start timers of 10, 15, ..., 40.
				this.enemyTimer[i] = 10 + Math.abs(this.random.nextInt() % this.enemyState.length * 5);
			}
			// Copies the scenery positions; levelImageY is sized from the Y table, which has the
			// same length.
			for (int i = 0; i < this.levelImageX.length; i++) {
				this.levelImageX[i] = this.level1ImageX[i];
				this.levelImageY[i] = this.level1ImageY[i];
			}
			break;
		// Same setup as level 1 using level 2's tables; only the fixed blindageX and groundY
		// values differ.
		case 2:
			this.blindageX = 0;
			this.groundY = 200;
			this.enemyHit = new boolean[this.level2EnemyY.length];
			this.enemyState = new int[this.level2EnemyY.length];
			this.enemyX = new int[this.level2EnemyY.length];
			this.enemyY = new int[this.level2EnemyY.length];
			this.enemyChoice = new int[this.level2EnemyY.length];
			this.enemyKind = new int[this.level2EnemyKind.length];
			this.enemyTimer = new int[this.level2TimerInit.length];
			this.enemyMoveRemaining = new int[this.level2TimerInit.length];
			this.enemyPrevState = new int[this.level2TimerInit.length];
			this.enemyRanges = new int[this.level2Ranges.length][];
			this.enemyChances = new int[this.level2Chances.length][];
			this.levelImageX = new int[this.level2ImageX.length];
			this.levelImageY = new int[this.level2ImageY.length];
			for (int i = 0; i < this.enemyRanges.length; i++) {
				this.enemyRanges[i] = new int[this.level2Ranges[i].length];
			}
			for (int i = 0; i < this.enemyRanges.length; i++) {
				for (int j = 0; j < this.enemyRanges[i].length; j++) {
					this.enemyRanges[i][j] = this.level2Ranges[i][j];
				}
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				this.enemyChances[i] = new int[this.level2Chances[i].length];
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				for (int j = 0; j < this.enemyChances[i].length; j++) {
					this.enemyChances[i][j] = this.level2Chances[i][j];
				}
			}
			for (int i = 0; i < this.enemyState.length; i++) {
				this.enemyState[i] = 0;
				this.enemyY[i] = this.level2EnemyY[i];
				this.enemyKind[i] = this.level2EnemyKind[i];
				this.enemyTimer[i] = 10 + Math.abs(this.random.nextInt() % this.enemyState.length * 5);
			}
			for (int i = 0; i < this.levelImageX.length; i++) {
				this.levelImageX[i] = this.level2ImageX[i];
				this.levelImageY[i] = this.level2ImageY[i];
			}
			break;
		case 3:
			// Level 3 draws the cover 91 pixels from the left edge.
			this.blindageX = 91;
			this.groundY = 190;
			this.enemyHit = new boolean[this.level3EnemyY.length];
			this.enemyState = new int[this.level3EnemyY.length];
			this.enemyX = new int[this.level3EnemyY.length];
			this.enemyY = new int[this.level3EnemyY.length];
			this.enemyChoice = new int[this.level3EnemyY.length];
			this.enemyKind = new int[this.level3EnemyKind.length];
			this.enemyTimer = new int[this.level3TimerInit.length];
			this.enemyMoveRemaining = new int[this.level3TimerInit.length];
			this.enemyPrevState = new int[this.level3TimerInit.length];
			this.enemyRanges = new int[this.level3Ranges.length][];
			this.enemyChances = new int[this.level3Chances.length][];
			this.levelImageX = new int[this.level3ImageX.length];
			this.levelImageY = new int[this.level3ImageY.length];
			for (int i = 0; i < this.enemyRanges.length; i++) {
				this.enemyRanges[i] = new int[this.level3Ranges[i].length];
			}
			for (int i = 0; i < this.enemyRanges.length; i++) {
				for (int j = 0; j < this.enemyRanges[i].length; j++) {
					this.enemyRanges[i][j] = this.level3Ranges[i][j];
				}
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				this.enemyChances[i] = new int[this.level3Chances[i].length];
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				for (int j = 0; j < this.enemyChances[i].length; j++) {
					this.enemyChances[i][j] = this.level3Chances[i][j];
				}
			}
			for (int i = 0; i < this.enemyState.length; i++) {
				this.enemyState[i] = 0;
				this.enemyY[i] = this.level3EnemyY[i];
				this.enemyKind[i] = this.level3EnemyKind[i];
				this.enemyTimer[i] = 10 + Math.abs(this.random.nextInt() % this.enemyState.length * 5);
			}
			for (int i = 0; i < this.levelImageX.length; i++) {
				this.levelImageX[i] = this.level3ImageX[i];
				this.levelImageY[i] = this.level3ImageY[i];
			}
			break;
		case 4:
			this.blindageX = 40;
			this.groundY = 225;
			this.enemyHit = new boolean[this.level4EnemyY.length];
			this.enemyState = new int[this.level4EnemyY.length];
			this.enemyX = new int[this.level4EnemyY.length];
			this.enemyY = new int[this.level4EnemyY.length];
			this.enemyChoice = new int[this.level4EnemyY.length];
			this.enemyKind = new int[this.level4EnemyKind.length];
			this.enemyTimer = new int[this.level4TimerInit.length];
			this.enemyMoveRemaining = new int[this.level4TimerInit.length];
			this.enemyPrevState = new int[this.level4TimerInit.length];
			this.enemyRanges = new int[this.level4Ranges.length][];
			this.enemyChances = new int[this.level4Chances.length][];
			this.levelImageX = new int[this.level4ImageX.length];
			this.levelImageY = new int[this.level4ImageY.length];
			for (int i = 0; i < this.enemyRanges.length; i++) {
				this.enemyRanges[i] = new int[this.level4Ranges[i].length];
			}
			for (int i = 0; i < this.enemyRanges.length; i++) {
				for (int j = 0; j < this.enemyRanges[i].length; j++) {
					this.enemyRanges[i][j] = this.level4Ranges[i][j];
				}
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				this.enemyChances[i] = new int[this.level4Chances[i].length];
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				for (int j = 0; j < this.enemyChances[i].length; j++) {
					this.enemyChances[i][j] = this.level4Chances[i][j];
				}
			}
			for (int i = 0; i < this.enemyState.length; i++) {
				this.enemyState[i] = 0;
				this.enemyY[i] = this.level4EnemyY[i];
				this.enemyKind[i] = this.level4EnemyKind[i];
				this.enemyTimer[i] = 10 + Math.abs(this.random.nextInt() % this.enemyState.length * 5);
			}
			for (int i = 0; i < this.levelImageX.length; i++) {
				this.levelImageX[i] = this.level4ImageX[i];
				this.levelImageY[i] = this.level4ImageY[i];
			}
			break;
		case 5:
			this.blindageX = 0;
			this.groundY = 202;
			this.enemyHit = new boolean[this.level5EnemyY.length];
			this.enemyState = new int[this.level5EnemyY.length];
			this.enemyX = new int[this.level5EnemyY.length];
			this.enemyY = new int[this.level5EnemyY.length];
			this.enemyChoice = new int[this.level5EnemyY.length];
			this.enemyKind = new int[this.level5EnemyKind.length];
			this.enemyTimer = new int[this.level5TimerInit.length];
			this.enemyMoveRemaining = new int[this.level5TimerInit.length];
			this.enemyPrevState = new int[this.level5TimerInit.length];
			this.enemyRanges = new int[this.level5Ranges.length][];
			this.enemyChances = new int[this.level5Chances.length][];
			this.levelImageX = new int[this.level5ImageX.length];
			this.levelImageY = new int[this.level5ImageY.length];
			for (int i = 0; i < this.enemyRanges.length; i++) {
				this.enemyRanges[i] = new int[this.level5Ranges[i].length];
			}
			for (int i = 0; i < this.enemyRanges.length; i++) {
				for (int j = 0; j < this.enemyRanges[i].length; j++) {
					this.enemyRanges[i][j] = this.level5Ranges[i][j];
				}
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				this.enemyChances[i] = new int[this.level5Chances[i].length];
			}
			for (int i = 0; i < this.enemyChances.length; i++) {
				for (int j = 0; j < this.enemyChances[i].length; j++) {
					this.enemyChances[i][j] = this.level5Chances[i][j];
				}
			}
			for (int i = 0; i < this.enemyState.length; i++) {
				this.enemyState[i] = 0;
				this.enemyY[i] = this.level5EnemyY[i];
				this.enemyKind[i] = this.level5EnemyKind[i];
				this.enemyTimer[i] = 10 + Math.abs(this.random.nextInt() % this.enemyState.length * 5);
			}
			for (int i = 0; i < this.levelImageX.length; i++) {
				this.levelImageX[i] = this.level5ImageX[i];
				this.levelImageY[i] = this.level5ImageY[i];
			}
			break;
		}
		// The crosshair starts centred horizontally and halfway down to the cover line.
		this.crosshairX = this.screenWidth / 2;
		this.crosshairY = this.groundY / 2;
	}

	/**
	 * Draws value as digitCount digit images, rightmost digit first, stepping left by spacing.
	 * Example: 57 with 2 digits at x 15 and spacing 15 puts the 7 at 30 and the 5 at 15. Values
	 * over 99 show only their last two digits, and 7 shows as 07.
	 */
	private static void drawScore(Graphics g, Image[] digits, int x, int y,
			int anchor, int spacing, int value, int digitCount) {
		for (int i = 0; i < digitCount; i++) {
			// value % 10 picks the digit image, and value / 10 then drops that digit.
			g.drawImage(digits[value % 10], x + ((digitCount - i - 1) * spacing), y, anchor);
			value /= 10;
		}
	}
}
