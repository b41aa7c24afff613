/*
 * Looks an address up by appending it to a base URL and scanning the response text line by line
 * for a marker string.
 */
package utils;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class WebUtils {


    /**
     * Returns true only when a line contains result before any rate-limit message appears, and
     * never for 127.0.0.1. No match, a limit message or an IOException all give false.
     */
    public boolean isProxy(String address, String url, String result) {
        boolean proxy = false;
        try {
            Scanner s = new Scanner(new URL(url + address).openStream());
            String rs;
            while (s.hasNextLine()) {
                rs = s.nextLine();
                // Hitting a rate limit ends the scan with proxy still false, so the lookup reports
                // no proxy.
                if (rs.contains("Maximum daily usage limit reached. If you need a higher usage limit, please contact us") || rs.contains("Anonymous hit limit reached for IP Address")) {
                    s.close();
                    break;
                }
                if (rs.contains(result) && !address.equals("127.0.0.1")) {
                    proxy = true;
                    s.close();
                    break;
                }
            }
            s.close();
            if (proxy) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
