package command;

/** An APK whose signing block is missing or malformed, so no channel can be read from it. */
public class ChannelParseException extends CommandException {
    public ChannelParseException(String cause) {
        super(cause);
    }
}
