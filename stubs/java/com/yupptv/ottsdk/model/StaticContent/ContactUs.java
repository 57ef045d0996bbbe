// Stand-in for the client SDK's ContactUs (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.StaticContent;

import java.util.List;

public class ContactUs {
    private List<ContactDetail> contactDetails;
    private String mainTitle;
    private String subTitle;

    public List<ContactDetail> getContactDetails() { return contactDetails; }
    public String getMainTitle() { return mainTitle; }
    public String getSubTitle() { return subTitle; }
}
