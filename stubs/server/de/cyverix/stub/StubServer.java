// Stands in for the app's REST server (API, movement API, RSS feeds, images, audio, videos) on a loopback port.
package de.cyverix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's calls from one data file (stubs/server-data.json): configs, meetings, events,
 * strings, tracks, participants with their split times, overlays, record locators and feed items.
 * Every answer is computed from that data; uploaded positions and movements are kept in memory and
 * served back as geo positions. "@base@" in the data file becomes this server's own base URL.
 */
public class StubServer {

    static final DateTimeFormatter ISO_IN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]");
    static final DateTimeFormatter ISO_OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx");
    static final DateTimeFormatter RFC_822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss xx", Locale.US);
    /** The numeric pubDate form some feeds use, e.g. 2013-11-29T13:09:00+0100. */
    static final DateTimeFormatter RSS_ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx", Locale.US);

    private final Path dataFile;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<JsonObject> uploads = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> movements = Collections.synchronizedList(new ArrayList<>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Uploaded fixes per "idMeeting/idParticipant", in arrival order. */
    private final Map<String, List<Fix>> fixes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private JsonObject data;
    private String base;

    /** One uploaded position or distance of a tracking file. */
    static final class Fix {
        final String file, time;
        final Instant at;
        final Double lat, lng, meters;

        Fix(String file, String time, Double lat, Double lng, Double meters) {
            this.file = file;
            this.time = time;
            this.at = instant(time);
            this.lat = lat;
            this.lng = lng;
            this.meters = meters;
        }
    }

    private volatile CountDownLatch answers = new CountDownLatch(0);

    public StubServer(Path dataFile) {
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Paths.get(args.length > 0 ? args[0] : "stubs/server-data.json"));
        stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + stub.dataFile + " at " + stub.getBaseUrl());
    }

    /** Binds 127.0.0.1:port (0 = any free port) and reads the data file with this server's base URL. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        data = JsonParser.parseString(Files.readString(dataFile).replace("@base@", base)).getAsJsonObject();
        seedPositions();
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return base;
    }

    /** Answers wait from hold() until release(), as a server's that is slow to answer. */
    public void hold() {
        answers = new CountDownLatch(1);
    }

    public void release() {
        answers.countDown();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Bodies of POST …/geo/uploadpos/participant/{p}, in arrival order. */
    public List<JsonObject> getUploads() {
        return new ArrayList<>(uploads);
    }

    /** Movements POSTed to the movement API with one of the data file's movementApiKeys as x-api-key, in arrival order. */
    public List<JsonObject> getMovements() {
        return new ArrayList<>(movements);
    }

    /** "METHOD path?query" of every request received, in arrival order. */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            answers.await();
        } catch (InterruptedException e) {
            return;
        }
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            List<String> s = new ArrayList<>();
            for (String seg : path.split("/")) {
                s.add(URLDecoder.decode(seg, StandardCharsets.UTF_8));
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean post = "POST".equals(ex.getRequestMethod());
            String body = post ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : null;
            if (post && s.get(s.size() - 1).equals("movement")) {
                if (!data.getAsJsonArray("movementApiKeys").contains(new JsonPrimitive(String.valueOf(ex.getRequestHeaders().getFirst("x-api-key"))))) {
                    send(ex, 403, null, null);
                    return;
                }
                storeMovements(JsonParser.parseString(body).getAsJsonArray());
                send(ex, 200, null, null);
            } else if (s.get(0).equals("meetinginfo") && s.size() > 1) {
                meetingInfo(ex, s, q, body);
            } else if (s.size() == 3 && s.get(0).equals("recordlocator") && s.get(1).equals("rl")) {
                json(ex, recordLocator(s.get(2)));
            } else if (s.size() == 2 && s.get(0).equals("feeds") && s.get(1).endsWith(".rss")) {
                JsonObject feed = obj(data.getAsJsonObject("feeds"), s.get(1).replaceAll("\\.rss$", ""));
                send(ex, feed == null ? 404 : 200, "application/rss+xml; charset=utf-8", feed == null ? null : rss(feed).getBytes(StandardCharsets.UTF_8));
            } else if (s.get(0).equals("images") && s.size() > 1) {
                send(ex, 200, "image/png", Media.png(path));
            } else if (s.size() == 2 && s.get(0).matches("audio|videos") && data.getAsJsonObject(s.get(0)).has(s.get(1))) {
                // a video is served as its sound only: a stream the player opens and plays to its end
                send(ex, 200, "audio/wav", Media.wav(data.getAsJsonObject(s.get(0)).get(s.get(1)).getAsInt()));
            } else if (s.size() == 2 && s.get(0).equals("pages") && data.getAsJsonObject("pages").has(s.get(1).replaceAll("\\.html$", ""))) {
                String text = data.getAsJsonObject("pages").get(s.get(1).replaceAll("\\.html$", "")).getAsString();
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>" + xml(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, null, null);
            }
        } catch (NumberFormatException | ParseException | IllegalStateException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void meetingInfo(HttpExchange ex, List<String> s, Map<String, String> q, String body) throws IOException, ParseException {
        if (s.get(1).equals("meetings")) {
            json(ex, meetings(q.get("q"), date(q.get("dateStart")), date(q.get("dateEnd"))));
            return;
        }
        String id = s.size() > 2 ? s.get(2) : null;
        List<String> r = s.subList(Math.min(3, s.size()), s.size());
        if (r.size() == 3 && r.get(0).equals("resources") && r.get(1).equals("value")) {
            JsonObject res = obj(data.getAsJsonObject("resources"), id);
            json(ex, res == null ? null : res.get(r.get(2)));
            return;
        }
        JsonObject m = meeting(id);
        String path = String.join("/", r);
        if (m == null) {
            send(ex, 404, null, null);
        } else if (r.isEmpty()) {
            json(ex, wrap("meeting", meetingJson(m)));
        } else if (path.equals("events")) {
            JsonArray events = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("events")) {
                events.add(eventDefinition(m, e.getAsJsonObject()));
            }
            json(ex, wrap("events", events));
        } else if (path.equals("strings")) {
            json(ex, wrap("strings", strings(m, q.get("idPrefix"), q.get("lang"))));
        } else if (r.size() == 3 && path.startsWith("geo/tracks/")) {
            json(ex, wrap("tracks", tracks(m, r.get(2))));
        } else if (path.equals("geo/overlaycategories")) {
            json(ex, wrap("overlayCategories", m.get("overlayCategories")));
        } else if (r.size() == 3 && path.startsWith("geo/overlays/")) {
            JsonElement overlays = m.getAsJsonObject("overlays").get(r.get(2));
            json(ex, overlays == null ? null : wrap("overlays", overlays));
        } else if (r.size() == 4 && path.startsWith("geo/uploadpos/participant/") && body != null) {
            storeUpload(id, r.get(3), JsonParser.parseString(body).getAsJsonObject());
            send(ex, 200, null, null);
        } else if (r.size() == 4 && path.startsWith("geo/positions/participant/")) {
            json(ex, wrap("data", positions(id, r.get(3).split(","), q.get("dateTimeFrom"), q.get("limit"))));
        } else if (path.equals("results/splits")) {
            JsonArray results = splits(m, q.getOrDefault("idParticipants", "").split(","));
            JsonObject o = wrap("results", results);
            o.addProperty("countResults", results.size());
            json(ex, o);
        } else if (path.equals("participations")) {
            json(ex, participations(m, q));
        } else if (r.size() >= 3 && r.get(0).equals("event") && r.get(1).equals("key")) {
            JsonObject ev = event(m, r.get(2));
            if (ev == null) {
                send(ex, 404, null, null);
            } else if (r.size() == 3) {
                json(ex, wrap("event", eventDefinition(m, ev)));
            } else if (r.size() == 4 && r.get(3).equals("splits")) {
                json(ex, wrap("splitConfigs", eventSplits(m, ev, q.get("sex"), q.get("ageGroup"))));
            } else if (r.size() == 5 && r.get(3).equals("leaders")) {
                json(ex, leaders(m, ev, r.get(4), q));
            } else {
                send(ex, 404, null, null);
            }
        } else {
            send(ex, 404, null, null);
        }
    }

    // ---- meetings, events, strings, tracks ----

    private JsonObject meeting(String id) {
        for (JsonElement e : data.getAsJsonArray("meetings")) {
            if (e.getAsJsonObject().get("idMeeting").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject meetingJson(JsonObject m) {
        return pick(m, "idMeeting", "titleText", "dateStart", "dateEnd", "addressCity", "addressState", "addressCountry", "descriptionText");
    }

    /** q matches title, city or description (case-insensitive); dateStart/dateEnd keep meetings overlapping that span. */
    private JsonObject meetings(String q, Instant from, Instant to) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("meetings")) {
            JsonObject m = e.getAsJsonObject();
            boolean text = q == null || contains(str(m, "titleText"), q) || contains(str(m, "addressCity"), q)
                    || contains(str(m, "descriptionText"), q);
            boolean dates = (from == null || !instant(str(m, "dateEnd")).isBefore(from))
                    && (to == null || !instant(str(m, "dateStart")).isAfter(to));
            if (text && dates) {
                list.add(meetingJson(m));
            }
        }
        return wrap("meetings", list);
    }

    private JsonObject event(JsonObject m, String key) {
        for (JsonElement e : m.getAsJsonArray("events")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject eventDefinition(JsonObject m, JsonObject ev) {
        JsonObject d = pick(ev, "idEvent", "idRace", "key", "nameText", "mainEvent", "relay");
        d.addProperty("idMeeting", str(m, "idMeeting"));
        d.addProperty("meetingTitleText", str(m, "titleText"));
        JsonArray groups = new JsonArray();
        for (JsonElement e : ev.getAsJsonArray("ageGroups")) {
            JsonObject g = pick(e.getAsJsonObject(), "key", "name", "sex");
            g.addProperty("idAgeGroup", str(ev, "key") + "-" + str(g, "key"));
            g.addProperty("idEvent", str(ev, "idEvent"));
            g.addProperty("idRace", str(ev, "idRace"));
            g.addProperty("idMeeting", str(m, "idMeeting"));
            g.addProperty("eventKey", str(ev, "key"));
            groups.add(g);
        }
        d.add("ageGroups", groups);
        return d;
    }

    /** The shared strings overlaid by the meeting's own, in the asked or else the first language, filtered by prefix. */
    private JsonObject strings(JsonObject m, String prefix, String lang) {
        JsonObject shared = data.getAsJsonObject("strings");
        String chosen = shared.keySet().iterator().next();
        for (String l : shared.keySet()) {
            if (lang != null && (lang.equals(l) || lang.toLowerCase(Locale.ROOT).startsWith(l + "_") || lang.toLowerCase(Locale.ROOT).startsWith(l + "-"))) {
                chosen = l;
            }
        }
        JsonObject out = new JsonObject();
        for (JsonObject source : Arrays.asList(shared.getAsJsonObject(chosen), m.has("strings") ? obj(m.getAsJsonObject("strings"), chosen) : null)) {
            if (source != null) {
                source.entrySet().stream().filter(e -> prefix == null || e.getKey().startsWith(prefix)).forEach(e -> out.add(e.getKey(), e.getValue()));
            }
        }
        return out;
    }

    /** idTrack "null" gives every track; encodedPath is the Google-encoded polyline of the track's points. */
    private JsonArray tracks(JsonObject m, String idTrack) {
        JsonArray out = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            if ("null".equals(idTrack) || str(t, "idTrack").equals(idTrack)) {
                List<double[]> points = new ArrayList<>();
                for (JsonElement p : t.getAsJsonArray("points")) {
                    points.add(new double[]{p.getAsJsonArray().get(0).getAsDouble(), p.getAsJsonArray().get(1).getAsDouble()});
                }
                JsonObject o = pick(t, "idTrack", "colorCss");
                o.addProperty("encodedPath", Media.polyline(points));
                out.add(o);
            }
        }
        return out;
    }

    // ---- participants, splits, leaders ----

    private List<JsonObject> participants(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        m.getAsJsonArray("participants").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private JsonObject participant(JsonObject m, String id) {
        return participants(m).stream().filter(p -> str(p, "idParticipant").equals(id)).findFirst().orElse(null);
    }

    private static Double time(JsonObject p, String splitKey) {
        JsonElement t = p.getAsJsonObject("times").get(splitKey);
        return t == null ? null : t.getAsDouble();
    }

    private static String lastSplitKey(JsonObject ev) {
        JsonArray splits = ev.getAsJsonArray("splits");
        return str(splits.get(splits.size() - 1).getAsJsonObject(), "key");
    }

    private static String displayName(JsonObject p) {
        return p.has("team") && !p.has("firstname") ? str(p, "team") : str(p, "firstname") + " " + str(p, "lastname");
    }

    private static String displayNameShort(JsonObject p) {
        StringBuilder sb = new StringBuilder();
        for (String word : displayName(p).split("\\s+")) {
            if (sb.length() < 2 && !word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)));
            }
        }
        return sb.toString();
    }

    /** The fields a participant shows in searches, split results and record locators. */
    private JsonObject participantJson(JsonObject m, JsonObject p) {
        JsonObject ev = event(m, str(p, "eventKey"));
        JsonObject o = pick(p, "idParticipant", "idPerson", "eventKey", "startNo", "firstname", "lastname", "sex", "ageGroup", "club", "company", "team", "nationality", "gimmick02", "additionalFields");
        o.addProperty("idMeeting", str(m, "idMeeting"));
        o.addProperty("meetingTitle", str(m, "titleText"));
        o.addProperty("idRace", str(ev, "idRace"));
        o.addProperty("raceTitle", str(ev, "nameText"));
        o.addProperty("idEvent", str(ev, "idEvent"));
        o.addProperty("eventTitle", str(ev, "nameText"));
        o.addProperty("idTrack", str(p, "idTrack"));
        o.addProperty("addressCity", str(p, "city"));
        o.addProperty("displayName", displayName(p));
        o.addProperty("displayNameShort", displayNameShort(p));
        return o;
    }

    /** Place among the event's finishers that pass the filter; null when p has not finished. */
    private Integer place(JsonObject m, JsonObject ev, JsonObject p, String sameField) {
        Double mine = time(p, lastSplitKey(ev));
        if (mine == null) {
            return null;
        }
        int place = 1;
        for (JsonObject o : participants(m)) {
            Double t = time(o, lastSplitKey(ev));
            if (str(o, "eventKey").equals(str(ev, "key")) && t != null && t < mine
                    && (sameField == null || String.valueOf(str(o, sameField)).equals(str(p, sameField)))) {
                place++;
            }
        }
        return place;
    }

    /** One result per participant, one per member for relay teams, each computed from its own times. */
    private JsonArray splits(JsonObject m, String[] ids) {
        JsonArray out = new JsonArray();
        for (String id : ids) {
            JsonObject p = participant(m, id.trim());
            if (p == null) {
                continue;
            }
            JsonObject result = splitResult(m, p);
            if (p.has("members")) {
                for (JsonElement member : p.getAsJsonArray("members")) {
                    JsonObject r = result.deepCopy();
                    member.getAsJsonObject().entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
                    out.add(r);
                }
            } else {
                out.add(result);
            }
        }
        return out;
    }

    private JsonObject splitResult(JsonObject m, JsonObject p) {
        JsonObject ev = event(m, str(p, "eventKey"));
        OffsetDateTime start = OffsetDateTime.parse(p.has("startDateTime") ? str(p, "startDateTime") : str(ev, "raceStart"), ISO_IN);
        JsonObject r = participantJson(m, p);
        r.addProperty("startDateTime", ISO_OUT.format(start));
        r.addProperty("raceScheduledStartDateTime", str(ev, "raceStart"));
        r.addProperty("raceScheduledEndDateTime", str(ev, "raceEnd"));

        double lastKm = 0, lastTime = 0, nextKm = 0, totalKm = 0;
        boolean started = false;
        for (JsonElement e : ev.getAsJsonArray("splits")) {
            JsonObject s = e.getAsJsonObject();
            Double t = time(p, str(s, "key"));
            totalKm = s.get("km").getAsDouble();
            if (t != null) {
                lastKm = totalKm;
                lastTime = t;
                started = true;
            } else if (nextKm <= lastKm) {
                nextKm = totalKm;
            }
        }
        double pace = lastKm > 0 ? lastTime / lastKm : 0;
        String finalKey = lastSplitKey(ev);
        boolean finished = time(p, finalKey) != null;

        JsonArray rows = new JsonArray();
        Double prevTime = null;
        double prevKm = 0;
        for (JsonElement e : ev.getAsJsonArray("splits")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject row = pick(s, "key", "name", "km");
            double km = s.get("km").getAsDouble();
            Double t = time(p, str(s, "key"));
            if (t != null) {
                row.addProperty("time", t);
                row.addProperty("timeStr", duration(t));
                row.addProperty("estimated", false);
                row.addProperty("timeOfDay", DateTimeFormatter.ofPattern("HH:mm:ss").format(start.plusSeconds(t.longValue())));
                if (prevTime != null && t > prevTime) {
                    row.addProperty("diff", t - prevTime);
                    row.addProperty("diffStr", duration(t - prevTime));
                    row.addProperty("metersH", Math.round((km - prevKm) * 1000 * 3600 / (t - prevTime)));
                }
                prevTime = t;
                prevKm = km;
            } else if (pace > 0) {
                double predicted = Math.round(lastTime + (km - lastKm) * pace);
                row.addProperty("time", predicted);
                row.addProperty("timeStr", duration(predicted));
                row.addProperty("estimated", true);
            }
            rows.add(row);
        }
        r.add("splits", rows);
        r.addProperty("status", finished ? "F" : started ? "A" : "S");
        r.addProperty("estimatedKm", lastKm);
        r.addProperty("estimatedValidUntilKm", finished || !started ? lastKm : nextKm);
        if (lastTime > 0) {
            r.addProperty("estimatedMetersH", Math.round(lastKm * 1000 * 3600 / lastTime));
        }
        if (started) {
            r.addProperty("estimatedPosDateTimeLastChange", ISO_OUT.format(start.plusSeconds((long) lastTime)));
            r.addProperty("estimatedPosSource", "estimated_chip");
        }
        if (pace > 0 && !finished) {
            r.addProperty("estimatedFinishTime", duration(lastTime + (totalKm - lastKm) * pace));
        }
        if (finished) {
            r.addProperty("finishTimeNetSeconds", lastTime);
            r.addProperty("finishTimeNet", duration(lastTime));
            r.addProperty("finishTimeGrossSeconds", lastTime);
            r.addProperty("finishTimeGross", duration(lastTime));
            r.addProperty("totalKmPerHour", Math.round(lastKm * 3600 / lastTime * 100) / 100.0);
            r.addProperty("place", place(m, ev, p, null));
            r.addProperty("placeNoSex", place(m, ev, p, "sex"));
            r.addProperty("placeAgeGroup", place(m, ev, p, "ageGroup"));
        } else {
            gpsEstimate(m, p, r, start.plusSeconds((long) lastTime).toInstant());
        }
        return r;
    }

    /** A racing participant's uploaded distance, when newer than the last timed split, moves the estimate. */
    private void gpsEstimate(JsonObject m, JsonObject p, JsonObject r, Instant lastChange) {
        Fix latest = null;
        synchronized (fixes) {
            for (Fix f : fixes.getOrDefault(str(m, "idMeeting") + "/" + str(p, "idParticipant"), List.of())) {
                if (f.meters != null && (latest == null || !f.at.isBefore(latest.at))) {
                    latest = f;
                }
            }
        }
        if (latest != null && latest.at.isAfter(lastChange)) {
            r.addProperty("status", "A");
            r.addProperty("estimatedKm", latest.meters / 1000);
            r.addProperty("estimatedPosDateTimeLastChange", latest.time);
            r.addProperty("estimatedPosSource", "gps_mtta");
            r.remove("estimatedValidUntilKm");
        }
    }

    private boolean matches(JsonObject p, JsonObject ev, String sex, String ageGroup) {
        return str(p, "eventKey").equals(str(ev, "key"))
                && (sex == null || sex.isEmpty() || sex.equals(str(p, "sex")))
                && (ageGroup == null || ageGroup.isEmpty() || ageGroup.equals(str(p, "ageGroup")));
    }

    private JsonArray eventSplits(JsonObject m, JsonObject ev, String sex, String ageGroup) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ev.getAsJsonArray("splits")) {
            JsonObject s = pick(e.getAsJsonObject(), "key", "name", "km");
            s.addProperty("hasData", participants(m).stream().anyMatch(p -> matches(p, ev, sex, ageGroup) && time(p, str(s, "key")) != null));
            out.add(s);
        }
        return out;
    }

    /** Matching participants with a time at the split, fastest first, with the gap to the leader, sliced. */
    private JsonObject leaders(JsonObject m, JsonObject ev, String splitKey, Map<String, String> q) {
        JsonObject split = null;
        for (JsonElement e : ev.getAsJsonArray("splits")) {
            if (str(e.getAsJsonObject(), "key").equals(splitKey)) {
                split = e.getAsJsonObject();
            }
        }
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject p : participants(m)) {
            if (split != null && matches(p, ev, q.get("sex"), q.get("ageGroup")) && time(p, splitKey) != null) {
                ranked.add(p);
            }
        }
        ranked.sort(Comparator.comparingDouble(p -> time(p, splitKey)));
        int from = Integer.parseInt(q.getOrDefault("pageStart", "0"));
        int count = Integer.parseInt(q.getOrDefault("pageMaxCount", String.valueOf(ranked.size())));
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(ranked.size(), from + count); i++) {
            JsonObject p = ranked.get(i);
            double t = time(p, splitKey), gap = t - time(ranked.get(0), splitKey);
            JsonObject l = participantJson(m, p);
            l.remove("team");
            l.addProperty("splitKey", splitKey);
            l.addProperty("splitName", str(split, "name"));
            l.addProperty("splitPos", i + 1);
            l.addProperty("place", i + 1);
            l.addProperty("splitTimeSeconds", t);
            l.addProperty("splitTime", duration(t));
            l.addProperty("splitDiffSeconds", gap);
            l.addProperty("splitDiff", "+" + duration(gap).replaceFirst("^0:0?", ""));
            out.add(l);
        }
        JsonObject o = wrap("leaders", out);
        o.addProperty("countLeaders", ranked.size());
        return o;
    }

    /** Exactly what the app sends: q (names), startNos (exact), club, city or team (substring); then the page. */
    private JsonObject participations(JsonObject m, Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : participants(m)) {
            StringBuilder names = new StringBuilder(displayName(p));
            if (p.has("members")) {
                p.getAsJsonArray("members").forEach(e -> names.append(' ').append(str(e.getAsJsonObject(), "firstname")).append(' ').append(str(e.getAsJsonObject(), "lastname")));
            }
            boolean ok = q.get("q") == null || Arrays.stream(q.get("q").trim().split("\\s+")).allMatch(w -> contains(names.toString(), w));
            ok &= q.get("startNos") == null || Arrays.asList(q.get("startNos").split(",")).contains(str(p, "startNo"));
            ok &= q.get("club") == null || contains(str(p, "club"), q.get("club"));
            ok &= q.get("city") == null || contains(str(p, "city"), q.get("city"));
            ok &= q.get("team") == null || contains(str(p, "team"), q.get("team"));
            if (ok) {
                found.add(p);
            }
        }
        int from = Integer.parseInt(q.getOrDefault("pageStart", "0"));
        int count = Integer.parseInt(q.getOrDefault("pageMaxCount", String.valueOf(found.size())));
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + count); i++) {
            page.add(participantJson(m, found.get(i)));
        }
        JsonObject o = wrap("participations", page);
        o.addProperty("countParticipations", found.size());
        return o;
    }

    private JsonObject recordLocator(String rl) {
        for (JsonElement e : data.getAsJsonArray("recordLocators")) {
            JsonObject entry = e.getAsJsonObject();
            if (str(entry, "recordLocator").equalsIgnoreCase(rl)) {
                JsonObject m = meeting(str(entry, "idMeeting"));
                JsonObject p = participant(m, str(entry, "idParticipant"));
                JsonObject ev = event(m, str(p, "eventKey"));
                JsonObject o = participantJson(m, p);
                for (String k : Arrays.asList("club", "company", "team", "startNo", "displayName", "displayNameShort", "eventTitle", "idTrack")) {
                    o.remove(k);
                }
                if (p.has("members")) {
                    o.addProperty("idPerson", str(p.getAsJsonArray("members").get(0).getAsJsonObject(), "idPerson"));
                }
                o.addProperty("meetingDate", str(m, "dateStart"));
                o.addProperty("active", "1");
                o.add("relay", ev.get("relay"));
                entry.entrySet().forEach(f -> o.add(f.getKey(), f.getValue()));
                return o;
            }
        }
        return null;
    }

    // ---- uploads ----

    private void addFix(String meetingId, String participantId, Fix fix) {
        synchronized (fixes) {
            fixes.computeIfAbsent(meetingId + "/" + participantId, k -> new ArrayList<>()).add(fix);
        }
    }

    /** Positions a participant's data seeds, per tracking file: [lat, lng, time] points. */
    private void seedPositions() {
        for (JsonElement e : data.getAsJsonArray("meetings")) {
            JsonObject m = e.getAsJsonObject();
            for (JsonObject p : participants(m)) {
                if (p.has("positions")) {
                    for (JsonElement f : p.getAsJsonArray("positions")) {
                        for (JsonElement point : f.getAsJsonObject().getAsJsonArray("points")) {
                            JsonArray a = point.getAsJsonArray();
                            addFix(str(m, "idMeeting"), str(p, "idParticipant"), new Fix(str(f.getAsJsonObject(), "fileStartTime"),
                                    a.get(2).getAsString(), a.get(0).getAsDouble(), a.get(1).getAsDouble(), null));
                        }
                    }
                }
            }
        }
    }

    private void storeUpload(String meetingId, String participantId, JsonObject upload) {
        uploads.add(upload);
        if (upload.has("geoData") && upload.get("geoData").isJsonArray()) {
            for (JsonElement e : upload.getAsJsonArray("geoData")) {
                JsonObject g = e.getAsJsonObject();
                addFix(meetingId, participantId, new Fix(str(upload, "fileStartTime"), str(g, "timestamp"),
                        Double.valueOf(str(g, "lat")), Double.valueOf(str(g, "lng")), null));
            }
        }
    }

    private void storeMovements(JsonArray list) {
        for (JsonElement e : list) {
            JsonObject mv = e.getAsJsonObject();
            movements.add(mv);
            String meetingId = str(mv, "idMeeting"), participantId = str(mv, "idParticipant"), file = str(mv, "fileId");
            if (mv.has("geoPoints") && mv.get("geoPoints").isJsonArray()) {
                for (JsonElement g : mv.getAsJsonArray("geoPoints")) {
                    JsonObject o = g.getAsJsonObject();
                    addFix(meetingId, participantId, new Fix(file, str(o, "time"), o.get("lat").getAsDouble(), o.get("lng").getAsDouble(), null));
                }
            }
            if (mv.has("distances") && mv.get("distances").isJsonArray()) {
                for (JsonElement d : mv.getAsJsonArray("distances")) {
                    JsonObject o = d.getAsJsonObject();
                    addFix(meetingId, participantId, new Fix(file, str(o, "time"), null, null, o.get("distance").getAsDouble()));
                }
            }
        }
    }

    /** Per participant and tracking file: the positions after dateTimeFrom, newest first, as one encoded polyline. */
    private JsonArray positions(String meetingId, String[] ids, String dateTimeFrom, String limit) {
        // A raw "+" of the offset arrives as a space when the client left it unencoded.
        Instant from = dateTimeFrom == null || dateTimeFrom.isEmpty() ? null : instant(dateTimeFrom.replace(' ', '+'));
        JsonArray out = new JsonArray();
        for (String id : ids) {
            Map<String, List<Fix>> files = new LinkedHashMap<>();
            synchronized (fixes) {
                for (Fix f : fixes.getOrDefault(meetingId + "/" + id.trim(), List.of())) {
                    if (f.lat != null && (from == null || f.at.isAfter(from))) {
                        files.computeIfAbsent(f.file, k -> new ArrayList<>()).add(f);
                    }
                }
            }
            for (Map.Entry<String, List<Fix>> file : files.entrySet()) {
                List<Fix> list = file.getValue();
                list.sort(Comparator.comparing((Fix f) -> f.at).reversed());
                if (limit != null) {
                    list = list.subList(0, Math.min(list.size(), Integer.parseInt(limit)));
                }
                List<double[]> points = new ArrayList<>();
                list.forEach(f -> points.add(new double[]{f.lat, f.lng}));
                JsonObject o = new JsonObject();
                o.addProperty("idParticipant", id.trim());
                o.addProperty("fileStartTime", file.getKey());
                o.addProperty("encodedPolyline", Media.polyline(points));
                o.addProperty("nextDateTime", list.get(0).time);
                out.add(o);
            }
        }
        return out;
    }

    // ---- RSS ----

    private String rss(JsonObject feed) {
        List<JsonObject> items = new ArrayList<>();
        feed.getAsJsonArray("items").forEach(e -> items.add(e.getAsJsonObject()));
        items.sort(Comparator.comparing((JsonObject i) -> instant(str(i, "pubDate"))).reversed());
        DateTimeFormatter dates = "iso".equals(str(feed, "pubDateFormat")) ? RSS_ISO : RFC_822;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>")
                .append("<title>").append(xml(str(feed, "title"))).append("</title><link>").append(base).append("</link>")
                .append("<description>").append(xml(str(feed, "description"))).append("</description>");
        for (JsonObject i : items) {
            sb.append("\n<item><title>").append(xml(str(i, "title"))).append("</title>")
                    .append("<description>").append(xml(str(i, "description"))).append("</description>");
            if (i.has("content")) {
                sb.append("<content:encoded>").append(xml(str(i, "content"))).append("</content:encoded>");
            }
            if (i.has("link")) {
                sb.append("<link>").append(xml(str(i, "link"))).append("</link><guid>").append(xml(str(i, "link"))).append("</guid>");
            }
            sb.append("<pubDate>").append(dates.format(OffsetDateTime.parse(str(i, "pubDate"), ISO_IN))).append("</pubDate>");
            if (i.has("image")) {
                sb.append("<image>").append(xml(str(i, "image"))).append("</image>")
                        .append("<enclosure url=\"").append(xml(str(i, "image"))).append("\" type=\"image/png\" length=\"").append(Media.png(str(i, "image").replace(base, "")).length).append("\"/>");
            }
            sb.append("</item>");
        }
        return sb.append("\n</channel></rss>\n").toString();
    }

    // ---- helpers ----

    private void json(HttpExchange ex, JsonElement body) throws IOException {
        if (body == null || body.isJsonNull()) {
            send(ex, 404, null, null);
        } else {
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** The app sends dates as java.util.Date.toString(); yyyy-MM-dd is taken too. */
    private static Instant date(String s) throws ParseException {
        if (s == null || s.isEmpty()) {
            return null;
        }
        String pattern = s.matches("\\d{4}-\\d{2}-\\d{2}") ? "yyyy-MM-dd" : "EEE MMM dd HH:mm:ss zzz yyyy";
        return new SimpleDateFormat(pattern, Locale.US).parse(s).toInstant();
    }

    static Instant instant(String iso) {
        return OffsetDateTime.parse(iso, ISO_IN).toInstant();
    }

    /** Seconds as H:MM:SS. */
    private static String duration(double seconds) {
        long s = Math.round(seconds);
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static boolean contains(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k));
            }
        }
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
