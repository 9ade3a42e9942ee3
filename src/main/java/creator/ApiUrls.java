package creator;

public abstract class ApiUrls {

    public static String domain = "adhost.example";

    public static String withPath(String path) {
        return getAdUrlHost() + path;
    }

    public static String apParameterUrl(String path) {
        return "https://ap-parameter." + domain + "/" + path;
    }

    public static String getAdUrlHost() {
        return "https://bp-gateway." + domain + "/";
    }

    public static String getBpApiHost() {
        return "https://bp-api." + domain + "/";
    }
    
    public static String getGuiYinHost() {
        return "https://ocpc-api." + domain + "/";
    }

}
