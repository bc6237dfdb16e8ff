import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    private static final int SPRITE_MAX = 100;

    private static final int GRID_SIZE = 10;
    private static final int GRID_OFFSET = 300;

    private static Player bgmPlayer;
    private InputStream inp;
    private GameMidlet midlet;
    private Thread gamethread;
    private Random rand;
    private Boss boss;
    private Boss bossTemplate;
    private boolean running = true;
    private int state = 0;
    private int timer = 0;
    private int frame = 0;
    private int timer2d = 0;

    private final int WIDTH;
    private final int HEIGHT;

    private int score = 0;
    private boolean pause = false;

    private final int[] shipX;
    private final int[] shipY;

    private final int[] speedTableA;
    private final int[] speedTableB;

    private int px;
    private int py2;

    private boolean peasy;

    private int bestScore;

    private Image[] imgItems;
    private boolean[] bulletActive;
    private int[] bulletKind;
    private int[] bulletX2;
    private int[] bulletY2;
    private int[] aimVector;

    private boolean[] bulletActive2;
    private static Image imgItem;
    private static Image imgExplosion;
    private int[] effectKind;
    private int[] bulletX3;
    private int[] bulletY3;
    private int[] bulletVy2;
    private int[] bulletDamage;
    private int[] bulletLife;
    private int[] bulletOwner;

    private int stage;

    boolean dirty;

    private int charWidth;
    private int fontSmallHeight;

    private byte dialogSide;

    private int textHeight;
    private StringBuffer textBuffer;
    private int dialogId;
    private DialogText result;

    private void drawSlots(Graphics g) { // 画子弹
        for (int i = 0; i < SPRITE_MAX; i++) {
            if (bulletActive[i]) {
                // Bullet positions are stored at ten times pixel scale, so a kind 3 bullet bursts
                // once its pixel y reaches 160 (stored y 1600 or more).
                if (bulletKind[i] == 3 && bulletY2[i] / GRID_SIZE >= 160) {
                    // 到达 y=160 时炸开成一圈 16 颗子弹
                    int bx = bulletX2[i] / GRID_SIZE;
                    int by = bulletY2[i] / GRID_SIZE;
                    // Burst targets are the even entries 0 to 30 of shipX and shipY, each doubled,
                    // so both arrays need at least 31 entries.
                    addBullet(5, bx, by, shipX[0] << 1, shipY[0] << 1);
                    addBullet(5, bx, by, shipX[2] << 1, shipY[2] << 1);
                    addBullet(5, bx, by, shipX[4] << 1, shipY[4] << 1);
                    addBullet(5, bx, by, shipX[6] << 1, shipY[6] << 1);
                    addBullet(5, bx, by, shipX[8] << 1, shipY[8] << 1);
                    addBullet(5, bx, by, shipX[10] << 1, shipY[10] << 1);
                    addBullet(5, bx, by, shipX[12] << 1, shipY[12] << 1);
                    addBullet(5, bx, by, shipX[14] << 1, shipY[14] << 1);
                    addBullet(5, bx, by, shipX[16] << 1, shipY[16] << 1);
                    addBullet(5, bx, by, shipX[18] << 1, shipY[18] << 1);
                    addBullet(5, bx, by, shipX[20] << 1, shipY[20] << 1);
                    addBullet(5, bx, by, shipX[22] << 1, shipY[22] << 1);
                    addBullet(5, bx, by, shipX[24] << 1, shipY[24] << 1);
                    addBullet(5, bx, by, shipX[26] << 1, shipY[26] << 1);
                    addBullet(5, bx, by, shipX[28] << 1, shipY[28] << 1);
                    addBullet(5, bx, by, shipX[30] << 1, shipY[30] << 1);
                    // The burst bullet is removed as soon as its sixteen kind 5 bullets are
                    // spawned.
                    bulletActive[i] = false;
                }
                // 子弹越出画布位置
                if (bulletX2[i] < -GRID_OFFSET
                        || bulletX2[i] > WIDTH * GRID_SIZE + GRID_OFFSET
                        || bulletY2[i] < -GRID_OFFSET
                        || bulletY2[i] > HEIGHT * GRID_SIZE + GRID_OFFSET
                ) {
                    bulletActive[i] = false;
                } else {
                    // In this mode a bullet within 10 px horizontally and 12 px vertically of (px,
                    // py2) is removed, and each one removed calls decayCooldown.
                    if (peasy && Math.abs(bulletX2[i] / GRID_SIZE - px) <= 10
                            && Math.abs(bulletY2[i] / GRID_SIZE - py2) <= 12) {
                        bulletActive[i] = false;
                        decayCooldown();
                    } else if (pause) {
                        // While paused, every bullet still on screen is cleared rather than
                        // frozen.
                        bulletActive[i] = false;
                    }
                }
            }
        }
        // Only kinds up to 7 are drawn. Any other slot stays active but is invisible.
        for (int i = 0; i < SPRITE_MAX; i++) {
            if (bulletActive[i] && bulletKind[i] <= 7) {
                switch (bulletKind[i]) {
                    case 0:
                    case 5:
                        // Each sprite is a strip of frames. The clip is one frame wide, and
                        // drawing the image shifted by one frame width shows the second frame.
                        // Frames swap every two ticks.
                        g.setClip(bulletX2[i] / GRID_SIZE - 2, bulletY2[i] / GRID_SIZE - 2, 5, 5);
                        if (frame % 4 < 2) {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 2, bulletY2[i] / GRID_SIZE - 2, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 2 - 5, bulletY2[i] / GRID_SIZE - 2, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 1:
                        g.setClip(bulletX2[i] / GRID_SIZE - 5, bulletY2[i] / GRID_SIZE - 5, 10, 10);
                        if (frame % 4 < 2) {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 5, bulletY2[i] / GRID_SIZE - 5, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 15, bulletY2[i] / GRID_SIZE - 5, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 2:
                        g.setClip(bulletX2[i] / GRID_SIZE - 5, bulletY2[i] / GRID_SIZE - 1, 10, 3);
                        if (frame % 4 < 2) {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 5, bulletY2[i] / GRID_SIZE - 1, Graphics.TOP | Graphics.LEFT);
                        } else {
                            // This kind's frames are stacked vertically, 3 px apart, so the shift
                            // is on y.
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 5, bulletY2[i] / GRID_SIZE - 4, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 3:
                        g.setClip(bulletX2[i] / GRID_SIZE - 8, bulletY2[i] / GRID_SIZE - 8, 17, 17);
                        if (frame % 4 < 2) {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 8, bulletY2[i] / GRID_SIZE - 8, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 25, bulletY2[i] / GRID_SIZE - 8, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 4:
                        g.setClip(bulletX2[i] / GRID_SIZE - 1, bulletY2[i] / GRID_SIZE - 5, 3, 10);
                        if (frame % 4 < 2) {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 1, bulletY2[i] / GRID_SIZE - 5, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 4, bulletY2[i] / GRID_SIZE - 5, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 6:
                        // 四帧动画
                        int sx = bulletX2[i] / GRID_SIZE;
                        int sy = bulletY2[i] / GRID_SIZE;
                        // Four 6 px frames, each held for two ticks, so one cycle is 8 ticks.
                        g.setClip(sx - 3, sy - 3, 6, 7);
                        if (frame % 8 < 2) {
                            g.drawImage(imgItems[bulletKind[i]], sx - 3, sy - 3, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 8 < 4 && frame % 8 >= 2) {
                            g.drawImage(imgItems[bulletKind[i]], sx - 9, sy - 3, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 8 < 6 && frame % 8 >= 4) {
                            g.drawImage(imgItems[bulletKind[i]], sx - 15, sy - 3, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 8 < 8 && frame % 8 >= 6) {
                            g.drawImage(imgItems[bulletKind[i]], sx - 21, sy - 3, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 7:
                        g.setClip(bulletX2[i] / GRID_SIZE, bulletY2[i] / GRID_SIZE, 16, 16);
                        if (frame % 4 < 2) {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE, bulletY2[i] / GRID_SIZE, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE - 16, bulletY2[i] / GRID_SIZE, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    default:
                        g.drawImage(imgItems[bulletKind[i]], bulletX2[i] / GRID_SIZE, bulletY2[i] / GRID_SIZE, Graphics.HCENTER | Graphics.VCENTER);
                }
                // Restores the full-canvas clip so the next sprite or caller is not cut off by
                // this frame window.
                g.setClip(0, 0, WIDTH, HEIGHT);
            }
        }
    }

    private void drawEffects(Graphics g) {
        for (int i = 0; i < bulletActive2.length; i++) {
            g.setClip(bulletX3[i] - 13, bulletY3[i] - 12, 25, 23);
            if (bulletActive2[i]) {
                switch (effectKind[i]) {
                    case 0:
                        g.drawImage(imgItem, bulletX3[i] - 13, bulletY3[i] - 12, Graphics.TOP | Graphics.LEFT);
                        break;
                    case 1:
                        // Three 25 px frames, each held for about 50 ticks.
                        if (frame % 150 <= 50) {
                            g.drawImage(imgItem, bulletX3[i] - 13 - 25, bulletY3[i] - 12, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 150 <= 100) {
                            g.drawImage(imgItem, bulletX3[i] - 13 - 50, bulletY3[i] - 12, Graphics.TOP | Graphics.LEFT);
                        } else if (frame % 150 <= 150) {
                            g.drawImage(imgItem, bulletX3[i] - 13 - 75, bulletY3[i] - 12, Graphics.TOP | Graphics.LEFT);
                        }
                        break;
                    case 4:
                        g.setClip(bulletX3[i] - 14, bulletY3[i] - 11, 27, 22);
                        // Two 27 px explosion frames that swap every 50 ticks.
                        if (frame % 100 < 50) {
                            g.drawImage(imgExplosion, bulletX3[i] - 14, bulletY3[i] - 11, 0);
                        } else {
                            g.drawImage(imgExplosion, bulletX3[i] - 14 - 27, bulletY3[i] - 11, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        // The clip is set for every slot, active or not, so it must be reset here.
        g.setClip(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Takes the first free slot. If all slots are busy, the effect is silently dropped.
     */
    private void spawnEffect(int kind, int x2, int y2) {
        for (int i = 0; i < bulletActive2.length; i++) {
            if (!bulletActive2[i]) {
                bulletActive2[i] = true;
                effectKind[i] = kind;
                // Starts heading in direction 8 with a countdown of 4 steps. bulletVy2 holds the
                // direction, bulletOwner the countdown, and bulletDamage/bulletLife the per-step
                // dx/dy.
                bulletVy2[i] = 8;
                bulletOwner[i] = 4;
                bulletX3[i] = x2;
                bulletY3[i] = y2;
                return;
            }
        }
    }

    // 每两帧沿当前方向移动一步，走完 4 步后换到下一个方向（8→7→4→1→2→3→6→9→8）
    private void updateEffects() {
        for (int i = 0; i < bulletActive2.length; i++) {
            // The countdown stops at -1. That only happens for a direction missing from the
            // switch, and such an effect then stops moving.
            if (bulletActive2[i] && frame % 2 == 0 && bulletOwner[i] >= 0) {
                // Decrementing before the check means a direction lasts 4 steps: 4 becomes 3, 2,
                // 1, then 0 triggers the switch.
                bulletOwner[i]--;
                switch (bulletVy2[i]) {
                    case 1:
                        bulletDamage[i] = -2;
                        bulletLife[i] = 3;
                        if (bulletOwner[i] == 0) {
                            bulletVy2[i] = 2;
                            bulletOwner[i] = 4;
                        }
                        break;
                    case 2:
                        bulletDamage[i] = 0;
                        bulletLife[i] = 4;
                        if (bulletOwner[i] == 0) {
                            bulletVy2[i] = 3;
                            bulletOwner[i] = 4;
                        }
                        break;
                    case 3:
                        bulletDamage[i] = 2;
                        bulletLife[i] = 3;
                        if (bulletOwner[i] == 0) {
                            bulletVy2[i] = 6;
                            bulletOwner[i] = 4;
                        }
                        break;
                    case 4:
                        bulletDamage[i] = -3;
                        bulletLife[i] = 0;
                        if (bulletOwner[i] == 0) {
                            bulletVy2[i] = 1;
                            bulletOwner[i] = 4;
                        }
                        break;
                    case 6:
                        bulletDamage[i] = 3;
                        bulletLife[i] = 0;
                        if (bulletOwner[i] == 0) {
                            bulletVy2[i] = 9;
                            bulletOwner[i] = 4;
                        }
                        break;
                    case 7:
                        bulletDamage[i] = -2;
                        bulletLife[i] = -2;
                        if (bulletOwner[i] == 0) {
                            bulletVy2[i] = 4;
                            bulletOwner[i] = 4;
                        }
                        break;
                    case 8:
                        bulletDamage[i] = 0;
                        bulletLife[i] = -3;
                        if (bulletOwner[i] == 0) {
                            bulletVy2[i] = 7;
                            bulletOwner[i] = 4;
                        }
                        break;
                    case 9:
                        bulletDamage[i] = 2;
                        bulletLife[i] = -2;
                        if (bulletOwner[i] == 0) {
                            bulletVy2[i] = 8;
                            bulletOwner[i] = 4;
                        }
                        break;
                    default:
                        // Unknown directions keep the dx/dy from the previous step until the
                        // countdown runs out.
                        break;
                }
                bulletX3[i] += bulletDamage[i];
                bulletY3[i] += bulletLife[i];
                // Every step also sinks 1 px. Over one 32-step loop dx sums to 0 and dy to 12,
                // plus 32 from sinking, so each loop ends 44 px lower.
                if (frame % 2 == 0) {
                    bulletY3[i] += 1;
                }
            }
        }
    }

    // 距离较大的轴速度为 9，另一轴按比例缩小，再乘以 velocity
    public static int[] computeVelocity(int startX, int startY, int targetX, int targetY, int velocity) {
        int xVelocity = 0;
        int yVelocity = 0;
        if (Math.abs(startX - targetX) > Math.abs(startY - targetY)) {
            xVelocity = (targetX < startX) ? -9 : 9;
            yVelocity = (targetY < startY) ? -(Math.abs(startY - targetY) * 9 / Math.abs(startX - targetX)) : (Math.abs(startY - targetY) * 9 / Math.abs(startX - targetX));
        } else if (Math.abs(startX - targetX) < Math.abs(startY - targetY)) {
            yVelocity = (targetY < startY) ? -9 : 9;
            xVelocity = (targetX < startX) ? -(Math.abs(startX - targetX) * 9 / Math.abs(startY - targetY)) : (Math.abs(startX - targetX) * 9 / Math.abs(startY - targetY));
        } else {
            // Equal distances, including start equal to target, give a full diagonal. A zero
            // offset counts as positive, so identical points yield (9, 9) times velocity.
            yVelocity = (targetY < startY) ? -9 : 9;
            xVelocity = (targetX < startX) ? -9 : 9;
        }
        return new int[]{xVelocity * velocity, yVelocity * velocity};
    }

    private static void drawPlainText(String szMessage, int sx, int sy, int kind, Graphics g) {
        g.setColor(0xffffff);
        g.drawString(szMessage, sx, sy, kind);
    }

    /**
     * Drawing order matters: the black drop shadow goes at (+2, +2), then four 1 px outline
     * copies, then the inner colour last so it sits on top.
     */
    private static void drawShadowText(Graphics g, int colorOuter, int colorInner, String szMessage, int sx, int sy, int kind) {
        g.setColor(0);
        g.drawString(szMessage, sx + 2, sy + 2, kind);
        g.setColor(colorOuter);
        g.drawString(szMessage, sx - 1, sy, kind);
        g.drawString(szMessage, sx + 1, sy, kind);
        g.drawString(szMessage, sx, sy - 1, kind);
        g.drawString(szMessage, sx, sy + 1, kind);
        g.setColor(colorInner);
        g.drawString(szMessage, sx, sy, kind);
    }

    // 解析文本表，得到文本描述信息的数组
    private DialogText loadTextTable(String[] table) {
        DialogText result1 = new DialogText(table.length);
        for (int i = 0; i < table.length; i++) {
            int peset = table[i].indexOf("：");
            result1.sides[i] = (byte) Integer.parseInt(table[i].substring(0, peset));
            result1.texts[i] = table[i].substring(peset + 1);
        }
        String[] dialogText = result1.texts;
        System.out.println(new StringBuffer().append("文字长度: ").append(dialogText.length).toString());
        for (int i = 0; i < dialogText.length; i++) {
            System.out.println(dialogText[i]);
        }
        return result1;
    }


    private void setText(int id, DialogText dt) {
        dialogSide = dt.sides[id];
        textBuffer.delete(0, textBuffer.length()).append(dt.texts[id]);
        // textHeight is a character count of remaining text, not a pixel height.
        textHeight = dt.texts[id].length();
    }

    /**
     * Shows the last textHeight characters. textHeight must not exceed the length of the entry.
     */
    private void appendTextTail(int id, DialogText dt) {
        textBuffer.delete(0, textBuffer.length()).append(dt.texts[id].substring(dt.texts[id].length() - textHeight));
    }

    private void drawClippedImage(Graphics g, Image img, int x, int y, int newW, int newH, int oriX, int oriY, int l, int t, int rX, int rY) {
        if (img == null || g == null) {
            return;
        }
        // Only the area newW by newH at (x, y) is visible. Shifting the image up by oriY exposes
        // the rows starting at oriY. The other source parameters are not read.
        g.setClip(x, y, newW, newH);
        g.drawImage(img, x, y - oriY, 0);
        g.setClip(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Characters are treated as fixed width. Returns the count of characters that did not fit, or
     * 0 when all were drawn. Example: renderW 170 and charWidth 16 give 10 per line; renderH 60
     * and font height 14 give 4 lines; a 45-character message draws 40 and returns 5.
     */
    private int drawWrappedText(Graphics g, int sx, int sy, int renderW, int renderH, String szMessage, int color, boolean centered, boolean outputEnd) {
        int lines = 0;
        int start = 0;
        int end = 0;
        String line = null;
        int numChars, curStart = numChars = szMessage.length();
        // A zero result, from renderW below 10 + charWidth, makes the loop divide by zero.
        int numCharsPerLine = (renderW - 10) / charWidth;
        int numLines = renderH / fontSmallHeight;
        while (start / numCharsPerLine < numLines) {
            // An empty message returns 0 without drawing.
            if (curStart == 0) {
                break;
            }
            if (numChars <= numCharsPerLine) {
                line = szMessage.substring(start, numChars);
            } else if (numCharsPerLine + start >= numChars) {
                line = szMessage.substring(start, numChars);
            } else {
                line = szMessage.substring(start, numCharsPerLine + start);
            }
            g.setColor(color);
            // 每行下移一个字高再加 2 像素
            g.drawString(line, 25, sy + 5 + start / numCharsPerLine * (fontSmallHeight + 2), Graphics.TOP | Graphics.LEFT);
            if (start + numCharsPerLine < numChars) {
                curStart = numChars - start - numCharsPerLine;
            } else {
                curStart = 0;
            }
            start += numCharsPerLine;
        }
        return curStart;
    }


    private boolean hasMoreText() {
        DialogText dt = result;
        // Returns false only when dialogId is exactly the last index. An id past the end still
        // reports more text.
        if (dialogId + 1 - dt.texts.length == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void saveRole() {
        try {
            RecordStore store;
            byte[] buffer = null;
            // The store holds one record: bestScore as a 4-byte int.
            store = RecordStore.openRecordStore("dycxj", true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(bestScore);

            buffer = baos.toByteArray();

            // Assumes the existing record has id 1, which holds when it was the first one added.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, buffer, 0, buffer.length);
            } else {
                store.addRecord(buffer, 0, buffer.length);
            }
            baos.close();
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't save Role RMS");
        }
    }


    /**
     * Returns the stage field. These accessors expose fields by reference, so callers writing into
     * the returned arrays change this canvas's state directly.
     */
    static int getEnemyCount(GameCanvas gc) {
        return gc.stage;
    }

    static int getScreenWidth(GameCanvas gc) {
        return gc.WIDTH;
    }

    static int[] getTrailX(GameCanvas gc) {
        return gc.speedTableA;
    }

    static int[] getTrailY(GameCanvas gc) {
        return gc.speedTableB;
    }

    /**
     * Reads and writes the timer field.
     */
    static int getPickupCount(GameCanvas gc) {
        return gc.timer;
    }

    static void setPickupCount(GameCanvas gc, int value) {
        gc.timer = value;
    }

    static int getScreenHeight(GameCanvas gc) {
        return gc.HEIGHT;
    }

    static int getTargetX(GameCanvas gc) {
        return gc.px;
    }

    static int[] getShipX(GameCanvas gc) {
        return gc.shipX;
    }

    static int[] getShipY(GameCanvas gc) {
        return gc.shipY;
    }

    /**
     * Returns bossTemplate.
     */
    static Boss getItemSprites(GameCanvas gc) {
        return gc.bossTemplate;
    }

    static Random getRandom(GameCanvas gc) {
        return gc.rand;
    }

    static void setSpawnTable(GameCanvas gc, int[] aimVector) {
        gc.aimVector = aimVector;
    }

    static int[] getSpawnTable(GameCanvas gc) {
        return gc.aimVector;
    }
}
