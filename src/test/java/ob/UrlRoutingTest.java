package ob;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlRoutingTest {

    @Test
    public void streamsAndMediaFilesAreToldApartByThePathOnly() {
        assertTrue(UrlValidator.isStreamUrl("https://cdn.example.com/live/index.m3u8?token=abc"));
        assertTrue(UrlValidator.isStreamUrl("https://cdn.example.com/live/Manifest.MPD"));
        assertFalse(UrlValidator.isStreamUrl("https://example.com/m3u8/player.html"));
        assertTrue(UrlValidator.isMediaFileUrl("http://radio.example.com/stream.mp3"));
        assertFalse(UrlValidator.isMediaFileUrl("https://www.youtube.com/watch?v=clip.mp4"));
        assertFalse(UrlValidator.isMediaFileUrl("https://example.com/directo"));
    }
}
