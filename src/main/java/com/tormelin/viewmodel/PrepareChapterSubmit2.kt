package com.tormelin.viewmodel

import com.tormelin.bookread.text.readfile.BookChapterInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

// The chapter info is read when the coroutine runs, not when it is launched.
fun prepareChapterSubmit2(
    viewModel: WeakReference<TextViewerViewModel>, chapterIndex: Int,
    result: Ref.ObjectRef<BookChapterInfo?>
) {
    // If the view model has been collected, the result is discarded and nothing is forwarded.
    CoroutineScope(Dispatchers.Default).launch {
        (viewModel.get() ?: return@launch).forwardChapterLoaded(chapterIndex, result.element)
    }
}
