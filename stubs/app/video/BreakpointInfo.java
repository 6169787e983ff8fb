// Stand-in: OkDownload 1.0.7's BreakpointInfo (com.liulishuo.okdownload.core.breakpoint.BreakpointInfo)
// under the name the callers use; wraps the info okdownload reports. acl is the same under another name.
package app.video;

public class BreakpointInfo {
    final com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info;

    public BreakpointInfo(com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info) {
        this.info = info;
    }

    public com.liulishuo.okdownload.core.breakpoint.BreakpointInfo toOkDownload() {
        return info;
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
