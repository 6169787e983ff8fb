// Stand-in: OkDownload 1.0.7's BreakpointInfo under its obfuscated name (see BreakpointInfo).
package app.video;

public class acl extends BreakpointInfo {
    public acl(com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info) {
        super(info);
    }

    /** getTotalLength */
    public long i() {
        return info.getTotalLength();
    }
}
