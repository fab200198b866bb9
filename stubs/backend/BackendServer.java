package backend;

import com.belsatia.tactics.core.BulkPgnParser;
import com.belsatia.tactics.core.api.CategoryCompleteCount;
import com.belsatia.tactics.core.api.LeaderboardResponseEntry;
import com.belsatia.tactics.core.api.TacticResult;
import com.belsatia.tactics.core.api.UserSummary;
import com.belsatia.tactics.core.model.Category;
import com.belsatia.tactics.core.model.Pgn;
import com.belsatia.tactics.core.model.Score;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the app's backend server, which can't be had here. It serves the paths the app's
 * queries build, on loopback, from the tactics in tactics.pgn ("# Name" lines start a category)
 * and from what the app sends it. The caller is the user named by the X-Firebase-Token header;
 * a tactic the user reported is not served to them again.
 * Run it alone with: java backend.BackendServer [port]
 */
public class BackendServer {
    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final List<Category> categories = new ArrayList<>();
    private final List<TacticResult> tactics = new ArrayList<>();
    private final List<Answer> answers = new ArrayList<>();
    private final Map<String, Set<Long>> reportedTacticIds = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private int nextSample = 0;

    private static class Answer {
        String username;
        long tacticId;
        boolean correct;
        LocalDate day = LocalDate.now();
    }

    public BackendServer(int port) throws IOException {
        loadTactics();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                respond(exchange);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Set<Long> getReportedTacticIds(String username) {
        return new TreeSet<>(reported(username));
    }

    private Set<Long> reported(String username) {
        return reportedTacticIds.computeIfAbsent(username, name -> new TreeSet<Long>());
    }

    private void loadTactics() throws IOException {
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("tactics.pgn")) {
            text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        for (String section : text.split("(?m)^# ")) {
            if (section.trim().isEmpty()) {
                continue;
            }
            Category category = new Category();
            category.setId(categories.size() + 1);
            category.setName(section.substring(0, section.indexOf('\n')).trim());
            categories.add(category);
            for (Pgn pgn : new BulkPgnParser().parse(section.substring(section.indexOf('\n')))) {
                TacticResult tactic = new TacticResult();
                tactic.setId((long) tactics.size() + 1);
                tactic.setCategoryId(category.getId());
                tactic.setFen(pgn.getFen());
                tactic.setMoveList(pgn.getMovesText().trim());
                tactic.setVersion(1);
                tactics.add(tactic);
                category.incrementTacticCount();
            }
        }
    }

    private synchronized void respond(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        String user = exchange.getRequestHeaders().getFirst("X-Firebase-Token");
        Object body = null;
        int status = 200;
        if (path.equals("/category/list")) {
            body = categories;
        } else if (path.equals("/category/userComplete") && user == null) {
            status = 401;
        } else if (path.equals("/category/userComplete")) {
            body = completeCounts(user);
        } else if (path.startsWith("/leaderboard/detail/")) {
            body = leaderboard(path.endsWith("/daily"), user);
        } else if (path.equals("/tactics/sample")) {
            body = withAnswer(tactics.get(nextSample++ % tactics.size()), user);
        } else if (path.equals("/tactics/nextTacticSingle") || path.equals("/tactics/prevTacticSingle")) {
            body = adjacent(params, path.startsWith("/tactics/prev"), user);
        } else if (path.equals("/tactics/answer")) {
            if (user != null) {
                Answer answer = new Answer();
                answer.username = user;
                answer.tacticId = Long.parseLong(params.get("tacticId"));
                answer.correct = Boolean.parseBoolean(params.get("correct"));
                answers.add(answer);
            }
        } else if (path.equals("/tactics/report")) {
            reported(user).add(Long.parseLong(params.get("tacticId")));
        } else if (path.equals("/user/signup")) {
            String username = params.get("username");
            if (isEmpty(username) || isEmpty(params.get("password")) || isEmpty(params.get("email"))) {
                status = 400;
            } else if (passwords.containsKey(username)) {
                status = 409;
            } else {
                passwords.put(username, params.get("password"));
                body = summary(username);
            }
        } else if (path.equals("/user/login")) {
            String username = params.get("username");
            if (params.get("password") != null && params.get("password").equals(passwords.get(username))) {
                body = summary(username);
            } else {
                status = 401;
            }
        } else {
            status = 404;
        }
        byte[] bytes = body == null ? new byte[0] : mapper.writeValueAsBytes(body);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private List<CategoryCompleteCount> completeCounts(String user) {
        List<CategoryCompleteCount> result = new ArrayList<>();
        for (Category category : categories) {
            int count = 0;
            for (TacticResult tactic : tactics) {
                if (tactic.getCategoryId().equals(category.getId()) && lastAnswer(user, tactic.getId()) != null) {
                    count++;
                }
            }
            CategoryCompleteCount completeCount = new CategoryCompleteCount();
            completeCount.setCategory(category.getId());
            completeCount.setUsername(user);
            completeCount.setCompleteCount(count);
            result.add(completeCount);
        }
        return result;
    }

    private List<LeaderboardResponseEntry> leaderboard(boolean daily, String user) {
        Map<String, Score> scores = new LinkedHashMap<>();
        for (Answer answer : answers) {
            if (!daily || answer.day.equals(LocalDate.now())) {
                Score score = scores.containsKey(answer.username) ? scores.get(answer.username) : new Score(0);
                scores.put(answer.username, answer.correct ? score.plus(Score.SINGLE_PROBLEM) : score);
            }
        }
        List<LeaderboardResponseEntry> result = new ArrayList<>();
        for (Map.Entry<String, Score> score : scores.entrySet()) {
            result.add(entry(score.getKey(), score.getValue(), false));
        }
        result.sort((a, b) -> b.getScore().getScore() - a.getScore().getScore());
        if (scores.containsKey(user)) {
            result.add(entry(user, scores.get(user), true));
        }
        return result;
    }

    private LeaderboardResponseEntry entry(String username, Score score, boolean loggedInUserScore) {
        LeaderboardResponseEntry entry = new LeaderboardResponseEntry();
        entry.setUsername(username);
        entry.setScore(score);
        entry.setLoggedInUserScore(loggedInUserScore);
        return entry;
    }

    private TacticResult adjacent(Map<String, String> params, boolean previous, String user) {
        Integer categoryId = Integer.valueOf(params.get("categoryId"));
        Long tacticId = params.containsKey("tacticId") ? Long.valueOf(params.get("tacticId")) : null;
        List<TacticResult> inCategory = new ArrayList<>();
        for (TacticResult tactic : tactics) {
            if (tactic.getCategoryId().equals(categoryId) && !reported(user).contains(tactic.getId())) {
                inCategory.add(tactic);
            }
        }
        int index = 0;
        if (tacticId != null) {
            index = -1;
            for (int i = 0; i < inCategory.size(); i++) {
                if (inCategory.get(i).getId().equals(tacticId)) {
                    index = previous ? i - 1 : i + 1;
                }
            }
        }
        return index >= 0 && index < inCategory.size() ? withAnswer(inCategory.get(index), user) : null;
    }

    private TacticResult withAnswer(TacticResult tactic, String user) {
        TacticResult result = mapper.convertValue(tactic, TacticResult.class);
        Answer answer = lastAnswer(user, tactic.getId());
        result.setCorrect(answer == null ? null : answer.correct);
        return result;
    }

    private Answer lastAnswer(String user, long tacticId) {
        Answer last = null;
        for (Answer answer : answers) {
            if (answer.username.equals(user) && answer.tacticId == tacticId) {
                last = answer;
            }
        }
        return last;
    }

    private UserSummary summary(String username) {
        UserSummary summary = new UserSummary();
        summary.setUsername(username);
        return summary;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return result;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + server.getUrl());
    }
}
