package unnamed;

/**
 * One game of the list: title, page URL, icon URL, and rotate (1 plays in landscape).
 */
public class GameItem {
    /**
     * Fields stay null, and rotate stays 0, until they are set.
     */
    private String title;
    private String url;
    private String icon;
    private int rotate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getRotate() {
        // Only 1 means landscape.
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
