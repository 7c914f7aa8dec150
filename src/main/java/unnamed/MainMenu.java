/*
 * Runs a title menu whose mode byte picks the view: 0 is the item list, 1 a paged picture view, 2
 * a clipped image scrolling upward and 3 a yes/no reset prompt. handleKey changes mode, selection
 * and page, and update advances the blink counter and the scroll. paint always draws the list
 * first and then overlays what the current mode shows. Choosing an item either switches mode here
 * or hands control to the canvas through its setState, title screen or hud.
 */
package unnamed;

import island.IslandCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenu {
   private IslandCanvas game;
   private Image background;
   private Image arrow;
   private Image tiles;
   private Image scrollImage;
   private Image trainImage;
   public Image okButton;
   public Image cancelButton;
   private Image menuItems;
   /**
    * Scroll offset in pixels, grown by two per update while mode is 2 and reset to 0 each time the
    * scroll is chosen.
    */
   private short scrollY;
   /**
    * Row of the menu strip to draw, 0 to 5; row 1 is reachable only when a save exists.
    */
   private byte selectedIndex;
   private byte mode;
   private byte page;
   private int tickCount;
   private boolean hasSave;

   public MainMenu(IslandCanvas game) {
      this.game = game;
      this.background = ImageLoader.loadImage("/mmenu/menu_0.png");
      this.scrollImage = ImageLoader.loadImage("/mmenu/menu_12.png");
      this.menuItems = ImageLoader.loadImage("/mmenu/menu_2.png");
      this.trainImage = ImageLoader.loadImage("/train/tr_0.png");
      this.arrow = ImageLoader.loadImage("/mmenu/menu_8.png");
      this.tiles = ImageLoader.loadImage("/mmenu/menu_13.png");
      this.okButton = ImageLoader.loadImage("/mmenu/menu_9.png");
      this.cancelButton = ImageLoader.loadImage("/mmenu/menu_10.png");
      // A null from opening the "island" store counts as no save, so the selection starts on row 0
      // and navigation skips row 1; with a save it starts on row 1.
      if (RecordStorage.open("island") == null) {
         this.selectedIndex = 0;
         this.hasSave = false;
      } else {
         this.hasSave = true;
         this.selectedIndex = 1;
      }
      this.mode = 0;
      this.tickCount = 0;
      this.page = 0;
      this.scrollY = 0;
   }

   public final void paint(Graphics graphics) {
      graphics.drawImage(this.background, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
      // Each item is a 14-pixel row of the strip, so selectedIndex 2 copies the row starting at y
      // 28.
      graphics.drawRegion(this.menuItems, 0, 14 * this.selectedIndex, 64, 14, 0, 153, 223, Graphics.HCENTER | Graphics.VCENTER);
      // The arrow shows for 6 of every 10 ticks, which makes it blink.
      if (this.tickCount % 10 < 6) {
         graphics.drawImage(this.arrow, 152, 223, Graphics.HCENTER | Graphics.VCENTER);
      }
      if (this.mode == 1) {
         // Covers the screen with a 4 by 10 grid of 81 by 25 tiles before the frame is drawn over
         // it.
         for(int i = 0; i <= 3; ++i) {
            for(int j = 0; j <= 9; ++j) {
               graphics.drawRegion(tiles, 7, 23, 81, 25, 0, i * 81, j * 25, 0);
            }
         }

         // Side edges, 31 pixels apart, anchored TOP|LEFT (20) on the left and TOP|RIGHT (24) on
         // the right.
         for(int i = 0; i <= 7; ++i) {
            graphics.drawRegion(tiles, 0, 7, 21, 31, 0, 0, 7 + i * 31, 20);
            graphics.drawRegion(tiles, 107, 7, 21, 31, 0, 320, 7 + i * 31, 24);
         }

         // Top and bottom edges, anchored TOP|LEFT and BOTTOM|LEFT (36).
         for(int i = 0; i <= 32; ++i) {
            graphics.drawRegion(tiles, 6, 0, 25, 13, 0, 6 + i * 25, 0, 20);
            graphics.drawRegion(tiles, 6, 43, 25, 13, 0, 6 + i * 25, 240, 36);
         }

         // Corner pieces anchored BOTTOM|RIGHT (40), TOP|LEFT, TOP|RIGHT and BOTTOM|LEFT, then a
         // header at TOP|HCENTER (17); the char literals serve only as integer source x offsets.
         graphics.drawRegion(tiles, '&', 23, 90, 33, 0, 320, 240, 40);
         graphics.drawRegion(tiles, 0, 0, 30, 32, 0, 0, 0, 0);
         graphics.drawRegion(tiles, '\u005d', 0, 35, 31, 0, 320, 0, 24);
         graphics.drawRegion(tiles, 0, 24, 37, 32, 0, 0, 240, 36);
         graphics.drawRegion(tiles, 6, 0, 110, 38, 0, 160, 0, 17);
         if (this.page < 6) {
            // Page n is the 100-pixel band of the train sheet starting at y 100·n.
            graphics.drawRegion(trainImage, 0, 100 * this.page, 176, 100, 0, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
         }

         // The arrows at x 170 show while page is below 5 and those at x 150 while page is above
         // 0, matching the page limits in handleKey.
         if (this.page < 5) {
            graphics.drawRegion(IslandCanvas.arrowSheet, 0, 0, 7, 13, Sprite.TRANS_ROT90, 170, 236, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawRegion(IslandCanvas.arrowSheet, 0, 0, 7, 13, Sprite.TRANS_ROT90, 170, 231, Graphics.HCENTER | Graphics.BOTTOM);
         }

         if (this.page > 0) {
            graphics.drawRegion(IslandCanvas.arrowSheet, 0, 0, 7, 13, Sprite.TRANS_ROT270, 150, 233, Graphics.HCENTER | Graphics.BOTTOM);
            graphics.drawRegion(IslandCanvas.arrowSheet, 0, 0, 7, 13, Sprite.TRANS_ROT270, 150, 228, Graphics.HCENTER | Graphics.BOTTOM);
         }
      } else if (this.mode == 2) {
         // Clips to the band from y 40 to 184 so the image shows only there, then restores the
         // full 320 by 240 clip for later drawing.
         graphics.setClip(0, 40, 320, 144);
         // The image centre starts at y 350 and rises with scrollY; at scrollY 200 it sits at y
         // 150.
         graphics.drawImage(this.scrollImage, 160, 350 - this.scrollY, Graphics.HCENTER | Graphics.VCENTER);
         graphics.setClip(0, 0, 320, 240);
      } else if (this.mode == 3) {
         graphics.setColor(0);
         graphics.fillRect(0, 0, 320, 240);
         graphics.setColor(0xffffff);
         graphics.setFont(GameData.font);
         graphics.drawString("重置游戏？", 160, 120, Graphics.HCENTER | Graphics.BASELINE);
         graphics.drawString("是", 0, 240, Graphics.LEFT | Graphics.BOTTOM);
         graphics.drawString("否", 320, 240, Graphics.RIGHT | Graphics.BOTTOM);
      }

   }

   public final void update() {
      ++this.tickCount;
      if (this.mode == 2) {
         this.scrollY = (short)(this.scrollY + 2); //开始移动
         // At 2 pixels per update, 450 is reached after 225 updates, and the menu then returns to
         // the list on its own.
         if (this.scrollY >= 450) {
            this.mode = 0;
         }
      }

   }

   /**
    * Both the direct start and the confirmed reset come here, so both wipe progress and then go to
    * the same state 30 and page 100 as loading a save.
    */
   private void startNewGame() {
      GameData.resetProgress();
      this.game.setState((byte)30);
      this.game.titleScreen.showPage((byte)100);
   }

   public final void handleKey(int keyCode) {
      // The -7 key backs out of any sub-mode to the list and rewinds the paged view to its first
      // page.
      if (keyCode == -7 && (this.mode == 1 || this.mode == 2 || this.mode == 3)) {
         this.mode = 0;
         this.page = 0;
      }

      // The -6 key ends the scroll early, and in the reset prompt it is the only key that
      // confirms.
      if (keyCode == -6) {
         if (this.mode == 2) {
            this.mode = 0;
         } else if (this.mode == 3) {
            this.startNewGame();
         }
      }

      if (keyCode == -1 && this.mode == 1 && this.page > 0) { //up
         --this.page;
      }

      if (keyCode == -2 && this.mode == 1 && this.page < 5) {
         ++this.page;
      }

      // Moves forward through rows 0 to 5 and wraps 5 to 0; without a save row 1 is jumped over,
      // so 0 goes to 2.
      if ((keyCode == -4 || keyCode == 104) && this.mode == 0) {
         if (this.selectedIndex < 5) {
            ++this.selectedIndex;
            if (!this.hasSave && this.selectedIndex == 1) {
               ++this.selectedIndex;
            }
         } else {
            this.selectedIndex = 0;
         }
      }

      // Moves back and wraps 0 to 5; without a save, 2 goes to 1 and then on to 0.
      if ((keyCode == -3 || keyCode == 102) && this.mode == 0) {
         if (this.selectedIndex > 0) {
            --this.selectedIndex;
            if (!this.hasSave && this.selectedIndex == 1) {
               --this.selectedIndex;
            }
         } else {
            this.selectedIndex = 5;
         }
      }

      // The paged view and the reset prompt ignore this key; during the scroll it ends the scroll.
      if (keyCode == -5 || keyCode == 103) {
         if (this.mode == 0) {
            switch(this.selectedIndex) {
            case 0:
               // With a save present, starting over first asks through the mode 3 prompt.
               if (this.hasSave) {
                  this.mode = 3;
               } else {
                  this.startNewGame();
               }
               break;
            case 1:
               // The save check guards row 1 here as well, although navigation already skips that
               // row when there is no save.
               if (this.hasSave) {
                  GameData.loadSave();
                  this.game.setState((byte)30);
                  this.game.titleScreen.showPage((byte)100);
               }
               break;
            case 2:
               this.game.setState((byte)2);
               this.game.hud.show();
               break;
            case 3:
               this.mode = 1;
               break;
            case 4:
               this.mode = 2;
               this.scrollY = 0;
               break;
            case 5:
               this.game.midlet.quit();
            }
         } else if (this.mode == 2) {
            this.mode = 0;
         }
      }

   }

   /**
    * Drops image references while menuItems and trainImage stay; paint uses the dropped images, so
    * it must not run after this.
    */
   public final void release() {
      this.background = null;
      this.arrow = null;
      this.tiles = null;
      this.scrollImage = null;
      this.okButton = null;
      this.cancelButton = null;
   }
}
