/*
 * Builds the JavaScript the player runs in a channel's web page and decides which requests to
 * block. getChannelType maps a page URL to a type. The type picks how findScript locates the play
 * control from one or two selectors, and the check and click scripts wrap that lookup.
 */
package ob;

import android.webkit.WebResourceResponse;

import java.io.InputStream;

/**
 * The channel web pages the player knows: each page's type, the scripts that find and click its play control, and the
 * requests it never lets through.
 */
public class PageScripts {

    // A word of the page address, then the page type ChannelPlayerFragment switches on; unknown pages are type 0.
    private static final Object[][] PAGE_TYPES = {
            {"rtve", 1}, {"mitele", 10}, {"atresplayer", 15}, {"vimeo", 30},
            {"kaltura", 101}, {"canalsur", 108}
    };

    private static final String[] BLOCKED = {
            "doubleclick.net", "googlesyndication.com", "googletagservices.com", "google-analytics.com", "imasdk.googleapis.com"
    };

    public static int getChannelType(String url) {
        for (Object[] pageType : PAGE_TYPES) {
            // Case-sensitive substring match, where the first entry in array order wins: an
            // address containing "rtve" gives 1, and one matching no entry gives 0.
            if (url.contains((String) pageType[0])) {
                return (Integer) pageType[1];
            }
        }
        return 0;
    }

    /** Evaluates to true once the play control is on the page, else null. */
    public static String buildCheckScript(int type, String selector, String selectorTwo) {
        // Errors, such as a missing iframe, are caught inside the page, so the check yields null
        // instead of failing.
        return "(function(){try{return " + findScript(type, selector, selectorTwo) + " ? true : null;}catch(e){return null;}})()";
    }

    public static String buildClickScript(int type, String selector, String selectorTwo) {
        // Any error, including no element found, is swallowed.
        return "(function(){try{" + findScript(type, selector, selectorTwo) + ".click();}catch(e){}})()";
    }

    // Type 1: element id; 5: class inside the iframe whose id is selectorTwo; 10: element with that text; else class.
    private static String findScript(int type, String selector, String selectorTwo) {
        switch (type) {
            case 1:
                return "document.getElementById('" + selector + "')";
            case 5:
                // The iframe's document is reached through contentWindow, which the browser allows
                // only for a same-origin frame; otherwise it throws, and the wrapping scripts
                // catch that.
                return "document.getElementById('" + selectorTwo + "').contentWindow.document.getElementsByClassName('" + selector + "')[0]";
            case 10:
                return "document.evaluate(\"//*[text()='" + selector + "']\", document, null, XPathResult.FIRST_ORDERED_NODE_TYPE, null).singleNodeValue";
            default:
                return "document.getElementsByClassName('" + selector + "')[0]";
        }
    }

    public static boolean isBlocked(String url) {
        for (String blocked : BLOCKED) {
            // A listed fragment anywhere in the address blocks it, including in the path or query.
            if (url.contains(blocked)) {
                return true;
            }
        }
        return false;
    }

    public static WebResourceResponse createResponse(InputStream data) {
        // Wraps the stream as a plain-text UTF-8 response that a WebViewClient can return instead
        // of loading the request.
        return new WebResourceResponse("text/plain", "utf-8", data);
    }
}
