package mvpbase;

/**
 * A screen's model: the data a presenter works on.
 */
public interface BaseModel {
}
