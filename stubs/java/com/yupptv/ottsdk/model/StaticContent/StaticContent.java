// Stand-in for the client SDK's StaticContent (the real SDK is not available); fields read by the app only.
package com.yupptv.ottsdk.model.StaticContent;

public class StaticContent {
}
