package com.tormelin.bookdetail

import com.tormelin.netprotocol.ProtocolData
import com.tormelin.netprotocol.data.DetailCommentDto

/**
 * The book detail's presenter. Here: the comment a reader has just posted, made into a comment
 * of the detail's list.
 */
class BookDetailPresenterImpl {
    companion object {
        fun createComment(item: ProtocolData.PortalItem_Style9): DetailCommentDto.Comment {
            val comment = DetailCommentDto.Comment()
            comment.commentId = item.commentId
            comment.userName = item.userName
            comment.headUrl = item.headUrl
            comment.content = item.content
            comment.star = item.star
            comment.time = item.time
            return comment
        }
    }
}
