package app.web;

import java.util.List;

/** A page's request to sign in to an outside site: the login URL, the site and the domains whose cookies the login may set. */
public final class SiteLoginRequest {
    public final String jobId;
    public final String url;
    public final String site;
    public final String title;
    public final List<String> domains;

    public SiteLoginRequest(String jobId, String url, String site, String title, List<String> domains) {
        this.jobId = jobId;
        this.url = url;
        this.site = site;
        this.title = title;
        this.domains = domains;
    }
}
