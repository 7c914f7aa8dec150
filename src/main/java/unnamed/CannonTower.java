package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Tower type 1: single hits at the enemy nearest the gem. Its images hold one sheet a tier, and the
 * other towers without a class of their own draw and fire as it does.
 */
public class CannonTower extends Tower {

    public CannonTower(Game world, Image[] images) {
        super(world, images);
    }

    public void init() {
        setType((byte) 1);
        setupLevel();
        setShotKind((byte) 1);
    }

    public final void onShot() {
        super.onShot();
        if (getCounter() >= getFireRate()) {
            setCounter(0);
        }
    }

    public final void paint(Graphics g, int x, int y) {
        if (isActive()) {
            super.paint(g, x, y);
            g.drawImage(images[getTier()], getOriginX() + x, getOriginY() + y, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }
}
