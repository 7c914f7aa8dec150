package unnamed;

import javax.microedition.lcdui.Image;

public final class TimedSprite2 extends Projectile {
    public TimedSprite2(Image image) {
        super(image);
        this.setKind((byte)12);
    }

    public final void start() {
        super.start();
        // Lifetime scales with the level count: 4 levels give 120.
        this.setDuration(GameData.getLevelCount() * 30);
    }

    public final void update() {
        super.update();
    }
}
