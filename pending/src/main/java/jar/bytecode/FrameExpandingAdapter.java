package jar.bytecode;

import bq.b0_2;
import bq.c0_2;
import bq.r_2;
import bq.s_2;
import bq.w_2;

/**
 * Shifts every local at or above initialLocalCount up by one slot, so the boolean[] local can sit
 * right after the arguments without colliding with existing locals.
 */
public class FrameExpandingAdapter
        extends s_2
        implements InitCallInserter {

    // label placed at the start of the method body
    public final r_2 initialFrame;

    // slot of the inserted boolean[] local, right after the arguments
    public final int initialLocalCount;
    public final boolean isClinit;

    public int maxStack;
    public final FrameComputer frameComputer;

    /**
     * initialLocalCount is 1 for "this" on non-static methods plus the z() of each type in desc.
     * For example, an instance method with two arguments whose z() is 1 each gives 3.
     */
    public FrameExpandingAdapter(
            int acc,
            String name,
            String desc,
            s_2 next,
            FrameComputer frameComputer) {
        super(589824, next); // ASM9 api version
        this.isClinit = "<clinit>".equals(name);
        this.frameComputer = frameComputer;

        int accumulator = 0;
        if ((acc & 8) == 0) { // not static
            accumulator++; // slot for this
        }

        for (b0_2 type : b0_2.d(desc)) {
            accumulator += type.z();
        }

        this.initialLocalCount = accumulator;
        this.initialFrame = new r_2(
                0);
    }

    @Override
    public final void G(int op, int var) {
        H3.G(op, remapLocal(var));
    }

    /**
     * With initialLocalCount 3, slots 0 to 2 stay as they are, slot 3 maps to 4 and slot 5 maps to
     * 6. Slot 3 is then left for the boolean[] local.
     */
    public final int remapLocal(int var) {
        if (var < initialLocalCount) {
            return var;
        } else {
            return var + 1;
        }
    }

    /**
     * Relies on slot initialLocalCount already holding the boolean[]. It sets element [access] to
     * true.
     */
    @Override
    public void emitInitCall(int access) {
        H3.G(25, initialLocalCount); // ALOAD the flag array
        InstructionHelper.pushInt(H3, access);
        H3.k(4); // ICONST_1
        H3.k(84); // BASTORE
    }

    @Override
    public void f() {
        // initialFrame is placed before the code from insertInit, so argument variable ranges that
        // start at it cover that code too.
        H3.p(initialFrame);
        this.maxStack = this.frameComputer.insertInit(
                H3,
                isClinit,
                initialLocalCount);
        H3.f();
    }

    @Override
    public final void i(int type, int nLocal, Object local[], int nStack, Object stack[]) {
        if (type != -1) throw new IllegalArgumentException(
                "ClassReader.accept() should be called with EXPAND_FRAMES flag"
        );
        // insert the flag array local after the arguments, padding missing slots with TOP
        Object[] c = new Object[Math.max(nLocal, initialLocalCount) + 1];
        int i = 0;
        int pos = 0;
        int j = 0;
        // Entries equal to w_2.C0 or w_2.B0 advance pos by two, so pos counts slots while j counts
        // entries. Example: initialLocalCount 3 and one single-slot local give [local, y0, y0,
        // "[Z"] with j = 4.
        while (i < nLocal || pos <= initialLocalCount) {
            if (pos == initialLocalCount) {
                c[j++] = "[Z"; // boolean[] local
                pos++;
                continue;
            }

            if (i < nLocal) {
                Object o = c[j++] = local[i++];
                if (o == w_2.C0 || o == w_2.B0) {
                    pos += 2;
                } else {
                    pos += 1;
                }
            } else {
                c[j++] = w_2.y0; // padding
                pos++;
            }
        }

        // j, not nLocal, is the rebuilt entry count.
        H3.i(
                type,
                j,
                c,
                nStack,
                stack);
    }

    @Override
    public final void j(
            int var,
            int inc) {
        H3.j(
                remapLocal(var),
                inc);
    }

    @Override
    public final void s(
            String name,
            String desc,
            String signature,
            r_2 start,
            r_2 end,
            int index) {
        // Argument slots keep their index, and their start moves to initialFrame.
        if (index < initialLocalCount) {
            H3.s(
                    name,
                    desc,
                    signature,
                    initialFrame,
                    end,
                    index);
        } else {
            H3.s(
                    name,
                    desc,
                    signature,
                    start,
                    end,
                    remapLocal(index));
        }
    }

    @Override
    public bq.a_2 t(
            int typeRef,
            c0_2 typePath,
            r_2[] start,
            r_2[] end,
            int[] index,
            String descriptor,
            boolean visible) {
        // Remaps into a new array, so the caller's index array is left unchanged.
        int[] c = new int[index.length];
        for (int i = 0; i < index.length; i++) {
            c[i] = remapLocal(index[i]);
        }

        return H3.t(
                typeRef,
                typePath,
                start,
                end,
                c,
                descriptor,
                visible);
    }

    @Override
    public void v(int maxStack, int maxLocals) {
        // The extra 3 covers the array, index and value pushed by emitInitCall. maxLocals grows by
        // one for the inserted slot.
        maxStack = Math.max(maxStack + 3, this.maxStack);
        H3.v(maxStack, maxLocals + 1);
    }
}
