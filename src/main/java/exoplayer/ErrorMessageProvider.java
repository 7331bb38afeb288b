/*
 * Turns an ExoPlayer playback failure into a user-facing message for the player view, using
 * skin-dependent strings from SkinFacade. The generic message is the default and is replaced only
 * for renderer failures caused by a decoder that could not be set up. That case is split by
 * whether a codec had been chosen, whether querying decoders failed, and whether a secure decoder
 * was required.
 */
package exoplayer;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.quanevan.common.R;

import solid.ren.skinlibrary.apply.SkinFacade;

/**
 * Installed on the PlayerView by ExoPlayerExecutor.initPlayer, so each newly built player shows
 * these texts.
 */
public class ErrorMessageProvider implements com.google.android.exoplayer2.util.ErrorMessageProvider<ExoPlaybackException>
{
    @Override
    public Pair<Integer, String> getErrorMessage(ExoPlaybackException e)
    {
        // Kept for every error type other than TYPE_RENDERER and for renderer errors with any
        // other cause.
        String errorString = SkinFacade.getSkinString(R.string.message_error_generic);
        if (e.type == ExoPlaybackException.TYPE_RENDERER)
        {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException)
            {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A null codecInfo means no decoder was picked at all, so the message can only
                // name the MIME type, not a codec.
                if (decoderInitializationException.codecInfo == null)
                {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException)
                    {
                        errorString = SkinFacade.getSkinString(R.string.message_error_querying_decoders);
                    }
                    else if (decoderInitializationException.secureDecoderRequired)
                    {
                        // The format string gets the MIME type, so a protected "video/avc" stream
                        // yields the no-secure-decoder text with "video/avc" inserted.
                        errorString =
                                String.format(
                                        SkinFacade.getSkinString(R.string.message_error_no_secure_decoder),
                                        decoderInitializationException.mimeType);
                    }
                    else
                    {
                        errorString =
                                String.format(
                                        SkinFacade.getSkinString(R.string.message_error_no_decoder),
                                        decoderInitializationException.mimeType);
                    }
                }
                else
                {
                    // Here a codec was chosen but failed to start, so its name is inserted into
                    // the message instead of the MIME type.
                    errorString =
                            String.format(
                                    SkinFacade.getSkinString(R.string.message_error_instantiating_decoder),
                                    decoderInitializationException.codecInfo.name);
                }
            }
        }
        // The integer half of the pair is always 0; only the string varies.
        return Pair.create(0, errorString);
    }

}
