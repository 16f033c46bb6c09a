/*
 * Exercises the local store through DatabaseHelper under Robolectric: which stored user counts as
 * signed in, per-slot ad lists, and the two-level city lists. Every helper is built on the same
 * Robolectric application, so a second helper reads and writes the same data as the first.
 */
package com.lanrarel.qbaby.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrarel.qbaby.entity.Ad;
import com.lanrarel.qbaby.entity.City;
import com.lanrarel.qbaby.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void loginNeedsStoredUserWithIdAndProfileUpdateKeepsCredentials() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		assertFalse(db.isLogin());
		assertNull(db.getUser());

		// A user with id 0 leaves isLogin false, while the user with id 7 below makes it true.
		db.insertUser(new User(0));
		assertFalse(db.isLogin());

		User user = new User(7);
		user.setName("mama_1");
		user.setPassword("secret");
		db.insertUser(user);
		assertTrue(db.isLogin());

		User reply = new User(7);
		reply.setNickname("Mama");
		// A second helper writes a reply that carries only the id and a nickname. The name and
		// password read back through the first helper show that updateUser leaves the stored
		// credentials in place.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).updateUser(reply);
		User stored = db.getUser();
		assertEquals("mama_1", stored.getName());
		assertEquals("secret", stored.getPassword());
		assertEquals("Mama", stored.getNickname());

		db.delUser();
		assertFalse(db.isLogin());
	}

	@Test
	public void adsAreReadBackBySlotInServerOrder() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Gson reads the lenient JSON into four ads whose type is their slot. Slot 1 gets p1 and
		// p2 in array order, slot 0 gets launch, and slot 2 gets hint.
		List<Ad> ads = new Gson().fromJson("[{name:'launch',type:0},{name:'p1',type:1},{name:'hint',type:2},{name:'p2',type:1}]",
				new TypeToken<List<Ad>>(){}.getType());
		db.updateAds(ads);

		List<Ad> pictures = db.getAds(1);
		assertEquals(2, pictures.size());
		assertEquals("p1", pictures.get(0).getName());
		assertEquals("p2", pictures.get(1).getName());
		assertEquals("launch", db.getAds(0).get(0).getName());

		// updateAds with null clears the stored ads, so slot 2, which held hint, reads back empty.
		db.updateAds(null);
		assertTrue(db.getAds(2).isEmpty());
	}

	@Test
	public void cityListsOfferProvincesAndMunicipalitiesThenAProvincesCities() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		List<City> top = db.getCities().getCities();
		City shanghai = null;
		City province = null;
		// Every top-level entry has isCity 0. The entry with the fixed id must be a municipality,
		// and the loop keeps the last non-municipality as the province to look up below.
		for (City city : top) {
			assertEquals(0, city.getIsCity());
			if (city.getId() == 101020100) {
				shanghai = city;
			} else if (city.getIsMuni() == 0) {
				province = city;
			}
		}
		assertEquals(1, shanghai.getIsMuni());

		// Looking up by the province's name gives only entries with isCity 1, each with an id
		// above the asserted bound.
		List<City> cities = db.getCities(province.getName()).getCities();
		assertTrue(cities.size() > 0);
		for (City city : cities) {
			assertEquals(1, city.getIsCity());
			assertTrue(city.getId() > 101000000);
		}
	}
}
