/*
 * Checked exception whose only content is the message string passed to the constructor.
 */
package command;

public class CommandException extends Exception {
    public CommandException(String cause) {
        super(cause);
    }
}
