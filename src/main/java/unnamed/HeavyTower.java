package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Tower type 8: a slow, heavy hit on its own cells.
 */
public final class HeavyTower extends CannonTower {

    public HeavyTower(Game world, Image[] images) {
        super(world, images);
    }

    public final void init() {
        setType((byte) 8);
        setupLevel();
        setShotKind((byte) 8);
    }
}
