package unnamed;

/**
 * Receives the answer of the billing screen that IslandMidlet.startLevel shows.
 */
public interface PaymentListener {
    void onPaymentResult(boolean success);
}
