/*
 * A Projectile of kind 11 that sets a 300-update duration each time it starts.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TimedSprite extends Projectile {
   public TimedSprite(Image image) {
      super(image);
      this.setKind((byte)11);
   }

   public final void start() {
      super.start();
      this.setDuration(300);
   }

   public final void update() {
      super.update();
   }
}
