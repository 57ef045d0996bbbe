// Stand-in for the crash-reporting framework's kit type: the base of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
