package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN (part of BackendServer): the course as each user sees it. The islands, thematics,
 * lessons, expressions, grammar and chat-bots of course.json, with the user's stars, opened islands
 * and favourites filled in, and the scoring of finished lessons and placement tests.
 */
final class Course {

    /** The test type number of a TestDTO. */
    static final String TEST_TYPE = "test_type";

    private Course() {
    }

    // Lessons

    /** A LessonDTO for the user; without tests in lists, with them when the lesson is opened. */
    static JsonObject lesson(State state, JsonObject user, int id, boolean withTests) {
        JsonObject source = state.findById("lessons", id);
        if (source == null) {
            return State.error(404, "No such lesson");
        }
        JsonObject lesson = source.deepCopy();
        JsonObject stars = State.section(user, "stars");
        int best = stars.has(String.valueOf(id)) ? stars.get(String.valueOf(id)).getAsInt() : 0;
        lesson.addProperty("stars", best);
        lesson.addProperty("best_result", best);
        lesson.addProperty("best_result_percentage", best * 100 / 3);
        lesson.addProperty("status", stars.has(String.valueOf(id)) ? "solved" : "new");
        if (user != null && outOfFreeTime(user)) {
            // A free user whose daily lesson time is used up finds the lessons locked until it restarts.
            lesson.addProperty("state", "locked");
        }
        // The language the lesson teaches: the learner's.
        String language = user != null ? MainRoutes.string(user, "learned_language_code") : null;
        lesson.addProperty("learned_language_id", language != null ? language : "en");
        if (lesson.has("expression_ids")) {
            JsonArray expressions = new JsonArray();
            for (JsonElement expressionId : lesson.remove("expression_ids").getAsJsonArray()) {
                expressions.add(expression(state, user, expressionId.getAsInt()));
            }
            lesson.add("expressions", expressions);
        }
        if (lesson.has("chatbot")) {
            // The chat-bot conversation is served here too; its goals come from the bot's script.
            JsonObject chatbot = lesson.getAsJsonObject("chatbot");
            chatbot.addProperty("endpoint", state.address + "/chatbot");
            // The bot's words are practised once its word lesson is solved.
            String wordLesson = lesson.has("expression_lesson_id") ? lesson.get("expression_lesson_id").getAsString() : "";
            chatbot.addProperty("solved_teachbot_expression_test", stars.has(wordLesson) && stars.get(wordLesson).getAsInt() > 0);
            JsonArray goals = new JsonArray();
            for (JsonElement element : lesson.remove("script").getAsJsonObject().getAsJsonArray("goals")) {
                JsonObject goal = new JsonObject();
                goal.add("tag", element.getAsJsonObject().get("name"));
                goal.add("name", element.getAsJsonObject().get("title"));
                goal.addProperty("reached", false);
                goals.add(goal);
            }
            chatbot.add("goals", goals);
        }
        if (lesson.has("assets")) {
            for (JsonElement asset : lesson.getAsJsonArray("assets")) {
                served(state, asset.getAsJsonObject());
            }
        }
        JsonArray tests = lesson.has("tests") ? lesson.getAsJsonArray("tests") : new JsonArray();
        lesson.addProperty("tests_number", tests.size());
        if (!lesson.has("skill_rewards")) {
            // Each skill earns ten points a test.
            JsonObject rewards = new JsonObject();
            for (String skill : new String[]{"writing", "reading", "speaking", "listening", "vocabulary"}) {
                rewards.addProperty(skill, tests.size() * 10);
            }
            lesson.add("skill_rewards", rewards);
        }
        if (!withTests) {
            lesson.remove("tests");
        }
        if (withTests) {
            for (JsonElement test : tests) {
                expandTest(state, user, test.getAsJsonObject());
            }
        }
        return lesson;
    }

    /** Whether the user is free (not pro) and has used up the lesson time, before the timer's restart. */
    private static boolean outOfFreeTime(JsonObject user) {
        JsonObject timer = State.section(user, "timer");
        boolean pro = user.has("state") && user.getAsJsonObject("state").getAsJsonObject("payment").get("status").getAsBoolean();
        return !pro && timer.has("available") && timer.get("available").getAsLong() == 0
                && System.currentTimeMillis() < timer.get("restart").getAsLong();
    }

    private static JsonObject expandTest(State state, JsonObject user, JsonObject test) {
        withExpressions(state, user, test);
        pictured(state, test);
        for (JsonElement option : test.getAsJsonArray("test_options")) {
            withExpressions(state, user, option.getAsJsonObject());
        }
        return test;
    }

    /** A test's or an expression's picture is served here (under /images). */
    private static void pictured(State state, JsonObject item) {
        if (item.has("image") && item.getAsJsonObject("image").get("url").isJsonNull()) {
            JsonObject image = item.getAsJsonObject("image");
            image.addProperty("url", state.address + "/images/" + image.get("id").getAsString() + ".png");
        }
    }

    /** A recording whose address in course.json is a path is served here (under /audio). */
    static JsonObject served(State state, JsonObject asset) {
        JsonElement url = asset.get("url");
        if (url != null && url.isJsonPrimitive() && url.getAsString().startsWith("/")) {
            asset.addProperty("url", state.address + url.getAsString());
        }
        return asset;
    }

    /** The data names expressions by id; the app reads them whole. */
    private static void withExpressions(State state, JsonObject user, JsonObject item) {
        if (item.has("expression_id")) {
            item.add("expression", expression(state, user, item.remove("expression_id").getAsInt()));
        }
        if (item.has("expression_ids")) {
            JsonArray expressions = new JsonArray();
            for (JsonElement id : item.remove("expression_ids").getAsJsonArray()) {
                expressions.add(expression(state, user, id.getAsInt()));
            }
            item.add("expressions", expressions);
        }
    }

    /** The users that user follows who solved the lesson, each with their best stars and right answers of it. */
    static JsonArray lessonFriends(State state, JsonObject user, int id, int testsCount) {
        JsonArray friends = new JsonArray();
        String lesson = String.valueOf(id);
        for (Map.Entry<String, JsonElement> follow : State.section(user, "follows").entrySet()) {
            JsonObject friend = state.usersById.get(Integer.parseInt(follow.getKey()));
            if (friend != null && State.section(friend, "stars").has(lesson)) {
                JsonObject copy = State.publicUser(friend);
                copy.remove("token");
                copy.add("stars", State.section(friend, "stars").get(lesson));
                JsonObject correct = State.section(friend, "correct");
                copy.addProperty("best_result", correct.has(lesson) ? correct.get(lesson).getAsInt() : 0);
                copy.addProperty("tests_number", testsCount);
                friends.add(copy);
            }
        }
        return friends;
    }

    static JsonObject lessonInfo(State state, JsonObject user, int id) {
        JsonObject lesson = lesson(state, user, id, false);
        if (lesson.has("errors")) {
            return lesson;
        }
        JsonObject info = new JsonObject();
        for (String name : new String[]{"id", "name", "cover_image", "lesson_type", "expressions", "tests_number",
                "best_result", "status_details", "payment_status", "state", "is_chatbot_expression_learner"}) {
            if (lesson.has(name)) {
                info.add(name, lesson.get(name));
            }
        }
        int testsCount = lesson.get("tests_number").getAsInt();
        info.addProperty("tests_count", testsCount);
        info.add("friends", lessonFriends(state, user, id, testsCount));
        info.add("classmates", new JsonArray());
        // The user's best count of right answers, and each skill's points earned with it of the lesson's reward.
        JsonObject bestCorrect = State.section(user, "correct");
        int successTests = bestCorrect.has(String.valueOf(id)) ? bestCorrect.get(String.valueOf(id)).getAsInt() : 0;
        info.addProperty("success_tests_count", successTests);
        JsonArray skillRewards = new JsonArray();
        for (Map.Entry<String, JsonElement> skill : lesson.getAsJsonObject("skill_rewards").entrySet()) {
            JsonObject reward = new JsonObject();
            int max = skill.getValue().getAsInt();
            reward.addProperty("type", skill.getKey());
            reward.addProperty("name", skill.getKey());
            reward.addProperty("max", max);
            reward.addProperty("current", testsCount == 0 ? 0 : Math.min(max, max * successTests / testsCount));
            skillRewards.add(reward);
        }
        info.add("skill_rewards", skillRewards);
        return info;
    }

    /**
     * The expression-test lesson with the words the request asks for: those of the type key ("all"
     * or "favourite") and group key (learning status), within one category when one is given. Its
     * tests are made from these words.
     */
    static JsonObject expressionTest(State state, JsonObject user, Integer categoryId, String type, String group) {
        JsonObject lesson = lesson(state, user, state.course.get("expression_test_id").getAsInt(), false);
        JsonObject words = expressionCategory(state, user, categoryId == null ? null : String.valueOf(categoryId), type, group, 1);
        if (words.has("errors")) {
            return words;
        }
        lesson.add("expressions", words.get("expressions"));
        // The words served, which the practice's evaluation marks.
        JsonArray served = new JsonArray();
        for (JsonElement word : words.getAsJsonArray("expressions")) {
            served.add(word.getAsJsonObject().get("id"));
        }
        State.progress(user).add("practice", served);
        if (words.has("name")) {
            lesson.add("name", words.get("name"));
        }
        JsonArray tests = wordTests(state, user, words.getAsJsonArray("expressions"));
        lesson.add("expression_tests", tests);
        lesson.add("tests", new JsonArray());
        lesson.addProperty("tests_number", tests.size());
        return lesson;
    }

    /**
     * Tests of the words in the test types of the course's word practice (its tests are the
     * patterns): the first four words' pairs to match (type 1), then for each word the right one
     * of three (type 2).
     */
    private static JsonArray wordTests(State state, JsonObject user, JsonArray words) {
        JsonArray patterns = state.findById("lessons", state.course.get("expression_test_id").getAsInt()).getAsJsonArray("tests");
        JsonArray tests = new JsonArray();
        if (words.size() > 1) {
            JsonArray options = new JsonArray();
            for (int i = 0; i < Math.min(4, words.size()); i++) {
                JsonObject word = words.get(i).getAsJsonObject();
                // No translations: the pair is the word and its translation, which the correction shows as they are.
                options.add(wordOption(word, "expression", null, true, 2 * i));
                options.add(wordOption(word, "translated_expression", null, true, 2 * i + 1));
            }
            tests.add(wordTest(patterns, 1, tests.size(), words.get(0).getAsJsonObject(), options));
        }
        // The wrong choices: the other practised words, with the course's first other words when
        // fewer than three are practised.
        JsonArray pool = words.deepCopy();
        List<Integer> practised = new ArrayList<>();
        for (JsonElement word : words) {
            practised.add(word.getAsJsonObject().get("id").getAsInt());
        }
        for (JsonElement element : state.course.getAsJsonArray("expressions")) {
            int id = element.getAsJsonObject().get("id").getAsInt();
            if (pool.size() < 3 && !practised.contains(id)) {
                pool.add(expression(state, user, id));
            }
        }
        for (int i = 0; i < words.size(); i++) {
            JsonObject word = words.get(i).getAsJsonObject();
            JsonArray options = new JsonArray();
            for (int k = 0, wrong = 1; k < 3; k++) {
                // The right word's place changes from test to test.
                JsonObject choice = k == i % 3 ? word : pool.get((i + wrong++) % pool.size()).getAsJsonObject();
                options.add(wordOption(choice, "expression", "translated_expression", choice == word, k + 1));
            }
            tests.add(wordTest(patterns, 2, tests.size(), word, options));
        }
        return tests;
    }

    private static JsonObject wordTest(JsonArray patterns, int testType, int index, JsonObject word, JsonArray options) {
        JsonObject test = null;
        for (JsonElement pattern : patterns) {
            if (test == null && pattern.getAsJsonObject().get(TEST_TYPE).getAsInt() == testType) {
                test = pattern.getAsJsonObject().deepCopy();
            }
        }
        test.addProperty("id", test.get("id").getAsInt() / 100 * 100 + index);
        test.addProperty("text", "<p>" + word.get("source").getAsString() + "</p>");
        test.add("translated_sentence", word.get("translated_source"));
        test.remove("expression_id");
        test.remove("expression_ids");
        test.add("expression", word);
        JsonArray expressions = new JsonArray();
        for (JsonElement option : options) {
            if (!expressions.contains(option.getAsJsonObject().get("expression"))) {
                expressions.add(option.getAsJsonObject().get("expression"));
            }
        }
        test.add("expressions", expressions);
        test.add("test_options", options);
        test.add("fill_the_gap_answers", new JsonArray());
        test.add("fill_the_gaps_graduation_test_options", new JsonArray());
        return test;
    }

    private static JsonObject wordOption(JsonObject word, String text, String translation, boolean correct, int order) {
        JsonObject option = new JsonObject();
        option.addProperty("id", word.get("id").getAsInt() * 2 + order % 2);
        option.add("text", word.get(text));
        option.add("translated_text", translation == null ? null : word.get(translation));
        option.addProperty("correct", correct);
        option.addProperty("order", order);
        option.addProperty("translated_google_translate", false);
        option.add("expression", word);
        return option;
    }

    /** A lesson holding up to count tests of each asked type, gathered from the whole course. */
    static JsonObject debugTests(State state, JsonObject user, List<String> types, int count) {
        JsonArray tests = new JsonArray();
        for (String type : types) {
            int found = 0;
            for (JsonElement element : state.course.getAsJsonArray("lessons")) {
                JsonObject source = element.getAsJsonObject();
                if (!source.has("tests")) {
                    continue;
                }
                for (JsonElement test : source.getAsJsonArray("tests")) {
                    if (found < count && test.getAsJsonObject().has(TEST_TYPE)
                            && type.equals(test.getAsJsonObject().get(TEST_TYPE).getAsString())) {
                        tests.add(expandTest(state, user, test.getAsJsonObject().deepCopy()));
                        found++;
                    }
                }
            }
        }
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", 0);
        lesson.addProperty("name", "Debug tests");
        lesson.addProperty("lesson_type", "lesson");
        lesson.add("tests", tests);
        lesson.addProperty("tests_number", tests.size());
        if (!lesson.has("skill_rewards")) {
            // Each skill earns ten points a test.
            JsonObject rewards = new JsonObject();
            for (String skill : new String[]{"writing", "reading", "speaking", "listening", "vocabulary"}) {
                rewards.addProperty(skill, tests.size() * 10);
            }
            lesson.add("skill_rewards", rewards);
        }
        lesson.add("expressions", new JsonArray());
        return lesson;
    }

    // Evaluation

    /**
     * Scores a finished lesson from its test results (test id: correct). Stars: 3 from 90 %, 2
     * from 70 %, 1 from 40 %. The best stars are kept; points and coins go to the user.
     */
    static JsonObject evaluate(State state, JsonObject user, JsonObject result) {
        if (result == null || !result.has("lesson_id")) {
            return State.error(422, "The lesson result is missing");
        }
        int lessonId = result.get("lesson_id").getAsInt();
        int total = 0;
        int correct = 0;
        JsonObject source = state.findById("lessons", lessonId);
        if (result.has("reached_goals") && source != null && source.has("script")) {
            // A chat-bot talk: each goal of the bot's script is a test, right when it was reached.
            JsonArray reached = result.getAsJsonArray("reached_goals");
            for (JsonElement goal : source.getAsJsonObject("script").getAsJsonArray("goals")) {
                total++;
                if (reached.contains(goal.getAsJsonObject().get("name"))) {
                    correct++;
                }
            }
        }
        // Each test is right when its result and every gap the user filled (typed and fill-the-gap
        // answers, advanced_test_results) are right.
        Map<String, Boolean> tests = new java.util.LinkedHashMap<>();
        if (result.has("test_results")) {
            for (Map.Entry<String, JsonElement> entry : result.getAsJsonObject("test_results").entrySet()) {
                tests.put(entry.getKey(), entry.getValue().getAsBoolean());
            }
        }
        if (result.has("advanced_test_results")) {
            for (JsonElement element : result.getAsJsonArray("advanced_test_results")) {
                JsonObject advanced = element.getAsJsonObject();
                boolean right = true;
                for (JsonElement answer : advanced.has("answer_list") ? advanced.getAsJsonArray("answer_list") : new JsonArray()) {
                    right &= answer.getAsJsonObject().get("correct").getAsBoolean();
                }
                tests.merge(advanced.get("test_id").getAsString(), right, Boolean::logicalAnd);
            }
        }
        for (boolean right : tests.values()) {
            total++;
            if (right) {
                correct++;
            }
        }
        if (result.has("expression_results")) {
            // Word tests report expressions found or missed.
            JsonObject words = result.getAsJsonObject("expression_results");
            int found = words.has("success") ? words.getAsJsonArray("success").size() : 0;
            total += found + (words.has("failure") ? words.getAsJsonArray("failure").size() : 0);
            correct += found;
        }
        int stars = starsFor(correct, total);
        JsonArray practised = new JsonArray();
        if (lessonId == state.course.get("expression_test_id").getAsInt() && State.progress(user).has("practice")) {
            // A word practice marks the words it served with its stars, as a lesson marks its own.
            JsonObject words = State.section(user, "practised");
            for (JsonElement id : State.progress(user).getAsJsonArray("practice")) {
                words.addProperty(id.getAsString(), Math.max(stars, words.has(id.getAsString()) ? words.get(id.getAsString()).getAsInt() : 0));
                practised.add(expression(state, user, id.getAsInt()));
            }
        }
        JsonObject bestStars = State.section(user, "stars");
        String key = String.valueOf(lessonId);
        int previous = bestStars.has(key) ? bestStars.get(key).getAsInt() : -1;
        State.progress(user).addProperty("last_lesson_id", lessonId);
        int best = Math.max(previous, stars);
        // The islands as they stood before these stars, to find the one they complete.
        JsonArray islandsBefore = islandProgressions(state, user);
        bestStars.addProperty(key, best);
        JsonObject bestCorrect = State.section(user, "correct");
        bestCorrect.addProperty(key, Math.max(correct, bestCorrect.has(key) ? bestCorrect.get(key).getAsInt() : 0));
        // A monster lesson is won only with three stars, as the app counts it; a won one opens the island it guards.
        boolean monster = source != null && source.has("monster_info");
        if (monster && stars == 3) {
            MainRoutes.openIsland(user, source.getAsJsonObject("monster_info").get("level").getAsInt());
        }
        // The user's learned words (active and passive, from the lessons' stars) after this lesson.
        JsonObject learned = myResults(state, user);
        user.add("active_expressions_count", learned.get("active_expression_count"));
        user.add("passive_expressions_count", learned.get("passive_expression_count"));
        int coins = Math.max(0, best - Math.max(previous, 0)) * 5;
        int points = correct * 10;
        MainRoutes.addInt(user, "virtual_cash", coins);
        MainRoutes.addInt(user, "points", points);
        MainRoutes.addInt(user, "score", points);
        if (result.has("solution_time")) {
            // Learning time per day, for the profile's statistics (seconds).
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(BackendServer.clock.millis()));
            MainRoutes.addInt(State.section(user, "days"), day, result.get("solution_time").getAsInt());
        }
        JsonObject level = user.getAsJsonObject("level");
        int oldLevel = 0;
        if (level != null) {
            MainRoutes.addInt(level, "points", points);
            // Each level takes a hundred points (the template's first next_level_points): the level
            // rises when the points reach the next one's.
            int before = level.get("level").getAsInt(), now = 1 + level.get("points").getAsInt() / 100;
            oldLevel = now > before ? before : 0;
            level.addProperty("level", now);
            level.addProperty("current_level_points", (now - 1) * 100);
            level.addProperty("next_level_points", now * 100);
            level.addProperty("levelup_percent", level.get("points").getAsInt() % 100 * 1.0);
        }

        JsonObject response = new JsonObject();
        response.addProperty("stars", stars);
        response.addProperty("best_stars", best);
        response.addProperty("earned_coins", coins);
        response.addProperty("level_points_increased", points);
        response.add("friends", new JsonArray());
        response.add("classmates", new JsonArray());
        JsonObject summary = new JsonObject();
        summary.addProperty("success", monster ? stars == 3 : stars > 0);
        summary.addProperty("total", total);
        summary.addProperty("correct", correct);
        summary.addProperty("failed", total - correct);
        summary.addProperty("border", (total * 40 + 99) / 100);
        response.add("test_summary", summary);
        JsonObject wordCounts = new JsonObject();
        wordCounts.addProperty("active", user.has("active_expressions_count") ? user.get("active_expressions_count").getAsInt() : 0);
        wordCounts.addProperty("passive", user.has("passive_expressions_count") ? user.get("passive_expressions_count").getAsInt() : 0);
        response.add("expressions_count", wordCounts);
        JsonObject lesson = lesson(state, user, lessonId, false);
        // The lesson's skill rewards, earned in the share of right answers, go to the user.
        JsonObject skills = new JsonObject();
        for (Map.Entry<String, JsonElement> skill : lesson.getAsJsonObject("skill_rewards").entrySet()) {
            int earned = total == 0 ? 0 : skill.getValue().getAsInt() * correct / total;
            skills.addProperty(skill.getKey(), earned);
            JsonObject userSkill = user.has("skill_point") ? user.getAsJsonObject("skill_point").getAsJsonObject(skill.getKey()) : null;
            if (userSkill != null) {
                MainRoutes.addInt(userSkill, "points", earned);
            }
        }
        response.add("incrase_skill_points", skills);
        response.add("expressions", practised.size() > 0 ? practised : lesson.has("expressions") ? lesson.get("expressions") : new JsonArray());
        response.add("lessons_in_order_after_current_lesson", lessonsAfter(state, user, lessonId));
        JsonObject publicUser = State.publicUser(user);
        publicUser.addProperty("current_stars", stars(state, user, null));
        // The level before names a level-up only in the answer that raised it.
        if (level != null) {
            publicUser.getAsJsonObject("level").addProperty("old_level", oldLevel);
        }
        response.add("user", publicUser);
        for (JsonElement before : islandsBefore) {
            JsonObject item = islandProgressionItem(state, user, before.getAsJsonObject().get("island_level").getAsInt());
            if (!before.getAsJsonObject().get("island_completed").getAsBoolean() && item.has("user_island_hash")) {
                response.add("island_completed", item);
            }
        }
        adAfterLesson(user, response);
        return response;
    }

    /** Lessons a free user finishes between two advertisements. */
    static final int LESSONS_PER_AD = 3;

    /**
     * Every third lesson a free user (not pro, not ad-free) finishes ends with an advertisement (the
     * app's own, as no ad of the server's is given), and with the sales screen when the user has a
     * sale; pro users get none.
     */
    private static void adAfterLesson(JsonObject user, JsonObject response) {
        MainRoutes.addInt(State.progress(user), "finished_lessons", 1);
        int finished = State.progress(user).get("finished_lessons").getAsInt();
        boolean pro = user.has("state") && user.getAsJsonObject("state").getAsJsonObject("payment").get("status").getAsBoolean();
        boolean free = !pro && !(user.has("ad_free") && user.get("ad_free").getAsBoolean());
        if (free && finished % LESSONS_PER_AD == 0) {
            response.add("advertisement", new JsonObject());
            // The sales screen shows the user's sale: asked for only when the user has one.
            JsonObject promotion = user.getAsJsonObject("state").getAsJsonObject("promotion");
            response.addProperty("need_sales_screen", promotion != null && promotion.has("sale_info"));
        }
    }

    static int starsFor(int correct, int total) {
        if (total == 0) {
            return 0;
        }
        int percent = correct * 100 / total;
        return percent >= 90 ? 3 : percent >= 70 ? 2 : percent >= 40 ? 1 : 0;
    }

    /**
     * The placement test recommends the island whose level matches the share of right answers to
     * the placement lesson's own tests. A memory page (test type 12) reports under its pairs'
     * expression ids: it is right when each of its pairs was, unless its own id says otherwise (skipped).
     */
    static JsonObject evaluatePlacement(State state, JsonObject user, JsonObject result) {
        int total = 0;
        int correct = 0;
        JsonObject results = result != null && result.has("test_results") ? result.getAsJsonObject("test_results") : new JsonObject();
        for (JsonElement element : state.findById("lessons", state.course.get("placement_test_id").getAsInt()).getAsJsonArray("tests")) {
            JsonObject test = element.getAsJsonObject();
            Boolean right = results.has(test.get("id").getAsString()) ? results.get(test.get("id").getAsString()).getAsBoolean() : null;
            if (right == null && test.get("test_type").getAsInt() == 12) {
                right = true;
                for (JsonElement option : test.getAsJsonArray("test_options")) {
                    String expression = option.getAsJsonObject().get("expression_id").getAsString();
                    right &= results.has(expression) && results.get(expression).getAsBoolean();
                }
            }
            if (right != null) {
                total++;
                correct += right ? 1 : 0;
            }
        }
        int islands = state.course.getAsJsonArray("islands").size();
        int level = total == 0 ? 1 : Math.max(1, Math.min(islands - 1, 1 + correct * islands / (total + 1)));
        user.addProperty("placement", level);
        JsonObject reply = new JsonObject();
        reply.addProperty("recommended_level", level);
        return reply;
    }

    private static JsonArray lessonsAfter(State state, JsonObject user, int lessonId) {
        JsonArray after = new JsonArray();
        for (JsonElement element : state.course.getAsJsonArray("thematics")) {
            for (JsonElement group : element.getAsJsonObject().getAsJsonArray("lesson_groups")) {
                JsonArray ids = group.getAsJsonObject().getAsJsonArray("lesson_ids");
                boolean seen = false;
                for (JsonElement id : ids) {
                    if (seen) {
                        after.add(lesson(state, user, id.getAsInt(), false));
                    }
                    seen |= id.getAsInt() == lessonId;
                }
            }
        }
        return after;
    }

    // Islands, thematics, map

    static JsonObject thematic(State state, JsonObject user, int id) {
        JsonObject source = state.findById("thematics", id);
        if (source == null) {
            return State.error(404, "No such thematic");
        }
        JsonObject thematic = source.deepCopy();
        JsonArray groups = new JsonArray();
        int max = 0;
        int solved = 0;
        int collected = 0;
        int perfect = 0;
        JsonArray expressionIds = new JsonArray();
        for (JsonElement element : thematic.remove("lesson_groups").getAsJsonArray()) {
            JsonObject group = element.getAsJsonObject();
            JsonArray lessons = new JsonArray();
            for (JsonElement lessonId : group.remove("lesson_ids").getAsJsonArray()) {
                JsonObject lesson = lesson(state, user, lessonId.getAsInt(), false);
                lessons.add(lesson);
                JsonObject lessonSource = state.findById("lessons", lessonId.getAsInt());
                for (JsonElement expressionId : lessonSource.has("expression_ids") ? lessonSource.getAsJsonArray("expression_ids") : new JsonArray()) {
                    if (!expressionIds.contains(expressionId)) {
                        expressionIds.add(expressionId);
                    }
                }
                max += 3;
                collected += lesson.get("stars").getAsInt();
                perfect += lesson.get("stars").getAsInt() == 3 ? 1 : 0;
                if ("solved".equals(lesson.get("status").getAsString())) {
                    solved++;
                    thematic.addProperty("last_solved_lesson_id", lessonId.getAsInt());
                }
            }
            group.add("lessons", lessons);
            groups.add(group);
        }
        thematic.add("lesson_groups", groups);
        if (thematic.has("more_lessons")) {
            // The lessons the thematic recommends, which the lesson list shows after its own.
            JsonObject more = thematic.getAsJsonObject("more_lessons");
            JsonArray lessons = new JsonArray();
            for (JsonElement lessonId : more.remove("lesson_ids").getAsJsonArray()) {
                lessons.add(lesson(state, user, lessonId.getAsInt(), false));
            }
            more.add("lessons", lessons);
        }
        JsonObject statistic = new JsonObject();
        JsonObject collectedStars = new JsonObject();
        collectedStars.addProperty("current", collected);
        collectedStars.addProperty("max", max);
        collectedStars.addProperty("percentage", max == 0 ? 0 : collected * 100 / max);
        statistic.add("collected_stars", collectedStars);
        JsonObject perfectLessons = new JsonObject();
        perfectLessons.addProperty("current", perfect);
        perfectLessons.addProperty("max", max / 3);
        statistic.add("perfect_lessons", perfectLessons);
        // The thematic's words by learning status: active ones are strong, passive ones weak.
        JsonObject vocabulary = new JsonObject();
        int strong = 0;
        int weak = 0;
        for (JsonElement expressionId : expressionIds) {
            String status = expression(state, user, expressionId.getAsInt()).get("status").getAsString();
            strong += "active".equals(status) ? 1 : 0;
            weak += "passive".equals(status) ? 1 : 0;
        }
        vocabulary.addProperty("strong", strong);
        vocabulary.addProperty("weak", weak);
        vocabulary.addProperty("unknown", expressionIds.size() - strong - weak);
        statistic.add("vocabulary", vocabulary);
        thematic.add("thematic_statistic", statistic);
        thematic.addProperty("max_stars", max);
        thematic.addProperty("solved_lessons_count", solved);
        thematic.addProperty("percentage", max == 0 ? 0f : collected * 100f / max);
        return thematic;
    }

    private static boolean isOpen(JsonObject user, int level) {
        return level == 1 || State.section(user, "open_islands").has(String.valueOf(level));
    }

    /** IslandDTO: the island's thematics with the user's stars. */
    static JsonObject island(State state, JsonObject user, int level) {
        JsonObject source = state.find("islands", "level", new JsonPrimitive(level));
        if (source == null) {
            return State.error(404, "No such island");
        }
        if (!isOpen(user, level)) {
            return State.error(403, "This island is not open yet");
        }
        JsonObject island = new JsonObject();
        island.addProperty("id", level);
        JsonArray thematics = new JsonArray();
        int max = 0;
        int current = 0;
        for (JsonElement id : source.getAsJsonArray("thematic_ids")) {
            JsonObject thematic = thematic(state, user, id.getAsInt());
            max += thematic.get("max_stars").getAsInt();
            current += thematicStars(state, user, id.getAsInt());
            thematics.add(thematic);
        }
        island.add("thematics", thematics);
        // The thematic of the lesson the user finished last, when it is on this island.
        JsonObject progress = State.progress(user);
        for (JsonElement element : thematics) {
            JsonObject thematic = element.getAsJsonObject();
            for (JsonElement group : thematic.getAsJsonArray("lesson_groups")) {
                for (JsonElement lesson : group.getAsJsonObject().getAsJsonArray("lessons")) {
                    if (progress.has("last_lesson_id")
                            && lesson.getAsJsonObject().get("id").equals(progress.get("last_lesson_id"))) {
                        JsonObject last = new JsonObject();
                        last.add("thematic_id", thematic.get("id"));
                        last.add("lesson_id", progress.get("last_lesson_id"));
                        last.add("main_image_name", thematic.get("main_image_name"));
                        island.add("last_learned_info", last);
                    }
                }
            }
        }
        island.addProperty("max_stars", max);
        island.addProperty("current_stars", current);
        island.addProperty("stars_for_change_level", starsForChangeLevel(state, source));
        island.addProperty("next_island_is_opened", isOpen(user, level + 1));
        JsonArray bonusLessons = new JsonArray();
        if (source.has("bonus_lesson_ids")) {
            for (JsonElement id : source.getAsJsonArray("bonus_lesson_ids")) {
                bonusLessons.add(lesson(state, user, id.getAsInt(), false));
            }
        }
        island.add("bonus_lessons", bonusLessons);
        island.add("my_results", myResults(state, user));
        JsonObject badges = new JsonObject();
        badges.addProperty("profile_badge", false);
        badges.addProperty("expression_learner_badge", false);
        island.add("badge_info", badges);
        JsonObject publicUser = State.publicUser(user);
        publicUser.addProperty("current_stars", stars(state, user, null));
        island.add("user", publicUser);
        return island;
    }

    /** The stars on the island that let a free user change to the next level: half of them. */
    static int starsForChangeLevel(State state, JsonObject island) {
        return island.has("stars_for_change_level") ? island.get("stars_for_change_level").getAsInt() : maxStars(state, island) / 2;
    }

    private static int thematicStars(State state, JsonObject user, int thematicId) {
        int sum = 0;
        JsonObject stars = State.section(user, "stars");
        for (JsonElement group : state.findById("thematics", thematicId).getAsJsonArray("lesson_groups")) {
            for (JsonElement id : group.getAsJsonObject().getAsJsonArray("lesson_ids")) {
                if (stars.has(id.getAsString())) {
                    sum += stars.get(id.getAsString()).getAsInt();
                }
            }
        }
        return sum;
    }

    /** The user's stars on one island, or on all when level is null. */
    static int stars(State state, JsonObject user, Integer level) {
        int sum = 0;
        for (JsonElement element : state.course.getAsJsonArray("islands")) {
            JsonObject island = element.getAsJsonObject();
            if (level == null || island.get("level").getAsInt() == level) {
                for (JsonElement id : island.getAsJsonArray("thematic_ids")) {
                    sum += thematicStars(state, user, id.getAsInt());
                }
            }
        }
        return sum;
    }

    private static int maxStars(State state, JsonObject island) {
        int max = 0;
        for (JsonElement id : island.getAsJsonArray("thematic_ids")) {
            for (JsonElement group : state.findById("thematics", id.getAsInt()).getAsJsonArray("lesson_groups")) {
                max += 3 * group.getAsJsonObject().getAsJsonArray("lesson_ids").size();
            }
        }
        return max;
    }

    static int maxStars(State state) {
        int max = 0;
        for (JsonElement island : state.course.getAsJsonArray("islands")) {
            max += maxStars(state, island.getAsJsonObject());
        }
        return max;
    }

    static JsonObject map(State state, JsonObject user) {
        JsonObject map = new JsonObject();
        JsonArray islands = new JsonArray();
        String currentName = null;
        int currentIsland = user.has("current_island") ? user.get("current_island").getAsInt() : 1;
        for (JsonElement element : state.course.getAsJsonArray("islands")) {
            JsonObject source = element.getAsJsonObject();
            int level = source.get("level").getAsInt();
            JsonObject island = new JsonObject();
            island.addProperty("id", level);
            // The app finds the map's islands by the key "island_<level>".
            island.addProperty("name", "island_" + level);
            int max = maxStars(state, source);
            int current = stars(state, user, level);
            island.addProperty("max_stars", max);
            island.addProperty("current_stars", current);
            island.addProperty("available", isOpen(user, level));
            island.addProperty("seen_before", isOpen(user, level));
            island.addProperty("progression", max == 0 ? 0 : current * 100 / max);
            if (!isOpen(user, level)) {
                JsonObject details = new JsonObject();
                details.addProperty("title", "Locked");
                details.addProperty("message", "Collect the stars of the island before to open " + source.get("name").getAsString() + ".");
                island.add("status_details", details);
            }
            islands.add(island);
            if (level == currentIsland) {
                currentName = "island_" + level;
            }
        }
        map.add("island_progressions", islands);
        map.addProperty("coins", user.has("virtual_cash") ? user.get("virtual_cash").getAsInt() : 0);
        map.addProperty("max_stars", maxStars(state));
        map.addProperty("current_stars", stars(state, user, null));
        map.addProperty("current_island_name", currentName);
        return map;
    }

    static JsonArray islandProgressions(State state, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement element : state.course.getAsJsonArray("islands")) {
            JsonObject source = element.getAsJsonObject();
            int level = source.get("level").getAsInt();
            JsonObject item = new JsonObject();
            int max = maxStars(state, source);
            int earned = stars(state, user, level);
            item.addProperty("island_name", source.get("name").getAsString());
            item.addProperty("island_level", level);
            item.addProperty("max_stars", max);
            item.addProperty("earned_stars", earned);
            item.addProperty("island_completed", max > 0 && earned * 2 >= max);
            list.add(item);
        }
        return list;
    }

    /** The island's certificate, once the user has half of its stars. */
    static JsonObject islandProgressionItem(State state, JsonObject user, int level) {
        JsonObject source = state.find("islands", "level", new JsonPrimitive(level));
        if (source == null) {
            return State.error(404, "No such island");
        }
        int max = maxStars(state, source);
        if (max == 0 || stars(state, user, level) * 2 < max) {
            return State.error(403, "This island is not completed yet");
        }
        JsonObject item = new JsonObject();
        String hash = Integer.toHexString((user.get("id").getAsInt() + ":" + level).hashCode());
        item.addProperty("user_island_hash", hash);
        item.addProperty("certificate_preview", state.address + "/certifications/" + hash + ".png");
        String name = MainRoutes.nonNull(MainRoutes.string(user, "name"));
        item.addProperty("certification_html", "<html><body><h1>" + source.get("name").getAsString()
                + "</h1><p>" + name + "</p></body></html>");
        item.addProperty("certificate_description", name + " completed " + source.get("name").getAsString());
        item.addProperty("share_message", "I completed " + source.get("name").getAsString());
        item.addProperty("certificate_bottom_description", "Island " + level + ": " + stars(state, user, level) + " of " + max + " stars");
        return item;
    }

    static JsonObject myResults(State state, JsonObject user) {
        JsonObject results = new JsonObject();
        int perfect = 0;
        for (Map.Entry<String, JsonElement> entry : State.section(user, "stars").entrySet()) {
            if (entry.getValue().getAsInt() == 3) {
                perfect++;
            }
        }
        results.addProperty("perfect_lessons_count", perfect);
        results.addProperty("collected_stars", stars(state, user, null));
        int active = 0;
        int passive = 0;
        for (JsonElement element : state.course.getAsJsonArray("expressions")) {
            String status = expression(state, user, element.getAsJsonObject().get("id").getAsInt()).get("status").getAsString();
            active += "active".equals(status) ? 1 : 0;
            passive += "passive".equals(status) ? 1 : 0;
        }
        results.addProperty("active_expression_count", active);
        results.addProperty("passive_expression_count", passive);
        // The study group is whom the user follows; the streaks are runs of days with learning time
        // (the current one ends today, or yesterday while today has none yet); the time in the app
        // is all the kept learning time, in minutes as the profile's chart reads it.
        results.addProperty("student_group_count", State.section(user, "follows").size());
        java.util.TreeSet<java.time.LocalDate> learned = new java.util.TreeSet<>();
        int seconds = 0;
        for (Map.Entry<String, JsonElement> day : State.section(user, "days").entrySet()) {
            seconds += day.getValue().getAsInt();
            if (day.getValue().getAsInt() > 0) {
                learned.add(java.time.LocalDate.parse(day.getKey()));
            }
        }
        int run = 0;
        int longest = 0;
        for (java.time.LocalDate day : learned) {
            run = learned.contains(day.minusDays(1)) ? run + 1 : 1;
            longest = Math.max(longest, run);
        }
        java.time.LocalDate day = java.time.LocalDate.now(BackendServer.clock);
        day = learned.contains(day) ? day : day.minusDays(1);
        int current = 0;
        for (; learned.contains(day); day = day.minusDays(1)) {
            current++;
        }
        results.addProperty("current_streak_count", current);
        results.addProperty("longest_streak_count", longest);
        results.addProperty("time_in_app_count", seconds / 60);
        return results;
    }

    /** The last five days' learning time (the profile's chart has five bars): [{date, value (seconds)}], oldest first. */
    static JsonArray statistics(JsonObject user) {
        JsonArray days = new JsonArray();
        JsonObject stored = State.section(user, "days");
        long now = BackendServer.clock.millis();
        for (int i = 4; i >= 0; i--) {
            Date date = new Date(now - i * 24L * 3600 * 1000);
            String key = new SimpleDateFormat("yyyy-MM-dd").format(date);
            JsonObject day = new JsonObject();
            day.addProperty("date", new SimpleDateFormat("MM.dd").format(date));
            day.addProperty("value", stored.has(key) ? stored.get(key).getAsInt() : 0);
            days.add(day);
        }
        return days;
    }

    /** This week's lessons (page 0) and older weeks, a few course lessons per page. */
    static JsonObject weeklyLessons(State state, JsonObject user, int page) {
        JsonArray ids = state.course.getAsJsonArray("weekly_lesson_ids");
        JsonArray lessons = new JsonArray();
        int perPage = 3;
        for (int i = page * perPage; i < Math.min(ids.size(), (page + 1) * perPage); i++) {
            lessons.add(lesson(state, user, ids.get(i).getAsInt(), false));
        }
        JsonObject reply = new JsonObject();
        reply.add("lessons", lessons);
        reply.addProperty("next", (page + 1) * perPage < ids.size() ? String.valueOf(page + 1) : "");
        return reply;
    }

    /**
     * The catalogue's categories with one page (from 0) of each one's lessons; a query keeps the
     * lessons whose name contains it. A category with no lessons on the page is left out.
     */
    static JsonArray catalogue(State state, JsonObject user, String query, int page, int perPage) {
        JsonArray categories = new JsonArray();
        for (JsonElement element : state.course.getAsJsonArray("catalogue")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray lessons = new JsonArray();
            int matched = 0;
            for (JsonElement id : category.remove("lesson_ids").getAsJsonArray()) {
                JsonObject lesson = lesson(state, user, id.getAsInt(), false);
                if (query == null || lesson.get("name").getAsString().toLowerCase().contains(query.toLowerCase())) {
                    if (matched / perPage == page) {
                        lessons.add(lesson);
                    }
                    matched++;
                }
            }
            if (lessons.size() > 0) {
                JsonObject paginated = new JsonObject();
                paginated.add("lessons", lessons);
                paginated.addProperty("next", matched > (page + 1) * (long) perPage ? String.valueOf(page + 1) : "");
                category.add("paginated_lessons", paginated);
                categories.add(category);
            }
        }
        return categories;
    }

    // Expressions, grammar, chat-bots

    static JsonObject expression(State state, JsonObject user, int id) {
        JsonObject source = state.findById("expressions", id);
        if (source == null) {
            return null;
        }
        JsonObject expression = source.deepCopy();
        pictured(state, expression);
        expression.addProperty("favourite", State.section(user, "favourites").has(String.valueOf(id)));
        // Learnt in a lesson with two or three stars: active; with fewer: passive; else none.
        String status = "none";
        JsonObject stars = State.section(user, "stars");
        for (JsonElement element : state.course.getAsJsonArray("lessons")) {
            JsonObject lesson = element.getAsJsonObject();
            String lessonId = lesson.get("id").getAsString();
            if (stars.has(lessonId) && lesson.has("expression_ids")
                    && lesson.getAsJsonArray("expression_ids").contains(new JsonPrimitive(id))) {
                status = stars.get(lessonId).getAsInt() >= 2 ? "active" : "active".equals(status) ? status : "passive";
            }
        }
        JsonObject practised = State.section(user, "practised");
        if (practised.has(String.valueOf(id))) {
            // Practised in the word learner: as in a lesson with the practice's best stars.
            status = practised.get(String.valueOf(id)).getAsInt() >= 2 ? "active" : "active".equals(status) ? status : "passive";
        }
        expression.addProperty("status", status);
        return expression;
    }

    /** The word with its recording, which the server serves under /audio (the word learner's lists and cards). */
    static JsonObject withRecording(State state, JsonObject expression) {
        JsonObject audio = new JsonObject();
        audio.addProperty("id", 1000 + expression.get("id").getAsInt());
        audio.addProperty("asset_type", "AUDIO");
        audio.addProperty("url", state.address + "/audio/expression_" + expression.get("id").getAsInt() + ".mp3");
        expression.add("audio", audio);
        return expression;
    }

    private static JsonObject category(State state, JsonObject user, JsonObject source, boolean withExpressions) {
        JsonObject category = source.deepCopy();
        JsonArray expressions = new JsonArray();
        for (JsonElement id : category.remove("expression_ids").getAsJsonArray()) {
            expressions.add(withRecording(state, expression(state, user, id.getAsInt())));
        }
        category.addProperty("count", expressions.size());
        category.addProperty("expressions_count", expressions.size());
        // The category's words the user has learned (active or passive).
        int learned = 0;
        for (JsonElement expression : expressions) {
            learned += "none".equals(expression.getAsJsonObject().get("status").getAsString()) ? 0 : 1;
        }
        category.addProperty("user_expressions_count", learned);
        if (withExpressions) {
            category.add("expressions", expressions);
        }
        return category;
    }

    static JsonObject expressionLearner(State state, JsonObject user) {
        JsonObject learner = new JsonObject();
        JsonArray categories = new JsonArray();
        int all = 0;
        for (JsonElement element : state.course.getAsJsonArray("expression_categories")) {
            JsonObject category = category(state, user, element.getAsJsonObject(), false);
            all += category.get("count").getAsInt();
            categories.add(category);
        }
        learner.add("categories", categories);
        learner.addProperty("all_expression_count", all);
        JsonObject results = myResults(state, user);
        learner.add("active_expression_count", results.get("active_expression_count"));
        learner.add("passive_expression_count", results.get("passive_expression_count"));
        learner.addProperty("favourite_count", State.section(user, "favourites").size());
        // The favourites the user has learned actively.
        int favouriteActive = 0;
        for (String id : State.section(user, "favourites").keySet()) {
            favouriteActive += "active".equals(expression(state, user, Integer.parseInt(id)).get("status").getAsString()) ? 1 : 0;
        }
        learner.addProperty("favourite_active_count", favouriteActive);
        return learner;
    }

    /**
     * The expressions of one category (or of all), kept by the type key ("all" or "favourite") and
     * the group key (the learning status: "unknown", "passive", "active"), ten a page from page 1.
     */
    static JsonObject expressionCategory(State state, JsonObject user, String categoryId, String type, String group, int page) {
        JsonObject category;
        if (categoryId != null) {
            JsonObject source = state.findById("expression_categories", Integer.parseInt(categoryId));
            if (source == null) {
                return State.error(404, "No such category");
            }
            category = category(state, user, source, true);
        } else {
            category = new JsonObject();
            JsonArray expressions = new JsonArray();
            for (JsonElement element : state.course.getAsJsonArray("expressions")) {
                expressions.add(withRecording(state, expression(state, user, element.getAsJsonObject().get("id").getAsInt())));
            }
            category.add("expressions", expressions);
        }
        JsonArray all = new JsonArray();
        // The tabs' counters: the type's words by learning status.
        JsonObject header = new JsonObject();
        for (String status : new String[]{"unknown", "passive", "active"}) {
            header.addProperty(status + "_expression_count", 0);
        }
        for (JsonElement element : category.getAsJsonArray("expressions")) {
            JsonObject expression = element.getAsJsonObject();
            String status = expression.get("status").getAsString();
            boolean typeMatches = !"favourite".equals(type) || expression.get("favourite").getAsBoolean();
            boolean groupMatches = group == null || group.equals(status) || ("unknown".equals(group) && "none".equals(status));
            if (typeMatches && groupMatches) {
                all.add(expression);
            }
            if (typeMatches) {
                MainRoutes.addInt(header, ("none".equals(status) ? "unknown" : status) + "_expression_count", 1);
            }
        }
        // In the word's alphabetical order, as the list's letter headers take it.
        all.asList().sort((a, b) -> a.getAsJsonObject().get("expression").getAsString().compareToIgnoreCase(b.getAsJsonObject().get("expression").getAsString()));
        category.add("header_info", header);
        category.addProperty("count", all.size());
        JsonArray pageItems = new JsonArray();
        int perPage = 10;
        int first = Math.max(0, page - 1) * perPage;
        for (int i = first; i < Math.min(all.size(), first + perPage); i++) {
            pageItems.add(all.get(i));
        }
        category.add("expressions", pageItems);
        category.addProperty("next", first + perPage < all.size() ? String.valueOf(page + 1) : null);
        category.addProperty("previous", page > 1 ? String.valueOf(page - 1) : null);
        return category;
    }

    /** The grammar levels (all, or only the given level) with their lessons. */
    static JsonArray grammars(State state, JsonObject user, int level) {
        JsonArray list = new JsonArray();
        for (JsonElement element : state.course.getAsJsonArray("grammars")) {
            JsonObject grammar = element.getAsJsonObject().deepCopy();
            if (level != 0 && grammar.get("level").getAsInt() != level) {
                continue;
            }
            JsonArray lessons = new JsonArray();
            for (JsonElement id : grammar.remove("lesson_ids").getAsJsonArray()) {
                lessons.add(lesson(state, user, id.getAsInt(), false));
            }
            grammar.add("lessons", lessons);
            grammar.addProperty("lessons_count", lessons.size());
            grammar.addProperty("available_lessons_count", lessons.size());
            list.add(grammar);
        }
        return list;
    }

    static JsonArray chatBots(State state, JsonObject user, int level) {
        JsonArray list = new JsonArray();
        for (JsonElement element : state.course.getAsJsonArray("chatbot_groups")) {
            JsonObject groups = element.getAsJsonObject().deepCopy();
            if (level != 0 && groups.get("level").getAsInt() != level) {
                continue;
            }
            for (JsonElement group : groups.getAsJsonArray("lesson_groups")) {
                JsonArray lessons = new JsonArray();
                for (JsonElement id : group.getAsJsonObject().remove("lesson_ids").getAsJsonArray()) {
                    lessons.add(lesson(state, user, id.getAsInt(), false));
                }
                group.getAsJsonObject().add("lessons", lessons);
            }
            list.add(groups);
        }
        return list;
    }

    // The encrypted (school) endpoints: AES/CBC/PKCS5, the key is SHA-256 of the shared setting
    // xeropan.aes.key, the text is Base64 of a random 16-byte IV followed by the cipher text.

    static JsonPrimitive encrypted(String wrapperKey, JsonObject lesson) {
        JsonObject wrapper = new JsonObject();
        wrapper.add(wrapperKey, lesson);
        return new JsonPrimitive(aes(Cipher.ENCRYPT_MODE, wrapper.toString()));
    }

    /** The LessonResult inside a LessonResultWrapper. */
    static JsonObject decryptResult(JsonObject wrapper) {
        for (Map.Entry<String, JsonElement> entry : wrapper.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) {
                return JsonParser.parseString(aes(Cipher.DECRYPT_MODE, entry.getValue().getAsString()))
                        .getAsJsonObject();
            }
        }
        return null;
    }

    static String aes(int mode, String text) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(
                    System.getProperty("xeropan.aes.key", "xeropan-stand-in").getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                byte[] out = Arrays.copyOf(iv, iv.length + body.length);
                System.arraycopy(body, 0, out, iv.length, body.length);
                return Base64.getEncoder().encodeToString(out);
            }
            byte[] data = Base64.getDecoder().decode(text);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new BackendServer.HttpError(400, State.error(400, "Bad encrypted data"));
        }
    }
}
