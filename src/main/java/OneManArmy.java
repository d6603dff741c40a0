import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class OneManArmy extends MIDlet implements Runnable {
	//menu screen number, set by both canvases
	static int state;
	Display display;
	MenuCanvas menuCanvas;
	GameCanvas gameCanvas;
	Font font = Font.getDefaultFont();
	TextRenderer textRenderer = new TextRenderer();
	//the 240x320 screen less the soft-key strip at its foot
	int screenWidth = 240;
	int screenHeight = 300;
	//0 = sound on
	int muted;
	//0 = the menu canvas runs, 2 = the game canvas
	int nextScreen;
	String reportKey;
	private boolean running;

	protected void startApp() {
		// startApp runs again on resume; once display is set, this keeps the one pair of canvases
		// and the one frame loop.
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);
		menuCanvas = new MenuCanvas(this);
		menuCanvas.setFullScreenMode(true);
		gameCanvas = new GameCanvas(this);
		gameCanvas.setFullScreenMode(true);
		//load first splash image
		state = 10;
		display.setCurrent(menuCanvas);
		running = true;
		new Thread(this).start();
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		running = false;
	}

	//ten frames a second
	public void run() {
		while (running) {
			// Any nextScreen but 2 paints the menu canvas, and a change shows from the next frame.
			Canvas canvas = (nextScreen == 2) ? gameCanvas : menuCanvas;
			canvas.repaint();
			// The paint finishes before the 100 ms sleep starts.
			canvas.serviceRepaints();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
