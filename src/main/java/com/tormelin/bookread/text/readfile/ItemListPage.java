package com.tormelin.bookread.text.readfile;

import com.tormelin.netprotocol.response.Response_31002_Item;

import java.util.ArrayList;

/**
 * Holder for one page of items. With the no-arg constructor, items stays null.
 */
public class ItemListPage 
{
	public ArrayList<Response_31002_Item> items = null;
	public int itemCount = 0;
	public boolean hasMore = false;
	/** The items came from the back end now, not from the kept answer. */
	public boolean fromOnline = false;
	/** The hash of the items' JSON, which tells a changed list from the same one fetched again. */
	public int listKey;
	
	public ItemListPage()
	{
		
	}
	
	public ItemListPage(ArrayList<Response_31002_Item> items, int itemCount, boolean hasMore)
	{
		this.items = items;
		this.itemCount = itemCount;
		this.hasMore = hasMore;
	}
}
