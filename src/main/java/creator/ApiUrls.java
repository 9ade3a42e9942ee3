package creator;

public abstract class ApiUrls {

    public static String domain = "adhost.example";

    /**
     * The backend's address from the setting ad_server (AdSdkManager.init), e.g. a stand-in on
     * this machine; it stands for all four hosts below. Empty keeps the hosts.
     */
    public static String server = "";

    public static String withPath(String path) {
        return getAdUrlHost() + path;
    }

    public static String apParameterUrl(String path) {
        return (server.isEmpty() ? "https://ap-parameter." + domain + "/" : server) + path;
    }

    public static String getAdUrlHost() {
        return server.isEmpty() ? "https://bp-gateway." + domain + "/" : server;
    }

    public static String getBpApiHost() {
        return server.isEmpty() ? "https://bp-api." + domain + "/" : server;
    }
    
    public static String getGuiYinHost() {
        return server.isEmpty() ? "https://ocpc-api." + domain + "/" : server;
    }

}
