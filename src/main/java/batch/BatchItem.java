/*
 * Plain holder pairing a key with values; separator starts as '\0' and ready as false.
 */
package batch;

import java.util.List;

public class BatchItem {

    public String key;
    public List values;

    public char separator = '\0';
    public boolean ready = false;
}
