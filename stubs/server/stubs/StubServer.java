/*
 * Builds one in-memory SQLite database from the scripts in stubs/data, dates rows that differ from
 * the city.sql copy in an added upd column, zips that copy under each dbname, and answers each
 * HTTP request from it while logging the request in received. A second start is ignored, and start
 * first runs any stop action an earlier start left in the system properties.
 */
package stubs;

// Stand-in for the vendor, ip-api.com and city servers the app calls, on loopback port 80, fed from stubs/data.

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.sqlite.JDBC;

public class StubServer {
	/** Every request by path: its query and form body joined with '&' (URL-encoded). */
	public static final Map<String, List<String>> received = new ConcurrentHashMap<>();
	static final Path DATA = Paths.get("stubs/data");
	static final Set<String> HIDDEN = Set.of("upd", "isdownloaded", "isdefault");
	static final String[] FEEDS = {"MainCategory juzt_companies_category id", "MainCompany juzt_companies_company id",
			"UpdateCompany juzt_companies_company id", "CompanyCategory juzt_companies_companycategory id",
			"BannerLoc juzt_banners *", "Area juzt_pincodes areaid", "BrandCategory juzt_brand_category id",
			"BrandDealer juzt_brand_dealers id", "EntertainCategory (select id,catname catName,rating,upd from juzt_entertainment_category) id",
			"EntertainService juzt_entertainment_services id", "DealsCompany juzt_deals_company *", "PrintAds juzt_printads *",
			"EventsExhib juzt_events *", "Notification juzt_notification *", "OfferImages juzt_deals_moreimages id",
			"EmergencyService juzt_emergency_services id", "EmergencyCategory juzt_emergency_category id",
			"PopularCategory juzt_popular id", "FreeCall juzt_FreeCall companyid"};
	static HttpServer server;
	static Connection db;
	public static Path tmp;

	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		Runnable other = (Runnable) System.getProperties().remove("stubs.stop");
		if (other != null)
			other.run();
		received.clear();
		tmp = Files.createTempDirectory("stubs");
		Path city = tmp.resolve("city.sqlite");
		try (Connection c = new JDBC().connect("jdbc:sqlite:" + city, new Properties())) {
			exec(c, script("city.sql"));
		}
		db = new JDBC().connect("jdbc:sqlite::memory:", new Properties());
		exec(db, script("alldb.sql") + script("city.sql") + script("server.sql") + "ATTACH '" + city + "' AS base;");
		for (Map<String, Object> t : rows("select name from base.sqlite_master where type='table' and name like 'juzt%'"))
			exec(db, ("CREATE TEMP TABLE ch AS SELECT r FROM (SELECT rowid r,* FROM main.~ EXCEPT SELECT rowid,* FROM base.~);"
					+ "ALTER TABLE ~ ADD COLUMN upd TEXT DEFAULT '2000-01-01';"
					+ "UPDATE ~ SET upd=date('now','localtime') WHERE rowid IN(SELECT r FROM ch);DROP TABLE ch;").replace("~", (String) t.get("name")));
		exec(db, "DETACH base");
		for (Map<String, Object> a : rows("select dbname from juzt_applications"))
			try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(tmp.resolve(a.get("dbname") + ".zip")))) {
				z.putNextEntry(new ZipEntry(a.get("dbname") + ".sqlite"));
				Files.copy(city, z);
			}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		System.getProperties().put("stubs.stop", (Runnable) StubServer::stop);
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		server = null;
		System.getProperties().remove("stubs.stop");
		try {
			db.close();
		} catch (SQLException e) {
		}
		for (File f : tmp.toFile().listFiles())
			f.delete();
		tmp.toFile().delete();
	}

	static void handle(HttpExchange x) throws IOException {
		byte[] out = null;
		String type = "application/json";
		try {
			String path = x.getRequestURI().getPath(), raw = x.getRequestURI().getRawQuery();
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String form = raw == null ? body : body.isEmpty() ? raw : raw + "&" + body;
			received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(form);
			Map<String, String> q = new HashMap<>();
			for (String p : form.split("&")) {
				String[] kv = p.split("=", 2);
				q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String file = path.substring(path.lastIndexOf('/') + 1);
			if (path.endsWith(".png")) {
				type = "application/octet-stream";
				for (String f : DATA.resolve("img").toFile().list())
					if (path.endsWith(f))
						out = Files.readAllBytes(DATA.resolve("img").resolve(f));
			} else if (path.endsWith(".zip")) {
				type = "application/octet-stream";
				if (Files.exists(tmp.resolve(file)))
					out = Files.readAllBytes(tmp.resolve(file));
			} else {
				String host = x.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
				String text = answer(path, q, host, x.getRemoteAddress().getAddress().getHostAddress(), x.getRequestMethod());
				out = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		try (OutputStream o = x.getResponseBody()) {
			if (out != null)
				o.write(out);
		}
	}

	static String answer(String path, Map<String, String> q, String host, String ip, String method) throws SQLException {
		String city = "(select dbname from juzt_applications where website=?)";
		if (path.equals("/json")) {
			// Unlike ip-api.com, which locates the caller's public address and also returns fields
			// such as countryCode, lat and lon, this answers only status, country and city from
			// the ipcity row for the connecting address.
			List<Map<String, Object>> r = rows("select 'success' status,country,city from ipcity where ip=?", ip);
			return r.isEmpty() ? "{\"status\":\"fail\"}" : new Gson().toJson(r.get(0));
		}
		if (q.containsKey("what"))
			for (String e : FEEDS)
				if (e.startsWith(q.get("what") + " ")) {
					String t = e.substring(e.indexOf(' ') + 1, e.lastIndexOf(' ')), id = e.substring(e.lastIndexOf(' ') + 1);
					return id.equals("*") ? json("select * from " + t)
							: json("select * from " + t + " where " + id + ">cast(? as integer) and upd>=?", q.getOrDefault("MaxId", "0"), q.getOrDefault("updDate", ""));
				}
		if (path.equals("/web-service-apps.php"))
			return json("select * from juzt_applications order by id");
		if (q.containsKey("getBannerApp"))
			return json("select * from bannerapp");
		if (q.containsKey("getDB"))
			return json("select expiry expiryDate from city where dbname=" + city, host);
		if (q.containsKey("GetRailwayKsrtcUrl"))
			return json("select newspaper,airline,theatre,likeus,about,railway,redbus,ksrtc from city where dbname=" + city, host);
		if (q.containsKey("getOfflineBanners"))
			return json("select banner,bannerandroid bannerAndroid from juzt_banners where offline=1");
		if (q.containsKey("getTouristImages"))
			return json("select image from juzt_tourist_places");
		if (q.containsKey("getBrandLogos"))
			return json("select logo from juzt_brand_category");
		if (path.endsWith("/webservicegetcurrency.php"))
			return json("select * from currency");
		if (path.endsWith("/webservicegetoffers.php"))
			return json("select d.id,offername name,c.phone,shoppingmall address from juzt_deals_company d join juzt_companies_company c on c.id=d.companyid"
					+ " where isactive=1 order by abs(d.latitude-?)+abs(d.longitude-?)", q.get("la"), q.get("lo"));
		if (path.endsWith("/verifyme.php"))
			return "[{\"result\":\"" + (q.getOrDefault("mobile", "").isEmpty() ? "INVALID" : "SENT") + "\"}]";
		if (path.endsWith("/initcall.php"))
			return "success";
		if (path.equals("/video.php"))
			return json("select videourl from videos where cid=?", (int) Double.parseDouble(q.get("cid")));
		return method.equals("POST") ? "ok" : null;
	}

	static String json(String sql, Object... a) throws SQLException {
		return new Gson().toJson(rows(sql, a));
	}

	static List<Map<String, Object>> rows(String sql, Object... a) throws SQLException {
		List<Map<String, Object>> l = new ArrayList<>();
		try (PreparedStatement p = db.prepareStatement(sql)) {
			for (int i = 0; i < a.length; i++)
				p.setObject(i + 1, a[i]);
			ResultSet r = p.executeQuery();
			ResultSetMetaData m = r.getMetaData();
			while (r.next()) {
				Map<String, Object> o = new LinkedHashMap<>();
				for (int i = 1; i <= m.getColumnCount(); i++)
					if (!HIDDEN.contains(m.getColumnLabel(i)))
						o.put(m.getColumnLabel(i), r.getObject(i));
				l.add(o);
			}
		}
		return l;
	}

	static String script(String name) throws IOException {
		return Files.readString(DATA.resolve(name));
	}

	static void exec(Connection c, String sql) throws SQLException {
		try (Statement s = c.createStatement()) {
			s.executeUpdate(sql);
		}
	}
}
