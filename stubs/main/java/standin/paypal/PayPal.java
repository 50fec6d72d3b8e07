/*
 * Stand-in for the PayPal payment SDK (not available here): a plain stand-in, billing is not
 * rebuilt. Every payment answers "not paid"; there is no setter for paid. Only test code may flip
 * the private static field "paid" (by reflection) to act out a payment PayPal completed.
 */
package standin.paypal;

import java.math.BigDecimal;
import java.util.UUID;

/** Takes a payment through PayPal and tells whether it was paid. */
public final class PayPal {

    private static boolean paid;

    private PayPal() {
    }

    /** PayPal's answer: paid with the payment's id, or not paid (no id) */
    public static final class Payment {
        private final boolean paid;
        private final String id;

        private Payment(boolean paid, String id) {
            this.paid = paid;
            this.id = id;
        }

        public boolean isPaid() {
            return paid;
        }

        public String getId() {
            return id;
        }
    }

    /** asks PayPal to take the amount (in the currency, e.g. "USD") for what the description says */
    public static Payment pay(BigDecimal amount, String currency, String description) {
        if (!paid) {
            return new Payment(false, null);
        }
        return new Payment(true, "PAY-" + UUID.randomUUID());
    }
}
