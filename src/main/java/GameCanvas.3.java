import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

//-----------------canvas类------------------------
//------------------------------------------
/**
 * 游戏画布类 - 负责显示+渲染
 */
public final class GameCanvas extends Canvas implements Runnable {
	
	/** BGM播放器 - 字节流对象 */
	private static Player bgmPlayer;
	private InputStream inputStream;
	
	/** MIDlet - 游戏线程 - 随机数 */
	private GameMidlet midlet;
	private Thread gameThread;
	private Random random;
	
	/** Boss (未登场) - Boss (登场中) */
	private Boss hero;
	/**
	 * While the boss is on screen it is held here, and the waiting slot is null.
	 */
	private Boss enemyShip;
	
	/** 是否继续运行 */
	private boolean running = true;
	
	/** 当前状态类型 */
	private int state = 0;
	
	private int stateChangeTimer = 0;
	private int frameCounter = 0;
	private int delayTimer = 0;
	
	/** Boss 被击败后的倒计时 */
	private int countdown = 0;
	
	/** 屏幕宽度和高度*/
	private final int screenWidth;
	private final int screenHeight;
	
	private int score2 = 0;
	
	/** Boss 被击败后置为 true */
	private boolean paused = false;
	
	private int burstShots;

    /** 图片 /0.png ~ /7.png - 当前选择菜单项 */
    private static Image[] explosionImages = new Image[8];
    private int menuSelection;
    
  	private static Image imgMenuA;
  	
  	/** 关卡图片 */
  	private static Image stageImage;

  	private static Image imgMenuG;
  	private static Image imgMenuH;
  	
  	/** 激光图片 */
  	private static Image[] jgImages = new Image[4];
  	
  	/** 激光命中图片 */
    private static Image aimImage;
    
    private static Image bigBombImage1;
    private static Image beamImage;
    private static Image bombImageV;
    private static Image bigBombBlast;
    private static Image bombImageX;
    private static Image bombImageY;
    private static Image bombImageZ;
	
    private int attackColomn;
    private int endY;
    
    /**  玩家坐标 - 玩家是否可被击中 */
    private int playerX;
    private int playerY;
    private boolean attacking;
    private int attackFrame;
    private int combo;
    
    private int ammo;         
    private int ammoLevel;
    
    /** 炸弹数 */
    private int bombCount;
    
    private int bossHp;
        
    /** 得分*/
    private int score;
    
    /** 射击间隔控制 */
    private int fireCooldown;
    private int weaponType;
    private int weaponLevel;
    
    private boolean[] enemyAlive;
    
    private int bgOffsetFar;
    private int bgOffsetMid;
    private int bgOffsetNear;
    
    /** 方向键状态: 上 - 下 - 左 - 右 */
    private boolean facingStill, downHeld, movingLeft, aiming;

    /** 敌机图片数组 */
    private static Image[] enemyImages = new Image[18];
    
    private static Image bombPanelImage;
    private static Image ebombImage;
    
    /** 敌机属性 - 存活 - 类型 - 坐标 - 宽高 - 目标坐标 */
    private boolean[] active;
    private int[] enemyType;
    private int[] enemyX, enemyY;
    private int[] enemyWidth, enemyHeight;
    private int[] enemyTargetX, enemyTargetY;
    
    /** 敌机子弹图片 */
    private Image[] imgItems;
    private boolean[] bulletActive;
    private boolean[] bulletActive2;
    
    /** 道具 - 道具1 - 等级图 */
    private static Image itemImage;
    private static Image explosionImage;
    private static Image levelImage;
    
    /** Boss 炸弹图片 */
    private static Image bossBombImage;
    
    /** 加载进度 */
    private int fadeFrames;
    private int fadeAlpha;
    private int blinkCounter;
    
    /** 关卡号 */
    private int stageNumber;
    private boolean stageFlag;
    private boolean escapePressed;
    
    private int bossShotTimer;
    private boolean gameOver;
    private boolean enemyRetired;
    
    private int failTimer;
    private boolean bossActive;
    
    /** 音乐开关 */
    private boolean musicOn;
    
    /** 是否处于游戏进行中的菜单 */
    private boolean holdFlag;
    
    boolean dialogDone;
    
    /** 暂停前音乐是否开启 */
    private int dialogStep;
    
    /** 秘技按键序列 - 当前匹配位置 - 秘技是否开启 */
    private final int[] animFrames;
    private int animIndex;
    private boolean animPlaying;
    private int flashTimer, cheatTimer2;
    
    private int fadeDir, comboTimer;
    
    private int enemiesKilled;
    
    /**
     * Holds three entries, set to 0, 1, 2 at the start of each game.
     */
    private int[] damageState;
    
    /** 对话文本相关 */
    private int textHeight;
    private int dialogId;
    private DialogText currentWave;
    private String[] dialogLinesA;
    
    /** 游戏暂停 - 继续 (暂停时关闭音乐, 继续时恢复) */
    protected final void togglePause() {
    	// Direction flags are cleared on both pause and resume, so a key held across the switch
    	// does not keep the player moving.
    	resetKeys();
    	if(running) {
    		if (musicOn) {
    			dialogStep = 1;
    			musicOn = false;
        	}
    		running = false;
    		return;
    	}
    	running = true;
    	if (dialogStep == 1) {
    		musicOn = true;
    		dialogStep = 0;
    	}
    }
    
    /** 清除方向键状态 */
    private void resetKeys() {
		facingStill = false;
		downHeld = false;
		movingLeft = false;
		aiming = false;
	}
    
    /** 通知 -  暂停 - 继续游戏*/
    public final void hideNotify() {
    	// This acts only while the game is running. In state 8 it just pauses. In every other
    	// state it pauses and also calls midlet.pauseGame.
    	if (running) {
    		if (state == 8) {
            	togglePause();
            	return;
            }
        	togglePause();
        	midlet.pauseGame();
    	}
    	
    }
    public final void showNotify() {
    	if (running && state == 8) {
        	togglePause();
        }
    }
    
    /** 按加载进度分批载入图片 */
    private void loadImages() {
        // Images load in batches of 5 frames, keyed on fadeFrames running from 200 to 254. The
        // null checks keep repeated frames in the same window from reloading. The images are
        // static, so a later canvas reuses them.
        try {
            if (fadeFrames >= 200 && fadeFrames < 205) {
            	if(imgMenuA == null) imgMenuA = Image.createImage("/p.png");
            }
            if (fadeFrames >= 205 && fadeFrames < 210) {
            	if(imgMenuG == null) imgMenuG = Image.createImage("/tshot.png");
                if(imgMenuH == null) imgMenuH = Image.createImage("/subShot.png");
            }
            if (fadeFrames >= 210 && fadeFrames < 215) {
            	if(bombPanelImage == null) bombPanelImage = Image.createImage("/bomb_p.png");
            	 for (int i = 0; i < explosionImages.length; i++) {
            		 if (explosionImages[i] == null) explosionImages[i] = Image.createImage("/" + i + ".png"); 
            	 }
            }
            if (fadeFrames >= 215 && fadeFrames < 220) {
            	if(bigBombImage1 == null) bigBombImage1 = Image.createImage("/bdazhao1.png");
                if(beamImage == null) beamImage = Image.createImage("/bdazhao2.png");
                if(bigBombBlast == null) bigBombBlast = Image.createImage("/sbaozha.png");
            }
            if (fadeFrames >= 220 && fadeFrames < 225) {
            	if(bombImageY == null) bombImageY = Image.createImage("/sa3.png");
            	if(bombImageV == null) bombImageV = Image.createImage("/bbaozhazi.png");
                if(bombImageX == null) bombImageX = Image.createImage("/sbaozhazi.png");
                if(bombImageZ == null) bombImageZ = Image.createImage("/lbaozhazi.png");
            }
            if (fadeFrames >= 225 && fadeFrames < 230) {
            	if(ebombImage == null) ebombImage = Image.createImage("/ebomb2.png");
                if(bossBombImage == null) bossBombImage = Image.createImage("/bomb_boss.png");
            }
            if (fadeFrames >= 230 && fadeFrames < 235) {
                for (int i = 0; i < 4; i++) {
                	if(jgImages[i] == null) jgImages[i] = Image.createImage("/jg_" + i + ".png");
	            }
                if(aimImage == null) aimImage = Image.createImage("/lazerHit.png");
            }
            if (fadeFrames >= 235 && fadeFrames < 245) {
            	// Enemy images are loaded for indices 1 to 17 only. Index 0 stays null here.
            	for (int i = 1; i < 18; i++) {
            		if(enemyImages[i] == null) enemyImages[i] = Image.createImage("/e" + i + ".png");
            	}
            }
            // The enemy shot images in this window are recreated on every frame of the window,
            // since they have no null check. Enemy positions are zeroed here as well.
            if (fadeFrames >= 245 && fadeFrames < 250) {
            	for (int i = 0; i < enemyX.length; i++) {
            		enemyX[i] = 0;
            		enemyY[i] = 0;
            	}
            	for (int i = 0; i < 8; i++) {
            		imgItems[i] = Image.createImage("/eshot" + i + ".png");
            	}
            }
            if (fadeFrames >= 250 && fadeFrames < 255) {
            	if(itemImage == null)     itemImage = Image.createImage("/item.png");
                if(explosionImage == null)  explosionImage = Image.createImage("/item1.png");
                if(levelImage == null)  levelImage = Image.createImage("/LV.png");
            }
        } catch (Exception error) {
            System.out.println("no photo");
        }
    }
    
    /** 载入当前关卡图片 */
    private void loadStageImage() {
    	// The stage image loads only on the frame where fadeAlpha equals 20, and only if none is
    	// already held. releaseLevel clears it, so a new game loads a fresh one.
    	if(fadeAlpha == 20) {
            try {
                switch (stageNumber) {
                    // Stages 1, 3, 5 and 6 share stage1.png. Stage 4 uses stage3.png. Any other
                    // stage number leaves stageImage unchanged.
                    case 1: if(stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                    case 2: if(stageImage == null) stageImage = Image.createImage("/stage2.png"); break;
                    case 3: if(stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                    case 4: if(stageImage == null) stageImage = Image.createImage("/stage3.png"); break;
                    case 5: if(stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                    case 6: if(stageImage == null) stageImage = Image.createImage("/stage1.png"); break;
                }
            } catch (Exception ex) {
            }
        }
    }

    /** 重置关卡 */ 
    private void resetLevel() {
        // Odd stages start the player at mid-screen plus 20, with fireCooldown 20 and combo 0.
        // Even stages start 30 above the bottom, with fireCooldown 60 and combo 20.
        bossActive = false; this.running = true; attacking = true;
        switch (stageNumber) {
            case 1:
            	playerX = screenWidth / 2; // player X
                playerY = screenHeight / 2 + 20; // player Y
                fireCooldown = 20;
                combo = 0;
            	 break;
            case 2:
            	playerX = screenWidth / 2;
            	playerY = screenHeight - 30;
            	fireCooldown = 60;
            	combo = 20;
                break;
            case 3:
            	playerX = screenWidth / 2; // player X
                playerY = screenHeight / 2 + 20; // player Y
                fireCooldown = 20;
                combo = 0;
            	 break;
            case 4:
            	playerX = screenWidth / 2;
            	playerY = screenHeight - 30;
            	fireCooldown = 60;
            	combo = 20;
                break;
            case 5:
            	playerX = screenWidth / 2; // player X
                playerY = screenHeight / 2 + 20; // player Y
                fireCooldown = 20;
                combo = 0;
            	 break;
            case 6:
            	playerX = screenWidth / 2;
            	playerY = screenHeight - 30;
            	fireCooldown = 60;
            	combo = 20;
                break;
        }
        // 清除方向键状态
        facingStill = false;
        downHeld = false;
        movingLeft = false;
        aiming = false;
        attackFrame = 0;
        stageFlag = false;
        failTimer = 0;
        bossShotTimer = 0;
        gameOver = false;
        enemyRetired = false;
        enemyShip = null;
        // The waiting boss is created only if none exists, so it survives a level reset.
        // releaseLevel nulls it, so a new game builds a new one.
        if (this.hero == null) this.hero = new Boss(this);
        // 敌机状态初始化
        for (int i = 0; i < 30; i++) {
            enemyAlive[i] = false;
        }
        for (int i2 = 0; i2 < 20; i2++) {
        	active[i2] = false;
            enemyType[i2] = 0;
            // The 99 target coordinates are the reset value for every enemy slot.
            enemyTargetY[i2] = 99;
            enemyTargetX[i2] = 99;
        }
        for (int i3 = 0; i3 < 100; i3++) {
        	bulletActive[i3] = false;
        }
        for (int i4 = 0; i4 < 10; i4++) {
        	bulletActive2[i4] = false;
        }

    }
    
    /** 释放关卡资源 */
    private void releaseLevel() {
        this.hero = null;
        stageImage = null;
    }

    /** 玩家与敌机的碰撞检查 */
    private void checkHits() {
    	for (int i = 0; i < 20; i++) {
    	// Enemy types 0, 3, 5, 6 and 8 never touch the player. The test applies only while
    	// attacking is set.
    	if ((this.enemyType[i] != 0) && (this.enemyType[i] != 3) && (this.enemyType[i] != 5) && (this.enemyType[i] != 8)) {
    		// The hit box is half the enemy size plus a margin: 4 horizontally and 6 vertically.
    		// For example, a 20×10 enemy hits when |dx| ≤ 14 and |dy| ≤ 11.
    		if ((this.enemyType[i] != 6) && (this.active[i]) && (this.attacking) && (Math.abs(this.enemyX[i] - this.playerX) <= this.enemyWidth[i] / 2 + 4) && (Math.abs(this.enemyY[i] - this.playerY) <= this.enemyHeight[i] / 2 + 6)) {
    			decayCooldown();
    		}
    	} 
    }
    }

       

    /** Boss - 登场 - 移动 - 射击 - 被击败  */
    private void updateEnemies() {
        // The boss is promoted from the waiting slot into the active slot only once per level.
        // enemyRetired blocks a second promotion after enemyShip is cleared, and resetLevel clears
        // that flag again.
        if ((this.gameOver) && (this.enemyShip == null) && (!bossActive) && 
                (!this.enemyRetired)) {
            this.enemyShip = this.hero;
            this.hero = null;
            this.enemyRetired = true;
        }
        // From deathFrame 40 on, the defeated boss is dropped. The gameOver block below is skipped
        // once this sets enemyShip to null.
        if ((this.enemyShip != null) && (this.enemyShip.deathFrame >= 40)) {
            this.enemyShip = null;
        }
        if ((this.gameOver) && (this.enemyShip != null)) {
            if((this.enemyShip.hitTimer > 0)) {
            	this.enemyShip.hitTimer--; 
            }
            
            if (this.enemyShip.moving) {
            	// 先下移到 y = 50, 然后开始射击并左右移动
            	if (this.enemyShip.y < 50) {
            		this.enemyShip.y++;
            	} else 
            		if (this.enemyShip.y >= 50) {
	            	this.enemyShip.firing = true;
	                    switch (this.enemyShip.canvas.stageNumber) {
		                    case 2:
		                    	// The patrol reverses at x 140 and x 100. It also flips dy at y 53
		                    	// and y 56, so the boss bobs within a few pixels of the row it
		                    	// stopped on.
		                    	if (this.enemyShip.x >= 140) {
		                            this.enemyShip.dx = -1;
		                        } 
		                        if (this.enemyShip.x <= 100) {
		                            this.enemyShip.dx = 1;
		                        }
		                        if (this.enemyShip.y == 53) this.enemyShip.dy = 2;
		                        if (this.enemyShip.y == 56) this.enemyShip.dy = -2;
		                        break;
		                    case 4:
		                    	if (this.enemyShip.x >= 140) {
		                            this.enemyShip.dx = -1;
		                        } 
		                        if (this.enemyShip.x <= 100) {
		                            this.enemyShip.dx = 1;
		                        }
		                        if (this.enemyShip.y == 53) this.enemyShip.dy = 2;
		                        if (this.enemyShip.y == 56) this.enemyShip.dy = -2;
		                        break;
		                    case 6:
		                    	if (this.enemyShip.x >= 140) {
		                            this.enemyShip.dx = -1;
		                        } 
		                        if (this.enemyShip.x <= 100) {
		                            this.enemyShip.dx = 1;
		                        }
		                        if (this.enemyShip.y == 53) this.enemyShip.dy = 2;
		                        if (this.enemyShip.y == 56) this.enemyShip.dy = -2;
		                        break;
	                    }
	                    // 每 3 帧移动一次
	                    if (this.enemyShip.canvas.frameCounter % 3 == 0) {
	                    this.enemyShip.x += this.enemyShip.dx;
	                    this.enemyShip.y += this.enemyShip.dy;
	                    }
	            }
             }
             // 射击循环计时
             if (this.enemyShip.firing) {
	            // patternTimer counts 0 through patternLength inclusive, then wraps to 0. For
	            // example, with a length of 320 it covers 321 frames. Firing windows that start
	            // above patternLength are never reached.
	            if (this.enemyShip.patternTimer == this.enemyShip.patternLength) {
	            	this.enemyShip.patternTimer = 0;
	             } else {
	            	 this.enemyShip.patternTimer++;
	             }
             }
             // 按计时选择射击方式
             switch (stageNumber) {
		        case 2: 
		 	       if (this.enemyShip.patternTimer > 0&&this.enemyShip.patternTimer < 100) {
		       		this.enemyShip.fire(12);
		          } else if (this.enemyShip.patternTimer >= 120&&this.enemyShip.patternTimer < 180) {
		       		this.enemyShip.fire(5);
		          } else if (this.enemyShip.patternTimer >= 200&&this.enemyShip.patternTimer <260) {
		       		this.enemyShip.fire(10);
		          } else if (this.enemyShip.patternTimer >= 280&&this.enemyShip.patternTimer <320) {
		       		this.enemyShip.fire(0); 
		        }
		 	       break;
		 	        
		 	    case 4: 
			 	       if (this.enemyShip.patternTimer > 30&&this.enemyShip.patternTimer < 100) {
			       		this.enemyShip.fire(9);
			          } else if (this.enemyShip.patternTimer >= 120&&this.enemyShip.patternTimer < 180) {
			       		this.enemyShip.fire(0);
			          } else if (this.enemyShip.patternTimer >= 200&&this.enemyShip.patternTimer <260) {
			       		this.enemyShip.fire(10);
			          } else if (this.enemyShip.patternTimer >= 280&&this.enemyShip.patternTimer <320) {
			       		this.enemyShip.fire(7);
			          }
			 	       break;
			 	        
			 	case 6: 
				 	       if (this.enemyShip.patternTimer >= 30&&this.enemyShip.patternTimer < 100) {
				       		this.enemyShip.fire(7);
				          } else if (this.enemyShip.patternTimer >= 120&&this.enemyShip.patternTimer < 180) {
				       		this.enemyShip.fire(0);
				          } else if (this.enemyShip.patternTimer >= 200&&this.enemyShip.patternTimer <260) {
				       		this.enemyShip.fire(10);
				          } else if (this.enemyShip.patternTimer >= 280&&this.enemyShip.patternTimer <360) {
				       		this.enemyShip.fire(9);
				          }
				 	       break;
             }
             // Boss 被击败: 计分一次, 死亡动画结束后进入关卡结束
             if (this.enemyShip.hp < 0) {
                 if(!this.enemyShip.defeated) {
                	 this.enemyShip.moving = false;
                	 this.enemyShip.canvas.score = this.enemyShip.canvas.score+this.enemyShip.scoreValue;
	         		this.enemyShip.canvas.paused = true;
	         		this.enemyShip.canvas.burstShots = 40;
                 }
                 this.enemyShip.defeated = true;
                 // Defeat only reaches the level end when deathFrame is exactly 39. At that point
                 // bossActive is set and a 120-frame countdown starts.
                 if (this.enemyShip.deathFrame == 39) {
                	 this.enemyShip.canvas.bossActive = true;
            		 this.enemyShip.canvas.countdown = 120;
                 }
                 
             }
        }
        
    }

    /** 游戏BGM播放 */
    private void updateMusic() {  
        if (musicOn) {
            try {
                 // A loop count of -1 makes the player repeat the track indefinitely. Exceptions
                 // from setting the count or starting are absorbed.
                 bgmPlayer.setLoopCount(-1);
                 bgmPlayer.start();
            } catch (Exception debug) {
            }
        }
        if (!musicOn) {
            try {
            	 bgmPlayer.stop();
            } catch (MediaException ex) {}
        }
        
        if (musicOn) {
            try {
            	 bgmPlayer.setLoopCount(-1);
            	 bgmPlayer.start();
            } catch (Exception ex) {} 
        }
    }

    
    
    protected final void keyPressed(int keyCode) {
        switch (this.state) {
            case 2:
            	this.escapePressed = true;
            	break;
            case 3:
            	switch (keyCode) {
                    case -7: loadImagesForPhase(16); break;
                }
            	break;
            case 8: // 游戏中
            	// The soft key -6 behaves the same whether or not the boss has been beaten. After
            	// the boss is beaten, movement and bomb keys are ignored.
            	if (bossActive) {
            		switch (keyCode) {
	            		case -6:
				            // Once failTimer reaches 40, leaving for the menu resets the selection
				            // to the first item and clears holdFlag. This makes the menu open as
				            // the main menu instead of the in-game menu.
				            if (this.failTimer >= 40) {
			            		 this.menuSelection = 1;
			            		 if (this.running) {
			            			 loadImagesForPhase(16);
			            		 }
			            		 this.holdFlag = false;
			                 } else {
			                	// 清除方向键后进入菜单
			                	if (this.running) {
			                		resetKeys();
			             			loadImagesForPhase(16);
			                	}
			                 }
	                         break;
	                   // 暂停
	            		case -7: togglePause(); break;
            		}
            	}
           	 	else {
           	 		switch (keyCode) {
	           	 		case -6:
	           	 			if (this.failTimer >= 40) {
	           	 				this.menuSelection = 1;
	           	 				if (this.running) {
	           	 					loadImagesForPhase(16);
	           	 				}
	           	 				this.holdFlag = false;
	           	 			} else {
	           	 				// 清除方向键后进入菜单
	           	 				if (this.running) {
	           	 					resetKeys();
	           	 					loadImagesForPhase(16);
	           	 				}
	           	 			}
	                        break;
	           	 		case -7: togglePause(); break;
           	 		
	           	 		// Each direction accepts both a negative key code and the matching numeric
	           	 		// key: 2 for up, 8 for down, 4 for left and 6 for right.
	           	 		case  -1: case 50: if (this.running) {
	           	 								this.facingStill = true;
	           	 		}
	           	 					   break;
	           	 		case  -2: case 56: if (this.running) {
	           	 								this.downHeld = true;
	           	 		}
	           	 				           break;
	           	 		case  -3: case 52: if (this.running) {
	           	 								this.movingLeft = true;
	           	 		}
	           	 				           break;
	           	 		case  -4: case 54: if (this.running) { 
	           	 								this.aiming = true;
	           	 		}
	           	 				           break;
	           	 		// 炸弹 (#)
	           	 		case 35: if (this.running) {
	           	 					// A bomb spawns only while attacking is set and bombs remain.
	           	 					// At zero the count is clamped and the key press ends here.
	           	 					if (this.bombCount > 0 && this.attacking) {
	           	 						this.fireCooldown = 30;
	           	 						this.attackColomn = 1;
	           	 						this.fadeDir = 1;
	           	 						spawnBomb(4, 160, 0, 0, 320);
	           	 					}
	           	 					if (this.bombCount <= 0) {
	           	 						this.bombCount = 0;
	           	 						return;
	           	 					}
	           	 					this.bombCount--;
	           	 		}
	           	 				           break;
	           	 		// 炸弹 (*)
	           	 		case 42: if (this.running) {
	           	 					if (this.bombCount > 0 && this.attacking) {
	           	 						this.fireCooldown = 30;
	           	 						this.attackColomn = 1;
	           	 						this.fadeDir = 0;
	           	 						// The * bomb spawns five pieces at fixed x offsets. Their
	           	 						// y positions are relative to the screen bottom, some
	           	 						// starting below it.
	           	 						spawnBomb(2, 0, -200, 34, this.screenHeight - 45);
	           	 						spawnBomb(3, 0, -160, 10, this.screenHeight + 20);
	           	 						spawnBomb(3, 0, -150, 52, this.screenHeight + 30);
	           	 						spawnBomb(6, 0, -160, 103, this.screenHeight + 15);
	           	 						spawnBomb(3, 0, -150, 158, this.screenHeight + 25);
	           	 					}
	           	 					if (this.bombCount <= 0) {
	           	 						this.bombCount = 0;
	           	 						return;
	           	 					}
	           	 					this.bombCount--;
	           	 		}
	           	 				           break;
	           	 		// 炸弹 (0)
	           	 		case 48: if (this.running) {
	           	 					if (this.bombCount > 0 && this.attacking) {
	           	 						this.fireCooldown = 30;
	           	 						this.attackColomn = 1;
	           	 						this.endY = 1;
	           	 						this.fadeDir = 2;
	           	 						spawnBomb(5, 0, 0, 20, 0);
	           	 					}
	           	 					if (this.bombCount <= 0) {
	           	 						this.bombCount = 0;
	           	 						return;
	           	 					}
	           	 					this.bombCount--;
	           	 		}
	           	 				           break;
	           	 		     default: break;
           	 		}
                }
                return;
            
            case 10:
            	switch (keyCode) {
            		case -7:
            			loadImagesForPhase(16);
            			break;
            	}
                break;
                
            case 18:
            	 switch (keyCode) {
                 	case -7:
                		loadImagesForPhase(16);
                		break;
                 }
            	 break;
                
            case 15: // 关卡开始前的对话
   	        		switch (keyCode) {
   	        			case -5: case -6: case 53:
   	        				// A textHeight of 0 means the current line is fully shown, so the key
   	        				// advances to the next line. Otherwise the key finishes the current
   	        				// line instead.
   	        				if (this.textHeight == 0) {
   	        					if(hasMoreText()) {
   	            					this.dialogId++;
   	            					setText(this.dialogId,this.currentWave);
   	        					} else {
   	        						loadImagesForPhase(8);
   	           				 		this.dialogId = 0;
   	           				 		System.out.println("\u6ca1\u6709\u4e86");
   	        					}
   	        				}  else {
   	        					appendTextTail(this.dialogId,this.currentWave);
   	        				}
   	            	 		break;
   	        		}
   	            	break;
                
            case 19:
            	 switch (keyCode) {
                 	case -7: loadImagesForPhase(16); break;
                 	case -6: this.dialogDone = false; break;
                 }
            	 break;
                
            	case 13: // 全部通关
                    switch (keyCode) {
                        case -6: this.menuSelection = 1; loadImagesForPhase(2);
                        this.holdFlag = false; 
                        	break;
                    }
                    break;
                    
            case 12: // 关卡结束后的对话
                switch(keyCode) {
	            	case -6: case -5: case 53:
	                    // After stages 1 to 5 the closing dialog leads to the next stage. After
	                    // stage 6 it leads to the all-clear screen.
	                    if (this.stageNumber < 6) {
	                    	if (this.textHeight == 0) {
	        					if(hasMoreText()) {
	            					this.dialogId++;
	            					setText(this.dialogId,this.currentWave);
	        					} else {
	        						// 对话结束, 进入下一关
	        						this.stageNumber++;
	        						// fadeAlpha restarts at 0 so that loadStageImage reaches its
	        						// trigger value of 20 again for the new stage.
	        						this.fadeAlpha = 0;
	        						loadImagesForPhase(14);
	           				 		this.dialogId = 0;
	           				 		System.out.println("\u6ca1\u6709\u4e86");
	        					}
	                    	} else {
	                    		appendTextTail(this.dialogId,this.currentWave);
	                    	}
	                    } else {
	                    	// All Completed
	                    	loadImagesForPhase(13);
	                    }
	            	    break;
                }
            	break;
                
            case  16: // 菜单
            	if (this.holdFlag) {
            		switch (keyCode) {
	                	case -5: case -6: case 53:
	                		switch (this.menuSelection) {
				                case 1: break;
				                case 2: break;
				                case 3: // 设置
				                	loadImagesForPhase(17); break; 
				                case 4:
				                	loadImagesForPhase(10); break;
				                case 5: break;
				                case 6:
				                	loadImagesForPhase(19); 
				                    break;
				                case 7: // 继续游戏
				                	if (this.holdFlag) {
				                        loadImagesForPhase(8);
				                    }
				                    break;
				                case 8: // 返回
				                	loadImagesForPhase(2);
				                    this.menuSelection = 1;
				                    break;
	                		}
            		}
            	} else {
            	switch(keyCode) {
	            	case -5: case -6: case 53:
	                    switch (this.menuSelection) {
		                    case 1: releaseLevel(); // 新游戏
		                    		this.holdFlag = true;
		                    		// Starting a game sets holdFlag and preselects item 7, so the
		                    		// next menu opens as the in-game menu on its first entry.
		                    		this.menuSelection = 7;
			                        this.bgOffsetFar = 0;
			                        this.bgOffsetMid = 0;
			                        this.bgOffsetNear = 0;
			                        
	                             // 玩家属性重置
	                                this.stageNumber = 1;
	                                this.score = 0;
	                                this.ammo = 1;
	                                this.bombCount = 0;
	                                this.ammoLevel = 0;
	                                this.bossHp = 0;
	                                this.weaponType = 0;
	                                this.weaponLevel = 1;
	                                this.bossActive = false;
	                                this.paused = false;
	                                this.comboTimer = 0;
	                                this.enemiesKilled = 0;
	                                this.cheatTimer2 = 0;
	                                this.frameCounter = 0;
	                                // damageState always holds 0, 1, 2 at the start, and fadeDir
	                                // starts from its first entry.
	                                this.damageState[0] = 0;
	                                this.damageState[1] = 1;
	                                this.damageState[2] = 2;
	                                this.fadeDir = this.damageState[0];
	                                resetLevel();
	                                 
	                        		this.fadeAlpha = 0;
	                                this.currentWave = loadTextTable(this.dialogLinesA);
	                                setText(this.dialogId,this.currentWave);
	                        		loadImagesForPhase(15); // 第一关开始前的对话
	                        		System.gc();
	                        break;
                        
                        case 2: loadImagesForPhase(18); break;
                        case 3: loadImagesForPhase(17); break; // 设置
                        case 4: loadImagesForPhase(10); break;
                        case 5: loadImagesForPhase(3); break;
                        case 6: loadImagesForPhase(19); break;
                        }
            		}
            	}
            	break;
            case 17: // 设置页面 - 音乐开关
            	switch (keyCode) {
            		case -7: loadImagesForPhase(16); break;
            		// On the settings page, left turns music on and right turns it off. The soft
            		// key -7 goes back to the menu.
            		case -3: case 52: 
            			this.musicOn = true; break;
            		case -4: case 54: 
            			this.musicOn = false; break;
            	}
            	break;
            case 100: // 选择是否开启音乐
            	switch (keyCode) {
            		// The first prompt picks music with -6 (on) or -7 (off), and both choices go
            		// on to the same next screen.
            		case -6: this.musicOn = true; loadImagesForPhase(2); break;
            		case -7: this.musicOn = false; loadImagesForPhase(2); break;
            	}
            	break; 
            	default: break;
        }
    }

    
    
    
    
    protected final void keyReleased(int keyCode) {
        switch (state) {
        case 16:
        	if (this.holdFlag) {
        		switch (keyCode) {
                	case -2: case 56:
		                    // The in-game menu cycles 7, 3, 4, 8, 6 downward and back to 7. Any
		                    // other value is left unchanged.
		                    if (this.menuSelection == 7) {
		                        this.menuSelection = 3;
		                    } else if (this.menuSelection == 3) {
		                        this.menuSelection = 4;
		                    } else if (this.menuSelection == 4) {
		                        this.menuSelection = 8;
		                    } else if (this.menuSelection == 8) {
		                        this.menuSelection = 6;
		                    } else if (this.menuSelection == 6) {
		                        this.menuSelection = 7;
		                    }
		                    this.blinkCounter = 0;
		                    break;

                	case -1: case 50:
		                    if (this.menuSelection == 7) {
		                        this.menuSelection = 6;
		                    } else if (this.menuSelection == 6) {
		                        this.menuSelection = 8;
		                    } else if (this.menuSelection == 8) {
		                        this.menuSelection = 4;
		                    } else if (this.menuSelection == 4) {
		                        this.menuSelection = 3;
		                    } else if (this.menuSelection == 3) {
		                        this.menuSelection = 7;
		                    } 
		                    this.blinkCounter = 0;
		                    break;
                }
        	} else {
        	switch (keyCode) {
	        	case -2: case 56:  
	         			if (this.menuSelection == 6) {
	                        this.menuSelection = 1;
	                    } else if (this.menuSelection == 1) {
	                        this.menuSelection = 2;
	                    } else if (this.menuSelection == 2) {
	                        this.menuSelection = 3;
	                    } else if (this.menuSelection == 3) {
	                        this.menuSelection = 4;
	                    } else if (this.menuSelection == 4) {
	                        this.menuSelection = 5;
	                    } else if (this.menuSelection == 5) {
	                        this.menuSelection = 6;
	                    } else {
	                        this.menuSelection++;
	                    }
	                    this.blinkCounter = 0;
	                    break;

	        	case -1: case 50: 
		                    if (this.menuSelection == 1) {
		                        this.menuSelection = 6;
		                    } else if (this.menuSelection == 6) {
		                        this.menuSelection = 5;
		                    } else if (this.menuSelection == 5) {
		                        this.menuSelection = 4;
		                    } else if (this.menuSelection == 4) {
		                        this.menuSelection = 3;
		                    } else if (this.menuSelection == 3) {
		                        this.menuSelection = 2;
		                    } else if (this.menuSelection == 2) {
		                        this.menuSelection = 1;
		                    } else {
		                        this.menuSelection--;
		                    }	
		                    this.blinkCounter = 0;
		                    break;
        	}
        	}
        	break;
	        case 8:
	            // Releases are ignored while paused. togglePause has already cleared the flags.
	            if(this.running) {
	            switch (keyCode) {
		            case -1: case 50: facingStill = false; break;
		            case -2: case 56: downHeld = false; break;
		            case -3: case 52: movingLeft = false; break;
		            case -4: case 54: aiming = false; break;
	           	}
	         }
	         break;
        case 10:
            // 秘技按键序列输入, 完整输入后切换开关
            if (!this.animPlaying) {
            switch (keyCode) {
            	// Pressing 2 at the start of the sequence counts as the first step. The check
            	// below then compares it against the second entry.
            	case 50: if (animIndex == 0) this.animIndex = 1; break;
            }
            if (this.animFrames[this.animIndex] == keyCode) {
                this.animIndex++;
            } else {
                this.animIndex = 0;
            }
            
         	 // Ten consecutive matches complete the sequence, so animFrames needs at least ten
         	 // entries. Any mismatch sets the match position back to 0.
         	 if (this.animIndex > 9) {
                 if (!this.animPlaying) {
                     this.animPlaying = true;
                 } else {
                     this.animPlaying = false;
                 }
                 this.flashTimer = 20;
              }
           }
            break;
        default:
            break;
        }
    }
    
}
