/*
 * Stand-in for the SMS gateway the server sends verification codes through: instead of sending a
 * text it prints the phone and the code to the stand-in's log and keeps the last code per phone.
 */
package standin;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

/** Sends (prints) a verification code to a phone number; numbers that are not digits can't be reached. */
public final class SmsGateway {

    private static final Map<String, String> lastCodes = new HashMap<>();

    private SmsGateway() {
    }

    /** "sends" the code; false when the number can't be reached */
    static synchronized boolean send(PrintStream log, String phone, String code) {
        if (phone == null || !phone.matches("\\d+")) {
            return false;
        }
        log.println("SMS to " + phone + ": your verification code is " + code);
        lastCodes.put(phone, code);
        return true;
    }

    /** the code last sent to the phone, as its owner reads it in the message; null if none */
    public static synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }
}
