// Stand-in for the client SDK's Faq (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.StaticContent;

import java.util.List;

public class Faq {
    private String link;
    private String mainTitle;
    private List<Query> queries;

    public String getLink() { return link; }
    public String getMainTitle() { return mainTitle; }
    public List<Query> getQueries() { return queries; }
}
