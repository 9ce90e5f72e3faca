package jar.bytecode;

import org.objectweb.asm.MethodVisitor;

/**
 * Writes, at the start of a method (a class initialiser when isClinit), the code that stores the
 * flag array into the local at localIndex; returns the stack size that code needs.
 */
public interface FrameComputer {
    int insertInit(MethodVisitor mv, boolean isClinit, int localIndex);
}
