/*
 * Builds explicit intents for the style screen and the book detail screen. Each intent is passed
 * through ReadChapterLauncher.prepareIntent, with the same context, before it is returned.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.content.Intent;

import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.zone.style.StyleActivity;

public class ReaderIntents {

	public static final Intent createStyleIntent( Context context )
	{
		Intent intent = new Intent( context, StyleActivity.class );
		
		ReadChapterLauncher.prepareIntent(context, intent);
		
		return intent;
	}
	
	public static final Intent createBookDetailIntent( Context context )
	{
		Intent intent = new Intent( context, BookDetailActivity.class );
		
		ReadChapterLauncher.prepareIntent(context, intent);
		
		return intent;
	}
}
