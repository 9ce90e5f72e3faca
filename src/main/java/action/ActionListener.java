package action;

/**
 * A reader that runs the actions of its pages (links, menus).
 */
public interface ActionListener {
}
