import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * A canvas that runs its own fixed-rate game loop as a Runnable: each pass updates the state
 * selected by state, then asks for a repaint.
 */
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Static, so the player is shared by every GameCanvas instance.
     */
    private static Player bgmPlayer;
    
    private InputStream resourceStream;
    private GameMidlet midlet;
    private Thread gameThread;
    private Random random2;
    private Boss hero;
    private Boss enemyShip;

    /**
     * When false, run() skips all per-state updates but still updates music, repaints and paces
     * frames.
     */
    private boolean running = true;
    private int state = 0;
    private int timer = 0;
    private int frame = 0;
    private int cursor = 0;
    private int cycle = 0;
    private int countdown = 0;
    
    private final int screenWidth;
    private final int screenHeight;

    private boolean paused = false;
    /**
     * Static and set to null at the boss and phase switches in run(), so the image is dropped for
     * every instance at once.
     */
    private static Image stageImage;

    private int attackX;
    private int attackY;
    private int playerX;
    private int playerY;
    private int maxSlots;
    private boolean attacking;
    private int combo;
    private int ammo;
    private int bombCount;
    private int ammoLevel;
    private int bossHp;
    private int fireCooldown;
    private int weaponType;
    private int weaponLevel;
    private int[] bullets;
    private int[] bulletX;
    private int[] bulletY;
    private int[] enemyVy;
    private int[] enemyHp;
    private int[] bulletType;
    private int bulletCount;
    private int flightTime;
    private int scrollX;
    private int bgOffsetFar;
    private int bgOffsetMid;
    private int bgOffsetNear;
    private int bgScroll;
    private boolean facingStill;
    private boolean downHeld;
    private boolean movingLeft;
    private boolean aiming;
    private boolean[] bulletActive;
    private int[] bulletKind;
    /**
     * bulletX2 and bulletY2 hold tenths of a pixel; run() divides them by 10 before comparing with
     * screen bounds, so 1235 means pixel 123.
     */
    private int[] bulletX2;
    private int[] bulletY2;
    private int[] bulletVx;
    private int[] bulletVy;
    private int[] aimVector;
    private boolean[] bulletActive2;
    private int[] bulletX3;
    private int[] bulletY3;
    private int[] bulletVx2;
    private int fadeFrames;
    private int fadeAlpha;
    private int loadingProgress;
    private int blinkCounter;
    private int stageNumber;
    private boolean musicOn;
    private boolean escapePressed;
    private int[] pattern;
    private int bossShotTimer;
    private boolean gameOver;
    private boolean bossActive;
    private boolean holdFlag;

    /**
     * Not private, so other classes can clear it; run() exits its loop and destroys the MIDlet
     * once it is false.
     */
    boolean dirty;
    private int flashTimer;
    private int shakeOffset;
    private int dialogId;
    private DialogText currentWave;
    private String[] dialogLinesB;
    private String[] dialogLinesE;
    private String[] dialogLinesF;

    /**
     * Game loop: one pass per frame until dirty turns false, then the MIDlet is shut down.
     */
    public final void run() {
        // Target frame length; 40 ms gives at most 25 frames a second, and every frame count below
        // is timed against it.
        long frameMs = 40L;
        long timeA = 0L;
        long timeB = 0L;
        long timeC = 0L;
        while (dirty) {
            long frameStart = System.currentTimeMillis();
            Thread.yield();
            // Only the state switch is gated by running; the music update, repaint and pacing
            // below happen on every pass.
            if (running) {
                GameCanvas game = this;
                switch(state) {
                    case 15:
                        game.cursor++;
                        break;
                    case 16:
                        // cycle wraps after 100, so it takes 101 values, 0 to 100.
                        if (game.cycle >= 100) {
                            game.cycle = 0;
                        } else {
                            game.cycle++;
                        }
                        // bgScroll wraps to 0 after reaching 240, one step per frame.
                        if (game.bgScroll == 240) {
                            game.bgScroll = 0;
                        } else {
							GameCanvas game2 = game;
							game2.bgScroll++;
                        }
                        break;
                    case 14:
						// fadeAlpha counts frames spent in state 14 and drives the two phases
						// below.
						game.fadeAlpha++;
                        game.paused = false;
                        // For fadeAlpha 1 to 60, loadStageImage() runs on every frame, not once.
                        if (game.fadeAlpha > 0 && game.fadeAlpha <= 60) {
                            game.loadStageImage();
                        }
                        // Past 60, resetLevel() and the stage setup run on every following frame
                        // for as long as state stays 14.
                        if (game.fadeAlpha > 60) {
                            game.resetLevel();
                            switch(game.stageNumber) {
                                case 1:
                                    game.loadImagesForPhase(8);
                                    break;
                                case 2:
                                    game.loadImagesForPhase(15);
                                    // Stage 2 starts from fixed values, while stages 4 and 6 carry
                                    // bombCount and bossHp over into ammo and ammoLevel.
                                    game.ammo = 6;
                                    game.ammoLevel = 3;
                                    game.currentWave = game.loadTextTable(game.dialogLinesB);
                                    game.setText(game.dialogId, game.currentWave);
                                    break;
                                case 3:
                                    // Stages 3 and 5 also reset frame, which restarts the 30-frame
                                    // wave clock and the speed ramp used by wave 10.
                                    game.ammo = 1;
                                    game.ammoLevel = 0;
                                    game.frame = 0;
                                    game.loadImagesForPhase(8);
                                    break;
                                case 4:
                                    game.ammo = game.bombCount;
                                    game.ammoLevel = game.bossHp;
                                    game.loadImagesForPhase(15);
                                    game.currentWave = game.loadTextTable(game.dialogLinesE);
                                    game.setText(game.dialogId, game.currentWave);
                                    break;
                                case 5:
                                    game.ammo = 1;
                                    game.ammoLevel = 0;
                                    game.frame = 0;
                                    game.loadImagesForPhase(8);
                                    break;
                                case 6:
                                    game.ammo = game.bombCount;
                                    game.ammoLevel = game.bossHp;
                                    game.loadImagesForPhase(15);
                                    game.currentWave = game.loadTextTable(game.dialogLinesF);
                                    game.setText(game.dialogId, game.currentWave);
                                    break;
                            }
                        }
                        break;
                    case 2:
						// escapePressed is read every frame, so phase 16 loads on the first frame
						// it is true.
						game.blinkCounter++;
                        game.holdFlag = false;
                        if (game.escapePressed) {
                            game.loadImagesForPhase(16);
                        }
                        break;
                    case 8:
                        // Clears the whole 100-slot bullet pool on even attackX values 2 to 18,
                        // which is every other frame of the first 19.
                        if (game.attackX > 0 && game.attackX < 20 && game.attackX % 2 == 0) {
                            for (int i = 0; i < 100; i++) {
                                game.bulletActive[i] = false;
                            }
                        }
                        // shakeOffset grows by 15 a frame while attackX is 1 to 19, so it reaches
                        // 285 at attackX 19 before dropping back to 0.
                        if (game.attackX > 0 && game.attackX < 20) {
							game.shakeOffset += 15;
                        }
                        if (game.attackX >= 20) {
                            game.shakeOffset = 0;
                        }
                        game.frame++;
                        if (game.bgScroll == 240) {
                            game.bgScroll = 0;
                        } else {
							GameCanvas game2 = game;
							game2.bgScroll++;
                        }
                        // bgOffsetFar steps by 1 and wraps after 320 frames.
                        if (game.bgOffsetFar == 320) {
                            game.bgOffsetFar = 0;
                        } else {
							GameCanvas game2 = game;
							game2.bgOffsetFar++;
                        }
                        if (game.bgOffsetMid == 640) {
                            game.bgOffsetMid = 0;
                        } else {
							GameCanvas game2 = game;
							game2.bgOffsetMid += 3;
                        }
                        // bgOffsetNear steps by 4 and reaches exactly 640 after 160 frames, where
                        // it wraps to 0.
                        if (game.bgOffsetNear == 640) {
                            game.bgOffsetNear = 0;
                        } else {
							GameCanvas game2 = game;
							game2.bgOffsetNear += 4;
                        }
                        // Odd stages 1, 3 and 5 only run the attack start and timer countdowns;
                        // even stages 2, 4 and 6 also fire, move shots and run the flight timer.
                        if (game.stageNumber != 1 && game.stageNumber != 3 && game.stageNumber != 5) {
                            if (game.stageNumber == 2 || game.stageNumber == 4 || game.stageNumber == 6) {
                                GameCanvas game1 = game;
                                // The first frame with ammo above zero sets attacking; movement
                                // below stays frozen until then.
                                if (!game.attacking && game1.ammo > 0) {
                                    game1.attacking = true;
                                    game1.fireCooldown = 8;
                                    game1.combo = 0;
                                }
                                if (game1.combo > 0) {
                                    game1.combo--;
                                }
                                if (game1.fireCooldown > 0) {
                                    game1.fireCooldown--;
                                }
                                // bulletCount is a fire delay: after a reset to 4 it falls 3, 2,
                                // 1, 0, -1, so weapon types 0 and 1 fire on every fifth frame, and
                                // weapon type 2 (reset to 1) on every second frame.
                                if (--game1.bulletCount < 0) {
                                    GameCanvas game2 = game1;
                                    switch(game1.weaponType) {
                                        case 0:
                                            // weaponLevel values outside 1 to 4 spawn nothing and
                                            // leave bulletCount negative, so the shot is tried
                                            // again on the next frame.
                                            switch(game2.weaponLevel) {
                                                case 1:
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX, game2.playerY - 16);
                                                    game2.bulletCount = 4;
                                                    break;
                                                case 2:
                                                    // Level 2 fires two shots, 5 px either side of
                                                    // playerX.
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX - 5, game2.playerY - 16);
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX + 5, game2.playerY - 16);
                                                    game2.bulletCount = 4;
                                                    break;
                                                case 3:
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX, game2.playerY - 16);
                                                    // The side shots of level 3 start 8 px out and 3 px
                                                    // lower than the centre shot.
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX - 8, game2.playerY - 13);
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX + 8, game2.playerY - 13);
                                                    game2.bulletCount = 4;
                                                    break;
                                                case 4:
                                                    // Level 4 fires an inner pair at ±4 px and an outer
                                                    // pair at ±12 px, the outer pair 2 px lower.
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX - 4, game2.playerY - 16);
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX - 12, game2.playerY - 14);
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX + 4, game2.playerY - 16);
                                                    game2.spawnProjectileAt(0, 0, -100, game2.playerX + 12, game2.playerY - 14);
                                                    game2.bulletCount = 4;
                                            }
                                            break;
                                        case 1:
                                            // Each level uses mirrored pairs of the second
                                            // argument around 0, so the spread is symmetric.
                                            switch(game2.weaponLevel) {
                                                case 1:
                                                    game2.spawnProjectile(1, -10, -110);
                                                    game2.spawnProjectile(1, 10, -110);
                                                    break;
                                                case 2:
                                                    game2.spawnProjectile(1, 0, -130);
                                                    game2.spawnProjectile(1, -20, -120);
                                                    game2.spawnProjectile(1, 20, -120);
                                                    break;
                                                case 3:
                                                    game2.spawnProjectile(1, -10, -120);
                                                    game2.spawnProjectile(1, 10, -120);
                                                    game2.spawnProjectile(1, -30, -110);
                                                    game2.spawnProjectile(1, 30, -110);
                                                    break;
                                                case 4:
                                                    game2.spawnProjectile(1, 0, -130);
                                                    game2.spawnProjectile(1, -20, -120);
                                                    game2.spawnProjectile(1, 20, -120);
                                                    game2.spawnProjectile(1, -40, -110);
                                                    game2.spawnProjectile(1, 40, -110);
                                            }
                                            // Weapon type 1 resets the delay for every level,
                                            // including levels outside 1 to 4.
                                            game2.bulletCount = 4;
                                            break;
                                        case 2:
                                            // Weapon type 2 spawns nothing here; it only sets
                                            // scrollX 40 px below playerY.
                                            game2.scrollX = game2.playerY + 40;
                                            game2.bulletCount = 1;
                                    }
                                }
                                GameCanvas game2 = game1;

                                // The loop bound is bullets.length, so bulletType, bulletX,
                                // bulletY, enemyVy and enemyHp must be at least that long.
                                for(int i = 0; i < game2.bullets.length; ++i) {
                                    if (game2.bulletType[i] == 3) {
                                        int index = i;
                                        GameCanvas game3 = game2;
                                        // Type 3 reverses enemyVy whenever attackX is a multiple
                                        // of 8; while attackX is 0 that test holds on every frame.
                                        if (game2.attackX % 8 == 0) {
                                            game3.enemyVy[index] = -game3.enemyVy[index];
                                        }
                                    }

                                    // bulletX advances by enemyVy and bulletY by enemyHp on every
                                    // frame, whatever the type.
                                    game2.bulletX[i] += game2.enemyVy[i];
                                    game2.bulletY[i] += game2.enemyHp[i];
                                }

                                // All three weapon types share one 40-frame timer: releaseLevel()
                                // runs on the frame flightTime reaches 0, then the timer restarts
                                // at 40, i.e. every 1.6 s at 40 ms a frame. Weapon types outside 0
                                // to 2 skip both this and updateProjectiles().
                                switch(game1.weaponType) {
                                    case 0:
                                        if (game1.flightTime > 0) {
                                            game1.flightTime--;
                                        }
                                        if (game1.flightTime == 0) {
                                            game1.releaseLevel();
                                            game1.flightTime = 40;
                                        }

                                        game1.updateProjectiles();
                                        break;
                                    case 1:
                                        if (game1.flightTime > 0) {
                                            game1.flightTime--;
                                        }

                                        if (game1.flightTime == 0) {
                                            game1.releaseLevel();
                                            game1.flightTime = 40;
                                        }

                                        game1.updateProjectiles();
                                        break;
                                    case 2:
                                        if (game1.flightTime > 0) {
                                            game1.flightTime--;
                                        }

                                        if (game1.flightTime == 0) {
                                            game1.releaseLevel();
                                            game1.flightTime = 40;
                                        }

                                        game1.updateProjectiles();
                                }

                                // attackX and attackY stay at 0 until set positive elsewhere; from
                                // then on they count up one a frame, and only in even stages.
                                if (game1.attackX > 0) {
                                    game1.attackX++;
                                }

                                if (game1.attackY > 0) {
                                    game1.attackY++;
                                }
                            }
                        } else {
                            GameCanvas game1 = game;
                            if (!game.attacking && game1.ammo > 0) {
                                game1.attacking = true;
                                game1.fireCooldown = 8;
                                game1.combo = 0;
                            }
                            if (game1.combo > 0) {
                                game1.combo--;
                            }
                            if (game1.fireCooldown > 0) {
                                game1.fireCooldown--;
                            }
                        }

                        GameCanvas game1 = game;
                        // While combo is above zero, playerY moves up 4 px a frame regardless of
                        // input or attacking.
                        if (game.combo > 0) {
                            game1.playerY -= 4;
                        }

                        // Input moves the player only after attacking has started and combo has
                        // run out.
                        if (game1.attacking && game1.combo <= 0) {
                            if (game1.facingStill) {
                                // Moving up steps by maxSlots and clamps at y 7.
                                if (game1.playerY <= 7) {
                                    game1.playerY = 7;
                                } else {
                                    game1.playerY -= game1.maxSlots;
                                }
                            }

                            // Odd stages let the player go down to screenHeight - 7; even stages
                            // stop 50 px higher, at screenHeight - 57.
                            if (game1.stageNumber == 1 || game1.stageNumber == 3 || game1.stageNumber == 5) {
                                if (game1.downHeld) {
                                    if (game1.playerY >= game1.screenHeight - 7) {
                                        game1.playerY = game1.screenHeight - 7;
                                    } else {
                                        game1.playerY += game1.maxSlots;
                                    }
                                }
                            } else if (game1.downHeld) {
                                if (game1.playerY >= game1.screenHeight - 57) {
                                    game1.playerY = game1.screenHeight - 57;
                                } else {
                                    game1.playerY += game1.maxSlots;
                                }
                            }

                            // Horizontal movement is a fixed 7 px a frame, clamped to 3 ..
                            // screenWidth - 3.
                            if (game1.movingLeft) {
                                if (game1.playerX <= 3) {
                                    game1.playerX = 3;
                                } else {
                                    game1.playerX -= 7;
                                }
                            }

                            if (game1.aiming) {
                                if (game1.playerX >= game1.screenWidth - 3) {
                                    game1.playerX = game1.screenWidth - 3;
                                } else {
                                    game1.playerX += 7;
                                }
                            }
                        }

                        // While the boss is active and countdown is at least 4, playerY moves up
                        // 12 px a frame, outside the input clamps above.
                        if (game1.bossActive && game1.countdown >= 4) {
                            game1.playerY -= 12;
                        }

                        GameCanvas game2 = game;
                        // Waves advance every 30 frames (1.2 s at 40 ms a frame); frame was
                        // already incremented this pass.
                        if (game.frame % 30 == 0) {
                            GameCanvas game3 = game2;
                            // The first 30-frame tick of a stage only picks the wave table and
                            // sets musicOn; the first wave spawns on the next tick.
                            if (!game2.musicOn) {
                                switch(game3.stageNumber) {
                                    case 1:
                                        // Stages 1 and 5 use identical tables. Every table ends in
                                        // 0, so the last tick of a table spawns nothing.
                                        game3.pattern = new int[]{30, 31, 31, 32, 32, 33, 32, 34, 33, 30, 34, 33, 32, 30, 31, 33, 32, 30, 31, 34, 32, 33, 34, 31, 31, 30, 34, 32, 33, 30, 31, 33, 32, 34, 33, 34, 32, 34, 30, 34, 31, 33, 34, 33, 32, 34, 0};
                                        game3.musicOn = true;
                                        break;
                                    case 2:
                                        game3.pattern = new int[]{2, 0, 17, 16, 24, 0, 12, 0, 29, 3, 0, 0, 6, 0, 15, 0, 23, 28, 8, 12, 23, 0, 5, 24, 0, 17, 0, 2, 11, 0, 4, 0, 0, 12, 0, 0, 15, 0, 0, 16, 6, 0, 0, 13, 24, 0, 11, 0, 4, 0, 2, 0, 7, 6, 0, 17, 0, 28, 8, 15, 19, 12, 24, 6, 0, 4, 9, 0, 20, 0, 2, 0, 14, 15, 0, 0, 24, 0, 6, 12, 0, 0, 0};
                                        game3.musicOn = true;
                                        break;
                                    case 3:
                                        game3.pattern = new int[]{10, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 0, 0, 10, 0, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0, 0, 10, 0};
                                        game3.musicOn = true;
                                        break;
                                    case 4:
                                        game3.pattern = new int[]{29, 0, 16, 2, 0, 27, 0, 12, 0, 15, 0, 19, 0, 2, 0, 28, 0, 0, 29, 6, 0, 15, 0, 0, 2, 0, 18, 20, 0, 4, 0, 2, 0, 6, 0, 15, 0, 0, 19, 0, 16, 0, 3, 0, 11, 0, 0, 27, 0, 29, 0, 0, 6, 0, 15, 0, 0, 28, 0, 21, 0, 19, 0, 6, 0, 12, 0, 18, 0, 6, 0, 20, 0, 29, 0, 27, 0, 0, 6, 12, 0, 0, 0};
                                        game3.musicOn = true;
                                        break;
                                    case 5:
                                        game3.pattern = new int[]{30, 31, 31, 32, 32, 33, 32, 34, 33, 30, 34, 33, 32, 30, 31, 33, 32, 30, 31, 34, 32, 33, 34, 31, 31, 30, 34, 32, 33, 30, 31, 33, 32, 34, 33, 34, 32, 34, 30, 34, 31, 33, 34, 33, 32, 34, 0};
                                        game3.musicOn = true;
                                        break;
                                    case 6:
                                        game3.pattern = new int[]{11, 0, 6, 0, 29, 0, 16, 0, 27, 0, 0, 19, 0, 3, 28, 0, 0, 6, 0, 15, 0, 12, 0, 0, 27, 0, 29, 0, 26, 0, 2, 0, 6, 15, 0, 0, 11, 0, 19, 0, 16, 0, 6, 0, 11, 0, 0, 27, 0, 0, 29, 0, 0, 6, 0, 15, 0, 0, 28, 0, 0, 19, 0, 6, 0, 12, 0, 18, 0, 21, 0, 20, 0, 29, 0, 27, 17, 0, 6, 12, 0, 0, 0};
                                        game3.musicOn = true;
                                        break;
									// For any other stage, pattern is null and musicOn stays
									// false, so this branch runs again every 30 frames and the
									// indexing below is never reached.
									default:
										game3.pattern = null;
                                        break;
                                }
                            } else {
                                // bossShotTimer is the index into pattern; it must stay below
                                // pattern.length, which the end check below guarantees.
                                int waveId = game3.pattern[game3.bossShotTimer];
                                GameCanvas wave = game3;
                                switch(waveId) {
                                    // Entry 0 is an empty tick.
                                    case 0:
                                        break;
                                    case 1:
                                        wave.spawnEntity(1, -15, wave.screenHeight / 5, 3, 1);
                                        wave.spawnEntity(1, -35, wave.screenHeight / 5, 3, 2);
                                        wave.spawnEntity(1, -55, wave.screenHeight / 5, 3, 3);
                                        break;
                                    case 2:
                                        // With screenWidth 240, screenWidth / 5 is 48, so the x
                                        // positions are 66, 114, 162 and 210; the y values start
                                        // them above the top edge in a staggered line.
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 1) - 30, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 3 - 30, -40, 2);
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 2) - 30, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 5 - 30, -40, 2);
                                        break;
                                    case 3:
                                        // Ships start at screenWidth - 20, then 30 px further left
                                        // and 15 px higher for each one.
                                        wave.spawnDefault(2, wave.screenWidth - 20, -20, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 50, -35, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 80, -50, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 110, -65, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 140, -80, 2);
                                        break;
                                    case 4:
                                        // Same formation as wave 2.
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 1) - 30, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 3 - 30, -40, 2);
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 2) - 30, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 5 - 30, -40, 2);
                                        break;
                                    case 5:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 14:
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 25:
                                    default:
                                        break;
                                    // Spawns at y 340 and 360, below the visible area, unlike the
                                    // other waves, which start above it.
                                    case 6:
                                        wave.spawnDefault(6, 60, 340, 2);
                                        wave.spawnDefault(6, wave.screenWidth - 60, 360, 2);
                                        break;
                                    case 10:
                                        // a ring of aimed shots from all four screen edges
                                        int aimOffsetX = wave.randomRange(15, 45);
                                        int aimOffsetY = wave.randomRange(15, 45);
                                        int offset = 0;
                                        // The ring uses a fixed 240 by 320 area, not screenWidth
                                        // and screenHeight.
                                        int edgeX1 = wave.randomRange(0, 240);
                                        int edgeX2 = wave.randomRange(0, 240);
                                        int edgeX3 = wave.randomRange(0, 240);
                                        int edgeX4 = wave.randomRange(0, 240);
                                        int edgeX5 = wave.randomRange(0, 240);
                                        int edgeX6 = wave.randomRange(0, 240);
                                        int edgeX7 = wave.randomRange(0, 240);
                                        int edgeX8 = wave.randomRange(0, 240);
                                        int edgeX9 = wave.randomRange(0, 240);
                                        // Each margin is used twice: as the height above the top
                                        // edge for a top shot and as the distance left of the left
                                        // edge for a left shot.
                                        int margin1 = wave.randomRange(0, 30);
                                        int margin2 = wave.randomRange(0, 30);
                                        int margin3 = wave.randomRange(0, 30);
                                        int margin4 = wave.randomRange(0, 30);
                                        int margin5 = wave.randomRange(0, 30);
                                        int margin6 = wave.randomRange(0, 30);
                                        int margin7 = wave.randomRange(0, 30);
                                        int margin8 = wave.randomRange(0, 30);
                                        int margin9 = wave.randomRange(0, 30);
                                        // Bottom shots reuse edgeX1 to edgeX9, so each of them
                                        // lines up with a top shot in x.
                                        int bottomY1 = wave.randomRange(320, 350);
                                        int bottomY2 = wave.randomRange(320, 350);
                                        int bottomY3 = wave.randomRange(320, 350);
                                        int bottomY4 = wave.randomRange(320, 350);
                                        int bottomY5 = wave.randomRange(320, 350);
                                        int bottomY6 = wave.randomRange(320, 350);
                                        int bottomY7 = wave.randomRange(320, 350);
                                        int bottomY8 = wave.randomRange(320, 350);
                                        int bottomY9 = wave.randomRange(320, 350);
                                        // Left and right shots reuse sideY1 to sideY9, so each
                                        // pair starts at the same height.
                                        int sideY1 = wave.randomRange(0, 320);
                                        int sideY2 = wave.randomRange(0, 320);
                                        int sideY3 = wave.randomRange(0, 320);
                                        int sideY4 = wave.randomRange(0, 320);
                                        int sideY5 = wave.randomRange(0, 320);
                                        int sideY6 = wave.randomRange(0, 320);
                                        int sideY7 = wave.randomRange(0, 320);
                                        int sideY8 = wave.randomRange(0, 320);
                                        int sideY9 = wave.randomRange(0, 320);
                                        // Right-side shots start at x 240 to 270, just past the
                                        // fixed 240-wide area.
                                        int rightX1 = wave.randomRange(240, 270);
                                        int rightX2 = wave.randomRange(240, 270);
                                        int rightX3 = wave.randomRange(240, 270);
                                        int rightX4 = wave.randomRange(240, 270);
                                        int rightX5 = wave.randomRange(240, 270);
                                        int rightX6 = wave.randomRange(240, 270);
                                        int rightX7 = wave.randomRange(240, 270);
                                        int rightX8 = wave.randomRange(240, 270);
                                        int rightX9 = wave.randomRange(240, 270);
                                        // Speed rises with frame: frame / 24 above 18 (frame 456
                                        // on) gives 3, above 40 (frame 984 on) gives 4. For
                                        // example, frame 455 / 24 = 18 gives 2.
                                        int speed = wave.frame / 24 > 40 ? 4 : (wave.frame / 24 > 18 ? 3 : 2);
                                        // aimVector is scratch space overwritten by each
                                        // computeVelocity call, so each spawnEffect must read it
                                        // before the next call. All 36 shots aim at the same
                                        // point, the player position plus one shared random
                                        // offset.
                                        wave.aimVector = computeVelocity(edgeX1, -margin1, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX1, -margin1, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX2, -margin2, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX2, -margin2, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX3, -margin3, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX3, -margin3, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX4, -margin4, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX4, -margin4, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX5, -margin5, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX5, -margin5, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX6, -margin6, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX6, -margin6, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX7, -margin7, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX7, -margin7, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX8, -margin8, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX8, -margin8, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX9, -margin9, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX9, -margin9, wave.aimVector[0], wave.aimVector[1]);
                                        // Shots 10 to 18 come up from below the bottom edge.
                                        wave.aimVector = computeVelocity(edgeX1, bottomY1, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX1, bottomY1, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX2, bottomY2, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX2, bottomY2, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX3, bottomY3, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX3, bottomY3, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX4, bottomY4, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX4, bottomY4, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX5, bottomY5, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX5, bottomY5, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX6, bottomY6, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX6, bottomY6, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX7, bottomY7, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX7, bottomY7, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX8, bottomY8, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX8, bottomY8, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(edgeX9, bottomY9, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, edgeX9, bottomY9, wave.aimVector[0], wave.aimVector[1]);
                                        // Shots 19 to 27 come in from the left edge.
                                        wave.aimVector = computeVelocity(-margin1, sideY1, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin1, sideY1, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin2, sideY2, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin2, sideY2, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin3, sideY3, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin3, sideY3, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin4, sideY4, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin4, sideY4, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin5, sideY5, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin5, sideY5, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin6, sideY6, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin6, sideY6, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin7, sideY7, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin7, sideY7, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin8, sideY8, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin8, sideY8, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(-margin9, sideY9, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, -margin9, sideY9, wave.aimVector[0], wave.aimVector[1]);
                                        // Shots 28 to 36 come in from the right edge.
                                        wave.aimVector = computeVelocity(rightX1, sideY1, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX1, sideY1, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX2, sideY2, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX2, sideY2, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX3, sideY3, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX3, sideY3, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX4, sideY4, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX4, sideY4, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX5, sideY5, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX5, sideY5, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX6, sideY6, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX6, sideY6, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX7, sideY7, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX7, sideY7, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX8, sideY8, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX8, sideY8, wave.aimVector[0], wave.aimVector[1]);
                                        wave.aimVector = computeVelocity(rightX9, sideY9, wave.playerX + aimOffsetX, wave.playerY + aimOffsetY, speed);
                                        wave.spawnEffect(5, rightX9, sideY9, wave.aimVector[0], wave.aimVector[1]);
                                        break;
                                    case 11:
                                        // With screenWidth 240 the x positions are 18, 66, 114,
                                        // 162 and 210, in a V whose middle ship is lowest.
                                        wave.spawnDefault(2, wave.screenWidth / 5 - 30, -80, 2);
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 1) - 30, -50, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 3 - 30, -20, 2);
                                        wave.spawnDefault(2, (wave.screenWidth / 5 << 2) - 30, -50, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 5 - 30, -80, 2);
                                        break;
                                    case 12:
                                        // Six ships in rows of 1, 2 and 3 around the screen
                                        // centre, each row 20 px higher.
                                        wave.spawnDefault(7, wave.screenWidth / 2, -20, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2 + 20, -40, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2 - 20, -40, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2 + 55, -60, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2, -60, 2);
                                        wave.spawnDefault(7, wave.screenWidth / 2 - 55, -60, 2);
                                        break;
                                    case 13:
                                        wave.spawnDefault(2, 20, -20, 2);
                                        wave.spawnDefault(2, 50, -40, 2);
                                        wave.spawnDefault(2, 80, -60, 2);
                                        wave.spawnDefault(2, 110, -80, 2);
                                        wave.spawnDefault(2, 140, -100, 2);
                                        break;
                                    case 15:
                                        wave.spawnEntity(4, wave.screenWidth / 2, -30, 2, 4);
                                        break;
                                    case 16:
                                        wave.spawnEntity(9, wave.screenWidth / 3, -20, 2, 1);
                                        wave.spawnEntity(9, wave.screenWidth / 3 << 1, -40, 2, 1);
                                        break;
                                    case 17:
                                        wave.spawnDefault(2, wave.screenWidth / 5 - 30, -80, 2);
                                        wave.spawnDefault(7, (wave.screenWidth / 5 << 1) - 30, -50, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 3 - 30, -20, 2);
                                        wave.spawnDefault(7, (wave.screenWidth / 5 << 2) - 30, -50, 2);
                                        wave.spawnDefault(2, wave.screenWidth / 5 * 5 - 30, -80, 2);
                                        break;
                                    case 18:
                                        wave.spawnDefault(2, 20, -20, 2);
                                        wave.spawnDefault(2, 50, -40, 2);
                                        wave.spawnDefault(2, 80, -60, 2);
                                        wave.spawnDefault(2, 110, -80, 2);
                                        wave.spawnDefault(2, 140, -100, 2);
                                        break;
                                    case 19:
                                        wave.spawnDefault(7, wave.screenWidth - 20, -20, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 50, -35, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 80, -50, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 110, -65, 2);
                                        wave.spawnDefault(7, wave.screenWidth - 140, -80, 2);
                                        break;
                                    case 20:
                                        wave.spawnDefault(2, wave.screenWidth - 30, -20, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 60, -40, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 90, -60, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 120, -80, 2);
                                        wave.spawnDefault(2, wave.screenWidth - 150, -100, 2);
                                        break;
                                    case 24:
                                        wave.spawnEntity(14, wave.screenWidth / 2, -70, 2, 0);
                                        break;
                                    case 26:
                                        wave.spawnEntity(15, wave.screenWidth - 80, -50, 2, 0);
                                        break;
                                    case 27:
                                        wave.spawnEntity(15, 80, -50, 2, 0);
                                        break;
                                    case 28:
                                        wave.spawnDefault(7, 20, -20, 2);
                                        wave.spawnDefault(7, 50, -35, 2);
                                        wave.spawnDefault(7, 80, -50, 2);
                                        wave.spawnDefault(7, 110, -65, 2);
                                        wave.spawnDefault(7, 140, -80, 2);
                                        break;
                                    case 29:
                                        wave.spawnDefault(7, 40, -20, 2);
                                        wave.spawnDefault(7, 90, -40, 2);
                                        wave.spawnDefault(7, 140, -20, 2);
                                        wave.spawnDefault(7, 190, -40, 2);
                                        break;
                                    case 30:
                                        wave.spawnDefault(10, 20, -20, 2);
                                        wave.spawnDefault(11, 100, -40, 2);
                                        wave.spawnDefault(12, 200, -20, 2);
                                        break;
                                    case 31:
                                        wave.spawnDefault(13, 10, -20, 2);
                                        wave.spawnDefault(12, 90, -30, 2);
                                        wave.spawnDefault(10, 180, -30, 2);
                                        wave.spawnDefault(16, 220, -20, 2);
                                        break;
                                    case 32:
                                        wave.spawnDefault(11, 10, -20, 2);
                                        wave.spawnDefault(10, 60, -20, 2);
                                        wave.spawnDefault(13, 100, -20, 2);
                                        wave.spawnDefault(16, 200, -20, 2);
                                        break;
                                    case 33:
                                        wave.spawnDefault(12, wave.screenWidth / 5, -20, 2);
                                        wave.spawnDefault(10, wave.screenWidth / 5, -30, 2);
                                        wave.spawnDefault(13, wave.screenWidth / 5 << 1, -20, 2);
                                        wave.spawnDefault(11, wave.screenWidth / 5 * 3, -30, 2);
                                        wave.spawnDefault(16, wave.screenWidth / 5 << 2, -20, 2);
                                        break;
                                    case 34:
                                        wave.spawnDefault(16, 5, -20, 2);
                                        wave.spawnDefault(12, 60, -40, 2);
                                        wave.spawnDefault(11, 100, -30, 2);
                                        wave.spawnDefault(10, 140, -20, 2);
                                        wave.spawnDefault(12, 190, -40, 2);
                                        wave.spawnDefault(13, 230, -20, 2);
                                }

                                // On the last entry the index stops advancing and this end check
                                // repeats every 30 frames.
                                if (game3.bossShotTimer >= game3.pattern.length - 1) {
                                    // The stage ends with gameOver set only when there is no
                                    // enemyShip and the boss is not active.
                                    if (game3.enemyShip == null && !game3.bossActive) {
                                        game3.gameOver = true;
                                    } else if (game3.stageNumber == 1 || game3.stageNumber == 3 || game3.stageNumber == 5) {
                                        game3.gameOver = false;
                                        game3.bossActive = true;
                                        game3.loadImagesForPhase(12);
                                        stageImage = null;
                                        game3.hero = null;
                                    }
                                } else {
									GameCanvas game2x = game3;
									game2x.bossShotTimer++;
                                }
                            }
                        }

                        // Enemy updates and enemy fire run after this frame's spawns, so new waves
                        // move on their first frame.
                        game2.updateEnemies2();
                        game2.fireEnemyBullets();
                        GameCanvas game3 = game2;

                        // The enemy-shot pool has a fixed 100 slots, the same pool cleared at the
                        // start of this state.
                        for(int i = 0; i < 100; ++i) {
                            if (game3.bulletActive[i]) {
                                // Kind 2 reverses its x speed once its pixel x is at or past
                                // either side edge; values 0 to 9 already count as pixel 0.
                                if (game3.bulletKind[i] == 2 && (game3.bulletX2[i] / 10 <= 0 || game3.bulletX2[i] / 10 >= game3.screenWidth)) {
                                    game3.bulletVx[i] = -game3.bulletVx[i];
                                }

                                // Kind 4 is re-aimed at the player at speed 4 on every frame its
                                // pixel y is at or below screenHeight.
                                if (game3.bulletKind[i] == 4 && game3.bulletY2[i] / 10 >= game3.screenHeight) {
                                    game3.aimVector = computeVelocity(game3.bulletX2[i] / 10, game3.bulletY2[i] / 10, game3.playerX, game3.playerY, 4);
                                    game3.bulletVx[i] = game3.aimVector[0];
                                    game3.bulletVy[i] = game3.aimVector[1];
                                }

                                // Velocities are added in tenths of a pixel, matching the stored
                                // positions.
                                game3.bulletX2[i] += game3.bulletVx[i];
                                game3.bulletY2[i] += game3.bulletVy[i];
                            }
                        }

                        game.updateEnemies();
                        GameCanvas game4 = game;
                        game.updateEffects();
						GameCanvas game5 = game4;

                        // Pickups are collected only while attacking and within 14 px in x and 18
                        // px in y of the player.
                        for(int i = 0; i < game5.bulletActive2.length; ++i) {
                            // bulletVx2 holds the value passed to applyPowerUp(); collecting one
                            // also sets fireCooldown to 30.
                            if (game5.attacking && game5.bulletActive2[i] && Math.abs(game5.playerX - game5.bulletX3[i]) <= 14 && Math.abs(game5.playerY - game5.bulletY3[i]) <= 18) {
                                game5.applyPowerUp(game5.bulletVx2[i]);
                                game5.fireCooldown = 30;
                                game5.bulletActive2[i] = false;
                            }

                            // Pickups are freed 10 px below the screen, whether or not they were
                            // collected.
                            if (game5.bulletY3[i] >= game5.screenHeight + 10) {
                                game5.bulletActive2[i] = false;
                            }
                        }

                        // Hit checks run after every object has moved, so they test this frame's
                        // positions.
                        game.updateReady();
                        game.checkHits();
                        // While the boss is active, countdown falls to 0 and then stays there.
                        if (game.bossActive) {
                            if (game.countdown > 0) {
                                --game.countdown;
                            }

                            // At 0 the phase switch repeats every frame while state stays 8; stage
                            // 6 and above load phase 13, lower stages phase 12.
                            if (game.countdown == 0) {
                                if (game.stageNumber < 6) {
                                    game.loadImagesForPhase(12);
                                } else {
                                    game.loadImagesForPhase(13);
                                }

                                stageImage = null;
                            }
                        }
						break;
                    case 10:
						// flashTimer counts down to 0 and stops there.
						if (game.flashTimer > 0) {
                            --game.flashTimer;
                        }
                        break;
                    case 1:
						// fadeFrames counts frames spent in state 1.
						++game.fadeFrames;
                        // From frame 200 on, loadImages() runs every frame and loadingProgress
                        // goes up by one.
                        if (game.fadeFrames >= 200) {
                            game.loadImages();
							game.loadingProgress++;
                        }
                        // On frame 260 the load above still runs once more (61 calls for frames
                        // 200 to 260), then the progress resets and phase 100 loads.
                        if (game.fadeFrames > 259) {
                            game.loadingProgress = 0;
                            game.loadImagesForPhase(100);
                        }
				}
            }

            updateMusic();
            repaint();
            long elapsed;
            // Sleeps only for what is left of the 40 ms, e.g. 15 ms when the frame took 25 ms. A
            // frame that ran longer is not made up, so the game slows down instead of skipping
            // updates.
            if ((elapsed = System.currentTimeMillis() - frameStart) < frameMs) {
                try {
                    // Any exception, including an interrupt, is ignored and only shortens that
                    // frame's wait.
                    Thread.sleep(frameMs - elapsed);
                } catch (Exception e) {
                }
            }
        }

        // Reached only after dirty turns false; errors during shutdown are ignored so the thread
        // still ends.
        try {
            midlet.destroyApp(false);
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }

}
