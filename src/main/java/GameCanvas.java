import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable
{
	private static Image titleImage;
	private static Image helpBackground;
	private static Image[] buttonImages = new Image[8];
	private static Image awardFrameImage;
	private static Image clearImage; 
	private static Image stageImage;
	private static Image cloudImage;
	private static Image imgMenuD;
	private static Image hudBar;
	private static Image hudIcon;
	private static Image imgSkillI;
	private static Image imgSkillJ;
	private static Image itemImage;
	private static Image explosionImage;
	private static Image levelImage;
	private static Image imgTitle;
	private static Image imgNet;
	private static Image imgSp;
	private static Image backgroundImage;
	private static Image bossWarningImage;
	private static Image blinkImage;
	private int enemiesKilled;
	private Image cloudImage2;
	private Image dialogBoxImage;
	private Image commandCenterImage;
	private Image bobImage;
	private DialogText currentWave;
	private  String[] dialogLinesC ;
	private  String[] dialogLinesD ;
	private static Player bgmPlayer;
	private Thread gameThread;
	private boolean running = true;
	private int state = 0;
	private int frame = 0;
	private int weaponType; 
	private int ammoLevel;  
	private int bombCount;  
	private int ammo; 
	private int score;
	private int bossHp;
	private int stageNumber; 
	boolean enabled;
	private int cheatTimer2;
	private int enemiesSpawned;
	private int comboTimer;
	private int dialogId;

	// Loads (and releases) the images needed by the given phase, then switches to it
	private void loadImagesForPhase(int phase)
        {
		switch (phase) {
                case  2:
                    // Drop the clear image and request collection before the title images are
                    // created, so both sets need not be on the heap at once.
                    clearImage = null;
                    System.gc();
                    // Any failed load is swallowed. That image stays null, the loads after it in
                    // this block are skipped, and the phase still switches.
                    try {
			if (titleImage == null) {
                            titleImage = Image.createImage("/title.png");
                        }
                        // helpBackground is loaded here only when awardFrameImage is still null.
                        // On later visits it keeps whatever value it has.
                        if (awardFrameImage == null) 
			{   
                            awardFrameImage = Image.createImage("/jianglikuang.png");
                            if (helpBackground == null)
                            {     
  				helpBackground = Image.createImage("/menu.png");
                            }
			}
                    } catch (Exception e) 
                    {}
                break;

                case  8:  
                    helpBackground = null;
                    try 
		    {
			// Stages 3, 5 and 6 reuse stage1.png. stageImage is only loaded when null, so a
			// previous stage's image stays until phase 16 clears it.
			switch (stageNumber) {
                           case 1: if (stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                           case 2: if (stageImage == null) stageImage = Image.createImage("/stage2.png"); break;
                           case 3: if (stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                           case 4: if (stageImage == null) stageImage = Image.createImage("/stage3.png"); break;
                           case 5: if (stageImage == null) stageImage = Image.createImage("/stage1.png"); break; 
                           case 6: if (stageImage == null) stageImage = Image.createImage("/stage1.png"); break;       
                        }
			if (cloudImage == null) 
			{ 
  			  cloudImage = Image.createImage("/yun.png"); 
			}
			if (bossWarningImage == null) bossWarningImage = Image.createImage("/tishikuang.png");
			if (blinkImage == null) blinkImage = Image.createImage("/tishizi.png");
			if (hudBar == null) 
			{    
			  hudBar = Image.createImage("/mianban.png"); 
			  }
			if (hudIcon == null) {
  			hudIcon = Image.createImage("/mianbandaodan.png");
                         
			}
                    } catch (Exception e) 
                    {}
                break;

                case  12:  

                    try {
   			if (backgroundImage == null) backgroundImage = Image.createImage("/chengji.png");
		       if (cloudImage2 == null) cloudImage2 = Image.createImage("/DialogBoxCharacter.png");
		       if (dialogBoxImage == null) dialogBoxImage = Image.createImage("/img_DialogBox.png");
		       if (commandCenterImage == null) commandCenterImage = Image.createImage("/zhihuizhongxin.png");
		       if (bobImage == null) bobImage = Image.createImage("/DialogBoxArrow.png");
		       

			if (itemImage == null) { itemImage = Image.createImage("/item.png"); }
			if (explosionImage == null) { explosionImage = Image.createImage("/item1.png"); }
			if (levelImage == null) { levelImage = Image.createImage("/LV.png"); }
			if (imgMenuD == null) { imgMenuD = Image.createImage("/lifeicon.png"); }
                        				
                    } catch (Exception e) 
                    {}

               // Pick the result dialog and apply the stage reward
               switch (stageNumber) {
                    case 1:
			// frame / 24 truncates, so frame 359 gives 14 (dialog C) and 360 gives 15 (dialog D).
			// Both branches add the same score. For example, frame 300 adds 12 * 100 = 1200.
			if( frame /24 < 15)
			{
		        	currentWave = loadTextTable(dialogLinesC);
				setText(dialogId, currentWave);
				cheatTimer2 = (frame / 24) * 100;
                      	  	score += cheatTimer2;
			} else {
        		       	currentWave = loadTextTable(dialogLinesD);
			       	setText(dialogId, currentWave);
				cheatTimer2 = (frame / 24) * 100;
				score += cheatTimer2;

			}
			break;
                    case 2:
			if (ammo >= 6) {   ammo = 6; } else { ammo += 3; }
			
			// kill percentage in 22.10 fixed point
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 < 80)
			{
        		       currentWave = loadTextTable(dialogLinesC);
     		       	setText(dialogId, currentWave);
				} 
 			// Kill bands reuse the 22.10 ratio, truncated to a whole percent. Example: 17 of 20
 			// gives 17408 * 100 / 20 = 87040, and 87040 >> 10 = 85, which falls in the 80..85
 			// band. enemiesSpawned must be nonzero, or the division throws ArithmeticException.
 			// Above 100 no band matches and no dialog is set.
 			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 >= 80 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 <= 85)
			{ 
    		           currentWave = loadTextTable(dialogLinesD);
      			    	setText(dialogId, currentWave);
				weaponType = 1;
				} 
			// Because the percent is an integer, this band covers 86 to 89 only.
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 > 85 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 < 90)
			{
     		           currentWave = loadTextTable(dialogLinesD);
     		       	setText(dialogId, currentWave);
				// ammoLevel steps up by one and stops at 3. Values above 3 are left unchanged.
				if (ammoLevel <= 0) { ammoLevel = 1; } 
				else if (ammoLevel == 1) { ammoLevel = 2; } 
				else if (ammoLevel == 2) { ammoLevel = 3; }
				else if (ammoLevel == 3) { ammoLevel = 3; }
        		        }
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 >= 90 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 <= 100)
			{
        		       currentWave = loadTextTable(dialogLinesD);
        		       setText(dialogId, currentWave);
				if (ammo >= 6) {   ammo = 6; } else { ammo++; } 
			}
			// These copies come after every band, so they carry the final ammo and ammoLevel.
			bombCount = ammo;
			bossHp = ammoLevel;
                    break;
                    case 3:
			if( frame /24 < 15)
			{
        	         	currentWave = loadTextTable(dialogLinesC);
		                setText(dialogId, currentWave);
				cheatTimer2 = (frame / 24) * 100;
				score += cheatTimer2;
			} else {
        		       	currentWave = loadTextTable(dialogLinesD);
	        	       	setText(dialogId, currentWave);
				cheatTimer2 = (frame / 24) * 100;
				score += cheatTimer2;
			}
                    break;
		    case 4:
			if (ammo >= 6) {   ammo = 6; } else { ammo += 3; }
			
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 < 80)
			{ 
        		       currentWave = loadTextTable(dialogLinesC);
			       setText(dialogId, currentWave);
				}
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 >= 80 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 <= 85)
			{
                                currentWave = loadTextTable(dialogLinesD);
                                setText(dialogId, currentWave);
				weaponType = 0;
				} 
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 > 85 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 < 90)
			{
                                currentWave = loadTextTable(dialogLinesD);
                                setText(dialogId, currentWave);
				if (ammoLevel <= 0) { ammoLevel = 1; } 
				else if (ammoLevel == 1) { ammoLevel = 2; } 
				else if (ammoLevel == 2) { ammoLevel = 3; }
				else if (ammoLevel == 3) { ammoLevel = 3; }
        		        }
			if((enemiesKilled << 10) * 100 / enemiesSpawned >> 10 >= 90 && (enemiesKilled << 10) * 100 / enemiesSpawned >> 10 <= 100)
			{
                                currentWave = loadTextTable(dialogLinesD);
                                setText(dialogId, currentWave);
				if (ammo >= 6) {   ammo = 6; } else { ammo++; }
			}			
			
			bombCount = ammo;
			bossHp = ammoLevel;
                    break;
                    case 5:
			if( frame /24 < 15)
			{
               			currentWave = loadTextTable(dialogLinesC);
				setText(dialogId, currentWave);
				cheatTimer2 = (frame / 24) * 100;
				score += cheatTimer2;
			} else {
        		       	currentWave = loadTextTable(dialogLinesD);
			       	setText(dialogId, currentWave);
				cheatTimer2 = (frame / 24) * 100;
				score += cheatTimer2;
			}
		break;
		}
		break;
                    case 13:  
                    try {
	                 if (clearImage == null) { clearImage = Image.createImage("/tongguanzi.png"); }
                    	} catch (Exception e) 
	                {}
                    	break;
	       	  case 15:  
                        // comboTimer and enemiesKilled start from zero at this phase.
                        // enemiesSpawned is not reset here.
                        comboTimer = 0;
                        enemiesKilled = 0;
                        helpBackground = null;
                    try {
   			if (backgroundImage == null) backgroundImage = Image.createImage("/chengji.png");
		       if (cloudImage2 == null) cloudImage2 = Image.createImage("/DialogBoxCharacter.png");
		       if (dialogBoxImage == null) dialogBoxImage = Image.createImage("/img_DialogBox.png");
		       if (commandCenterImage == null) commandCenterImage = Image.createImage("/zhihuizhongxin.png");
		       if (bobImage == null) bobImage = Image.createImage("/DialogBoxArrow.png");
		       if (imgSkillI == null) { imgSkillI = Image.createImage("/tongji1.png"); }
			if (imgSkillJ == null) {  imgSkillJ = Image.createImage("/tongji2.png"); }
                    } catch (Exception e) {}
                    	break;
                case 16:  
                    titleImage = null;
                    stageImage = null;
                    cloudImage = null;
                try {
                        if (helpBackground == null) {
                            helpBackground = Image.createImage("/menu.png");
                    } 
                } 
		catch (Exception e) {}
		break;   
		case 100:    
		imgTitle = null;
                imgNet = null;
                imgSp = null;
            try 
	    {
                // Fills all 8 slots from anjian0.png to anjian7.png. Only IOException is caught,
                // so any other failure leaves the method before state changes.
                for (int i = 0; i < buttonImages.length; i++) 
		{
                    if (buttonImages[i] == null) {
                        buttonImages[i] = Image.createImage("/anjian" + i + ".png");
                    }
                }
	     } catch (IOException e) { e.printStackTrace(); }
        }  	
	// Reached for every phase, including ones with no case, which only switch state.
	state = phase;
      }
   }
