// Stand-in for the CoinCap API (api.coincap.io/v2), as CoinCapResponse calls it:
// GET /v2/assets/{id}/history?interval=&start=&end= answers {data:[{priceUsd,time,date}],timestamp}.
// Its prices are kept in coincap-history.json beside this file, as series from finest to coarsest
// (hourly for 8 days, daily for 367 days: the 1Y chart, the app's longest, asks for 366): for each
// asset id the app asks for, a price every stepMinutes, the last one at the first step boundary
// from the stand-in's start. It puts its points on the interval's boundaries (m1 to d1, in UTC)
// between start and end, where the data reaches and no later than now, and gives each the price at
// that time of the finest series that reaches it, read between the two series points around it.
package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CoinCap implements HttpHandler {
    private static final Map<String, Long> INTERVALS = Map.of("m1", 60_000L, "m5", 300_000L, "m15", 900_000L,
            "m30", 1_800_000L, "h1", 3_600_000L, "h2", 7_200_000L, "h6", 21_600_000L, "h12", 43_200_000L, "d1", 86_400_000L);

    /** The data file's shape. */
    private static final class History {
        Series[] series;
    }

    private static final class Series {
        long stepMinutes;
        Map<String, double[]> prices;
        /** When the series' last price holds. */
        transient long lastTime;
    }

    private final History history;

    CoinCap() throws IOException {
        try (Reader in = new InputStreamReader(CoinCap.class.getResourceAsStream("coincap-history.json"), StandardCharsets.UTF_8)) {
            history = Servers.GSON.fromJson(in, History.class);
        }
        for (Series series : history.series) {
            long step = series.stepMinutes * 60_000;
            series.lastTime = (System.currentTimeMillis() + step - 1) / step * step;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (path.length != 5 || !path[1].equals("v2") || !path[2].equals("assets") || !path[4].equals("history")) {
            Servers.json(exchange, 404, Map.of("error", "Not found"));
            return;
        }
        if (!history.series[0].prices.containsKey(path[3])) {
            Servers.json(exchange, 404, Map.of("error", path[3] + " not found"));
            return;
        }
        Map<String, String> query = Servers.query(exchange);
        Long interval = INTERVALS.get(query.getOrDefault("interval", ""));
        if (interval == null) {
            Servers.json(exchange, 400, Map.of("error", "use valid interval: m1, m5, m15, m30, h1, h2, h6, h12, d1"));
            return;
        }
        long now = System.currentTimeMillis();
        long firstTime = firstTime(history.series[history.series.length - 1], path[3]);
        long start = Math.max(firstTime, Long.parseLong(query.getOrDefault("start", String.valueOf(firstTime))));
        long end = Math.min(now, Long.parseLong(query.getOrDefault("end", String.valueOf(now))));
        List<Map<String, Object>> data = new ArrayList<>();
        for (long time = (start + interval - 1) / interval * interval; time <= end; time += interval) {
            Series series = history.series[0];
            for (int i = 1; firstTime(series, path[3]) > time; i++) {
                series = history.series[i];
            }
            double[] prices = series.prices.get(path[3]);
            long step = series.stepMinutes * 60_000;
            double at = Math.min(prices.length - 1, (double) (time - firstTime(series, path[3])) / step);
            int before = (int) Math.floor(at);
            int after = Math.min(prices.length - 1, before + 1);
            double price = prices[before] + (prices[after] - prices[before]) * (at - before);
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("priceUsd", String.format(Locale.ROOT, "%.10f", price));
            point.put("time", time);
            point.put("date", Instant.ofEpochMilli(time).toString());
            data.add(point);
        }
        Servers.json(exchange, 200, Map.of("data", data, "timestamp", now));
    }

    /** When the series' first price of the asset holds. */
    private static long firstTime(Series series, String asset) {
        return series.lastTime - (series.prices.get(asset).length - 1) * series.stepMinutes * 60_000;
    }
}
