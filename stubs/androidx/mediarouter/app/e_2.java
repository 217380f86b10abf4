// Stand-in for an androidx.mediarouter.app type (mediarouter is not served) that the cast slice
// only passes as null.
package androidx.mediarouter.app;

public class e_2 {
}
