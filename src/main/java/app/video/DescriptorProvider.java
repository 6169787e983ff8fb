/*
 * Looks up Kotlin class descriptors by class ID, lists the classes declared in a package given its
 * fully qualified name, and checks whether a package declares a given name. A class that is not
 * found yields null.
 */
package app.video;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DescriptorProvider {
    @Nullable
    ClassDescriptor findClassDescriptor(@NotNull ClassId classId);

    @NotNull
    Collection<ClassDescriptor> findClassesInPackage(@NotNull FqName packageFqName);

    boolean hasDeclaration(@NotNull FqName packageFqName, @NotNull Name name);
}
