/*
 * Mutable holder of chapter, page and line indexes; toString prints only chapter and page.
 */
package chapter;

public class ReadPosition {
	
	public int pageIndex;
	
	public int chapterIndex;
	
	public int lineIndex;
	
	public ReadPosition(){
		
	}
	
	public String toString(){
		return "chapterIndex:"+chapterIndex+",pageIndex:"+pageIndex;
	}

}
