import javax.microedition.lcdui.Graphics;

//draws text with the Graphics' font, the style picking the colour
public class TextRenderer {
	private int color = 0xffffff;

	//1 light text, 3 dark text, 0 the highlighted item
	public void setStyle(int style) {
		if (style == 0) {
			color = 0xffcc00;
		} else if (style == 3) {
			color = 0x000000;
		} else {
			color = 0xffffff;
		}
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
