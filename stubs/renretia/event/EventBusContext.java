// Stand-in for the RenreTia framework: holds the application's event bus, which the host sets.
package renretia.event;

import com.google.common.eventbus.EventBus;

public final class EventBusContext {

    private static volatile EventBus instance;

    private EventBusContext() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static void setInstance(EventBus eventBus) {
        instance = eventBus;
    }
}
