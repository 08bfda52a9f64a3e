package testutil;

import adserver.AdServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;

/**
 * Runs the ad server stand-in around each test.
 */
public class AdServerRule extends ExternalResource {

    private AdServer server;

    @Override
    protected void before() throws Exception {
        // The constructor starts both ports, so a server is up before each test. The path is
        // relative to the working folder.
        server = new AdServer(Paths.get("stubs/adserver"));
    }

    @Override
    protected void after() {
        // Stopping frees ports 1337 and 443; otherwise the next test's server could not bind them.
        server.stop();
    }

    /** The events of that name that the server has received so far. */
    public List<Map<String, String>> events(String event) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> received : server.events()) {
            // A received event with no "event" field just does not match.
            if (event.equals(received.get("event"))) {
                found.add(received);
            }
        }
        return found;
    }
}
