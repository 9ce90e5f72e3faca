package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.ForbiddenCrossCardVo;

/**
 * The card that a forbidden-cross chapter's pay panel offers, built in its stub when the screen
 * has one: a tap on it goes to the click listener. While the panel's page is on the screen its
 * exposure is checked; one still waiting is dropped when the page leaves.
 */
public class CardPanel extends AsyncViewStubHolder<ForbiddenCrossCardVo> {
    public final View.OnClickListener clickListener;

    public CardPanel(AsyncViewStub stub, View.OnClickListener clickListener) {
        super(stub);
        this.clickListener = clickListener;
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        anchorView.setOnClickListener(clickListener);
    }

    @Override
    public void inflate2(View anchorView, ForbiddenCrossCardVo data) {
        anchorView.setTag(com.tormelin.R.id.style_click_wrap_data, data);
    }

    public void onAttachContent(ViewGroup parent) {
        expose();
    }

    public void onDetachContent() {
        pendingExpose = false;
    }
}
