/*
 * Stand-in for the cloud service the app talks to (it signs users in and commands hubs and
 * cameras; it is not rebuilt here). A small HTTP server on 127.0.0.1 that serves a data folder:
 *
 *  - GET  /auth/identity/.well-known/openid-configuration: the OpenID configuration, whose
 *    authorization and token endpoints point at this server.
 *  - POST /auth/identity/connect/token (form-encoded): grant_type=password (username, password),
 *    checked against <data>/users.json ({"user": "password", ...}; user names match without
 *    regard to case), and grant_type=refresh_token (refresh_token). Tokens are random and kept in
 *    memory only; an access token lasts expires_in (3600) seconds, a refresh token as long as the
 *    server runs. Wrong password or unknown refresh token: 400 {"error":"invalid_grant",...}.
 *  - /service.svc/users/<user>/...: needs "Authorization: Bearer <access token>" issued here
 *    (else 401); a token of one user gets 403 on another user's path. The path maps to a file:
 *    /service.svc/users/alice/properties/12/devices/alarmpanels
 *      -> <data>/users/alice/properties/12/devices/alarmpanels.json
 *    (segments matched without regard to case, query string ignored, new names written in lower
 *    case).
 *      GET    answers the file, 404 if there is none.
 *      PUT    stores the body at the path (a JSON object PUT onto a stored JSON object updates its
 *             fields) and answers what is stored.
 *      POST   onto a stored JSON array appends the body and answers the new element; otherwise it
 *             stores the body like PUT (replacing what was there) and answers it.
 *      DELETE removes the file and answers what it held.
 *    Collections: for the list names in ITEM_KEYS (friends, zones, cameras, ...), a path one
 *    segment below a list file addresses the element whose key field equals that segment when no
 *    file of its own exists: .../friends/7 is the element of friends.json with FriendID 7. GET
 *    answers it (cameras/<seq> as a one-element list, as the app reads it), PUT updates its
 *    fields, DELETE removes it from the list. PUT of an object that carries the key onto the list
 *    file updates that element (or appends it). POST to such a list
 *    gives the new element the next free numeric key when the body has none (a new contact gets
 *    its FriendID this way), and updates the element whose key the body carries (a light's new
 *    state, POSTed with its LightID), or appends the body when no element has that key; POST to
 *    a missing list file starts the list.
 *    Hub echo: the service commands the hub, and the hub's state is what later reads show. So a
 *    PUT/POST of .../properties/<p>/devices/alarmpanel also sets the fields it carries (e.g.
 *    PanelStatus) on the panels in .../properties/<p>/devices/alarmpanels, and a PUT/POST of
 *    .../properties/<p>/setCameraOnlyMode/<Mode> sets CameraOnlyStatus of property <p> in
 *    .../properties. Likewise a PUT/POST of .../properties/<p>/devices/<seq>/modesettings (one
 *    camera's detection per mode) sets the fields it carries on the element of
 *    .../properties/<p>/modesettings whose FK_IntaDeviceSeq is <seq>. A Nest thermostat's rename,
 *    a PUT of .../properties/<p>/devices/<seq>/thermostat/thermostatUpdateableSettings, sets its
 *    DeviceName on the element of .../properties/<p>/thermostats whose DeviceSeq is <seq>, and its
 *    removal, a PUT of .../properties/<p>/devices/<seq>/thermostat, takes that element out. The
 *    command itself is stored at its own path as well.
 *  - GET  /media/<file>: the file <data>/media/<file> as it is (e.g. a camera's still, whose link
 *    the recordedMedia answers carry), typed by its extension; no token needed, as the service's
 *    media links carry none. 404 if there is no such file. The service's media links are HTTPS,
 *    so /media/ is also served over HTTPS on a port of its own (getMediaHttpsUrl()), with the
 *    self-signed certificate for 127.0.0.1 (IP SAN) in stubs/standin/standin.p12 (PKCS12,
 *    password "standin", on the class path beside this class); a client trusts getCertificate().
 *  Everything answered comes from the data folder or an earlier write; each request taken is
 *  printed to stdout as "METHOD path -> status".
 *
 * Run by hand: java -cp <classes>:<gson.jar> standin.CloudServiceStandIn <data-folder> [port]
 * [--in-place]. By hand the folder is copied to a temporary folder first (writes never touch the
 * given folder) unless --in-place is given. Tests: CloudServiceStandIn.start(folder, 0), then
 * getApiUrl()/getConfigUrl()/getMediaHttpsUrl(), and stop().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CloudServiceStandIn {

	public static final String CONFIG_PATH = "/auth/identity/.well-known/openid-configuration";
	public static final String AUTHORIZE_PATH = "/auth/identity/connect/authorize";
	public static final String TOKEN_PATH = "/auth/identity/connect/token";
	public static final String USERS_PATH = "/service.svc/users/";
	public static final String MEDIA_PATH = "/media/";
	public static final int EXPIRES_IN = 3600;
	/** The HTTPS media server's keystore (beside this class on the class path) and its password. */
	public static final String KEYSTORE = "standin.p12";
	private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();

	/** The key field of each list a path can address elements of, by the list's name. */
	static final Map<String, String> ITEM_KEYS = new HashMap<String, String>();
	static {
		ITEM_KEYS.put("friends", "FriendID");
		ITEM_KEYS.put("zones", "PropertyZoneNo");
		ITEM_KEYS.put("cameras", "DeviceSeq");
		ITEM_KEYS.put("garagedoors", "ChamberlainDeviceId");
		ITEM_KEYS.put("properties", "PropertyID");
		ITEM_KEYS.put("rules", "RuleID");
		ITEM_KEYS.put("soundpack", "FK_SoundPackID");
		ITEM_KEYS.put("lights", "LightID");
	}

	/** Lists whose element GET answers as a one-element list (the app reads cameras/<seq> as an array). */
	static final List<String> ITEMS_AS_LIST = Collections.singletonList("cameras");

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls()
			.disableHtmlEscaping().create();
	private static final SecureRandom RANDOM = new SecureRandom();

	private final File dataFolder;
	private final Object storeLock = new Object();
	private final Map<String, Grant> accessTokens = new ConcurrentHashMap<String, Grant>();
	private final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private HttpsServer mediaServer;
	private ExecutorService executor;

	private static final class Grant {
		final String user;
		final long expiresAt;

		Grant(String user, long expiresAt) {
			this.user = user;
			this.expiresAt = expiresAt;
		}
	}

	private static final class Reply {
		final int status;
		final String body;
		byte[] data;
		String type;

		Reply(int status, String body) {
			this.status = status;
			this.body = body;
		}
	}

	public CloudServiceStandIn(File dataFolder) {
		this.dataFolder = dataFolder.getAbsoluteFile();
	}

	/** Starts a stand-in serving dataFolder on 127.0.0.1:port (0 = a free port). */
	public static CloudServiceStandIn start(File dataFolder, int port) throws IOException {
		CloudServiceStandIn standIn = new CloudServiceStandIn(dataFolder);
		standIn.start(port);
		return standIn;
	}

	public synchronized void start(int port) throws IOException {
		if (server != null) {
			throw new IllegalStateException("already started on port " + getPort());
		}
		if (!dataFolder.isDirectory()) {
			throw new IOException("no data folder: " + dataFolder);
		}
		HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "cloud-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		httpServer.setExecutor(executor);
		httpServer.createContext("/", this::handle);
		HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
		httpsServer.setExecutor(executor);
		httpsServer.createContext(MEDIA_PATH, this::handle);
		httpServer.start();
		httpsServer.start();
		server = httpServer;
		mediaServer = httpsServer;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			mediaServer.stop(0);
			mediaServer = null;
			executor.shutdownNow();
			executor = null;
		}
	}

	public synchronized int getPort() {
		if (server == null) {
			throw new IllegalStateException("not started");
		}
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:port */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/** The users path, the stand-in for BuildConfig.HOST (ends with "/"). */
	public String getApiUrl() {
		return getBaseUrl() + USERS_PATH;
	}

	/** The OpenID configuration, the stand-in for BuildConfig.CONFIG_URL. */
	public String getConfigUrl() {
		return getBaseUrl() + CONFIG_PATH;
	}

	/** https://127.0.0.1:<its own port>/media/, where the HTTPS media server serves <data>/media. */
	public synchronized String getMediaHttpsUrl() {
		if (mediaServer == null) {
			throw new IllegalStateException("not started");
		}
		return "https://127.0.0.1:" + mediaServer.getAddress().getPort() + MEDIA_PATH;
	}

	/** The HTTPS media server's self-signed certificate, for a client's trust store. */
	public static Certificate getCertificate() throws IOException {
		try {
			return keyStore().getCertificate("standin");
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private static KeyStore keyStore() throws IOException, GeneralSecurityException {
		try (InputStream in = CloudServiceStandIn.class.getResourceAsStream(KEYSTORE)) {
			if (in == null) {
				throw new IOException("no " + KEYSTORE + " on the class path");
			}
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, KEYSTORE_PASSWORD);
			return store;
		}
	}

	private static SSLContext serverContext() throws IOException {
		try {
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(keyStore(), KEYSTORE_PASSWORD);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public String getTokenUrl() {
		return getBaseUrl() + TOKEN_PATH;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** Every request taken so far, as printed: "METHOD path[?query] -> status". */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void clearRequests() {
		requests.clear();
	}

	// ---------------------------------------------------------------- dispatch

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
		String path = exchange.getRequestURI().getPath();
		Reply reply;
		try {
			byte[] body = readAll(exchange.getRequestBody());
			if (path.equals(CONFIG_PATH)) {
				reply = "GET".equals(method) ? configuration() : error(405, "method_not_allowed", method + " not allowed here");
			} else if (path.equals(TOKEN_PATH)) {
				reply = "POST".equals(method) ? token(new String(body, StandardCharsets.UTF_8)) : error(405, "method_not_allowed", method + " not allowed here");
				exchange.getResponseHeaders().set("Cache-Control", "no-store");
			} else if (path.equals(AUTHORIZE_PATH)) {
				// The authorization endpoint that the configuration advertises always answers 400
				// here, where a real OpenID provider's authorization endpoint shows its sign-in
				// and redirects back to the client.
				reply = error(400, "unsupported_response_type", "only the token endpoint's password and refresh_token grants are served");
			} else if (path.toLowerCase(Locale.ROOT).startsWith(USERS_PATH)) {
				reply = users(exchange, method, path.substring(USERS_PATH.length()), body);
			} else if (path.startsWith(MEDIA_PATH) && "GET".equals(method)) {
				reply = media(path.substring(MEDIA_PATH.length()));
			} else {
				reply = message(404, "No such resource: " + path);
			}
		} catch (Exception e) {
			reply = message(500, e.toString());
		}
		String query = exchange.getRequestURI().getRawQuery();
		String line = method + " " + exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query) + " -> " + reply.status;
		requests.add(line);
		System.out.println(line);
		byte[] out = reply.data != null ? reply.data : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.type != null ? reply.type : "application/json; charset=utf-8");
		if (reply.status == 401) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer");
		}
		exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		}
		exchange.close();
	}

	/** A file of <data>/media, e.g. a camera's still. */
	private Reply media(String name) throws IOException {
		File folder = child(dataFolder, "media", true);
		File file = folder == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")
				? null : child(folder, name, false);
		if (file == null) {
			return message(404, "No media: " + name);
		}
		Reply reply = new Reply(200, null);
		reply.data = Files.readAllBytes(file.toPath());
		String lower = name.toLowerCase(Locale.ROOT);
		reply.type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
				: "application/octet-stream";
		return reply;
	}

	/**
	 * Only the two endpoints are given; a real OpenID provider's discovery document also has to
	 * name its issuer, its jwks_uri and the response, subject and signing types it supports.
	 */
	private Reply configuration() {
		JsonObject json = new JsonObject();
		json.addProperty("authorization_endpoint", getBaseUrl() + AUTHORIZE_PATH);
		json.addProperty("token_endpoint", getBaseUrl() + TOKEN_PATH);
		return new Reply(200, GSON.toJson(json));
	}

	// ---------------------------------------------------------------- tokens

	private Reply token(String form) throws IOException {
		Map<String, String> params = parseForm(form);
		String grantType = params.get("grant_type");
		if (grantType == null) {
			return error(400, "invalid_request", "grant_type is missing");
		}
		if (grantType.equals("password")) {
			String username = params.get("username");
			String password = params.get("password");
			if (username == null || password == null) {
				return error(400, "invalid_request", "username and password are required");
			}
			String user = checkPassword(username.trim(), password);
			if (user == null) {
				return error(400, "invalid_grant", "The user name or password is incorrect.");
			}
			String refresh = newToken();
			refreshTokens.put(refresh, user);
			return issue(user, refresh);
		}
		if (grantType.equals("refresh_token")) {
			String refresh = params.get("refresh_token");
			String user = refresh == null ? null : refreshTokens.get(refresh);
			if (user == null) {
				return error(400, "invalid_grant", "The refresh token is invalid.");
			}
			return issue(user, refresh);
		}
		return error(400, "unsupported_grant_type", "grant_type " + grantType + " is not supported");
	}

	private Reply issue(String user, String refresh) {
		String access = newToken();
		accessTokens.put(access, new Grant(user, System.currentTimeMillis() + EXPIRES_IN * 1000L));
		JsonObject json = new JsonObject();
		json.addProperty("access_token", access);
		json.addProperty("refresh_token", refresh);
		json.addProperty("token_type", "Bearer");
		json.addProperty("expires_in", EXPIRES_IN);
		return new Reply(200, GSON.toJson(json));
	}

	/** The user name as users.json spells it, or null when the password does not match. */
	private String checkPassword(String username, String password) throws IOException {
		File usersFile = new File(dataFolder, "users.json");
		if (!usersFile.isFile()) {
			return null;
		}
		JsonElement users = parseJson(new String(Files.readAllBytes(usersFile.toPath()), StandardCharsets.UTF_8));
		if (users == null || !users.isJsonObject()) {
			return null;
		}
		for (Map.Entry<String, JsonElement> entry : users.getAsJsonObject().entrySet()) {
			if (entry.getKey().equalsIgnoreCase(username)) {
				JsonElement stored = entry.getValue();
				if (stored.isJsonPrimitive() && stored.getAsString().equals(password)) {
					return entry.getKey();
				}
				return null;
			}
		}
		return null;
	}

	private static String newToken() {
		byte[] bytes = new byte[32];
		RANDOM.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/** The user of a valid bearer token in the request, or null. */
	private String bearerUser(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
			return null;
		}
		Grant grant = accessTokens.get(header.substring(7).trim());
		if (grant == null) {
			return null;
		}
		if (grant.expiresAt < System.currentTimeMillis()) {
			accessTokens.values().remove(grant);
			return null;
		}
		return grant.user;
	}

	// ---------------------------------------------------------------- users path

	private Reply users(HttpExchange exchange, String method, String rest, byte[] body) throws IOException {
		String tokenUser = bearerUser(exchange);
		if (tokenUser == null) {
			return message(401, "Authorization has been denied for this request.");
		}
		List<String> segments = new ArrayList<String>();
		for (String segment : rest.split("/")) {
			if (segment.isEmpty()) {
				continue;
			}
			if (segment.equals(".") || segment.equals("..") || segment.indexOf('\\') >= 0 || segment.indexOf('\0') >= 0) {
				return message(400, "Bad path segment: " + segment);
			}
			segments.add(segment);
		}
		if (segments.isEmpty()) {
			return message(404, "No user in path");
		}
		if (!segments.get(0).equalsIgnoreCase(tokenUser)) {
			return message(403, "This token does not give access to " + segments.get(0));
		}
		List<String> store = new ArrayList<String>();
		store.add("users");
		store.addAll(segments);
		synchronized (storeLock) {
			switch (method) {
			case "GET":
				return get(store);
			case "PUT":
				return put(store, new String(body, StandardCharsets.UTF_8));
			case "POST":
				return post(store, new String(body, StandardCharsets.UTF_8));
			case "DELETE":
				return delete(store);
			default:
				return message(405, method + " not allowed");
			}
		}
	}

	private Reply get(List<String> store) throws IOException {
		File file = find(store);
		if (file != null) {
			return new Reply(200, read(file));
		}
		Item item = findItem(store);
		if (item != null) {
			if (ITEMS_AS_LIST.contains(lastName(store.subList(0, store.size() - 1)))) {
				JsonArray one = new JsonArray();
				one.add(item.element);
				return new Reply(200, GSON.toJson(one));
			}
			return new Reply(200, GSON.toJson(item.element));
		}
		return message(404, "No data at " + String.join("/", store.subList(1, store.size())));
	}

	private Reply put(List<String> store, String body) throws IOException {
		JsonElement json = parseJson(body);
		File file = find(store);
		if (file != null) {
			JsonElement stored = parseJson(read(file));
			if (json != null && json.isJsonObject() && stored != null) {
				if (stored.isJsonObject()) {
					JsonObject target = stored.getAsJsonObject();
					merge(target, json.getAsJsonObject());
					write(file, GSON.toJson(target));
					afterWrite(store, json);
					return new Reply(200, GSON.toJson(target));
				}
				String key = ITEM_KEYS.get(lastName(store));
				if (stored.isJsonArray() && key != null && json.getAsJsonObject().has(key)) {
					JsonObject element = upsert(stored.getAsJsonArray(), key, json.getAsJsonObject());
					write(file, GSON.toJson(stored));
					afterWrite(store, json);
					return new Reply(200, GSON.toJson(element));
				}
			}
		} else {
			Item item = findItem(store);
			if (item != null && json != null && json.isJsonObject()) {
				merge(item.element, json.getAsJsonObject());
				write(item.listFile, GSON.toJson(item.list));
				return new Reply(200, GSON.toJson(item.element));
			}
			file = create(store);
		}
		String stored = json != null ? GSON.toJson(json) : body;
		write(file, stored);
		afterWrite(store, json);
		return new Reply(200, stored);
	}

	private Reply post(List<String> store, String body) throws IOException {
		JsonElement json = parseJson(body);
		File file = find(store);
		String key = ITEM_KEYS.get(lastName(store));
		if (json != null) {
			JsonElement stored = file != null ? parseJson(read(file)) : null;
			JsonArray list = null;
			if (stored != null && stored.isJsonArray()) {
				list = stored.getAsJsonArray();
			} else if (file == null && key != null && json.isJsonObject()) {
				list = new JsonArray();
				file = create(store);
			}
			if (list != null) {
				if (key != null && json.isJsonObject() && hasValue(json.getAsJsonObject(), key)) {
					json = upsert(list, key, json.getAsJsonObject());
				} else {
					if (key != null && json.isJsonObject()) {
						json.getAsJsonObject().addProperty(key, nextKey(list, key));
					}
					list.add(json);
				}
				write(file, GSON.toJson(list));
				afterWrite(store, json);
				return new Reply(200, GSON.toJson(json));
			}
		}
		if (file == null) {
			file = create(store);
		}
		String stored = json != null ? GSON.toJson(json) : body;
		write(file, stored);
		afterWrite(store, json);
		return new Reply(200, stored);
	}

	private Reply delete(List<String> store) throws IOException {
		File file = find(store);
		if (file != null) {
			String held = read(file);
			Files.delete(file.toPath());
			return new Reply(200, held);
		}
		Item item = findItem(store);
		if (item != null) {
			item.list.remove(item.element);
			write(item.listFile, GSON.toJson(item.list));
			return new Reply(200, GSON.toJson(item.element));
		}
		return message(404, "No data at " + String.join("/", store.subList(1, store.size())));
	}

	/** The hub echo: see the comment at the top of the file. */
	private void afterWrite(List<String> store, JsonElement json) throws IOException {
		List<String> lower = new ArrayList<String>();
		for (String segment : store) {
			lower.add(segment.toLowerCase(Locale.ROOT));
		}
		int n = lower.size();
		// users/<u>/properties/<p>/devices/alarmpanel
		if (n == 6 && lower.get(2).equals("properties") && lower.get(4).equals("devices") && lower.get(5).equals("alarmpanel")
				&& json != null && json.isJsonObject()) {
			echo(listPath(store, 5, "alarmpanels"), null, null, panel -> merge(panel, json.getAsJsonObject()));
		}
		// users/<u>/properties/<p>/devices/<seq>/modesettings
		if (n == 7 && lower.get(2).equals("properties") && lower.get(4).equals("devices") && lower.get(6).equals("modesettings")
				&& json != null && json.isJsonObject()) {
			echo(listPath(store, 4, "modesettings"), "FK_IntaDeviceSeq", store.get(5), mode -> merge(mode, json.getAsJsonObject()));
		}
		// users/<u>/properties/<p>/setcameraonlymode/<Mode>
		if (n == 6 && lower.get(2).equals("properties") && lower.get(4).equals("setcameraonlymode")) {
			echo(listPath(store, 3, null), "PropertyID", store.get(3), property -> property.addProperty("CameraOnlyStatus", store.get(5)));
		}
		// users/<u>/properties/<p>/devices/<seq>/thermostat (removal) and .../thermostat/thermostatupdateablesettings
		boolean removal = n == 7 && lower.get(6).equals("thermostat");
		if (n >= 7 && lower.get(2).equals("properties") && lower.get(4).equals("devices") && (removal
				|| n == 8 && lower.get(6).equals("thermostat") && lower.get(7).equals("thermostatupdateablesettings")
				&& json != null && json.isJsonObject() && json.getAsJsonObject().has("DeviceName"))) {
			echo(listPath(store, 4, "thermostats"), "DeviceSeq", store.get(5),
					removal ? null : thermostat -> thermostat.add("DeviceName", json.getAsJsonObject().get("DeviceName")));
		}
	}

	/** The first segments of a stored path, and then a list's name (none when null). */
	private static List<String> listPath(List<String> store, int segments, String list) {
		List<String> path = new ArrayList<String>(store.subList(0, segments));
		if (list != null) {
			path.add(list);
		}
		return path;
	}

	/**
	 * The service's echo of a command onto what it reads back: applies change to each element of
	 * the stored list at path whose key field equals value (each element when key is null), or
	 * removes those elements when change is null.
	 */
	private void echo(List<String> path, String key, String value, java.util.function.Consumer<JsonObject> change) throws IOException {
		File file = find(path);
		JsonElement stored = file != null ? parseJson(read(file)) : null;
		if (stored != null && stored.isJsonArray()) {
			JsonArray list = stored.getAsJsonArray();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).isJsonObject() && (key == null || keyEquals(list.get(i).getAsJsonObject(), key, value))) {
					if (change == null) {
						list.remove(i);
					} else {
						change.accept(list.get(i).getAsJsonObject());
					}
				}
			}
			write(file, GSON.toJson(stored));
		}
	}

	// ---------------------------------------------------------------- collections

	private static final class Item {
		final File listFile;
		final JsonArray list;
		final JsonObject element;

		Item(File listFile, JsonArray list, JsonObject element) {
			this.listFile = listFile;
			this.list = list;
			this.element = element;
		}
	}

	/** The element a path addresses inside the list file one level up, or null. */
	private Item findItem(List<String> store) throws IOException {
		if (store.size() < 3) {
			return null;
		}
		List<String> parent = store.subList(0, store.size() - 1);
		String key = ITEM_KEYS.get(lastName(parent));
		if (key == null) {
			return null;
		}
		File listFile = find(parent);
		JsonElement stored = listFile != null ? parseJson(read(listFile)) : null;
		if (stored == null || !stored.isJsonArray()) {
			return null;
		}
		String id = store.get(store.size() - 1);
		for (JsonElement element : stored.getAsJsonArray()) {
			if (element.isJsonObject() && keyEquals(element.getAsJsonObject(), key, id)) {
				return new Item(listFile, stored.getAsJsonArray(), element.getAsJsonObject());
			}
		}
		return null;
	}

	private static JsonObject upsert(JsonArray list, String key, JsonObject body) {
		String id = body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : null;
		for (JsonElement element : list) {
			if (id != null && element.isJsonObject() && keyEquals(element.getAsJsonObject(), key, id)) {
				merge(element.getAsJsonObject(), body);
				return element.getAsJsonObject();
			}
		}
		list.add(body);
		return body;
	}

	private static boolean keyEquals(JsonObject element, String key, String id) {
		JsonElement value = element.get(key);
		if (value == null || !value.isJsonPrimitive()) {
			return false;
		}
		String text = value.getAsString();
		if (text.equalsIgnoreCase(id)) {
			return true;
		}
		try {
			return new BigDecimal(text).compareTo(new BigDecimal(id)) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean hasValue(JsonObject object, String key) {
		JsonElement value = object.get(key);
		if (value == null || value.isJsonNull()) {
			return false;
		}
		if (value.isJsonPrimitive()) {
			String text = value.getAsString();
			return !(text.isEmpty() || text.equals("0"));
		}
		return true;
	}

	/** One more than the largest numeric key in the list (1 for an empty list). */
	private static long nextKey(JsonArray list, String key) {
		long max = 0;
		for (JsonElement element : list) {
			if (element.isJsonObject()) {
				JsonElement value = element.getAsJsonObject().get(key);
				if (value != null && value.isJsonPrimitive()) {
					try {
						max = Math.max(max, Long.parseLong(value.getAsString().trim()));
					} catch (NumberFormatException e) {
						// not numeric: does not count
					}
				}
			}
		}
		return max + 1;
	}

	/** Copies the fields of source onto target, keeping a stored number or boolean a number or boolean. */
	private static void merge(JsonObject target, JsonObject source) {
		for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
			JsonElement value = entry.getValue();
			JsonElement old = target.get(entry.getKey());
			if (old != null && old.isJsonPrimitive() && value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
				String text = value.getAsString();
				JsonPrimitive oldPrimitive = old.getAsJsonPrimitive();
				if (oldPrimitive.isNumber()) {
					try {
						value = new JsonPrimitive(new BigDecimal(text.trim()));
					} catch (NumberFormatException e) {
						// keep the text
					}
				} else if (oldPrimitive.isBoolean() && (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false"))) {
					value = new JsonPrimitive(Boolean.parseBoolean(text));
				}
			}
			target.add(entry.getKey(), value);
		}
	}

	// ---------------------------------------------------------------- files

	private static String lastName(List<String> store) {
		return store.get(store.size() - 1).toLowerCase(Locale.ROOT);
	}

	/** The existing file a path names (segments matched without regard to case), or null. */
	private File find(List<String> store) {
		File folder = dataFolder;
		for (int i = 0; i < store.size() - 1; i++) {
			folder = child(folder, store.get(i), true);
			if (folder == null) {
				return null;
			}
		}
		return child(folder, store.get(store.size() - 1) + ".json", false);
	}

	/** The file to create for a path: existing folders are reused, new names are in lower case. */
	private File create(List<String> store) throws IOException {
		File folder = dataFolder;
		for (int i = 0; i < store.size() - 1; i++) {
			File next = child(folder, store.get(i), true);
			if (next == null) {
				next = new File(folder, store.get(i).toLowerCase(Locale.ROOT));
				if (!next.mkdirs() && !next.isDirectory()) {
					throw new IOException("cannot make " + next);
				}
			}
			folder = next;
		}
		return new File(folder, store.get(store.size() - 1).toLowerCase(Locale.ROOT) + ".json");
	}

	private static File child(File folder, String name, boolean wantFolder) {
		File exact = new File(folder, name);
		if (wantFolder ? exact.isDirectory() : exact.isFile()) {
			return exact;
		}
		String[] names = folder.list();
		if (names == null) {
			return null;
		}
		for (String candidate : names) {
			if (candidate.equalsIgnoreCase(name)) {
				File file = new File(folder, candidate);
				if (wantFolder ? file.isDirectory() : file.isFile()) {
					return file;
				}
			}
		}
		return null;
	}

	private static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File file, String text) throws IOException {
		Path target = file.toPath();
		Path temp = Files.createTempFile(target.getParent(), ".write-", ".tmp");
		Files.write(temp, text.getBytes(StandardCharsets.UTF_8));
		Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	// ---------------------------------------------------------------- helpers

	/** Strict JSON, or null when the text is not a JSON document. */
	static JsonElement parseJson(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			JsonReader reader = new JsonReader(new StringReader(text));
			reader.setLenient(false);
			JsonElement element = GSON.getAdapter(JsonElement.class).read(reader);
			if (reader.peek() != JsonToken.END_DOCUMENT) {
				return null;
			}
			return element;
		} catch (Exception e) {
			return null;
		}
	}

	private static Map<String, String> parseForm(String form) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Reply error(int status, String error, String description) {
		JsonObject json = new JsonObject();
		json.addProperty("error", error);
		json.addProperty("error_description", description);
		return new Reply(status, GSON.toJson(json));
	}

	private static Reply message(int status, String text) {
		JsonObject json = new JsonObject();
		json.addProperty("Message", text);
		return new Reply(status, GSON.toJson(json));
	}

	/** Copies a data folder (e.g. the sample data) into a new temporary folder and returns it. */
	public static File copyToTemp(File from) throws IOException {
		final Path source = from.toPath().toAbsolutePath();
		final Path target = Files.createTempDirectory("cloud-stand-in-");
		Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
			@Override
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				Files.createDirectories(target.resolve(source.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			@Override
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.copy(file, target.resolve(source.relativize(file).toString()));
				return FileVisitResult.CONTINUE;
			}
		});
		return target.toFile();
	}

	public static void main(String[] args) throws IOException {
		List<String> positional = new ArrayList<String>();
		boolean inPlace = false;
		for (String arg : args) {
			if (arg.equals("--in-place")) {
				inPlace = true;
			} else {
				positional.add(arg);
			}
		}
		if (positional.isEmpty() || positional.size() > 2) {
			System.err.println("usage: java standin.CloudServiceStandIn <data-folder> [port] [--in-place]");
			System.exit(2);
		}
		File given = new File(positional.get(0));
		int port = positional.size() > 1 ? Integer.parseInt(positional.get(1)) : 0;
		File folder = inPlace ? given : copyToTemp(given);
		CloudServiceStandIn standIn = start(folder, port);
		System.out.println("Cloud service stand-in on " + standIn.getBaseUrl());
		System.out.println("  data folder: " + folder.getAbsolutePath());
		System.out.println("  API (HOST): " + standIn.getApiUrl());
		System.out.println("  CONFIG_URL: " + standIn.getConfigUrl());
		System.out.println("  media (HTTPS): " + standIn.getMediaHttpsUrl());
	}
}
