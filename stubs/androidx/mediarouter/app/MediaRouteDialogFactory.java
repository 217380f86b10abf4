// Stand-in for androidx.mediarouter's MediaRouteDialogFactory (mediarouter is not served); the
// cast slice only passes it as null, which means the default route dialogs.
package androidx.mediarouter.app;

/**
 * Empty here, whereas the library's factory creates the route dialogs.
 */
public class MediaRouteDialogFactory {
}
