/*
 * Stand-in for the billing SMS settings: the number SmsConnector opens, read from the system
 * property sms.number (empty when unset).
 */
package unnamed;

public final class SmsConfig {
    public static String number = System.getProperty("sms.number") == null ? "" : System.getProperty("sms.number");
}
