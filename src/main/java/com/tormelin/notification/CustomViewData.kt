/*
 * Wraps a push payload string as a NotificationMessage. The string is parsed once, on first use,
 * into a JSONObject, and each field is read lazily from it with a fallback default. Malformed
 * content yields an empty object, so every field then takes its default: empty strings, type 0,
 * push style -1 and "0" for the two flags. The interface getters do not always map to the
 * like-named keys: the image URL returns MessageId, the action URL returns sensorsdata and the
 * subtitle returns act.
 */
package com.tormelin.notification

import org.json.JSONObject

class CustomViewData(
    private val content: String
) : NotificationMessage {

    /**
     * Every lazy field below reads through this property, so the content is parsed at most once
     * per instance.
     */
    val json: JSONObject by lazy { parseJson(content) }

    private val messageId: String by lazy { readMessageId(json) }
    val image: String by lazy { readImage(json) }
    val icon: String by lazy { readIcon(json) }
    val button: String by lazy { readButton(json) }
    val tag: String by lazy { readTag(json) }
    val type: Int by lazy { readType(json) }
    val titleValue: String by lazy { readTitle(json) }
    val message: String by lazy { readMessage(json) }
    val headsUp: String by lazy { readHeadsUp(json) }
    val ongoing: String by lazy { readOngoing(json) }
    private val sensorsData: String by lazy { readSensorsData(json) }
    val pushStyle: Int by lazy { readPushStyle(json) }
    val actionName: String by lazy { readAction(json) }

    /**
     * push_style falls back to -1 when it is absent or not a number, so only a value of 0 or more
     * counts as a style.
     */
    val hasPushStyle: Boolean
        get() = pushStyle > -1

    /**
     * True only when push_style is present and type is 0; because a missing type also reads as 0,
     * an absent type counts as plain.
     */
    val isPlainPush: Boolean
        get() = hasPushStyle && type == 0

    /**
     * Any headsUp value other than "0", including an empty string, counts as clickable; a missing
     * key reads as "0" and so gives false.
     */
    override fun isClickable(): Boolean =
        headsUp != DEFAULT_FLAG

    override fun getSubtitle(): String = actionName

    override fun isCloseable(): Boolean =
        ongoing != DEFAULT_FLAG

    override fun getIconUrl(): String? = ""

    override fun getActionUrl(): String = sensorsData

    override fun getImageUrl(): String = messageId

    override fun getText(): String = message

    override fun getTitle(): String = titleValue

    enum class PushStyle(val style: Int) {
        PUSH_STYLE_NORMAL(0),
        PUSH_STYLE_SINGLE(1),
        PUSH_STYLE_DOUBLE(2)
    }

    companion object {
        const val DEFAULT_FLAG = "0"
        const val DEFAULT_VALUE = "0"

        private fun parseJson(rawJson: String): JSONObject {
            return try {
                JSONObject(rawJson)
            } catch (e: Exception) {
                JSONObject()
            }
        }

        private fun readMessageId(json: JSONObject): String =
            json.optString("MessageId", "")

        private fun readImage(json: JSONObject): String =
            json.optString("image", "")

        private fun readIcon(json: JSONObject): String =
            json.optString("icon", "")

        private fun readButton(json: JSONObject): String =
            json.optString("btn", "")

        private fun readTag(json: JSONObject): String =
            json.optString("tag", "")

        private fun readType(json: JSONObject): Int =
            json.optInt("type", 0)

        private fun readTitle(json: JSONObject): String =
            json.optString("title", "")

        private fun readMessage(json: JSONObject): String =
            json.optString("msg", "")

        private fun readHeadsUp(json: JSONObject): String =
            json.optString("headsUp", DEFAULT_FLAG)

        private fun readOngoing(json: JSONObject): String =
            json.optString("ongoing", DEFAULT_FLAG)

        private fun readSensorsData(json: JSONObject): String =
            json.optString("sensorsdata", "")

        private fun readPushStyle(json: JSONObject): Int =
            json.optInt("push_style", -1)

        private fun readAction(json: JSONObject): String =
            json.optString("act", "")
    }
}
