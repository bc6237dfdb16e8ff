import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The boss of stages 2, 4 and 6. GameCanvas moves it, picks its volley by patternTimer, draws it
 * and hurts it; the boss holds its own state, its volleys and its explosion.
 */
public class Boss {

    GameCanvas canvas;

    /** Two frames side by side, each width wide: the second shows for one paint after a hit. */
    Image image;
    int x, y, dx, dy;
    int width, height;
    int hp, scoreValue;

    /** True until defeat. */
    boolean active;

    /** Set once the boss reaches its row; damage counts only then. */
    boolean vulnerable;
    boolean defeated;
    boolean altFrame;

    /** Frames left before the next volley. */
    int hitTimer;

    /** Explosion frame, advanced by paint after defeat. */
    int effectFrame;
    int patternTimer, patternLength;

    /** Builds the boss of the current stage, above the screen centre. */
    Boss(GameCanvas canvas) {
        this.canvas = canvas;
        String name;
        switch (GameCanvas.getStageNumber(canvas)) {
            case 4:
                name = "/boss2.png";
                width = 185;
                height = 90;
                hp = 4000;
                scoreValue = 20000;
                patternLength = 320;
                break;
            case 6:
                name = "/boss3.png";
                width = 160;
                height = 80;
                hp = 5000;
                scoreValue = 30000;
                patternLength = 360;
                break;
            default:
                name = "/boss1.png";
                width = 225;
                height = 100;
                hp = 3000;
                scoreValue = 10000;
                patternLength = 320;
                break;
        }
        try {
            image = Image.createImage(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        x = GameCanvas.getScreenWidth(canvas) / 2;
        y = -height / 2;
        dx = 1;
        dy = 2;
        active = true;
    }

    /** Hit points are lost only while the boss is vulnerable. */
    void damage(int amount) {
        if (vulnerable) {
            hp -= amount;
        }
    }

    /** One volley of the given pattern, then hitTimer frames of rest. */
    void fire(int pattern) {
        if (hitTimer > 0) {
            return;
        }
        int bottom = y + height / 2;
        int[] ringX = GameCanvas.getRingX(canvas);
        int[] ringY = GameCanvas.getRingY(canvas);
        switch (pattern) {
            case 0:
                // Three shots aimed at the player's column
                for (int i = -1; i <= 1; i++) {
                    int[] v = GameCanvas.computeVelocity(x + i * 20, bottom, GameCanvas.getPlayerX(canvas), GameCanvas.getScreenHeight(canvas), 4);
                    canvas.spawnEnemyBullet(5, x + i * 20, bottom, v[0], v[1]);
                }
                hitTimer = 10;
                break;
            case 5:
                // A ring of 16 shots from the centre
                for (int i = 0; i < 32; i += 2) {
                    canvas.spawnEnemyBullet(0, x, y, ringX[i] * 3, ringY[i] * 3);
                }
                hitTimer = 25;
                break;
            case 7:
                // A double spiral that turns with the boss's paint count
                int k = GameCanvas.getBossFrame(canvas) % 32;
                canvas.spawnEnemyBullet(1, x, y, ringX[k] * 3, ringY[k] * 3);
                canvas.spawnEnemyBullet(1, x, y, -ringX[k] * 3, -ringY[k] * 3);
                hitTimer = 2;
                break;
            case 9:
                // Two fans from the wings, sweeping in opposite directions
                int[] fanX = GameCanvas.getFanX(canvas);
                int[] fanY = GameCanvas.getFanY(canvas);
                int t = (patternTimer / 4) % fanX.length;
                canvas.spawnEnemyBullet(6, x - width / 4, bottom, fanX[t], fanY[t]);
                canvas.spawnEnemyBullet(6, x + width / 4, bottom, -fanX[t], fanY[t]);
                hitTimer = 4;
                break;
            case 10:
                // Two shells that burst into rings at y 160
                canvas.spawnEnemyBullet(3, x - width / 3, bottom, 0, 30);
                canvas.spawnEnemyBullet(3, x + width / 3, bottom, 0, 30);
                hitTimer = 30;
                break;
            case 12:
                // Shots from anywhere under the hull at random angles; they bounce off the sides
                Random random = GameCanvas.getRandom(canvas);
                canvas.spawnEnemyBullet(2, x - width / 2 + (random.nextInt() >>> 1) % width, bottom, (random.nextInt() >>> 1) % 41 - 20, 25);
                hitTimer = 5;
                break;
            default:
                break;
        }
    }

    /** Explosions over the hull, each a few frames apart in its animation. */
    void drawExplosion(Graphics g) {
        canvas.drawExplosionFrame(g, effectFrame, x, y);
        canvas.drawExplosionFrame(g, effectFrame + 6, x - width / 4, y - height / 4);
        canvas.drawExplosionFrame(g, effectFrame + 12, x + width / 4, y - height / 4);
        canvas.drawExplosionFrame(g, effectFrame + 3, x - width / 4, y + height / 4);
        canvas.drawExplosionFrame(g, effectFrame + 9, x + width / 4, y + height / 4);
    }
}
