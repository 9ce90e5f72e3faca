/*
 * ASM method adapter that adds one boolean[] local right after a method's parameter slots and
 * shifts every later local up by one. The constructor counts the parameter slots. visitCode marks
 * the body start and has the FrameComputer insert setup code, keeping the stack depth it returns.
 * emitInitCall sets one array element to true. The frame, variable, iinc and annotation visits
 * renumber locals, and visitMaxs widens both limits. Frames must arrive expanded, so
 * ClassReader.accept needs EXPAND_FRAMES.
 */
package jar.bytecode;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.TypePath;

public class FrameExpandingAdapter
        extends MethodVisitor
        implements InitCallInserter {

    // label placed at the start of the method body
    public final Label initialFrame;

    // slot of the inserted boolean[] local, right after the arguments
    public final int initialLocalCount;
    /**
     * True only for the static initializer; passed to FrameComputer.insertInit in visitCode.
     */
    public final boolean isClinit;

    /**
     * Stack depth returned by FrameComputer.insertInit in visitCode; visitMaxs never reports less
     * than this.
     */
    public int maxStack;
    public final FrameComputer frameComputer;

    public FrameExpandingAdapter(
            int acc,
            String name,
            String desc,
            MethodVisitor next,
            FrameComputer frameComputer) {
        super(Opcodes.ASM9, next);
        this.isClinit = "<clinit>".equals(name);
        this.frameComputer = frameComputer;

        // Example: a non-static method with descriptor (IJ)V needs 1 slot for this, 1 for the int
        // and 2 for the long, giving 4.
        int accumulator = 0;
        if ((acc & 8) == 0) { // not static
            accumulator++; // slot for this
        }

        for (Type type : Type.getArgumentTypes(desc)) {
            accumulator += type.getSize();
        }

        this.initialLocalCount = accumulator;
        // A fresh label that visitCode places before the setup code; parameter variables use it as
        // their start.
        this.initialFrame = new Label();
    }

    @Override
    public final void visitVarInsn(int op, int var) {
        mv.visitVarInsn(op, remapLocal(var));
    }

    /**
     * Parameters keep their slots, and every slot from initialLocalCount up moves by one to make
     * room for the flag array. With initialLocalCount 2, slot 1 stays 1 and slot 2 becomes 3.
     */
    public final int remapLocal(int var) {
        if (var < initialLocalCount) {
            return var;
        } else {
            return var + 1;
        }
    }

    /**
     * Writes true into the flag array at index access. The stack holds array, index, value for
     * BASTORE, and these three pushes are why visitMaxs adds 3. It calls mv directly, so the flag
     * slot is not remapped.
     */
    @Override
    public void emitInitCall(int access) {
        mv.visitVarInsn(25, initialLocalCount); // ALOAD the flag array
        InstructionHelper.pushInt(mv, access);
        mv.visitInsn(4); // ICONST_1
        mv.visitInsn(84); // BASTORE
    }

    @Override
    public void visitCode() {
        // The label goes first so it precedes the inserted setup code, letting visitLocalVariable
        // extend parameter ranges over that code.
        mv.visitLabel(initialFrame);
        this.maxStack = this.frameComputer.insertInit(
                mv,
                isClinit,
                initialLocalCount);
        mv.visitCode();
    }

    @Override
    public final void visitFrame(int type, int nLocal, Object local[], int nStack, Object stack[]) {
        // Only expanded frames (type -1, F_NEW) list every local in full; compressed frames are
        // relative to the previous frame and could not be rewritten slot by slot.
        if (type != -1) throw new IllegalArgumentException(
                "ClassReader.accept() should be called with EXPAND_FRAMES flag"
        );
        // insert the flag array local after the arguments, padding missing slots with TOP
        Object[] c = new Object[Math.max(nLocal, initialLocalCount) + 1];
        int i = 0;
        int pos = 0;
        int j = 0;
        // Entries equal to Opcodes.LONG or Opcodes.DOUBLE advance pos by two, so pos counts slots
        // while j counts entries. Example: initialLocalCount 3 and one single-slot local give
        // [local, TOP, TOP, "[Z"] with j = 4.
        while (i < nLocal || pos <= initialLocalCount) {
            if (pos == initialLocalCount) {
                c[j++] = "[Z"; // boolean[] local
                pos++;
                continue;
            }

            if (i < nLocal) {
                Object o = c[j++] = local[i++];
                if (o == Opcodes.LONG || o == Opcodes.DOUBLE) {
                    pos += 2;
                } else {
                    pos += 1;
                }
            } else {
                c[j++] = Opcodes.TOP; // padding
                pos++;
            }
        }

        // j, not nLocal, is the local count because the flag entry and any TOP padding were added;
        // the stack is passed on unchanged.
        mv.visitFrame(
                type,
                j,
                c,
                nStack,
                stack);
    }

    @Override
    public final void visitIincInsn(
            int var,
            int inc) {
        mv.visitIincInsn(
                remapLocal(var),
                inc);
    }

    @Override
    public final void visitLocalVariable(
            String name,
            String desc,
            String signature,
            Label start,
            Label end,
            int index) {
        // Parameter variables start at initialFrame so their range also covers the inserted setup
        // code. Other variables keep their labels and move to their remapped slot.
        if (index < initialLocalCount) {
            mv.visitLocalVariable(
                    name,
                    desc,
                    signature,
                    initialFrame,
                    end,
                    index);
        } else {
            mv.visitLocalVariable(
                    name,
                    desc,
                    signature,
                    start,
                    end,
                    remapLocal(index));
        }
    }

    @Override
    public AnnotationVisitor visitLocalVariableAnnotation(
            int typeRef,
            TypePath typePath,
            Label[] start,
            Label[] end,
            int[] index,
            String descriptor,
            boolean visible) {
        // Remaps into a new array, so the caller's index array is left as it was.
        int[] c = new int[index.length];
        for (int i = 0; i < index.length; i++) {
            c[i] = remapLocal(index[i]);
        }

        return mv.visitLocalVariableAnnotation(
                typeRef,
                typePath,
                start,
                end,
                c,
                descriptor,
                visible);
    }

    @Override
    public void visitMaxs(int maxStack, int maxLocals) {
        // Adds 3 to the method's own stack for emitInitCall's pushes, unless insertInit needed
        // more, and adds one local for the flag array. Example: original 2 and insertInit 4 give
        // max(5, 4) = 5.
        maxStack = Math.max(maxStack + 3, this.maxStack);
        mv.visitMaxs(maxStack, maxLocals + 1);
    }
}
