/*
 * Builds and posts app notifications with custom RemoteViews layouts. Content views are filled on
 * a worker thread: images are downloaded synchronously and optionally scaled and rounded into
 * bitmaps, and text views are shown or hidden depending on whether their text is empty.
 * pushNotificationWorkerThread takes any NotificationContent and checks the runtime permission. It
 * then picks either a channel named after the package or a versioned heads-up channel, attaches
 * the builder's views and intent, and posts using the builder's priority as the notification id.
 * pushNotification runs that same path on the IO dispatcher, and pushIfEnabled routes plain pushes
 * through CustomNotificationBuilder.
 */
package com.tormelin.notification

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.WorkerThread
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.tormelin.ApplicationInit
import com.tormelin.R
import com.tormelin.common.data.DrawablePulloverFactory
import com.tormelin.frame.kotlin.KotlinUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import dimen.DimenUtils
import log.Logger
import prefs.PreferenceManager
import ui.ActivityNavigator
import ui.ActivityUtils

object NotifyCustomContentViewHelper {

    /**
     * Channel id suffix used by createHighPriorityChannel, giving "<package>.high".
     */
    const val HIGH_CHANNEL_SUFFIX = ".high"
    /**
     * Heads-up channel ids have the form "<package>.heads_up_<version>", assembled in
     * buildHeadsUpChannelId.
     */
    const val HEADS_UP_CHANNEL_SUFFIX = ".heads_up"
    /**
     * Preference key holding the current heads-up channel version; a missing or unreadable value
     * counts as 0.
     */
    const val HEADS_UP_VERSION_KEY = "push_heads_up_channel_version"

    /**
     * Registers a silent, non-vibrating, high-importance channel with lights and badge on API 26
     * and above. It does nothing on older versions or when the NotificationManager service is
     * unavailable.
     */
    @JvmStatic
    fun createHighPriorityChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(NotificationManager::class.java)
                ?: return
            val highChannelId = "${context.packageName}$HIGH_CHANNEL_SUFFIX"
            val highChannel = NotificationChannel(
                highChannelId,
                context.getString(R.string.app_name),
                android.app.NotificationManager.IMPORTANCE_HIGH
            )
            highChannel.description = ""
            highChannel.setSound(null, null)
            highChannel.enableLights(true)
            highChannel.setShowBadge(true)
            highChannel.enableVibration(false)
            notificationManager.createNotificationChannel(highChannel)
        }
    }

    /**
     * Adds 10 dp of padding to the content column on each side that has an image next to it: a
     * non-empty cover adds left padding and a non-empty icon adds right padding. Only the URLs are
     * checked, not whether the images loaded.
     */
    private fun applyContentPadding(
        coverUrl: String?,
        views: RemoteViews,
        iconUrl: String?,
    ) {
        // 根据封面和 Icon 的存在情况调整内边距
        val left = if (!coverUrl.isNullOrEmpty()) ActivityUtils.dpToPx(10f) else 0
        val right = if (!iconUrl.isNullOrEmpty()) ActivityUtils.dpToPx(10f) else 0
        // 仅调整左右内边距，顶部/底部维持为 0
        views.setViewPadding(
            R.id.notification_content,
            left,
            0,
            right,
            0
        )
    }

    /**
     * Picks the target box from sizeType: 2 means 72 dp wide by 96 dp tall, and any other value
     * means 36 by 48 dp. The height is converted through ActivityNavigator.context. The box only
     * matters when cornerRadius is positive, because otherwise the bitmap is set unscaled.
     */
    fun loadCoverImage(
        context: Context,
        imageViewId: Int,
        imageUrl: String?,
        notificationLayout: RemoteViews,
        cornerRadius: Int = 0,
        sizeType: Int = 0,
    ) {
        val wh = if (sizeType == 2) {
            ActivityUtils.dpToPx(72F) to ActivityUtils.dpToPxWithContext(ActivityNavigator.context, 96F)
        } else {
            ActivityUtils.dpToPx(36F) to ActivityUtils.dpToPxWithContext(ActivityNavigator.context, 48F)
        }
        loadImageIntoView(
            context,
            imageViewId,
            imageUrl,
            notificationLayout,
            cornerRadius,
            wh
        )
    }

    /**
     * Downloads imageUrl synchronously, so it must run off the main thread, and puts the result
     * into imageViewId. A null or empty URL, or a pull that returns null, hides the view with
     * GONE; otherwise the view is made VISIBLE. With a positive cornerRadius the bitmap is fitted
     * into the wh box and rounded; if that throws, the unmodified bitmap is used instead so the
     * image still appears.
     */
    fun loadImageIntoView(
        context: Context,
        imageViewId: Int,
        imageUrl: String?,
        notificationLayout: RemoteViews,
        cornerRadius: Int = 0,
        wh: Pair<Int, Int>,
    ) {
        if (imageUrl.isNullOrEmpty()) {
            notificationLayout.setViewVisibility(imageViewId, View.GONE)
        } else {
            val drawablePullover = DrawablePulloverFactory.createDrawablePullover()
            drawablePullover.resumeIfNeed()
            val bitmapDrawable = drawablePullover.pullDrawabeSync(context, imageUrl)
            if (bitmapDrawable != null) {
                if (cornerRadius > 0) {
                    try {
                        notificationLayout.setImageViewBitmap(
                            imageViewId,
                            scaleAndRoundBitmap(
                                wh.first, wh.second,
                                bitmapDrawable, cornerRadius
                            )
                        )
                    } catch (_: Exception) {
                        notificationLayout.setImageViewBitmap(imageViewId, bitmapDrawable)
                    }
                } else {
                    notificationLayout.setImageViewBitmap(imageViewId, bitmapDrawable)
                }
                notificationLayout.setViewVisibility(imageViewId, View.VISIBLE)
            } else {
                notificationLayout.setViewVisibility(imageViewId, View.GONE)
            }
        }
    }

    /**
     * Works like setTextOrHide, but when text is null or empty it also clears all four paddings of
     * paddingViewId. Both callers pass the title view, so a missing tag removes the title's
     * padding.
     */
    private fun setTextWithPaddingFallback(
        textId: Int,
        paddingViewId: Int,
        text: String?,
        views: RemoteViews,
    ) {
        val hidden = text.isNullOrEmpty()
        views.setViewVisibility(textId, if (hidden) View.GONE else View.VISIBLE)
        if (!hidden) {
            views.setTextViewText(textId, text)
        } else {
            views.setViewPadding(paddingViewId, 0, 0, 0, 0)
        }
    }

    /**
     * Shows text in textId, or hides the view with GONE when text is null or empty. On hide, the
     * view's previous text is left as it was.
     */
    fun setTextOrHide(
        textId: Int,
        text: String?,
        notificationLayout: RemoteViews,
    ) {
        val hidden = text.isNullOrEmpty()
        notificationLayout.setViewVisibility(textId, if (hidden) View.GONE else View.VISIBLE)
        if (!hidden) {
            notificationLayout.setTextViewText(textId, text)
        }
    }

    /**
     * Joins package, suffix, an underscore and the version: ("com.x", 3) gives "com.x.heads_up_3".
     */
    private fun buildHeadsUpChannelId(basePackageName: String, versionToken: Long): String {
        return "$basePackageName$HEADS_UP_CHANNEL_SUFFIX${'_'}$versionToken"
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so earlier versions always
     * report true.
     */
    private fun hasNotificationPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true
        }
        return context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fills the expanded layout: the right cover in the larger 72×96 dp box with a 4 dp radius,
     * then tag, button, title and body, each hidden when its value is empty. The synchronous cover
     * download is why this needs a worker thread.
     */
    @WorkerThread
    fun createBigContentView(
        context: Context,
        customViewData: CustomViewData,
    ): RemoteViews {
        val bigRemoteViews =
            RemoteViews(context.packageName, R.layout.notification_big_layout)
        //图片
        loadCoverImage(
            context,
            R.id.cover_right,
            customViewData.image,
            bigRemoteViews,
            DimenUtils.dpToPx(4f),
            2
        )
        //标签
        setTextWithPaddingFallback(
            R.id.notification_tag,
            R.id.notification_title,
            customViewData.tag,
            bigRemoteViews,
        )
        //按钮
        setTextOrHide(R.id.notification_btn, customViewData.button, bigRemoteViews)
        //标题
        setTextOrHide(
                R.id.notification_title,
                customViewData.titleValue,
                bigRemoteViews,
            )
        //内容
        setTextOrHide(R.id.notification_body, customViewData.message, bigRemoteViews)
        return bigRemoteViews
    }

    /**
     * Fills the collapsed layout, which has two image slots. In double style the left slot shows
     * image and the right slot shows icon. In any other style the left slot gets an empty URL and
     * is hidden, and image moves to the right slot. Both slots use the 36×48 dp box with a 4 dp
     * radius, after which applyContentPadding spaces the text from whichever slots received a URL.
     */
    @WorkerThread
    fun createSmallContentView(
        context: Context,
        customViewData: CustomViewData,
    ): RemoteViews {
        val smallRemoteViews =
            RemoteViews(context.packageName, R.layout.notification_small_layout)
        //图片
        val isDouble = customViewData.pushStyle == CustomViewData.PushStyle.PUSH_STYLE_DOUBLE.style
        //第一张
        val cover = if (isDouble) customViewData.image.orEmpty() else ""
        loadCoverImage(
            context,
            R.id.cover_left,
            cover,
            smallRemoteViews,
            DimenUtils.dpToPx(4f),
            1
        )
        //第二张
        val secImage = if (isDouble) customViewData.icon else customViewData.image
        loadCoverImage(
            context,
            R.id.cover_right,
            secImage,
            smallRemoteViews,
            DimenUtils.dpToPx(4f),
            1
        )
        //内边距
        applyContentPadding(cover, smallRemoteViews, secImage)
        //标签
        setTextWithPaddingFallback(
            R.id.notification_tag,
            R.id.notification_title,
            customViewData.tag,
            smallRemoteViews,
        )
        //标题
        setTextOrHide(
            R.id.notification_title,
            customViewData.titleValue,
            smallRemoteViews,
        )
        //内容
        setTextOrHide(R.id.notification_body, customViewData.message, smallRemoteViews)
        return smallRemoteViews
    }



    /**
     * Returns the id of a channel that has at least high importance at the time of the call. The
     * system keeps a user-lowered importance on an existing channel, so the id carries a version.
     * If the current channel exists below HIGH, it is deleted and the version is bumped and
     * stored, so that a fresh high channel gets created. Example: with stored version 0 and
     * "pkg.heads_up_0" lowered to default, that channel is deleted, 1 is saved and
     * "pkg.heads_up_1" is created. Below API 26, or without a NotificationManager, the plain
     * package name is returned.
     */
    private fun resolveHeadsUpChannelId(context: Context, basePackageName: String): String {
        // 小于 8.0 时不使用通知渠道，直接返回原 ID。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return basePackageName
        }
        val notificationManager = context.getSystemService(NotificationManager::class.java)
            ?: return basePackageName
        // 通过版本号控制横幅通知通道，需要重建时自增即可触发清理与重建。
        val versionKey = HEADS_UP_VERSION_KEY
        // Any failure reading the preference is treated as version 0.
        val currentVersion =
            runCatching { PreferenceManager.getInstance().getLong(versionKey, 0L) }.getOrElse { 0L }
        val currentChannelId = buildHeadsUpChannelId(basePackageName, currentVersion)
        val notificationChannel = notificationManager.getNotificationChannel(currentChannelId)
        // importance is an Int, so this null check only fails when the channel is missing. An
        // existing channel at HIGH or above is reused untouched.
        if (notificationChannel?.importance != null && notificationChannel.importance >= android.app.NotificationManager.IMPORTANCE_HIGH) {
            return currentChannelId
        }
        if (notificationChannel != null) {
            notificationManager.deleteNotificationChannel(currentChannelId)
        }
        // A missing channel keeps the current version and is simply created under it; only a
        // deleted channel advances the version.
        val nextVersion = if (notificationChannel != null) {
            currentVersion + 1L
        } else {
            currentVersion
        }
        if (nextVersion != currentVersion) {
            // A failed write is ignored and does not stop the channel from being created.
            runCatching { PreferenceManager.getInstance().putLong(versionKey, nextVersion) }
        }
        val channelId = buildHeadsUpChannelId(basePackageName, nextVersion)
        // Same settings as createHighPriorityChannel: no sound, no vibration, lights and badge on.
        val channel = NotificationChannel(
            channelId,
            context.getString(R.string.app_name),
            android.app.NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = ""
        channel.setSound(null, null)
        channel.enableLights(true)
        channel.setShowBadge(true)
        channel.enableVibration(false)
        notificationManager.createNotificationChannel(channel)
        return channelId
    }

    /**
     * Scales bitmap to fit inside viewWidth×viewHeight while keeping its aspect ratio, then clips
     * it to a rounded rectangle. Example: fitting a 400×400 bitmap into a 216×288 box gives
     * factors 0.54 and 0.72; the smaller one wins, so the result is 216×216 and the radius is
     * capped at 108. If a side rounds down to 0 px, bitmap creation throws, which
     * loadImageIntoView catches.
     */
    @WorkerThread
    private fun scaleAndRoundBitmap(viewWidth: Int, viewHeight: Int, bitmap: Bitmap, radius: Int): Bitmap {
        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height
        //计算缩放比例
        val scaleWidth = viewWidth.toFloat() / bitmapWidth
        val scaleHeight = viewHeight.toFloat() / bitmapHeight
        val scaleFactor = minOf(scaleWidth, scaleHeight)
        val newWidth = (bitmapWidth * scaleFactor).toInt()
        val newHeight = (bitmapHeight * scaleFactor).toInt()
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        //创建一个新的Bitmap矩阵
        val output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, newWidth, newHeight)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        // Capping the radius at half the shorter side keeps the corners from overlapping; at that
        // cap a square becomes a circle.
        val roundRadius = minOf(radius.toFloat(), minOf(newWidth, newHeight) / 2f)
        canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint)
        // The opaque rounded rectangle drawn just before acts as a mask. With SRC_IN, the bitmap
        // drawn next keeps only the pixels that fall inside that mask.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(scaledBitmap, rect, rectF, paint)

        //回收缩放后的Bitmap
        if (scaledBitmap != bitmap && scaledBitmap.height != bitmap.height &&
            scaledBitmap.width != bitmap.width && !scaledBitmap.isRecycled
        ) {
            // Only a distinct scaled copy whose width and height both differ from the source is
            // freed. The source bitmap itself is never recycled here.
            scaledBitmap.recycle()
        }

        return output
    }

    /**
     * Clips bitmap at its own size to a rounded rectangle, using the same SRC_IN mask as
     * scaleAndRoundBitmap but without scaling or capping the radius.
     */
    @WorkerThread
    private fun toRoundedBitmap(bitmap: Bitmap, radius: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, width, height)
        val rectF = RectF(rect)
        val roundPx = radius.toFloat()

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }


    /**
     * 推送自定义通知
     */
    @WorkerThread
    private fun pushCustomNotification(data: CustomViewData) {
        // Without an application context nothing is posted, and the caller is not told.
        val context = ApplicationInit.applicationContext ?: return
        val builder =
            CustomNotificationBuilder(
                context,
                data,
            )
        // Posts on the calling thread, using the builder as the NotificationContent.
        pushNotificationWorkerThread(builder)
    }

    /**
     * 发送通知
     */
    fun pushNotification(
        notificationBuilder: NotificationContent,
    ) {
        // The explicit SupervisorJob becomes the parent of the launched coroutine, detaching it
        // from the scope's own job. A failure here does not cancel that job, and cancelling the
        // scope does not stop this post.
        KotlinUtils.getScope(null).launch(SupervisorJob() + Dispatchers.IO) {
            pushNotificationWorkerThread(notificationBuilder)
        }
    }

    /**
     * 发送通知
     */
    @WorkerThread
    fun pushNotificationWorkerThread(
        notificationBuilder: NotificationContent,
    ) {
        // Returns silently without an application context. The permission check below also returns
        // early, and logs only when Logger is enabled.
        val context = ApplicationInit.applicationContext ?: return
        val basePkg = ApplicationInit.packageName
        val debugLog = Logger.isEnabled()
        if (!hasNotificationPermission(context)) {
            if (debugLog) {
                Logger.log(
                    "PushNotify",
                    "pushNotificationWorkerThread skip: notificationPermission=false, builder=${notificationBuilder::class.java.simpleName}, package=$basePkg"
                )
            }
            return
        }
        // contentView becomes the collapsed view and headsUpView the expanded view. The builder's
        // bigContentView is used as the heads-up view, and only when isSticky is set.
        val contentView: RemoteViews? = notificationBuilder.contentView
        val topContentView = notificationBuilder.headsUpView

        // 判断是否需要横幅（高优先级推送）或者普通推送
        val isHeadsUp = notificationBuilder.isSticky
        val isOnGoing = notificationBuilder.isOngoing
        // Sticky builders get the versioned high-importance channel; others post to a channel
        // whose id is the package name, which this method does not create.
        val channelId = if (isHeadsUp) {
            resolveHeadsUpChannelId(context, basePkg!!)
        } else {
            basePkg
        }
        // 如果需要横幅，则构建一个特殊的查看
        val bigContentView = if (isHeadsUp) {
            notificationBuilder.bigContentView
        } else {
            null
        }
        val notificationCompatBuilder = NotificationCompat.Builder(context, channelId)
        // 配置通知
        notificationCompatBuilder.setSmallIcon(R.drawable.icon)
        notificationCompatBuilder.setOngoing(isOnGoing)
        if (contentView != null) {
            notificationCompatBuilder.setCustomContentView(contentView)
        }
        if (topContentView != null) {
            notificationCompatBuilder.setCustomBigContentView(topContentView)
        }
        if (bigContentView != null) {
            notificationCompatBuilder.setCustomHeadsUpContentView(bigContentView)
        }
        notificationCompatBuilder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        // Priority takes effect on devices below API 26, which have no channels.
        notificationCompatBuilder.priority = NotificationCompat.PRIORITY_HIGH
        val notification = notificationCompatBuilder.build()
        // The builder's priority value serves as both the notification id and the PendingIntent
        // request code.
        val notifyId: Int = notificationBuilder.priority
        //然后取出意图
        val notificationIntent = notificationBuilder.contentIntent

        // A non-zero id first cancels any notification already posted under it, so the new one is
        // posted fresh; id 0 skips the cancel.
        if (notifyId != 0) {
            NotificationManagerCompat.from(context).cancel(notifyId)
        }

        // Must be added before getActivity, because the PendingIntent captures the intent's extras
        // when it is created.
        notificationIntent.putExtra("KEY_NOTIFY_ID", notifyId)

        // Using notifyId as the request code keeps intents of different notifications apart.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same code,
        // and an explicit mutability flag is required from API 31.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notifyId,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        notification.contentIntent = pendingIntent

        if (debugLog) {
            // Only the extras keys are logged, not their values.
            val extrasKeys =
                notificationIntent.extras?.keySet()?.joinToString(separator = ",").orEmpty()
            Logger.log(
                "PushNotify",
                "pushNotificationWorkerThread buildParams: builder=${notificationBuilder::class.java.simpleName}, package=$basePkg, channelId=$channelId, notifyId=$notifyId, headsUp=$isHeadsUp, onGoing=$isOnGoing, smallView=${contentView != null}, bigView=${topContentView != null}, headsUpView=${bigContentView != null}, intentAction=${notificationIntent.action.orEmpty()}, intentComponent=${notificationIntent.component?.className.orEmpty()}, intentData=${notificationIntent.dataString.orEmpty()}, intentFlags=${notificationIntent.flags}, intentExtras=[$extrasKeys], pendingIntentFlags=${PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE}"
            )
        }

        // Set on the built notification after build(), so these flags are added on top of those
        // the builder produced.
        notification.flags = notification.flags or Notification.FLAG_ONLY_ALERT_ONCE//声音或振动不会多次触发
        // Ongoing notifications cannot be swiped away; all others are removed when tapped.
        if (isOnGoing) {
            notification.flags =
                notification.flags or Notification.FLAG_NO_CLEAR
        } else {
            notification.flags =
                notification.flags or Notification.FLAG_AUTO_CANCEL//点击之后自动移除通知
        }

        val notificationManager =
            NotificationManagerCompat.from(context)
        notificationManager.notify(notifyId, notification)
    }

    /**
     * 满足条件时推送自定义通知
     */
    @WorkerThread
    fun pushIfEnabled(customViewData: CustomViewData): Boolean {
        // Returns true for plain pushes once they are handed to pushCustomNotification, even if
        // nothing is finally posted. Any other data returns false without posting.
        if (customViewData.isPlainPush) {
            pushCustomNotification(customViewData)
            return true
        }
        return false
    }
}
