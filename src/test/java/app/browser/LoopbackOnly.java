/*
 * Decides each connection from the host text alone. The permission overrides accept everything, so
 * only the connect checks can refuse.
 */
package app.browser;

import java.security.Permission;

/**
 * The security manager of the whole test run (surefire's -Djava.security.manager): it lets every connect and
 * name lookup to this machine's loopback through and refuses any other address, so that nothing a test starts,
 * such as the X5 SDK's core-download check and log upload, reaches outside hosts. Everything else is allowed.
 */
@SuppressWarnings("removal")
public class LoopbackOnly extends SecurityManager {

    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkPermission(Permission permission, Object context) {
    }

    @Override
    public void checkConnect(String host, int port) {
        // Strips the brackets Java puts around IPv6 literals, so "[::1]" becomes "::1".
        String h = host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
        if (!h.equalsIgnoreCase("localhost") && !h.matches("127(\\.[0-9]+){3}")
                && !h.matches("(0:){7}1|::1")) {
            throw new SecurityException("no network but loopback: " + host + ":" + port);
        }
    }

    @Override
    public void checkConnect(String host, int port, Object context) {
        // Context-bound checks follow the same rule.
        checkConnect(host, port);
    }
}
