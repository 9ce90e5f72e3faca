package com.tormelin.zone.personal;

import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.LinkRowsResponse;
import com.tormelin.zone.RowsActivity;

/**
 * A page of the account's own records (meta_data, a MetaDetailHelper.Entry whose code names its
 * Meta): favourite books, rewards given, month tickets, payments, points and exchanges, as the
 * back end keeps them; a row opens its book.
 */
public class MetaDetail extends RowsActivity {
    /** The request parameters that the link which opened the page handed on. */
    public static final String EXTRA_PARAMS = "meta_params";

    public enum Meta {
        /** PullConstant.QT_FAVORITE (waits in common/data). */
        favorite(0x3EB, R.string.s8_links_meta_favorite),
        /** No file gives the number of the rewards given: chosen. */
        reward(40019, R.string.s8_links_meta_reward),
        /** PullConstant.QT_MY_TIKE. */
        ticket(0x9C4F, R.string.s8_links_meta_ticket),
        /** PullConstant.QT_PAYMENT. */
        payment(0x3EC, R.string.s8_links_meta_payment),
        /** PullConstant.QT_MY_INTEGRAL. */
        points(0x3F3, R.string.s8_links_meta_points),
        /** No file gives the number of the exchanges: chosen. */
        exchange(40020, R.string.s8_links_meta_exchange);

        public final int protocol;
        public final int title;

        Meta(int protocol, int title) {
            this.protocol = protocol;
            this.title = title;
        }
    }

    protected Meta meta() {
        Object data = getIntent().getSerializableExtra(MetaDetailActivity.EXTRA_META_DATA);
        if (data instanceof MetaDetailHelper.Entry) {
            try {
                return Meta.valueOf(((MetaDetailHelper.Entry) data).code);
            } catch (RuntimeException e) {
                return Meta.favorite;
            }
        }
        return Meta.favorite;
    }

    @Override
    protected CharSequence pageTitle() {
        return getString(meta().title);
    }

    @Override
    protected int protocol() {
        return meta().protocol;
    }

    @Override
    protected void appendParams(NetWriter writer) {
        Bundle params = getIntent().getBundleExtra(EXTRA_PARAMS);
        if (params != null) {
            for (String key : params.keySet()) {
                writer.append(key, params.get(key));
            }
        }
    }

    @Override
    protected CharSequence rowDetail(LinkRowsResponse.Row row) {
        return row.number == 0 ? row.detail : getString(R.string.s8_links_amount, row.detail, row.number);
    }
}
