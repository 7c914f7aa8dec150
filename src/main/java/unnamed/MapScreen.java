/*
 * Shows the world map. The constructor grants pending badges and their money, fixes a per-tick
 * gold drain and loads images; update then drains gold and steps the badge, blink, animation and
 * message timers. paint scrolls the map to the selected node and draws stations, icons, dialogs,
 * badges and the money counter. handleKey moves the selection among 13 nodes and opens a confirm
 * dialog or a timed message. A confirm starts the stage through the canvas title screen, or for
 * node 3 with no attempts goes to the midlet, which answers through onPaymentResult.
 */
package unnamed;

import island.IslandCanvas;
import island.IslandMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen implements PaymentListener {
   private IslandCanvas game;
   private Image background;
   private Image[] mapTiles;
   private Image topBanner;
   private Image bottomBanner;
   private Image menuLabels;
   private Image dialogImage;
   private Image stationIcons;
   private Image badgeImage;
   private Image trainImage;
   /**
    * One timer per badge column of badgeImage; update runs only one of them at a time, the highest
    * index first.
    */
   private int[] badgeTimers = new int[4];
   /**
    * Gold subtracted per update, fixed in the constructor from the gold at that moment.
    */
   private short goldDrain;
   private int tickCount;
   /**
    * Ticks left before a timed message in state 3 or 4 closes by itself.
    */
   private int pauseTicks;
   /**
    * 1 is free map navigation, 2 the confirm dialog with buttons, and 3 and 4 timed messages;
    * values 2 to 4 also pick the dialog row.
    */
   private byte state;
   private byte selected;
   /**
    * Row of menuLabels shown at the bottom, set by updateCursor from the selected node.
    */
   private byte cursorRow;
   private boolean blinkOn;
   private int iconFrame; //当前指示图标
   private int stationFrame; //当前车站动画
   /**
    * Map scroll offsets as x,y pairs per node, read at (n-1)*2; node 3 reads indexes 4 and 5,
    * giving (-54, -20).
    */
   private short[] nodePositions = new short[] {-25, 0, -44, 0, -54, -20, -20, -15, -54, -40, -54, -70, -54, -70, -54, -110, 0, -110, -10, -150, -34, -234, -54, -214, -54, -234};
   //                                    key      1        2        3        4        5        6        7         8         9        10        11        12         13
   private short[] nodeOffsets = new short[] {62, 0, 203, 56, 260, 99, 46, 47, 146, 151, 174, 143, 225, 162, 154, 116, 18, 176, 51, 220, 148, 289, 231, 299, 262, 376};
   //                                    key     1        2        3        4        5       6        7         8        9         10        11        12         13
   //map_        8        7        10       6        4       9        5        13       11        3         2      12        1
   //icon各坐标 1    2     3    4    5     6     7       8      9        10     11    12  13     14   15    16    17   18   19   20   21   22    23   24
   private short[] iconOffsets = new short[] {190, 50, 260, 110, 320, 140, 190, 163, 240, 193, 278, 207, 200, 250, 75, 210, 130, 290, 203, 380, 285, 332, 295, 410};
   //station坐标 1  2  3  4  5  6  7  8  9  10  11 12
   private short[] stationOffsets = new short[] {190, 50, 328, 155, 205, 160, 225, 205, 280, 205, 226, 267, 65, 222, 140, 269, 200, 374, 295, 335, 300, 413, 260, 110};

   public MapScreen(IslandCanvas game) {
      this.game = game;

      //判断是否要展示徽章
      if(GameData.progress == 3 ||
            GameData.currentLevel == 14 && GameData.progress == 4 ||
            GameData.bonusPoints >= 100001 ||
            GameData.tokens >= 3) {
         int bonus = 0;
         if(GameData.progress == 3) {
            // Each badge timer starts at 100. Paint shows a badge only while its timer is 1..98,
            // and update counts down index 3 first, then 2, 1, 0, so badges appear one after
            // another.
            this.badgeTimers[3] = 100;
            bonus += 50000;
            GameData.progress++; //3->4
         }
         // Progress may have become 4 just above, so one visit can grant both this badge and the
         // previous one.
         if(GameData.currentLevel == 14 && GameData.progress == 4) {
            this.badgeTimers[0] = 100;
            bonus += 100000;
            // Moving currentLevel past 14 keeps this badge from being granted again.
            GameData.currentLevel++;
         }
         if(GameData.bonusPoints >= 100001) {
            this.badgeTimers[1] = 100;
            bonus += 30000;
            GameData.bonusPoints = 0;
         }
         if(GameData.tokens >= 3) {
            this.badgeTimers[2] = 100;
            bonus += 20000;
            GameData.tokens = 0;
         }
         // The bonus goes into money before saving. Adding it to gold afterwards makes the
         // header count up to the new total, since paint shows money - gold and update drains
         // gold.
         GameData.money += bonus;
         GameData.save();
         GameData.gold += bonus;
      }

      //按金币数计算每帧扣减量
      int decayBase = GameData.gold / 60;
      if (GameData.gold > 50000) {
         decayBase /= 2;
      } else if (GameData.gold > 10000) {
         decayBase = decayBase * 3 / 5;
      } else if (GameData.gold > 4000) {
         decayBase = decayBase * 4 / 5;
      }
      this.goldDrain = (short)(decayBase - decayBase % 10 + 4);
      this.badgeImage = ImageLoader.loadImage("/mapui/Mapui_6.png");
      this.menuLabels = ImageLoader.loadImage("/mapui/Mapui_2.png");
      this.dialogImage = ImageLoader.loadImage("/mapui/Mapui_4.png");
      this.stationIcons = ImageLoader.loadImage("/mapui/Mapui_3.png");

      // Entry n-1 holds the highlight for node n, which paint places with the nodeOffsets pair for
      // that node.
      mapTiles = new Image[13];
      mapTiles[0] = ImageLoader.loadImage("/map/map_8.png");
      mapTiles[1] = ImageLoader.loadImage("/map/map_7.png");
      mapTiles[2] = ImageLoader.loadImage("/map/map_10.png");
      mapTiles[3] = ImageLoader.loadImage("/map/map_6.png");
      mapTiles[4] = ImageLoader.loadImage("/map/map_4.png");
      mapTiles[5] = ImageLoader.loadImage("/map/map_9.png");
      mapTiles[6] = ImageLoader.loadImage("/map/map_5.png");
      mapTiles[7] = ImageLoader.loadImage("/map/map_13.png");
      mapTiles[8] = ImageLoader.loadImage("/map/map_11.png");
      mapTiles[9] = ImageLoader.loadImage("/map/map_3.png");
      mapTiles[10] = ImageLoader.loadImage("/map/map_2.png");
      mapTiles[11] = ImageLoader.loadImage("/map/map_12.png");
      mapTiles[12] = ImageLoader.loadImage("/map/map_1.png");
      this.background = ImageLoader.loadImage("/map/map_0.png");
      this.bottomBanner = ImageLoader.loadImage("/mapui/Mapui_0.png");
      this.topBanner = ImageLoader.loadImage("/mapui/Mapui_1.png");
      ImageLoader.loadImage("/mapui/Mapmenu_1.png");
      game.paymentMenu.mainImage = ImageLoader.loadImage("/mapui/Mapmenu_1.png"); //面板引用
      game.paymentMenu.setRegion(0, 0, 103, 62, 0, 62, 103, 62);
      this.trainImage = ImageLoader.loadImage("/mapui/Mapui_9.png");
      ImageLoader.release();
      this.selected = 1;
      this.state = 1;
      this.iconFrame = 0;
      this.stationFrame = 0;
      this.tickCount = 0;
      this.pauseTicks = 0;
      // Levels past 13 have no node of their own, so the selection falls back to node 4.
      if (GameData.currentLevel <= 13) {
         this.selected = (byte)GameData.currentLevel; //更新为所在Level
      } else {
         this.selected = 4;
      }
      // Sets the bottom label for the starting node before the first paint.
      this.updateCursor();
   }

   public final void paint(Graphics graphics) {
      //基础地图底图
      graphics.drawImage(this.background, nodePositions[(selected-1)<<1], nodePositions[((selected-1)<<1)+1], 0);
      if (this.state == 1) {
         //当前地图节点
         if (blinkOn) {
            // The highlight goes at the node's map offset plus its nodeOffsets pair, and it blinks
            // off for 7 of every 20 ticks.
            graphics.drawImage(mapTiles[this.selected-1],nodePositions[(selected-1)<<1]+nodeOffsets[(selected-1)<<1], nodePositions[((selected-1)<<1)+1]+nodeOffsets[((selected-1)<<1)+1], 0);
         }
         //地图指示图标
         short base_x = nodePositions[((selected-1)<<1)];
         short base_y = nodePositions[((selected-1)<<1) + 1];
         short map_x = base_x;
         short map_y = base_y;
         short icon_index;

         if(GameData.currentLevel<=13){
            // Two shorts per level, and levels 5 and up drop back one pair: level 4 and level 5
            // both read index 6, level 6 reads 8, and level 13 reads the last pair at 22.
            icon_index = (short)((GameData.currentLevel - 1)<<1);
            if(icon_index > 7){ //fix Level 5
               icon_index-=2;
            }
            // Anchor 0x3 is HCENTER|VCENTER; iconFrame picks one of five 31-pixel columns.
            graphics.drawRegion(this.trainImage, this.iconFrame*31, 0, 31,30, 0, map_x + iconOffsets[icon_index] , map_y + iconOffsets[icon_index+1], 0x3);
         }
         // At progress 1 an extra icon marks the second pair of iconOffsets as well.
         if(GameData.progress==1){  //进度为1时的指示图标
            graphics.drawRegion(this.trainImage, this.iconFrame * 31, 0, 31, 30,  0, map_x + iconOffsets[2] , map_y + iconOffsets[3], 0x3);
         }

         //显示已解锁的车站
         paintStations(graphics, nodePositions[(selected-1)<<1], nodePositions[((selected-1)<<1)+1]);
      } else {
         //显示已解锁的车站
         paintStations(graphics, nodePositions[(selected-1)<<1], nodePositions[((selected-1)<<1)+1]);
         // Dialog rows are 43 pixels high: state 2 reads row 0, state 3 row 1 and state 4 row 2.
         graphics.drawRegion(this.dialogImage, 0, 43 * (this.state - 2), 134, 43, 0, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
         if (this.state == 2) {
            // Only the confirm dialog gets the two buttons.
            graphics.drawImage(this.game.noButton, 218, 134, Graphics.HCENTER | Graphics.VCENTER);
            graphics.drawImage(this.game.yesButton, 101, 134, Graphics.HCENTER | Graphics.VCENTER);
         }
      }

      for (int i = 0; i < badgeTimers.length; ++i) {
         // A timer of 100 or 99 is not drawn yet, and timer 0 keeps falling below zero in update, so
         // only 1..98 shows.
         if (this.badgeTimers[i] > 0 && this.badgeTimers[i] < 99) {
            // Badge i is the 134-pixel column i; since update counts down one timer at a time,
            // only one badge is drawn at once.
            graphics.drawRegion(this.badgeImage, i*134, 0, 134, 129, 0, 160, 120, Graphics.HCENTER | Graphics.VCENTER);
         }
      }

      // Labels are 17-pixel rows starting at y 102, so cursorRow 4 reads from y 170.
      graphics.drawRegion(this.menuLabels, 0, this.cursorRow * 17 + 102, 82, 17, 0, 160, 240, Graphics.HCENTER | Graphics.BOTTOM);
      // Banners are drawn after the map layers so they cover them.
      graphics.drawImage(this.bottomBanner, 160, 240, Graphics.HCENTER | Graphics.BOTTOM);
      graphics.drawImage(this.topBanner, 160, 0, Graphics.HCENTER | Graphics.TOP);
      // This shows the money minus the gold still to drain, so it climbs to money as update
      // empties gold.
      IslandCanvas.drawNumber(graphics, GameData.money - GameData.gold, 176, 4, true, false);
   }

   /**
    * Draws each of the 12 stations whose unlocked value is positive, at the map offset plus its
    * stationOffsets pair; stationFrame picks one of three 23-pixel columns.
    */
   private void paintStations(Graphics graphics, int base_x, int base_y) {
      for (int i = 0; i < 12; ++i) {
         if (GameData.unlocked[i] > 0) { //小于等于0都不可解锁
            graphics.drawRegion(this.stationIcons, this.stationFrame * 23, 0, 23, 23,  0, base_x + stationOffsets[(i<<1)] , base_y + stationOffsets[(i<<1) + 1], Graphics.HCENTER | Graphics.VCENTER);
         }
      }
   }

   public final void update() {
      ++this.tickCount;
      // Subtracts the drain but stops at 0, so the last step may be smaller than goldDrain.
      if (GameData.gold > 0) {
         if (GameData.gold >= this.goldDrain) {
            GameData.gold -= this.goldDrain;
         } else {
            GameData.gold = 0;
         }
      }

      // Once timers 3 to 1 are at 0, timer 0 drops by one every tick from then on, so paint and
      // handleKey treat it as finished.
      if (this.badgeTimers[3] > 0) {
         --this.badgeTimers[3];
      } else if (this.badgeTimers[2] > 0) {
         --this.badgeTimers[2];
      } else if (this.badgeTimers[1] > 0) {
         --this.badgeTimers[1];
      } else {
         --this.badgeTimers[0];
      }

      // blinkOn is false on ticks 0 to 6 of every 20 and true on ticks 7 to 19.
      if(this.tickCount % 20 == 0){
         this.blinkOn = false;
      } else if(this.tickCount % 20 == 7){
         this.blinkOn = true;
      }

      //指示图标循环 (每4帧+1)
      if(this.tickCount % 4 == 0){
         this.iconFrame += 1;
         // Five frames, 0 to 4, so one loop takes 20 ticks.
         if(this.iconFrame > 4){
            this.iconFrame = 0;
         }
      }
      //车站动画循环 (每5帧+1)
      if(this.tickCount % 5 == 0){
         this.stationFrame += 1;
         // Three frames, so one loop takes 15 ticks.
         if(stationFrame > 2){
            this.stationFrame = 0;
         }
      }
      // A timed message gets 30 ticks from setState and then returns to the map; state 2 stays
      // until a key is pressed.
      if (this.pauseTicks > 0) {
         --this.pauseTicks;
      } else if (this.state == 3 || this.state == 4) {
         this.setState(1); //效果结束
      }
   }

   /**
    * Maps a node to its station: 1 stays 1, 2 becomes 12, 3 becomes 2, 4 has none (-1), and 5 to
    * 13 become 3 to 11. Callers subtract 1 to index unlocked, and node 4 is handled before any
    * such use.
    */
   private static byte stationIndex(byte selected) {
      byte result = selected; //由地图节点换算车站编号
      if (selected == 2) {
         result = 12;
      } else if (result > 2 && result < 4) {
         result = (byte)(result - 1);
      } else if (result == 4) {
         result = -1;
      } else if (result > 4) {
         result = (byte)(result - 2);
      }
      return result;
   }

   private void selectStage() {
      // Entering node 2 while progress is 1 moves progress to 2.
      if (selected == 2 && GameData.progress == 1) {
         GameData.progress = 2;
      }
      // Records the station for the chosen node before the canvas switches to title page 40; node
      // 4 never gets here because its confirm opens page 102.
      GameData.lastStation = stationIndex(selected);
      this.game.setState((byte) 30);
      this.game.titleScreen.showPage((byte) 40);
   }

   private void setState(int state) {
      // State 2 leaves pauseTicks unchanged; coming from the map it is already 0.
      switch (state) {
         case 1:
            this.pauseTicks = 0;
            break;
         case 3:
         case 4:
            this.pauseTicks = 30;
            break;
      }
      this.state = (byte)state;
   }

   /**
    * Node 3 with no attempts yet goes through the midlet, which is passed this screen. Once
    * onPaymentResult(true) raises attempts, later confirms go straight to selectStage.
    */
   private void onConfirm() {
      if (selected == 3 && GameData.attempts == 0) {
         this.game.midlet.startLevel(this, 0);
      } else {
         this.selectStage();
      }
   }

   public final void handleKey(int keyCode) {
      // While any badge timer is positive, a key dismisses the highest-index one and is used up.
      // Timers at 100 or 99 count too, so a key can skip a badge before it is drawn.
      if (keyCode != 0) {
         if (this.badgeTimers[0] > 0 || this.badgeTimers[1] > 0 || this.badgeTimers[2] > 0 || this.badgeTimers[3] > 0) {
            if (this.badgeTimers[3] > 0) {
               this.badgeTimers[3] = 0;
            } else if (this.badgeTimers[2] > 0) {
               this.badgeTimers[2] = 0;
            } else if (this.badgeTimers[1] > 0) {
               this.badgeTimers[1] = 0;
            } else {
               this.badgeTimers[0] = 0;
            }
            return;
         }
      }

      if (keyCode == -5 || keyCode == 103 ) { //确认键
         switch(this.state){
            case 1:
               // Node 4 opens title page 102 instead of a dialog.
               if (this.selected == 4) {
                  this.game.setState((byte)30);
                  this.game.titleScreen.showPage((byte)102);
               } else {
                  // Node 2 before progress 1 only gets the timed message of state 3.
                  if (this.selected == 2 && GameData.progress < 1) {
                     this.setState(3);
                  } else if (this.selected != GameData.currentLevel && (this.selected != 2 || GameData.progress != 1)) {
                     if (GameData.unlocked[stationIndex(selected)-1] > 0) {
                        this.setState(2); //可进入
                     } else {
                        this.setState(4); //未解锁
                     }
                  } else {
                     // The current level's node, and node 2 at progress 1, can be entered without
                     // the unlock check.
                     this.setState(2);
                  }
               }
               break;
            case 2:
               this.onConfirm();
               break;
            case 3:
            case 4:
               this.setState(1);
         }
      }
      // On the map the left soft key opens the payment menu through canvas state 68 with mode 2,
      // and the right soft key below differs only by passing mode 1. In the dialog it confirms
      // like the select key.
      if (keyCode == -6) { //左软键  面板
         switch (this.state) {
            case 1:
               this.game.paymentMenu.setMode((byte)2);
               this.game.paymentMenu.setKind((byte)0);
               this.game.setState((byte)68);
               this.game.paymentMenu.reset();
               break;
            case 2:
               this.onConfirm();
               break;
            case 3:
            case 4:
               this.setState(1);
         }
      }

      // In the dialog or a timed message the right soft key cancels back to the map.
      if (keyCode == -7) { //右软键
         switch (this.state) { //状态机
            case 1:
               this.game.paymentMenu.setMode((byte)1);
               this.game.paymentMenu.setKind((byte)0);
               this.game.setState((byte)68);
               this.game.paymentMenu.reset();
               break;
            case 2:
            case 3:
            case 4:
               this.setState(1);
         }
      }

      // Each direction's switch gives the neighbouring node, and a node without a case keeps its
      // selection.
      if (this.state == 1) { //地图界面标号键盘
         //切换站点
          //上 k1
         if (keyCode == -1 || keyCode == 116) {
            // Node 1 has no node above it.
            switch (selected) {
               case 2:
                  selected = 1;
                  break;
               case 3:
                  selected = 2;
                  break;
               case 4:
                  selected = 1;
                  break;
               case 5:
                  selected = 1;
                  break;
               case 6:
                  selected = 2;
                  break;
               case 7:
                  selected = 3;
                  break;
               case 8:
                  selected = 5;
                  break;
               case 9:
                  selected = 4;
                  break;
               case 10:
                  selected = 9;
                  break;
               case 11:
                  selected =10;
                  break;
               case 12:
                  selected = 8;
                  break;
               case 13:
                  selected = 12;
                  break;
            }
            // The label is refreshed even when the selection did not change.
            updateCursor();
         }
         //下 k2
         if (keyCode == -2 || keyCode == 98) {//down
            // Node 13 has no node below it, and nodes 11 and 12 both lead down to it.
            switch (selected){
               case 1:
                  selected = 5;
                  break;
               case 2:
                  selected = 6;
                  break;
               case 3:
                  selected = 7;
                  break;
               case 4:
                  selected = 9;
                  break;
               case 5:
                  selected = 8;
                  break;
               case 6:
                  selected = 8;
                  break;
               case 7:
                  selected = 8;
                  break;
               case 8:
                  selected = 12;
                  break;
               case 9:
                  selected = 10;
                  break;
               case 10:
                  selected = 11;
                  break;
               case 11:
                  selected = 13;
                  break;
               case 12:
                  selected = 13;
                  break;
            }
            updateCursor();
         }
         //左 k3
         if (keyCode == -3 || keyCode == 102) {//left
            // Node 9 has no node to its left.
            switch (selected){
               case 1:
                  selected = 4;
                  break;
               case 2:
                  selected = 1;
                  break;
               case 3:
                  selected = 2;
                  break;
               case 4:
                  selected = 9;
                  break;
               case 5:
                  selected = 4;
                  break;
               case 6:
                  selected = 5;
                  break;
               case 7:
                  selected = 6;
                  break;
               case 8:
                  selected = 10;
                  break;
               case 10:
                  selected = 9;
                  break;
               case 11:
                  selected = 10;
                  break;
               case 12:
                  selected = 11;
                  break;
               case 13:
                  selected = 11;
                  break;
            }
            updateCursor();
         }
         //右 k4
         if (keyCode == -4 || keyCode == 104) {//right
            // Nodes 3, 12 and 13 have no node to their right.
            switch (selected){
               case 1:
                  selected = 2;
                  break;
               case 2:
                  selected = 3;
                  break;
               case 4:
                  selected = 5;
                  break;
               case 5:
                  selected = 6;
                  break;
               case 6:
                  selected = 7;
                  break;
               case 7:
                  selected = 3;
                  break;
               case 8:
                  selected = 6;
                  break;
               case 9:
                  selected = 10;
                  break;
               case 10:
                  selected = 8;
                  break;
               case 11:
                  selected = 12;
                  break;
            }
            updateCursor();
         }
      }
   }

   /**
    * Picks the label row: 3 for node 1, 0 for node 4, 1 for the current level or node 2 at
    * progress 1, 4 for another node whose station is unlocked, and 2 otherwise. Nodes 1 and 4 are
    * checked first, so the -1 from stationIndex never indexes unlocked, and node 2 skips the
    * unlock test.
    */
   private void updateCursor() {
      if (selected == 1) {
         cursorRow = 3;
      } else if (selected == 4) {
         cursorRow = 0;
      } else if (selected == GameData.currentLevel || selected == 2 && GameData.progress == 1) {
         cursorRow = 1;
      } else if (selected != 2 && GameData.unlocked[stationIndex(selected) - 1] > 0) {
         cursorRow = 4;
      } else {
         cursorRow = 2;
      }
   }

   public final void release() {
      this.nodePositions = null;
      this.nodeOffsets = null;
      this.iconOffsets = null;
      this.stationOffsets = null;
      // Money already holds the full amount, so clearing gold only ends the count-up in the
      // header.
      GameData.gold = 0;
   }

   /**
    * A yes counts an attempt and saves it before the stage is entered; a no returns to the map.
    * Either way IslandMidlet.state is set to 2.
    */
   public final void onPaymentResult(boolean yes) {
      if (yes) { //确认进入
         ++GameData.attempts;
         GameData.save();
         this.selectStage();
      } else {
         this.setState(1);
      }
      IslandMidlet.state = 2;
   }
}
