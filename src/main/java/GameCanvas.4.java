import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements
  Runnable {

  private static Player bgmPlayer;

  private InputStream resourceStream;

  private GameMIDlet midlet;

  private Thread gameThread;

  private Random random;

  private Boss hero, enemyShip;

  private boolean running = true;

  private int state = 0;

  private int timer = 0, frame = 0, cursor = 0, cycle = 0, countdown = 0;

  private final int screenWidth, screenHeight;

  private int tick = 0;

  private boolean paused = false;

  private int burstShots;

  private static Image titleImage, imgLoading1, imgLoading2, helpBackground;

  private static Image[] explosionImages = new Image[8],
   buttonImages = new Image[8];

  private int menuSelection;                     //菜单选择位

  private static Image imgMenuA, stageImage, cloudImage, imgMenuD,
   hudIcon, bombImageV, bombImageX, bombImageZ, imgSkillI, imgSkillJ;

  private int attackX;

  private int playerX, playerY;

  private boolean attacking;

  private int attackFrame;

  private int ammo;

  private int ammoLevel;

  private int score;

  private int bestScore;

  private int fireCooldown;

  private int weaponLevel;                 //武器能级

  private int bgOffsetFar, bgOffsetMid, bgOffsetNear;

  private boolean facingStill, downHeld, movingLeft, aiming;

  private static Image levelImage;

  private int fadeFrames, fadeAlpha, loadingProgress, blinkCounter;

  private static Image imgTitle, imgNet, imgSp, backgroundImage, bossWarningImage, blinkImage;

  private int stageNumber;

  private int[] pattern;

  private int bossShotTimer;

  private int failTimer;

  private boolean bossActive;

  private boolean inShop, holdFlag;

  boolean flag;

  private boolean animPlaying;

  private int flashTimer, fadeDir, enemiesSpawned, enemiesKilled;

  private int[] damageState;

  private static int canvasHeightStatic, canvasWidthStatic;

  private Image cloudImage2, dialogBoxImage, commandCenterImage, bobImage;

  //---对话信息

    private byte dialogSide;   //对话方
    private int textHeight;
    private StringBuffer textBuffer;
    private int arrowBob;       //箭头动画

  /**
   * Draws the screen selected by state. Several branches also change game state: scroll offsets,
   * boss effect counters, attackFrame, arrowBob and bestScore. How often paint is called therefore
   * affects game timing.
   */
  protected final void paint(final Graphics g) {
    // The small system font is set on every paint because the Graphics passed in may not keep the
    // previous font.
    g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
      Font.SIZE_SMALL));
    // While not running, only the pause band is drawn and paint returns without clearing. The last
    // game frame stays visible around the 55 px band.
    if (!running) {                       //游戏暂停

      g.setColor(0x0);
      g.fillRect(0, screenHeight / 2 - 25, screenWidth, 55);
      drawPlainText("游戏暂停", screenWidth / 2, screenHeight / 2,
        Graphics.HCENTER | Graphics.BOTTOM, g);
      drawPlainText("按右软键返回", screenWidth / 2, screenHeight / 2 + 5,
        Graphics.HCENTER | Graphics.TOP, g);
      return;
    }
    clearScreen(g);     //清屏

    switch (state) {
    case 1: {     //启动画面

      // The splash sequence is driven by fadeFrames: 0–69 shows the first image on white, 70–139
      // the second on white, 140–199 the third on black, and 200–259 the loading screen.
      if (fadeFrames < 70) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth + 2, screenHeight + 2);
        g.drawImage(imgTitle, screenWidth / 2,
          screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
      } else if (fadeFrames >= 70 && fadeFrames < 140) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth + 2, screenHeight + 2);
        g.drawImage(imgNet, screenWidth / 2, screenHeight / 2,
          Graphics.HCENTER | Graphics.VCENTER);
      } else if (fadeFrames >= 140 && fadeFrames < 200) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth + 2, screenHeight + 2);
        g.drawImage(imgSp, screenWidth / 2, screenHeight / 2,
          Graphics.HCENTER | Graphics.VCENTER);
      } else if (fadeFrames >= 200 && fadeFrames < 260) {
        g.setColor(0x0);
        // The fill extends 1 px past each edge so no border line is left uncovered.
        g.fillRect(-1, -1, screenWidth + 2, screenHeight + 2);
        // The loading bar is drawn only for progress 0 to 60. Its width is twice the progress, so
        // 60 gives 120 px from x 66. The stacked 1 to 3 px stripes give it shading.
        if (loadingProgress <= 60 && loadingProgress >= 0) {
          g.setColor(0x841202);
          g.fillRect(66, screenHeight / 2 + 17 + 2, loadingProgress << 1,
            1);
          g.setColor(0xff2000);
          g.fillRect(66, screenHeight / 2 + 17 + 3, loadingProgress << 1,
            1);
          g.setColor(0xffa616);
          g.fillRect(66, screenHeight / 2 + 17 + 4, loadingProgress << 1,
            3);
          g.setColor(0xff2000);
          g.fillRect(66, screenHeight / 2 + 17 + 7, loadingProgress << 1,
            3);
          g.setColor(0xd71c01);
          g.fillRect(66, screenHeight / 2 + 17 + 10, loadingProgress << 1,
            1);
          g.setColor(0x841202);
          g.fillRect(66, screenHeight / 2 + 17 + 11, loadingProgress << 1,
            2);
        }
        g.drawImage(imgLoading2, screenWidth / 2
          - imgLoading2.getWidth() / 2, screenHeight / 2 + 15, 0);
        g.drawImage(imgLoading1, screenWidth >> 1, (screenHeight >> 1)
          - imgLoading1.getHeight() / 2, Graphics.HCENTER
          | Graphics.VCENTER);
        g.setClip(0, 0, screenWidth, screenHeight);
      }
      break;
    }

    case 2: {
      g.drawImage(titleImage, 0, 0, 20);
      // The prompt is visible for 3 of every 6 blink counts.
      if (blinkCounter % 6 < 3) {
        drawShadowText(g, 0xffffff, 0, "按任意键进入游戏", screenWidth / 2,
          screenHeight - 45, Graphics.HCENTER | Graphics.TOP);
      }
      g.setClip(0, 0, screenWidth, screenHeight);
      break;
    }

    case 3: {                    // 关于

      drawPlainText("关于 ", screenWidth / 2, 11, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("游戏名称：", screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("雷电2012-火力加强版", screenWidth / 2, 62, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("发行商：示例发行", screenWidth / 2, 84, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("客服电话及邮箱：", screenWidth / 2, 106, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("000-00000000", screenWidth / 2, 128, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("help@publisher.example", screenWidth / 2, 150, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("公司网站：", screenWidth / 2, 172, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("www.publisher.example", screenWidth / 2, 194, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("返回", screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM, g);
      break;
    }

    case 8: {                // 游戏中

      // Boss death flash: for effectFrame 21 to 39 the whole screen alternates every two frames
      // between black (effectFrame % 4 of 0 or 1) and white. The stage and HUD backgrounds are not
      // drawn then.
      if (enemyShip != null && !enemyShip.alive && enemyShip.effectFrame > 20 && enemyShip.effectFrame < 40) {
        if (enemyShip.effectFrame % 4 == 0 || enemyShip.effectFrame % 4 == 1) {
          g.setColor(0x000000);
        } else {
          g.setColor(0xffffff);
        }
        g.fillRect(0, 0, screenWidth, screenHeight);
      } else {
        if (stageNumber == 1) {

          //背景移动
          if (bossShotTimer > 6) {
            bgOffsetFar += 4;
          } else if (bossShotTimer > 12) {
            bgOffsetFar += 8;
          }

          // Tiles the background for any scroll offset. One copy is drawn ending at offset %
          // height, and the loop stacks more copies from there down. With height 320 and
          // bgOffsetFar 700, the offset is 60, so copies sit at -260, 60, 380 and so on.
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          ammoLevel = 0;
          // On stages 1, 3 and 5, ammo reaching 0 switches to the boss phase. It loads the phase
          // 12 images, raises bossActive and drops the background and hero references.
          if (ammo == 0) {
          loadImagesForPhase(12);
          bossActive = true;      //出BOSS
          stageImage = null;      //移除背景
          hero = null;
          }
        }
        if (stageNumber == 2) {
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          // Stage 2 reports a fixed 140 spawned enemies to the statistics. Stages 4 and 6 use 132
          // and 124.
          enemiesSpawned = 140;
        }

         if (stageNumber == 3) {
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          if (ammo == 0) {
          loadImagesForPhase(12);
          bossActive = true;      //出BOSS
          stageImage = null;      //移除背景
          hero = null;
          }
        }
        if (stageNumber == 4) {
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          enemiesSpawned = 132;
        }
        if (stageNumber == 5) {
          if (bossShotTimer > 6) {
            bgOffsetFar += 4;
          } else if (bossShotTimer > 12) {
            bgOffsetFar += 8;
          }

          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          if (ammo == 0) {
          loadImagesForPhase(12);
          bossActive = true;      //出BOSS
          stageImage = null;      //移除背景
          hero = null;
          }
        }
        if (stageNumber == 6) {
          g.drawImage(stageImage, 0, 0 - (stageImage.getHeight() - (bgOffsetFar % stageImage.getHeight())), 20);
          int i = 0;
          for (; i < stageImage.getHeight(); i++) {
            g.drawImage(stageImage, 0, bgOffsetFar % stageImage.getHeight() + stageImage.getHeight()
              * i, 20);
          }
          enemiesSpawned = 124;
      }
    }

      // While a bomb is active, even attackX values fill the whole screen, so the flash shows on
      // every other frame.
      if (attackX > 0 && attackX < 20) {
          if (attackX % 2 == 0) {
            if (damageState[0] == -1) {
                g.setColor(76, 182, 255);
            }
            if (damageState[0] == 0) {
              g.setColor(76, 182, 255);
            }
            if (damageState[0] == 1) {
              g.setColor(76, 182, 255);
            }
            if (damageState[0] == 2) {
              g.setColor(76, 182, 255);
            }
            g.fillRect(0, 0, screenWidth, screenHeight);
            // Restores white, 0xffffff, after the flash fill.
            g.setColor(16777215);
          }
      }

      if (enemyShip != null) {
        // 输出boss形象
        Boss boss = enemyShip;
        Graphics g2 = g;
        System.out.println(new StringBuffer("boosHP = ").append(
          boss.hp).toString());
        // Clips to the boss bounding box so only one frame of the image shows. In the alternate
        // frame the image is shifted left under the same clip, which shows the region 225, 185 or
        // 160 px to its right.
        g2.setClip(boss.x - (boss.width / 2), boss.y - (boss.height / 2),
          boss.width, boss.height);
        if (boss.alive) {
          switch (boss.canvas.stageNumber) {
          case 2: {
            if (!boss.altFrame) {
              g2.drawImage(boss.image, boss.x - (boss.width
                / 2), boss.y - (boss.height / 2), 20);
            } else {
              g2.drawImage(boss.image, (boss.x - (boss.width
                / 2)) - 225, boss.y - (boss.height / 2),
                20);
            }
            setPickupCount(boss.canvas, boss.canvas.timer + 1);
            // altFrame is cleared after every draw, so the alternate frame lasts one paint unless
            // it is set again before the next.
            boss.altFrame = false;
            break;
          }
           case 4: {
            if (!boss.altFrame) {
              g2.drawImage(boss.image, boss.x - (boss.width
                / 2), boss.y - (boss.height / 2), 20);
            } else {
              g2.drawImage(boss.image, (boss.x - (boss.width
                / 2)) - 185, boss.y - (boss.height / 2),
                20);
            }
            setPickupCount(boss.canvas, boss.canvas.timer + 1);
            boss.altFrame = false;
            break;
          }
           case 6: {
            if (!boss.altFrame) {
              g2.drawImage(boss.image, boss.x - (boss.width
                / 2), boss.y - (boss.height / 2), 20);
            } else {
              g2.drawImage(boss.image, (boss.x - (boss.width
                / 2)) - 160, boss.y - (boss.height / 2),
                20);
            }
            setPickupCount(boss.canvas, getPickupCount(boss.canvas) + 1);
            boss.altFrame = false;
            break;
          }
          default:
            break;
        }
        } else if (boss.effectFrame > 0 && boss.effectFrame < 20) {
            g2.drawImage(boss.image, boss.x - (boss.width / 2), boss.y
              - (boss.height / 2), 20);
        }
        g2.setClip(0, 0, getScreenWidth(boss.canvas), getScreenHeight(boss.canvas));

        // paint itself advances the explosion, one effectFrame and one burstShots per repaint, so
        // its speed follows the repaint rate.
        if (paused && burstShots > 0) {
          enemyShip.drawExplosion(g);
          enemyShip.effectFrame++;
          burstShots--;
        }
      }

      drawEnemies(g);
      drawEffects(g);
      updateAndDrawShots(g);

     // The bomb banner is revealed left to right by widening the clip as attackX grows: 2–4 gives
     // 44 px, 6–9 gives 88 (95 for fadeDir 1), 11–14 gives 140 and 16–19 gives 190. At attackX 5,
     // 10 and 15 no branch matches, so the banner is not drawn.
     if (attackX > 0 && attackX < 20) {
        switch (fadeDir) {
           case 0:
            if (attackX > 1 && attackX < 5) {
                g.setClip(29, 225, 44, 44);
                g.drawImage(bombImageV, 30, 226, 0);
              } else if (attackX > 5 && attackX < 10) {
                g.setClip(29, 225, 88, 44);
                g.drawImage(bombImageV, 30, 226, 0);
               } else if (attackX > 10 && attackX < 15) {
                g.setClip(29, 225, 140, 44);
                g.drawImage(bombImageV, 30, 226, 0);
              } else if (attackX > 15 && attackX < 20) {
                g.setClip(29, 225, 190, 44);
                g.drawImage(bombImageV, 30, 226, 0);
              }
        break;
        case 1:
            if (attackX > 1 && attackX < 5) {
                g.setClip(29, 225, 44, 44);
                g.drawImage(bombImageX, 30, 226, 0);
            } else if (attackX > 5 && attackX < 10) {
                g.setClip(29, 225, 95, 44);
                g.drawImage(bombImageX, 30, 226, 0);
               } else if (attackX > 10 && attackX < 15) {
                g.setClip(29, 225, 140, 44);
                g.drawImage(bombImageX, 30, 226, 0);
              } else if (attackX > 15 && attackX < 20) {
                g.setClip(29, 225, 190, 44);
                g.drawImage(bombImageX, 30, 226, 0);
              }
        break;
        case 2:
            if (attackX > 1 && attackX < 5) {
                g.setClip(29, 225, 44, 44);
                g.drawImage(bombImageZ, 30, 226, 0);
            } else if (attackX > 5 && attackX < 10) {
                g.setClip(29, 225, 88, 44);
                g.drawImage(bombImageZ, 30, 226, 0);
              } else if (attackX > 10 && attackX < 15) {
                g.setClip(29, 225, 140, 44);
                g.drawImage(bombImageZ, 30, 226, 0);
              } else if (attackX > 15 && attackX < 20) {
                g.setClip(29, 225, 190, 44);
                g.drawImage(bombImageZ, 30, 226, 0);
              }
        break;
        default:
        break;
    }
      }

      // 绘制玩家
      g.setClip(playerX - 15, playerY - 30, 30, 60);
      if (attacking == true) {
       // With a cooldown running, the muzzle image appears only on frames where the cooldown is a
       // multiple of 4. Once the cooldown reaches 0 it appears on every frame. Anchor 3 is
       // HCENTER|VCENTER.
       if (fireCooldown > 0
          && fireCooldown % 4 == 0) {
                   if (!facingStill) {
                     if (downHeld) {
                        g.drawImage(imgMenuA , playerX + 45, playerY, 3);
                      } else if (movingLeft) {
                        g.drawImage(imgMenuA , playerX - 45, playerY, 3);
                      } else if (aiming) {
                        g.drawImage(imgMenuA, playerX - 15, playerY, 3);
                      } else if (frame % 6 < 3) {
                      g.drawImage(imgMenuA , playerX + 45, playerY, 3);
                   } else {
                      g.drawImage(imgMenuA , playerX + 15, playerY, 3);
                      }
                  } else {
                      g.drawImage(imgMenuA , playerX + 15, playerY, 3);
                  }
                    if (bossActive) {
                          g.drawImage(imgMenuA , playerX + 45, playerY, 3);
                      }

            }
            else if (fireCooldown <= 0) {
                     if (!facingStill) {
                       if (downHeld) {
                            g.drawImage(imgMenuA , playerX + 45, playerY, 3);
                        } else if (movingLeft) {
                            g.drawImage(imgMenuA , playerX - 45, playerY, 3);
                        } else if (aiming) {
                           g.drawImage(imgMenuA , playerX - 15, playerY, 3);
                       } else if (frame % 6 < 3) {
                           g.drawImage(imgMenuA , playerX + 45, playerY, 3);
                       } else {
                           g.drawImage(imgMenuA , playerX + 15, playerY, 3);
                        }
                     } else {
                         g.drawImage(imgMenuA , playerX + 15, playerY, 3);
                        }
                    if (bossActive) {
                          g.drawImage(imgMenuA , playerX + 45, playerY, 3);
                      }
            }

      }
      g.setClip(0, 0, screenWidth, screenHeight);
      if (stageNumber == 1 || stageNumber == 3 || stageNumber == 5) {
         // Frames are shown as seconds at 24 per second, so frame 72 reads 3 秒.
         drawShadowText(g, 0xffffff, 0, "存活：" + (frame / 24) + " 秒", screenWidth / 2 - 5, 25,
        Graphics.HCENTER | Graphics.BOTTOM);
      }
      if (ammo == 0 && attackFrame < 40) {
      drawPlayerSprite(g);
      attackFrame++ ;
      }
      if (ammo == 0 && attackFrame < 40) {
      drawPlayerSprite(g);
      attackFrame++ ;
  }
      drawSlots(g);

      // The boss warning shows only on stages 2, 4 and 6, after frame 30, while bossShotTimer is
      // within the last 3 to 2 entries of pattern.
      if (pattern != null && frame > 30 && bossShotTimer >= pattern.length - 3
          && bossShotTimer <= pattern.length - 2
          && stageNumber != 1 && stageNumber != 3 && stageNumber != 5) {
           if (bossWarningImage != null) {
             g.drawImage(bossWarningImage,
               screenWidth / 2, screenHeight / 2 - (bossWarningImage.getHeight() / 2), Graphics.HCENTER |
               Graphics.TOP);
           }

           // Limits the blinking overlay to a 69x16 strip 4 px below the top of the warning image.
           g.setClip(screenWidth / 2 - (blinkImage.getWidth() / 2), screenHeight / 2 - (bossWarningImage.getHeight() / 2)
                           + 4, 69, 16);
           if (frame % 6 < 3 && blinkImage != null) {
             g.drawImage(blinkImage,
               screenWidth / 2, screenHeight / 2 - (bossWarningImage.getHeight() / 2) + 4, Graphics.HCENTER |
               Graphics.TOP);
           }
           g.setClip(0, 0, screenWidth, screenHeight);
      }
      if (stageNumber == 1) {
      // The stage title shows from frame 11 through frame 47, because frame / 24 stays below 2
      // until 48.
      if (frame > 10 && (frame / 24) < 2) {
      drawTitle(g);
      }
    }
       if (stageNumber == 3) {
      if (frame > 10 && (frame / 24) < 2) {
      drawTitle(g);
      }
    }
      if (stageNumber == 5) {
      if (frame > 10 && (frame / 24) < 2) {
      drawTitle(g);
      }
    }

    if (enemyShip != null && !(enemyShip.hp > 0)) {      //Boss死亡
        enemyShip.drawExplosion(g);
     }

      if (stageNumber == 2 || stageNumber == 4) {
                 // Both cloud layers wrap every 640 px of scroll. The near layer starts 320 px up
                 // and the mid layer 148 px up.
                 g.drawImage(cloudImage, -74, bgOffsetMid % 640
                  - 148, 0);

                  g.drawImage(cloudImage, screenWidth - cloudImage.getWidth() / 2, bgOffsetNear % 640
                  - 320, 0);
      }
      // Stages 2, 4 and 6 fall through into case 7 so all of them share the same HUD drawing.
      switch (stageNumber) {
        case 2: //第一关

        case 4: //第二关

        case 6: //第三关

        case 7: {
        g.setColor(0x242523);
          // The HUD strip covers from y 275 to the bottom and uses the static canvas size rather
          // than screenWidth and screenHeight.
          g.fillRect(0, 275, canvasWidthStatic, canvasHeightStatic - 275);
          if (!animPlaying) {
            g.setColor(0xfe0010);
            // The red bar grows 13 px per ammo, so ammo 5 draws 65 px. The blue bar grows 25 px
            // per ammoLevel.
            g.fillRect(86, 278, 13 * ammo, 7);
        }

          g.setColor(0x104af7);
          g.fillRect(86, 288, 25 * ammoLevel, 7);

          // Anchor 36 is BOTTOM|LEFT, so the panel sits on the screen's bottom edge.
          g.drawImage(imgMenuD, 0, screenHeight, 36);

          // Each weapon level adds a pip 11 px to the right, starting at x 168. From level 2 on,
          // the icon is drawn under a 12 px high clip at y 303, 291 or 279. Each level therefore
          // shows the next 12 px row of hudIcon.
          switch (weaponLevel) {
          case 1: {
            g.drawImage(levelImage, 168, screenHeight - 41, 0);
            break;
            }
          case 2: {
            g.drawImage(levelImage, 168, screenHeight - 41, 0);
            g.drawImage(levelImage, 179, screenHeight - 41, 0);
            g.setClip(99, 303, 34, 12);
            g.drawImage(hudIcon, 99, 303, 0);
            break;
            }
          case 3: {
            g.drawImage(levelImage, 168, screenHeight - 41, 0);
            g.drawImage(levelImage, 179, screenHeight - 41, 0);
            g.drawImage(levelImage, 190, screenHeight - 41, 0);
            g.setClip(99, 303, 34, 12);
            g.drawImage(hudIcon, 99, 291, 0);
            break;
            }
          case 4: {
            g.drawImage(levelImage, 168, screenHeight - 41, 0);
            g.drawImage(levelImage, 179, screenHeight - 41, 0);
            g.drawImage(levelImage, 190, screenHeight - 41, 0);
            g.drawImage(levelImage, 201, screenHeight - 41, 0);
            g.setClip(99, 303, 34, 12);
            g.drawImage(hudIcon, 99, 279, 0);
            break;
            }
        default:
            break;
    }

           g.setClip(0, 0, screenWidth, screenHeight);
           // Anchor 0 is treated as TOP|LEFT, putting the score in the top-left corner.
           drawShadowText(g, 0x0131ff, 0x20ef2d, score + "", 5, 0, 0);
           g.setColor(0xffffff);

            switch (stageNumber) {
        case 2: {
                g.drawString("第 1 关", screenWidth, 0, Graphics.RIGHT |
                  Graphics.TOP);
            break;
            }
        case 4: {
                g.drawString("第 2 关", screenWidth, 0, Graphics.RIGHT |
                  Graphics.TOP);
            break;
            }
        case 6: {
                g.drawString("第 3 关", screenWidth, 0, Graphics.RIGHT |
                  Graphics.TOP);
            break;
            }
        default:
            break;
    }
          break;
        }
        default:
          break;
      }

               //任务失败提示

          if (failTimer >= 40) {
            if (frame % 4 < 2) {
              g.setColor(0xffffff);
            } else {
              g.setColor(0xff0000);
            }
            g.drawString("任务失败!", screenWidth / 2,
              screenHeight / 2 + 40, Graphics.HCENTER
                | Graphics.TOP);
          }

          //击破统计
          if (bossActive && countdown > 10) {
            g.drawImage(imgSkillJ, screenWidth >> 1,
              screenHeight >> 1, 3);
            if (frame % 4 < 2) {
              g.drawImage(imgSkillI, screenWidth >> 1,
                screenHeight >> 1, 3);
            }
           drawPlainText("共出现敌人：" + enemiesSpawned, (screenWidth / 2),
                (screenHeight / 2) - 40, (Graphics.HCENTER | Graphics.TOP), g);
           drawPlainText("共消灭敌人：" + enemiesKilled, (screenWidth / 2),
                (screenHeight / 2) - 10, (Graphics.HCENTER | Graphics.TOP), g);
           // Hit rate in whole percent, computed in fixed point with 10 fraction bits: 70 killed
           // of 140 spawned gives ((70<<10)*100)/140 = 51200, and 51200>>10 = 50%.
           drawPlainText("击破率：" + ((((enemiesKilled << 10) * 100)
               / enemiesSpawned) >> 10) + "%", (screenWidth / 2),
                (screenHeight / 2) + 20, (Graphics.HCENTER | Graphics.TOP), g);
          }
      break;
    }

    case 10: {      // 帮助说明
      clearScreen(g);
      if (flashTimer > 0 && flashTimer % 2 == 0) {
      g.setColor(0x0000ff);
      g.fillRect(0, 0, screenWidth, screenHeight);
            }
      drawPlainText("帮助说明", screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("2或上键：向上移动", screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("8或下键：向下移动", screenWidth / 2, 65, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("4或左键：向左移动", screenWidth / 2, 90, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("6或右键：向右移动", screenWidth / 2, 115, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("*、#、0键：放炸弹", screenWidth / 2, 140, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("道具B豆弹、S散弹、L激光", screenWidth / 2, 165, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("左软键:呼出菜单/确定", screenWidth / 2, 190, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("右软键:暂停/返回", screenWidth / 2, 215, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("返回", screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM, g);
      break;
    }

    case 12: {
      drawResultScreen(g);
      break;
          }

    case 13: {
      drawPlayEvent(g);
      break;
    }

    case 14: {          //读取
      // Same bar driven by fadeAlpha. Outside 0 to 60 it shows a plain green-framed bar filled to
      // 100 px instead.
      if (fadeAlpha <= 60 && fadeAlpha >= 0) {
          g.setColor(0x0);
          g.fillRect(-1, -1, screenWidth + 2, screenHeight + 2);
          if (fadeAlpha <= 60 && fadeAlpha >= 0) {
            g.setColor(0x841202);
            g.fillRect(66, screenHeight / 2 + 17 + 2, fadeAlpha << 1, 1);
            g.setColor(0xff2000);
            g.fillRect(66, screenHeight / 2 + 17 + 3, fadeAlpha << 1, 1);
            g.setColor(0xffa616);
            g.fillRect(66, screenHeight / 2 + 17 + 4, fadeAlpha << 1, 3);
            g.setColor(0xff2000);
            g.fillRect(66, screenHeight / 2 + 17 + 7, fadeAlpha << 1, 3);
            g.setColor(0xd71c01);
            g.fillRect(66, screenHeight / 2 + 17 + 10, fadeAlpha << 1, 1);
            g.setColor(0x841202);
            g.fillRect(66, screenHeight / 2 + 17 + 11, fadeAlpha << 1, 2);
        }

        g.drawImage(imgLoading2, screenWidth / 2 - imgLoading2.getWidth() / 2, screenHeight / 2 + 15, 0);
        g.drawImage(imgLoading1, screenWidth >> 1, (screenHeight >> 1) - imgLoading1.getHeight() / 2, Graphics.HCENTER |
                  Graphics.VCENTER);
        g.setClip(0, 0, screenWidth, screenHeight);
      }

      else {
        g.setColor(0x0);
        g.fillRect(-1, -1, screenWidth + 2, screenHeight + 2);
        g.setColor(0x00ff00);
        g.drawRect(screenWidth / 2 - 50 - 1, screenHeight / 2 + 30 - 1,
            102, 10);
        g.setColor(0xff9909);
        g.fillRect(screenWidth / 2 - 50, screenHeight / 2 + 30, 100, 8);
      }
      break;
    }

    case 15:        //对话
        {

        g.drawImage(backgroundImage, 0, 0, 0);
        switch (dialogSide) {
            case 1:
                // cloudImage2 is passed with half its height and a source offset of 0 or one
                // half-height. Speaker 1 and speaker 2 each get a different half, drawn at
                // different x.
                drawClippedImage(g, cloudImage2, 5, canvasHeightStatic - cloudImage2.getHeight() / 2 - 70, cloudImage2.getWidth(), cloudImage2.getHeight() / 2, 0, 0 * (cloudImage2.getHeight() / 2), -1, 0, 0, 0);
                break;
            case 2:
                drawClippedImage(g, cloudImage2, -15, canvasHeightStatic - cloudImage2.getHeight() / 2 - 70, cloudImage2.getWidth(), cloudImage2.getHeight() / 2, 0, 1 * (cloudImage2.getHeight() / 2), -1, 0, 0, 0);
                break;
            default:
                break;
        }

        g.drawImage(dialogBoxImage, 0, canvasHeightStatic - dialogBoxImage.getHeight(), 0);
        g.drawImage(commandCenterImage, canvasWidthStatic / 2, 10, Graphics.HCENTER | Graphics.TOP);
        // The returned text height, or more pending text, decides whether the continue arrow is
        // shown.
        textHeight = drawWrappedText(g, 20, canvasHeightStatic - 60, canvasWidthStatic - 50, 40, textBuffer.toString(), 0xFFFFFF, false, false);
            if (textHeight != 0 || hasMoreText()) {
            g.drawImage(bobImage, canvasWidthStatic - bobImage.getWidth() - 10, canvasHeightStatic - bobImage.getHeight() - 5 + arrowBob - 5, 0);
            // arrowBob runs 0 to 6 and then restarts at 0, moving the arrow down one pixel per
            // paint.
            if (arrowBob++ > 5) {
                arrowBob = 0;
            }
            }

        break;
        }

    case 16: {          //主菜单
      System.out.println(menuSelection);
      g.drawImage(helpBackground, 0, 0, 0);
      if (!holdFlag) {
        // The main menu items sit 39 px apart from y 50, matching the highlight y values below.
        // Anchor 17 is HCENTER|TOP.
        for (int i = 0; i < 6; i++) {
          g.drawImage(explosionImages[i], screenWidth >> 1, 50 + i * 39, 17);
        }
        switch (menuSelection) {
        case 1:
        // cycle % 4 > 2 holds only for 3, so the highlight shows on one paint in four.
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[menuSelection - 1],
          screenWidth >> 1, 50, 17);
          }
         break;
        case 2:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[menuSelection - 1],
          screenWidth >> 1, 89, 17);
          }
         break;
        case 3:
        if (cycle % 4 > 2) {
         g.drawImage(buttonImages[menuSelection - 1],
           screenWidth >> 1, 128, 17);
          }
         break;
        case 4:
        if (cycle % 4 > 2) {
         g.drawImage(buttonImages[menuSelection - 1],
           screenWidth >> 1, 167, 17);
           }
         break;
        case 5:
         if (cycle % 4 > 2) {
          g.drawImage(buttonImages[menuSelection - 1],
           screenWidth >> 1, 206, 17);
         }
         break;
        case 6:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[menuSelection - 1],
          screenWidth >> 1, 245, 17);
        }
         break;
        default:
         break;
        }
      } else {
        g.drawImage(explosionImages[6], screenWidth >> 1, 70, 17);
        g.drawImage(explosionImages[2], screenWidth >> 1, 108, 17);
        g.drawImage(explosionImages[3], screenWidth >> 1, 146, 17);
        g.drawImage(explosionImages[7], screenWidth >> 1, 184, 17);
        g.drawImage(explosionImages[5], screenWidth >> 1, 222, 17);
        switch (menuSelection) {
        case 3:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[2], screenWidth >> 1, 108, 17);
        }
         break;
        case 4:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[3], screenWidth >> 1, 146, 17);
        }
         break;
        case 6:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[5], screenWidth >> 1, 222, 17);
        }
         break;
        case 7:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[6], screenWidth >> 1, 70, 17);
        }
         break;
        case 8:
        if (cycle % 4 > 2) {
        g.drawImage(buttonImages[7], screenWidth >> 1, 184, 17);
        }
         break;
        default:
         break;
        }
      }
      break;
    }

    case 17: {               //游戏设置

      drawPlainText("游戏设置", screenWidth / 2, 11, Graphics.HCENTER | Graphics.TOP, g);
      drawShadowText(g, 0xffffff, 0, "音乐设置", screenWidth / 2, screenHeight / 2 - 20,
        Graphics.HCENTER | Graphics.BOTTOM);
      drawPlainText("开", screenWidth / 2 - 30, screenHeight / 2 + 20,
        Graphics.HCENTER | Graphics.BOTTOM, g);
        drawPlainText("关", screenWidth / 2 + 30, screenHeight / 2 + 20,
        Graphics.HCENTER | Graphics.BOTTOM, g);
      // inShop true highlights 开, otherwise 关 is highlighted.
      if (inShop) {
          drawShadowText(g, 0xff6101, 0xffffff, "开", screenWidth / 2 - 30, screenHeight / 2 + 20, Graphics.HCENTER | Graphics.BOTTOM);

      } else if (!inShop) {
          drawShadowText(g, 0xff6101, 0xffffff, "关", screenWidth / 2 + 30, screenHeight / 2 + 20, Graphics.HCENTER | Graphics.BOTTOM);

      }
      drawPlainText("返回", screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM, g);
      break;

    }

    case 18: {                 //最高记录

      drawPlainText("最高记录 ", screenWidth / 2, 11, Graphics.HCENTER | Graphics.TOP, g);
      // Both names refer to the same buffer, so the append shows up in the drawn text.
      StringBuffer baseline = (new StringBuffer("最高得分： ")), baseGuaranteedDrop = baseline;
      // The best score is raised and saved from paint when the current score beats it.
      if (score > bestScore) {
       bestScore = score;
       saveRole();
      }
      baseGuaranteedDrop.append(bestScore);
      drawPlainText(baseline.toString(), screenWidth / 2,
        screenHeight / 2, Graphics.HCENTER | Graphics.TOP, g);
      drawPlainText("返回", screenWidth - 1, screenHeight - 1, Graphics.RIGHT | Graphics.BOTTOM, g);
      break;
    }

    case 19: {       //退出确认

      g.setColor(0x0);
      g.fillRect(0, 0, canvasWidthStatic, canvasHeightStatic);
      g.setColor(0xffffff);
      // The labels sit over the soft keys: 是 on the left, 否 on the right.
      g.drawString("是否确认退出？", canvasWidthStatic >> 1, (canvasHeightStatic >> 1) - 10, Graphics.HCENTER | Graphics.TOP);
      g.drawString("是", 1, canvasHeightStatic - 1, Graphics.LEFT | Graphics.BOTTOM);
      g.drawString("否", canvasWidthStatic - 1, canvasHeightStatic - 1, Graphics.RIGHT | Graphics.BOTTOM);
      break;
    }

    case 100: {      //是否开启音乐

      g.setClip(0, 0, screenWidth, screenHeight);
      // The answer labels use fixed x positions 20 and 210, independent of the screen width.
      drawShadowText(g, 0xffffff, 0, "是", 20, screenHeight - 40,
        Graphics.HCENTER | Graphics.BOTTOM);
      drawShadowText(g, 0xffffff, 0, "否", 210, screenHeight - 40,
        Graphics.HCENTER | Graphics.BOTTOM);
      drawShadowText(g, 0xffffff, 0, "是否开启音乐？", screenWidth / 2,
        screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
      break;
    }

    default:
      break;
    }

  }

}
