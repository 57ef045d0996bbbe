// Stands in for the client SDK's device kinds (the real SDK is not available).
package com.yupptv.ottsdk.enums;

public enum Device {
    FIRETV, ANDROIDTV, SCOPE
}
