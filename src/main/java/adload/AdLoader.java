package adload;

/**
 * The loader of the ads between the reader's pages, as one version of the reader names it; that
 * version calls none of its members.
 */
public class AdLoader {
}
