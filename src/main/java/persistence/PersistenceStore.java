package persistence;

/**
 * The store that PersistenceHolder shares. It keeps no state yet.
 */
public final class PersistenceStore {
}
