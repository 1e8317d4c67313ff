/*
 * Stand-in for the event's web site: the plain pages that the MW Live entries, the MWC info menu
 * entry and the landing header open in web views (settings url_show_daily, url_latest_news,
 * url_latest_videos, url_live_feed, mwc_info_url, landinh_header_tile_url_postevent). It serves
 * the HTML files of stubs/backend/data/pages under /pages/.
 */
package backend;

import java.io.File;
import java.nio.file.Files;

final class PagesModule implements Backend.Module {

    @Override
    public void install(Backend backend) {
        backend.route("/pages/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                String name = request.rest("/pages/");
                File page = new File(new File(Backend.DATA, "pages"), name);
                if (!"GET".equals(request.method) || !name.matches("[a-z0-9_-]+\\.html") || !page.isFile()) {
                    return Backend.Response.text(404, "text/plain", "no page " + name);
                }
                return new Backend.Response(200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
            }
        });
    }
}
