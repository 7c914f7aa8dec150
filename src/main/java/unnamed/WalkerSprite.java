/*
 * Gives a type-6 tower two drawn layers: a two-frame wheel strip that steps every frame-delay
 * ticks, and a body whose size comes from the tier and whose frame comes from a firing pose.
 * onShot moves the pose partway through the shot counter and wraps the counter at the fire rate.
 * levelUp resizes the body for tiers 0 to 2, and paint places the wheel on top of the body.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WalkerSprite extends Tower {
   private short offsetY = 0;
   private int frameWidth;
   private int frameHeight;
   private byte pose;
   private byte frameIndex;

   public WalkerSprite(Game scene, Image[] images) {
      super(scene, images);
   }

   public final void init() {
      this.setType((byte)6);
      this.setupLevel();
      this.setShotKind((byte)6);
   }

   public final void onShot() {
      super.onShot();
      // The body takes pose 1 at counter 5 and returns to pose 0 at 10, so each shot shows a
      // five-tick pose; the counter restarts once it reaches the fire rate.
      if (this.getCounter() == 5) {
         this.pose = 1;
      } else if (this.getCounter() == 10) {
         this.pose = 0;
      } else if(this.getCounter() >= this.getFireRate()) {
         this.setCounter(0);
      }
   }

   public final void resetState() {
      super.resetState();
      this.setFrameDelay((byte)7);
      this.offsetY = 0;
      this.frameIndex = 0;
      this.pose = 0;
      this.frameWidth = 38;
      this.frameHeight = 22;
   }

   public final void update() {
      if (this.isActive()) {
         super.update();
         // The wheel frame toggles 0/1 every getFrameDelay() ticks, which is 7 after resetState.
         if (this.getTicks() % this.getFrameDelay() == 0) {
            ++this.frameIndex;
            this.frameIndex %= 2; //动画共2帧
         }
      }
   }

   public final void levelUp() {
      super.levelUp();
      // Tiers above 2 keep the previous sizes.
      if (this.getTier() == 0) {
         this.offsetY = 0;
         this.frameWidth = 38;
         this.frameHeight = 22;
      } else if (this.getTier() == 1) {
         // offsetY is the body height minus 22, so the wheel stays on the body's top edge.
         this.offsetY = 8;
         this.frameWidth = 38;
         this.frameHeight = 30;
      } else if (this.getTier() == 2) {
         this.offsetY = 15;
         this.frameWidth = 38;
         this.frameHeight = 37;
      }
   }

   public final void paint(Graphics graphics, int baseX, int baseY) {
      if (this.isActive()) {
         super.paint(graphics, baseX, baseY);
         // Anchor 0x21 is BOTTOM|HCENTER, so the wheel's bottom sits at originY - 22 - offsetY,
         // the body's top; at tier 2 that is originY - 37.
         graphics.drawRegion(this.images[3], this.frameIndex * 30, 0, 30, 20,  0, this.getOriginX() + baseX, this.getOriginY()- 22 - this.offsetY + baseY, 0x21);  //塔轮循环动画

         // images[tier] holds the body sheet for that tier, and the pose picks a column frameWidth
         // pixels wide.
         graphics.drawRegion(this.images[this.getTier()], this.pose * this.frameWidth, 0, this.frameWidth, this.frameHeight,  0, this.getOriginX() + baseX, this.getOriginY() + baseY, 0x21);
      }
   }
}
