// Stand-in: OkDownload 1.0.7's ResumeFailedCause (com.liulishuo.okdownload.core.cause.ResumeFailedCause)
// under the obfuscated package the callers use; one constant per real one, matched by name.
package com.ok.d.c.cause;

public enum ResumeFailedCause {
    INFO_DIRTY, FILE_NOT_EXIST, OUTPUT_STREAM_NOT_SUPPORT, RESPONSE_ETAG_CHANGED,
    RESPONSE_PRECONDITION_FAILED, RESPONSE_CREATED_RANGE_NOT_FROM_0, RESPONSE_RESET_RANGE_NOT_FROM_0,
    CONTENT_LENGTH_CHANGED;

    public static ResumeFailedCause of(com.liulishuo.okdownload.core.cause.ResumeFailedCause cause) {
        return cause == null ? null : valueOf(cause.name());
    }

    public com.liulishuo.okdownload.core.cause.ResumeFailedCause toOkDownload() {
        return com.liulishuo.okdownload.core.cause.ResumeFailedCause.valueOf(name());
    }
}
