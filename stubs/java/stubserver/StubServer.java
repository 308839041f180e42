// Stand-in for the app's server, which can't be had: the PHP endpoints the app POSTs sealed
// requests to, the live score feed (liveMatches.json, scoreboards/<id>.json) and the REST face of
// the realtime database. It answers from the fixtures in stubs/data and from what it keeps in
// memory (users, predictions, balances, recharge requests, credited installs).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the app's POSTs to /<name>.php, GETs of /images/<name>.png and GETs and PUTs on .json
 * paths, from the fixture files read at start-up and from users, predictions and recharges kept in
 * memory; unlike the Firebase Realtime Database REST API, whose .json paths also take PATCH, POST
 * and DELETE, the paths here take only GET and PUT.
 */
public class StubServer {

    // The 16-character secret shared with the app: the native library commons gives the app the
    // same one (krip()). The app seals each request key with it, and the server seals UserId.
    static final String SHARED_SECRET = "Wc4wY2hVc6Cr7VzU";

    static class Match {
        String id, team1Id, team2Id, stadium, win;
        long start;
    }

    static class User {
        String id, name, number, password, refCode;
        int balance;
        Set<String> installs = new HashSet<>();
    }

    static class Prediction {
        String userId, matchId, teamId;
        long time;
    }

    static class Recharge {
        String userId, date, contact, amount, status;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dataDir;
    private HttpServer server;

    private final JsonObject settings;
    private final Map<String, JsonObject> teams = new LinkedHashMap<>();
    private final JsonArray players;
    private final JsonObject apps;
    private final String help;
    private final JsonObject matchFixtures;
    private final List<Match> matches = new ArrayList<>();
    // the realtime database tree: liveMatches and scoreboards
    private JsonObject live;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Prediction> predictions = new ArrayList<>();
    private final List<Recharge> recharges = new ArrayList<>();

    // Matches get their dates from here: each fixture's start is relative to this minute.
    private final long startup = System.currentTimeMillis() / 60000 * 60000;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        settings = readJson("settings.json").getAsJsonObject();
        for (JsonElement team : readJson("teams.json").getAsJsonArray()) {
            teams.put(str(team.getAsJsonObject(), "id"), team.getAsJsonObject());
        }
        players = readJson("players.json").getAsJsonArray();
        apps = readJson("apps.json").getAsJsonObject();
        help = new String(Files.readAllBytes(new File(dataDir, "help.html").toPath()), StandardCharsets.UTF_8);
        matchFixtures = readJson("matches.json").getAsJsonObject();
        for (JsonElement element : matchFixtures.getAsJsonArray("matches")) {
            JsonObject fixture = element.getAsJsonObject();
            Match match = new Match();
            match.id = str(fixture, "schedule_id");
            match.team1Id = str(fixture, "team1_id");
            match.team2Id = str(fixture, "team2_id");
            match.stadium = str(fixture, "stadium");
            match.win = str(fixture, "win");
            match.start = startOf(fixture);
            matches.add(match);
        }
        Collections.sort(matches, (a, b) -> Long.compare(a.start, b.start));
        live = readJson("live.json").getAsJsonObject();
    }

    /** Starts the server on 127.0.0.1 at port (0: a free port), answering from dataDir. */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer stub = new StubServer(dataDir);
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::handle);
        stub.prepareLive();
        // no executor: requests are handled one at a time, so the state needs no locking
        stub.server.start();
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = start(port, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("Stand-in server on http://127.0.0.1:" + stub.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (method.equals("POST") && path.matches("/[a-z_]+\\.php/?")) {
                JsonObject request;
                try {
                    request = openRequest(readBody(exchange));
                } catch (Exception e) {
                    send(exchange, 400, "text/plain", "Bad request: " + e);
                    return;
                }
                JsonObject answer = answer(path.substring(1, path.indexOf(".php")), request, baseOf(exchange));
                if (answer == null) {
                    send(exchange, 404, "text/plain", "No such endpoint");
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
                }
            } else if (method.equals("GET") && path.matches("/images/[A-Za-z0-9_]+\\.png")) {
                File image = new File(dataDir, path.substring(1));
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "No such image");
                }
            } else if (path.endsWith(".json") && (method.equals("GET") || method.equals("PUT"))) {
                String node = path.substring(1, path.length() - ".json".length());
                if (method.equals("PUT")) {
                    JsonElement value;
                    try {
                        value = gson.fromJson(new String(readBody(exchange), StandardCharsets.UTF_8), JsonElement.class);
                    } catch (Exception e) {
                        send(exchange, 400, "text/plain", "Bad JSON: " + e);
                        return;
                    }
                    if (value == null || (node.isEmpty() && !value.isJsonObject())) {
                        send(exchange, 400, "text/plain", "Bad JSON");
                        return;
                    }
                    put(node, value);
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(value));
                } else {
                    // A GET answers once with the whole node as JSON; a client that asks for
                    // text/event-stream still gets that single answer here, while the Firebase
                    // REST API keeps such a request open and streams later changes to it.
                    JsonElement value = get(node);
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(value == null ? JsonNull.INSTANCE : value));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", "Server error: " + e);
        } finally {
            exchange.close();
        }
    }

    /**
     * The form field anro holds {"nnp": request key sealed with the shared secret, "ddp": request
     * JSON sealed with the request key}.
     */
    private JsonObject openRequest(byte[] body) throws Exception {
        String anro = null;
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0 && URLDecoder.decode(pair.substring(0, equals), "UTF-8").equals("anro")) {
                anro = URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            }
        }
        if (anro == null) {
            throw new IllegalArgumentException("no anro field");
        }
        JsonObject payload = gson.fromJson(anro, JsonObject.class);
        String requestKey = decrypt(payload.get("nnp").getAsString(), SHARED_SECRET);
        return gson.fromJson(decrypt(payload.get("ddp").getAsString(), requestKey), JsonObject.class);
    }

    // AES/CBC/PKCS5Padding, the key bytes doubling as IV, Base64 with line breaks, as CryptoUtil
    static String decrypt(String sealed, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sealed)), StandardCharsets.UTF_8);
    }

    static String encrypt(String value, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.getBytes(StandardCharsets.UTF_8)));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // android.util.Base64.DEFAULT: lines of 76 characters, each ended by \n
        return Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(sealed) + "\n";
    }

    private JsonObject answer(String endpoint, JsonObject request, String base) throws Exception {
        switch (endpoint) {
            case "ads_account": return adsAccount(base);
            case "schedule": return schedule(base);
            case "team_detail": return teamDetail(str(request, "team_id"), base);
            case "player_list": return playerList(base);
            case "player_detail": return playerDetail(str(request, "player_id"), base);
            case "registration": return registration(request);
            case "login": return login(str(request, "usercontact"), str(request, "userpassword"));
            case "help": return help();
            case "today_schedule": return todaySchedule(users.get(str(request, "userid")), base);
            case "predication_set": return predictionSet(users.get(str(request, "userid")),
                    str(request, "schedule_id"), str(request, "prediction_team_id"));
            case "predication_list": return predictionList(users.get(str(request, "userid")), base);
            case "earning_count": return earningCount(users.get(str(request, "userid")));
            case "recharge_request": return rechargeRequest(users.get(str(request, "userid")),
                    str(request, "contact"), str(request, "amount"));
            case "recharge_history": return rechargeHistory(users.get(str(request, "userid")));
            case "application_list": return applicationList(base);
            case "download_app": return downloadApp(users.get(str(request, "userid")), str(request, "packname"));
            default: return null;
        }
    }

    private JsonObject adsAccount(String base) {
        JsonObject res = result(true, "Settings");
        JsonObject account = settings.getAsJsonObject("ads_account");
        for (String key : account.keySet()) {
            if (!key.equals("ads")) {
                res.add(key, account.get(key));
            }
        }
        res.add("Data", account.getAsJsonArray("ads"));
        res.add("semi_final", knockouts(matchFixtures.getAsJsonArray("semi_final"), base));
        res.add("final_match", knockouts(matchFixtures.getAsJsonArray("final_match"), base));
        return res;
    }

    private JsonArray knockouts(JsonArray fixtures, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement element : fixtures) {
            JsonObject fixture = element.getAsJsonObject();
            JsonObject team1 = teams.get(str(fixture, "team1_id"));
            JsonObject team2 = teams.get(str(fixture, "team2_id"));
            JsonObject item = new JsonObject();
            item.addProperty("date", format("dd-MM-yyyy hh:mm a", startOf(fixture)));
            item.addProperty("stadium", str(fixture, "stadium"));
            item.addProperty("team_name1", str(team1, "name"));
            item.addProperty("logo1", image(base, str(team1, "logo")));
            item.addProperty("team_name2", str(team2, "name"));
            item.addProperty("logo2", image(base, str(team2, "logo")));
            list.add(item);
        }
        return list;
    }

    private JsonObject schedule(String base) {
        JsonObject res = result(true, "Schedule");
        JsonArray data = new JsonArray();
        for (Match match : matches) {
            data.add(matchItem(match, null, base));
        }
        res.add("Data", data);
        JsonArray slider = new JsonArray();
        for (JsonElement name : settings.getAsJsonArray("slider")) {
            JsonObject slide = new JsonObject();
            slide.addProperty("value", image(base, name.getAsString()));
            slider.add(slide);
        }
        res.add("slider", slider);
        return res;
    }

    private JsonObject teamDetail(String teamId, String base) {
        JsonObject team = teams.get(teamId);
        JsonArray data = new JsonArray();
        if (team == null) {
            JsonObject res = result(false, "Team not found");
            res.addProperty("team_photo", "");
            res.add("Data", data);
            return res;
        }
        for (JsonElement element : players) {
            JsonObject player = element.getAsJsonObject();
            if (str(player, "team_id").equals(teamId)) {
                JsonObject item = new JsonObject();
                item.addProperty("player_id", str(player, "id"));
                item.addProperty("player_name", str(player, "name"));
                item.addProperty("player_image", image(base, str(player, "photo")));
                data.add(item);
            }
        }
        JsonObject res = result(true, "Team");
        res.addProperty("team_name", str(team, "name"));
        res.addProperty("team_logo", image(base, str(team, "logo")));
        res.addProperty("team_photo", image(base, str(team, "photo")));
        res.add("Data", data);
        return res;
    }

    private JsonObject playerList(String base) {
        JsonArray data = new JsonArray();
        for (JsonElement element : players) {
            JsonObject player = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", str(player, "id"));
            item.addProperty("name", str(player, "name"));
            item.addProperty("photo", image(base, str(player, "photo")));
            data.add(item);
        }
        JsonObject res = result(true, "Players");
        res.add("Data", data);
        return res;
    }

    private JsonObject playerDetail(String playerId, String base) {
        for (JsonElement element : players) {
            JsonObject player = element.getAsJsonObject();
            if (str(player, "id").equals(playerId)) {
                JsonObject res = result(true, "Player");
                res.addProperty("player_name", str(player, "name"));
                res.addProperty("player_photo", image(base, str(player, "photo")));
                res.addProperty("player_dob", str(player, "dob"));
                res.addProperty("player_country", str(player, "country"));
                res.addProperty("player_role", str(player, "role"));
                res.addProperty("batting_style", str(player, "batting_style"));
                res.addProperty("bowling_style", str(player, "bowling_style"));
                res.addProperty("player_state", str(player, "state"));
                res.addProperty("player_city", str(player, "city"));
                res.addProperty("player_desc", str(player, "desc"));
                return res;
            }
        }
        return result(false, "Player not found");
    }

    private JsonObject registration(JsonObject request) {
        String number = str(request, "txtnumber");
        if (number.isEmpty() || str(request, "txtpass").isEmpty()) {
            return result(false, "Enter your mobile number and password");
        }
        if (userByNumber(number) != null) {
            return result(false, "This mobile number is already registered");
        }
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.name = str(request, "txtname");
        user.number = number;
        user.password = str(request, "txtpass");
        user.refCode = "WC" + (1000 + users.size() + 1);
        user.balance = settings.get("joining_bonus").getAsInt();
        // a referral code of a registered user earns that user the referral bonus
        for (User referrer : users.values()) {
            if (referrer.refCode.equalsIgnoreCase(str(request, "ref_number_from"))) {
                referrer.balance += settings.get("referral_bonus").getAsInt();
            }
        }
        users.put(user.id, user);
        return result(true, "Registration successful, please login");
    }

    private JsonObject login(String number, String password) throws Exception {
        User user = userByNumber(number);
        if (user == null) {
            return result(false, "This mobile number is not registered");
        }
        if (!user.password.equals(password)) {
            return result(false, "Wrong password");
        }
        JsonObject res = result(true, "Login successful");
        res.addProperty("Name", user.name);
        res.addProperty("contact", user.number);
        res.addProperty("UserId", encrypt(user.id, SHARED_SECRET));
        res.addProperty("ref_code", user.refCode);
        return res;
    }

    private JsonObject help() {
        JsonObject res = result(true, "Help");
        res.addProperty("help_data", help);
        return res;
    }

    /** Today's open matches: not started yet and starting within a day. */
    private JsonObject todaySchedule(User user, String base) {
        if (user == null) {
            return withData(result(false, "Please login first"));
        }
        long now = System.currentTimeMillis();
        JsonArray data = new JsonArray();
        for (Match match : matches) {
            if (match.start > now && match.start <= now + 24 * 3600000L) {
                data.add(matchItem(match, user, base));
            }
        }
        JsonObject res = result(true, "Today's matches");
        res.addProperty("remain_predict", String.valueOf(remainingPredictions(user)));
        res.add("Data", data);
        return res;
    }

    private JsonObject predictionSet(User user, String matchId, String teamId) {
        if (user == null) {
            return result(false, "Please login first");
        }
        Match match = null;
        for (Match candidate : matches) {
            if (candidate.id.equals(matchId)) {
                match = candidate;
            }
        }
        if (match == null || !(teamId.equals(match.team1Id) || teamId.equals(match.team2Id))) {
            return result(false, "No such match or team");
        }
        if (match.start <= System.currentTimeMillis()) {
            return result(false, "Time is up for this match");
        }
        if (predictionOf(user, match) != null) {
            return result(false, "You have already predicted this match");
        }
        if (remainingPredictions(user) <= 0) {
            return result(false, "No predictions left for today");
        }
        Prediction prediction = new Prediction();
        prediction.userId = user.id;
        prediction.matchId = match.id;
        prediction.teamId = teamId;
        prediction.time = System.currentTimeMillis();
        predictions.add(prediction);
        return result(true, "Your prediction for " + teamName(teamId) + " is saved");
    }

    private JsonObject predictionList(User user, String base) {
        if (user == null) {
            return withData(result(false, "Please login first"));
        }
        JsonArray data = new JsonArray();
        for (Match match : matches) {
            Prediction prediction = predictionOf(user, match);
            if (prediction != null) {
                JsonObject item = matchItem(match, user, base);
                item.addProperty("pridict_team", teamName(prediction.teamId));
                data.add(item);
            }
        }
        JsonObject res = result(true, "Your predictions");
        res.add("Data", data);
        return res;
    }

    private JsonObject earningCount(User user) {
        if (user == null) {
            return result(false, "Please login first");
        }
        JsonObject res = result(true, "Balance");
        res.addProperty("current_balance", String.valueOf(user.balance));
        return res;
    }

    private JsonObject rechargeRequest(User user, String contact, String amountText) {
        if (user == null) {
            return result(false, "Please login first");
        }
        int amount;
        try {
            amount = Integer.parseInt(amountText.trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return result(false, "Enter a valid amount");
        }
        if (amount > user.balance) {
            return result(false, "Insufficient balance: you have " + user.balance + " points");
        }
        user.balance -= amount;
        Recharge recharge = new Recharge();
        recharge.userId = user.id;
        recharge.date = format("dd-MM-yyyy hh:mm a", System.currentTimeMillis());
        recharge.contact = contact.isEmpty() ? user.number : contact;
        recharge.amount = String.valueOf(amount);
        recharge.status = "Pending";
        recharges.add(recharge);
        return result(true, "Your recharge request of " + amount + " has been sent");
    }

    private JsonObject rechargeHistory(User user) {
        if (user == null) {
            return withData(result(false, "Please login first"));
        }
        JsonArray data = new JsonArray();
        for (int i = recharges.size() - 1; i >= 0; i--) {
            Recharge recharge = recharges.get(i);
            if (recharge.userId.equals(user.id)) {
                JsonObject item = new JsonObject();
                item.addProperty("date", recharge.date);
                item.addProperty("contact", recharge.contact);
                item.addProperty("amount", recharge.amount);
                item.addProperty("status", recharge.status);
                data.add(item);
            }
        }
        JsonObject res = result(true, "Recharge history");
        res.add("Data", data);
        return res;
    }

    private JsonObject applicationList(String base) {
        JsonArray data = new JsonArray();
        for (JsonElement element : apps.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("name", str(app, "name"));
            item.addProperty("package_name", str(app, "package_name"));
            item.addProperty("logo", image(base, str(app, "logo")));
            item.addProperty("link", str(app, "link"));
            data.add(item);
        }
        JsonObject res = result(true, "Apps");
        res.addProperty("note", str(apps, "note"));
        res.add("Data", data);
        return res;
    }

    private JsonObject downloadApp(User user, String packageName) {
        if (user == null) {
            return result(false, "Please login first");
        }
        for (JsonElement element : apps.getAsJsonArray("apps")) {
            JsonObject app = element.getAsJsonObject();
            if (str(app, "package_name").equals(packageName)) {
                if (!user.installs.add(packageName)) {
                    return result(false, "You have already got points for " + str(app, "name"));
                }
                int bonus = settings.get("install_bonus").getAsInt();
                user.balance += bonus;
                return result(true, "You got " + bonus + " points for installing " + str(app, "name"));
            }
        }
        return result(false, "This app is not in the offer list");
    }

    private JsonObject matchItem(Match match, User user, String base) {
        JsonObject team1 = teams.get(match.team1Id);
        JsonObject team2 = teams.get(match.team2Id);
        JsonObject item = new JsonObject();
        item.addProperty("id", match.id);
        item.addProperty("schedule_id", match.id);
        item.addProperty("team1", str(team1, "name"));
        item.addProperty("team2", str(team2, "name"));
        item.addProperty("team1_id", match.team1Id);
        item.addProperty("team2_id", match.team2Id);
        item.addProperty("team1_logo", image(base, str(team1, "logo")));
        item.addProperty("team2_logo", image(base, str(team2, "logo")));
        // ScheduleAdapter reads date and time together as "dd-MM-yyyy hh:mm aa"
        item.addProperty("date_match", format("dd-MM-yyyy", match.start));
        item.addProperty("time_match", format("hh:mm a", match.start));
        item.addProperty("stadium", match.stadium);
        item.addProperty("win", match.win);
        item.addProperty("is_predicted", user != null && predictionOf(user, match) != null ? "1" : "0");
        return item;
    }

    private int remainingPredictions(User user) {
        String today = format("dd-MM-yyyy", System.currentTimeMillis());
        int made = 0;
        for (Prediction prediction : predictions) {
            if (prediction.userId.equals(user.id) && format("dd-MM-yyyy", prediction.time).equals(today)) {
                made++;
            }
        }
        return Math.max(0, settings.get("predictions_per_day").getAsInt() - made);
    }

    private Prediction predictionOf(User user, Match match) {
        for (Prediction prediction : predictions) {
            if (prediction.userId.equals(user.id) && prediction.matchId.equals(match.id)) {
                return prediction;
            }
        }
        return null;
    }

    private User userByNumber(String number) {
        for (User user : users.values()) {
            if (user.number.equals(number)) {
                return user;
            }
        }
        return null;
    }

    private String teamName(String teamId) {
        return str(teams.get(teamId), "name");
    }

    /** Each live match shows the start-up day, and bare flag names become image URLs. */
    private void prepareLive() {
        JsonObject liveMatches = live.getAsJsonObject("liveMatches");
        for (String id : liveMatches.keySet()) {
            JsonObject match = liveMatches.getAsJsonObject(id);
            match.addProperty("date", format("dd-MM-yyyy", startup));
            for (String flag : new String[]{"flag1", "flag2"}) {
                if (str(match, flag).matches("[A-Za-z0-9_]+")) {
                    match.addProperty(flag, image("http://127.0.0.1:" + port(), str(match, flag)));
                }
            }
        }
    }

    private JsonElement get(String path) {
        JsonElement node = live;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node;
    }

    /** Replaces the node at path, making the objects on the way; null removes it. */
    private void put(String path, JsonElement value) {
        if (path.isEmpty()) {
            live = value.getAsJsonObject();
            return;
        }
        String[] keys = path.split("/");
        JsonObject parent = live;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement child = parent.get(keys[i]);
            if (child == null || !child.isJsonObject()) {
                child = new JsonObject();
                parent.add(keys[i], child);
            }
            parent = child.getAsJsonObject();
        }
        // A JSON null removes only the last key, so parents left empty by the removal stay in the
        // tree as empty objects, and a PUT of {} is stored as an empty object; the Firebase
        // Realtime Database keeps no empty nodes, so there a node disappears once its last child
        // is gone and writing {} deletes it.
        if (value.isJsonNull()) {
            parent.remove(keys[keys.length - 1]);
        } else {
            parent.add(keys[keys.length - 1], value);
        }
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("Success", success ? "true" : "false");
        res.addProperty("Message", message);
        return res;
    }

    private static JsonObject withData(JsonObject res) {
        res.add("Data", new JsonArray());
        return res;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private long startOf(JsonObject fixture) {
        return startup + Math.round(fixture.get("starts_in_hours").getAsDouble() * 3600000L);
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static String image(String base, String name) {
        return name.isEmpty() ? "" : base + "/images/" + name + ".png";
    }

    private String baseOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + port() : host);
    }

    private JsonElement readJson(String name) throws IOException {
        return gson.fromJson(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8),
                JsonElement.class);
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
