/*
 * Checks, on the Robolectric application context, that CollectVodDataBaseAdapter keeps one row per
 * VOD id. A repeated insert returns 0, and deleting by the id leaves fetchData with no rows.
 */
package com.velnero.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectVodDataBaseAdapterTest {

	@Test
	public void storesAVodFavouriteOnceAndDeletesIt() {
		CollectVodDataBaseAdapter collecter = new CollectVodDataBaseAdapter(RuntimeEnvironment.getApplication());
		collecter.open();
		assertTrue(collecter.inserDataNoreRepeat("img.png", "12", "Film") > 0);
		// The same values a second time add nothing, as the count of 1 below confirms.
		assertEquals(0, collecter.inserDataNoreRepeat("img.png", "12", "Film"));
		Cursor cur = collecter.fetchAllData();
		assertEquals(1, cur.getCount());
		cur.close();
		// Deletion takes only the id, the second insert argument.
		assertTrue(collecter.deleteData("12"));
		assertEquals(0, collecter.fetchData("12").getCount());
		collecter.close();
	}
}
