package store;

/**
 * One promoted app: its name, the link that opens it and the address of its logo.
 */
public final class AppInfo {
    public String name;
    public String link;
    public String logo;

    public AppInfo(String name, String link, String logo) {
        this.name = name;
        this.link = link;
        this.logo = logo;
    }
}
