/*
 * Fetches posts through HttpRestClient and parses the JSON array in the response into
 * GridViewItemEntity objects, which it passes to an IFinishGetDataCall. All fragments go through
 * the one static loader instance. The callback is stored in a field and read only when a response
 * arrives, so when two requests overlap, both responses reach the callback stored last. A failed
 * request, or a response with no array, produces no callback.
 */
package com.ralvalia.yfq.IntelligentPension.client.lelingfengcai;

import android.app.Activity;

import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataer {
    public static final LoadDataer loader = new LoadDataer();
    public static final String URL_ROOT = Constant.HTTP_SERVER_IP;
    /**
     * Page size sent with every request, together with the page index.
     */
    static final int pageSize = 50;
    static final String URL_IMAGE = "http://" + URL_ROOT + "/emsService/aged_interface.asmx/Get_PersonStyle?pageIndex=1&pageSize=20";
    IFinishGetDataCall finishGetDataCall;

    public void loadAllData(int index, final Activity activity, IFinishGetDataCall finishGetDataCall) {
        this.finishGetDataCall = finishGetDataCall;
        // With a null activity nothing is requested and the callback never runs.
        if (activity != null) {
            HttpRestClient.getLeLingFengCaiData(URL_IMAGE, activity, index, pageSize, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);

                    // Keeps the text from the first "[{" to the last "}]" inclusive, which drops
                    // any wrapper around the array. An empty array calls back with an empty list;
                    // with no match, the callback is never called.
                    if (content.contains("[{") && content.contains("}]")) {
                        String s;
                        try {
                            // If "}]" comes before "[{", substring throws and the response is
                            // dropped. For {"d":[{"a":1}]} start is 5 and end is 12, which gives
                            // [{"a":1}].
                            int start = content.indexOf("[{");
                            int end = content.lastIndexOf("}]");
                            s = content.substring(start, end + 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        LoadDataer.this.finishGetDataCall.finish(parserJson(s));
                    } else if (content.contains("[]")) {
                        LoadDataer.this.finishGetDataCall.finish(new ArrayList<GridViewAdapter.GridViewItemEntity>());
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }
    }

    /**
     * Maps Theme, UploadName, CoverImg, FilePath, UploadType, Content and UploadTime onto each
     * entity and leaves timeLong empty. A JSONException, such as one from a missing key, stops the
     * loop and returns the entries parsed before it.
     */
    private List<GridViewAdapter.GridViewItemEntity> parserJson(String json) {
        List<GridViewAdapter.GridViewItemEntity> datas = new ArrayList<GridViewAdapter.GridViewItemEntity>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                GridViewAdapter.GridViewItemEntity entity = new GridViewAdapter.GridViewItemEntity();
                entity.subJect = object.getString("Theme");
                entity.person = object.getString("UploadName");
                entity.url = object.getString("CoverImg");
                entity.urls = object.getString("FilePath");
                entity.type = object.getInt("UploadType");
                entity.content = object.getString("Content");
                entity.time = object.getString("UploadTime");
                datas.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Receives the parsed batch, which is empty for a response that holds only "[]".
     */
    public interface IFinishGetDataCall {
        void finish(List<GridViewAdapter.GridViewItemEntity> datas);
    }
}
