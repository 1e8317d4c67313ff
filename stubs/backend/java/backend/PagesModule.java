/*
 * Stand-in for the event's web site: the plain pages that the MW Live entries, the MWC info menu
 * entry and the landing header open in web views (settings url_show_daily, url_latest_news,
 * url_latest_videos, url_live_feed, mwc_info_url, landinh_header_tile_url_postevent), and the
 * partner apps' pages of the bundled database's partnerAppUrl (/partnerapps/<exhibitor id>). It
 * serves the HTML files of stubs/backend/data/pages: /pages/NAME and /partnerapps/ID (partnerapp-ID.html).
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
                return page(request, request.rest("/pages/"));
            }
        });
        backend.route("/partnerapps/", new Backend.Route() {
            @Override
            public Backend.Response answer(Backend.Request request) throws Exception {
                String id = request.rest("/partnerapps/");
                return page(request, id.matches("[0-9]+") ? "partnerapp-" + id + ".html" : "");
            }
        });
    }

    private static Backend.Response page(Backend.Request request, String name) throws Exception {
        File page = new File(new File(Backend.DATA, "pages"), name);
        if (!"GET".equals(request.method) || !name.matches("[a-z0-9_-]+\\.html") || !page.isFile()) {
            return Backend.Response.text(404, "text/plain", "no page " + name);
        }
        return new Backend.Response(200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
    }
}
