/*
 * Drives the world map of a running midlet by key presses and checks its fields and GameData:
 * cursor moves, node dialogs and notices, billing for paid actions, badges, the side-story route
 * to node two, the purchase and system menus, and SMS connection reopening. Before each test,
 * openMap clears the paid flag, progress and attempts and then shows page 100, so every test
 * starts with node 1 selected. The map takes its selection and badges from GameData when it is
 * shown, so tests that change GameData show page 100 again before pressing keys.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import island.IslandMidlet;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Display;
import javax.wireless.messaging.MessageConnection;

import org.junit.Before;
import org.junit.Test;

/** The world map, its purchase and system menus and the billing stand-in (issue 3). */
public class MapTest extends Harness {

    @Before
    public void openMap() throws Exception {
        // With paid false, a yes on the billing screen leaves money, upgrades and attempts
        // unchanged; only the paid-items test sets it true.
        LevelScreen.paid = false;
        GameData.resetProgress();
        GameData.attempts = 0;
        canvas.setState((byte) 20);
        showPage(100);
    }

    private static int selected() throws Exception {
        return ((Byte) get(canvas.mapScreen, "selected")).intValue();
    }

    private static int mapState() throws Exception {
        return ((Byte) get(canvas.mapScreen, "state")).intValue();
    }

    /** Answers the billing screen with its yes command once startLevel has shown it and set state 3. */
    static void answerBilling() throws Exception {
        // The yes command is sent only once both conditions hold. Waiting for the canvas again
        // afterwards lets callers assert on the outcome as soon as this returns.
        waitFor(() -> Display.getDisplay(midlet).getCurrent() instanceof LevelScreen && IslandMidlet.state == 3);
        LevelScreen screen = (LevelScreen) Display.getDisplay(midlet).getCurrent();
        screen.commandAction(screen.yes, screen);
        waitFor(() -> Display.getDisplay(midlet).getCurrent() == canvas);
    }

    @Test
    public void headerCountsUpToTheBalance() throws Exception {
        // The main menu page comes first so the map is rebuilt with both balances at 6000. The
        // header then drains gold to 0 while money stays where it is.
        showPage(20);
        GameData.money = 6000;
        GameData.gold = 6000;
        showPage(100);
        // A gold value strictly between 0 and 6000 shows that the count runs over several updates
        // instead of jumping at once.
        waitFor(() -> GameData.gold < 6000 && GameData.gold > 0);
        waitFor(() -> GameData.gold == 0);
        assertEquals(6000, GameData.money);
    }

    @Test
    public void arrowsMoveOverNodesAndTheLabelFollows() throws Exception {
        assertEquals(1, selected());
        assertEquals(3, ((Byte) get(canvas.mapScreen, "cursorRow")).intValue());
        // Keys follow the map's layout, not node numbers. -4, -4, -2 lead from node 1 (label row
        // 3) to node 7 (row 2), and -1 then three -3 reach node 4 on row 0.
        press(-4, -4, -2);
        assertEquals(7, selected());
        assertEquals(2, ((Byte) get(canvas.mapScreen, "cursorRow")).intValue());
        press(-1, -3, -3, -3);
        assertEquals(4, selected());
        assertEquals(0, ((Byte) get(canvas.mapScreen, "cursorRow")).intValue());
        boolean blink = ((Boolean) get(canvas.mapScreen, "blinkOn")).booleanValue();
        waitFor(() -> ((Boolean) get(canvas.mapScreen, "blinkOn")).booleanValue() != blink);
    }

    @Test
    public void currentNodeOpensDialogAndYesEntersTheLevel() throws Exception {
        press(-5);
        assertEquals(2, mapState());
        press(-7);
        assertEquals(1, mapState());
        press(-5, -5);
        waitState(40);
        assertEquals(1, GameData.lastStation);
        assertNotNull(canvas.world);
    }

    @Test
    public void lockedNodesShowTheirNoticeForThirtyUpdates() throws Exception {
        // One -4 from node 1 reaches a node whose -5 gives notice state 3, and another -5
        // dismisses it. Node 7 gives notice state 4, which the final wait shows clearing by
        // itself.
        press(-4);
        press(-5);
        assertEquals(3, mapState());
        press(-5);
        assertEquals(1, mapState());
        press(-2, -4);
        assertEquals(7, selected());
        press(-5);
        assertEquals(4, mapState());
        waitFor(() -> mapState() == 1);
    }

    @Test
    public void nodeThreeStaysBehindTheUnpaidActivation() throws Exception {
        // bonusLevel 3 makes the map select node 3. An unpaid billing answer then keeps attempts
        // at 0, leaves the map in state 1 on page 100 and puts the midlet state back at 2.
        GameData.bonusLevel = 3;
        showPage(100);
        assertEquals(3, selected());
        press(-5, -5);
        answerBilling();
        assertEquals(0, GameData.attempts);
        assertEquals(1, mapState());
        assertEquals(100, state());
        assertEquals(2, IslandMidlet.state);
    }

    @Test
    public void badgesShowInTurnAndTheBonusIsSaved() throws Exception {
        GameData.progress = 3;
        GameData.bonusPoints = 100001;
        GameData.tokens = 3;
        showPage(100);
        // The array is read once and checked again after the key press, so these checks rely on it
        // being the map's live array.
        int[] timers = (int[]) get(canvas.mapScreen, "badgeTimers");
        assertTrue(timers[3] > 0 && timers[2] > 0 && timers[1] > 0);
        assertEquals(4, GameData.progress);
        assertEquals(100000, GameData.money);
        // -5 ends only badge 3's timer while badge 2 keeps running, so badges are dismissed one at
        // a time from the top.
        press(-5);
        assertEquals(0, timers[3]);
        assertTrue(timers[2] > 0);
        GameData.money = 0;
        GameData.loadSave();
        assertEquals(100000, GameData.money);
    }

    /** Enters node 2 from the map, which opens its dialog directly while progress is 1. */
    private static Game enterNodeTwo() throws Exception {
        showPage(100);
        press(-4, -5, -5);
        waitState(40);
        assertEquals(2, GameData.progress);
        return canvas.world;
    }

    @Test
    public void sideStoryOpensNodeTwoWhoseLossRetriesAndWinGivesTheBadge() throws Exception {
        GameData.sideStoryStep = 29;
        showPage(102);
        press(-4, -4, -4, -5);
        assertEquals(1, GameData.progress);

        // Zero gem health loses the level. The loss goes through billing and the result screen
        // (state 90) back to the map, with progress returned to 1, so node two can be tried again.
        enterNodeTwo().gem.health = 0;
        answerBilling();
        waitState(90);
        press(-5);
        waitState(100);
        assertEquals(1, GameData.progress);

        Game world = enterNodeTwo();
        set(world, "wave", 4);
        waitFor(() -> world.enemies.size() > 0 || state() == 90);
        world.enemies.removeAllElements();
        waitState(90);
        // The result panel's bonus is read before leaving, because money must end as that bonus
        // plus 50000.
        int bonus = ((Integer) get(canvas.fuiPanel, "bonus")).intValue();
        press(-5);
        waitState(100);
        assertEquals(4, GameData.progress);
        assertEquals(1, GameData.bonusLevel);
        assertEquals(bonus + 50000, GameData.money);
        assertTrue(((int[]) get(canvas.mapScreen, "badgeTimers"))[3] > 0);
    }

    @Test
    public void purchaseMenuUnpaidChangesNothing() throws Exception {
        press(-7);
        assertEquals(68, state());
        press(-2);
        assertEquals(1, ((Byte) get(canvas.paymentMenu, "selection")).intValue());
        press(-5);
        answerBilling();
        assertEquals(0, GameData.money);
        assertEquals(0, GameData.upgrades[0]);
        assertEquals(68, state());
        press(-7);
        assertEquals(100, state());
    }

    @Test
    public void paidItemsGrantWhatTheySay() throws Exception {
        LevelScreen.paid = true;
        press(-7, -5);
        answerBilling();
        // Item 0 grants 45000 money. Item 1 sets upgrade 2 to 1 and upgrade 0 to 177, which is
        // compared through a byte cast, that is as -79.
        assertEquals(45000, GameData.money);
        press(-2, -5);
        answerBilling();
        assertEquals((byte) 177, GameData.upgrades[0]);
        assertEquals(1, GameData.upgrades[2]);

        press(-7);
        GameData.bonusLevel = 3;
        showPage(100);
        press(-5, -5);
        answerBilling();
        assertEquals(1, GameData.attempts);
        waitState(40);
        assertEquals(2, GameData.lastStation);
    }

    @Test
    public void systemMenuGoesBackOrToTheMainMenu() throws Exception {
        press(-6);
        assertEquals(68, state());
        press(-5);
        assertEquals(100, state());
        press(-6, -2, -5);
        waitState(20);
        assertNotNull(canvas.mainMenu);
    }

    @Test
    public void reopeningAnSmsSenderClosesTheOldConnection() throws Exception {
        boolean[] closed = new boolean[1];
        Object old = Proxy.newProxyInstance(MessageConnection.class.getClassLoader(), new Class[] {MessageConnection.class},
                (proxy, method, args) -> {
                    closed[0] |= method.getName().equals("close");
                    return null;
                });
        // Passing an open MessageConnection makes openConnection close it and return a new
        // SmsSender. The plain string is returned as is.
        assertTrue(SmsConnector.openConnection(old) instanceof SmsSender);
        assertTrue(closed[0]);
        assertEquals("sms", SmsConnector.openConnection("sms"));
    }
}
