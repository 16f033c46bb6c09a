/*
 * Drives the tag chooser that the add-record screen opens. A built-in group's sub-tag comes back
 * joined to its group name. A custom tag is created on the server, shown on the saved record's
 * timeline row, and then listed among the tags. handBack relays each finished screen's result to
 * the screen that started it, innermost screen first.
 */
package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.entity.Tag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class TagListActivityTest extends JourTest {

	/**
	 * Finds the row whose Tag name matches, clicks it and returns the intent the click started, or
	 * null if it started none. A name not found fails the test with that name as the message.
	 */
	private static Intent click(Activity screen, String name) {
		ListView list = screen.findViewById(R.id.list);
		await(() -> list.getAdapter() != null);
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Tag) list.getItemAtPosition(i)).getName())) {
				list.performItemClick(null, i, i);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Checks that the child screen finished, then delivers its result code and data to the parent
	 * against the original request intent, so the parent's onActivityResult runs.
	 */
	private static void handBack(Activity from, Activity to, Intent request) {
		ShadowActivity result = shadowOf(from);
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(request, result.getResultCode(), result.getResultIntent());
	}

	@Test
	public void subTagOfTheFirstTimeGroupIsPrefixed() throws Exception {
		signInWithBaby("妈妈");
		JourAddActivity add = Robolectric.buildActivity(JourAddActivity.class).setup().get();
		add.findViewById(R.jour.tag).performClick();
		Intent toTags = shadowOf(add).getNextStartedActivity();
		TagListActivity tags = Robolectric.buildActivity(TagListActivity.class, toTags).setup().get();
		Intent toSub = click(tags, "第一次");
		SubTagListActivity sub = Robolectric.buildActivity(SubTagListActivity.class, toSub).setup().get();
		assertEquals("第一次", ((TextView) sub.findViewById(R.title_main.title)).getText().toString());
		ListView subs = sub.findViewById(R.id.list);
		// The 第一次 group lists four sub-tags, and the one at position 1 joined to the group name
		// gives 第一次走路.
		assertEquals(4, subs.getCount());
		subs.performItemClick(null, 1, 1);

		// The order matters: the sub-tag screen answers the tag list first, and only then can the
		// tag list answer the add screen.
		handBack(sub, tags, toSub);
		handBack(tags, add, toTags);
		assertEquals("第一次走路", ((Button) add.findViewById(R.jour.tag)).getText().toString());
	}

	@Test
	public void newTagIsMadeOnTheServerAndShownOnTheRecordsRow() throws Exception {
		signInWithBaby("妈妈");
		JourAddActivity add = Robolectric.buildActivity(JourAddActivity.class).setup().get();
		add.findViewById(R.jour.tag).performClick();
		Intent toTags = shadowOf(add).getNextStartedActivity();
		TagListActivity tags = Robolectric.buildActivity(TagListActivity.class, toTags).setup().get();
		Intent toAdd = click(tags, "自定义");
		TagAddActivity tagAdd = Robolectric.buildActivity(TagAddActivity.class, toAdd).setup().get();
		((EditText) tagAdd.findViewById(R.user.nickname)).setText("游泳");
		// Saving creates the tag on the server and finishes the screen with the new Tag. Its
		// positive id shows the server assigned one.
		tagAdd.findViewById(R.m.save_btn).performClick();
		await(tagAdd::isFinishing);
		Tag made = (Tag) shadowOf(tagAdd).getResultIntent().getSerializableExtra("tag");
		assertTrue(made.getId() > 0);

		handBack(tagAdd, tags, toAdd);
		handBack(tags, add, toTags);
		assertEquals("游泳", ((Button) add.findViewById(R.jour.tag)).getText().toString());
		((EditText) add.findViewById(R.jour.text)).setText("第一次下水");
		save(add);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(add)).setup().get();
		ListView rows = main.findViewById(R.id.main_list);
		// With one saved record the list counts two rows, which puts the record at position 1.
		await(() -> rows.getAdapter().getCount() == 2);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("游泳", ((TextView) row.findViewById(R.jour.tag_name)).getText().toString());
		// A fresh tag list now contains the new tag, and clicking it starts no screen, unlike the
		// 自定义 row.
		assertNull(click(Robolectric.buildActivity(TagListActivity.class).setup().get(), "游泳"));
	}
}
