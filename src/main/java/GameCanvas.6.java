import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable
{
    private InputStream resourceStream;
    private GameMidlet midlet;
    private Thread gameThread;
    private Random random2;
    private boolean running = true;
    private int frame = 0;
    private int cursor = 0;
    private static Image imgMenuG, imgMenuH;
    private static Image[] weaponImages = new Image[4];
    private static Image aimImage, bigBombImage1, beamImage, bigBombBlast, bombImageY;
    private final int screenWidth;
    private final int screenHeight;
    private int attackX, attackY;
    private int playerX, playerY;
    private boolean attacking;
    private int weaponType, weaponLevel;
    /**
     * The shot slot arrays run in parallel up to bullets.length. bulletX and bulletY are in tenths
     * of a pixel.
     */
    private int[] bullets;
    private int[] bulletX, bulletY;
    private boolean[] enemyAlive;
    private int[] bulletType;
    private int scrollX;
    private static Image[] enemyImages = new Image[18];
    private static Image ebombImage;
    private boolean[] active;
    /**
     * The enemy slot arrays run in parallel and must hold at least 20 entries, since the update
     * and spawn loops use a fixed 20.
     */
    private int[] enemyType, enemyX, enemyY, phase, enemyWidth, enemyHeight, itemType, itemTimer, enemyTargetX, enemyTargetY, age;
    private int stageNumber;
    boolean dirty;
    private int comboTimer;
    private int enemiesKilled;
    private Boss hero, enemyShip;
    /**
     * These hold the ship's horizontal and vertical hit tolerance per stage, indexed by
     * stageNumber.
     */
    private final int[] hitWidths;
    private final int[] hitHeights;
    private static Player bgmPlayer;

    private void updateAndDrawShots(Graphics graphics) {
        int i;
        int i2;
        if (weaponType == 2 && attacking) {
            for (i = 0; i < 20; i++) {
                // The beam damages every enemy in the player's column at once. An enemy must be no
                // lower than the player, no more than half its width plus 4 above the top edge,
                // and within half its width plus 4 horizontally. For example, width 38 gives 23
                // pixels either side.
                if (active[i] && enemyType[i] != 0 && enemyY[i] <= playerY && enemyY[i] >= -(enemyWidth[i] >> 1) - 4 && Math.abs(playerX - enemyX[i]) <= (enemyWidth[i] >> 1) + 4) {
                    // scrollX later sets the beam length. Every hit overwrites it in slot order,
                    // and the ship overwrites it last, so the last target found wins rather than
                    // the nearest. When nothing is hit, it keeps its value from an earlier frame.
                    scrollX = playerY - enemyY[i];
                    // The beam kills only once the value is already below zero, checked before
                    // subtracting. An enemy at 0 survives this frame and dies on a later one.
                    // Shots below kill at zero or less.
                    if (itemType[i] < 0) {
                        killEnemy(i);
                    } else {
                        itemType[i] -= weaponLevel;
                    }
                }
            }
            // Any ship above the player counts, however far up. The horizontal tolerance comes
            // from hitWidths for the current stage.
            if (enemyShip != null && enemyShip.active && Math.abs(playerX - enemyShip.x) <= hitWidths[stageNumber] && enemyShip.y <= playerY) {
                scrollX = playerY - enemyShip.y;
                enemyShip.damage(weaponLevel);
                // damage is called either way; the hit flag is set only when the ship reports
                // vulnerable.
                if (enemyShip.vulnerable) {
                    enemyShip.hit = true;
                }
            }
        }
        for (int i4 = 0; i4 < bullets.length; i4++) {
            if (enemyAlive[i4]) {
                switch (bulletType[i4]) {
                    case 0:
                    case 1:
                    case 10:
                    case 11:
                        // Shots of types 0, 1, 10 and 11 live only while attacking is set.
                        if (!attacking) {
                            enemyAlive[i4] = false;
                        }
                        // Shot positions are in tenths of a pixel; for example, bulletY -105 is
                        // pixel -10. A shot dies above -10 pixels or outside 0..screenWidth
                        // horizontally. There is no bottom-edge check.
                        if (bulletY[i4] / 10 < -10 || bulletX[i4] / 10 < 0 || bulletX[i4] / 10 > screenWidth) {
                            enemyAlive[i4] = false;
                        }
                        for (int i5 = 0; i5 < 20; i5++) {
                            // This test compares centres against half extents. The loop does not
                            // stop once the shot is marked dead, so one shot damages every enemy
                            // it overlaps this frame. That includes a shot already marked dead
                            // above for leaving the screen or for fire being released.
                            if (active[i5] && enemyType[i5] != 0 && Math.abs((bulletX[i4] / 10) - enemyX[i5]) <= (enemyWidth[i5] >> 1) && Math.abs((bulletY[i4] / 10) - enemyY[i5]) <= (enemyHeight[i5] >> 1)) {
                                enemyAlive[i4] = false;
                                // The kill check comes before the subtraction. A type 1 enemy
                                // starts at 6, so its first shot leaves -4 and its second shot
                                // kills it.
                                if (itemType[i5] <= 0) {
                                    killEnemy(i5);
                                } else {
                                    itemType[i5] -= 10;
                                }
                            }
                        }
                        if (enemyShip != null && enemyShip.active && Math.abs((bulletX[i4] / 10) - enemyShip.x) <= hitWidths[stageNumber] && Math.abs((bulletY[i4] / 10) - enemyShip.y) <= hitHeights[stageNumber]) {
                            enemyAlive[i4] = false;
                            enemyShip.damage(10);
                            if (enemyShip.vulnerable) {
                                enemyShip.hit = true;
                            }
                        }
                        break;
                    case 3:
                        // Case 3 gets a 10-pixel margin past both side edges; case 4 does not.
                        if (bulletY[i4] / 10 < -10 || bulletX[i4] / 10 < -10 || bulletX[i4] / 10 > screenWidth + 10) {
                            enemyAlive[i4] = false;
                        }
                        // Cases 3 and 4 hit every active enemy wherever it is, for 30 per frame.
                        // The ship loses 40 on every fifth frame and is flagged as hit every other
                        // frame, and only while vulnerable.
                        for (int i6 = 0; i6 < 20; i6++) {
                            if (active[i6] && enemyType[i6] != 0) {
                                if (itemType[i6] <= 0) {
                                    killEnemy(i6);
                                } else {
                                    itemType[i6] -= 30;
                                }
                            }
                        }
                        if (enemyShip != null && enemyShip.active) {
                            if (frame % 5 == 0) {
                                enemyShip.damage(40);
                            }
                            if ((frame % 2) == 0 && enemyShip.vulnerable) {
                                enemyShip.hit = true;
                            }
                        }
                        break;
                    case 4:
                        if (bulletY[i4] / 10 < -10 || bulletX[i4] / 10 < 0 || bulletX[i4] / 10 > screenWidth) {
                            enemyAlive[i4] = false;
                        }
                        for (int i7 = 0; i7 < 20; i7++) {
                            if (active[i7] && enemyType[i7] != 0) {
                                if (itemType[i7] <= 0) {
                                    killEnemy(i7);
                                } else {
                                    itemType[i7] -= 30;
                                }
                            }
                        }
                        if (enemyShip != null && enemyShip.active) {
                            if (frame % 5 == 0) {
                                enemyShip.damage(40);
                            }
                            if ((frame % 2) == 0 && enemyShip.vulnerable) {
                                enemyShip.hit = true;
                            }
                        }
                        break;
                    case 5:
                        // A case 5 shot ends when attackX leaves 0..19, not when it leaves the
                        // screen. The draw pass below gates on attackY (1..19) instead.
                        if (attackX < 0 || attackX >= 20) {
                            enemyAlive[i4] = false;
                        }
                        // Case 5 ignores where the shot is. Every active enemy in all 20 slots
                        // loses 30 per frame. The ship check sits inside that enemy loop, so on a
                        // frame where frame % 5 == 0 the ship gets damage(8) twenty times, 160 in
                        // total.
                        for (int i8 = 0; i8 < 20; i8++) {
                            if (active[i8] && enemyType[i8] != 0) {
                                if (itemType[i8] <= 0) {
                                    killEnemy(i8);
                                } else {
                                    itemType[i8] -= 30;
                                }
                            }
                            if (enemyShip != null && enemyShip.active) {
                                if (frame % 5 == 0) {
                                    enemyShip.damage(8);
                                }
                                if ((frame % 2) == 0 && enemyShip.vulnerable) {
                                    enemyShip.hit = true;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (weaponType == 2 && attacking) {
            // One segment is drawn per 10 pixels of length, less one. For example, scrollX 55
            // gives 4 segments at playerY - 20, -30, -40 and -50, and the aim marker goes at
            // playerY - 45. A scrollX under 20 draws no segments.
            int i11 = (scrollX / 10) - 1;
            for (int i12 = 0; i12 < i11; i12++) {
                // Each segment image holds two frames side by side, each as wide as the clip (5,
                // 7, 9 or 13 pixels). When frame % 4 < 2 the left frame shows. Otherwise the image
                // shifts left by one frame width, so the look flips every 2 ticks.
                if ((frame % 4) < 2) {
                    switch (weaponLevel) {
                        case 1:
                            graphics.setClip((playerX - 2) - 0, -10, 5 + 0, playerY + 5);
                            // Anchor 20 is TOP | LEFT.
                            graphics.drawImage(weaponImages[0], (playerX - 2) + 0, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 2:
                            graphics.setClip((playerX - 3) - 0, -10, 7 + 0, playerY + 5);
                            graphics.drawImage(weaponImages[1], (playerX - 3) + 0, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 3:
                            graphics.setClip((playerX - 4) - 0, -10, 9 + 0, playerY + 5);
                            graphics.drawImage(weaponImages[2], (playerX - 4) + 0, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 4:
                            graphics.setClip((playerX - 6) - 0, -10, 13 + 0, playerY + 5);
                            graphics.drawImage(weaponImages[3], (playerX - 6) + 0, playerY - (10 * (i12 + 2)), 20);
                            break;
                    }
                } else {
                    switch (weaponLevel) {
                        case 1:
                            graphics.setClip((playerX - 2) - 0, -10, 5 + 0, playerY + 5);
                            graphics.drawImage(weaponImages[0], (playerX - 2) + 0 + -5, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 2:
                            graphics.setClip((playerX - 3) - 0, -10, 7 + 0, playerY + 5);
                            graphics.drawImage(weaponImages[1], (playerX - 3) + 0 + -7, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 3:
                            graphics.setClip((playerX - 4) - 0, -10, 9 + 0, playerY + 5);
                            graphics.drawImage(weaponImages[2], (playerX - 4) + 0 + -9, playerY - (10 * (i12 + 2)), 20);
                            break;
                        case 4:
                            graphics.setClip((playerX - 6) - 0, -10, 13 + 0, playerY + 5);
                            graphics.drawImage(weaponImages[3], (playerX - 6) + 0 + -13, playerY - (10 * (i12 + 2)), 20);
                            break;
                    }
                }
            }
            // The full clip must be restored first, because the marker falls outside every segment
            // clip.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            if ((frame % 4) < 2) {
                // Anchor 3 is HCENTER | VCENTER, so the marker is centred on the beam tip.
                graphics.drawImage(aimImage, playerX - 0, playerY - (i11 * 10) - 5, 3);
            }
        }
        for (i2 = 0; i2 < bullets.length; i2++) {
            if (enemyAlive[i2]) {
                switch (bulletType[i2]) {
                    case 0:
                        graphics.setClip((bulletX[i2] / 10) - 1, bulletY[i2] / 10, 3, 17);
                        graphics.drawImage(imgMenuG, (bulletX[i2] / 10) - 1, bulletY[i2] / 10, 20);
                        break;
                    case 1:
                        graphics.setClip((bulletX[i2] / 10) - 3, bulletY[i2] / 10, 10, 17);
                        graphics.drawImage(imgMenuG, (bulletX[i2] / 10) - 6, bulletY[i2] / 10, 20);
                        break;
                    case 2:
                        graphics.setClip(bulletX[i2] / 10, bulletY[i2] / 10, 172, 79);
                        graphics.drawImage(bigBombImage1, bulletX[i2] / 10, bulletY[i2] / 10, 20);
                        break;
                    case 3:
                        graphics.setClip(bulletX[i2] / 10, bulletY[i2] / 10, 65, 65);
                        // The strip holds four 65-pixel frames, each shown for 3 ticks, giving a
                        // 12-tick cycle.
                        if ((frame % 12) < 3) {
                            graphics.drawImage(beamImage, bulletX[i2] / 10, bulletY[i2] / 10 - 0, 20);
                        } else if ((frame % 12) < 6) {
                            graphics.drawImage(beamImage, (bulletX[i2] / 10) - 65, bulletY[i2] / 10 - 0, 20);
                        } else if ((frame % 12) < 9) {
                            graphics.drawImage(beamImage, (bulletX[i2] / 10) - 130, bulletY[i2] / 10 - 0, 20);
                        } else {
                            graphics.drawImage(beamImage, (bulletX[i2] / 10) - 195, bulletY[i2] / 10 - 0, 20);
                        }
                        break;
                    case 4:
                        // The clip here is fixed at 240 by 320, not the screen size. It draws 20
                        // copies 23 pixels apart, centred on the shot's x.
                        graphics.setClip(0, 0, 240, 320);
                        for (int i9 = 0; i9 < 20; i9++) {
                            graphics.drawImage(bigBombBlast, bulletX[i2] / 10, 23 * i9, 3);
                        }
                        break;
                    case 5:
                        // Two 200-pixel frames alternate every 4 ticks.
                        if (attackY > 0 && attackY < 20) {
                            graphics.setClip(bulletX[i2] / 10, bulletY[i2] / 10, 200, 240);
                            if ((frame % 8) < 4) {
                                graphics.drawImage(bombImageY, bulletX[i2] / 10, bulletY[i2] / 10, 0);
                            } else if ((frame % 8) < 8) {
                                graphics.drawImage(bombImageY, (bulletX[i2] / 10) - 200, bulletY[i2] / 10, 0);
                            }
                        }
                        break;
                    case 6:
                        graphics.setClip(bulletX[i2] / 10, bulletY[i2] / 10, 65, 65);
                        // This uses the same strip as case 3, but in frame order 0, 3, 2, 1.
                        if ((frame % 12) < 3) {
                            graphics.drawImage(beamImage, bulletX[i2] / 10, bulletY[i2] / 10 - 0, 20);
                        } else if ((frame % 12) < 6) {
                            graphics.drawImage(beamImage, (bulletX[i2] / 10) - 195, bulletY[i2] / 10 - 0, 20);
                        } else if ((frame % 12) < 9) {
                            graphics.drawImage(beamImage, (bulletX[i2] / 10) - 130, bulletY[i2] / 10 - 0, 20);
                        } else {
                            graphics.drawImage(beamImage, (bulletX[i2] / 10) - 65, bulletY[i2] / 10 - 0, 20);
                        }
                        break;
                    case 10:
                        graphics.setClip((bulletX[i2] / 10) - 3, (bulletY[i2] / 10) - 7, 10, 22);
                        graphics.drawImage(imgMenuH, (bulletX[i2] / 10) - 3, (bulletY[i2] / 10) - 7, 20);
                        break;
                    case 11:
                        graphics.setClip((bulletX[i2] / 10) - 3, (bulletY[i2] / 10) - 7, 10, 22);
                        graphics.drawImage(imgMenuH, (bulletX[i2] / 10) - 3, (bulletY[i2] / 10) - 7, 20);
                        break;
                    default:
                        break;
                }
            }
        }
        // The clip is reset so that later drawing is not cut to the last shot's clip.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    private void drawEnemies(Graphics graphics) {
        for (int i = 0; i < enemyType.length; i++) {
            if (active[i]) {
                switch (enemyType[i]) {
                    case 1:
                        // Each enemy clips to one frame around its centre and shifts its strip
                        // left by the frame chosen from phase. A phase not listed for a type draws
                        // nothing that frame.
                        graphics.setClip(enemyX[i] - 11, enemyY[i] - 10, 22, 21);
                        switch (phase[i]) {
                            case 3:
                                graphics.drawImage(enemyImages[0], enemyX[i] - 11, enemyY[i] - 10, 20);
                                break;
                            case 4:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 22, enemyY[i] - 10, 20);
                                break;
                            case 5:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 44, enemyY[i] - 10, 20);
                                break;
                            case 6:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 66, enemyY[i] - 10, 20);
                                break;
                            case 7:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 88, enemyY[i] - 10, 20);
                                break;
                            case 8:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 110, enemyY[i] - 10, 20);
                                break;
                            case 9:
                                graphics.drawImage(enemyImages[0], (enemyX[i] - 11) - 132, enemyY[i] - 10, 20);
                                break;
                        }
                        break;
                    case 2:
                        graphics.setClip(enemyX[i] - 19, enemyY[i] - 18, 38, 37);
                        switch (phase[i]) {
                            case 1:
                                graphics.drawImage(enemyImages[1], (enemyX[i] - 19) - 38, enemyY[i] - 18, 20);
                                break;
                            case 2:
                                graphics.drawImage(enemyImages[1], enemyX[i] - 19, enemyY[i] - 18, 20);
                                break;
                            case 4:
                                graphics.drawImage(enemyImages[1], (enemyX[i] - 19) - 74, enemyY[i] - 18, 20);
                                break;
                            case 7:
                                graphics.drawImage(enemyImages[1], (enemyX[i] - 19) - 114, enemyY[i] - 18, 20);
                                break;
                            case 8:
                                graphics.drawImage(enemyImages[1], (enemyX[i] - 19) - 152, enemyY[i] - 18, 20);
                                break;
                        }
                        break;
                    case 7:
                        graphics.setClip(enemyX[i] - 13, enemyY[i] - 17, 26, 34);
                        graphics.drawImage(enemyImages[6], enemyX[i] - 13, enemyY[i] - 17, 20);
                        break;
                    case 4:
                        graphics.setClip(enemyX[i] - 24, enemyY[i] - 27, 55, 55);
                        if ((frame % 6) < 3) {
                            switch (phase[i]) {
                                case 3:
                                    graphics.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                    break;
                                case 4:
                                    graphics.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                    break;
                                default:
                                    graphics.drawImage(enemyImages[3], enemyX[i] - 24, enemyY[i] - 27, 20);
                                    break;
                            }
                            // This break leaves the enemyType switch. The second phase switch
                            // therefore runs only when frame % 6 is 3 to 5, which flips between
                            // two 55-pixel frames every 3 ticks.
                            break;
                        }
                        switch (phase[i]) {
                            case 3:
                                graphics.drawImage(enemyImages[3], (enemyX[i] - 24) - 55, enemyY[i] - 27, 20);
                                break;
                            case 4:
                                graphics.drawImage(enemyImages[3], (enemyX[i] - 24) - 55, enemyY[i] - 27, 20);
                                break;
                            default:
                                graphics.drawImage(enemyImages[3], (enemyX[i] - 24) - 55, enemyY[i] - 27, 20);
                                break;
                        }
                        break;
                    case 6:
                        graphics.setClip(enemyX[i] - 16, enemyY[i] - 20, 37, 40);
                        if ((frame % 6) < 3) {
                            graphics.drawImage(enemyImages[5], enemyX[i] - 16, enemyY[i] - 20, 20);
                        } else {
                            graphics.drawImage(enemyImages[5], (enemyX[i] - 16) - 37, enemyY[i] - 20, 20);
                        }
                        break;
                    case 9:
                        graphics.setClip(enemyX[i] - 15, enemyY[i] - 16, 30, 32);
                        switch (phase[i]) {
                            case 1:
                                graphics.drawImage(enemyImages[8], (enemyX[i] - 15) - 30, enemyY[i] - 16, 20);
                                break;
                            case 2:
                                graphics.drawImage(enemyImages[8], enemyX[i] - 15, enemyY[i] - 16, 20);
                                break;
                            case 4:
                                graphics.drawImage(enemyImages[8], (enemyX[i] - 15) - 60, enemyY[i] - 16, 20);
                                break;
                            case 7:
                                graphics.drawImage(enemyImages[8], (enemyX[i] - 15) - 90, enemyY[i] - 16, 20);
                                break;
                            case 8:
                                graphics.drawImage(enemyImages[8], (enemyX[i] - 15) - 120, enemyY[i] - 16, 20);
                                break;
                        }
                        break;
                    case 10:
                        graphics.setClip(enemyX[i] - 12, enemyY[i] - 15, 24, 30);
                        graphics.drawImage(enemyImages[9], enemyX[i] - 12, enemyY[i] - 15, 20);
                        break;
                    case 11:
                        graphics.setClip(enemyX[i] - 13, enemyY[i] - 12, 27, 24);
                        graphics.drawImage(enemyImages[10], enemyX[i] - 13, enemyY[i] - 12, 20);
                        break;
                    case 12:
                        graphics.setClip(enemyX[i] - 13, enemyY[i] - 12, 27, 24);
                        graphics.drawImage(enemyImages[11], enemyX[i] - 13, enemyY[i] - 12, 20);
                        break;
                    case 13:
                        graphics.setClip(enemyX[i] - 19, enemyY[i] - 14, 39, 29);
                        graphics.drawImage(enemyImages[12], enemyX[i] - 19, enemyY[i] - 14, 20);
                        break;
                    case 14:
                        graphics.setClip(enemyX[i] - 24, enemyY[i] - 13, 49, 26);
                        graphics.drawImage(enemyImages[13], enemyX[i] - 24, enemyY[i] - 13, 20);
                        break;
                    case 15:
                        graphics.setClip(enemyX[i] - 18, enemyY[i] - 21, 36, 42);
                        graphics.drawImage(enemyImages[14], enemyX[i] - 18, enemyY[i] - 21, 20);
                        break;
                    case 16:
                        graphics.setClip(enemyX[i] - 19, enemyY[i] - 15, 38, 37);
                        graphics.drawImage(enemyImages[15], enemyX[i] - 19, enemyY[i] - 15, 20);
                        break;
                    case 17:
                        graphics.setClip(enemyX[i] - 8, enemyY[i] - 11, 16, 22);
                        graphics.drawImage(enemyImages[16], enemyX[i] - 8, enemyY[i] - 11, 20);
                        break;
                    case 18:
                        graphics.setClip(enemyX[i] - 10, enemyY[i] - 11, 21, 23);
                        graphics.drawImage(enemyImages[17], enemyX[i] - 10, enemyY[i] - 11, 20);
                        break;
                    default:
                        break;
                }
            } else if (enemyTargetY[i] < 18) {
                // Explosion animation of a destroyed enemy, one frame per call
                int i2 = enemyTargetY[i];
                int i3 = enemyX[i];
                int i4 = enemyY[i];
                int i5 = i3;
                int i6 = i2;
                Graphics graphics2 = graphics;
                // While a slot is inactive, enemyTargetY counts explosion ticks from below 18 up
                // to 18. The 60 by 66 frame is centred on the enemy and changes every 3 ticks, and
                // counts 15 to 17 draw nothing.
                graphics2.setClip(i5 - 30, i4 - 33, 60, 66);
                if ((i6 % 18) < 3) {
                    graphics2.drawImage(ebombImage, (i5 - 30) - 0, i4 - 33, 20);
                } else if ((i6 % 18) < 6) {
                    graphics2.drawImage(ebombImage, (i5 - 30) - 60, i4 - 33, 20);
                } else if ((i6 % 18) < 9) {
                    graphics2.drawImage(ebombImage, (i5 - 30) - 120, i4 - 33, 20);
                } else if ((i6 % 18) < 12) {
                    graphics2.drawImage(ebombImage, (i5 - 30) - 180, i4 - 33, 20);
                } else if ((i6 % 18) < 15) {
                    graphics2.drawImage(ebombImage, (i5 - 30) - 240, i4 - 33, 20);
                }
                graphics2.setClip(0, 0, screenWidth, screenHeight);
                // Every tick of every running explosion adds one to comboTimer, and each 18 ticks
                // count as one kill. For example, 45 ticks give enemiesKilled 2.
                comboTimer++;
                enemiesKilled = comboTimer / 18;
                enemyTargetY[i]++;
            }
            // The clip is reset after each slot, whether or not anything was drawn.
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
    }

    // Places a new enemy in the first free slot whose explosion has finished
    private void spawnSprite(int type, int x, int y, int startPhase, int targetX) {
        // These tables are indexed by type with index 0 left at 0. A type outside 0..18 throws
        // ArrayIndexOutOfBoundsException.
        int[] widths = new int[19];
        widths[1] = 38;
        widths[2] = 25;
        widths[3] = 55;
        widths[4] = 26;
        widths[5] = 36;
        widths[6] = 26;
        widths[7] = 20;
        widths[8] = 30;
        widths[9] = 24;
        widths[10] = 24;
        widths[11] = 26;
        widths[12] = 26;
        widths[13] = 38;
        widths[14] = 40;
        widths[15] = 30;
        widths[16] = 38;
        int[] heights = new int[19];
        heights[1] = 21;
        heights[2] = 17;
        heights[3] = 30;
        heights[4] = 18;
        heights[5] = 20;
        heights[6] = 17;
        heights[7] = 20;
        heights[8] = 16;
        heights[9] = 16;
        heights[10] = 30;
        heights[11] = 24;
        heights[12] = 24;
        heights[13] = 28;
        heights[14] = 20;
        heights[15] = 30;
        heights[16] = 36;
        int[] timers = new int[19];
        timers[1] = 100;
        timers[2] = 100;
        timers[3] = 100;
        timers[4] = 200;
        timers[5] = 100;
        timers[6] = 150;
        timers[7] = 200;
        timers[8] = 100;
        timers[9] = 100;
        timers[10] = 150;
        timers[11] = 150;
        timers[12] = 150;
        timers[13] = 150;
        timers[14] = 200;
        timers[15] = 200;
        timers[16] = 100;
        timers[17] = 100;
        timers[18] = 100;
        int[] points = new int[19];
        points[1] = 6;
        points[2] = 6;
        points[3] = 10;
        points[4] = 100;
        points[5] = 12;
        points[6] = 24;
        points[7] = 6;
        points[8] = 10;
        points[9] = 10;
        points[10] = 8000;
        points[11] = 8000;
        points[12] = 8000;
        points[13] = 8000;
        points[14] = 40;
        points[15] = 60;
        points[16] = 8000;
        points[17] = 8000;
        points[18] = 8000;
        // A slot is reused only when its type is 0 and any explosion has finished, so a slot
        // mid-explosion is skipped. If all 20 slots are busy, the spawn is dropped silently.
        for (int slot = 0; slot < 20; slot++) {
            if (enemyType[slot] == 0 && enemyTargetY[slot] >= 18) {
                active[slot] = true;
                // The value 99 is at or above 18, so no explosion shows for this slot unless the
                // counter is lowered below 18 later.
                enemyTargetY[slot] = 99;
                enemyType[slot] = type;
                phase[slot] = startPhase;
                enemyWidth[slot] = widths[type];
                enemyHeight[slot] = heights[type];
                itemTimer[slot] = timers[type];
                // The value from points becomes the slot's itemType, which the damage code
                // subtracts from.
                itemType[slot] = points[type];
                enemyX[slot] = x;
                enemyY[slot] = y;
                enemyTargetX[slot] = targetX;
                age[slot] = 0;
                return;
            }
        }
    }

    /**
     * Every sprite starts in phase 2 with targetX 99.
     */
    private void spawnDefault(int type, int x, int y, int phase) {
        spawnSprite(type, x, y, 2, 99);
    }

    private void spawnEntity(int type, int x, int y, int phase, int targetX) {
        spawnSprite(type, x, y, phase, targetX);
    }
}
