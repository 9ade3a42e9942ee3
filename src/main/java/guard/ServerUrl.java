/*
 * Returns one fixed base URL string from a static accessor.
 */
package guard;

public abstract class ServerUrl {


	public static String getBaseUrl() {
		return "https://api.example";
	}

}
