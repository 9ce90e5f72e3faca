package dto;

import com.tormelin.netprotocol.response.DtoResult;
import com.tormelin.netprotocol.response.Response141;

/**
 * Turns a store page's answer into what its frame shows: the page's lists and its VIP card.
 */
public final class ResponseConverter {
    private ResponseConverter() {
    }

    public static DtoResult toDtoResult(Response141 response) {
        DtoResult result = new DtoResult();
        if (response != null) {
            result.bookList.addAll(response.bookList);
            result.vip = response.vip;
            result.hasMore = response.hasMore;
        }
        return result;
    }
}
