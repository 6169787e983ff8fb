// Stand-in: OkDownload 1.0.7's EndCause (com.liulishuo.okdownload.core.cause.EndCause) under the
// obfuscated package the callers use; one constant per real one, matched by name.
package com.ok.d.c.cause;

public enum EndCause {
    COMPLETED, ERROR, CANCELED, FILE_BUSY, SAME_TASK_BUSY, PRE_ALLOCATE_FAILED;

    public static EndCause of(com.liulishuo.okdownload.core.cause.EndCause cause) {
        return cause == null ? null : valueOf(cause.name());
    }

    public com.liulishuo.okdownload.core.cause.EndCause toOkDownload() {
        return com.liulishuo.okdownload.core.cause.EndCause.valueOf(name());
    }
}
