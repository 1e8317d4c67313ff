package testsupport;

import backend.Backend;

/**
 * Starts the backend stand-in for a test. Builds of other worktrees on this machine run the same
 * backend on the same port, so the start waits while another one holds it.
 */
public final class Backends {

    private Backends() {
    }

    public static Backend start() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return Backend.start();
            } catch (java.net.BindException e) {
                if (i == 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }
}
