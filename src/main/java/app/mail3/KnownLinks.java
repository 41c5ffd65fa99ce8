package app.mail3;

import org.json.JSONArray;

/**
 * Known official links (MailThreatAnalyzer.findKnownLinkKind): rules of {name, domains, links: [{host, paths,
 * allowedQuery, query, kind}]}. No rule list ships with the app, so the table is empty.
 */
public final class KnownLinks {
    public static final JSONArray rules = new JSONArray();
}
