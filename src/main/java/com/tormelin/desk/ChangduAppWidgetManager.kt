package com.tormelin.desk

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.bookread.text.readfile.BookChapterInfo
import com.tormelin.zone.ndaction.LastReadNdAction
import router.IntentRouter
import widget.WidgetParams

/**
 * The home-screen widget of the book being read: its name, the chapter, and whether the open
 * reader reads it aloud or turns its pages itself. A tap opens the app at the book last read.
 * The reader updates it with each chapter it shows, and refreshes it when it goes.
 */
class ChangduAppWidgetManager private constructor() {
    private var bookName: String? = null
    private var chapterName: String? = null
    private var params: WidgetParams? = null

    /** Shows what the widget holds on every placed widget of the app. */
    fun refreshWidgets() {
        val context = ApplicationInit.appContext ?: return
        val manager = AppWidgetManager.getInstance(context) ?: return
        val ids = manager.getAppWidgetIds(ComponentName(context, ChangduAppWidgetProvider::class.java))
        if (ids == null || ids.isEmpty()) {
            return
        }
        manager.updateAppWidget(ids, buildViews(context))
    }

    fun buildViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.w6_h5_widget)
        views.setTextViewText(R.id.widget_book, bookName ?: context.getString(R.string.w6_h5_widget_empty))
        views.setTextViewText(R.id.widget_chapter, chapterName ?: "")
        // The play state holds only while the reader that set it is open.
        val state = params?.takeIf { DeskReadTracker.current() != null }
        views.setTextViewText(
            R.id.widget_state, when {
                state?.playerPlaying == true -> context.getString(R.string.w6_h5_widget_reading)
                state?.autoPlaying == true -> context.getString(R.string.w6_h5_widget_auto)
                else -> ""
            }
        )
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launch != null && bookName != null) {
            launch.putExtra(IntentRouter.EXTRA_ACTION, LastReadNdAction.getLastReadAction())
            views.setOnClickPendingIntent(
                R.id.widget_root,
                PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        }
        return views
    }

    companion object {
        @JvmField
        val INSTANCE = ChangduAppWidgetManager()

        /** The reader shows chapter: the widget follows this reader and shows the chapter. */
        fun updateWidget(activity: android.app.Activity, chapter: BookChapterInfo?, params: WidgetParams) {
            DeskReadTracker.bind(activity)
            if (chapter != null) {
                INSTANCE.bookName = chapter.bookName
                INSTANCE.chapterName = chapter.chapterName
            }
            INSTANCE.params = params
            INSTANCE.refreshWidgets()
        }
    }
}

/** The widget's provider: a placed or updated widget shows what the manager holds. */
class ChangduAppWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetManager.updateAppWidget(appWidgetIds, ChangduAppWidgetManager.INSTANCE.buildViews(context))
    }
}
