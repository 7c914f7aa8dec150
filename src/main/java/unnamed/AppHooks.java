package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Music and life-cycle hooks: one looping player, stopped on pause and exit, started again on
 * resume while the volume is above 0.
 */
public final class AppHooks {
    public static boolean enabled = true;
    private static AppHooks instance;
    private Player player;

    public static AppHooks getInstance() {
        if (instance == null) {
            instance = new AppHooks();
        }
        return instance;
    }

    /**
     * Replaces the current player with one for the MIDI resource at path. A resource the host
     * cannot play leaves no player, and play then does nothing.
     */
    public static AppHooks load(String path) {
        AppHooks hooks = getInstance();
        hooks.onExit();
        try {
            hooks.player = Manager.createPlayer(AppHooks.class.getResourceAsStream(path), "audio/midi");
            hooks.player.realize();
            hooks.player.setLoopCount(-1);
        } catch (Exception ex) {
            System.out.println(ex);
            hooks.player = null;
        }
        return hooks;
    }

    public final void play() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public final boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }

    /** Level 0..100. */
    public final void setVolume(int level) {
        if (player != null) {
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(level);
            }
        }
    }

    public final void onPause() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    public final void onResume() {
        if (GameData.volume > 0) {
            play();
        }
    }

    public final void onExit() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
