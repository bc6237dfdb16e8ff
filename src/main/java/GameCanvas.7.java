import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

// Game canvas: per-frame enemy movement and enemy firing, removal of a killed enemy,
// and the bullet-spawn helper.
public final class GameCanvas extends Canvas implements Runnable {

    private static Player player;
    private InputStream musicStream;
    private boolean running = true;
    private int frameCount = 0;
    private int stage = 0;
    private final int sw, sh;
    private int hiScore2 = 0;

    private int px, py;
    private int score;

    private boolean[] alive;
    private int[] eType;
    private int[] ex, ey;
    private int[] enemyState, enemyVX, enemyVY;
    private int[] enemyScore, explosionType, enemyHits, bornTimer;

    private static final int E_NONE    = 0;

    private static final int EFX_GATTER = 0;

    private static final int EFX_SPEC   = 5;

    private boolean[] bullAlive;
    private int[] bullType, bullX, bullY, bullVX, bullVY;

    private int[] polar;

    private int bossShotTimer;

    boolean game_ON;

    /**
     * Moves each live enemy one frame according to eType and enemyState. A type or state with no
     * case here leaves the enemy in place. Each bounded path ends in a state that moves forever,
     * so those enemies leave only through the cull.
     */
    private void updateEnemies2() {
        int count = eType.length;
        for (int i = 0; i < count; i++) {
            // The cull runs before the alive check, so it touches every slot, live or not. A live
            // enemy that crossed an edge last frame is removed before it moves again. The bottom
            // margin is 50 and the other edges use 100.
            if (ex[i] < -100 || ex[i] > sw + 100 || ey[i] < -100 || ey[i] > sh + 50) {
                alive[i] = false;
                eType[i] = E_NONE;
            }
            if (!alive[i]) {
                continue;
            }
            int t = eType[i];


            switch (t) {
                case 1: {
                    // The path runs through states 3 to 9. Each state steers toward a point, snaps
                    // onto it and hands over to the next. The x tests assume the enemy starts left
                    // of the target; if it starts to the right in state 3, it jumps to sw/2 - 10
                    // on the first frame. State 9 drifts left 3 px per frame until it is culled.
                    switch (enemyState[i]) {
                        case 3:
                            enemyVX[i] = 4;
                            enemyVY[i] = 0;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ex[i] >= sw / 2 - 10) {
                                ex[i] = sw / 2 - 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 4:
                            enemyVX[i] = 2;
                            enemyVY[i] = 2;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ex[i] >= sw / 2 - 5) {
                                ex[i] = sw / 2 - 5;
                                enemyState[i] = 5;
                            }
                            break;
                        case 5:
                            enemyVX[i] = 1;
                            enemyVY[i] = 3;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ex[i] >= sw / 2) {
                                ex[i] = sw / 2;
                                enemyState[i] = 6;
                            }
                            break;
                        case 6:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 3)) {
                                ey[i] = (int) (sh / 3);
                                enemyState[i] = 7;
                            }
                            break;
                        case 7:
                            enemyVX[i] = -1;
                            enemyVY[i] = 3;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 3) + 5) {
                                ey[i] = (int) (sh / 3) + 5;
                                enemyState[i] = 8;
                            }
                            break;
                        case 8:
                            enemyVX[i] = -2;
                            enemyVY[i] = 2;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 3) + 10) {
                                ey[i] = (int) (sh / 3) + 10;
                                enemyState[i] = 9;
                            }
                            break;
                        case 9:
                            enemyVX[i] = -3;
                            enemyVY[i] = 0;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            break;
                    }
                }
                break;
                case 2: {
                    // The path runs 2, 1, 4, 7, 8: down 4 per frame to sh/2, then slower steps to
                    // sh/2 + 17, then state 8 climbs 3 per frame until it is culled above -100.
                    // For sh 320 the stops are 160, 170, 175 and 177.
                    switch (enemyState[i]) {
                        case 1:
                            enemyVX[i] = 0;
                            enemyVY[i] = 3;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 2) + 10) {
                                ey[i] = (int) (sh / 2) + 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 2:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 2)) {
                                ey[i] = (int) (sh / 2);
                                enemyState[i] = 1;
                            }
                            break;
                        case 4:
                            enemyVX[i] = 0;
                            enemyVY[i] = 2;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 2) + 15) {
                                ey[i] = (int) (sh / 2) + 15;
                                enemyState[i] = 7;
                            }
                            break;
                        case 7:
                            enemyVX[i] = 0;
                            enemyVY[i] = 2;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 2) + 17) {
                                ey[i] = (int) (sh / 2) + 17;
                                enemyState[i] = 8;
                            }
                            break;
                        case 8:
                            enemyVX[i] = 0;
                            enemyVY[i] = -3;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            break;
                    }
                }
                break;
                case 5:
                    switch (enemyState[i]) {
                        // States 3 and 4 move only sideways, so y stays fixed. An enemy held at y
                        // 64 or sh/2 in those states fires on every frame.
                        case 2:
                            enemyVY[i] = 1;
                            ey[i] += enemyVY[i];
                            break;
                        case 3:
                            enemyVX[i] = -1;
                            ex[i] += enemyVX[i];
                            break;
                        case 4:
                            enemyVX[i] = 1;
                            ex[i] += enemyVX[i];
                            break;
                    }
                    break;
                case 4:
                    // The snap to y 60 and the choice of side happen only while the state is still
                    // 2. The tracking below overwrites the state on any even frame where ex
                    // differs from px. After that the descent simply stops at the first y of 60 or
                    // more, which can be up to 63.
                    if (ey[i] >= 60 && enemyState[i] == 2) {
                        ey[i] = 60;
                        if (ex[i] > px) {
                            enemyState[i] = 3;
                        } else if (ex[i] < px) {
                            enemyState[i] = 4;
                        }
                    } else if (ey[i] < 60) {
                        enemyVY[i] = 4;
                        ey[i] += enemyVY[i];
                    }

                    // Horizontal tracking steps 1 px on even frames only, half a pixel per frame
                    // on average. State 3 means moving left, 4 means moving right, and 0 means ex
                    // equals the player's x.
                    if (ex[i] > px && frameCount % 2 == 0) {
                        enemyState[i] = 3;
                        ex[i]--;
                    }
                    if (ex[i] < px && frameCount % 2 == 0) {
                        enemyState[i] = 4;
                        ex[i]++;
                    }
                    if (ex[i] == px) {
                        enemyState[i] = 0;
                    }
                    break;
                case 6:
                    // The enemy climbs 4 per frame in the upper half and 3 in the lower half.
                    if (ey[i] < (int) (sh / 2)) {
                        enemyVX[i] = 0;
                        enemyVY[i] = -4;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = -3;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }

                    break;
                case 7:
                    // All listed states descend 4 per frame; any other state holds still.
                    switch (enemyState[i]) {
                        case 2:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            break;
                        case 4:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            break;
                        case 6:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            break;
                        case 8:
                            enemyVX[i] = 0;
                            enemyVY[i] = 4;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            break;
                    }
                    break;
                case 8:
                    enemyVX[i] = 0;
                    enemyVY[i] = 1;
                    ex[i] += enemyVX[i];
                    ey[i] += enemyVY[i];
                    break;
                case 9:
                    // This is the same path as type 2, but state 2 descends at 3 and state 8
                    // climbs at 2.
                    switch (enemyState[i]) {
                        case 1:
                            enemyVX[i] = 0;
                            enemyVY[i] = 3;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 2) + 10) {
                                ey[i] = (int) (sh / 2) + 10;
                                enemyState[i] = 4;
                            }
                            break;
                        case 2:
                            enemyVX[i] = 0;
                            enemyVY[i] = 3;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 2)) {
                                ey[i] = (int) (sh / 2);
                                enemyState[i] = 1;
                            }
                            break;
                        case 4:
                            enemyVX[i] = 0;
                            enemyVY[i] = 2;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 2) + 15) {
                                ey[i] = (int) (sh / 2) + 15;
                                enemyState[i] = 7;
                            }
                            break;
                        case 7:
                            enemyVX[i] = 0;
                            enemyVY[i] = 2;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            if (ey[i] >= (int) (sh / 2) + 17) {
                                ey[i] = (int) (sh / 2) + 17;
                                enemyState[i] = 8;
                            }
                            break;
                        case 8:
                            enemyVX[i] = 0;
                            enemyVY[i] = -2;
                            ex[i] += enemyVX[i];
                            ey[i] += enemyVY[i];
                            break;
                    }
                    break;
                case 10:
                    // The three tests are not exclusive: each one that passes moves the enemy
                    // again in the same frame. With bossShotTimer at 6 or less the step is (1,4),
                    // from 7 to 12 it is (1,5)+(1,4) = (2,9), from 13 to 18 it is (1,14), and
                    // above 18 it is (1,16). enemyVX and enemyVY keep only the last step, not the
                    // total.
                    if (bossShotTimer > 6) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 5;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    if (bossShotTimer > 12) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 5;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    if (bossShotTimer > 18) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 6;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 1;
                        enemyVY[i] = 4;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    break;
                case 11:
                    // The steps add up as for type 10: a timer of 6 or less moves (1,4), 7 to 12
                    // moves (2,9), 13 to 18 moves (0,15), and above 18 moves (-2,17).
                    if (bossShotTimer > 6) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 5;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    if (bossShotTimer > 12) {
                        enemyVX[i] = -2;
                        enemyVY[i] = 6;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    if (bossShotTimer > 18) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 6;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 1;
                        enemyVY[i] = 4;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    break;
                case 12:
                    // Both tests can apply in one frame: a timer of 5 or less moves (0,4), 6 to 10
                    // moves (-1,9), and above 10 moves (0,11).
                    if (bossShotTimer > 5) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 5;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    if (bossShotTimer > 10) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 6;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = 4;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    break;
                case 13:
                    // The steps add up: a timer of 6 or less moves (0,4), 7 to 12 moves (1,9), and
                    // above 12 moves (0,11).
                    if (bossShotTimer > 6) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 5;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    if (bossShotTimer > 12) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 6;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = 4;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    break;
                case 14:
                    // This is the same tracking as type 4, with the stop at y 120.
                    if (ey[i] >= 120 && enemyState[i] == 2) {
                        ey[i] = 120;
                        if (ex[i] > px) {
                            enemyState[i] = 3;
                        } else if (ex[i] < px) {
                            enemyState[i] = 4;
                        }
                    } else if (ey[i] < 120) {
                        enemyVY[i] = 4;
                        ey[i] += enemyVY[i];
                    }

                    if (ex[i] > px && frameCount % 2 == 0) {
                        enemyState[i] = 3;
                        ex[i]--;
                    }
                    if (ex[i] < px && frameCount % 2 == 0) {
                        enemyState[i] = 4;
                        ex[i]++;
                    }
                    if (ex[i] == px) {
                        enemyState[i] = 0;
                    }
                    break;
                case 15: {
                    // This is the same movement as type 14; only its firing differs.
                    if (ey[i] >= 120 && enemyState[i] == 2) {
                        ey[i] = 120;
                        if (ex[i] > px) {
                            enemyState[i] = 3;
                        } else if (ex[i] < px) {
                            enemyState[i] = 4;
                        }
                    } else if (ey[i] < 120) {
                        enemyVY[i] = 4;
                        ey[i] += enemyVY[i];
                    }

                    if (ex[i] > px && frameCount % 2 == 0) {
                        enemyState[i] = 3;
                        ex[i]--;
                    }
                    if (ex[i] < px && frameCount % 2 == 0) {
                        enemyState[i] = 4;
                        ex[i]++;
                    }
                    if (ex[i] == px) {
                        enemyState[i] = 0;
                    }
                }
                break;
                case 16:
                    // Unlike the other timed types, this is an either-or: (7,10) above 4 and
                    // (-4,6) otherwise.
                    if (bossShotTimer > 4) {
                        enemyVX[i] = 7;
                        enemyVY[i] = 10;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = -4;
                        enemyVY[i] = 6;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    break;
                case 17:
                    // The totals match type 13: (0,4) up to 6, (1,9) from 7 to 12, and (0,11)
                    // above 12.
                    if (bossShotTimer > 6) {
                        enemyVX[i] = 1;
                        enemyVY[i] = 5;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    if (bossShotTimer > 12) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 6;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = 4;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    break;
                case 18:
                    // The steps add up: a timer of 5 or less moves (0,4), 6 to 10 moves (-1,9),
                    // and above 10 moves (-1,11).
                    if (bossShotTimer > 5) {
                        enemyVX[i] = -1;
                        enemyVY[i] = 5;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    if (bossShotTimer > 10) {
                        enemyVX[i] = 0;
                        enemyVY[i] = 6;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    } else {
                        enemyVX[i] = 0;
                        enemyVY[i] = 4;
                        ex[i] += enemyVX[i];
                        ey[i] += enemyVY[i];
                    }
                    break;
            }
        }
    }

    /**
     * Advances bornTimer for each live enemy and lets each type fire. bornTimer rises before the
     * tests, so an enemy first seen with bornTimer 0 is tested at 1. Shots go through spawnEffect
     * and are dropped when its 100 slots are full. polar is shared and overwritten by each aimed
     * shot.
     */
    private void fireEnemyBullets() {
        for (int i = 0; i < alive.length; i++) {
            if (!alive[i]) {
                continue;
            }
            bornTimer[i]++;

            switch (eType[i]) {
                case 2:
                    // This fires one aimed shot per life at bornTimer 25, released 10 px below the
                    // enemy.
                    if (bornTimer[i] == 25) {
                        polar = computeVelocity(ex[i], ey[i], px, py, 4);
                        spawnEffect(EFX_SPEC, ex[i], ey[i] + 10, polar[0], polar[1]);
                    }
                    break;

                case 5:
                    // The test uses exact equality, so it fires only on frames where y lands
                    // exactly on 64 or sh/2. Steps larger than 1 px can skip over these values.
                    if (ey[i] == 64 || ey[i] == (int) (sh / 2)) {
                        polar = computeVelocity(ex[i], ey[i], px, py, 4);
                        spawnEffect(EFX_SPEC, ex[i] + 12, ey[i] + 8, polar[0], polar[1]);
                    }
                    break;

                case 3:
                    // In the middle band of the screen no shot is fired on every 20th frame.
                    if (ex[i] >= sw / 4 && ex[i] <= (sw / 4) << 1) {
                        if (frameCount % 20 != 0) {
                            if (ey[i] == 64 || ey[i] == (int) (sh / 2)) {
                                polar = computeVelocity(ex[i], ey[i], px, py, 4);

                                spawnEffect(EFX_SPEC, ex[i] - 12, ey[i] + 8, polar[0], polar[1]);
                            }
                        }
                    } else {
                        if (ey[i] == 64 || ey[i] == (int) (sh / 2)) {
                            polar = computeVelocity(ex[i], ey[i], px, py, 4);
                            spawnEffect(EFX_SPEC, ex[i] - 12, ey[i] + 8, polar[0], polar[1]);
                        }
                    }
                    break;

                case 4:
                    // Every positive multiple of 40 is at least 24, so the first volley comes at
                    // bornTimer 40 and then every 40 frames. The four shots form a fixed fan with
                    // no aiming.
                    if (bornTimer[i] >= 24 && bornTimer[i] % 40 == 0) {
                        spawnEffect(6, ex[i] - 5, ey[i], -5, 35);
                        spawnEffect(6, ex[i] + 5, ey[i], 5, 35);
                        spawnEffect(6, ex[i] - 15, ey[i] - 5, -15, 25);
                        spawnEffect(6, ex[i] + 15, ey[i] - 5, 15, 25);
                    }
                    break;

                case 14:
                    // Volleys come at 30, 60, 90 and so on, in a fixed fan with no aiming.
                    if (bornTimer[i] >= 30 && bornTimer[i] % 30 == 0) {
                        spawnEffect(EFX_GATTER, ex[i] - 5, ey[i], -5, 50);
                        spawnEffect(EFX_GATTER, ex[i] + 5, ey[i], 5, 50);
                        spawnEffect(EFX_GATTER, ex[i] - 15, ey[i] - 5, -15, 40);
                        spawnEffect(EFX_GATTER, ex[i] + 15, ey[i] - 5, 15, 40);
                    }
                    break;
                case 15: {
                    if (bornTimer[i] >= 30 && bornTimer[i] % 30 == 0) {
                        spawnEffect(EFX_SPEC, ex[i] - 5, ey[i], -5, 50);
                        spawnEffect(EFX_SPEC, ex[i] + 5, ey[i], 5, 50);
                        spawnEffect(EFX_SPEC, ex[i] - 15, ey[i] - 5, -15, 40);
                        spawnEffect(EFX_SPEC, ex[i] + 15, ey[i] - 5, 15, 40);
                    }
                }
                break;
                case 6:
                    // This fires only on a frame where y equals sh/2 + 20 exactly. Climbing 3 or 4
                    // per frame, the enemy hits that value only if its starting y lines up. Only
                    // the x part of the aimed velocity is used; the vertical speed is fixed at 30.
                    if (ey[i] == (int) (sh / 2) + 20) {
                        polar = computeVelocity(ex[i], ey[i], px, py + 9, 4);
                        spawnEffect(EFX_SPEC, ex[i], ey[i], polar[0], 30);
                    }
                    break;
                case 8:

                    // The first shot comes at 80, the first multiple of 80 at or above 35, then
                    // every 80 frames. The aim is in x only, with vy fixed at 40.
                    if (bornTimer[i] >= 35 && bornTimer[i] % 80 == 0) {
                        polar = computeVelocity(ex[i], ey[i], px, py + 9, 4);
                        spawnEffect(EFX_SPEC, ex[i], ey[i], polar[0], 40);
                    }
                    break;
                case 9:
                    // This fires one shot per life at bornTimer 30, aimed in x with vy fixed at
                    // 50.
                    if (bornTimer[i] == 30) {
                        polar = computeVelocity(ex[i], ey[i], px, py + 9, 4);
                        spawnEffect(EFX_SPEC, ex[i], ey[i], polar[0], 50);
                    }
                    break;
            }
        }
    }

    /**
     * Plays the explosion, awards the score and frees the slot. It does not check alive, so
     * calling it twice for one kill adds enemyScore twice. ex and ey are left as they were.
     */
    private void killEnemy(int idx) {
        int type = explosionType[idx];
        // Explosion kinds 0, 1 and 4 are passed straight through; any other value shows no
        // explosion.
        switch (type) {
            case 0:
                spawnExplosion(0, ex[idx], ey[idx]);
                break;
            case 1:
                spawnExplosion(1, ex[idx], ey[idx]);
                break;
            case 4:
                spawnExplosion(4, ex[idx], ey[idx]);
                break;
            default:
                break;
        }
        int add = enemyScore[idx];
        score += add;
        // hiScore2 follows score upward and is never lowered here.
        if (score > hiScore2) {
            hiScore2 = score;
        }
        alive[idx] = false;
        enemyHits[idx] = 0;
        eType[idx] = E_NONE;
    }

    /**
     * Takes the first free slot among the first 100. When all are busy the shot is dropped with no
     * signal. The bullet arrays must hold at least 100 entries. vx and vy are stored as passed,
     * without the ten-times scaling applied to the position.
     */
    protected final void spawnEffect(int kind, int x, int y, int vx, int vy) {
        for (int i = 0; i < 100; i++) {
            if (!bullAlive[i]) {
                bullAlive[i] = true;
                bullType[i] = kind;
                // Positions are kept in fixed point, ten units per pixel.
                bullX[i] = x * 10;
                bullY[i] = y * 10;
                bullVX[i] = vx;
                bullVY[i] = vy;
                return;
            }
        }
    }
}
