/*
 * Drives the photo album screens under Robolectric. With no baby selected, the search screen and
 * the list screen each finish at once and raise a toast. With one photo record saved, the album
 * lists a single month, and both opening that month and searching a date range end on a grid
 * holding that one photo. wall is the shared last step for both routes into the photo list.
 */
package com.lanrarel.qbaby.activity.jour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrarel.qbaby.R;
import com.lanrarel.qbaby.util.DateUtil;
import com.lanrarel.qbaby.util.ParameterConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PhotoSearchActivityTest extends JourTest {

	/**
	 * Builds the photo list from the intent the previous screen started and checks its title. It
	 * then waits for the grid adapter, since the photos load in the background, and callers count
	 * the grid items.
	 */
	private static GridView wall(Intent intent, String title) {
		PhotoListActivity list = Robolectric.buildActivity(PhotoListActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) list.findViewById(R.title_main.title)).getText().toString());
		GridView grid = list.findViewById(R.id.gridview);
		await(() -> grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void photoScreensWithNoBabyCloseWithoutSearching() throws Exception {
		signUp();
		// Clearing the selected relation after sign-up leaves no baby, which both screens check
		// during setup before searching.
		ParameterConfig.relation = null;
		assertTrue(Robolectric.buildActivity(PhotoSearchActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(PhotoListActivity.class).setup().get().isFinishing());
		settle();
		assertEquals("请先添加宝贝~", ShadowToast.getTextOfLatestToast());
		// Each of the two screens raises the same toast once, so two toasts are shown in all.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void photosAreFoundByMonthAndByDateRange() throws Exception {
		signInWithBaby("妈妈");
		JourAddActivity add = addWithPhoto();
		save(add);
		await(add::isFinishing);
		String today = DateUtil.getCurDate();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.album).performClick();
		PhotoSearchActivity search = Robolectric.buildActivity(PhotoSearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView months = search.findViewById(R.id.listView);
		await(() -> months.getAdapter() != null);
		assertEquals(1, months.getCount());
		TextView month = (TextView) months.getAdapter().getView(0, null, months);
		// A month row shows the yyyy-MM prefix of the date, so a record dated 2015-03-01 is listed
		// as 2015-03.
		assertEquals(today.substring(0, 7), month.getText().toString());

		months.performItemClick(null, 0, 0);
		String[] ym = today.split("-");
		// The title is the year, 年, the month without a leading zero, then 月. For example
		// 2015-03-01 gives 2015年3月, which is why the month part goes through parseInt.
		GridView grid = wall(shadowOf(search).getNextStartedActivity(), ym[0] + "年" + Integer.parseInt(ym[1]) + "月");
		assertEquals(1, grid.getCount());
		TextView when = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.ItemText);
		assertEquals(today, when.getText().toString());

		((EditText) search.findViewById(R.search.from)).setText(DateUtil.getBeforeDate(today, 3));
		((EditText) search.findViewById(R.search.to)).setText(today);
		// The range ends today, so the photo saved today falls inside it and the result grid holds
		// exactly that one item.
		search.findViewById(R.search.btn).performClick();
		assertEquals(1, wall(shadowOf(search).getNextStartedActivity(), "搜索结果").getCount());
	}
}
