/*
 * Draws and drives the game's menu screens: splash and loading bars, intro, main and pause menus,
 * sound prompt, story, instructions, top scores, about page and exit. The screen is chosen by the
 * static OneManArmy.state. Each paint switches on it, and several cases move it on, so a chain of
 * repaints walks through loading steps. keyPressed and handleSelect read the same state and set
 * the next one. Some cases hand the display to game.gameCanvas through game.display.setCurrent.
 * Sound plays through one MIDI Player that is rebuilt by reloadResources and gated by game.muted.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MenuCanvas extends Canvas{
	/**
	 * Owning MIDlet, used for fonts, screen size, the text renderer, the display, the game canvas
	 * and the mute flag.
	 */
	OneManArmy game;
	
	//menu specific	
	private Image introImage,menuBgImage,soundImage;
	private Image loadingImage;
	private Image logoImage;
	/**
	 * Labels shared with the rest of the game: index 0 switches between "Start Game" and
	 * "Continue", and index 2 between "Sound On" and "Sound Off". handleSelect compares them by
	 * text, so the exact strings matter.
	 */
	String [] menuItems = {"Start Game","Instructions","Sound On","Top Score","About","Exit"};
	private String [] pauseItems = {"Continue","New Game","Main Menu","Exit"};
	/**
	 * Pixel width of the red bar, out of 120. Each splash paint adds 5, so a bar fills after 24
	 * paints. It stays within byte range because it is reset at 120.
	 */
	private byte progress;
	private int menuSelection,pauseSelection,helpSelection;
	private boolean continuing;
	private Player player;
	private InputStream midiStream;
	 /**
	  * pageIndex is 1-based once drawPagedText has clamped it. Key handlers may push it out of
	  * range; the next draw pulls it back.
	  */
	 private int pageCount,pageIndex;
	 /**
	  * Parallel to scores: entry k is the rank label for scores[k]. submitScore swaps both arrays
	  * together to keep the pairs aligned.
	  */
	 String[] rankNames = {"A","B","C","D","E","F"} ;
     /**
      * Six slots, but the score screens show only the first five. The sixth slot takes a new score
      * before sorting.
      */
     int [] scores = new int[6];
     private int swapCount;
	 private String[] textLines;
	 /**
	  * Row cursor for the state-255 score list. The up and down keys keep it within 0..5, and it
	  * picks which of the "{" and "}" arrows are drawn.
	  */
	 private int rankIndex;
	 static Hashtable configHashTable;
	 int frameCount;
	 
	/**
	 * All loads share one try block, so a failing resource leaves that field and every later field
	 * null, and the error is only printed. The player is realized here, which makes the first
	 * start() in paint cheaper.
	 */
	public MenuCanvas(OneManArmy midlet) {
        game = midlet;
		try {
			loadingImage=Image.createImage("/loading.png");
				
			//load first splash image
	 		logoImage = Image.createImage("/fugulogo.png");
	 		introImage = Image.createImage("/intro.png");
	 		soundImage =Image.createImage("/sound.png");
	 		 Image.createImage("/vol0.png");
	 		Image.createImage("/vol1.png");
	 		
	 		midiStream = this.getClass().getResourceAsStream("/intro.mid");
	 		player = Manager.createPlayer(midiStream, "audio/midi");
	 		player.realize();

	    } catch(Exception e){
	    	e.printStackTrace();    	
	    }
	}
	
	/**
	 * Drops the canvas's references and closes the player so the memory can be collected. The
	 * later System.gc call only requests collection. reloadResources restores only the player and
	 * the menu background. The loading, logo, intro and sound images stay null after this call.
	 */
	public void releaseImages(){
		loadingImage = null;
		logoImage = null;
		introImage = null;
		menuBgImage = null;
		 midiStream = null;
		 // The player may be null if construction failed, so it is checked before close.
		 if (player != null) {
			 player.close();
		 }
		 player = null;
		 soundImage = null;
		  
		    System.gc();
		}
	/**
	 * Frees the game canvas's images and marks that canvas paused, then rebuilds the MIDI player
	 * and the menu background. Both the release and the reload catch their own exceptions, so a
	 * failed release does not stop the reload.
	 */
	private void reloadResources(){
		
		//destroy the game resources
		try{
			game.gameCanvas.releaseImages();
			System.gc();
		}catch (Exception e) {
			System.out.println("Error in image loading" + e);
		}
		game.gameCanvas.pause = true;

		//load all resources again
		try{
			// The previous player is closed before a new one is created from a fresh stream of the
			// same MIDI resource.
			if (player != null) {
				player.close();
			}
			midiStream = this.getClass().getResourceAsStream("/intro.mid");
			player = Manager.createPlayer(midiStream, "audio/midi");
			player.realize();
			
			player.getControl("VolumeControl");
			
			menuBgImage = Image.createImage("/menubg.png");
			
					
		}catch (Exception e) {
			e.printStackTrace();
		}
	 }
	
/**
 * The platform calls this when the canvas leaves the screen. Music is stopped only when sound is
 * on (muted == 0), and a failing stop is ignored.
 */
public void hideNotify(){
		
		if (game.muted==0)
	    	 {
	    	try{
			player.stop();
	    	}
	    	 catch(Exception e){
	    		 
	    	 }
	    	
	    	 }
	}
	
	/**
	 * Every paint clears to black, then draws the screen for the current state. Most paths end by
	 * blacking out the strip from y 320 to 370. The exit case returns early and skips that strip.
	 */
	public void paint(Graphics g) {
		g.setFont(game.font);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 320, 320);
		switch(OneManArmy.state){
			
			//progressbar
		case 0:
				g.setColor(255, 255, 255);
		   	 	g.fillRect(0, 0, game.screenWidth,320);
		   	 	g.drawImage(loadingImage, game.screenWidth/2, game.screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
		   	 	game.textRenderer.setStyle(3);
		   	 	game.textRenderer.drawString(g,"Loading...",game.screenWidth/2,game.screenHeight-5,Graphics.BOTTOM|Graphics.HCENTER);
		   	 	g.setColor(255, 255, 255);
		   	 	g.fillRect(game.screenWidth/2-60,game.screenHeight,120,10);
		   	 	g.setColor(255,0,0);
		   	 	g.fillRect(game.screenWidth/2-60,game.screenHeight,progress,10);
		   	 	g.setColor(0,0,0);
		   	 	g.drawRect(game.screenWidth/2-60,game.screenHeight,120,10);
		   	 	progress += 5;
		   	 	if (progress >= 120) {
			   	 	progress = 0;
			   	 	OneManArmy.state = 101;
		   	 	}
		   	 	break;
		
		
		//intro screen
		case 1:
			// Music starts on each paint while sound is on. Exceptions from the player are
			// ignored.
			if (game.muted==0)
    	 {
    	try{
		player.start();
    	}
    	 catch(Exception e){
    		 
    	 }
    	
    	 }			
			g.drawImage(introImage, 0, 0, Graphics.TOP|Graphics.LEFT);//draw game logo
			
			game.textRenderer.setStyle(1);
			
			game.textRenderer.drawString(g,"Press 5/joystick",game.screenWidth/2,game.screenHeight-5,Graphics.BOTTOM|Graphics.HCENTER);
			break;	
		
		//main menu
		case 2:
			if (game.muted==0)
    	 {
    	try{
		player.start();
    	}
    	 catch(Exception e){
    		 
    	 }
    	
    	 }
			g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
			// Rows alternate two greys. The selected row is drawn red in style 1. Row i fills y =
			// 115 + 20*i, and its text sits at 114 + 20*i.
			for (int i = 0; i < menuItems.length; i++) {
				//alternate row colours, highlight the selected item
				if (i % 2 == 0)
					g.setColor(53, 53, 53);
				else
					g.setColor(40, 40, 40);
				if (i == menuSelection) {
					g.setColor(116, 0, 0);
					game.textRenderer.setStyle(1);
				}
				g.fillRect(0, 115 + i * 20, game.screenWidth, 20);
				game.textRenderer.drawString(g, menuItems[i], game.screenWidth/2, 110 + i * 20 + 4, Graphics.TOP | Graphics.HCENTER);
			}
			break;
			
		// Plain background. The select key moves it to the score prompt (13).
		case 9:
			g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
			break;
		
		//logo screen
		case 10:
			g.setColor(255, 255, 255);
       	 	g.fillRect(0, 0, game.screenWidth,320);
       	 	g.drawImage(logoImage, game.screenWidth/2, game.screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
       	 	game.textRenderer.setStyle(3);
       	 	game.textRenderer.drawString(g,"Loading...",game.screenWidth/2,game.screenHeight-5,Graphics.BOTTOM|Graphics.HCENTER);
       	 	g.setColor(255, 255, 255);
       	 	g.fillRect(game.screenWidth/2-60,game.screenHeight,120,10);
       	 	g.setColor(255,0,0);
       	 	g.fillRect(game.screenWidth/2-60,game.screenHeight,progress,10);
       	 	g.setColor(0,0,0);
       	 	g.drawRect(game.screenWidth/2-60,game.screenHeight,120,10);
       	 	progress += 5;
       	 	if (progress >= 120) {
       	 		progress = 0;
       	 		OneManArmy.state = 101;
       	 	}
       	 	break;
		
		// Asks whether to submit the score. '*' or a soft key runs handleSelect, which submits and
		// returns to the menu; '#' returns without submitting.
		case 13:
			g.setColor(0, 0, 0);
			g.fillRect(0,0,game.screenWidth,game.screenHeight);
			g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
				textLines = new String[] {"Submit your score","to compete with","gamers from all","around the globe","(This feature","will depend on","carrier networks","and handset","compatibility.)"};      
	    			drawPagedText(g,textLines,100,9,15,1);
	    			
	    			g.setColor(0, 0, 0);
	    			g.fillRect(0,game.screenHeight+20-15,game.screenWidth,15);
	    		
	    			game.textRenderer.setStyle(1);
	    			game.textRenderer.drawString(g,"Yes(*)",5,game.screenHeight-15+3,Graphics.TOP|Graphics.LEFT);
	    			game.textRenderer.drawString(g,"No(#)",game.screenWidth-5,game.screenHeight-15+3,Graphics.TOP|Graphics.RIGHT);
	    			
			break;
		
		// Reload after leaving a running game. "Continue" becomes the first menu item and
		// continuing is set, so the story state (20) sends play straight back to the game canvas.
		case 15:
			drawLoadingScreen(g);
			reloadResources();
			
			menuItems[0] = "Continue";
			continuing = true;
			pauseSelection = 0;
			OneManArmy.state = 2;
			game.nextScreen = 0;
			game.display.setCurrent(game.menuCanvas);
			break;
			
		case 16:
			//for loading the menu if game over
			drawLoadingScreen(g);
			releaseImages();
			
			reloadResources();
			
			OneManArmy.state = 2;
			game.nextScreen = 0;
			menuItems[0] = "Start Game";
			if ((game.gameCanvas.totalScore >= scores[0]) || (game.gameCanvas.totalScore >= scores[1]) || (game.gameCanvas.totalScore >= scores[2]) || (game.gameCanvas.totalScore >= scores[3]) || (game.gameCanvas.totalScore >= scores[4])) 
			{
				scores[4] = game.gameCanvas.totalScore;
				rankNames[4] = "E";
				submitScore();
			}
			game.display.setCurrent(game.menuCanvas);
			break;
			
		// Reloads first and then draws the loading text. It ends on the plain background (9),
		// where the select key opens the score prompt.
		case 17:
			releaseImages();
			reloadResources();
			drawLoadingScreen(g);
			
			menuItems[0] = "Start Game";
			game.nextScreen = 0;
			OneManArmy.state = 9;
			game.display.setCurrent(game.menuCanvas);
			break;
			
		// Same qualifying test as state 16, but the score goes into the sixth slot, so nothing in
		// the top five is overwritten before sorting. Example: {500,400,300,200,100,0} with 250
		// sorts to {500,400,300,250,200,100}. The menu then offers "Continue".
		case 18:
			drawLoadingScreen(g);
			releaseImages();
			reloadResources();
			if ((game.gameCanvas.totalScore >= scores[0]) || (game.gameCanvas.totalScore >= scores[1]) || (game.gameCanvas.totalScore >= scores[2]) || (game.gameCanvas.totalScore >= scores[3]) || (game.gameCanvas.totalScore >= scores[4])) 
			{
				scores[5] = game.gameCanvas.totalScore;
				rankNames[5] = "E";
				submitScore();
			}
			menuItems[0] = "Continue";
			game.nextScreen = 0;
			OneManArmy.state = 2;
			game.display.setCurrent(game.menuCanvas);
			break;
		// Same as state 18, but the first menu item is reset to "Start Game".
		case 19:
			drawLoadingScreen(g);
			releaseImages();
			reloadResources();
			if ((game.gameCanvas.totalScore >= scores[0]) || (game.gameCanvas.totalScore >= scores[1]) || (game.gameCanvas.totalScore >= scores[2]) || (game.gameCanvas.totalScore >= scores[3]) || (game.gameCanvas.totalScore >= scores[4])) 
			{
				scores[5] = game.gameCanvas.totalScore;
				rankNames[5] = "E";
				submitScore();
			}
			menuItems[0] = "Start Game";
			game.nextScreen = 0;
			OneManArmy.state = 2;
			game.display.setCurrent(game.menuCanvas);
			break;
		
		//story line
		case 20:
			// When continuing, the story is skipped and control goes back to the game canvas.
			// Otherwise the 15 story lines are shown 13 per page, so there are two pages.
			if (!continuing) {
				
				if (game.muted==0)
	        	 {
	        	try{
				player.start();
	        	}
	        	 catch(Exception e){
	        		 
	        	 }
	        	
	        	 }			
				g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
				
					textLines = new String[] {"You are Dhada (Fear), ","an invisible hero, ","sent to kill the villain. ","The villain is unaware ","of who you are. Enter ","the villain's hideout ","secretly, and hunt down ","his henchmen. Avoid being ","discovered by your brother, ","who is the villain's aide, ","someone who has been ","ordered to kill you. ","Remember, your brother ","also does not know that ","YOU are Dhada..."};     
	      				drawPagedText(g,textLines,90,13,15,1);
			} else {
				game.nextScreen=2;
				game.display.setCurrent(game.gameCanvas);
			}
			break;
	
		//instructions
		case 21:
			// Instructions. The title bar reuses menuItems[1], and the nine key lines fit on one
			// page of 13.
			if (game.muted==0)
        	 {
        	try{
			player.start();
        	}
        	 catch(Exception e){
        		 
        	 }
        	
        	 }		
			g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
			game.textRenderer.setStyle(1);
			g.setColor(116, 0, 0);
			g.fillRect(0, 80, game.screenWidth, 20);
			game.textRenderer.drawString(g, menuItems[1], game.screenWidth/2, 80, Graphics.TOP | Graphics.HCENTER);
			
			game.textRenderer.setStyle(1);
			game.textRenderer.drawString(g,"Back(#)",game.screenWidth,game.screenHeight,Graphics.TOP|Graphics.RIGHT);
		
				 textLines = new String[] {"Key 2 / up: - Move the ","crosshair aim up","Key 8 / down: - Move the ","crosshair aim down","Key 4 / left: - Move the ","crosshair aim left","Key 6 / right: - Move the ","crosshair aim right","Key 5 / select: - To shoot"};      
			
				 drawPagedText(g,textLines,110,13,17,1);
			break;
			
		//top scores
		case 23:
		{
			if (game.muted==0)
        	 {
        	try{
			player.start();
        	}
        	 catch(Exception e){
        		 
        	 }
        	
        	 }		

			g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
			
			g.setColor(116, 0, 0);
			
			g.fillRect(0, 80, game.screenWidth, 20);
			game.textRenderer.setStyle(1);
			game.textRenderer.drawString(g, menuItems[3], game.screenWidth/2, 80, Graphics.TOP | Graphics.HCENTER);
			g.setColor(153, 153, 153);
			
			g.fillRect(25, 105, 190, 150);
			
				// Three black and three grey bands alternate in 22-pixel steps. The black bands
				// are at y 115, 159 and 203, and the grey ones at 137, 181 and 225.
				for (int i = 0; i < 3; i++) {
					g.setColor(0, 0, 0);
					g.fillRect(35, 115 + i * 44, 170, 22);
				}
				for (int i = 0; i < 3; i++) {
					g.setColor(91, 91, 91);
					g.fillRect(35, 115 + i * 44 + 22, 170, 22);
				}
			
			int rowY =141;
			game.textRenderer.setStyle(1);
			 game.textRenderer.drawString(g,"Rank",40,115,Graphics.TOP|Graphics.LEFT);
			 game.textRenderer.drawString(g,"Score",game.screenWidth/2,115,Graphics.TOP|Graphics.LEFT);
			// scores.length - 1 gives five rows. Row k shows rank k + 1 and scores[k], with text
			// at y 138, 160, 182, 204 and 226.
			for (int k=0;k<scores.length-1;k++)
			{
				game.textRenderer.drawString(g,""+(k+1),50,rowY-3,Graphics.TOP|Graphics.LEFT);
				game.textRenderer.drawString(g,""+scores[k],game.screenWidth/2+10,rowY-3,Graphics.TOP|Graphics.LEFT);
				rowY=rowY+22;
			}
			
			g.setColor(255,255,255);
			// White vertical divider between the rank and score columns.
			g.fillRect(game.screenWidth/2-20,(game.screenHeight/2)-40+5,2,130);
			
			game.textRenderer.setStyle(1);
			game.textRenderer.drawString(g,"Back(#)",game.screenWidth,game.screenHeight,Graphics.TOP|Graphics.RIGHT);
			break;
		}
		
		//about
		case 24:
			// About page. Its ten lines at 11 per page make a single page, so no page arrows are
			// drawn.
			g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
			g.setColor(116, 0, 0);
			g.fillRect(0, 80, game.screenWidth, 20);
			game.textRenderer.setStyle(1);
			game.textRenderer.drawString(g, menuItems[4], game.screenWidth/2, 80, Graphics.TOP | Graphics.HCENTER);
			
			 textLines = new String[] {"Northwind Labs, a part ","of Bluefield Interactive ","Holdings Co, is ","India's first gaming studio ","which aggregates, develops ","and publishes gaming content ","across multiple digital ","screens- Mobile, PC and ","Television. ","www.northwind.example"};      
				
			 drawPagedText(g,textLines,120,11,17,1);
			game.textRenderer.setStyle(1);
			game.textRenderer.drawString(g,"Back(#)",game.screenWidth,game.screenHeight,Graphics.TOP|Graphics.RIGHT);
			break;
			
		//exit: show the end ad
		case 25:
		{
			// Exit path. Music stops, the MIDlet's destroyApp(false) is called, and a static
			// config table is passed to VservManager.showAtEnd. The early return skips the final
			// bottom-strip fill.
			if (game.muted==0)
        	 {
        	try{
			player.stop();
        	}
        	 catch(Exception e){
        		 
        	 }
        	
        	 }
			game.destroyApp(false);
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("zoneId","YOUR_ZONE_ID");
			configHashTable.put("viewMandatory","true");
			configHashTable.put("staticAdResource","Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdTemplate", "staticAd_end.txt");
			configHashTable.put("showAds","true");
			(new VservManager(game, configHashTable)).showAtEnd();
			return;
		}
			
		//pause menu
		case 100:
			// Pause menu. The selected entry uses style 0 and the others style 1. Entry i is
			// placed at y = 134 + 20*i.
			if (game.muted==0)
        	 {
        	try{
			player.start();
        	}
        	 catch(Exception e){
        		 
        	 }
        	
        	 }
			g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
			for (int i = 0; i < pauseItems.length; i++) {
				if (i != pauseSelection)
					game.textRenderer.setStyle(1);
				else
					game.textRenderer.setStyle(0);
				game.textRenderer.drawString(g, pauseItems[i], 17, 130 + i * 20 + 4, Graphics.TOP|Graphics.LEFT);
			}
			break;
			
		//sound on/off question
		case 101:
			
			g.setColor(255, 255, 255);
	    	 	g.fillRect(0, 0, game.screenWidth,320);
	    	 	g.drawImage(soundImage, game.screenWidth/2, game.screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
	    	 	g.setColor(0,0,0);
    			g.fillRect(0,game.screenHeight,game.screenWidth,20);
    			game.textRenderer.setStyle(1);
    			game.textRenderer.drawString(g,"Yes(*)",5,game.screenHeight,Graphics.TOP|Graphics.LEFT);
    			game.textRenderer.drawString(g,"No(#)",game.screenWidth-5,game.screenHeight,Graphics.TOP|Graphics.RIGHT);
			break;
			
		// First of two resume steps: it shows "Loading..." for one paint and then moves to 223.
		// The game switch therefore happens on the next paint, after the text has been drawn.
		case 222:
			g.setColor(0, 0, 0);
			g.fillRect(0,0,game.screenWidth,game.screenHeight);
			game.textRenderer.setStyle(1);
			game.textRenderer.drawString(g,"Loading...",game.screenWidth/2,game.screenHeight-20,Graphics.BOTTOM|Graphics.HCENTER);
			OneManArmy.state = 223;
			break;
			
		//resume the game
		case 223:
			// Second resume step: music stops and the game canvas is shown with its menu flag
			// cleared.
			g.setColor(0, 0, 0);
			g.fillRect(0,0,game.screenWidth,game.screenHeight);
			game.textRenderer.setStyle(1);
			game.textRenderer.drawString(g,"Loading...",game.screenWidth/2,game.screenHeight-20,Graphics.BOTTOM|Graphics.HCENTER);
			if (game.muted==0)
        	 {
        	try{
			player.stop();
        	}
        	 catch(Exception e){
        		 
        	 }
        	
        	 }
			game.gameCanvas.menu = false;
			game.nextScreen = 2;
			game.display.setCurrent(game.gameCanvas);
			break;
			
			// Score list driven by rankIndex. Five rank/score pairs are drawn right-aligned at x
			// 200 from y 130 in 22-pixel steps. "{" shows while rankIndex > 0, and "}" shows while
			// rankIndex < 5.
			case 255:
			{
				if (game.muted==0)
	        	 {
	        	try{
				player.start();
	        	}
	        	 catch(Exception e){
	        		 
	        	 }
	        	
	        	 }				g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
				g.setColor(116, 0, 0);
				g.fillRect(0, 80, game.screenWidth, 20);
				game.textRenderer.setStyle(1);
				game.textRenderer.drawString(g, menuItems[4], game.screenWidth/2, 80, Graphics.TOP | Graphics.HCENTER);
				
				g.setColor(153, 153, 153);
				g.fillRect(25, 105, 190, 150);
				
					for (int i = 0; i < 2; i++) {
						g.setColor(0, 0, 0);
						g.fillRect(35, 110 + i * 44 + 44, 170, 22);
					}
					for (int i = 0; i < 3; i++) {
						g.setColor(91, 91, 91);
						g.fillRect(35, 110 + i * 44 + 22, 170, 22);
					}
				
				int rowY =122;
				game.textRenderer.setStyle(1);
				for (int k=0;k<5;k++)
				{
					
					//draw the rank and score
					game.textRenderer.drawString(g,rankNames[k],40,rowY+8,Graphics.TOP|Graphics.LEFT);
					game.textRenderer.drawString(g,""+scores[k],200,rowY+8,Graphics.TOP|Graphics.RIGHT);
					
					rowY=rowY+22;
				}
				if (rankIndex>0)
				{
					game.textRenderer.drawString(g,"{",130,game.screenHeight-12,Graphics.BOTTOM|Graphics.HCENTER);
				}
				if (rankIndex<5)
				{
					game.textRenderer.drawString(g,"}",130,game.screenHeight-12,Graphics.TOP|Graphics.HCENTER);
				}
				g.setColor(0,0,0);
    			g.fillRect(0,game.screenHeight-15,game.screenWidth,15);
    			game.textRenderer.setStyle(1);
    			game.textRenderer.drawString(g,"Back(#)", game.screenWidth-5, game.screenHeight+1, Graphics.TOP|Graphics.RIGHT);
				break;
			}
			
			case 910:
				g.drawImage(menuBgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
				break;
				
			// Loading text only, with no state change.
			case 999:
				drawLoadingScreen(g);
				break;
			
			//start a new game
			case 7778:
			
				// New game. The game canvas is reset to level 1, score 0 and its state 20 before
				// the display switches to it.
				g.setColor(0, 0, 0);
				g.fillRect(0,0,game.screenWidth,game.screenHeight);
				
				if (game.muted==0)
	        	 {
	        	try{
				player.stop();
	        	}
	        	 catch(Exception e){
	        		 
	        	 }
	        	
	        	 }			game.gameCanvas.pause = false;
				game.gameCanvas.menu = false;	
				
				g.setColor(255, 255, 255);
				g.drawString("LOADING...", game.screenWidth/2, game.screenHeight/2-15, Graphics.TOP | Graphics.HCENTER);		
				
				game.gameCanvas.level =1;
				game.gameCanvas.totalScore =0;
				game.gameCanvas.state = 20;
				
				game.gameCanvas.menu = false;
				game.gameCanvas.pause = false;
				game.nextScreen = 2;
				game.display.setCurrent(game.gameCanvas);			

			break;			
			
		case 8888:
			// Logo splash with no progress bar drawn. After 24 paints it moves to the intro screen
			// (1).
			g.setColor(255, 255, 255);
       	 	g.fillRect(0, 0, game.screenWidth,game.screenHeight);
       	 	g.drawImage(logoImage, game.screenWidth/2, game.screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
       	 	progress += 5;
       	 	if (progress >= 120) {
       	 		progress = 0;
       	 		OneManArmy.state = 1;
       	 	}
			
			break;
			
		// Reloads, then parks on the plain background (910). The select key there leads to the
		// score prompt.
		case 9999:
			drawLoadingScreen(g);
			releaseImages();
			reloadResources();
			
			menuItems[0] = "Start Game";
			game.nextScreen = 0;
			OneManArmy.state = 910;
			game.display.setCurrent(game.menuCanvas);
			break;
			
			case 11112:
				// Leaves the intro for the main menu. Music stops, the bar counter is reset, and
				// resources are rebuilt before the state becomes 2.
				if (game.muted==0)
        	 {
        	try{
			player.stop();
        	}
        	 catch(Exception e){
        		 
        	 }
        	
        	 }			progress = 0;
				releaseImages();
				reloadResources();
				
				OneManArmy.state = 2;
			break;
			
		case 88888:
			// Same timed splash as 8888, but it ends on the story screen (20).
			g.setColor(255, 255, 255);
       	 	g.fillRect(0, 0, game.screenWidth,game.screenHeight);
       	 	g.drawImage(logoImage, game.screenWidth/2, game.screenHeight/2,Graphics.HCENTER | Graphics.VCENTER);
       	 	progress += 5;
       	 	if (progress >= 120) {
       	 		progress = 0;
       	 		OneManArmy.state = 20;
       	 	}
			
			break;
			
		default:
			break;
		}
		g.setColor(0, 0, 0);
   	 	// Fixed 240x50 black strip below y 320, drawn after every case except the early return in
   	 	// state 25.
   	 	g.fillRect(0, 320, 240, 50);
	}
	
	/**
	 * Maps raw key codes to state changes. Select, star and the soft keys lead into handleSelect.
	 * Up and down move whichever cursor the current state uses, and pound backs out of the info
	 * screens or turns sound off at the prompt.
	 */
	public void keyPressed(int keyCode) {
		switch (keyCode) {
		
		//select screen
		case -5:
		case Canvas.KEY_NUM5:
		    // Select is ignored in states 10, 7, 13 and 11. In state 9 it opens the score prompt,
		    // while star and the soft keys still reach handleSelect in state 13.
		    if (OneManArmy.state != 10 && OneManArmy.state != 7 && OneManArmy.state != 13 && OneManArmy.state != 11 && OneManArmy.state != 9)
		    {
		    	handleSelect();
		    }
		    else if (OneManArmy.state == 9)
		    {
		    	OneManArmy.state = 13;
		    	game.display.setCurrent(game.menuCanvas);
		    }
			break;
			
		//navigation +
		case -4:
		case Canvas.KEY_NUM6:
			
			break;
			
		//navigation -
		case -3:
		case Canvas.KEY_NUM4:
			
			break;
			
		//navigation down
		case -2:
		case Canvas.KEY_NUM8:
			if (OneManArmy.state == 2) {
				// Wraps around: from the last item (5) down goes to 0. Up below does the reverse.
				menuSelection = (menuSelection >= menuItems.length - 1) ? 0 : (menuSelection + 1);
			} else if (OneManArmy.state == 100) {
				pauseSelection = (pauseSelection >= pauseItems.length - 1) ? 0 : (pauseSelection + 1);
			} else if (OneManArmy.state == 255)
			{
				// Clamped rather than wrapped, keeping rankIndex within 0..5.
				if (rankIndex<5)
				rankIndex++;
			} else if (OneManArmy.state == 7777) {
				if (helpSelection < 2)
					helpSelection++;
				else
					helpSelection = 0;
			} else if (OneManArmy.state == 210 || OneManArmy.state==20 || OneManArmy.state==21 || OneManArmy.state==212 || OneManArmy.state == 213 || OneManArmy.state == 214)
			{
				// pageIndex is left unbounded here because drawPagedText clamps it to 1..pageCount
				// on the next paint. Pressing down on the last page therefore does nothing
				// visible.
				pageIndex++;
			}
			break;
			
		//navigation up
		case -1:
		case Canvas.KEY_NUM2:
			if (OneManArmy.state == 2)
				menuSelection = (menuSelection <= 0) ? (menuItems.length - 1) : (menuSelection - 1);
			else if (OneManArmy.state == 100)
				pauseSelection = (pauseSelection <= 0) ? (pauseItems.length - 1) : (pauseSelection - 1);
			else if (OneManArmy.state == 255)
			{
				if (rankIndex>0)
				rankIndex--;
			} else if (OneManArmy.state == 7777) {
				if (helpSelection > 0)
					helpSelection--;
				else
					helpSelection = 2;
			}
			else if (OneManArmy.state == 210 || OneManArmy.state==20 || OneManArmy.state==21 || OneManArmy.state==212 || OneManArmy.state == 213 || OneManArmy.state == 214)
			{
			    pageIndex--;
			}
			break;
				
		default:
				//left soft key / star
				if (((keyCode == -21) || (keyCode == Canvas.KEY_STAR) || (keyCode==21) || (keyCode==-6)) && OneManArmy.state != 10 && OneManArmy.state != 7 && OneManArmy.state != 11) {
					handleSelect();
				}
				//right soft key / pound
				if   (keyCode==-7|| keyCode==-22 || keyCode==22 || keyCode==Canvas.KEY_POUND) {
					// Back from the info screens and the score prompt goes to the main menu
					// without submitting.
					if (OneManArmy.state == 24 || OneManArmy.state == 21 || OneManArmy.state==23 || OneManArmy.state==25 || OneManArmy.state==255 || OneManArmy.state == 13) {
						OneManArmy.state = 2;
					} else if(OneManArmy.state == 101) {
						// Choosing "No" at the sound question updates both canvases' labels and
						// sets muted to 1 before going to the intro.
						menuItems[2] = "Sound Off";
						
						game.gameCanvas.menuItems[2] = "Sound Off";
						game.muted = 1;
						OneManArmy.state = 1;
					}
				}
				break;
		}
	}	
	
	/**
	 * Applies the select action for the current state. Afterwards rankIndex and pageIndex are
	 * always reset, so the next paged screen opens at its first page and the score list starts at
	 * row 0.
	 */
	private void handleSelect() {
		if (OneManArmy.state == 23 || OneManArmy.state == 21 || OneManArmy.state==24 || OneManArmy.state==211 || OneManArmy.state==212 || OneManArmy.state == 213 || OneManArmy.state == 214 || OneManArmy.state == 255) {
			OneManArmy.state = 2;
		} else if (OneManArmy.state == 101) {
			OneManArmy.state = 1;
		} else if (OneManArmy.state == 1) {
			OneManArmy.state = 11112;
		} else if (OneManArmy.state == 20) {
			OneManArmy.state = 7778;
		} else if (OneManArmy.state == 2) {
			// Item 2 toggles sound in place. Other items above 0 map to state menuSelection + 20:
			// 1 gives 21 (instructions), 3 gives 23 (scores), 4 gives 24 (about) and 5 gives 25
			// (exit).
			if (menuSelection > 0) {
				if (menuSelection == 2) {
					// The label text is the toggle state. Both canvases' labels and game.muted are
					// changed together, and player failures are ignored.
					if (menuItems[2].equals("Sound On")) {
						menuItems[2] = "Sound Off";
						game.gameCanvas.menuItems[2] = "Sound Off";
						try{
							player.stop();
							}catch(Exception e){}
						 game.muted=1;	
					} else if (menuItems[2].equals("Sound Off")) {
						menuItems[2] = "Sound On";
						game.gameCanvas.menuItems[2] = "Sound On";
						try{
							player.start();
							}catch(Exception e){}
							game.muted=0;	
					}
				} else {
					OneManArmy.state = menuSelection + 20;
				}
			} else {
				game.gameCanvas.pause = false;
				game.gameCanvas.menu = false;
				// Item 0 starts a fresh game (7778) or resumes through the two-step loading path
				// (222), depending on its current label.
				if (menuItems[0].equals("Start Game")) {
					continuing = false;
					OneManArmy.state = 7778;
				}
				if (menuItems[0].equals("Continue")) {
					OneManArmy.state = 222;
				}
			}
		} else if (OneManArmy.state == 100) {
			// Pause entries: 0 resumes, 1 starts a new game, 2 goes to the main menu and 3 exits.
			switch (pauseSelection) {
				
			case 0:
				
				OneManArmy.state = 222;
				break;
				case 1:
					continuing = false;
						OneManArmy.state = 7778;
					
						break;
				
			case 2:
					OneManArmy.state = 2;
					game.display.setCurrent(game.menuCanvas);				
				break;
			case 3:
				OneManArmy.state = 25;
				break;
			default:
				break;
			} 
		}
		else if (OneManArmy.state == 910){
			OneManArmy.state = 13;
			game.display.setCurrent(game.menuCanvas);
		}
		else if (OneManArmy.state == 13){
			// "Yes" at the score prompt sorts and reports the table, then returns to the main
			// menu.
			submitScore();
			OneManArmy.state = 2;
		}

			rankIndex=0;
			pageIndex=0;
	}

	
	//draw text pages
	private void drawPagedText(Graphics g,String[ ] textLines,int yStart, int linesPerPage, int lineHeight, int align){
	     
		// Splits textLines into pages of linesPerPage, draws the page at pageIndex and adds page
		// arrows. Example: 15 lines at 13 per page gives pageCount 2. Page 2 starts at index 13
		// and stops after index 14.
		int i;
	     //calculate number of pages
	     if (textLines.length % linesPerPage == 0)
	    	 pageCount = textLines.length/linesPerPage;
	     else 
	    	 pageCount = textLines.length/linesPerPage + 1;
	     
	     //set start line and end line
	     if (pageIndex < 1) pageIndex = 1;
	     // Clamping here keeps out-of-range page numbers from the key handlers from indexing past
	     // the array.
	     if (pageIndex > pageCount) pageIndex = pageCount;
	     
	     game.textRenderer.setStyle(1);
	     
		// The loop runs over [(pageIndex-1)*linesPerPage, pageIndex*linesPerPage). Each line's y
		// is yStart plus its position within the page times lineHeight.
		for (i=pageIndex*linesPerPage-linesPerPage; i < pageIndex*linesPerPage; i++){
			game.textRenderer.drawString(g,textLines[i],game.screenWidth/2,yStart+(i-pageIndex*linesPerPage+linesPerPage)*lineHeight,Graphics.TOP|Graphics.HCENTER);
			//stop after the last line
			if (i == textLines.length-1){
		        	// Ends the loop after the final text line by moving i past this page's range,
		        	// so a short last page never reads beyond the array.
		        	i=100;
		        }
		
		}
	     //page arrows
	     if (pageIndex == 1 && pageCount != 1)
	    	
	    		 game.textRenderer.drawString(g,"}",game.screenWidth/2,game.screenHeight-12,Graphics.TOP|Graphics.HCENTER);
	    	 else if (pageIndex == pageCount && pageCount != 1)
	    		 game.textRenderer.drawString(g,"{",game.screenWidth/2,game.screenHeight-12,Graphics.BOTTOM|Graphics.HCENTER);
	    	 else if (pageCount > 1){
	    		 // Middle pages get both arrows. The first page shows only "}" and the last page
	    		 // only "{".
	    		 game.textRenderer.drawString(g,"}",game.screenWidth/2,game.screenHeight-12,Graphics.TOP|Graphics.HCENTER);
	    		 game.textRenderer.drawString(g,"{",game.screenWidth/2,game.screenHeight-12,Graphics.BOTTOM|Graphics.HCENTER);
	    	  }
		  }
		  
	/**
	 * Black screen with centred white "LOADING..." drawn through Graphics.drawString, not the text
	 * renderer.
	 */
	private void drawLoadingScreen(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0,0,game.screenWidth,game.screenHeight);
		g.setColor(255, 255, 255);
		g.drawString("LOADING...", game.screenWidth/2, game.screenHeight/2-15, Graphics.TOP | Graphics.HCENTER);
	}		
		
	/**
	 * Sorts the six score slots into descending order, keeping rankNames paired with them, then
	 * builds one string from all six pairs with fixed separators. It appends "$" and the report
	 * key built from frameCount, then passes the result to ScoreReporter.report.
	 */
	private void submitScore()
	{
		//sort scores in descending order
		for(int i=0; i<scores.length;  i++)
		{
			// Bubble sort with an early exit: a pass that makes no swaps means the array is
			// already ordered. Example: {500,400,300,200,100,250} needs three swapping passes and
			// stops on the fourth, which makes no swaps.
			swapCount=0;
			for(int j=0; j<scores.length-i-1; j++)
			{
				// Strict < keeps equal scores in their current order.
				if(scores[j] < scores[j+1])
				{
					int temp=scores[j];
					String rankTemp = rankNames[j];
					scores[j] = scores[j+1];
					rankNames[j] = rankNames[j+1];
					scores[j+1] = temp;
					rankNames[j+1] = rankTemp;
					swapCount++;
				}
			}
			if(swapCount==0)
			{
				break;	
			}
		}
		
		// Always uses all six slots, including the sixth one that the score screens do not show.
		String allscorenew = rankNames[0]+"@"+scores[0] + "/" + rankNames[1]+"*"+scores[1] + "~" + rankNames[2]+"^"+scores[2] + "(" + rankNames[3]+")"+scores[3] + "!" + rankNames[4]+"#"+scores[4] + "%" + rankNames[5]+"&"+scores[5];
		
		game.reportKey = "Dhada::northwind::::lv" + frameCount;
		ScoreReporter.report(allscorenew + "$" + game.reportKey);
	}   
	
	}
