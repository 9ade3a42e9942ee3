package helper;

/**
 * An event the app dispatches through EventApi.
 */
public class Event extends BaseEvent {
    public Event(String name) {
        super(name);
    }
}
