/*
 * Checks that the last main-menu entry ends the game: from state 20, one -3 wraps the selection
 * from 0 to 5, and -5 there stops AppHooks playback, after which MIDletBridge reports a different
 * current midlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Quitting from the main menu (issue 2). */
public class QuitTest extends Harness {

    @Test
    public void lastMenuEntryRunsTheExitHookAndEndsTheMidlet() throws Exception {
        canvas.setState((byte) 20);
        AppHooks.load("/music/menu.mid").play();
        assertTrue(AppHooks.getInstance().isPlaying());
        press(-3);
        assertEquals(5, ((Byte) get(canvas.mainMenu, "selectedIndex")).intValue());
        press(-5);
        assertFalse(AppHooks.getInstance().isPlaying());
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
