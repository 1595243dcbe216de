/*
 * Stand-in for the app's backend (its server cannot be reached here): a small HTTP server on the
 * JDK's com.sun.net.httpserver that answers the form-encoded POSTs the app sends with the JSON the
 * app reads. It keeps its users, counts, wallets, requests and notifications in memory, and routes
 * on the last segment of the request path, so every URL of the app reaches it once the system
 * property "luckbyfruit.server" points at it. An unknown token, a missing field or a broken rule
 * answers success: false with a message.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    /** Today's plan: task id, impressions to reach, and whether it is a click (else install) task. */
    public static final int[][] TASKS = {{1, 3, 1}, {2, 2, 0}, {3, 4, 1}};
    static final int TASK_REWARD = 10;
    static final int REFERRAL_REWARD = 5;
    static final int MIN_AMOUNT = 10;

    static class User {
        String name, mobile, email, password, imei, token, referralCode;
        User referrer;
        double wallet, referralWallet;
        int pending, recharged;
        final List<JSONObject> history = new ArrayList<>();
        final List<JSONObject> notifications = new ArrayList<>();
    }

    /** Answers success: false with the message. */
    static class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    private final List<User> users = new ArrayList<>();
    /** Per user token, day and task: "imp" and "clk" counts and "valid" (0 or 1). */
    private final Map<String, Integer> counts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextHistoryId = 1;
    private HttpServer server;
    /** Answers requests side by side, as a real server does: a slow one holds up no other. */
    private final ExecutorService handlers = Executors.newCachedThreadPool();

    /** Starts on 127.0.0.1 at the port (0 for a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(handlers);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        handlers.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String path = exchange.getRequestURI().getPath();
        byte[] body = call(path.substring(path.lastIndexOf('/') + 1), params).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Answers one request to the endpoint (the file name of the URL). */
    public synchronized JSONObject call(String endpoint, Map<String, String> params) {
        try {
            JSONObject answer;
            switch (endpoint) {
                case "u-r-sgn.php": answer = signUp(params); break;
                case "u-r-lgn.php": answer = logIn(params); break;
                case "g-t-cr-dt.php": user(params); answer = ok("").put("currentdate", today()); break;
                case "g-t-tsk-u-r.php": answer = tasks(params); break;
                case "u-r-snd-im.php": answer = impression(params); break;
                case "u-r-snd-clk.php": answer = click(params); break;
                case "g-t-ern-rp-u-r.php": answer = earning(params); break;
                case "g-t-py-rq-u-r.php": answer = rechargeRequest(params); break;
                case "g-t-ern-rfrl-u-r.php": answer = referralWallet(params); break;
                case "g-t-rfr-rp-u-r.php": answer = group(params); break;
                case "g-t-ntf-u-r.php": answer = notifications(params); break;
                default: throw new Refusal("Unknown request " + endpoint);
            }
            return answer;
        } catch (Refusal refusal) {
            return refuse(refusal.getMessage());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject signUp(Map<String, String> p) throws Refusal, JSONException {
        String mobile = field(p, "u_mb");
        if (!mobile.matches("\\d{10}")) throw new Refusal("Enter a 10 digit mobile number");
        if (byMobile(mobile) != null) throw new Refusal("This mobile number is already registered");
        User user = new User();
        user.name = field(p, "u_nm");
        user.mobile = mobile;
        user.email = field(p, "u_eml");
        user.password = field(p, "u_pw");
        user.imei = p.containsKey("u_dv_im") ? p.get("u_dv_im") : "";
        String code = field(p, "u_rf_cd");
        for (User u : users) {
            if (u.referralCode.equalsIgnoreCase(code)) user.referrer = u;
        }
        user.referralCode = "LBF" + (1000 + users.size()) + randomText(3);
        user.token = randomText(24);
        users.add(user);
        notify(user, "Welcome", "Welcome to LuckByFruit, " + user.name + "! Match the fruits to earn.");
        return loginAnswer(user, "Welcome " + user.name + "!");
    }

    private JSONObject logIn(Map<String, String> p) throws Refusal, JSONException {
        User user = byMobile(field(p, "u_mb"));
        if (user == null || !user.password.equals(field(p, "u_pw"))) {
            throw new Refusal("Wrong mobile number or password");
        }
        return loginAnswer(user, "Welcome back " + user.name + "!").put("isBonus", false).put("youtube", "");
    }

    private JSONObject loginAnswer(User user, String message) throws JSONException {
        StringBuilder encoded = new StringBuilder();
        for (char c : user.token.toCharArray()) encoded.append(String.format("%04x", (int) c));
        return ok(message).put("token", encoded).put("name", user.name).put("user_mob", user.mobile)
                .put("email", user.email).put("refer", user.referralCode).put("imei", user.imei)
                .put("isUploadScreenshot", false);
    }

    private JSONObject tasks(Map<String, String> p) throws Refusal, JSONException {
        User user = user(p);
        JSONArray array = new JSONArray();
        for (int[] task : TASKS) {
            String key = user.token + "/" + today() + "/" + task[0] + "/";
            array.put(new JSONObject().put("task", task[0]).put("impression", task[1])
                    .put("impression_count", count(key + "imp")).put("click_count", count(key + "clk"))
                    .put("isclick", task[2] == 1).put("isvalidclick", count(key + "valid") == 1));
        }
        return ok("").put("isAdBlock", false).put("task", array);
    }

    private JSONObject impression(Map<String, String> p) throws Refusal, JSONException {
        String key = taskKey(user(p), p);
        counts.merge(key + "imp", 1, Integer::sum);
        return ok("Impression counted").put("impression_count", count(key + "imp"));
    }

    private JSONObject click(Map<String, String> p) throws Refusal, JSONException {
        User user = user(p);
        String key = taskKey(user, p);
        int[] task = task(p);
        boolean install = Boolean.parseBoolean(p.get("fg_in"));
        if (install && (p.get("pg_nm") == null || p.get("pg_nm").isEmpty())) throw new Refusal("No package installed");
        counts.merge(key + "clk", 1, Integer::sum);
        String message;
        if (count(key + "imp") < task[1]) {
            message = "Complete all impressions before the " + (task[2] == 1 ? "click" : "install");
        } else if (install == (task[2] == 1)) {
            message = "This task needs " + (task[2] == 1 ? "a click" : "an install");
        } else if (count(key + "valid") == 1) {
            message = "This task is already complete";
        } else {
            counts.put(key + "valid", 1);
            user.wallet += TASK_REWARD;
            if (user.referrer != null) user.referrer.referralWallet += REFERRAL_REWARD;
            return ok("Task complete! " + TASK_REWARD + " added to your wallet").put("isvalidclick", true);
        }
        return ok(message).put("isvalidclick", false);
    }

    private JSONObject earning(Map<String, String> p) throws Refusal, JSONException {
        User user = user(p);
        JSONObject income = new JSONObject().put("available_balance", user.wallet).put("pending_balance", user.pending)
                .put("recharge", user.recharged).put("min_amount", MIN_AMOUNT);
        JSONArray history = new JSONArray();
        for (int i = user.history.size() - 1; i >= 0; i--) history.put(user.history.get(i));
        return ok("").put("income", income).put("history", history);
    }

    private JSONObject rechargeRequest(Map<String, String> p) throws Refusal, JSONException {
        User user = user(p);
        String flag = field(p, "py_flg");
        String mobile = field(p, "u_rc_mb");
        if (!flag.equals("P") && !flag.equals("PR")) throw new Refusal("Unknown request type");
        if (flag.equals("P")) field(p, "u_rc_ss");
        if (!mobile.matches("\\d{10}")) throw new Refusal("Enter a 10 digit mobile number");
        int amount;
        try {
            amount = Integer.parseInt(field(p, "u_rc_amt"));
        } catch (NumberFormatException e) {
            throw new Refusal("Enter an amount");
        }
        if (amount != MIN_AMOUNT) throw new Refusal("The amount must be " + MIN_AMOUNT);
        double balance = flag.equals("P") ? user.wallet : user.referralWallet;
        if (balance < amount) throw new Refusal("Your balance is too low");
        if (flag.equals("P")) user.wallet -= amount;
        else user.referralWallet -= amount;
        user.pending += amount;
        user.history.add(new JSONObject().put("id", nextHistoryId++).put("operator", flag).put("mobile", mobile)
                .put("amount", amount).put("recharge_status", "Pending").put("date", now())
                .put("transaction_status", "N").put("transaction_msg", "Request received"));
        notify(user, "Recharge request", "Your request of " + amount + " for " + mobile + " is received");
        return ok("Your request is received");
    }

    private JSONObject referralWallet(Map<String, String> p) throws Refusal, JSONException {
        User user = user(p);
        int members = 0;
        for (User u : users) if (u.referrer == user) members++;
        return ok("").put("referral_count", members).put("referral_amount", user.referralWallet).put("min_amount", MIN_AMOUNT);
    }

    private JSONObject group(Map<String, String> p) throws Refusal, JSONException {
        String code = field(p, "u_rfr");
        User owner = null;
        for (User u : users) if (u.referralCode.equals(code)) owner = u;
        if (owner == null) throw new Refusal("Unknown referral code");
        JSONArray members = new JSONArray();
        for (User u : users) {
            if (u.referrer != owner) continue;
            int subCount = 0;
            for (User sub : users) if (sub.referrer == u) subCount++;
            members.put(new JSONObject().put("user_name", u.name).put("mobile", u.mobile).put("sub_count", subCount));
        }
        return ok("").put("users", members);
    }

    private JSONObject notifications(Map<String, String> p) throws Refusal, JSONException {
        User user = user(p);
        JSONArray array = new JSONArray();
        for (int i = user.notifications.size() - 1; i >= 0; i--) array.put(user.notifications.get(i));
        return ok("").put("notifications", array);
    }

    private void notify(User user, String title, String message) throws JSONException {
        user.notifications.add(new JSONObject().put("title", title).put("message", message).put("date", now()));
    }

    private User user(Map<String, String> p) throws Refusal {
        String token = field(p, "u_tkn");
        for (User u : users) if (u.token.equals(token)) return u;
        throw new Refusal("Please log in again");
    }

    private User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private static int[] task(Map<String, String> p) throws Refusal {
        for (int[] task : TASKS) if (String.valueOf(task[0]).equals(p.get("t_i_d"))) return task;
        throw new Refusal("Unknown task");
    }

    private static String taskKey(User user, Map<String, String> p) throws Refusal {
        return user.token + "/" + field(p, "date_to_count") + "/" + task(p)[0] + "/";
    }

    private int count(String key) {
        return counts.getOrDefault(key, 0);
    }

    private static String field(Map<String, String> p, String name) throws Refusal {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) throw new Refusal("Missing " + name);
        return value.trim();
    }

    private String randomText(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(chars.charAt(random.nextInt(chars.length())));
        return text.toString();
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    private static JSONObject refuse(String message) {
        try {
            return new JSONObject().put("success", false).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
