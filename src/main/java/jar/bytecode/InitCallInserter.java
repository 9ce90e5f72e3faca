package jar.bytecode;

/**
 * Inserts into a method the code that marks one of its points as reached, in the flag array that
 * the method keeps in a local.
 */
public interface InitCallInserter {
    void emitInitCall(int access);
}
