// Stand-in for Play services' client settings (ClientSettings, play-services-base, not served):
// what a client is set up with; the stand-in cast device client needs none of it.
package common;

public final class ClientConfig {
}
