/*
 * Holds one shared PersistenceStore, created when this class is initialized.
 */
package persistence;

public abstract class PersistenceHolder {

    public static final PersistenceStore instance = new PersistenceStore();

}
