// Stands in for the chain's store-services REST API (SSWebRestApi.svc), as the app's Retrofit interface
// webapi/PetesFreshApiClient calls it: one handler per operation, working in memory on the seed data.
// Answers carry ErrorMessage {ErrorCode, ErrorDetails} in the WCF service's way: ErrorCode "1" is success, "0" failure;
// for the newer operations registered with onZeroIsSuccess() (categories, reward counts, product search) "0" is success, "-1" failure.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

class StoreServices {
    static final long DAY = 24L * 60 * 60 * 1000;

    /** A refusal, answered in the operation's ErrorMessage. */
    static class ApiError extends RuntimeException {
        ApiError(String message) {
            super(message);
        }
    }

    interface Handler {
        JsonObject handle(String[] p, JsonObject body);
    }

    private final Map<String, Handler> routes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Boolean> zeroIsSuccess = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    final long started = System.currentTimeMillis();
    final JsonObject settings;
    final JsonArray users;
    final JsonObject seed;
    private final Random random = new Random();
    private int nextId = 10000;

    StoreServices(JsonObject seed) {
        this.seed = seed;
        settings = seed.getAsJsonObject("settings");
        users = seed.getAsJsonArray("users");
        for (JsonElement u : users) {
            for (JsonElement clip : u.getAsJsonObject().getAsJsonArray("Clipped")) {
                clip.getAsJsonObject().addProperty("MyCartId", id());
            }
        }

        // account
        on("ValidateUser", (p, b) -> login(b));
        on("Register", (p, b) -> register(b, s(b, "ExistingMemberNumber"), false));
        on("NewRegister", (p, b) -> register(b, s(b, "MemberNumber"), true));
        on("ValidateMemberNumber", (p, b) -> checkFreeCard(arg(p, 0)));
        on("ChangePassword", (p, b) -> changePassword(b));
        on("ChangeUserName", (p, b) -> changeUserName(b));
        on("ForgotPassword", (p, b) -> forgotPassword(b));
        on("UpdateUserProfile", (p, b) -> updateProfile(b));
        on("UpdateDeviceInfo", (p, b) -> set(user(s(b, "UserToken")), "DeviceInfo", s(b, "DeviceInfo")));
        on("UpdateClientUserSetting", (p, b) -> updateSetting(b));
        on("GetMyCardAndSaveAmountInfo", (p, b) -> myCard(user(arg(p, 0))));
        on("GetPointsFromFueland", (p, b) -> fuelPoints(user(arg(p, 0)), arg(p, 1)));
        // stores, contact and settings
        on("GetContactInfo", (p, b) -> contactInfo());
        on("GetCompanySettings", (p, b) -> companySettings(arg(p, 0), arg(p, 1)));
        on("GetCompanySettingsAndContactInfoByStoreGroup", (p, b) -> companySettingsByGroup(b));
        on("GetClientStores", (p, b) -> clientStores(arg(p, 0)));
        on("GetTerms", (p, b) -> o("Terms", map(seed.getAsJsonArray("terms"), t -> pick(t, "Title", "URL"))));
        on("SaveAcceptTerms", (p, b) -> acceptTerms(user(s(b, "UserToken")), s(b, "AcceptDateTime")));
        on("GetClientMessages", (p, b) -> messages(user(arg(p, 1))));
        on("DeleteUserMessage", (p, b) -> deleteMessage(user(s(b, "UserToken")), s(b, "MessageId")));
        // rewards
        onZeroIsSuccess("GetRewardCountsByDepartment", (p, b) -> rewardCounts(user(arg(p, 0))));
        on("GetLMRewards", (p, b) -> o("LMRewards", rewards(user(arg(p, 0)), "")));
        on("GetAllRewardsForDepartment", (p, b) -> o("LMRewardsForDepartment", rewards(user(arg(p, 0)), arg(p, 1))));
        // coupons and weekly ad
        onZeroIsSuccess("GetCategoriesForCoupons", (p, b) -> categories(false));
        onZeroIsSuccess("GetCategoriesForWeeklyAds", (p, b) -> categories(true));
        on("GetDetailsForCoupons", (p, b) -> offerList(arg(p, 0), user(arg(p, 1)), "1".equals(arg(p, 2))));
        on("GetTrendingOffers", (p, b) -> trending(arg(p, 0), user(arg(p, 1)), "1".equals(arg(p, 2))));
        on("GetAllCouponsBeforeLogIn", (p, b) -> beforeLogin(arg(p, 0), false));
        on("GetWeeklyAdsBeforeLogin", (p, b) -> beforeLogin(s(settings, "BeforeLoginUserToken"), true));
        on("SearchCoupons", (p, b) -> searchCoupons(user(arg(p, 0)), arg(p, 1), arg(p, 2)));
        onZeroIsSuccess("GetProductInfo", (p, b) -> productInfo(user(arg(p, 0)), arg(p, 1), arg(p, 2)));
        onZeroIsSuccess("GetProductCoupons", (p, b) -> productCoupons(user(arg(p, 0)), arg(p, 1)));
        on("GetWeeklyAdSettings", (p, b) -> weeklyAdSettings(user(arg(p, 0))));
        on("GetStoreWeeklyAdPDFFileUrls", (p, b) -> weeklyAdPdfs(user(arg(p, 0))));
        on("WeeklyAdGallery", (p, b) -> weeklyAdGallery(arg(p, 1)));
        // the user's card (clipped offers) and shopping list
        on("GetMyCartDetails", (p, b) -> cart(user(arg(p, 0))));
        on("SaveMyCart", (p, b) -> clip(user(s(b, "UserToken")), s(b, "OfferId")));
        on("SaveMyCartForFlipp", (p, b) -> clipFlyerItem(user(s(b, "UserToken")), s(b, "PublicationId"), s(b, "FlippItemId")));
        on("RemoveFromCart", (p, b) -> unclip(user(arg(p, 1)), arg(p, 0)));
        on("SaveMyCartProducts", (p, b) -> saveListItem(user(s(b, "UserToken")), b));
        on("IsCartItemChecked", (p, b) -> checkItem(user(s(b, "UserToken")), b));
    }

    private void on(String operation, Handler handler) {
        routes.put(operation, handler);
    }

    private void onZeroIsSuccess(String operation, Handler handler) {
        routes.put(operation, handler);
        zeroIsSuccess.put(operation, true);
    }

    /** Answers "Operation/segment/..." with the operation's JSON, ErrorMessage included. */
    JsonObject call(String rawPath, JsonObject body) {
        String[] segments = rawPath.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = StubServer.decode(segments[i], false);
        }
        Handler handler = routes.get(segments[0]);
        if (handler == null) {
            throw new StubServer.HttpError(404, "Unknown operation " + segments[0]);
        }
        boolean zero = zeroIsSuccess.containsKey(segments[0]);
        JsonObject reply;
        String code;
        String details = "";
        try {
            reply = handler.handle(Arrays.copyOfRange(segments, 1, segments.length), body);
            code = zero ? "0" : "1";
            if (reply.has("ErrorDetails")) { // a success message
                details = reply.remove("ErrorDetails").getAsString();
            }
        } catch (ApiError e) {
            reply = new JsonObject();
            code = zero ? "-1" : "0";
            details = e.getMessage();
        }
        reply.add("ErrorMessage", o("ErrorCode", code, "ErrorDetails", details));
        return reply;
    }

    // ---- account

    private JsonObject login(JsonObject b) {
        JsonObject u = find(users, "UserName", s(b, "UserName"));
        if (u == null || !s(u, "Password").equals(s(b, "Password"))) {
            throw new ApiError("Invalid user name or PIN.");
        }
        if (!s(b, "DeviceInfo").isEmpty()) {
            u.addProperty("DeviceInfo", s(b, "DeviceInfo"));
        }
        JsonObject reply = pick(u, "UserToken", "UserId", "UserDetailId", "UserName", "FirstName", "LastName", "ClientStoreId", "MemberNumber");
        reply.addProperty("CustomerId", s(settings, "CustomerId"));
        reply.addProperty("ClientStoreName", s(store(s(u, "ClientStoreId")), "ClientStoreName"));
        reply.addProperty("MyCardBarCodeImagePath", barcode(u));
        reply.addProperty("TotalSavingsAmount", money(sumPurchases(u, "Savings")));
        reply.addProperty("ShowAddToCartForSpecials", s(companySettings(), "ShowAddToCartForSpecials"));
        return reply;
    }

    private JsonObject register(JsonObject b, String card, boolean cardRequired) {
        String name = s(b, "UserName").trim();
        if (name.isEmpty() || s(b, "Password").isEmpty()) {
            throw new ApiError("Please enter a user name and a PIN.");
        }
        if (find(users, "UserName", name) != null) {
            throw new ApiError("The user name " + name + " is already registered.");
        }
        String storeId = s(b, "ClientStoreId").isEmpty() ? s(settings, "DefaultStoreId") : s(b, "ClientStoreId");
        store(storeId);
        if (!card.isEmpty()) {
            checkFreeCard(card);
        } else if (cardRequired) {
            throw new ApiError("Please enter your card number.");
        } else {
            card = newCard();
        }
        users.add(o("UserId", id(), "UserDetailId", id(), "UserName", name, "Password", s(b, "Password"),
                "FirstName", s(b, "FirstName"), "LastName", s(b, "LastName"), "MemberNumber", card,
                "ClientStoreId", storeId, "ZipCode", s(b, "ZipCode"), "UserToken", UUID.randomUUID().toString().replace("-", ""),
                "AcceptedTermsVersion", 0, "Clipped", new JsonArray(), "Redeemed", new JsonArray(), "Products", new JsonArray(),
                "Purchases", new JsonArray(), "DeletedMessages", new JsonArray(), "Settings", new JsonObject(), "DeviceInfo", ""));
        return new JsonObject();
    }

    /** A card of the chain that no account holds yet. */
    private JsonObject checkFreeCard(String card) {
        if (!contains(seed.getAsJsonArray("cards"), card)) {
            throw new ApiError("The card number " + card + " is not valid.");
        }
        if (find(users, "MemberNumber", card) != null) {
            throw new ApiError("The card number " + card + " is already registered.");
        }
        return new JsonObject();
    }

    private String newCard() {
        long number = Long.parseLong(s(settings, "NextMemberNumber"));
        while (contains(seed.getAsJsonArray("cards"), String.valueOf(number))) {
            number++;
        }
        settings.addProperty("NextMemberNumber", String.valueOf(number + 1));
        seed.getAsJsonArray("cards").add(String.valueOf(number));
        return String.valueOf(number);
    }

    private JsonObject changePassword(JsonObject b) {
        JsonObject u = user(s(b, "UserToken"));
        if (!s(u, "Password").equals(s(b, "OldPassword"))) {
            throw new ApiError("The current PIN is not correct.");
        }
        if (s(b, "NewPassword").isEmpty()) {
            throw new ApiError("Please enter a new PIN.");
        }
        return set(u, "Password", s(b, "NewPassword"));
    }

    private JsonObject changeUserName(JsonObject b) {
        JsonObject u = user(s(b, "UserToken"));
        String name = s(b, "UserName").trim();
        JsonObject holder = find(users, "UserName", name);
        if (name.isEmpty()) {
            throw new ApiError("Please enter a user name.");
        }
        if (holder != null && holder != u) {
            throw new ApiError("The user name " + name + " is already taken.");
        }
        return set(u, "UserName", name);
    }

    /** Sets a new PIN; the mail that would carry it goes to the server's output. */
    private JsonObject forgotPassword(JsonObject b) {
        JsonObject u = find(users, "UserName", s(b, "UserName").trim());
        if (u == null) {
            throw new ApiError("No account was found for " + s(b, "UserName") + ".");
        }
        String pin = String.format(Locale.US, "%04d", random.nextInt(10000));
        System.out.println("[mail to " + s(u, "UserName") + "] Your new EuroFresh PIN is " + pin);
        return set(u, "Password", pin);
    }

    private JsonObject updateProfile(JsonObject b) {
        JsonObject u = user(s(b, "UserToken"));
        if (!s(b, "ClientStoreId").isEmpty()) {
            u.addProperty("ClientStoreId", s(store(s(b, "ClientStoreId")), "ClientStoreId"));
        }
        u.addProperty("FirstName", s(b, "FirstName"));
        set(u, "LastName", s(b, "LastName"));
        return o("ErrorDetails", "Your profile has been updated.");
    }

    private JsonObject updateSetting(JsonObject b) {
        JsonObject u = user(s(b, "UserToken"));
        if (s(b, "SettingID").equals(s(settings, "ZipCodeSettingId"))) {
            if (!s(b, "SettingValue").matches("\\d{5}")) {
                throw new ApiError("Please enter a 5 digit zip code.");
            }
            return set(u, "ZipCode", s(b, "SettingValue"));
        }
        u.getAsJsonObject("Settings").addProperty(s(b, "SettingID"), s(b, "SettingValue"));
        return new JsonObject();
    }

    private JsonObject myCard(JsonObject u) {
        return o("MemberNumber", s(u, "MemberNumber"), "BarCodeUrl", barcode(u),
                "TotalPurchasedAmount", money(sumPurchases(u, "Amount")), "TotalSavingsAmount", money(sumPurchases(u, "Savings")));
    }

    /** One fuel point per whole dollar bought. */
    private JsonObject fuelPoints(JsonObject u, String memberNumber) {
        if (!s(u, "MemberNumber").equals(memberNumber)) {
            throw new ApiError("The card number " + memberNumber + " does not belong to this account.");
        }
        return o("Points", String.valueOf((long) Math.floor(sumPurchases(u, "Amount"))));
    }

    // ---- stores, contact and settings

    private JsonObject contactInfo() {
        JsonObject store = store(s(settings, "DefaultStoreId"));
        JsonObject reply = pick(settings.getAsJsonObject("Contact"), "WebSiteURL", "SupportURL", "TermsAndConditions", "PrivacyAndPolicy", "ClientProfile");
        merge(reply, pick(store, "ClientStoreId", "ClientStoreName", "AddressLine1", "AddressLine2", "City", "ZipCode",
                "StorePhoneNumber", "StoreEmail", "StoreTimings"));
        reply.addProperty("State", s(store, "StateName"));
        merge(reply, pick(companySettings(), "AllowNewRegistration", "AllowLinkCardRegistration", "MemberCardMinLength", "MemberCardMaxLength"));
        for (Map.Entry<String, JsonElement> e : reply.entrySet()) {
            e.setValue(new JsonPrimitive(e.getValue().getAsString()));
        }
        return reply;
    }

    private JsonObject storeInfo(String storeId) {
        JsonObject store = store(storeId.isEmpty() || storeId.equals("0") ? s(settings, "DefaultStoreId") : storeId);
        JsonObject info = pick(store, "ClientStoreId", "ClientStoreName", "AddressLine1", "AddressLine2", "City", "ZipCode",
                "StorePhoneNumber", "StoreEmail", "StoreTimings");
        info.addProperty("State", s(store, "StateName"));
        return merge(info, pick(settings.getAsJsonObject("Contact"), "WelcomeText", "WebSiteURL", "SupportEmail", "StoreTimingLable"));
    }

    /** The store's info and each contact link under its own key (token "0": before login). */
    private JsonObject companySettings(String token, String storeId) {
        if (!token.equals("0")) {
            user(token);
        }
        JsonObject reply = o("StoreInfo", storeInfo(storeId), "EnableStoreEvents", companySettings().get("EnableStoreEvents"),
                "WebSiteURL", s(settings.getAsJsonObject("Contact"), "WebSiteURL"));
        for (JsonElement link : settings.getAsJsonArray("ContactLinks")) {
            reply.add(s(link.getAsJsonObject(), "Key"), contactLink(link.getAsJsonObject()));
        }
        return reply;
    }

    private JsonObject companySettingsByGroup(JsonObject b) {
        if (!s(b, "StoreGroupId").isEmpty() && !s(b, "StoreGroupId").equals(s(settings, "StoreGroupId"))) {
            throw new ApiError("Unknown store group " + s(b, "StoreGroupId") + ".");
        }
        return o("CompanySettings", merge(companySettings().deepCopy(), storeInfo(s(b, "StoreId"))), "StoreInfo", storeInfo(s(b, "StoreId")),
                "SocialMediaSettings", map(settings.getAsJsonArray("ContactLinks"), this::contactLink));
    }

    private JsonObject contactLink(JsonObject link) {
        return pick(link, "Title", "Value", "SequenceNumber", "ImageURL", "IsSocialMedia");
    }

    private JsonObject clientStores(String storeGroupId) {
        if (!storeGroupId.isEmpty() && !storeGroupId.equals(s(settings, "StoreGroupId"))) {
            throw new ApiError("Unknown store group " + storeGroupId + ".");
        }
        return o("EnableStoreManagement", s(companySettings(), "EnableStoreManagement"), "GetClientStores",
                map(seed.getAsJsonArray("stores"), st -> pick(st, "ClientStoreId", "ClientStoreName", "AddressLine1", "AddressLine2",
                        "City", "StateName", "ZipCode", "Latitude", "Longitude", "StorePhoneNumber", "StoreEmail", "StoreTimings", "WeeklyAdStoreId")));
    }

    private JsonObject messages(JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            if (!contains(u.getAsJsonArray("DeletedMessages"), s(e.getAsJsonObject(), "MessageId"))) {
                list.add(pick(e.getAsJsonObject(), "MessageId", "Title", "Details"));
            }
        }
        return o("GetClientMessages", list);
    }

    private JsonObject deleteMessage(JsonObject u, String messageId) {
        if (find(seed.getAsJsonArray("messages"), "MessageId", messageId) == null || contains(u.getAsJsonArray("DeletedMessages"), messageId)) {
            throw new ApiError("The message was not found.");
        }
        u.getAsJsonArray("DeletedMessages").add(messageId);
        return new JsonObject();
    }

    private JsonObject acceptTerms(JsonObject u, String acceptDateTime) {
        u.addProperty("AcceptDateTime", acceptDateTime);
        return set(u, "AcceptedTermsVersion", settings.get("TermsVersion"));
    }

    // ---- rewards

    private JsonObject rewardCounts(JsonObject u) {
        JsonArray counts = new JsonArray();
        for (JsonElement d : seed.getAsJsonArray("departments")) {
            String id = s(d.getAsJsonObject(), "ProductCategoryId");
            int n = rewards(u, id).size();
            if (n > 0) {
                counts.add(o("DepartmentId", id, "DepartmentName", s(d.getAsJsonObject(), "ProductCategoryName"), "NoOfRewards", String.valueOf(n)));
            }
        }
        return o("RewardCountsByDepartment", counts);
    }

    /** The rewards (of a department, "" for all) with the user's progress counted from the purchases on the card. */
    private JsonArray rewards(JsonObject u, String departmentId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("rewards")) {
            JsonObject r = e.getAsJsonObject();
            if (departmentId.isEmpty() || s(r, "DepartmentId").equals(departmentId)) {
                List<String> upcs = Arrays.asList(s(r, "ValidUPCs").split(","));
                double qty = 0;
                double amount = 0;
                for (JsonObject line : purchaseLines(u)) {
                    if (upcs.contains(s(line, "UPC"))) {
                        qty += line.get("Qty").getAsDouble();
                        amount += line.get("Amount").getAsDouble();
                    }
                }
                JsonObject reward = pick(r, "LMRewardId", "Title", "RewardDetails", "RewardTypeId", "RewardTypeName", "BuyQtyAmount", "ValidUPCs", "ImageUrl");
                reward.addProperty("PurchasedQty", String.valueOf((long) qty));
                reward.addProperty("PurchasedAmount", String.valueOf((long) amount));
                list.add(reward);
            }
        }
        return list;
    }

    // ---- coupons and weekly ad

    private JsonObject categories(boolean weekly) {
        JsonArray list = new JsonArray();
        for (JsonElement d : seed.getAsJsonArray("departments")) {
            addCategory(list, d.getAsJsonObject(), offers(s(d.getAsJsonObject(), "ProductCategoryId"), weekly).size());
        }
        if (!weekly) {
            addCategory(list, seed.getAsJsonObject("justForYou"), offers("10001", false).size());
        }
        return o("GetProductCategories", list);
    }

    private void addCategory(JsonArray list, JsonObject category, int count) {
        if (count > 0) {
            JsonObject c = pick(category, "ProductCategoryId", "ProductCategoryName", "DeptColor", "DepartmentImageUrl");
            c.addProperty("NoOfCoupons", String.valueOf(count));
            list.add(c);
        }
    }

    /** The running offers of a category: "0" all, "10001" just for you (the featured coupons), else a department. */
    private List<JsonObject> offers(String category, boolean weekly) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(weekly ? "weeklyAd" : "coupons")) {
            JsonObject offer = e.getAsJsonObject();
            boolean inCategory = category.isEmpty() || category.equals("0") || s(offer, "ProductCategoryId").equals(category)
                    || category.equals("10001") && s(offer, "IsFeatured").equals("true");
            if (inCategory && running(offer)) {
                list.add(offer);
            }
        }
        return list;
    }

    private boolean running(JsonObject offer) {
        long now = System.currentTimeMillis();
        return time(offer, "ValidFromDays") <= now && now <= time(offer, "ExpiresInDays");
    }

    private JsonObject offerList(String category, JsonObject u, boolean weekly) {
        JsonObject reply = pick(settings, "AndroidVersion", "iPhoneVersion", "SettingsLastChangeDate");
        reply.addProperty("NewTermsAcceptanceRequired", String.valueOf(u.get("AcceptedTermsVersion").getAsInt() < settings.get("TermsVersion").getAsInt()));
        reply.add("Specials", specials(offers(category, weekly), u));
        return reply;
    }

    /** The running offers, the most clipped (by all users) first. */
    private JsonObject trending(String category, JsonObject u, boolean weekly) {
        List<JsonObject> list = offers(category, weekly);
        list.sort((a, b) -> clips(s(b, "SSNewsId")) - clips(s(a, "SSNewsId")));
        return o("Specials", specials(list, u));
    }

    private int clips(String offerId) {
        int n = 0;
        for (JsonElement u : users) {
            n += find(u.getAsJsonObject().getAsJsonArray("Clipped"), "OfferId", offerId) != null ? 1 : 0;
        }
        return n;
    }

    private JsonObject beforeLogin(String token, boolean weekly) {
        if (!token.equals(s(settings, "BeforeLoginUserToken"))) {
            throw new ApiError("Invalid token.");
        }
        return o("Specials", specials(offers("0", weekly), null));
    }

    /** Coupons by name ("N": title, product or details contain the text) or by barcode ("U"). */
    private JsonObject searchCoupons(JsonObject u, String type, String text) {
        String t = text.toLowerCase(Locale.US).trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject offer : offers("0", false)) {
            boolean match = type.equals("U") ? containsUpc(offer.getAsJsonArray("ValidUPCs"), text.trim())
                    : (s(offer, "Title") + "\n" + s(offer, "ProductName") + "\n" + s(offer, "Details")).toLowerCase(Locale.US).contains(t);
            if (match) {
                found.add(offer);
            }
        }
        return o("Specials", specials(found, u));
    }

    /** Products by name ("N") or barcode ("U"), with what the user's shopping list holds of them. */
    private JsonObject productInfo(JsonObject u, String type, String text) {
        JsonArray found = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            boolean match = type.equals("U") ? sameUpc(s(product, "ProductUPC"), text.trim())
                    : s(product, "ProductName").toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US).trim());
            if (match) {
                JsonObject item = find(u.getAsJsonArray("Products"), "ProductId", s(product, "ProductId"));
                JsonObject info = pick(product, "ProductId", "ProductName", "ProductImage", "ProductUPC");
                info.addProperty("IsInCart", String.valueOf(item != null));
                info.addProperty("Quantity", item != null ? s(item, "Quantity") : "0");
                info.addProperty("IsChecked", item != null ? s(item, "IsChecked") : "false");
                info.addProperty("MyCartProductId", item != null ? s(item, "MyCartProductId") : "");
                info.addProperty("IsCouponsAvailable", String.valueOf(!couponsFor(product).isEmpty()));
                found.add(info);
            }
        }
        if (found.size() == 0) {
            throw new ApiError("No products found for \"" + text + "\".");
        }
        return o("ProductInfo", found);
    }

    private JsonObject productCoupons(JsonObject u, String productId) {
        JsonObject product = find(seed.getAsJsonArray("products"), "ProductId", productId);
        if (product == null) {
            throw new ApiError("The product was not found.");
        }
        return o("CouponsInfo", specials(couponsFor(product), u));
    }

    private List<JsonObject> couponsFor(JsonObject product) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject offer : offers("0", false)) {
            if (contains(offer.getAsJsonArray("ValidUPCs"), s(product, "ProductUPC"))) {
                list.add(offer);
            }
        }
        return list;
    }

    private JsonArray specials(List<JsonObject> offers, JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject offer : offers) {
            list.add(special(offer, u));
        }
        return list;
    }

    /** An offer as the Specials/CouponsInfo rows show it; the user's clip (IsInCart) and redemption included. */
    private JsonObject special(JsonObject offer, JsonObject u) {
        String id = s(offer, "SSNewsId");
        JsonObject redeemed = u == null ? null : find(u.getAsJsonArray("Redeemed"), "OfferId", id);
        boolean askZip = u != null && s(u, "ZipCode").isEmpty();
        String category = s(offer, "NewsCategoryId");
        JsonObject product = null;
        for (JsonElement p : seed.getAsJsonArray("products")) {
            if (product == null && contains(offer.getAsJsonArray("ValidUPCs"), s(p.getAsJsonObject(), "ProductUPC"))) {
                product = p.getAsJsonObject();
            }
        }
        JsonObject row = pick(offer, "SSNewsId", "NewsCategoryId", "ProductCategoryId", "Title", "Details", "ProductName", "Amount",
                "DiscountAmount", "IsDiscountPercentage", "SpecialPrice", "PLUCode", "ImagePath", "IsFeatured", "NCRPromotionCode", "IsInNCRImpressions");
        return merge(row, o("CouponId", "", "productId", product != null ? s(product, "ProductId") : "",
                "NewsCategoryDescription", category.equals("1") ? "Weekly Ad" : category.equals("4") ? "Digital Coupon" : "Store Coupon",
                "DepartmentName", s(find(seed.getAsJsonArray("departments"), "ProductCategoryId", s(offer, "ProductCategoryId")), "ProductCategoryName"),
                "IsWeeklyCoupons", String.valueOf(category.equals("1")),
                "ValidFromDate", wcf(time(offer, "ValidFromDays")), "ExpiresOn", wcf(time(offer, "ExpiresInDays")),
                "IsInCart", String.valueOf(u != null && find(u.getAsJsonArray("Clipped"), "OfferId", id) != null),
                "IsRedeem", String.valueOf(redeemed != null), "RedeemDate", redeemed != null ? wcf(daysAgo(redeemed)) : "",
                "SendNotification", String.valueOf(!askZip),
                "CustomerName", askZip ? s(settings, "ZipCodeQuestion") : u == null ? "" : s(u, "FirstName") + " " + s(u, "LastName"),
                "CustomerID", askZip ? s(settings, "ZipCodeSettingId") : u == null ? "" : s(u, "UserId")));
    }

    private JsonObject weeklyAdSettings(JsonObject u) {
        JsonObject store = store(s(u, "ClientStoreId"));
        JsonObject flipp = settings.getAsJsonObject("Flipp");
        return o("WeeklyAdSettings", o("WeeklyAdType", s(store, "WeeklyAdType"), "AccessToken", s(flipp, "AccessToken"),
                "MerchantID", s(flipp, "MerchantID"), "DefaultStoreID", s(store, "WeeklyAdStoreId")));
    }

    private JsonObject weeklyAdPdfs(JsonObject u) {
        JsonArray files = new JsonArray();
        for (JsonElement st : seed.getAsJsonArray("stores")) {
            if (!s(st.getAsJsonObject(), "WeeklyAdPdfUrl").isEmpty()) {
                files.add(o("StoreId", s(st.getAsJsonObject(), "ClientStoreId"), "PDFFileUrl", s(st.getAsJsonObject(), "WeeklyAdPdfUrl")));
            }
        }
        return o("StoreWeeklyAdPDFFiles", files);
    }

    private JsonObject weeklyAdGallery(String storeId) {
        JsonObject gallery = store(storeId).getAsJsonObject("Gallery");
        if (gallery == null) {
            throw new ApiError("No WeeklyAds available.");
        }
        return o("GalleryType", s(gallery, "GalleryType"), "GalleryItems", gallery.get("Items").deepCopy(),
                "AdStartDate", wcf(time(gallery, "AdStartDays")), "AdEndDate", wcf(time(gallery, "AdEndDays")));
    }

    // ---- the user's card (clipped offers and flyer items) and shopping list (products)

    private JsonObject cart(JsonObject u) {
        JsonArray offers = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("Clipped")) {
            offers.add(cartRow(e.getAsJsonObject()));
        }
        JsonArray products = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("Products")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = find(seed.getAsJsonArray("products"), "ProductId", s(item, "ProductId"));
            JsonObject row = pick(item, "MyCartProductId", "ProductId", "ProductName", "Quantity", "IsChecked");
            row.addProperty("Title", s(item, "ProductName"));
            row.addProperty("ProductImage", s(product, "ProductImage"));
            row.addProperty("ProductCode", s(product, "ProductUPC"));
            row.addProperty("SalePrice", s(product, "Price"));
            products.add(row);
        }
        return o("MyCartInfo", offers, "MyCartProductInfo", products);
    }

    private JsonObject cartRow(JsonObject clip) {
        JsonObject row = pick(clip, "MyCartId", "OfferId", "IsChecked");
        if (clip.has("FlippItemId")) {
            JsonObject publication = publication(s(clip, "PublicationId"));
            JsonObject item = find(publication.getAsJsonArray("items"), "id", s(clip, "FlippItemId"));
            return merge(row, o("FlippItemId", s(clip, "FlippItemId"), "NewsCategoryId", "1", "Title", s(item, "name"),
                    "ProductName", s(item, "name"), "Details", s(item, "sale_story"), "SpecialPrice", s(item, "sale_story"),
                    "Amount", s(item, "price"), "ImagePath", s(item, "small_image_url"),
                    "ValidFrom", wcf(time(publication, "ValidFromDays")), "ExpiresOn", wcf(time(publication, "ValidToDays"))));
        }
        JsonObject offer = offer(s(clip, "OfferId"));
        merge(row, pick(offer, "Title", "Details", "ProductName", "NewsCategoryId", "Amount", "DiscountAmount", "IsDiscountPercentage",
                "SpecialPrice", "PLUCode", "ImagePath", "NCRPromotionCode", "IsInNCRImpressions"));
        return merge(row, o("FlippItemId", "", "CategoryId", s(offer, "ProductCategoryId"), "SpecialPrice", s(offer, "SpecialPrice").isEmpty() ? "0" : s(offer, "SpecialPrice"),
                "ValidFrom", wcf(time(offer, "ValidFromDays")), "ExpiresOn", wcf(time(offer, "ExpiresInDays"))));
    }

    private JsonObject clip(JsonObject u, String offerId) {
        JsonObject offer = offer(offerId);
        if (!running(offer)) {
            throw new ApiError("This offer has expired.");
        }
        if (find(u.getAsJsonArray("Redeemed"), "OfferId", offerId) != null) {
            throw new ApiError("This offer was already redeemed.");
        }
        return addClip(u, o("MyCartId", id(), "OfferId", offerId, "IsChecked", "false"));
    }

    private JsonObject clipFlyerItem(JsonObject u, String publicationId, String itemId) {
        if (find(publication(publicationId).getAsJsonArray("items"), "id", itemId) == null) {
            throw new ApiError("This flyer item is no longer available.");
        }
        return addClip(u, o("MyCartId", id(), "OfferId", "FL" + itemId, "FlippItemId", itemId, "PublicationId", publicationId, "IsChecked", "false"));
    }

    private JsonObject addClip(JsonObject u, JsonObject clip) {
        if (find(u.getAsJsonArray("Clipped"), "OfferId", s(clip, "OfferId")) != null) {
            throw new ApiError("This offer is already in your cart.");
        }
        u.getAsJsonArray("Clipped").add(clip);
        return new JsonObject();
    }

    private JsonObject unclip(JsonObject u, String offerId) {
        JsonObject clip = find(u.getAsJsonArray("Clipped"), "OfferId", offerId);
        if (clip == null) {
            throw new ApiError("This offer is not in your cart.");
        }
        u.getAsJsonArray("Clipped").remove(clip);
        return new JsonObject();
    }

    /** Adds, changes (quantity, check) or removes a shopping list item: a product (ProductId) or a typed item (UserAddedItem). */
    private JsonObject saveListItem(JsonObject u, JsonObject b) {
        JsonArray items = u.getAsJsonArray("Products");
        JsonObject item = listItem(items, s(b, "MyCartProductId"), s(b, "ProductId"), s(b, "UserAddedItem"));
        int quantity = s(b, "Quantity").isEmpty() ? 1 : Integer.parseInt(s(b, "Quantity"));
        if (flag(s(b, "IsRemoveProductFromMyCart")) || quantity <= 0) {
            if (item == null) {
                throw new ApiError("This item is not in your shopping list.");
            }
            items.remove(item);
            return new JsonObject();
        }
        if (item == null) {
            String productId = s(b, "ProductId");
            String name = s(b, "UserAddedItem").trim();
            if (!productId.isEmpty() && !productId.equals("0")) {
                JsonObject product = find(seed.getAsJsonArray("products"), "ProductId", productId);
                if (product == null) {
                    throw new ApiError("The product was not found.");
                }
                name = s(product, "ProductName");
            } else if (name.isEmpty() || name.equals("0")) {
                throw new ApiError("Please enter an item.");
            } else {
                productId = "0";
            }
            item = o("MyCartProductId", id(), "ProductId", productId, "ProductName", name);
            items.add(item);
        }
        item.addProperty("Quantity", String.valueOf(quantity));
        return set(item, "IsChecked", String.valueOf(flag(s(b, "IsChecked"))));
    }

    private JsonObject listItem(JsonArray items, String myCartProductId, String productId, String name) {
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            boolean same = !myCartProductId.isEmpty() && !myCartProductId.equals("0") ? s(i, "MyCartProductId").equals(myCartProductId)
                    : !productId.isEmpty() && !productId.equals("0") ? s(i, "ProductId").equals(productId)
                    : s(i, "ProductId").equals("0") && s(i, "ProductName").equalsIgnoreCase(name.trim());
            if (same) {
                return i;
            }
        }
        return null;
    }

    /** Checks or unchecks a clipped offer (IsCheckedFromMyCart, by SSNewsId = OfferId) or a shopping list item. */
    private JsonObject checkItem(JsonObject u, JsonObject b) {
        JsonObject item = flag(s(b, "IsCheckedFromMyCart")) ? find(u.getAsJsonArray("Clipped"), "OfferId", s(b, "SSNewsId"))
                : listItem(u.getAsJsonArray("Products"), "", s(b, "ProductId"), s(b, "UserAddedItem"));
        if (item == null) {
            throw new ApiError("This item is not in your list.");
        }
        return set(item, "IsChecked", String.valueOf(flag(s(b, "IsChecked"))));
    }

    // ---- lookups

    JsonObject user(String token) {
        JsonObject u = token.isEmpty() ? null : find(users, "UserToken", token);
        if (u == null) {
            throw new ApiError("Your session has expired. Please log in again.");
        }
        return u;
    }

    private JsonObject store(String storeId) {
        JsonObject store = find(seed.getAsJsonArray("stores"), "ClientStoreId", storeId);
        if (store == null) {
            throw new ApiError("Unknown store " + storeId + ".");
        }
        return store;
    }

    private JsonObject offer(String offerId) {
        JsonObject offer = find(seed.getAsJsonArray("coupons"), "SSNewsId", offerId);
        offer = offer != null ? offer : find(seed.getAsJsonArray("weeklyAd"), "SSNewsId", offerId);
        if (offer == null) {
            throw new ApiError("This offer is no longer available.");
        }
        return offer;
    }

    JsonObject publication(String publicationId) {
        JsonObject publication = find(seed.getAsJsonArray("publications"), "id", publicationId);
        if (publication == null) {
            throw new StubServer.HttpError(404, "Publication " + publicationId + " not found.");
        }
        return publication;
    }

    private JsonObject companySettings() {
        return settings.getAsJsonObject("CompanySettings");
    }

    private String barcode(JsonObject u) {
        return String.format(s(settings, "BarCodeUrl"), s(u, "MemberNumber"));
    }

    private List<JsonObject> purchaseLines(JsonObject u) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement purchase : u.getAsJsonArray("Purchases")) {
            for (JsonElement line : purchase.getAsJsonObject().getAsJsonArray("Lines")) {
                lines.add(line.getAsJsonObject());
            }
        }
        return lines;
    }

    private double sumPurchases(JsonObject u, String key) {
        double sum = 0;
        for (JsonObject line : purchaseLines(u)) {
            sum += line.get(key).getAsDouble();
        }
        return sum;
    }

    // ---- JSON and dates

    /** An object of key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject o(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** The value as text, "" when missing. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                o.add(key, from.get(key).deepCopy());
            }
        }
        return o;
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    /** Sets the value (text unless a JsonElement) and gives the empty answer of an operation that only acts. */
    static JsonObject set(JsonObject o, String key, Object value) {
        o.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(String.valueOf(value)));
        return new JsonObject();
    }

    /** The first object of the array whose key has the value (user names compare without case). */
    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            String v = s(e.getAsJsonObject(), key);
            if (key.equals("UserName") ? v.equalsIgnoreCase(value) : v.equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    /** A UPC-A and the EAN-13 with a leading 0 name one product: the number counts, not its leading zeros. */
    static boolean sameUpc(String a, String b) {
        return a.replaceFirst("^0+", "").equals(b.replaceFirst("^0+", ""));
    }

    static boolean containsUpc(JsonArray array, String upc) {
        for (JsonElement e : array) {
            if (sameUpc(e.getAsString(), upc)) {
                return true;
            }
        }
        return false;
    }

    static JsonArray map(JsonArray array, Function<JsonObject, JsonObject> f) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array) {
            list.add(f.apply(e.getAsJsonObject()));
        }
        return list;
    }

    static String arg(String[] p, int i) {
        return i < p.length ? p[i] : "";
    }

    static boolean flag(String value) {
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private String id() {
        return String.valueOf(nextId++);
    }

    /** The time of a "...Days" key: days after the server's start. */
    long time(JsonObject o, String daysKey) {
        return started + (long) (o.get(daysKey).getAsDouble() * DAY);
    }

    private long daysAgo(JsonObject o) {
        return started - (long) (o.get("DaysAgo").getAsDouble() * DAY);
    }

    /** A date as the WCF service writes it: "/Date(millis-0500)/". */
    static String wcf(long millis) {
        // The offset is always -0500 here, whatever the date. In WCF's own format the millis are
        // UTC, and the offset written is the writer's local zone offset at that instant.
        return "/Date(" + millis + "-0500)/";
    }
}
