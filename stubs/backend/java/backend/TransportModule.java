/*
 * Stand-in for the event web site's file server as the transport detail reaches it: it serves the
 * shuttle routes PDF (the shuttle_routes_pdf_url setting) from stubs/backend/data/transport.
 */
package backend;

import java.io.File;
import java.nio.file.Files;

public final class TransportModule implements Backend.Module {

    @Override
    public void install(Backend backend) {
        backend.route("/transport/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                File file = new File(new File(Backend.DATA, "transport"), new File(request.rest("/transport/")).getName());
                return file.isFile() ? new Backend.Response(200, "application/pdf", Files.readAllBytes(file.toPath())) : null;
            }
        });
    }
}
