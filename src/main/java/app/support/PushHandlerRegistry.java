/*
 * Static map from push channel to handler; getHandler returns null for any channel that has no
 * handler in the map.
 */
package app.support;

import java.util.HashMap;
import java.util.Map;

public class PushHandlerRegistry {
    public static Map<PushChannel, PushHandler> handlers = new HashMap<>();

    public enum PushChannel {
        JPUSH
    }

    public static PushHandler getHandler(PushChannel channel) {
        return handlers.get(channel);
    }
}
