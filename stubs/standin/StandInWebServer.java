/*
 * Stand-in for the web hosts the app calls, which these machines cannot reach: the update check
 * (www.dynoapp.example, www.updates.example), the weather service (www.google.com/ig/api), the
 * Street View thumbnail check (cbk0.google.com/cbk), Twitter (the OAuth 1.0a token pages on
 * api.twitter.com, the status update on twitter.com) and Facebook's Graph API (graph.facebook.com:
 * OAuth authorize and access token, /me/feed). It serves HTTP on 127.0.0.1:80 and HTTPS on
 * 127.0.0.1:443; a hosts file given to the app's JVM (-Djdk.net.hosts.file=stubs/standin/hosts)
 * points those names here, and the JVM trusts the self-signed certificate of the key store that
 * the build makes (target/standin.p12). Each answer is computed from the request and the data file
 * (stubs/standin/standin-data.txt); tokens are issued here and checked on use; every post received
 * is appended to the posts file (target/standin-posts.txt). One instance runs on a machine at a
 * time: start() waits for the lock file /tmp/dynomaster-standin.lock.
 * Run: java -cp target/classes standin.StandInWebServer [data file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every request through one synchronized handle, which picks a handler from the Host header
 * (port dropped, lower-cased) and the raw path, so the token maps and the posts list are touched
 * by one request at a time. start reads the data file into the lookup maps, then takes the lock,
 * empties the posts file and binds both listeners to this same handler. A failure while binding
 * goes through stop, which also releases the lock; otherwise the lock is held until stop is called
 * or the process ends. Tokens and codes issued here live only in memory and are lost when the
 * process ends.
 */
public final class StandInWebServer implements HttpHandler {

	public static final String LOCK_FILE = "/tmp/dynomaster-standin.lock";

	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/* From the data file */
	private final Map<String, Integer> versions = new HashMap<String, Integer>();
	private final List<String[]> weather = new ArrayList<String[]>();
	private final List<double[]> streetViews = new ArrayList<double[]>();
	private final Map<String, String> twitterConsumers = new HashMap<String, String>();
	private final Map<String, String> facebookApps = new HashMap<String, String>();

	/* Issued here: token -> {secret, consumer key, callback, verifier} */
	private final Map<String, String[]> requestTokens = new HashMap<String, String[]>();
	private final Map<String, String[]> accessTokens = new HashMap<String, String[]>();
	/* Facebook: code -> {app id, redirect uri}; token -> app id */
	private final Map<String, String[]> facebookCodes = new HashMap<String, String[]>();
	private final Map<String, String> facebookTokens = new HashMap<String, String>();

	private final SecureRandom random = new SecureRandom();
	private final Path postsFile;
	private final List<String> posts = new ArrayList<String>();
	private HttpServer http;
	private HttpsServer https;
	private ExecutorService executor;
	private FileChannel lockChannel;
	private FileLock lock;

	private StandInWebServer(Path dataFile, Path postsFile) throws IOException {
		this.postsFile = postsFile;
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+", 9);
			if (f[0].equals("version")) {
				versions.put(f[1], Integer.valueOf(f[2]));
			} else if (f[0].equals("weather")) {
				weather.add(f);
			} else if (f[0].equals("streetview")) {
				streetViews.add(new double[] { Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]) });
			} else if (f[0].equals("twitter")) {
				twitterConsumers.put(f[1], f[2]);
			} else if (f[0].equals("facebook")) {
				facebookApps.put(f[1], f[2]);
			}
		}
	}

	/** Starts with the default data, key store and posts files (system properties standin.data, standin.keystore, standin.posts). */
	public static StandInWebServer start() throws Exception {
		return start(Paths.get(System.getProperty("standin.data", "stubs/standin/standin-data.txt")));
	}

	/** Waits for the machine-wide lock, then serves the given data on ports 80 and 443 of 127.0.0.1. */
	public static StandInWebServer start(Path dataFile) throws Exception {
		Path postsFile = Paths.get(System.getProperty("standin.posts", "target/standin-posts.txt"));
		StandInWebServer server = new StandInWebServer(dataFile, postsFile);
		server.lockChannel = FileChannel.open(Paths.get(LOCK_FILE), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		server.lock = server.lockChannel.lock();
		try {
			Files.write(postsFile, new byte[0]);
			server.executor = Executors.newCachedThreadPool();
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			for (HttpServer s : new HttpServer[] { server.http, server.https }) {
				s.createContext("/", server);
				s.setExecutor(server.executor);
				s.start();
			}
		} catch (Exception e) {
			server.stop();
			throw e;
		}
		return server;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("standin.keystore.password", "standin").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"));
		try {
			keyStore.load(in, password);
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	public void stop() {
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
		if (executor != null) executor.shutdownNow();
		try {
			if (lock != null) lock.release();
			if (lockChannel != null) lockChannel.close();
		} catch (IOException e) {
			// the lock goes with the channel
		}
	}

	/** The posts received so far, one line each: host, path and the decoded form fields, tab separated. */
	public synchronized List<String> posts() {
		return new ArrayList<String>(posts);
	}

	public static void main(String[] args) throws Exception {
		StandInWebServer server = args.length > 0 ? start(Paths.get(args[0])) : start();
		System.out.println("Stand-in web server on 127.0.0.1:80 and :443; posts go to " + server.postsFile.toAbsolutePath());
		Thread.currentThread().join();
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery(), "UTF-8");
			byte[] body = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = new TreeMap<String, String>();
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				Matcher charset = Pattern.compile("charset=([\\w-]+)").matcher(contentType);
				form = decodeForm(new String(body, StandardCharsets.ISO_8859_1), charset.find() ? charset.group(1) : "ISO-8859-1");
			}
			String where = host + path;
			if ((where.startsWith("www.dynoapp.example/errorLogs/") || where.startsWith("www.updates.example/imageUtil/"))) {
				Integer version = versions.get(path.substring(path.lastIndexOf('/') + 1));
				if (version == null) send(exchange, 404, "text/plain", "no such package\n");
				else send(exchange, 200, "text/plain", version + "\n");
			} else if (where.equals("www.google.com/ig/api")) {
				weather(exchange, query.get("weather"));
			} else if (where.equals("cbk0.google.com/cbk")) {
				streetView(exchange, query);
			} else if (host.equals("api.twitter.com") && path.startsWith("/oauth/")) {
				twitterOauth(exchange, path, query, form);
			} else if (where.equals("twitter.com/statuses/update.json") && exchange.getRequestMethod().equals("POST")) {
				twitterUpdate(exchange, query, form);
			} else if (host.equals("graph.facebook.com")) {
				facebook(exchange, path, query, form);
			} else {
				send(exchange, 404, "text/plain", "not found\n");
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", e + "\n");
		}
	}

	/* The place nearest the given micro-degrees, if one lies within 100 km. */
	private void weather(HttpExchange exchange, String place) throws IOException {
		String[] at = place == null ? new String[0] : place.split(",");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather module_id=\"0\" tab_id=\"0\">");
		String[] nearest = null;
		if (at.length == 5) {
			double lat = Long.parseLong(at[3]) / 1e6, lon = Long.parseLong(at[4]) / 1e6, best = 100000;
			for (String[] w : weather) {
				double d = distance(lat, lon, Double.parseDouble(w[2]), Double.parseDouble(w[3]));
				if (d < best) {
					best = d;
					nearest = w;
				}
			}
		}
		if (nearest == null) {
			xml.append("<problem_cause data=\"\"/>");
		} else {
			int tempC = Integer.parseInt(nearest[4]);
			xml.append("<forecast_information><city data=\"").append(nearest[1].replace('_', ' ')).append("\"/><postal_code data=\"").append(place)
					.append("\"/><unit_system data=\"US\"/></forecast_information><current_conditions><condition data=\"")
					.append(nearest[8]).append("\"/><temp_f data=\"").append(Math.round(tempC * 9 / 5.0 + 32))
					.append("\"/><temp_c data=\"").append(tempC).append("\"/><humidity data=\"Humidity: ").append(nearest[5])
					.append("%\"/><wind_condition data=\"Wind: ").append(nearest[6]).append(" at ").append(nearest[7])
					.append(" mph\"/></current_conditions>");
		}
		send(exchange, 200, "text/xml", xml.append("</weather></xml_api_reply>").toString());
	}

	/* A thumbnail of the asked size where a Street View place covers the point, else 404. */
	private void streetView(HttpExchange exchange, Map<String, String> query) throws IOException {
		String[] ll = query.containsKey("ll") ? query.get("ll").split(",") : new String[0];
		for (double[] p : streetViews) {
			if (ll.length == 2 && distance(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), p[0], p[1]) <= p[2]) {
				int w = Integer.parseInt(query.getOrDefault("w", "100")), h = Integer.parseInt(query.getOrDefault("h", "100"));
				// The real thumbnail service returns a photograph of the place; this one returns a
				// plain image, cyan above the middle row and grey below it, of the requested size
				// (100 by 100 when w or h is missing).
				BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) image.setRGB(x, y, (y < h / 2 ? Color.CYAN : Color.GRAY).getRGB());
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(image, "png", png);
				send(exchange, 200, "image/png", png.toByteArray());
				return;
			}
		}
		send(exchange, 404, "text/plain", "no street view here\n");
	}

	private void twitterOauth(HttpExchange exchange, String path, Map<String, String> query, Map<String, String> form) throws Exception {
		if (path.equals("/oauth/authorize")) {
			// The user "allows" at once: back to the consumer's callback with a verifier.
			String[] request = requestTokens.get(query.get("oauth_token"));
			if (request == null) {
				send(exchange, 401, "text/plain", "unknown request token\n");
				return;
			}
			request[3] = newToken();
			String callback = request[2] + (request[2].contains("?") ? "&" : "?") + "oauth_token=" + query.get("oauth_token") + "&oauth_verifier=" + request[3];
			exchange.getResponseHeaders().set("Location", callback);
			send(exchange, 302, "text/html", "<a href=\"" + callback + "\">continue</a>");
			return;
		}
		Map<String, String> oauth = oauthHeader(exchange);
		String consumerSecret = twitterConsumers.get(oauth.get("oauth_consumer_key"));
		String[] request = requestTokens.get(oauth.get("oauth_token"));
		if (consumerSecret != null && path.equals("/oauth/request_token")
				&& signed(exchange, oauth, query, form, consumerSecret, "")) {
			String token = newToken(), secret = newToken();
			requestTokens.put(token, new String[] { secret, oauth.get("oauth_consumer_key"), oauth.getOrDefault("oauth_callback", "oob"), null });
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
		} else if (consumerSecret != null && path.equals("/oauth/access_token") && request != null
				&& request[1].equals(oauth.get("oauth_consumer_key")) && request[3] != null && request[3].equals(oauth.get("oauth_verifier"))
				&& signed(exchange, oauth, query, form, consumerSecret, request[0])) {
			requestTokens.remove(oauth.get("oauth_token"));
			// Real Twitter returns the id and screen name of the user who authorised the app. Here
			// each successful exchange invents a new user numbered from the count of access tokens
			// issued so far. For example, the third exchange gives user 3, screen name driver3.
			String user = String.valueOf(accessTokens.size() + 1), token = user + "-" + newToken(), secret = newToken();
			accessTokens.put(token, new String[] { secret, request[1] });
			send(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=" + user + "&screen_name=driver" + user);
		} else {
			send(exchange, 401, "text/plain", "Failed to validate oauth signature and token\n");
		}
	}

	private void twitterUpdate(HttpExchange exchange, Map<String, String> query, Map<String, String> form) throws Exception {
		Map<String, String> oauth = oauthHeader(exchange);
		String[] access = accessTokens.get(oauth.get("oauth_token"));
		if (access == null || !access[1].equals(oauth.get("oauth_consumer_key"))
				|| !signed(exchange, oauth, query, form, twitterConsumers.get(access[1]), access[0])) {
			send(exchange, 401, "application/json", "{\"error\":\"Could not authenticate you.\"}");
			return;
		}
		if (form.get("status") == null) {
			send(exchange, 403, "application/json", "{\"error\":\"Status is missing.\"}");
			return;
		}
		int id = record("twitter.com/statuses/update.json", form);
		// Real Twitter returns a full status object with many more fields. This reply carries only
		// an id, which is the running count of all posts recorded on either service, and the
		// status text with backslashes and quotes escaped.
		send(exchange, 200, "application/json", "{\"id\":" + id + ",\"text\":\"" + form.get("status").replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
	}

	private void facebook(HttpExchange exchange, String path, Map<String, String> query, Map<String, String> form) throws IOException {
		// The real dialog asks the user to log in and grant access before it redirects. Here a
		// known client id with any redirect URI gets a code at once. An unknown client id, or a
		// missing redirect URI, falls through to the final 404 branch.
		if (path.equals("/oauth/authorize") && facebookApps.containsKey(query.get("client_id")) && query.get("redirect_uri") != null) {
			String code = newToken(), redirect = query.get("redirect_uri");
			facebookCodes.put(code, new String[] { query.get("client_id"), redirect });
			exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
			send(exchange, 302, "text/html", "");
		} else if (path.equals("/oauth/access_token")) {
			String[] code = facebookCodes.remove(query.getOrDefault("code", ""));
			String clientId = query.get("client_id");
			if (code == null || !code[0].equals(clientId) || !code[1].equals(query.get("redirect_uri"))
					|| !facebookApps.get(clientId).equals(query.get("client_secret"))) {
				send(exchange, 400, "application/json", "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Error validating verification code.\"}}");
				return;
			}
			String token = clientId + "|" + newToken();
			facebookTokens.put(token, clientId);
			send(exchange, 200, "text/plain", "access_token=" + token);
		} else if (path.equals("/me/feed") && exchange.getRequestMethod().equals("POST")) {
			if (!facebookTokens.containsKey(form.get("access_token")) || form.get("message") == null) {
				send(exchange, 400, "application/json", "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Invalid OAuth access token.\"}}");
				return;
			}
			Map<String, String> post = new TreeMap<String, String>(form);
			post.remove("access_token");
			send(exchange, 200, "application/json", "{\"id\":\"1_" + record("graph.facebook.com/me/feed", post) + "\"}");
		} else {
			send(exchange, 404, "application/json", "{\"error\":{\"type\":\"OAuthException\",\"message\":\"Unknown path components\"}}");
		}
	}

	/* OAuth 1.0a HMAC-SHA1: the base string of method, URL and every parameter but the signature. */
	private static boolean signed(HttpExchange exchange, Map<String, String> oauth, Map<String, String> query, Map<String, String> form,
			String consumerSecret, String tokenSecret) throws Exception {
		Map<String, String> params = new TreeMap<String, String>();
		Map<String, String> all = new HashMap<String, String>(query);
		all.putAll(form);
		all.putAll(oauth);
		all.remove("oauth_signature");
		all.remove("realm");
		for (Map.Entry<String, String> e : all.entrySet()) params.put(encode(e.getKey()), encode(e.getValue()));
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			normalized.append(normalized.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		String scheme = exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
		String host = exchange.getRequestHeaders().getFirst("Host").toLowerCase().replaceFirst(":(80|443)$", "");
		String base = exchange.getRequestMethod() + "&" + encode(scheme + "://" + host + exchange.getRequestURI().getRawPath()) + "&" + encode(normalized.toString());
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String expected = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
		return expected.equals(oauth.get("oauth_signature"));
	}

	private static Map<String, String> oauthHeader(HttpExchange exchange) throws IOException {
		Map<String, String> oauth = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = OAUTH_PARAM.matcher(header);
			while (m.find()) oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		return oauth;
	}

	private synchronized int record(String where, Map<String, String> form) throws IOException {
		StringBuilder line = new StringBuilder(where);
		for (Map.Entry<String, String> e : new TreeMap<String, String>(form).entrySet()) {
			line.append('\t').append(e.getKey()).append('=').append(e.getValue().replace('\t', ' ').replace('\n', ' '));
		}
		posts.add(line.toString());
		Files.write(postsFile, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		return posts.size();
	}

	private String newToken() {
		return new java.math.BigInteger(128, random).toString(36);
	}

	private static String encode(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static Map<String, String> decodeForm(String raw, String charset) throws IOException {
		Map<String, String> values = new TreeMap<String, String>();
		if (raw != null && raw.length() > 0) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return values;
	}

	/* Metres between two points on a sphere of the earth's mean radius. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
