/*
 * Lays out game tasks as one fixed row in a three-column grid, followed by a horizontally swiped
 * pager whose pages hold up to three more tasks each, with a dot indicator for the pages. initView
 * creates the binding and the three adapters that bindData depends on. bindData splits each new
 * list into the top row, the pages and the selected page. Both bindData and the page-change
 * callback find pages through getListItemAt, which reads the pager adapter, so the indicator
 * follows the page being shown.
 */
package com.tormelin.welfare

import android.graphics.Color
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.tormelin.ApplicationInit
import com.tormelin.bookread.text.readfile.SimpleHGapItemDecorator
import com.tormelin.bookshelf.BasePanel
import com.tormelin.databinding.PanelTaskPlayGameBinding
import com.tormelin.netprotocol.data.GameTaskInfoVo
import com.tormelin.welfare.adapter.WelfareTaskGameListAdapter
import com.tormelin.welfare.adapter.WelfareTaskGameTopAdapter
import com.tormelin.zone.adapter.creator.ExposeUtils
import com.tormelin.zone.adapter.creator.widget.OnPageChangeCallBack2
import com.tormelin.zone.bookstore.CommonIndicatorAdapter
import display.DimenUtils
import views.ViewTags
import utils.ActivityUtils
import kotlin.math.max
import kotlin.math.min

class TaskPlayGameViewStubHolder(
    viewStub: ViewStub,
    val callBack: WelfareViewCallBack
) : BasePanel<List<GameTaskInfoVo>>(
    viewStub, 0
) {

    fun getListItemAt(position: Int): List<GameTaskInfoVo>? {
        // Returns the page at a pager position, or null when the position lies outside the pager
        // adapter's item count.
        return if (position < 0 || position >= gameListAdapter.itemCount) null else gameListAdapter.getItem(
            position
        )
    }


    override fun hasData(data: List<GameTaskInfoVo>?): Boolean {
        return !data.isNullOrEmpty()
    }

    lateinit var bind: PanelTaskPlayGameBinding
    lateinit var indicatorAdapter: CommonIndicatorAdapter<List<GameTaskInfoVo>>
    lateinit var gameTopAdapter: WelfareTaskGameTopAdapter
    lateinit var gameListAdapter: WelfareTaskGameListAdapter
    /**
     * Serves as both the grid's column count and the number of tasks per page.
     */
    val spanCount = 3

    /**
     * This working list is reused: each bindData clears and refills it, and the page lists are
     * subList views backed by it, not copies.
     */
    var tasks = ArrayList<GameTaskInfoVo>(10)
    val placeholderTask = GameTaskInfoVo()

    override fun initView(v: View) {
        val binding = PanelTaskPlayGameBinding.bind(v).also {
            this.bind = it
        }

        val dotSize = DimenUtils.dpToPx(5f)
        indicatorAdapter = CommonIndicatorAdapter(
            v.context,
            Color.parseColor("#ff70aa"),
            Color.parseColor("#e6e6e6"), dotSize,
            ActivityUtils.dipToPx(ApplicationInit.appContext, 5f),
            ActivityUtils.dipToPx(ApplicationInit.appContext, 5f),
            dotSize,
        )
        binding.indicatorList.apply {
            adapter = indicatorAdapter
            addItemDecoration(
                SimpleHGapItemDecorator(
                    0,
                    ActivityUtils.dipToPx(ApplicationInit.appContext, 5f),
                    0
                )
            )
        }

        binding.topGameList.apply {
            layoutManager = GridLayoutManager(v.context, spanCount)
            gameTopAdapter = WelfareTaskGameTopAdapter(v.context, callBack).also {
                adapter = it
            }
        }

        ViewTags.setupPager(binding.gamePager)

        gameListAdapter = WelfareTaskGameListAdapter(v.context, callBack)
        binding.gamePager.apply {
            adapter = gameListAdapter
            ExposeUtils.registerExpose(this)
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            registerOnPageChangeCallback(object : OnPageChangeCallBack2() {

                // Marks the page now shown as the indicator's selected item, and redraws the dots
                // only when setSelectItem returns true.
                override fun onPageChanged(position: Int) {
                    val d = getListItemAt(position)
                    if (indicatorAdapter.setSelectItem(d))
                        indicatorAdapter.notifyDataSetChanged()
                }
            })
        }

    }

    override fun bindData(v: View?, data: List<GameTaskInfoVo>?) {
        data ?: return

        // Keeps the page that was selected before this bind, falling back to 0 if reading it
        // throws.
        val position = try {
            indicatorAdapter.selectPosition
        } catch (e: Exception) {
            0
        }
        tasks.clear()
        tasks.addAll(data)

        // pad with placeholders so the top row is always full
        val size = tasks.size
        // With 2 tasks, one placeholder is added and listSize becomes 3. With 3 or more tasks,
        // nothing is added.
        val placeholderCount = spanCount - size
        val listSize = if (placeholderCount > 0) {
            repeat(placeholderCount) {
                tasks.add(placeholderTask)
            }
            size + placeholderCount
        } else {
            size
        }

        // the first row goes to the top grid, the rest is split into pages
        val topList = ArrayList<GameTaskInfoVo>()
        val pageList = ArrayList<List<GameTaskInfoVo>>()
        val topSize = spanCount
        // The top row is always the first three entries, because padding leaves listSize at least
        // 3.
        val topEnd = min(topSize, listSize)
        topList.addAll(tasks.subList(0, topEnd))

        // Uses the unpadded size, so placeholders never create a page. With 8 tasks, remain is 5
        // and pageCount is (5 - 1) / 3 + 1 = 2. The pages are then tasks 3 to 5 and tasks 6 to 7,
        // so the last page may hold fewer than three.
        val remain = size - topSize
        if (remain > 0) {
            val pageCount = (remain - 1) / spanCount + 1

            for (i in 1..pageCount) {
                val listStart = i * spanCount

                if (listStart >= listSize) {
                    break
                }

                pageList.add(
                    tasks.subList(
                        listStart,
                        min(listStart + spanCount, listSize)
                    )
                )
            }

            bind.gamePager.visibility = View.VISIBLE

            bind.indicatorList.visibility = if (pageCount > 1) View.VISIBLE else View.GONE

            // Clamps the previous selection into 0..pageCount - 1, so with 2 pages an old
            // selection of 3 becomes 1.
            val index = max(position, 0).let {
                if (it > pageCount - 1) pageCount - 1 else it
            }

            // Assigned before setCurrentItem and getListItemAt, so both work against the new
            // pages.
            gameListAdapter.dataArray = pageList
            bind.gamePager.setCurrentItem(index, false)
            // With a single page, no item is passed to the indicator as selected.
            val listInfo = getListItemAt(index).takeIf { pageCount > 1 }
            indicatorAdapter.setDataArray(pageList, listInfo)
        } else {
            bind.gamePager.visibility = View.GONE
            bind.indicatorList.visibility = View.GONE
        }

        gameTopAdapter.dataArray = topList
    }
}
