// Stand-in for the client SDK's Query (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.StaticContent;

import java.util.List;

public class Query {
    private List<Content> content;

    public List<Content> getContent() { return content; }
}
