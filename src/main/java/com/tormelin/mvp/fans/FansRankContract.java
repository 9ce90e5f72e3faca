package com.tormelin.mvp.fans;

import com.tormelin.mvp.fans.data.FansRankAdapterData;
import com.tormelin.netprotocol.response.FansRankModel;

import java.util.List;

import basemvp.BaseModel;
import basemvp.BaseView;
import mvpbase.BasePresenterApi;

/**
 * A book's fans ranking: the presenter asks for its pages (400141), the view shows them.
 */
public class FansRankContract {
    public interface View extends BaseView {
        void setHasMore(boolean hasMore);

        void showCurrentUserFans(FansRankModel.FansItem mine, String rewardNdaction, String aboutFansRankUrl);

        /** A page of the list; myRank is the reader's place, 0 when they gave nothing. */
        void showFansRank(boolean isRefresh, List<FansRankAdapterData> items, int myRank);

        void onLoadFailed(boolean isRefresh);
    }

    public interface Model extends BaseModel {
    }

    public interface Presenter extends BasePresenterApi {
        void loadFansRank(boolean isRefresh, long bookId);
    }
}
