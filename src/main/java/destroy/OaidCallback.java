/*
 * Receives one OAID lookup's outcome: the id string, or an exception.
 */
package destroy;

public interface OaidCallback {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
