package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite of the level: a tower's shot, an effect or the carried gem. Frames lie left to right
 * in one row per tier. It is drawn with its bottom centre at x, y and goes inactive once its
 * duration has run out; a duration of 0 never runs out.
 */
public class Projectile {
    private Image image;
    private int width;
    private int height;
    private short x;
    private short y;
    private byte frame;
    private byte frames;
    private byte tier;
    private byte kind;
    private byte speed;
    private int duration;
    private int ticks;
    private boolean looping;
    private boolean moving;
    private boolean active;

    public Projectile(Image image) {
        this(image, image.getWidth(), image.getHeight());
    }

    public Projectile(Image image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
        this.frames = (byte) (image.getWidth() / width);
    }

    public void start() {
        this.active = true;
        this.ticks = 0;
        this.frame = 0;
        this.recalculate();
    }

    public final void start(short x, short y) {
        this.x = x;
        this.y = y;
        this.start();
    }

    public final void start(short x, short y, byte tier) {
        this.tier = tier;
        this.start(x, y);
    }

    /** A shot shows at the point it hits. */
    public final void fireAt(short x, short y) {
        this.start(x, y);
    }

    /** The duration plays each frame for speed ticks, or for 3 when no speed is set. */
    public void recalculate() {
        this.duration = this.frames * (this.speed > 0 ? this.speed : 3);
    }

    public void update() {
        if (this.active) {
            ++this.ticks;
            if (this.moving) {
                this.y -= this.speed;
            }
            if (this.duration > 0 && this.ticks >= this.duration) {
                this.active = false;
            }
        }
    }

    /** The last frame holds unless the sprite loops. */
    public final void nextFrame() {
        if (++this.frame >= this.frames) {
            this.frame = this.looping ? 0 : (byte) (this.frames - 1);
        }
    }

    public void paint(Graphics g, int offsetX, int offsetY) {
        if (this.active) {
            g.drawRegion(this.image, this.frame * this.width, this.tier * this.height, this.width, this.height, 0,
                    this.x + offsetX, this.y + offsetY, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final int getTicks() {
        return this.ticks;
    }

    public final void setLooping(boolean looping) {
        this.looping = looping;
    }

    public final void setSpeed(byte speed) {
        this.speed = speed;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isMoving() {
        return this.moving;
    }

    public final void setMoving(boolean moving) {
        this.moving = moving;
    }

    public final void setVisible(boolean visible) {
        this.active = visible;
    }

    public final void setPosition(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }

    public final void setX(short x) {
        this.x = x;
    }

    public final void setY(short y) {
        this.y = y;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }
}
