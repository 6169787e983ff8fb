package app.video;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

public final class QualifiedNameKindSwitchMap {
    /**
     * Indexed by ordinal and sized to values(), so every kind has a slot. CLASS, PACKAGE and LOCAL
     * map to 1 to 3, and any other kind stays 0.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$QualifiedNameTable$QualifiedName$Kind = new int[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.values().length];

    static {
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$QualifiedNameTable$QualifiedName$Kind[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.CLASS.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$QualifiedNameTable$QualifiedName$Kind[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.PACKAGE.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$QualifiedNameTable$QualifiedName$Kind[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.LOCAL.ordinal()] = 3;
    }
}
