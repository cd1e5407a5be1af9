package privino.tablifiedmarket.model;

/**
 * One entry of a tab's menu: its title, icon, list URL and the tab it belongs to.
 */
public class MenuItem {
    private String title;
    private int drawable;
    private String url;
    private int tabPosition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }
}
