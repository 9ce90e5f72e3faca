package com.tormelin.zone.bookstore;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

import z4.ActionRouter;

/**
 * The card of the book a page offers first, kept at the top of the page once its own card has
 * scrolled away (built from the stub when a book first comes). Tapped, it opens the book.
 */
public class H7AttachHelper {
    /** Told of each book the card shows, so that the page's own card shows it too. */
    public interface Listener {
        void onBind(ProtocolData.EndChapterBookInfoDto dto);
    }

    private ViewStub stub;
    private final Listener listener;
    private View card;
    private ProtocolData.EndChapterBookInfoDto dto;

    public H7AttachHelper(ViewStub stub, Listener listener) {
        this.stub = stub;
        this.listener = listener;
    }

    public ProtocolData.EndChapterBookInfoDto getDto() {
        return dto;
    }

    public void setDto(ProtocolData.EndChapterBookInfoDto dto) {
        this.dto = dto;
        if (card == null && stub != null && dto != null) {
            stub.setLayoutResource(R.layout.layout_h7_attach);
            card = stub.inflate();
            card.setAlpha(0f);
            card.setOnClickListener(v -> {
                ProtocolData.EndChapterBookInfoDto shown = this.dto;
                if (shown != null && v.getAlpha() > 0f) {
                    ActionRouter.execute(v, shown.startReadingHref, null);
                }
            });
        }
        if (card != null) {
            ((TextView) card.findViewById(R.id.h7_attach_title)).setText(dto == null ? "" : dto.title);
            ((TextView) card.findViewById(R.id.h7_attach_author)).setText(dto == null ? "" : dto.author);
        }
        if (listener != null) {
            listener.onBind(dto);
        }
    }

    /** 0 hides the card (it then takes no taps), 1 shows it. */
    public void setAlpha(float alpha) {
        if (card != null) {
            card.setAlpha(alpha);
            card.setClickable(alpha > 0f);
        }
    }

    public void release() {
        stub = null;
        card = null;
        dto = null;
    }
}
