// Stand-in: OkDownload 1.0.7's BlockInfo under its obfuscated name (see BlockInfo).
package app.video;

public class acj extends BlockInfo {
    public acj(com.liulishuo.okdownload.core.breakpoint.BlockInfo info) {
        super(info);
    }
}
