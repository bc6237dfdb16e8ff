import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Game screen and its loop. It holds the player, shot and bullet state, and draws each game phase.
 */
public final class GameCanvas extends Canvas implements Runnable {

    static final int WHITE = 0xffffff;

    private static Player musicPlayer;
    private InputStream soundStream;
    private GameMidlet midlet;
    private Thread gameThread;
    private GameData gameData;
    private boolean running = true;
    private int gameMode = 0;
    private int stateTicks = 0;
    private int modeStep = 0;
    private int waitTicks = 0;
    private final int screenWidth;
    private final int screenHeight;
    private int loadProgress = 0;
    private static Image awardFrameImage;
    private static Image clearImage;
    private int menuSelection;
    private static Image imgMenuD;
    private int playerX;
    private int playerY;
    private int[] shotX;
    private int[] shotY;
    private boolean firing;
    private int attackFrame;
    private int ammo;
    private int bonusLevel;
    private int score;
    private int fireCooldown;
    private int weaponType;
    private int shotLevel;
    private int[] bulletSlots;
    /**
     * Bullet coordinates are in tenths of a pixel, as written by the spawn methods.
     */
    private int[] bulletX;
    private int[] bulletY;
    private int[] bulletVx;
    private int[] bulletVy;
    private boolean[] bulletAlive;
    private int[] bulletType;
    private int flightTime;
    private static Image bombPanelImage;
    private static Image itemImage;
    private static Image explosionImage;
    private static Image bossBombImage;
    private static Image backgroundImage;
    private static Image logoImage;
    private static Image imgEnemy;
    private int RoundCounter;
    private int failTimer;
    private boolean holdFlag;
    boolean active;
    private boolean animPlaying;
    private int enemyType;
    private int score2;
    private Random random;
    private int currentXCamera;
    private int currentYCamera;
    private static int canvasHeightStatic;
    private static int canvasWidthStatic;
    private Image cloudImage2;
    private Image dialogBoxImage;
    private Image commandCenterImage;
    private Image bobImage;
    private int textHeight;
    private StringBuffer textBuffer;
    private int arrowBob;
    private static Font fontHeader =
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String[] dialogLinesG;
    private String endingText;
    private int endingIndex;

    private void drawResultScreen(Graphics g) {
        clearScreen(g);
        g.drawImage(backgroundImage, 0, 0, 0);
        DrawImageSection(g, cloudImage2, -15, canvasHeightStatic - cloudImage2.getHeight() / 2 - 70,
                cloudImage2.getWidth(), cloudImage2.getHeight() / 2,
                0, 1 * (cloudImage2.getHeight() / 2), -1, 0, 0, 0);
        g.drawImage(dialogBoxImage, 0, canvasHeightStatic - dialogBoxImage.getHeight(), 0);
        g.drawImage(commandCenterImage, canvasWidthStatic / 2, 10, Graphics.HCENTER | Graphics.TOP);
        g.drawImage(bobImage, canvasWidthStatic - bobImage.getWidth() - 10, canvasHeightStatic - bobImage.getHeight() - 5 + arrowBob - 5, 0);
        // The post-increment test lets arrowBob run 0..6 and then wrap, a 7-frame bob. In rounds 2
        // and 4 it can advance twice in one frame.
        if (arrowBob++ > 5) {
            arrowBob = 0;
        }
        g.drawImage(awardFrameImage, 96, 55, 0);
        textHeight = drawWrappedText(g, 20, canvasHeightStatic - 60, canvasWidthStatic - 50, 60, textBuffer.toString(), WHITE, false, false);
        if (RoundCounter == 1) {
            // Seconds assume 24 ticks per second. For example, 240 ticks shows 10 s and 1000
            // points.
            drawPlainText(new StringBuffer("存活时间：").append(stateTicks / 24).append("秒").toString(), 105, 70, 0, g);
            drawPlainText(new StringBuffer("奖励：").append((stateTicks / 24) * 100).append("分").toString(), 105, 100, 0, g);
        }
        // Hit rate is computed in 10-bit fixed point
        if (RoundCounter == 2) {
            if (textHeight != 0 || hasMoreText()) {
                g.drawImage(bobImage, canvasWidthStatic - bobImage.getWidth() - 10, canvasHeightStatic - bobImage.getHeight() - 5 + arrowBob - 20, 0);
                if (arrowBob++ > 5) {
                    arrowBob = 0;
                }
            }
            // Worked example: score2 = 17 and enemyType = 20 give 17 << 10 = 17408, then 1740800 /
            // 20 = 87040, and 87040 >> 10 = 85, so the rate is 85% and falls in the 80–85 band.
            // Because the result is an integer, the bands are below 80 (no reward), 80–85, 86–89
            // and 90 or more.
            if ((((score2 << 10) * 100 / enemyType) >> 10) < 80) {
                drawPlainText(new StringBuffer("击破率：").append(((score2 << 10) * 100 / enemyType) >> 10).append("%").toString(), 105, 70, 0, g);
            }
            if ((((score2 << 10) * 100 / enemyType) >> 10) >= 80 && (((score2 << 10) * 100 / enemyType) >> 10) <= 85) {
                drawPlainText(new StringBuffer("击破率：").append(((score2 << 10) * 100 / enemyType) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                // Only a 25x24 window at (203,103) is visible. Drawing the strip at x = 153 shows
                // the cell that starts 50 px into itemImage.
                g.setClip(203, 103, 25, 24);
                g.drawImage(itemImage, 153, 103, 0);
            }
            if (((((score2 << 10) * 100 / enemyType) >> 10) > 85) && ((((score2 << 10) * 100 / enemyType) >> 10) < 90)) {
                drawPlainText(new StringBuffer("击破率：").append(((score2 << 10) * 100 / enemyType) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(explosionImage, 203, 103, 0);
            }
            if ((((score2 << 10) * 100 / enemyType) >> 10) >= 90) {
                drawPlainText(new StringBuffer("击破率：").append(((score2 << 10) * 100 / enemyType) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(imgMenuD, 203, 103, 0);
            }
            // Restore the full clip so later drawing is not confined to the reward window.
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (RoundCounter == 3) {
            drawPlainText(new StringBuffer("存活时间：").append(stateTicks / 24).append("秒").toString(), 105, 70, 0, g);
            drawPlainText(new StringBuffer("奖励：").append((stateTicks / 24) * 100).append("分").toString(), 105, 100, 0, g);
        }
        if (RoundCounter == 4) {
            if (textHeight != 0 || hasMoreText()) {
                g.drawImage(bobImage, canvasWidthStatic - bobImage.getWidth() - 10, canvasHeightStatic - bobImage.getHeight() - 5 + arrowBob - 20, 0);
                if (arrowBob++ > 5) {
                    arrowBob = 0;
                }
            }
            if ((((score2 << 10) * 100 / enemyType) >> 10) < 80) {
                drawPlainText(new StringBuffer("击破率：").append(((score2 << 10) * 100 / enemyType) >> 10).append("%").toString(), 105, 70, 0, g);
            }
            if ((((score2 << 10) * 100 / enemyType) >> 10) >= 80 && (((score2 << 10) * 100 / enemyType) >> 10) <= 85) {
                drawPlainText(new StringBuffer("击破率：").append(((score2 << 10) * 100 / enemyType) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                // At x = 128 the same 25x24 window shows the cell 75 px into itemImage, which is a
                // different cell from round 2.
                g.drawImage(itemImage, 128, 103, 0);
            }
            if (((((score2 << 10) * 100 / enemyType) >> 10) > 85) && ((((score2 << 10) * 100 / enemyType) >> 10) < 90)) {
                drawPlainText(new StringBuffer("击破率：").append(((score2 << 10) * 100 / enemyType) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(explosionImage, 203, 103, 0);
            }
            if ((((score2 << 10) * 100 / enemyType) >> 10) >= 90) {
                drawPlainText(new StringBuffer("击破率：").append(((score2 << 10) * 100 / enemyType) >> 10).append("%").toString(), 105, 70, 0, g);
                drawPlainText("给予奖励：", 105, 105, 0, g);
                g.setClip(203, 103, 25, 24);
                g.drawImage(imgMenuD, 203, 103, 0);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        if (RoundCounter == 5) {
            drawPlainText(new StringBuffer("存活时间：").append(stateTicks / 24).append("秒").toString(), 105, 70, 0, g);
            drawPlainText(new StringBuffer("奖励：").append((stateTicks / 24) * 100).append("分").toString(), 105, 100, 0, g);
        }
    }

    private void drawEndingScroll(Graphics g) {
        System.out.println(endingIndex);
        // The scroll offset drops by one each frame and holds at -290. Only at that point is the
        // final message drawn.
        if (endingIndex == -290) {
            endingIndex = -290;
        } else {
            endingIndex = endingIndex - 1;
        }
        g.setColor(1052686);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(clearImage, 0, screenHeight - clearImage.getHeight(), 0);
        String text = endingText;
        int maxWidth = screenWidth - 50;
        String source = text;
        int count = 0;
        int lineEnd = 0;
        int width = 0;
        // Break the text into lines at the width limit, '&' or '\n'
        Vector lines = new Vector();
        // A line ends when the running width reaches maxWidth or at '&' or '\n'. On a width break,
        // character i starts the next line. On '&' or '\n', that character is skipped. The
        // delimiter's own width is counted before the test.
        for (int i = 0; i < source.length(); i++) {
            width += fontHeader.charWidth(source.charAt(i));
            if (width >= maxWidth || source.charAt(i) == '&' || source.charAt(i) == '\n') {
                lines.addElement(new String(source.substring(lineEnd, i)));
                lineEnd = i;
                if (source.charAt(i) == '\n') {
                    lineEnd += 1;
                }
                if (source.charAt(i) == '&') {
                    lineEnd += 1;
                }
                width = 0;
            }
        }
        String[] newLines = new String[lines.size()];
        for (int i = 0; i < lines.size(); i++) {
            newLines[i] = (String) lines.elementAt(i);
        }

        dialogLinesG = newLines;
        // Clip the scrolling lines so they stay above the bottom image and one font line reserved
        // for the soft-key label.
        g.setClip(0, 0, screenWidth, screenHeight - fontHeader.getHeight() - clearImage.getHeight());
        for (int i = 0; i < dialogLinesG.length; i++) {
            g.setColor(WHITE);
            g.drawString(dialogLinesG[i], screenWidth >> 1, i * fontHeader.getHeight() + endingIndex + clearImage.getHeight(), Graphics.TOP | Graphics.HCENTER);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        if (endingIndex == -290) {
            drawPlainText("恭喜 通关", screenWidth / 2, 110, Graphics.TOP | Graphics.HCENTER, g);
        }
        drawPlainText("确认", 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT, g);
    }

    private void clearScreen(Graphics g) {
        g.setColor(0, 0, 0);
        // Fills one pixel past every edge so no border is left uncleared.
        g.fillRect(-1, -1, screenWidth + 2, screenHeight + 2);
    }

    /**
     * Returns a random int in the closed range between a and b, in either order. Negative ranges
     * are shifted up to start at 0 and shifted back after.
     */
    private int randomRange(int a, int b) {
        // XOR swap so that a <= b. It only runs when a > b, so the two values always differ.
        if (a > b) {
            a ^= b;
            b ^= a;
            a ^= b;
        }
        int sign = 0;
        if (a < 0) {
            sign = -a;
            b += sign;
            a = 0;
        }
        // The unsigned shift keeps the dividend non-negative, so the modulo lands in 0..(b - a).
        // For example, a = -3 and b = 2 shift to 0..5, pick from 0..5, and subtract 3, giving
        // -3..2 with both ends included.
        return ((random.nextInt() >>> 1) % (b + 1 - a) + a) - sign;
    }

    private void updateReady() {
        if (ammo == 0) {
            // With no ammo left, wait 100 ticks before leaving for phase 16 with menu selection 1
            // and releasing the level.
            if (failTimer >= 100) {
                menuSelection = 1;
                loadImagesForPhase(16);
                holdFlag = false;
                releaseLevel();
                return;
            }
            failTimer++;
        }
    }

    protected final void drawPlayer(Graphics g, int frame, int x, int y) {
        g.setClip(x - 15, y - 19, 30, 38);
        // A 30x38 clip shows one cell of a strip of 30 px cells. Shifting the image left by 30 px
        // per step selects the cell. Each cell lasts 3 frames, and frames 15–17 of the 18-frame
        // cycle draw nothing. Anchor 20 is TOP | LEFT.
        if (frame % 18 < 3) {
            g.drawImage(bombPanelImage, x - 15, y - 19, 20);
        } else if (frame % 18 < 6) {
            g.drawImage(bombPanelImage, (x - 15) - 30, y - 19, 20);
        } else if (frame % 18 < 9) {
            g.drawImage(bombPanelImage, (x - 15) - 60, y - 19, 20);
        } else if (frame % 18 < 12) {
            g.drawImage(bombPanelImage, (x - 15) - 90, y - 19, 20);
        } else if (frame % 18 < 15) {
            g.drawImage(bombPanelImage, (x - 15) - 120, y - 19, 20);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    protected final void drawEnemy(Graphics g, int frame, int x, int y) {
        // Same scheme with 35x54 cells. Here all six cells are used, so every frame of the
        // 18-frame cycle draws something.
        g.setClip(x - 17, y - 27, 35, 54);
        if (frame % 18 < 3) {
            g.drawImage(bossBombImage, x - 17, y - 27, 20);
        } else if (frame % 18 < 6) {
            g.drawImage(bossBombImage, (x - 17) - 35, y - 27, 20);
        } else if (frame % 18 < 9) {
            g.drawImage(bossBombImage, (x - 17) - 70, y - 27, 20);
        } else if (frame % 18 < 12) {
            g.drawImage(bossBombImage, (x - 17) - 105, y - 27, 20);
        } else if (frame % 18 < 15) {
            g.drawImage(bossBombImage, (x - 17) - 140, y - 27, 20);
        } else if (frame % 18 < 18) {
            g.drawImage(bossBombImage, (x - 17) - 175, y - 27, 20);
        }

        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void applyPowerUp(int type) {
        switch (type) {
            case 0:
                // shotLevel caps at 4. Pickups at the cap turn into 500 points instead.
                if (shotLevel >= 4) {
                    score += 500;
                } else {
                    shotLevel++;
                }
                break;
            case 1:
                // The weapon is picked by the tick phase modulo 150: 0–50 gives 0, 51–100 gives 1,
                // and 101–149 gives 2. Every branch also adds 500.
                if (stateTicks % 150 <= 50) {
                    weaponType = 0;
                    score += 500;
                } else if (stateTicks % 150 <= 100) {
                    weaponType = 1;
                    score += 500;
                } else if (stateTicks % 150 <= 150) {
                    weaponType = 2;
                    score += 500;
                }
                break;
            case 4:
                // In the first half of each 100-tick phase the bonus level rises, capped at 3,
                // where a pickup scores 500. Otherwise ammo rises, capped at 6.
                if (stateTicks % 100 < 50) {
                    if (bonusLevel >= 3) {
                        bonusLevel = 3;
                        score += 500;
                    } else {
                        bonusLevel += 1;
                    }
                } else {
                    if (stateTicks % 100 < 100) {
                        if (ammo >= 6) {
                            ammo = 6;
                        } else {
                            ammo++;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void drawTitle(Graphics g) {
        if (logoImage != null) {
            g.drawImage(logoImage, (screenWidth / 2), ((screenHeight / 2) - (logoImage.getHeight() / 2)), Graphics.HCENTER | Graphics.TOP);
        }
        // The 69x18 clip window starts 3 px below the logo top, while the prompt image is drawn 16
        // px above that. Only the prompt image's rows 16–33 show.
        g.setClip((screenWidth / 2) - (imgEnemy.getWidth() / 2), ((screenHeight / 2) - (logoImage.getHeight() / 2)) + 3, 69, 18);
        // Blink the prompt every few ticks
        if (stateTicks % 6 < 3 && imgEnemy != null) {
            g.drawImage(imgEnemy, (screenWidth / 2), ((((screenHeight / 2) - (logoImage.getHeight() / 2)) + 3) - 16), Graphics.HCENTER | Graphics.TOP);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    private void spawnBullets() {
        switch (weaponType) {
            case 0:
            case 1:
            case 2:
                // Level 1 spawns nothing here. Levels 2, 3 and 4 spawn 2, 4 and 6 shots in
                // left/right pairs of types 10 and 11, so shotX and shotY need at least 6 entries.
                switch (shotLevel) {
                    case 1:
                        return;

                    case 2:
                        shotX[0] = playerX - 4;
                        shotY[0] = playerY;
                        shotX[1] = playerX + 4;
                        shotY[1] = playerY;
                        spawnProjectileAt(10, 0, -100, shotX[0], shotY[0]);
                        spawnProjectileAt(11, 0, -100, shotX[1], shotY[1]);
                        return;

                    case 3:
                        shotX[0] = playerX - 2;
                        shotY[0] = playerY;
                        shotX[1] = playerX + 1;
                        shotY[1] = playerY;
                        shotX[2] = playerX - 10;
                        shotY[2] = playerY + 8;
                        shotX[3] = playerX + 9;
                        shotY[3] = playerY + 8;
                        spawnProjectileAt(10, 0, -100, shotX[0], shotY[0]);
                        spawnProjectileAt(11, 0, -100, shotX[1], shotY[1]);
                        spawnProjectileAt(10, 0, -100, shotX[2], shotY[2]);
                        spawnProjectileAt(11, 0, -100, shotX[3], shotY[3]);
                        return;

                    case 4:
                        shotX[0] = playerX - 2;
                        shotY[0] = playerY;
                        shotX[1] = playerX + 1;
                        shotY[1] = playerY;
                        shotX[2] = playerX - 19;
                        shotY[2] = playerY + 8;
                        shotX[3] = playerX + 18;
                        shotY[3] = playerY + 8;
                        shotX[4] = playerX - 10;
                        shotY[4] = playerY + 16;
                        shotX[5] = playerX + 9;
                        shotY[5] = playerY + 16;
                        spawnProjectileAt(10, 0, -100, shotX[0], shotY[0]);
                        spawnProjectileAt(11, 0, -100, shotX[1], shotY[1]);
                        spawnProjectileAt(10, 0, -100, shotX[2], shotY[2]);
                        spawnProjectileAt(11, 0, -100, shotX[3], shotY[3]);
                        spawnProjectileAt(10, 0, -100, shotX[4], shotY[4]);
                        spawnProjectileAt(11, 0, -100, shotX[5], shotY[5]);
                        return;

                    default:
                        return;
                }
            default:
                break;
        }
    }

    private void updateProjectiles() {
        // Nothing moves unless firing is set.
        if (!firing) {
            return;
        }
        for (int i = 0; i < bulletSlots.length; i++) {
            if (bulletAlive[i]) {
                // Types 10 and 11 are mirror images with x steps of -10 and +10. Their velocity is
                // added to the camera offsets. While flightTime is 30 or less, a second step of
                // (0, -120) is added on top.
                switch (bulletType[i]) {
                    case 10:
                        bulletVx[i] = -10;
                        bulletVy[i] = 15;
                        currentXCamera += bulletVx[i];
                        currentYCamera += bulletVy[i];
                        if (flightTime <= 30) {
                            bulletVx[i] = 0;
                            bulletVy[i] = -120;
                            currentXCamera += bulletVx[i];
                            currentYCamera += bulletVy[i];
                        }
                        break;

                    case 11:
                        bulletVx[i] = 10;
                        bulletVy[i] = 15;
                        currentXCamera += bulletVx[i];
                        currentYCamera += bulletVy[i];
                        if (flightTime <= 30) {
                            bulletVx[i] = 0;
                            bulletVy[i] = -120;
                            currentXCamera += bulletVx[i];
                            currentYCamera += bulletVy[i];
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private void decayCooldown() {
        // Once the cooldown has run out, one ammo is spent unless an animation is playing. At zero
        // ammo, ammo is clamped and the attack frame reset. Firing always stops.
        if (fireCooldown <= 0) {
            if (!animPlaying) {
                ammo--;
            }
            if (ammo <= 0) {
                ammo = 0;
                attackFrame = 0;
            }
            firing = false;
        }
    }

    private void drawPlayerSprite(Graphics g) {
        // The player is drawn only while attackFrame is below 18, one full animation cycle.
        if (attackFrame < 18) {
            drawPlayer(g, attackFrame, playerX, playerY);
        }
    }

    private void spawnProjectile(int type, int vx, int vy) {
        if (!this.firing) {
            return;
        }
        for (int i = 0; i < this.bulletSlots.length; i++) {
            if (!this.bulletAlive[i]) {
                this.bulletAlive[i] = true;
                this.bulletType[i] = 1;
                // The shot starts at the player position, scaled by 10 like other shots. The type
                // is always 1, whatever value is passed in.
                this.bulletX[i] = 10 * this.playerX;
                this.bulletY[i] = 10 * this.playerY;
                this.bulletVx[i] = vx;
                this.bulletVy[i] = vy;
                return;
            }
        }
    }

    private void spawnProjectileAt(int bulletType, int vx, int vy, int x, int y) {
        if (!this.firing) {
            return;
        }
        // The first free slot is taken. When every slot is alive, the shot is silently dropped.
        for (int i = 0; i < this.bulletSlots.length; i++) {
            if (!this.bulletAlive[i]) {
                this.bulletAlive[i] = true;
                this.bulletType[i] = bulletType;
                // Positions are stored in tenths of a pixel. For example, x = 37 is stored as 370.
                this.bulletX[i] = x * 10;
                this.bulletY[i] = y * 10;
                this.bulletVx[i] = vx;
                this.bulletVy[i] = vy;
                return;
            }
        }
    }
}
