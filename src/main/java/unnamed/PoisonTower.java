package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Tower type 4: poisons its targets and leaves clouds.
 */
public final class PoisonTower extends CannonTower {

    public PoisonTower(Game world, Image[] images) {
        super(world, images);
    }

    public final void init() {
        setType((byte) 4);
        setupLevel();
        setShotKind((byte) 4);
    }
}
