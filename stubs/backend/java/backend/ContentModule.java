/*
 * Stand-in for the event backend's asset server: the images that the bundled database's
 * exhibitors, speakers and products point at (logoUrl, mugShotUrl, mainImageUrl and the assets'
 * url, http://localhost:18080/assets/NAME.png) and the files of its downloadables (downloadUrl,
 * http://localhost:18080/files/NAME.pdf). It serves the PNG files of stubs/backend/data/content-assets
 * and the PDF files of stubs/backend/data/files.
 */
package backend;

import java.io.File;
import java.nio.file.Files;

final class ContentModule implements Backend.Module {

    @Override
    public void install(Backend backend) {
        serve(backend, "/assets/", "content-assets", "png", "image/png");
        serve(backend, "/files/", "files", "pdf", "application/pdf");
    }

    /** Serves the files with the extension of a data folder under the path prefix. */
    private static void serve(Backend backend, final String prefix, final String folder, final String extension, final String type) {
        backend.route(prefix, new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                String name = request.rest(prefix);
                File file = new File(new File(Backend.DATA, folder), name);
                if (!"GET".equals(request.method) || !name.matches("[a-z0-9_-]+\\." + extension) || !file.isFile()) {
                    return Backend.Response.text(404, "text/plain", "no file " + name);
                }
                return new Backend.Response(200, type, Files.readAllBytes(file.toPath()));
            }
        });
    }
}
