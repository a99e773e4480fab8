package unnamed;

/**
 * One proxy server of the list: its flag image URL, host, port, title, and lock (1 while locked).
 */
public class ProxyItem {
    /**
     * flag and host start as null, and ProxyAdapter needs both set.
     */
    private String flag;
    private String host;
    private int port;
    /**
     * 1 locks the server; any other value leaves it open.
     */
    private int lock;
    private String title;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
