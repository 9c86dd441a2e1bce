// Stand-in backend for the app: the drop-down lists of the sign-up and profile screens.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Lists from the seed's tables nationalities, identityTypes, areas (countries, states and
 * cities, each row with listType and parentId) and relations.
 */
public final class DropDownApi {

    private DropDownApi() {
    }

    public static void register(StubServer s) {
        s.onPublic("/api/DropDown/Mob_Get_Nationality", DropDownApi::nationalities);
        s.onPublic("/api/DropDown/Mob_Get_Identity_Type", DropDownApi::identityTypes);
        s.onPublic("/api/DropDown/Mod_Get_CountryList", DropDownApi::areas);
        s.onPublic("/api/DropDown/Mod_Get_RelationList", DropDownApi::relationList);
        s.onPublic("/api/DropDown/Mob_Get_RelationList", DropDownApi::relationLookup);
    }

    /** GET: data [{countryID, nationality, arabicNationality}]. */
    static Reply nationalities(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("nationalities")) {
            JsonObject n = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("countryID", n.get("countryID"));
            row.add("nationality", n.get("nationality"));
            row.add("arabicNationality", n.get("arabicNationality"));
            list.add(row);
        }
        return Reply.ok("Success", list);
    }

    /** GET: data [{identityTypeId, identityTypeValue}] in the asked language. */
    static Reply identityTypes(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("identityTypes")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("identityTypeId", t.get("identityTypeId"));
            row.addProperty("identityTypeValue", Store.text(t, c.arabic() && t.has("identityTypeValueArabic")
                    ? "identityTypeValueArabic" : "identityTypeValue"));
            list.add(row);
        }
        return Reply.ok("Success", list);
    }

    /**
     * JSON {ListType: COUNTRY|STATE|CITY, ListId}: data {status, statusMsg, result,
     * mobCountryListModel: [{listId, listName, arabicListName, parentId}]}; the countries whatever
     * the ListId, the states of country ListId, the cities of state ListId.
     */
    static Reply areas(Call c) {
        String type = c.paramOr("COUNTRY", "ListType");
        String parent = c.param("ListId");
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("areas")) {
            JsonObject a = e.getAsJsonObject();
            if (type.equalsIgnoreCase(Store.text(a, "listType"))
                    && (type.equalsIgnoreCase("COUNTRY") || (parent != null && parent.equals(Store.text(a, "parentId"))))) {
                list.add(listRow(a));
            }
        }
        if (list.isEmpty()) {
            return Reply.fail(c.msg("No records found", "لا توجد سجلات"));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("mobCountryListModel", list);
        return Reply.ok("Success", data);
    }

    /** JSON {ListType: RELATION, ListId}: data {status, ..., mobRelationListModel: [{listId, listName, arabicListName}]}. */
    static Reply relationList(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("relations")) {
            list.add(listRow(e.getAsJsonObject()));
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("mobRelationListModel", list);
        return Reply.ok("Success", data);
    }

    /**
     * JSON {RelationId}: data {status, ..., mobRelationListModel: [{relationLookupId,
     * relationLookupValue}]} (RelationListModel), names in the asked language.
     */
    static Reply relationLookup(Call c) {
        JsonArray list = new JsonArray();
        for (JsonElement e : c.store().table("relations")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("relationLookupId", r.get("listId"));
            row.addProperty("relationLookupValue", Store.text(r, c.arabic() ? "arabicListName" : "listName"));
            list.add(row);
        }
        JsonObject data = Reply.result(true, "Success");
        data.add("mobRelationListModel", list);
        return Reply.ok("Success", data);
    }

    private static JsonObject listRow(JsonObject a) {
        JsonObject row = new JsonObject();
        row.add("listId", a.get("listId"));
        row.add("listName", a.get("listName"));
        row.add("arabicListName", a.get("arabicListName"));
        if (a.has("parentId")) {
            row.add("parentId", a.get("parentId"));
        }
        return row;
    }
}
