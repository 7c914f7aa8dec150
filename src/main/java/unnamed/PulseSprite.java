/*
 * A looping Projectile whose duration is set to 11 on each start and whose frame advances every
 * fourth tick, tick 0 included.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PulseSprite extends Projectile {

    public PulseSprite(Image image, int x, int y) {
        super(image, 15, 15);
        this.setLooping(true);
    }

    public final void start() {
        super.start();
        this.setDuration(11);
    }

    public final void update() {
        super.update();
        if(this.getTicks() % 4 == 0) {
            this.nextFrame();
        }
    }
}
