/*
 * A Projectile that lasts 300 updates from start and steps its frame every fifth tick. When
 * wandering is set, each update turns movement back on whenever the sprite has stopped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PeriodicSprite extends Projectile {

    private boolean wandering;

    public PeriodicSprite(Image image, int x, int y) {
        super(image, 30, 20);
    }

    public final void start() {
        super.start();
        this.setDuration(300);
    }

    public final void setWandering(boolean wandering) {
        this.wandering = wandering;
    }

    public final void paint(Graphics g, int x, int y) {
        super.paint(g, x, y);
    }

    public final void update() {
        super.update();
        // The getTicks() > 0 test skips tick 0, where 0 % 5 would otherwise step the frame.
        if(this.getTicks() % 5 == 0 && this.getTicks() > 0) {
           this.nextFrame();
        }

        if(this.wandering && !this.isMoving()) {
           this.setMoving(true);
        }

    }
}
