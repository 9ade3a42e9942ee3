package compute;

/** What IdSession.AppEnv hands back to be told of a fetched id; the session takes none yet. */
public interface Callback {
}
