// Stand-in for the game's REST server (the nine POST endpoints of AppsService) and for the VK photo
// upload server that VKRestService posts to. It listens on 127.0.0.1, keeps its state in memory while
// it runs, and serves its promo pictures itself. JDK HttpServer and Gson only.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class GameServer {
    /** Server language codes 1..6 (Russian, English, Deutch, France, Spain, Portugal) as UsersWordSearch suffixes. */
    private static final String[] LEVEL_SUFFIX = {null, "ru", "en", "de", "fr", "es", "pt"};
    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();

    private static final class User {
        int id;
        String password, name, photo = "", facebook_id = "";
        int vk_id;
        int[] level = {1, 1, 1, 1, 1, 1, 1};
        Set<Integer> languages = new HashSet<>();
    }

    private static final List<User> users = new ArrayList<>();
    /** language -> level -> ids of the users who finished that level. */
    private static final Map<Integer, TreeMap<Integer, Set<Integer>>> finished = new TreeMap<>();
    private static final List<String> messages = new ArrayList<>();
    private static int uploads;
    private static String address;

    public static synchronized String start() {
        if (address == null) {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext("/", GameServer::handle);
            server.start();
            address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("wordsearch.server", address);
        return address;
    }

    public static synchronized void reset() {
        users.clear();
        finished.clear();
        messages.clear();
        uploads = 0;
    }

    /** The write-to-us messages received so far. */
    public static synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        // The raw text: a doubled leading slash (as Retrofit 1.9 may send) would parse as an authority.
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
        if (path.length() > 1 && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(exchange, "image/png", png(path.substring(5, path.length() - 4)));
            return;
        }
        if (path.equals("/vkupload")) {
            JsonObject answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            send(exchange, answer == null ? 400 : 200, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject in = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        JsonObject out;
        switch (path) {
            case "/wordsearchregister": out = register(in); break;
            case "/wordsearchlevelstat": out = ok(); out.add("peoplesCount", peoples(num(in, "language"))); break;
            case "/wordsearchaddlevel": out = addLevel(in); break;
            case "/wordsearchratings": out = ratings(in); break;
            case "/wordsearchusername": out = saveName(in); break;
            case "/wordsearchsocial": out = social(in); break;
            case "/wordsearchsociallogout": out = logout(in); break;
            case "/writetous": messages.add(str(in, "message")); out = ok(); break;
            case "/loadandroidadvert": out = promo(in); break;
            default: send(exchange, 404, "text/plain", new byte[0]); return;
        }
        send(exchange, "application/json; charset=UTF-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject register(JsonObject in) {
        User user = new User();
        user.id = users.size() + 1;
        user.password = Long.toHexString(random.nextLong());
        user.name = "Player " + user.id;
        int language = num(in, "language");
        user.languages.add(language);
        users.add(user);
        JsonObject out = ok();
        out.addProperty("user_id", user.id);
        out.addProperty("password", user.password);
        out.add("peoplesCount", peoples(language));
        return out;
    }

    /** Each level from 1 up to one past the highest finished, with its finish count (0 where nobody has finished it). */
    private static JsonArray peoples(int language) {
        JsonArray list = new JsonArray();
        TreeMap<Integer, Set<Integer>> levels = finished.getOrDefault(language, new TreeMap<>());
        for (int level = 1; level <= (levels.isEmpty() ? 0 : levels.lastKey()) + 1; level++) {
            JsonObject row = new JsonObject();
            row.addProperty("level_id", level);
            row.addProperty("people_count", levels.getOrDefault(level, Set.of()).size());
            list.add(row);
        }
        return list;
    }

    private static JsonObject addLevel(JsonObject in) {
        User user = user(in);
        int language = num(in, "language"), level = num(in, "level");
        if (user == null || language < 1 || language > 6)
            return fail();
        finished.computeIfAbsent(language, k -> new TreeMap<>()).computeIfAbsent(level, k -> new HashSet<>()).add(user.id);
        user.level[language] = Math.max(user.level[language], level + 1);
        user.languages.add(language);
        return ok();
    }

    private static JsonObject ratings(JsonObject in) {
        User me = user(in);
        int language = num(in, "language");
        if (me == null || language < 1 || language > 6)
            return fail();
        List<User> players = new ArrayList<>();
        for (User u : users)
            if (u == me || u.languages.contains(language))
                players.add(u);
        players.sort((a, b) -> a.level[language] != b.level[language] ? b.level[language] - a.level[language] : a.id - b.id);
        JsonArray rows = new JsonArray();
        for (int i = 0; i < players.size(); i++) {
            User u = players.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("id", u.id);
            row.addProperty("row", i + 1);
            row.addProperty("level", u.level[language]);
            row.addProperty("name", u.name);
            row.addProperty("photo", u.photo);
            rows.add(row);
        }
        JsonObject out = ok();
        out.addProperty("myPlace", players.indexOf(me) + 1);
        out.addProperty("myRating", me.level[language]);
        out.addProperty("totalPlaces", players.size());
        out.add("user_places", rows);
        return out;
    }

    private static JsonObject saveName(JsonObject in) {
        User user = user(in);
        if (user == null)
            return fail();
        user.name = str(in, "name");
        return ok();
    }

    /** Links a VK id (vk_id > 0) or a Facebook id; offers the holder's account unless storeAnyway. */
    private static JsonObject social(JsonObject in) {
        User user = user(in);
        if (user == null)
            return fail();
        int vk = num(in, "vk_id");
        String fb = vk > 0 ? "" : str(in, "facebook_id");
        if (vk <= 0 && (fb == null || fb.isEmpty()))
            return fail();
        for (User other : users) {
            if (other == user || !(vk > 0 ? other.vk_id == vk : fb.equals(other.facebook_id)))
                continue;
            if (!in.has("storeAnyway") || in.get("storeAnyway").isJsonNull() || !in.get("storeAnyway").getAsBoolean()) {
                JsonObject out = ok();
                out.add("restoreUserInfo", restoreInfo(other));
                return out;
            }
            if (vk > 0) other.vk_id = 0; else other.facebook_id = "";
        }
        if (vk > 0) user.vk_id = vk; else user.facebook_id = fb;
        if (str(in, "photo") != null) user.photo = str(in, "photo");
        if (str(in, "name") != null && !str(in, "name").isEmpty()) user.name = str(in, "name");
        return ok();
    }

    private static JsonObject restoreInfo(User u) {
        JsonObject info = new JsonObject();
        info.addProperty("id", u.id);
        info.addProperty("facebook_id", u.facebook_id);
        info.addProperty("vk_id", u.vk_id);
        info.addProperty("name", u.name);
        info.addProperty("password", u.password);
        info.addProperty("photo", u.photo);
        for (int language = 1; language <= 6; language++)
            info.addProperty("level_" + LEVEL_SUFFIX[language], u.level[language]);
        return info;
    }

    private static JsonObject logout(JsonObject in) {
        User user = user(in);
        if (user == null)
            return fail();
        user.vk_id = 0;
        user.facebook_id = "";
        return ok();
    }

    /** Entries of promo.json for the language (AndroidPromo's ordinal; lang -1 means every language). */
    private static JsonObject promo(JsonObject in) {
        int language = num(in, "lang");
        JsonArray all = gson.fromJson(new InputStreamReader(GameServer.class.getResourceAsStream("promo.json"), StandardCharsets.UTF_8), JsonArray.class);
        JsonArray list = new JsonArray();
        for (JsonElement e : all) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("lang").getAsInt() != -1 && p.get("lang").getAsInt() != language)
                continue;
            p.addProperty("lang", language);
            p.addProperty("for_package", str(in, "package_name"));
            p.addProperty("icon_image", address + p.get("icon_image").getAsString());
            p.addProperty("image", address + p.get("image").getAsString());
            list.add(p);
        }
        JsonObject out = ok();
        out.add("adsList", list);
        return out;
    }

    /** VK-style photo upload: takes the multipart part "photo" and answers server, photo and hash. */
    private static JsonObject upload(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary="))
            return null;
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"photo\""))
                continue;
            byte[] photo = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            int n = ++uploads;
            JsonObject out = new JsonObject();
            out.addProperty("server", n);
            out.addProperty("photo", "[{\"photo\":\"p" + n + "\",\"size\":" + photo.length + "}]");
            out.addProperty("hash", sha1(photo));
            return out;
        }
        return null;
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small solid-colour PNG whose colour comes from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                image.setRGB(x, y, name.hashCode() & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static User user(JsonObject in) {
        int id = num(in, "user_id");
        String password = str(in, "password");
        for (User u : users)
            if (u.id == id && u.password.equals(password))
                return u;
        return null;
    }

    private static int num(JsonObject in, String key) {
        return in != null && in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject in, String key) {
        return in != null && in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : null;
    }

    private static JsonObject ok() {
        JsonObject out = new JsonObject();
        out.addProperty("status", true);
        return out;
    }

    private static JsonObject fail() {
        JsonObject out = new JsonObject();
        out.addProperty("status", false);
        out.addProperty("message", "wrongUser");
        return out;
    }

    private static void send(HttpExchange exchange, String type, byte[] data) throws IOException {
        send(exchange, 200, type, data);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
