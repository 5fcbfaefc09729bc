/*
 * Sealed entry point choice: two variants each carry a URL string, and Lpf is a singleton holding
 * no data.
 */
package com.telnetro.readingsystem.formatadapter.wpaudiobook

public sealed class WpAudioPublicationEntryPoint {
    public class PublicationManifest(public val url: String) : WpAudioPublicationEntryPoint()
    public class PrimaryEntryPage(public val url: String) : WpAudioPublicationEntryPoint()
    public object Lpf : WpAudioPublicationEntryPoint()
}
