/*
 * A projectile of kind 12 whose duration, reset on every start, scales with the current trap time
 * from GameData.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TimedSprite2 extends Projectile {
    public TimedSprite2(Image image) {
        super(image);
        this.setKind((byte)12);
    }

    public final void start() {
        super.start();
        // The trap holds getTrapTime() seconds: 4 give 120 updates.
        this.setDuration(GameData.getTrapTime() * 30);
    }

    public final void update() {
        super.update();
    }
}
