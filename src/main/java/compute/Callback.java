package compute;

/** What IdSession.AppEnv may hand on to be told of a fetched id; no environment gives one. */
public interface Callback {
}
