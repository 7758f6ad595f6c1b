/*
 * Stand-in for the app's own server (search.c, biz.c, user.c, platform.c and the picture host):
 * a small HTTP server on this machine that answers every call HttpService makes, in the XML that
 * the app's parsers read, computed from the made-up places in nightlife-data.tsv.
 */
package com.draronia.stubserver;

import com.draronia.common.utils.CoordUtils;
import com.draronia.common.utils.StringUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class NightlifeServer {

    public static final int PORT = 8555;

    /** The nine categories of the home screen, in its order. */
    static final String[] HOME_CATEGORIES = {"休闲娱乐", "宵夜", "酒店", "养生保健", "KTV", "咖啡&茶", "商务会所", "酒吧", "24HR"};

    /** One place of the data file. */
    static class Place {
        String bid, name, category, district, area, addr, tel, atmosphere, tags, worktime, girlDesc, desc, parent, surroundings;
        List<String> words, picids;
        int latE6, lngE6, price, parking, packet, charges, volume, girlScore, fengyue, webRemarks;
        double score;
    }

    /** One review, newest first in each place's list. */
    static class Review {
        String uname, girlDesc, text;
        long ctime;
        double score;
        int price, girlScore;
    }

    final List<Place> places = new ArrayList<Place>();
    final Map<String, List<Review>> reviews = new HashMap<String, List<Review>>();
    final List<String[]> feedback = new ArrayList<String[]>();
    String[] version;
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        NightlifeServer s = new NightlifeServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.server.getAddress().getPort() + "/service");
    }

    public NightlifeServer() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                NightlifeServer.class.getResourceAsStream("nightlife-data.tsv"), StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] f = line.split("\t", -1);
            if (f[0].equals("P")) {
                places.add(place(f));
            } else if (f[0].equals("R")) {
                Review r = new Review();
                r.uname = f[2];
                r.ctime = Long.parseLong(f[3]);
                r.score = Double.parseDouble(f[4]);
                r.price = Integer.parseInt(f[5]);
                r.girlScore = Integer.parseInt(f[6]);
                r.girlDesc = f[7];
                r.text = f[8];
                reviewsOf(f[1]).add(r);
            } else if (f[0].equals("V")) {
                version = f;
            }
        }
        in.close();
        for (List<Review> list : reviews.values()) {
            list.sort(Comparator.comparingLong((Review r) -> r.ctime).reversed());
        }
    }

    private static Place place(String[] f) {
        Place p = new Place();
        p.bid = f[1];
        p.name = f[2];
        p.category = f[3];
        p.words = new ArrayList<String>(Arrays.asList(f[4].split(" ")));
        p.words.add(f[3]);
        p.district = f[5];
        p.area = f[6];
        p.addr = f[7];
        p.latE6 = (int) Math.round(Double.parseDouble(f[8]) * 1E6);
        p.lngE6 = (int) Math.round(Double.parseDouble(f[9]) * 1E6);
        p.tel = f[10];
        p.price = Integer.parseInt(f[11]);
        p.score = Double.parseDouble(f[12]);
        p.atmosphere = f[13];
        p.tags = f[14];
        p.worktime = f[15];
        p.parking = Integer.parseInt(f[16]);
        p.packet = Integer.parseInt(f[17]);
        p.charges = Integer.parseInt(f[18]);
        p.volume = Integer.parseInt(f[19]);
        p.girlScore = Integer.parseInt(f[20]);
        p.girlDesc = f[21];
        p.desc = f[22];
        p.picids = Arrays.asList(f[23].split(","));
        p.parent = f[24];
        p.surroundings = f[25];
        p.fengyue = Integer.parseInt(f[26]);
        p.webRemarks = Integer.parseInt(f[27]);
        return p;
    }

    synchronized List<Review> reviewsOf(String bid) {
        List<Review> list = reviews.get(bid);
        if (list == null) {
            list = new ArrayList<Review>();
            reviews.put(bid, list);
        }
        return list;
    }

    public NightlifeServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    answer(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String m = q.containsKey("m") ? q.get("m") : "";
        String xml = null;
        if (path.equals("/pic")) {
            byte[] png = picture(q.get("picid"), StringUtils.parseInt(q.get("type"), 0));
            if (png == null) {
                send(ex, 404, "text/plain; charset=UTF-8", ("no such picture: " + q.get("picid")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "image/png", png);
            }
            return;
        } else if (path.equals("/service/search.c") && m.equals("yeshenghuo")) {
            xml = search(q);
        } else if (path.equals("/service/search.c") && m.equals("categoryBizNum")) {
            xml = categoryCounts(q);
        } else if (path.equals("/service/search.c") && m.equals("getCueWords")) {
            xml = cueWords(q.get("keyword"));
        } else if (path.equals("/service/biz.c") && m.equals("yeshenghuo")) {
            xml = detail(q.get("id"));
        } else if (path.equals("/service/biz.c") && m.equals("bizremark")) {
            xml = remarks(q);
        } else if (path.equals("/service/biz.c") && m.equals("bizpic")) {
            xml = pictures(q);
        } else if (path.equals("/service/user.c") && m.equals("addUserReview")) {
            xml = addReview(q);
        } else if (path.equals("/service/platform.c") && m.equals("version")) {
            xml = "<root><state>200</state><info></info><productid>10</productid>" + tag("versionid", version[1])
                    + "<upgradetype>1</upgradetype>" + tag("url", version[2]) + tag("desc", version[3]) + "<addtime></addtime></root>";
        } else if (path.equals("/service/platform.c") && m.equals("commitFAQ")) {
            xml = commitFeedback(q);
        }
        if (xml == null) {
            send(ex, 404, "text/plain; charset=UTF-8", ("no such call: " + path + " m=" + m).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The places that a search or a count covers, their distances from its centre, and realRadius in metres (0 for the city). */
    static class Found {
        List<Place> places = new ArrayList<Place>();
        Map<Place, Double> distances = new HashMap<Place, Double>();
        int realRadius;
    }

    Found find(Map<String, String> q, String category) {
        String keyword = q.get("q");
        String address = q.get("a");
        String md = q.get("md");
        String atmosphere = md == null ? "" : md.replace("atomosphere:", "");
        boolean hasCenter = notEmpty(q.get("mapx")) && notEmpty(q.get("mapy"));
        int lngE6 = hasCenter ? CoordUtils.decodeSingleE6(q.get("mapx")) : 0;
        int latE6 = hasCenter ? CoordUtils.decodeSingleE6(q.get("mapy")) : 0;
        Found found = new Found();
        List<Place> matched = new ArrayList<Place>();
        for (Place p : places) {
            boolean ok = category == null || category.isEmpty() || category.equals("夜生活")
                    || !Collections.disjoint(p.words, Arrays.asList(category.split(":")));
            ok &= !notEmpty(keyword) || p.name.contains(keyword) || p.words.contains(keyword)
                    || p.tags.contains(keyword) || p.addr.contains(keyword) || p.parent.equals(keyword);
            // A centre places the search more exactly than a named place.
            ok &= hasCenter || !notEmpty(address) || address.equals(p.district) || address.equals(p.area)
                    || p.addr.contains(address);
            ok &= atmosphere.isEmpty() || Arrays.asList(p.atmosphere.split(" ")).contains(atmosphere);
            if (ok) {
                found.distances.put(p, hasCenter ? distance(latE6, lngE6, p.latE6, p.lngE6) : 0);
                matched.add(p);
            }
        }
        // Widening steps in km ("1|3|5|0"; 0 is the whole city), or one radius in metres.
        List<Integer> steps = new ArrayList<Integer>();
        if (hasCenter && notEmpty(q.get("as_extend"))) {
            for (String s : q.get("as_extend").split("\\|")) {
                steps.add((int) Math.round(Double.parseDouble(s) * 1000));
            }
        } else if (hasCenter && notEmpty(q.get("as")) && Integer.parseInt(q.get("as")) > 0) {
            steps.add(Integer.parseInt(q.get("as")));
        } else {
            steps.add(0);
        }
        for (int radius : steps) {
            found.places.clear();
            found.realRadius = radius;
            for (Place p : matched) {
                if (radius == 0 || found.distances.get(p) <= radius) {
                    found.places.add(p);
                }
            }
            if (!found.places.isEmpty()) {
                break;
            }
        }
        return found;
    }

    String search(Map<String, String> q) {
        Found found = find(q, q.get("ot"));
        List<Place> list = found.places;
        String rc = q.containsKey("rc") ? q.get("rc") : "";
        Comparator<Place> order;
        if (rc.equals("9")) {
            order = Comparator.comparingInt((Place p) -> p.price).reversed();
        } else if (rc.equals("8")) {
            order = Comparator.comparingInt((Place p) -> p.price);
        } else if (rc.equals("7")) {
            order = Comparator.comparingDouble((Place p) -> p.score).reversed();
        } else if (rc.equals("5")) {
            order = Comparator.comparingInt((Place p) -> p.webRemarks + reviewsOf(p.bid).size()).reversed();
        } else {
            order = Comparator.comparingDouble((Place p) -> found.distances.get(p));
        }
        list.sort(order);
        int page = Math.max(1, StringUtils.parseInt(q.get("p"), 1));
        int size = Math.max(1, StringUtils.parseInt(q.get("pn"), 10));
        int totalPage = (list.size() + size - 1) / size;
        StringBuilder sb = new StringBuilder("<root><status>200</status><info></info>");
        sb.append(tag("bizTotal", list.size())).append(tag("totalPage", totalPage)).append(tag("curPage", page))
                .append(tag("perPage", size)).append(tag("radius", found.realRadius)).append(tag("realRadius", found.realRadius))
                .append("<isKeyCorrResult>0</isKeyCorrResult>").append(tag("keyword", q.get("q")))
                .append(tag("addr", q.get("a")));
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) {
            Place p = list.get(i);
            sb.append("<bizs>").append(tag("bid", p.bid)).append(tag("bizName", p.name)).append(tag("bizInfo", p.desc))
                    .append(tag("bizTel", p.tel)).append(tag("bizAddr", p.addr))
                    .append(tag("mapx", CoordUtils.encode(p.lngE6))).append(tag("mapy", CoordUtils.encode(p.latE6)))
                    .append(tag("bizPicId", p.picids.get(0))).append(tag("distance", Math.round(found.distances.get(p))))
                    .append(tag("bizNetRemarkCount", p.webRemarks + reviewsOf(p.bid).size()))
                    .append(tag("price", p.price)).append(tag("score", p.score)).append(tag("bizDescriptor", p.tags))
                    .append(tag("gscore", p.girlScore)).append(tag("atmosphere", p.atmosphere)).append(tag("fengyue", p.fengyue))
                    .append("</bizs>");
        }
        return sb.append("</root>").toString();
    }

    String categoryCounts(Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<root>");
        int total = 0;
        for (String c : HOME_CATEGORIES) {
            int n = find(q, c).places.size();
            total += n;
            sb.append("<category>").append(tag("name", c)).append(tag("num", n)).append("</category>");
        }
        return sb.append(tag("totalNum", total)).append("</root>").toString();
    }

    String cueWords(String typed) {
        StringBuilder sb = new StringBuilder("<root><status>200</status><info></info>");
        LinkedHashMap<String, Boolean> words = new LinkedHashMap<String, Boolean>();
        for (Place p : places) {
            for (String w : p.words) {
                words.put(w, true);
            }
            words.put(p.name, true);
        }
        int n = 0;
        for (String w : words.keySet()) {
            if (notEmpty(typed) && w.contains(typed) && n++ < 10) {
                sb.append(tag("keyword", w));
            }
        }
        return sb.append("</root>").toString();
    }

    Place byId(String bid) {
        for (Place p : places) {
            if (p.bid.equals(bid)) {
                return p;
            }
        }
        return null;
    }

    String detail(String bid) {
        Place p = byId(bid);
        if (p == null) {
            return "<root><status>404</status><info>商户不存在</info></root>";
        }
        List<Review> rs = reviewsOf(bid);
        StringBuilder sb = new StringBuilder("<root><status>200</status><info></info><biz>");
        sb.append(tag("bid", p.bid)).append(tag("bizName", p.name)).append(tag("mapx", CoordUtils.encode(p.lngE6)))
                .append(tag("mapy", CoordUtils.encode(p.latE6))).append(tag("bizPicId", p.picids.get(0)))
                .append(tag("bizTel", p.tel)).append(tag("bizAddr", p.addr)).append(tag("bizCity", "北京"))
                .append(tag("goodRemarkCount", rs.size())).append(tag("desc", p.desc)).append(tag("price", p.price))
                .append(tag("volumn", p.volume)).append(tag("parking", p.parking)).append(tag("worktime", p.worktime))
                .append(tag("packet", p.packet)).append(tag("charges", p.charges)).append(tag("surroundings", p.surroundings))
                .append(tag("atmosphere", p.atmosphere)).append(tag("gdesc", p.girlDesc)).append(tag("score", p.score))
                .append(tag("bizDescriptor", p.tags)).append(tag("parent_name", p.parent))
                .append(tag("picids", String.join(",", p.picids))).append(tag("picNum", p.picids.size()))
                .append(tag("gscore", p.girlScore)).append(tag("label", p.tags)).append(tag("fengyue", p.fengyue))
                .append("</biz>");
        for (int i = 0; i < Math.min(2, rs.size()); i++) {
            sb.append(remark(rs.get(i)));
        }
        return sb.append(tag("totalnumOfWeb", p.webRemarks + rs.size())).append("</root>").toString();
    }

    private static String remark(Review r) {
        return "<remark>" + tag("review", r.text) + tag("ptype", "user_review") + tag("uname", r.uname)
                + tag("ctime", r.ctime) + tag("trank", 0) + tag("from", "http://127.0.0.1:8555/") + tag("tscore", r.score)
                + tag("average_pay", r.price) + tag("gscore", r.girlScore) + tag("userimg", "http://127.0.0.1:8555/pic?picid=u&type=1")
                + tag("gdesc", r.girlDesc) + "</remark>";
    }

    String remarks(Map<String, String> q) {
        if (byId(q.get("id")) == null) {
            return "<root><status>404</status><info>商户不存在</info></root>";
        }
        List<Review> rs = new ArrayList<Review>(reviewsOf(q.get("id")));
        int page = Math.max(1, StringUtils.parseInt(q.get("p"), 1));
        int size = Math.max(1, StringUtils.parseInt(q.get("pn"), 10));
        StringBuilder sb = new StringBuilder("<root><status>200</status><info></info>");
        sb.append(tag("totalnum", rs.size())).append(tag("totalpage", (rs.size() + size - 1) / size))
                .append(tag("curpage", page)).append(tag("perpage", size)).append("<ctype>0</ctype>");
        for (int i = (page - 1) * size; i < Math.min(rs.size(), page * size); i++) {
            sb.append(remark(rs.get(i)));
        }
        return sb.append("</root>").toString();
    }

    String pictures(Map<String, String> q) {
        Place p = byId(q.get("id"));
        if (p == null) {
            return "<root><status>404</status><info>商户不存在</info></root>";
        }
        int page = Math.max(1, StringUtils.parseInt(q.get("p"), 1));
        int size = Math.max(1, StringUtils.parseInt(q.get("pn"), 10));
        StringBuilder sb = new StringBuilder("<root><status>200</status><info></info>");
        sb.append(tag("totalnum", p.picids.size())).append(tag("totalpage", (p.picids.size() + size - 1) / size))
                .append(tag("curpage", page)).append(tag("perpage", size));
        for (int i = (page - 1) * size; i < Math.min(p.picids.size(), page * size); i++) {
            sb.append("<pic>").append(tag("title", p.name + " " + (i + 1))).append(tag("picid", p.picids.get(i)))
                    .append(tag("ctime", 1765000000L)).append("</pic>");
        }
        return sb.append("</root>").toString();
    }

    String addReview(Map<String, String> q) {
        if (byId(q.get("bid")) == null) {
            return "<root><status>400</status><info>没有这个商户</info></root>";
        }
        if (!notEmpty(q.get("content"))) {
            return "<root><status>400</status><info>点评内容不能为空</info></root>";
        }
        Review r = new Review();
        r.uname = notEmpty(q.get("uid")) ? q.get("uid") : "网友";
        r.ctime = System.currentTimeMillis() / 1000;
        r.score = StringUtils.parseInt(q.get("rate"), 0) / 10.0;
        r.price = StringUtils.parseInt(q.get("price"), 0);
        r.girlScore = StringUtils.parseInt(q.get("girl_rate"), 0) / 10;
        r.girlDesc = "";
        r.text = q.get("content");
        synchronized (this) {
            reviewsOf(q.get("bid")).add(0, r);
        }
        return "<root><status>200</status><info>点评成功</info><inc_score>0</inc_score><inc_exp>0</inc_exp></root>";
    }

    String commitFeedback(Map<String, String> q) {
        if (!notEmpty(q.get("content"))) {
            return "<root><status>400</status><info>反馈内容不能为空</info></root>";
        }
        synchronized (feedback) {
            feedback.add(new String[] {q.get("contact"), q.get("content")});
        }
        return "<root><status>200</status><info></info></root>";
    }

    /** Metres between two points, on a sphere. */
    static double distance(int lat1E6, int lng1E6, int lat2E6, int lng2E6) {
        double lat1 = Math.toRadians(lat1E6 / 1E6), lat2 = Math.toRadians(lat2E6 / 1E6);
        double dLat = lat2 - lat1, dLng = Math.toRadians((lng2E6 - lng1E6) / 1E6);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /**
     * A plain picture of one colour that follows the picid, as large as its type asks (2 the big
     * picture, 1 a reviewer's head, any other a thumbnail); null for a picid that no place holds
     * and that is not the reviewers' picture "u".
     */
    private byte[] picture(String picid, int type) throws IOException {
        boolean known = "u".equals(picid);
        for (Place p : places) {
            known |= p.picids.contains(picid);
        }
        if (!known) {
            return null;
        }
        int width = type == 2 ? 320 : type == 1 ? 48 : 96;
        BufferedImage image = new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(Math.floorMod(picid.hashCode() * 37, 360) / 360f, 0.6f, 0.8f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String tag(String name, Object value) {
        String text = value == null ? "" : String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
