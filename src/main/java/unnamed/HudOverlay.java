package unnamed;

import island.IslandCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * Music volume panel drawn over the main menu (state 2). Left and right change GameData.volume
 * within 0..20; the soft keys, Enter and g return to the menu.
 */
public final class HudOverlay {
    private IslandCanvas game;
    private int tick;

    public HudOverlay(IslandCanvas game) {
        this.game = game;
    }

    public final void show() {
        this.tick = 0;
    }

    public final void paint(Graphics g) {
        ++this.tick;
        g.setColor(0);
        g.fillRect(80, 80, 160, 80);
        g.setColor(16777215);
        g.drawRect(80, 80, 159, 79);
        g.setFont(GameData.font);
        g.drawString("音量", 160, 110, Graphics.HCENTER | Graphics.BASELINE);
        IslandCanvas.drawNumber(g, GameData.volume, 166, 124, true, true);
        // The arrows blink 6 of every 10 frames, as the menu's arrow does.
        if (this.tick % 10 < 6) {
            g.drawImage(IslandCanvas.arrowSheet, 120, 122, 0);
            g.drawRegion(IslandCanvas.arrowSheet, 0, 0, 7, 13, 2, 193, 122, 0);
        }
        g.drawString("返回", 320, 240, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public final void handleKey(int keyCode) {
        if (keyCode == -3 || keyCode == 102) {
            this.setVolume(GameData.volume - 1);
        } else if (keyCode == -4 || keyCode == 104) {
            this.setVolume(GameData.volume + 1);
        } else if (keyCode == -7 || keyCode == -6 || keyCode == -5 || keyCode == 103) {
            this.game.setState((byte) 20);
        }
    }

    /** Volume 0 stops the music; raising it from silence starts the menu music. */
    private void setVolume(int volume) {
        if (volume < 0 || volume > 20) {
            return;
        }
        GameData.volume = volume;
        AppHooks hooks = AppHooks.getInstance();
        if (volume == 0) {
            hooks.onPause();
        } else {
            if (!hooks.isPlaying()) {
                AppHooks.load("/music/menu.mid").play();
            }
            hooks.setVolume(volume * 5);
        }
    }
}
