/*
 * Stand-in for the billing screen. Billing is not rebuilt here: this screen shows the item and
 * its description, offers yes and no, and answers unpaid to its listener whichever is chosen.
 * Only test code sets paid.
 */
package unnamed;

import island.IslandCanvas;
import island.IslandMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class LevelScreen extends Form implements CommandListener {
    static boolean paid;
    final Command yes = new Command("是", Command.OK, 1);
    final Command no = new Command("否", Command.BACK, 1);
    private IslandMidlet midlet;
    private IslandCanvas canvas;
    private PaymentListener listener;

    public LevelScreen(IslandMidlet midlet, IslandCanvas canvas, String packageId, String payChannel,
            int version, String itemName, String itemDescription) {
        super(itemName);
        this.midlet = midlet;
        this.canvas = canvas;
        append(itemDescription);
        addCommand(yes);
        addCommand(no);
        setCommandListener(this);
    }

    public final void setLevelData(PaymentListener listener) {
        this.listener = listener;
    }

    public final void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(midlet).setCurrent(canvas);
        listener.onPaymentResult(command == yes && paid);
    }
}
