/*
 * Stand-in for the event backend's asset server: the images that the bundled database's
 * exhibitors, speakers and products point at (logoUrl, mugShotUrl, mainImageUrl and the assets'
 * url, http://localhost:18080/assets/NAME.png). It serves the PNG files of
 * stubs/backend/data/content-assets.
 */
package backend;

import java.io.File;
import java.nio.file.Files;

final class ContentModule implements Backend.Module {

    @Override
    public void install(Backend backend) {
        backend.route("/assets/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                String name = request.rest("/assets/");
                File image = new File(new File(Backend.DATA, "content-assets"), name);
                if (!"GET".equals(request.method) || !name.matches("[a-z0-9_-]+\\.png") || !image.isFile()) {
                    return Backend.Response.text(404, "text/plain", "no asset " + name);
                }
                return new Backend.Response(200, "image/png", Files.readAllBytes(image.toPath()));
            }
        });
    }
}
