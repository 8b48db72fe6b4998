/*
 * Robolectric tests for DataBaseReader against the Kochi city database, which is selected before
 * each test. They cover keyword autocomplete, listings paged through CategoryListDataFetcher, the
 * call-tracking table, updates that persist, and reading after a switch to another city. Readers
 * are opened with open() for reads or openWrite() for writes, and results are checked through
 * getQueryResult on the same reader or a fresh one.
 */
package au.com.normerio.justcall;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class DataBaseReaderTest {

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void kochi() throws Exception {
		// Every test starts from the Kochi data, so the counts below, such as 15 listings, hold
		// for that database.
		Host.city("kochi_db");
	}

	@Test
	public void keywordSearchFindsCategoriesCompaniesAndBrands() {
		DataBaseReader db = new DataBaseReader(context).open();
		Set<String> kinds = new TreeSet<String>();
		// The TreeSet drops repeated values, so the test compares each distinct 'what' kind among
		// the matches for "s" once.
		Cursor c = db.getAutocompleteKeywords(0, 0, "s");
		while (c.moveToNext()) {
			kinds.add(c.getString(c.getColumnIndex("what")));
		}
		c.close();
		assertEquals(Set.of("ca", "co", "dr"), kinds);
	}

	@Test
	public void companyListPagesEightAtATime() {
		CategoryListDataFetcher restaurants = new CategoryListDataFetcher(new DataBaseReader(context).open(), "ca", 0, 0, 360);
		assertEquals(15, restaurants.getCount());
		// The 15 rows come eight at a time: page -1 returns the first 8 and page 0 the remaining
		// 7.
		assertEquals(8, restaurants.getData(-1).size());
		assertEquals(7, restaurants.getData(0).size());
	}

	@Test
	public void callLogIsKeptUntilCleared() {
		DataBaseReader db = new DataBaseReader(context).openWrite();
		db.SaveCall(301, "0484 2400001", "", "co");
		assertEquals("1", db.getQueryResult("select count(*) from juzt_appcalltracking where whre='co'", 1));
		db.ClearCallTrackTable();
		assertEquals("0", db.getQueryResult("select count(*) from juzt_appcalltracking", 1));
	}

	@Test
	public void executedStatementIsCommitted() {
		DataBaseReader db = new DataBaseReader(context).openWrite();
		db.executeSql("update juzt_events set active=0");
		// Closing the writer and reading through a fresh reader checks that the update outlives
		// the writing connection.
		db.close();
		assertEquals("0", new DataBaseReader(context).open().getQueryResult("select count(*) from juzt_events where active=1", 1));
	}

	@Test
	public void readerAfterACitySwitchReadsTheNewCity() throws Exception {
		DataBaseReader kochi = new DataBaseReader(context).openWrite();
		kochi.SaveCall(301, "0484 2400001", "", "co");
		kochi.close();
		// The call was saved to Kochi, so a count of zero through the new reader shows that it
		// reads the tvm file.
		Host.city("tvm_db");
		DataBaseReader tvm = new DataBaseReader(context).open();
		assertEquals("tvm_db.sqlite", tvm.getDBName());
		assertEquals("0", tvm.getQueryResult("select count(*) from juzt_appcalltracking", 1));
	}
}
