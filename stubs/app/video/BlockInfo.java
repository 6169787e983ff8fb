// Stand-in: OkDownload 1.0.7's BlockInfo (com.liulishuo.okdownload.core.breakpoint.BlockInfo) under the
// name the callers use; wraps the block info okdownload reports. acj is the same under another name.
package app.video;

public class BlockInfo {
    final com.liulishuo.okdownload.core.breakpoint.BlockInfo info;

    public BlockInfo(com.liulishuo.okdownload.core.breakpoint.BlockInfo info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
