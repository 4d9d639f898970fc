package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * STAND-IN (part of BackendServer): the routes beside the main API. The classroom API (bare DTOs,
 * errors as 4xx with a ClassRoomError body {"type": ...}), the classroom chat's REST side, the
 * chat-bot conversation and the sample lessons.
 */
final class OtherRoutes {

    private static final String CLASSROOM = "/integration/client";

    private OtherRoutes() {
    }

    static void register(BackendServer s) {
        registerClassroom(s);
        registerChat(s);

        // Sample lessons: anyone may open and score them; nothing is stored.
        s.raw("GET", "/sample/lessons/{id}", r -> {
            JsonObject lesson = Course.lesson(r.state, anonymous(), r.intParam(0), true);
            if (lesson.has("errors")) {
                throw new BackendServer.HttpError(404, lesson);
            }
            lesson.addProperty("isSampleLesson", true);
            return lesson;
        });
        s.raw("POST", "/sample/lessons/{id}/evaluate", r -> {
            JsonObject result = r.json();
            result.addProperty("lesson_id", r.intParam(0));
            JsonObject response = Course.evaluate(r.state, anonymous(), result);
            // Nobody is signed in to a sample lesson: the result names no user.
            response.remove("user");
            return response;
        });

        // The entitlements SDK's service: its config for an Android app's package (a token and
        // where to report), and the purchase receipts reported with that token.
        s.raw("POST", "/entitlements/config", r -> {
            String pkg = MainRoutes.nonNull(MainRoutes.string(r.json(), "pkg"));
            if (pkg.isEmpty() || !"android".equals(MainRoutes.string(r.json(), "platform"))) {
                throw new BackendServer.HttpError(400, State.error(400, "Unknown app"));
            }
            String token = pkg + "-" + (r.state.entitlementTokens.size() + 1);
            r.state.entitlementTokens.add(token);
            JsonObject endpoint = new JsonObject();
            endpoint.addProperty("enabled", true);
            endpoint.addProperty("url", r.state.address + "/entitlements/receipts");
            JsonObject config = new JsonObject();
            config.addProperty("token", token);
            config.add("endpoint", endpoint);
            return config;
        });
        s.raw("POST", "/entitlements/receipts", r -> {
            JsonObject report = r.json();
            if (!r.state.entitlementTokens.contains(MainRoutes.nonNull(r.header("Token"))) || !report.has("receipt")) {
                throw new BackendServer.HttpError(401, State.error(401, "Invalid token or report"));
            }
            r.state.entitlementReceipts.add(report);
            JsonObject reply = new JsonObject();
            reply.addProperty("success", true);
            return reply;
        });
    }

    // Classroom

    private static void registerClassroom(BackendServer s) {
        s.raw("GET", CLASSROOM + "/students/{externalId}/me", r -> {
            JsonObject user = r.state.userByToken(r.header("Auth-Token"));
            if (user == null || user.get("id").getAsInt() != r.intParam(0)) {
                throw classroomError(401, "STUDENT_NOT_FOUND");
            }
            return student(r, r.intParam(0));
        });
        s.raw("GET", CLASSROOM + "/students/{externalId}/classes/{classId}", r -> {
            JsonObject student = student(r, r.intParam(0));
            if (!memberOf(student, r.param(1))) {
                throw classroomError(404, "STUDENT_NOT_FOUND_IN_CLASS");
            }
            return classRoom(r.state, classById(r.state, r.param(1)), r.intParam(0));
        });
        s.raw("GET", CLASSROOM + "/v2/assignmentsByDktId/{dktAssignmentId}", r -> {
            JsonObject assignment = r.state.find("assignments", "dktId", new JsonPrimitive(r.param(0)));
            if (assignment == null) {
                throw classroomError(404, "STUDENT_NOT_FOUND_IN_CLASS");
            }
            return assignment(r.state, assignment, null);
        });
        s.raw("GET", CLASSROOM + "/classes/by_code/{code}", r -> {
            JsonObject classRoom = r.state.find("classrooms", "code", new JsonPrimitive(r.param(0).toUpperCase(Locale.ROOT)));
            if (classRoom == null) {
                throw new BackendServer.HttpError(404, State.error(404, "No class with this code"));
            }
            return classRoom(r.state, classRoom, null);
        });
        s.raw("GET", CLASSROOM + "/students/{externalId}/classes", r -> {
            JsonArray classes = new JsonArray();
            JsonObject student = r.state.students.get(r.intParam(0));
            if (student != null) {
                for (JsonElement id : student.getAsJsonArray("classIds")) {
                    classes.add(classRoom(r.state, classById(r.state, id.getAsString()), r.intParam(0)));
                }
            }
            return classes;
        });
        s.raw("GET", CLASSROOM + "/students/{externalId}/assignments/open", r ->
                assignments(r, student(r, r.intParam(0)), null, true, 0));
        s.raw("GET", CLASSROOM + "/students/{externalId}/classes/{classId}/assignments/open", r ->
                assignments(r, student(r, r.intParam(0)), r.param(1), true, r.intValue("page", 0)));
        s.raw("GET", CLASSROOM + "/students/{externalId}/classes/{classId}/assignments/closed", r ->
                assignments(r, student(r, r.intParam(0)), r.param(1), false, r.intValue("page", 0)));
        s.raw("GET", CLASSROOM + "/students/{externalId}/classes/{classId}/settings", r ->
                settings(r, ownStudent(r)));
        s.raw("PUT", CLASSROOM + "/students/{externalId}/classes/{classId}/settings", r -> {
            JsonObject student = ownStudent(r);
            student.getAsJsonObject("settings").add(r.param(1), r.json());
            return settings(r, student);
        });
        s.raw("POST", CLASSROOM + "/classes/{code}/join", r -> join(r, false));
        s.raw("POST", CLASSROOM + "/classes/{code}/join_with_invitation", r -> join(r, true));
        s.raw("POST", CLASSROOM + "/students/{externalId}/classes/{classId}/leave", r -> {
            JsonObject student = ownStudent(r);
            if (!memberOf(student, r.param(1))) {
                throw classroomError(404, "STUDENT_NOT_FOUND_IN_CLASS");
            }
            JsonArray classIds = student.getAsJsonArray("classIds");
            classIds.remove(new JsonPrimitive(r.param(1)));
            if (classIds.size() == 0) {
                JsonObject user = r.state.usersById.get(r.intParam(0));
                if (user != null) {
                    user.addProperty("is_classroom_member", false);
                }
            }
            return student;
        });
        s.raw("POST", CLASSROOM + "/students/{externalId}/interests", r -> {
            // The chosen interests replace the ones of the same learned language.
            JsonObject student = student(r, r.intParam(0));
            JsonObject request = r.json();
            if (r.state.userByToken(MainRoutes.string(request, "accessToken")) != r.state.usersById.get(r.intParam(0))) {
                throw classroomError(401, "STUDENT_NOT_FOUND");
            }
            String language = MainRoutes.nonNull(MainRoutes.string(request, "learnedLanguage"));
            JsonArray interests = new JsonArray();
            for (JsonElement interest : student.getAsJsonArray("interests")) {
                if (!language.equals(MainRoutes.string(interest.getAsJsonObject(), "language"))) {
                    interests.add(interest);
                }
            }
            if (request.has("interests")) {
                for (JsonElement interest : request.getAsJsonArray("interests")) {
                    JsonObject copy = interest.getAsJsonObject().deepCopy();
                    copy.addProperty("language", language);
                    interests.add(copy);
                }
            }
            student.add("interests", interests);
            return student;
        });
    }

    private static BackendServer.HttpError classroomError(int status, String type) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        return new BackendServer.HttpError(status, error);
    }

    private static JsonObject student(BackendServer.Request r, int externalId) {
        JsonObject student = r.state.students.get(externalId);
        if (student == null) {
            throw classroomError(404, "STUDENT_NOT_FOUND");
        }
        return student;
    }

    /** A student that proves itself with its own token. */
    private static JsonObject ownStudent(BackendServer.Request r) {
        JsonObject student = student(r, r.intParam(0));
        if (!student.get("token").getAsString().equals(r.header("Student-Token"))) {
            throw classroomError(401, "STUDENT_NOT_FOUND");
        }
        return student;
    }

    /** Whether the user is a student of the class with this code. */
    static boolean inClass(State state, String code, JsonObject user) {
        JsonObject classRoom = state.find("classrooms", "code", new JsonPrimitive(code.toUpperCase(Locale.ROOT)));
        JsonObject student = state.students.get(user.get("id").getAsInt());
        return classRoom != null && student != null && memberOf(student, classRoom.get("_id").getAsString());
    }

    private static boolean memberOf(JsonObject student, String classId) {
        return student.getAsJsonArray("classIds").contains(new JsonPrimitive(classId));
    }

    private static JsonObject classById(State state, String classId) {
        JsonObject classRoom = state.find("classrooms", "_id", new JsonPrimitive(classId));
        if (classRoom == null) {
            throw classroomError(404, "STUDENT_NOT_FOUND_IN_CLASS");
        }
        return classRoom;
    }

    /** ClassRoomDTO with its roster and, for a member, the counts of their assignments. */
    private static JsonObject classRoom(State state, JsonObject source, Integer externalId) {
        JsonObject classRoom = source.deepCopy();
        classRoom.remove("invitationToken");
        classRoom.remove("studentLimit");
        classRoom.remove("welcomeMessage");
        JsonArray roster = new JsonArray();
        for (JsonObject student : state.students.values()) {
            if (memberOf(student, source.get("_id").getAsString())) {
                JsonObject entry = new JsonObject();
                JsonObject member = student.deepCopy();
                member.remove("token");
                member.remove("settings");
                entry.add("student", member);
                roster.add(entry);
            }
        }
        classRoom.add("roster", roster);
        if (externalId != null) {
            JsonObject user = state.usersById.get(externalId);
            int open = 0;
            int closed = 0;
            for (JsonElement element : state.course.getAsJsonArray("assignments")) {
                JsonObject assignment = element.getAsJsonObject();
                if (assignment.get("belongsToClass").getAsString().equals(source.get("_id").getAsString())) {
                    if (isOpen(state, assignment, user)) {
                        open++;
                    } else {
                        closed++;
                    }
                }
            }
            classRoom.addProperty("openAssignments", open);
            JsonObject counts = new JsonObject();
            counts.addProperty("all", open + closed);
            counts.addProperty("unresolved", open);
            classRoom.add("assignmentsCount", counts);
            JsonArray messages = state.chatMessages.get(MainRoutes.string(source, "chatRoomId"));
            classRoom.addProperty("unreadMessages", messages == null ? 0 : messages.size());
        }
        return classRoom;
    }

    /** Open until its deadline has passed or the student has solved every lesson of it. */
    private static boolean isOpen(State state, JsonObject assignment, JsonObject user) {
        String deadline = MainRoutes.string(assignment, "deadline");
        if (deadline != null && deadline.compareTo(iso(new Date())) < 0) {
            return false;
        }
        if (user == null) {
            return true;
        }
        JsonObject stars = State.section(user, "stars");
        for (JsonElement lesson : assignment.getAsJsonArray("lessons")) {
            if (!stars.has(lesson.getAsJsonObject().get("externalId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject assignment(State state, JsonObject source, JsonObject user) {
        JsonObject assignment = source.deepCopy();
        assignment.remove("dktId");
        boolean open = isOpen(state, source, user);
        assignment.addProperty("status", open ? "1" : "0");
        JsonArray results = new JsonArray();
        JsonObject owner = user != null ? user : anonymous();
        for (JsonElement element : source.getAsJsonArray("lessons")) {
            int lessonId = element.getAsJsonObject().get("externalId").getAsInt();
            JsonObject stars = State.section(owner, "stars");
            if (stars.has(String.valueOf(lessonId))) {
                JsonObject result = new JsonObject();
                result.add("lesson", element);
                result.addProperty("result", stars.get(String.valueOf(lessonId)).getAsInt() * 100f / 3);
                result.addProperty("solutionCount", 1);
                results.add(result);
            }
        }
        // xeroLessons are left to the app, which fetches the lessons by their ids.
        assignment.add("myResults", results);
        return assignment;
    }

    /** AssignmentResponse: one page (five items) of the student's open or closed assignments. */
    private static JsonObject assignments(BackendServer.Request r, JsonObject student, String classId, boolean open, int page) {
        JsonObject user = r.state.usersById.get(student.get("externalId").getAsInt());
        JsonArray all = new JsonArray();
        for (JsonElement element : r.state.course.getAsJsonArray("assignments")) {
            JsonObject assignment = element.getAsJsonObject();
            String owner = assignment.get("belongsToClass").getAsString();
            if ((classId == null ? memberOf(student, owner) : owner.equals(classId))
                    && isOpen(r.state, assignment, user) == open) {
                all.add(assignment(r.state, assignment, user));
            }
        }
        int perPage = 5;
        // Pages count from 0, as the assignment lists ask for them.
        int first = Math.max(0, page) * perPage;
        JsonArray items = new JsonArray();
        for (int i = first; i < Math.min(all.size(), first + perPage); i++) {
            items.add(all.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("assignments", items);
        reply.addProperty("hasMoreItems", first + perPage < all.size());
        return reply;
    }

    private static JsonObject settings(BackendServer.Request r, JsonObject student) {
        JsonObject stored = student.getAsJsonObject("settings");
        if (stored.has(r.param(1))) {
            return stored.getAsJsonObject(r.param(1));
        }
        JsonObject settings = new JsonObject();
        settings.addProperty("notificationAboutNewAssignments", true);
        settings.addProperty("notificationBeforeAssignmentDeadline", true);
        return settings;
    }

    /**
     * Joins the signed-in user (the Student's token is the app token) to the class with this code.
     * An invitation join needs the class's invitation token; the class takes studentLimit students.
     */
    private static JsonElement join(BackendServer.Request r, boolean withInvitation) {
        JsonObject request = r.json();
        JsonObject user = r.state.userByToken(MainRoutes.string(request, "token"));
        if (user == null) {
            throw classroomError(401, "STUDENT_NOT_FOUND");
        }
        JsonObject classRoom = r.state.find("classrooms", "code", new JsonPrimitive(r.param(0).toUpperCase(Locale.ROOT)));
        if (classRoom == null) {
            throw new BackendServer.HttpError(404, State.error(404, "No class with this code"));
        }
        if (withInvitation && !classRoom.get("invitationToken").getAsString()
                .equals(MainRoutes.string(request, "invitationToken"))) {
            throw classroomError(403, "INVITATION_TOKEN_NOT_VALID");
        }
        String classId = classRoom.get("_id").getAsString();
        int userId = user.get("id").getAsInt();
        JsonObject student = r.state.students.get(userId);
        if (student != null && memberOf(student, classId)) {
            throw classroomError(409, "ALREADY_MEMBER");
        }
        int members = 0;
        for (JsonObject other : r.state.students.values()) {
            members += memberOf(other, classId) ? 1 : 0;
        }
        if (members >= classRoom.get("studentLimit").getAsInt()) {
            throw classroomError(403, "STUDENT_LIMIT_EXCEEDED");
        }
        if (student == null) {
            student = newStudent(r.state, userId);
        }
        for (String field : new String[]{"name", "email", "profileImageUrl", "provider", "pro", "points", "dktInfo"}) {
            if (request.has(field)) {
                student.add(field, request.get(field));
            }
        }
        student.addProperty("joinedAt", MainRoutes.nonNull(MainRoutes.string(request, "joinedAt")));
        student.getAsJsonArray("classIds").add(classId);
        user.addProperty("is_classroom_member", true);
        return student;
    }

    static JsonObject newStudent(State state, int userId) {
        JsonObject student = new JsonObject();
        student.addProperty("_id", "student-" + userId);
        student.addProperty("externalId", userId);
        student.addProperty("token", UUID.randomUUID().toString());
        student.add("classIds", new JsonArray());
        student.addProperty("userId", userId);
        student.add("interests", new JsonArray());
        student.add("settings", new JsonObject());
        state.students.put(userId, student);
        return student;
    }

    // Classroom chat (REST side) and the chat-bot

    private static void registerChat(BackendServer s) {
        s.raw("GET", "/chat/conversations/{id}/unseen", r -> {
            String reader = MainRoutes.nonNull(r.header("x-api-key"));
            int unseen = 0;
            for (JsonElement message : messages(r.state, r.param(0))) {
                JsonObject m = message.getAsJsonObject();
                if (!m.getAsJsonObject("sender").get("_id").getAsString().equals(reader)
                        && !m.getAsJsonObject("seenBy").has(reader)) {
                    unseen++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("total", unseen);
            return reply;
        });
        s.raw("GET", "/chat/conversations/{id}/messages", r -> {
            JsonArray all = messages(r.state, r.param(0));
            String reader = MainRoutes.nonNull(r.header("x-api-key"));
            int page = Math.max(1, r.intValue("page", 1));
            int limit = Math.max(1, r.intValue("limit", 20));
            JsonArray items = new JsonArray();
            // Newest first, page by page.
            for (int i = all.size() - 1 - (page - 1) * limit; i >= 0 && items.size() < limit; i--) {
                JsonObject message = all.get(i).getAsJsonObject();
                message.getAsJsonObject("seenBy").addProperty(reader, true);
                items.add(publicMessage(message));
            }
            return messageList(items, limit, all.size(), page);
        });
        s.raw("GET", "/chat/conversations/{id}/messagesFromTimeStamp/{timestamp}", r -> {
            JsonArray all = messages(r.state, r.param(0));
            JsonArray items = new JsonArray();
            // Newest first, as the messages' pages.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getAsJsonObject().get("createdAt").getAsString().compareTo(r.param(1)) > 0) {
                    items.add(publicMessage(all.get(i).getAsJsonObject()));
                }
            }
            return messageList(items, items.size(), items.size(), 1);
        });
        s.raw("DELETE", "/chat/conversations/{id}/messages/{messageId}", r -> {
            JsonArray all = messages(r.state, r.param(0));
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getAsJsonObject().get("_id").getAsString().equals(r.param(1))) {
                    all.remove(i);
                    JsonObject reply = new JsonObject();
                    reply.addProperty("message", "deleted");
                    return reply;
                }
            }
            throw new BackendServer.HttpError(404, State.error(404, "No such message"));
        });
        s.raw("POST", "/chat/conversations/{id}/messages", r -> {
            JsonObject request = r.json();
            String sender = MainRoutes.nonNull(r.header("x-api-key"));
            JsonObject message = newMessage(r.state, r.param(0), sender, MainRoutes.nonNull(MainRoutes.string(request, "text")));
            if (request.has("clientId")) {
                message.add("clientId", request.get("clientId"));
            }
            return publicMessage(message);
        });
        s.raw("POST", "/chat/conversations/{id}/attachments/{senderId}", r -> {
            String type = MainRoutes.nonNull(r.exchange.getRequestHeaders().getFirst("Content-Type"));
            if (!type.startsWith("multipart/form-data")) {
                throw new BackendServer.HttpError(400, State.error(400, "A multipart upload is expected"));
            }
            String fileName = "attachment";
            int at = r.body.indexOf("filename=\"");
            if (at >= 0) {
                fileName = r.body.substring(at + 10, r.body.indexOf('"', at + 10));
            }
            JsonObject message = newMessage(r.state, r.param(0), r.param(1), null);
            JsonObject attachment = new JsonObject();
            boolean image = fileName.matches("(?i).*\\.(png|jpe?g|gif|webp)");
            attachment.addProperty("type", image ? "I" : "F");
            attachment.addProperty("url", r.state.address + "/chat/files/" + message.get("_id").getAsString() + "/" + fileName);
            attachment.addProperty("fileName", fileName);
            message.add("attachment", attachment);
            message.addProperty("type", "A");
            // The file's part: its bytes run from after its headers to the next boundary.
            String raw = new String(r.bytes, StandardCharsets.ISO_8859_1);
            int start = raw.indexOf("\r\n\r\n", raw.indexOf("filename=\"")) + 4;
            r.state.chatFiles.put(message.get("_id").getAsString() + "/" + fileName,
                    java.util.Arrays.copyOfRange(r.bytes, start, raw.indexOf("\r\n--", start)));
            return publicMessage(message);
        });

        s.raw("POST", "/chatbot/message", ChatBot::reply);
        s.raw("POST", "/tts/v1/text:synthesize", Speech::synthesize);
        s.raw("POST", "/translate/v2", Speech::translate);
    }

    private static JsonArray messages(State state, String conversationId) {
        JsonArray messages = state.chatMessages.get(conversationId);
        if (messages == null) {
            messages = new JsonArray();
            // The teacher's welcome, from the class whose chat room this is.
            JsonObject classRoom = state.find("classrooms", "chatRoomId", new JsonPrimitive(conversationId));
            state.chatMessages.put(conversationId, messages);
            if (classRoom != null && classRoom.has("welcomeMessage")) {
                newMessage(state, conversationId, "teacher-" + classRoom.get("_id").getAsString(),
                        classRoom.get("welcomeMessage").getAsString());
            }
        }
        return messages;
    }

    private static JsonObject newMessage(State state, String conversationId, String senderId, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("_id", UUID.randomUUID().toString());
        message.addProperty("conversationId", conversationId);
        message.addProperty("createdAt", iso(new Date()));
        JsonObject sender = new JsonObject();
        sender.addProperty("_id", senderId);
        // The sender as the chat shows it: a member (known by the token) by their name and picture,
        // anyone else in the room by the class's teacher.
        JsonObject user = state.userByToken(senderId);
        JsonObject classRoom = state.find("classrooms", "chatRoomId", new JsonPrimitive(conversationId));
        if (user != null) {
            sender.add("name", user.get("name"));
            sender.add("profileImageUrl", user.get("profile_image_url"));
        } else if (classRoom != null) {
            sender.add("name", classRoom.getAsJsonObject("teacher").get("fullName"));
            sender.add("profileImageUrl", classRoom.getAsJsonObject("teacher").get("profileImageUrl"));
        }
        message.add("sender", sender);
        message.addProperty("status", "SENT");
        if (text != null) {
            message.addProperty("text", text);
            message.addProperty("type", "T");
        }
        message.add("seenBy", new JsonObject());
        messages(state, conversationId).add(message);
        return message;
    }

    private static JsonObject publicMessage(JsonObject message) {
        JsonObject copy = message.deepCopy();
        copy.remove("seenBy");
        return copy;
    }

    private static JsonObject messageList(JsonArray messages, int limit, int total, int page) {
        JsonObject list = new JsonObject();
        list.add("messages", messages);
        list.addProperty("limit", limit);
        list.addProperty("total", total);
        list.addProperty("page", page);
        return list;
    }

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A user that is nobody: its progress is thrown away after the request. */
    static JsonObject anonymous() {
        JsonObject user = new JsonObject();
        user.addProperty("id", 0);
        user.add("progress", new JsonObject());
        // No skill points are kept for anyone.
        user.add("skill_point", new JsonObject());
        return user;
    }

}
