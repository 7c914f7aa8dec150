/*
 * A close failure is only printed, a failed open returns null, and any argument that is not a
 * MessageConnection comes back unchanged.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

public final class SmsConnector {
   // Closes the given message connection and opens a fresh sender on the configured number
   public static Object openConnection(Object connection) {
      if(connection instanceof MessageConnection) {
         try {
            ((MessageConnection) connection).close();
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         try {
            connection = new SmsSender((MessageConnection) Connector.open((new StringBuffer()).append("sms://").append(SmsConfig.number).toString()));
         } catch (Exception ex) {
            ex.printStackTrace();
            connection = null;
         }
      }

      return connection;
   }
}
