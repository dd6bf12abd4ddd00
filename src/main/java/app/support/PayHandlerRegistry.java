package app.support;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to register a handler for some payChannel
 *
 */
public class PayHandlerRegistry {
    /**
     * Handlers are added by writing to the map. An unregistered channel yields null.
     */
    public static Map<PayChannel, PayHandler> handlers = new HashMap<>();

    public enum PayChannel {
        WECHAT_PAY
    }

    public static PayHandler getHandler(PayChannel channel) {
        return handlers.get(channel);
    }
}
