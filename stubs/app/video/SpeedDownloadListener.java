// Stand-in: OkDownload 1.0.7's DownloadListener4WithSpeed under the name the callers use, with its
// speed callbacks named; the same listener as ady, whose callbacks it hands on to these.
package app.video;

import com.ok.d.c.cause.EndCause;
import com.ok.d.f;
import com.ok.d.h;

public abstract class SpeedDownloadListener extends ady {

    public abstract void onInfoReady(f task, BreakpointInfo info, boolean fromBreakpoint, SpeedAssist.SpeedModel model);

    public abstract void onBlockProgress(f task, int blockIndex, long currentBlockOffset, h blockSpeed);

    public abstract void onProgress(f task, long currentOffset, h taskSpeed);

    public abstract void onBlockEnd(f task, int blockIndex, BlockInfo info, h blockSpeed);

    public abstract void onTaskEnd(f task, EndCause cause, Exception realCause, h taskSpeed);

    @Override
    public final void a(f task, acl info, boolean fromBreakpoint, aec.b model) {
        onInfoReady(task, info, fromBreakpoint, model);
    }

    @Override
    public final void a(f task, int blockIndex, long currentBlockOffset, h blockSpeed) {
        onBlockProgress(task, blockIndex, currentBlockOffset, blockSpeed);
    }

    @Override
    public final void a(f task, long currentOffset, h taskSpeed) {
        onProgress(task, currentOffset, taskSpeed);
    }

    @Override
    public final void a(f task, int blockIndex, acj info, h blockSpeed) {
        onBlockEnd(task, blockIndex, info, blockSpeed);
    }

    @Override
    public final void a(f task, EndCause cause, Exception realCause, h taskSpeed) {
        onTaskEnd(task, cause, realCause, taskSpeed);
    }
}
