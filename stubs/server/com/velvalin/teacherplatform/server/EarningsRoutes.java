/*
 * Stand-in for the backend's income and statistics calls (test code): the teacher's income
 * (EarningsFragment), the students who viewed the teacher's pages (UVNumberActivity), the
 * subscription orders by month (the order statistic that SubscribeNumberActivity's extras come from)
 * and the subscription ranking (SubscribeRankActivity). Answers are summed from the lists of
 * seed-earnings.json: incomeOrders (one fee of one kind: dyFee, stFee, hdFee, factoryFee; a dyFee
 * order is counted as a subscription, as dyNumber is the subscription count) and studentViews. A seed record gives its createTime, or monthsAgo, which is stamped
 * into a createTime in that month at start, so the current month always has records.
 */
package com.velvalin.teacherplatform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static com.velvalin.teacherplatform.server.StandInServer.BASE;

final class EarningsRoutes {

    static final String[] FEES = {"dyFee", "stFee", "hdFee", "factoryFee"};
    /** An order of this kind is a subscription: counted by the order statistic and the ranking. */
    static final String SUBSCRIPTION = "dyFee";
    /** The ranking lists the first ten, then the asking teacher (the app shows row 10 as "我自己"). */
    static final int RANK_TOP = 10;

    private EarningsRoutes() {
    }

    static void register(StandInServer s) {
        for (String list : new String[] {"incomeOrders", "studentViews"}) {
            for (JsonObject o : s.all(list)) {
                if (o.has("monthsAgo")) {
                    o.addProperty("createTime", YearMonth.now().minusMonths(o.get("monthsAgo").getAsInt()) + "-01 10:00:00");
                }
            }
        }
        s.signedIn.put(BASE + "income/app/getTeacherIncome.do", r -> income(s, r));
        s.signedIn.put(BASE + "view/statistic.do", r -> s.ok(countsByMonth(s.where("studentViews", "fmid", r.getInt("fmid")), "studentId")));
        s.signedIn.put(BASE + "order/statistic.do", r -> s.ok(countsByMonth(subscriptions(s, r.getInt("fmid")), "id")));
        s.signedIn.put(BASE + "order/teacherRank.do", r -> teacherRank(s, r));
    }

    /** Summary of all the teacher's fees, then a page (numPerPage, pageNum) of years, newest first, each with its months. */
    private static JsonObject income(StandInServer s, StandInServer.Request r) {
        List<JsonObject> orders = s.where("incomeOrders", "fmid", r.getInt("fmid"));
        TreeMap<YearMonth, List<JsonObject>> months = byMonth(orders);
        List<JsonElement> years = new ArrayList<>();
        for (int year = months.lastKey().getYear(); year >= months.firstKey().getYear(); year--) {
            JsonArray data = new JsonArray();
            List<JsonObject> yearOrders = new ArrayList<>();
            for (Map.Entry<YearMonth, List<JsonObject>> month : months.entrySet()) {
                if (month.getKey().getYear() == year) {
                    data.add(s.obj("month", month.getKey().getMonthValue(), "datailInfo", fees(s, month.getValue())));
                    yearOrders.addAll(month.getValue());
                }
            }
            years.add(s.obj("year", year, "yearSummary", fees(s, yearOrders), "data", data));
        }
        int size = r.getInt("numPerPage") > 0 ? r.getInt("numPerPage") : years.size();
        int from = Math.min(years.size(), Math.max(0, r.getInt("pageNum") - 1) * size);
        JsonArray page = new JsonArray();
        years.subList(from, Math.min(years.size(), from + size)).forEach(page::add);
        return s.ok(s.obj("summary", fees(s, orders), "result", page));
    }

    /** total and each kind of fee, summed as money. */
    private static JsonObject fees(StandInServer s, List<JsonObject> orders) {
        JsonObject sums = s.obj("total", BigDecimal.ZERO);
        for (String fee : FEES) {
            sums.addProperty(fee, BigDecimal.ZERO);
        }
        for (JsonObject o : orders) {
            String type = o.get("type").getAsString();
            BigDecimal fee = o.get("fee").getAsBigDecimal();
            sums.addProperty(type, sums.get(type).getAsBigDecimal().add(fee));
            sums.addProperty("total", sums.get("total").getAsBigDecimal().add(fee));
        }
        return sums;
    }

    /** [{year, data:[{month, value}]}], newest year first; value is the number of distinct values of key that month. */
    private static JsonArray countsByMonth(List<JsonObject> records, String key) {
        TreeMap<YearMonth, List<JsonObject>> months = byMonth(records);
        TreeMap<Integer, JsonArray> years = new TreeMap<>();
        for (int year = months.firstKey().getYear(); year <= months.lastKey().getYear(); year++) {
            years.put(year, new JsonArray());
        }
        for (Map.Entry<YearMonth, List<JsonObject>> month : months.entrySet()) {
            Set<JsonElement> distinct = new HashSet<>();
            for (JsonObject o : month.getValue()) {
                distinct.add(o.get(key));
            }
            JsonObject m = new JsonObject();
            m.addProperty("month", month.getKey().getMonthValue());
            m.addProperty("value", String.valueOf(distinct.size()));
            years.get(month.getKey().getYear()).add(m);
        }
        JsonArray answer = new JsonArray();
        for (Map.Entry<Integer, JsonArray> year : years.descendingMap().entrySet()) {
            JsonObject y = new JsonObject();
            y.addProperty("year", year.getKey());
            y.add("data", year.getValue());
            answer.add(y);
        }
        return answer;
    }

    /** Every month from the first record's (or now, when there is none) to the current one, with its records. */
    private static TreeMap<YearMonth, List<JsonObject>> byMonth(List<JsonObject> records) {
        TreeMap<YearMonth, List<JsonObject>> months = new TreeMap<>();
        YearMonth now = YearMonth.now();
        months.put(now, new ArrayList<>());
        for (JsonObject o : records) {
            months.computeIfAbsent(YearMonth.parse(o.get("createTime").getAsString().substring(0, 7)), m -> new ArrayList<>()).add(o);
        }
        for (YearMonth m = months.firstKey(); m.isBefore(now); m = m.plusMonths(1)) {
            months.putIfAbsent(m, new ArrayList<>());
        }
        return months;
    }

    private static List<JsonObject> subscriptions(StandInServer s, Object fmid) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : s.where("incomeOrders", "fmid", fmid)) {
            if (SUBSCRIPTION.equals(o.get("type").getAsString())) {
                orders.add(o);
            }
        }
        return orders;
    }

    /** Teachers by their subscriptions this month (num=1) or in all (num=2), most first; orderNum is the place. */
    private static JsonObject teacherRank(StandInServer s, StandInServer.Request r) {
        String thisMonth = YearMonth.now().toString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : s.all("teachers")) {
            int count = 0;
            for (JsonObject o : subscriptions(s, t.get("fmid"))) {
                if (r.getInt("num") != 1 || o.get("createTime").getAsString().startsWith(thisMonth)) {
                    count++;
                }
            }
            rows.add(s.obj("fmid", t.get("fmid"), "count", count, "name", t.get("name"), "school", t.get("school")));
        }
        rows.sort((a, b) -> a.get("count").getAsInt() != b.get("count").getAsInt()
                ? b.get("count").getAsInt() - a.get("count").getAsInt()
                : a.get("fmid").getAsInt() - b.get("fmid").getAsInt());
        JsonArray ranks = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("orderNum", i + 1);
            if (i < RANK_TOP) {
                ranks.add(rows.get(i));
            }
            if (rows.get(i).get("fmid").getAsInt() == r.getInt("fmid")) {
                mine = rows.get(i);
            }
        }
        if (mine != null) {
            ranks.add(mine);
        }
        return s.ok(ranks);
    }
}
