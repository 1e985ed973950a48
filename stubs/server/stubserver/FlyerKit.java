// Stands in for Flipp's flyerkit API v3.0 (publications of a merchant's store, the items of a publication), on the
// publications of the seed data.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static stubserver.StoreServices.pick;
import static stubserver.StoreServices.s;

class FlyerKit {
    private final StoreServices store;
    private final JsonObject flipp;

    FlyerKit(StoreServices store) {
        this.store = store;
        this.flipp = store.settings.getAsJsonObject("Flipp");
    }

    JsonElement call(String rawPath, Map<String, String> query) {
        if (!flipp.get("AccessToken").getAsString().equals(query.get("access_token"))) {
            throw new StubServer.HttpError(401, "Invalid access token.");
        }
        String[] p = rawPath.split("/");
        for (int i = 0; i < p.length; i++) {
            p[i] = StubServer.decode(p[i], false);
        }
        if (p.length == 2 && p[0].equals("publications")) {
            return publications(p[1], query.getOrDefault("store_code", ""));
        } else if (p.length == 3 && p[0].equals("publication") && p[2].equals("products")) {
            return products(p[1], query.getOrDefault("display_type", ""));
        }
        throw new StubServer.HttpError(404, "Not found.");
    }

    /** The merchant's publications for a store. */
    private JsonArray publications(String merchant, String storeCode) {
        if (!merchant.equals(s(flipp, "MerchantID"))) {
            throw new StubServer.HttpError(404, "Merchant " + merchant + " not found.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : store.seed.getAsJsonArray("publications")) {
            JsonObject publication = e.getAsJsonObject();
            if (StoreServices.contains(publication.getAsJsonArray("store_codes"), storeCode)) {
                JsonObject row = pick(publication, "id", "name", "external_display_name", "first_page_thumbnail_400h_url");
                row.addProperty("valid_from", date(store.time(publication, "ValidFromDays")));
                row.addProperty("valid_to", date(store.time(publication, "ValidToDays")));
                row.addProperty("merchant", merchant);
                row.addProperty("store_code", storeCode);
                list.add(row);
            }
        }
        return list;
    }

    /** The publication's items of the display types asked for ("1,3,5"; all when none). */
    private JsonArray products(String publicationId, String displayTypes) {
        JsonObject publication = store.publication(publicationId);
        List<String> types = Arrays.asList(displayTypes.split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : publication.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (displayTypes.isEmpty() || types.contains(s(item, "display_type"))) {
                item.add("flyer_id", publication.get("id"));
                list.add(item);
            }
        }
        return list;
    }

    /** A date as the app parses flyer dates: yyyy-MM-dd'T'HH:mm:ssZ, in the chain's time zone. */
    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        return format.format(new Date(millis));
    }
}
