/*
 * Stand-in for the billing SMS sender: it only keeps the message connection it is given.
 */
package unnamed;

import javax.wireless.messaging.MessageConnection;

public final class SmsSender {
    private MessageConnection connection;

    public SmsSender(MessageConnection connection) {
        this.connection = connection;
    }
}
