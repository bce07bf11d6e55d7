package util;

public final class AppConfig {
    /**
     * This app's code on the app-link server, which lists the apps promoted on the exit screen.
     */
    public static String appCode = "videoplayer";
}
