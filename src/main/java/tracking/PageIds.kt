package tracking

/**
 * The ids of the pages that report what they show. Chosen here (no file gives them).
 */
enum class PageIds(val id: String) {
    /** The store's short-video page (157). */
    FOR_YOU("for_you")
}
