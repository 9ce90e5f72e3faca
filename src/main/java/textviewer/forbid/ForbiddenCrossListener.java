package textviewer.forbid;

import com.tormelin.netprotocol.data.ForbiddenCrossBtnVo;
import com.tormelin.netprotocol.data.ForbiddenCrossCardVo;

/**
 * Click handlers for the two forbidden-cross view objects, a button and a card.
 */
public interface ForbiddenCrossListener {
    void handleBtnClick(ForbiddenCrossBtnVo btnVo);

    void handleCardClick(ForbiddenCrossCardVo cardVo);
}
