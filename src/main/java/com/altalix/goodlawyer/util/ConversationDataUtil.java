/*
 * A process-wide singleton maps a category_type key to the reply pages fetched for it, with a
 * start time per key. setContext loads the map from a private file once, and setKey picks the
 * current key. The other methods read, append to or restart the timing of that key's pages, and
 * savaData() with no arguments writes the whole map back. setContext must run before any other
 * call, because they use mCache without a null check, and setKey must run before any per-key call.
 */
package com.altalix.goodlawyer.util;

import android.content.Context;

import com.altalix.goodlawyer.pub.ServerResponseData;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 咨询列表的分页缓存：按“类别_类型”保存服务器返回的各页。VALID_TIME 内再次进入同一类型时先用缓存的页，
 * 用完再向服务器取；过期的缓存被丢弃。savaData() 把全部缓存写入文件，下次启动时读回。
 */
public class ConversationDataUtil {

    /**
     * Ten minutes in milliseconds, which is 600000.
     */
    private static final long VALID_TIME = 10 * 60 * 1000;
    private static final String FILE_NAME = "conversations.dat";
    private static ConversationDataUtil sInstance;

    private Context mContext;
    private String mKey;
    /**
     * Null until setContext runs, and never null after that.
     */
    private HashMap<String, Pages> mCache;

    /** 一个键的缓存页与开始计时的时间 */
    static class Pages {
        /**
         * Set when the key's entry is created and again by reviseTime; judgeTime measures age from
         * it.
         */
        long time;
        ArrayList<ServerResponseData> list = new ArrayList<ServerResponseData>();
    }

    public static synchronized ConversationDataUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ConversationDataUtil();
        }
        return sInstance;
    }

    /** 第一次设置时从文件读回缓存 */
    public void setContext(Context context) {
        mContext = context;
        if (mCache == null) {
            InputStreamReader reader = null;
            try {
                reader = new InputStreamReader(new FileInputStream(context.getFileStreamPath(FILE_NAME)), "UTF-8");
                // A missing or corrupt file lands in the catch and leaves mCache null, and the
                // check below then creates an empty map.
                mCache = Tools.getDefaultGson().fromJson(reader, new TypeToken<HashMap<String, Pages>>() {}.getType());
            } catch (Exception e) {
                LOG.iApp("no conversation cache: " + e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (mCache == null) {
                mCache = new HashMap<String, Pages>();
            }
        }
    }

    public void setKey(String category, String type) {
        // Category 1 with type 2 gives the key 1_2.
        mKey = category + "_" + type;
    }

    /** 当前键未过期的缓存页；没有缓存或已过期（同时丢弃）时为 null */
    public ArrayList<ServerResponseData> judgeTime() {
        Pages pages = mCache.get(mKey);
        // An entry with no pages counts as having no cache, and the entry is kept.
        if (pages == null || pages.list.isEmpty()) {
            return null;
        }
        // An entry that is 700000 ms old exceeds the 600000 ms limit and is removed; at 500000 ms
        // its pages are still returned.
        if (System.currentTimeMillis() - pages.time > VALID_TIME) {
            mCache.remove(mKey);
            return null;
        }
        // Returns a copy, so the caller can change it without touching the cache.
        return new ArrayList<ServerResponseData>(pages.list);
    }

    /** 当前键已缓存的页 */
    public Collection<? extends ServerResponseData> getLocalData(ServerResponseData response) {
        Pages pages = mCache.get(mKey);
        // Unlike judgeTime, this returns the live cached list with no age check, so changes to it
        // change the cache.
        return pages == null ? new ArrayList<ServerResponseData>() : pages.list;
    }

    /** 当前键从现在起重新计时 */
    public void reviseTime() {
        // pages() creates the entry when the key has none yet.
        pages().time = System.currentTimeMillis();
    }

    /** 把一页加到当前键的缓存后面 */
    public void savaData(ServerResponseData response) {
        // Appending never refreshes the time, so a key's pages expire VALID_TIME after its entry
        // was created or last revised.
        pages().list.add(response);
    }

    /** 把全部缓存写入文件 */
    public void savaData() {
        // Returns without writing if setContext has not run yet.
        if (mContext == null || mCache == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            // Writes the whole map as JSON in UTF-8, the same form setContext reads back.
            out.write(Tools.getDefaultGson().toJson(mCache).getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            LOG.eApp("save conversation cache failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private Pages pages() {
        Pages pages = mCache.get(mKey);
        if (pages == null) {
            pages = new Pages();
            pages.time = System.currentTimeMillis();
            mCache.put(mKey, pages);
        }
        return pages;
    }
}
