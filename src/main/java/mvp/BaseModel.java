package mvp;

/**
 * A presenter's model: the data a screen's presenter keeps.
 */
public interface BaseModel {
}
