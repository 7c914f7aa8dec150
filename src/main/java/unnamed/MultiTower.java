package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Tower type 3: free shots at several marked enemies with critical hits.
 */
public final class MultiTower extends CannonTower {

    public MultiTower(Game world, Image[] images) {
        super(world, images);
    }

    public final void init() {
        setType((byte) 3);
        setupLevel();
        setShotKind((byte) 3);
    }
}
