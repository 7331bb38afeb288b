package exoplayer;

import com.quanevan.common.log.model.AliLogBase;
import com.quanevan.common.log.model.eLogTopic;

/**
 * Log entry for a failed ExoPlayer playback: the media URL and the error's cause.
 */
public class PlayerErrorLog extends AliLogBase {

    public PlayerErrorLog(eLogTopic logTopic) {
        super(logTopic, "exoPlayer");
    }

    public void addErrorUrl(String url) {
        addLog("url", url);
    }

    public void addErrorInfo(String info) {
        addLog("errorMsg", info);
    }
}
