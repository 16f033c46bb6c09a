/*
 * Keeps the app's local SQLite store. onCreate builds nine two-column list tables and a name/value
 * setting table, then seeds the base lists from a bundled JSON resource. The public methods read
 * and rewrite those tables through Gson. Whole-list writes go through replace, which empties a
 * table and reinserts in one transaction, and reads go through rows, which parses each stored
 * string back into the requested class. All access passes through db(), which holds one writable
 * handle in static fields and opens a new one only when the application context changes.
 */
package com.lanrarel.qbaby.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Ad;
import com.lanrarel.qbaby.entity.AgeConfig;
import com.lanrarel.qbaby.entity.Area;
import com.lanrarel.qbaby.entity.ArticleSongsSort;
import com.lanrarel.qbaby.entity.Cities;
import com.lanrarel.qbaby.entity.City;
import com.lanrarel.qbaby.entity.Config;
import com.lanrarel.qbaby.entity.Tag;
import com.lanrarel.qbaby.entity.ThirdParty;
import com.lanrarel.qbaby.entity.User;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local storage. Each list table keeps its rows as JSON in "json", with "k" holding the value the
 * rows are looked up by: the ad type, the tag's fId, the province of a city ("" for the top list),
 * the age id of a wiki sort. The ages, sorts and cities come from res/raw/basedata.json; the user,
 * ads, configs and tags from the server. Every instance works on one shared database handle.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * onCreate turns each name into a (k, json) table; setting is made separately because it needs
	 * a primary key so replace can overwrite a value by name.
	 */
	private static final String[] TABLES = {"user", "ad", "config", "tag", "city", "age", "wiki", "food", "song"};

	/**
	 * Guarded by the class lock in db(); owner records which application context opened it, so any
	 * other context, including the first call while owner is null, opens the database again.
	 */
	private static SQLiteDatabase database;
	private static Context owner;

	/**
	 * Used to read the raw resource in onCreate and to reach the application context in db().
	 */
	private Context context;
	private Gson gson = new Gson();

	public DatabaseHelper(Context context) {
		super(context, "qbaby.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE " + table + " (k TEXT, json TEXT)");
		}
		db.execSQL("CREATE TABLE setting (name TEXT PRIMARY KEY, value TEXT)");
		// SQLiteOpenHelper calls onCreate only for a new file, inside its own transaction, so an
		// exception here leaves the version unset and seeding runs again on the next open.
		try (Reader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.basedata), "UTF-8")) {
			JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
			for (JsonElement e : data.getAsJsonArray("ages")) {
				JsonObject age = e.getAsJsonObject();
				// Removing sorts before the age is inserted keeps them out of the age row: an age
				// {"id":3,"sorts":[a,b]} gives wiki rows a and b under "3" and one age row without
				// sorts. An age lacking a sorts array makes remove return null and creation fails.
				for (JsonElement sort : age.remove("sorts").getAsJsonArray()) {
					insert(db, "wiki", age.get("id").getAsString(), sort);
				}
				insert(db, "age", age.get("id").getAsString(), age);
			}
			for (JsonElement sort : data.getAsJsonArray("foodSorts")) {
				// Food and song sorts get a NULL key and are only read as whole tables.
				insert(db, "food", null, sort);
			}
			for (JsonElement sort : data.getAsJsonArray("songSorts")) {
				insert(db, "song", null, sort);
			}
			for (JsonElement city : data.getAsJsonArray("municipalities")) {
				// Municipalities are flagged isMuni and filed under "" so the top list holds them
				// beside the provinces.
				city.getAsJsonObject().addProperty("isMuni", 1);
				insert(db, "city", "", city);
			}
			for (JsonElement e : data.getAsJsonArray("provinces")) {
				JsonObject province = e.getAsJsonObject();
				// Cities are flagged isCity and filed under the province's name, the string
				// getCities(provinceName) matches; the province row then goes under "" without its
				// cities.
				for (JsonElement city : province.remove("cities").getAsJsonArray()) {
					city.getAsJsonObject().addProperty("isCity", 1);
					insert(db, "city", province.get("name").getAsString(), city);
				}
				insert(db, "city", "", province);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only version 1 exists, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The handle comes from a helper built on the application context, so onCreate runs on that
	 * helper and reads resources through it.
	 */
	private SQLiteDatabase db() {
		synchronized (DatabaseHelper.class) {
			Context app = context.getApplicationContext();
			if (owner != app) {
				database = new DatabaseHelper(app).getWritableDatabase();
				owner = app;
			}
			return database;
		}
	}

	/**
	 * A null k is stored as SQL NULL, which a "k = ?" query never matches.
	 */
	private void insert(SQLiteDatabase db, String table, String k, JsonElement json) {
		ContentValues values = new ContentValues();
		values.put("k", k);
		values.put("json", json.toString());
		db.insert(table, null, values);
	}

	/**
	 * Delete and inserts share one transaction, so a failure part way, such as a keyField absent
	 * from an item's JSON, rolls back to the old rows. A null list leaves the table empty. The key
	 * is read as text, so an Ad with type 1 is filed under "1", what getAds(1) queries.
	 */
	private void replace(String table, List<?> items, String keyField) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			db.delete(table, null, null);
			if (items != null) {
				for (Object item : items) {
					// Each item must serialize to a JSON object; a JsonObject serializes as
					// itself.
					JsonObject json = gson.toJsonTree(item).getAsJsonObject();
					insert(db, table, keyField == null ? null : json.get(keyField).getAsString(), json);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * A null k reads the whole table, any other value only rows whose k equals it as text; no
	 * match gives an empty list.
	 */
	private <T> List<T> rows(Class<T> type, String table, String k) {
		Cursor cursor = k == null ? db().rawQuery("SELECT json FROM " + table, null)
				: db().rawQuery("SELECT json FROM " + table + " WHERE k = ?", new String[]{k});
		List<T> list = new ArrayList<T>();
		while (cursor.moveToNext()) {
			list.add(gson.fromJson(cursor.getString(0), type));
		}
		cursor.close();
		return list;
	}

	/**
	 * Every write passes one user to replace, so the table holds at most one row; null means none
	 * is stored.
	 */
	public User getUser() {
		List<User> users = rows(User.class, "user", null);
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * A stored user whose id is 0 or less does not count as logged in.
	 */
	public boolean isLogin() {
		User user = getUser();
		return user != null && user.getId() > 0;
	}

	public void insertUser(User user) {
		replace("user", Collections.singletonList(user), null);
	}

	/**
	 * The class lock keeps this read, merge and rewrite from interleaving with updateUserFields;
	 * only name and password fall back to the stored values, every other field comes from the new
	 * user.
	 */
	public void updateUser(User user) {
		synchronized (DatabaseHelper.class) {
			User old = getUser();
			if (old != null) {
				if (user.getName() == null) {
					user.setName(old.getName());
				}
				if (user.getPassword() == null) {
					user.setPassword(old.getPassword());
				}
			}
			insertUser(user);
		}
	}

	/**
	 * Afterwards getUser returns null and isLogin false.
	 */
	public void delUser() {
		db().delete("user", null, null);
	}

	/**
	 * Sets fields of the stored user, given as name, value pairs; null clears a field.
	 */
	private void updateUserFields(Object... fields) {
		synchronized (DatabaseHelper.class) {
			// Read as raw JSON rather than User, so every other stored property is written back
			// unchanged; with no user stored the call does nothing.
			List<JsonObject> users = rows(JsonObject.class, "user", null);
			if (!users.isEmpty()) {
				// A trailing name without a value throws ArrayIndexOutOfBoundsException;
				// updateUserSex(1), for example, sets "isFemale":1.
				for (int i = 0; i < fields.length; i += 2) {
					users.get(0).add((String) fields[i], gson.toJsonTree(fields[i + 1]));
				}
				replace("user", users, null);
			}
		}
	}

	public void updateUserQq(ThirdParty third) {
		updateUserFields("qqId", third.getId(), "qqName", third.getName());
	}

	public void updateUserWeixin(ThirdParty third) {
		updateUserFields("weixinId", third.getId(), "weixinName", third.getName());
	}

	public void updateUserSina(ThirdParty third) {
		updateUserFields("sinaId", third.getId(), "sinaName", third.getName());
	}

	public void updateUserNickname(String nickname) {
		updateUserFields("nickname", nickname);
	}

	public void updateUserSex(int sex) {
		updateUserFields("isFemale", sex);
	}

	/**
	 * Gson skips the null name and text fields, so the stored area becomes {"id":cityId} and any
	 * earlier area details are dropped.
	 */
	public void updateUserCity(int cityId) {
		Area area = new Area();
		area.setId(cityId);
		updateUserFields("area", area);
	}

	public void updateUserDefaultBaby(int babyId) {
		updateUserFields("defaultBabyId", babyId);
	}

	/**
	 * Type 0 is the launch ad, 1 the home pictures, 2 the home hint line.
	 */
	public List<Ad> getAds(int type) {
		return rows(Ad.class, "ad", "" + type);
	}

	public void updateAds(List<Ad> ads) {
		replace("ad", ads, "type");
	}

	public void updateConfigs(List<Config> configs) {
		replace("config", configs, null);
	}

	public void updateTags(List<Tag> tags) {
		replace("tag", tags, "fId");
	}

	public List<Tag> getSelfTags() {
		// Top-level tags are those stored with fId 0.
		return rows(Tag.class, "tag", "0");
	}

	public List<Tag> getSubTags(int fId) {
		return rows(Tag.class, "tag", "" + fId);
	}

	/**
	 * SQLiteDatabase.replace inserts or overwrites on the primary key name, so each setting keeps
	 * one row.
	 */
	public void updateUCofig(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("name", key);
		values.put("value", value);
		db().replace("setting", null, values);
	}

	public String getUserConfig(String key) {
		Cursor cursor = db().rawQuery("SELECT value FROM setting WHERE name = ?", new String[]{key});
		String value = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return value;
	}

	public boolean isNoted() {
		// Only the exact string "1" counts; an unset value reads as not noted.
		return "1".equals(getUserConfig("NOTED"));
	}

	public void updateNoted() {
		updateUCofig("NOTED", "1");
	}

	public int getPaperNum() {
		String num = getUserConfig("PAPER");
		// Unset reads as 0; a stored value that is not a decimal integer throws
		// NumberFormatException.
		return num == null ? 0 : Integer.parseInt(num);
	}

	public void setPaperNumZero() {
		updateUCofig("PAPER", "0");
	}

	public Cities getCities() {
		return getCities("");
	}

	/**
	 * The cities of the named province; "" gives the provinces and municipalities.
	 */
	public Cities getCities(String provinceName) {
		Cities cities = new Cities();
		cities.setCities(rows(City.class, "city", provinceName));
		return cities;
	}

	public List<AgeConfig> getWikiAges() {
		return rows(AgeConfig.class, "age", null);
	}

	public String getAge(String ageId) {
		// Matched as text, so "3" finds the age stored from id 3 but "03" does not. A null ageId
		// reads the whole table and returns the first age's name.
		List<AgeConfig> ages = rows(AgeConfig.class, "age", ageId);
		return ages.isEmpty() ? null : ages.get(0).getName();
	}

	public List<ArticleSongsSort> getArticleSorts(int ageId) {
		// The sorts split out of that age in onCreate.
		return rows(ArticleSongsSort.class, "wiki", "" + ageId);
	}

	public List<ArticleSongsSort> getFoodSorts() {
		return rows(ArticleSongsSort.class, "food", null);
	}

	public List<ArticleSongsSort> getSongSorts() {
		return rows(ArticleSongsSort.class, "song", null);
	}
}
