package operation;

/**
 * The app's identity as the host hands it in; empty fields are read from the context instead.
 */
public class AppConfig {
    public String packageName;
    public String versionName;
}
