// Stand-in: OkDownload 1.0.7's Listener4SpeedAssistExtend
// (com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend) under the name the callers
// use; SpeedModel wraps its per-task Listener4SpeedModel. aec is the same under another name.
package app.video;

import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

public class SpeedAssist {
    public static class SpeedModel {
        final Listener4SpeedAssistExtend.Listener4SpeedModel model;

        public SpeedModel(Listener4SpeedAssistExtend.Listener4SpeedModel model) {
            this.model = model;
        }
    }
}
