package basemvp;

/**
 * The data side of a screen's contract.
 */
public interface BaseModel {
}
