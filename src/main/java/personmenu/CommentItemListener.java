/*
 * Single-method callback that hands one protocol comment item to its implementer.
 */
package personmenu;

import com.tormelin.netprotocol.ProtocolData;

public interface CommentItemListener {

	void onCommentItem(ProtocolData.Comment_Item item);
}
