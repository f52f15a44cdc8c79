package fr.pelsator.nds.settings;

/**
 * A server saved in the settings database
 */
public class NVSServer {

    private long id;
    private String name;
    private String ip;
    private int port;
    private String username;
    private String password;

    public NVSServer(long id, String name, String ip, int port, String username, String password) {
        this.id = id;
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    // New server, not stored yet: the database gives its id on insert
    public NVSServer(String name, String ip, int port, String username, String password) {
        this(-1, name, ip, port, username, password);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    // Summary shown in the settings, e.g. "Main (10.0.0.1:443)"
    public String toUserFriendlyString() {
        return name + " (" + ip + ":" + port + ")";
    }

    // The password is left out: this string is logged
    @Override
    public String toString() {
        return "NVSServer[id=" + id + ", name=" + name + ", ip=" + ip + ", port=" + port
                + ", username=" + username + "]";
    }
}
