package unnamed;

import com.google.gson.Gson;

public final class GsonParser {

    public static <T> T parse(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
