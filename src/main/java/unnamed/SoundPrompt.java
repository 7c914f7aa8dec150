/*
 * Shows a splash image on black for 40 updates, then a text question with labels in the two bottom
 * corners. Keys are ignored until then. One code plays the menu music at volume 4, three others
 * set volume 0, and both paths move the canvas to state 20.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoundPrompt {
    private island.IslandCanvas game;
    private Image soundImage;
    private int timer;
    private byte state = 0;

    public SoundPrompt(island.IslandCanvas game) {
        this.game = game;
        soundImage = ImageLoader.loadImage("/mmenu/wifis-1.png");
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);

        if (state == 0) {
            g.drawImage(soundImage, 160, 120, 3);
        } else {
            // Anchor 65 centres the white question on its baseline, and 36 and 40 pin the labels
            // to the bottom-left and bottom-right corners.
            g.setColor(16777215);
            g.setFont(GameData.font);
            g.drawString("是否开启音乐", 160, 120, 65);
            g.drawString("是", 0, 240, 36);
            g.drawString("否", 320, 240, 40);
        }
    }

    public final void handleKey(int keyCode) {
        if (state == 1) {
            if (keyCode == -6) {
                AppHooks.load("/music/menu.mid").play();
                GameData.volume = 4;
                // The player volume is GameData.volume * 5, which is 20 here.
                AppHooks.getInstance().setVolume(GameData.volume * 5);
                game.setState((byte) 20);
            }

            if (keyCode == -7 || keyCode == -5 || keyCode == 103) {
                GameData.volume = 0;
                game.setState((byte) 20);
            }
        }
    }

    public final void update() {
        timer++;
        if (timer >= 40) {
            state = 1;
        }
    }

    public final void release() {
        soundImage = null;
    }
}
