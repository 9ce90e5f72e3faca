/*
 * Read-only contract for one chapter entry: identity, name, status, lock flag, index, position,
 * width and height.
 */
package chapter;

public interface PageItem {

    public String getId();

    public String getName();

    public String getUrl();

    public String getStatus();

    public boolean isLocked();

    public int getIndex();

    public long getPosition();

    int getWidth();

    int getHeight();
}
