/*
 * Builds a single cast queue item for a URL, with the given content type, a buffered stream type
 * and generic metadata carrying only the title.
 */
package ob;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;

public class MediaInfoFactory {

    public static MediaQueueItem create(String contentType, String url, String title) {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        MediaInfo mediaInfo = new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType)
                .setMetadata(metadata)
                .build();
        return new MediaQueueItem.Builder(mediaInfo).build();
    }
}
