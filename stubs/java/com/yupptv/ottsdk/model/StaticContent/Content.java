// Stand-in for the client SDK's Content (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.StaticContent;

public class Content {
    private String answer;
    private String question;

    public String getAnswer() { return answer; }
    public String getQuestion() { return question; }
}
