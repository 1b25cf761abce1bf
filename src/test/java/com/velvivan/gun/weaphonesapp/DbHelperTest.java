/*
 * Checks the task store on its own, writing rows and reading them back by tab and by task; each
 * test assumes the tables start empty.
 */
package com.velvivan.gun.weaphonesapp;

import static org.junit.Assert.assertEquals;

import com.velvivan.gun.weaphonesapp.Data.DbHelper;
import com.velvivan.gun.weaphonesapp.Model.ModelResponseTable;
import com.velvivan.gun.weaphonesapp.Model.ModelTaskTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local task store, on the database the app ships as an asset. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void responsesAreStoredAndReadBackPerTab() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // The ninth argument is the tab, so this row lands in tab 1 and the next in tab 2; as the
        // reads below show, the fourth is the type, the fifth the total and the tenth the
        // completed count.
        db.insertInResponse("30", "5", "4", "click", "10", "3", "2", "1", "1", "4");
        db.insertInResponse("30", "5", "4", "download", "8", "2", "0", "0", "2", "0");

        List<ModelResponseTable> tab1 = db.getResponseData("1");
        assertEquals(1, tab1.size());
        assertEquals("click", tab1.get(0).Type);
        assertEquals("10", tab1.get(0).totalImp);
        assertEquals("4", tab1.get(0).completImp);
        // Tab 1 holds one row and gives "1"; tab 9 holds none and gives "0".
        assertEquals("1", db.getTabTask("1"));
        assertEquals("0", db.getTabTask("9"));
    }

    @Test
    public void uncompletedTaskGivesTheNextStepUntilTheTotalIsReached() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        db.insertInResponse("30", "5", "4", "click", "10", "3", "2", "1", "1", "4");
        // With 4 of 10 done, the next step is 5.
        assertEquals("5", db.getUncompletTask("1"));

        db.updateStatus("1", "10");
        // Once completed reaches the total of 10 there is no next step, which comes back as an
        // empty string.
        assertEquals("", db.getUncompletTask("1"));
        assertEquals("10", db.getResponseData("1").get(0).completImp);
    }

    @Test
    public void tasksAreFoundByTaskAndGridItemAndDeletedWithResponses() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        long id = db.insertInTask("2", "pending", "7");
        db.insertInResponse("30", "5", "4", "click", "10", "3", "2", "1", "2", "0");

        List<ModelTaskTable> tasks = db.getTaskData("2");
        assertEquals(1, tasks.size());
        assertEquals("7", tasks.get(0).gv_item);
        assertEquals("pending", tasks.get(0).stauts);
        // The row id from insertInTask comes back as text for a matching tab and grid item; a grid
        // item with no row gives "".
        assertEquals(String.valueOf(id), db.getID("2", "7"));
        assertEquals("", db.getID("2", "8"));

        // Clears both tables: afterwards the tasks and the responses of tab 2 are both gone.
        db.deleteTableData();
        assertEquals(0, db.getTaskData("2").size());
        assertEquals("0", db.getTabTask("2"));
    }
}
