/*
 * Maps each QualifiedName.Kind ordinal to a case number so code can switch on an int: CLASS 1,
 * PACKAGE 2, LOCAL 3, and 0 for any other kind.
 */
package app.video;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

public final class QualifiedNameKindSwitchMap {
    public static final int[] CASE_BY_KIND_ORDINAL = new int[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.values().length];

    static {
        CASE_BY_KIND_ORDINAL[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.CLASS.ordinal()] = 1;
        CASE_BY_KIND_ORDINAL[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.PACKAGE.ordinal()] = 2;
        CASE_BY_KIND_ORDINAL[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.LOCAL.ordinal()] = 3;
    }
}
