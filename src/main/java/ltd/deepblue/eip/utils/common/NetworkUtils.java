/*
 * Finds a local IP address by walking every network interface, and each interface's addresses, in
 * the order the system lists them, and returns the first match.
 */
package ltd.deepblue.eip.utils.common;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {
    /**
     * The first non-loopback address of this device, IPv4 when useIPv4 is set; empty when none.
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // With useIPv4 false, any non-loopback address that is not IPv4 matches, such
                    // as an IPv6 one. Any exception ends the search with an empty result.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
