/*
 * Reports one playback record for a track to the server. The track id, duration, played seconds
 * and start time go into one map inside a list, which fastjson turns into a JSON string.
 * DataHelper encodes that string together with a DataType of "1", and the result is posted as the
 * request body. Action code 3017 gives both the URL and the request code.
 */
package com.tormelin.realvoice.data;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.tormelin.HttpHelperFactory;
import com.tormelin.UrlBuilder;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.extend.data.DataHelper;
import com.tormelin.netprotocol.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

import collection.MapUtils;

public class XmlyDataHelper {

    public static void uploadXmlyCallback(String trackId, long duration, int playedSecs, long startedAt) {
        ArrayList<HashMap<String, Object>> uploadData = new ArrayList<>();
        HashMap<String, Object> map = MapUtils.hashMapOf("track_id", trackId);
        map.put("duration", duration);
        map.put("played_secs", playedSecs);
        map.put("started_at", startedAt);
        uploadData.add(map);

        byte[] binaryData = null;
        try {
            binaryData = DataHelper.encode(new DataHelper.UploadEntity("Data", JSON.toJSONString(uploadData)),
                    new DataHelper.UploadEntity("DataType", "1"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        int actionCode = 3017;
        String url = UrlBuilder.buildUrl(actionCode);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = BaseResponse.class;
        builder.requestCode = actionCode;
        builder.url = url;
        builder.body = binaryData;
        // The callback only reads the result state into a local and ignores errors, so the caller
        // gets no outcome from the upload.
        builder.callback = new ResponseCallback<BaseResponse>(0) {
            @Override
            public void onPulled(@Nullable BaseResponse response) {
                int resultState = response.resultState;
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable e) {
            }
        };
        builder.post();
    }

}
