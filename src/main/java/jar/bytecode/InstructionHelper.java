/*
 * Emits a push of an int constant through ASM, choosing ICONST, BIPUSH, SIPUSH or LDC by the
 * value's range.
 */
package jar.bytecode;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Helpers for writing instructions.
 */
public final class InstructionHelper {
    private InstructionHelper() {
    }

    /** Pushes value with the shortest instruction that holds it. */
    public static void pushInt(MethodVisitor mv, int value) {
        if (value >= -1 && value <= 5) {
            // ICONST_M1 to ICONST_5 are consecutive opcodes, so -1 maps to ICONST_M1 and 5 to
            // ICONST_5.
            mv.visitInsn(Opcodes.ICONST_0 + value);
        } else if (value >= Byte.MIN_VALUE && value <= Byte.MAX_VALUE) {
            mv.visitIntInsn(Opcodes.BIPUSH, value);
        } else if (value >= Short.MIN_VALUE && value <= Short.MAX_VALUE) {
            mv.visitIntInsn(Opcodes.SIPUSH, value);
        } else {
            // Values beyond the short range, such as 40000, go into the constant pool.
            mv.visitLdcInsn(value);
        }
    }
}
