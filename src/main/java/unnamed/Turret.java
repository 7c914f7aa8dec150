package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The strike that a type 7 tower shows on its target
 */
public final class Turret extends Projectile
{
    public Turret(Image image, int i, int j)
    {
        super(image, 47, 53);
        setSpeed((byte)10);
    }

    public final void recalculate()
    {
        super.recalculate();
        setDuration(GameData.getStrikeTime() * 100 / 33);
    }

    public final void update()
    {
        super.update();
        // The animation frame advances every fourth tick.
        if(getTicks() % 4 == 0) nextFrame();
    }
}
