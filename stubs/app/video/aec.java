// Stand-in: OkDownload 1.0.7's Listener4SpeedAssistExtend under its obfuscated name (see SpeedAssist).
package app.video;

import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

public class aec extends SpeedAssist {
    /** Listener4SpeedModel */
    public static class b extends SpeedAssist.SpeedModel {
        public b(Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            super(model);
        }
    }
}
