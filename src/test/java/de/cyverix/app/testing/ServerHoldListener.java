package de.cyverix.app.testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Holds the stand-in server's answers while Robolectric creates a test's app (a new install each time), and lets
 * them go once the test drives the app through AppRunner, or ends. A new install that stores a config fetched
 * while it is being created restarts its process (SchemaMigration), which would end the test JVM. Registered
 * as a listener in the pom's surefire configuration.
 */
public class ServerHoldListener extends RunListener {

    @Override
    public void testStarted(Description description) {
        call("hold");
    }

    @Override
    public void testFinished(Description description) {
        call("release");
    }

    /** Calls the method of the running server, which may be another sandbox's class: it is kept in the system properties. */
    static void call(String method) {
        Object running = System.getProperties().get("de.cyverix.stub.StubServer");
        if (running != null) {
            try {
                running.getClass().getMethod(method).invoke(running);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
