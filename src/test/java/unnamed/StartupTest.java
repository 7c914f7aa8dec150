package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import island.IslandMidlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Start-up, the main menu and its overlays, the loader, save and pause (issue 2). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartupTest extends Harness {

    private static int menuIndex() throws Exception {
        return ((Byte) get(canvas.mainMenu, "selectedIndex")).intValue();
    }

    private static int menuMode() throws Exception {
        return ((Byte) get(canvas.mainMenu, "mode")).intValue();
    }

    @Test
    public void a_splashThenMusicPrompt() throws Exception {
        SoundPrompt prompt = canvas.soundPrompt;
        // The prompt takes keys once its state is 1. -6 there accepts music, setting volume 4 and
        // starting playback.
        waitFor(() -> ((Byte) get(prompt, "state")).byteValue() == 1);
        assertTrue(((Integer) get(prompt, "timer")).intValue() >= 40);
        press(-6);
        assertEquals(20, state());
        assertEquals(4, GameData.volume);
        assertTrue(AppHooks.getInstance().isPlaying());

        // Declining keeps silence and opens the menu as well.
        canvas.soundPrompt = new SoundPrompt(canvas);
        set(canvas.soundPrompt, "state", (byte) 1);
        canvas.setState((byte) 10);
        press(-7);
        assertEquals(20, state());
        assertEquals(0, GameData.volume);
    }

    @Test
    public void b_menuWrapsAndSkipsContinueWithoutSave() throws Exception {
        // With no save, the continue entry at index 1 is skipped both ways. Right runs 0, 2, 3, 4,
        // 5 and wraps to 0; left runs 5 down to 2 and then to 0.
        assertNull(RecordStorage.open("island"));
        assertEquals(0, menuIndex());
        int[] right = {2, 3, 4, 5, 0};
        for (int index : right) {
            press(-4);
            assertEquals(index, menuIndex());
        }
        int[] left = {5, 4, 3, 2, 0};
        for (int index : left) {
            press(-3);
            assertEquals(index, menuIndex());
        }
    }

    @Test
    public void c_helpPagesAndAboutScroll() throws Exception {
        // Entry 3 opens the help pages (mode 1). -2 steps forward, -1 steps back and -7 closes
        // them.
        press(-4, -4);
        assertEquals(3, menuIndex());
        press(-5);
        assertEquals(1, menuMode());
        press(-2, -2, -2, -2, -2, -2);
        assertEquals(5, ((Byte) get(canvas.mainMenu, "page")).intValue());
        press(-1);
        assertEquals(4, ((Byte) get(canvas.mainMenu, "page")).intValue());
        press(-7);
        assertEquals(0, menuMode());

        // Entry 4 opens about (mode 2), which closes on its own after a while or at once on -6.
        press(-4, -5);
        assertEquals(2, menuMode());
        waitFor(() -> menuMode() == 0);
        press(-5);
        assertEquals(2, menuMode());
        press(-6);
        assertEquals(0, menuMode());
    }

    @Test
    public void d_volumeOverlay() throws Exception {
        // From index 4, two -3 reach the volume entry. In its overlay (state 2), -3 lowers volume
        // to 0 and stops music, and further -3 stay at 0; each -4 adds one and restarts playback.
        GameData.volume = 1;
        press(-3, -3);
        assertEquals(2, menuIndex());
        press(-5);
        assertEquals(2, state());
        press(-3);
        assertEquals(0, GameData.volume);
        assertFalse(AppHooks.getInstance().isPlaying());
        press(-3);
        assertEquals(0, GameData.volume);
        press(-4, -4);
        assertEquals(2, GameData.volume);
        assertTrue(AppHooks.getInstance().isPlaying());
        press(-7);
        assertEquals(20, state());
    }

    @Test
    public void e_pauseShowsOverlayAndAnyKeyResumes() throws Exception {
        // pauseApp stops music and sets paused. startApp restarts music, but the flag stays set
        // until any key, here -2, clears it.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertTrue(IslandMidlet.paused);
        assertFalse(AppHooks.getInstance().isPlaying());
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertTrue(AppHooks.getInstance().isPlaying());
        press(-2);
        assertFalse(IslandMidlet.paused);
        assertEquals(20, state());
    }

    @Test
    public void f_newGameWithoutSaveGoesToMap() throws Exception {
        GameData.money = 500;
        // -3 from index 2 skips the missing save entry and lands on new game. Loading passes
        // through state 30 before the map, money is reset to 0 and the main menu is released.
        press(-3);
        assertEquals(0, menuIndex());
        press(-5);
        assertEquals(30, state());
        waitState(100);
        assertEquals(0, GameData.money);
        assertNotNull(canvas.mapScreen);
        assertNull(canvas.mainMenu);
    }

    @Test
    public void g_saveLoadRoundTrip() throws Exception {
        // Each field gets its own nonzero value, so a dropped or swapped field in the saved record
        // fails an assertion.
        GameData.currentLevel = 5;
        GameData.progress = 2;
        GameData.attempts = 1;
        GameData.lastStation = 3;
        GameData.bonusLevel = 6;
        GameData.lastReward = 700;
        GameData.money = 12345;
        GameData.spentMoney = 40;
        GameData.bonusPoints = 900;
        GameData.tokens = 2;
        GameData.storyStep = 21;
        GameData.sideStoryStep = 31;
        GameData.levelStars[4] = 2;
        GameData.unlocked[2] = 1;
        GameData.upgrades[0] = (byte) 177;
        GameData.upgrades[3] = 5;
        GameData.save();
        GameData.resetProgress();
        GameData.attempts = 0;
        GameData.loadSave();
        assertEquals(5, GameData.currentLevel);
        assertEquals(2, GameData.progress);
        assertEquals(1, GameData.attempts);
        assertEquals(3, GameData.lastStation);
        assertEquals(6, GameData.bonusLevel);
        assertEquals(700, GameData.lastReward);
        assertEquals(12345, GameData.money);
        assertEquals(40, GameData.spentMoney);
        assertEquals(900, GameData.bonusPoints);
        assertEquals(2, GameData.tokens);
        assertEquals(21, GameData.storyStep);
        assertEquals(31, GameData.sideStoryStep);
        assertEquals(2, GameData.levelStars[4]);
        assertEquals(1, GameData.unlocked[2]);
        assertEquals((byte) 177, GameData.upgrades[0]);
        assertEquals(5, GameData.upgrades[3]);
    }

    @Test
    public void h_continueRestoresSaveAndNewGameAsksFirst() throws Exception {
        GameData.money = 4242;
        GameData.bonusLevel = 5;
        GameData.save();
        GameData.money = 0;
        showPage(20);
        // With a save present, the menu opens on continue (index 1), which restores money 4242 and
        // level 5.
        assertEquals(1, menuIndex());
        press(-5);
        waitState(100);
        assertEquals(4242, GameData.money);
        assertEquals(5, GameData.currentLevel);

        showPage(20);
        press(-3, -5);
        // New game asks first when a save exists (mode 3). -7 cancels, while -5 followed by -6
        // confirms and resets money to 0.
        assertEquals(3, menuMode());
        press(-7);
        assertEquals(0, menuMode());
        press(-5, -6);
        waitState(100);
        assertEquals(0, GameData.money);
    }

    @Test
    public void i_loaderBuildsPagesAndReleasesTheLeftScreen() throws Exception {
        // Each page change builds the target screen and frees the one left. Here station 2 on page
        // 40 gives currentLevel 3.
        showPage(102);
        assertNotNull(canvas.villageScreen);
        assertNull(canvas.mapScreen);
        showPage(100);
        assertNull(canvas.villageScreen);
        GameData.lastStation = 2;
        showPage(40);
        assertNotNull(canvas.world);
        assertNull(canvas.mapScreen);
        assertEquals(3, GameData.currentLevel);
        showPage(20);
        assertNull(canvas.world);
        assertNotNull(canvas.mainMenu);
    }
}
