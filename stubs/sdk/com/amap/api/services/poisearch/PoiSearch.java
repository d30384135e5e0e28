/*
 * Stand-in (not the vendor's code) for AMap search's com.amap.api.services.poisearch.PoiSearch, a client of
 * AMap's place-search server. Answers from the stand-in gazetteer on the main thread with code 1000: the
 * places whose name, address or district contains the keyword, those in the query's city first, one page
 * of pageSize (pages 0 and 1 are both the first). An empty keyword finds nothing.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The query's category is ignored here, while AMap's PoiSearch also filters the places by
        // that type.
        List<Gazetteer.Place> found = Gazetteer.search(query.keyword, query.city);
        int from = Math.max(0, query.pageNum - 1) * query.pageSize;
        final ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
            page.add(found.get(i).toPoiItem());
        }
        final PoiResult result = new PoiResult(query, page);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
