package com.obvalia.log;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A logger of network statistics: request items (a Param with "url", and "error" when it failed)
 * are counted by host instead of being kept, and each flush records one item with the counts
 * since the last one, {"host": {"count": n, "failed": m}}.
 */
public class NetStatsLogger extends Logger {
    private final Map<String, int[]> counts = new LinkedHashMap<>();

    private NetStatsLogger(Context context, int type, LogConfig config, File file, Reporter reporter) {
        super(context, type, config, file, reporter);
    }

    public static NetStatsLogger create(Context context, int type, LogConfig config, File file, Reporter reporter) {
        return new NetStatsLogger(context, type, config, file, reporter);
    }

    @Override
    protected boolean accept(LogItem item) {
        if (!(item.getContent() instanceof Param) || !"request".equals(item.getTag())) {
            return true;
        }
        Param content = (Param) item.getContent();
        String host = Uri.parse(content.getString("url", "")).getHost();
        synchronized (counts) {
            int[] count = counts.get(host);
            if (count == null) {
                count = new int[2];
                counts.put(host, count);
            }
            count[0]++;
            if (content.get("error") != null) {
                count[1]++;
            }
        }
        return false;
    }

    @Override
    public void flush() {
        Param stats = new Param();
        synchronized (counts) {
            for (Map.Entry<String, int[]> entry : counts.entrySet()) {
                stats.put(String.valueOf(entry.getKey()),
                        new Param().put("count", entry.getValue()[0]).put("failed", entry.getValue()[1]));
            }
            counts.clear();
        }
        if (!stats.getMap().isEmpty()) {
            log("info", "stats", stats);
        }
        super.flush();
    }
}
