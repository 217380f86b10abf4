/*
 * A MediaCodecSelector that passes every query straight to MediaCodecUtil. Renderers get the
 * device's decoders for the MIME type and the secure and tunnelling needs, unfiltered and in the
 * order given.
 */
package mb;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.List;

/**
 * The decoders the player's renderers use: those the device offers for the format.
 */
public class ExtensionSink implements MediaCodecSelector {

    @Override
    public List<MediaCodecInfo> getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder)
            throws MediaCodecUtil.DecoderQueryException {
        // Throws DecoderQueryException when the device's codec list cannot be queried.
        return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }
}
