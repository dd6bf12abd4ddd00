package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class UniqueIdProvider {
    /**
     * A device id made once and kept in "SP".
     */
    public static String getUniqueId(Context context) {
        // The id lives only in this app's private "SP" file, so clearing app data or reinstalling
        // yields a new id.
        SharedPreferences prefs = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceUniqueId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes in the background, but the new id is returned at once either way.
            prefs.edit().putString("deviceUniqueId", id).apply();
        }
        return id;
    }

    /**
     * The MAC address of wlan0, else of the first interface that has one; Android's placeholder
     * address when none can be read.
     */
    public static String getSecondaryId() {
        String mac = null;
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = intf.getHardwareAddress();
                // The first interface with an address sets mac. After that only wlan0 may replace
                // it, so wlan0 wins wherever it appears in the list.
                if (address == null || address.length == 0 || (mac != null && !"wlan0".equals(intf.getName()))) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    // Bytes print as two lowercase hex digits, and negative bytes print unsigned:
                    // (byte)0xAB gives "ab", and 0x0A gives "0a".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                mac = sb.toString();
            }
        } catch (Exception e) {
            // Any failure drops an address already found, so the placeholder is returned.
            mac = null;
        }
        return mac == null ? "02:00:00:00:00:00" : mac;
    }
}
