/*
 * A looping projectile that, on each start, gets a duration of 17 and moves to its next animation
 * frame on every fourth tick.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemSprite extends Projectile {
    public ItemSprite(Image image, int x, int y) {
        super(image, 23, 24);
        this.setLooping(true);
    }

    public final void start() {
        super.start();
        this.setDuration(17);
    }

    public final void update() {
        super.update();
        if (this.getTicks() % 4 == 0) {
            this.nextFrame();
        }

    }
}
