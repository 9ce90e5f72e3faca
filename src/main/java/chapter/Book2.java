/*
 * Read-only contract for a book: identity, name, links, cover and a typed list of chapter items.
 */
package chapter;

import java.util.List;

public interface Book2<T extends PageItem> {

	public String getBookId();
	
	public String getName();
	
	public String getUrl();
	
	public int getChapterCount();
	
	public List<T> getChapters();
	
	public T getChapter(int index);
	
	public String getCoverUrl();
}
