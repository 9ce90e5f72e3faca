/*
 * Implemented by objects that supply the ForbiddenCrossListener used for forbidden-cross clicks.
 */
package textviewer.forbid;

public interface ForbidCrossHost {
    ForbiddenCrossListener getForbidCrossProvider();
}
