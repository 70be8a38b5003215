package server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Courses (com.obvalia.course): the small-class lessons of a category. A row of multiClasses:
 * {id, name, desc, ctype, category}; a row of categories: {id, name, headerimage (a file name)}.
 * /ugc/curriculum/multiroom pages through the lessons of the category "category" (1 when not
 * sent) and gives the category's picture as ent.headerimage.
 */
final class CourseHandler implements Handler {

    @Override
    public void register(Map<String, Route> routes) {
        routes.put("/ugc/curriculum/multiroom", this::multiClasses);
    }

    private JSONObject multiClasses(Call call) {
        call.me();
        long categoryId = call.body.has("category") ? call.num("category") : 1;
        JSONObject category = call.state.find("categories", categoryId);
        if (category == null) {
            throw new Fail(Fail.kNotFound, "No such category");
        }
        List<JSONObject> rows = call.state.where("multiClasses", "category", categoryId).stream()
                .map(J::copy).collect(Collectors.toList());
        JSONObject answer = call.page(rows);
        String image = category.optString("headerimage");
        J.put(answer.optJSONObject("ent"), "headerimage", image.isEmpty() ? "" : call.baseUrl + "/files/" + image);
        return answer;
    }
}
